/*
 * Computes a file's SHA-256 digest by streaming its bytes in 4 KB chunks into MessageDigest. It
 * returns the 32-byte digest, or an empty array when the file is empty or reading fails.
 */
package com.huawei.fastapp.app.download;

import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher
{
    private static final int BUFFER_SIZE = 4096;

    private static final String TAG = "HashUtils";

    public static byte[] computeSha256(File file)
    {
        BufferedInputStream in = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[BUFFER_SIZE];
            // read totals the bytes only to detect an empty file after the loop.
            int count, read = 0;
            while ((count = in.read(data)) != -1)
            {
                read += count;
                md.update(data, 0, count);
            }

            // An empty file returns an empty array rather than the digest of no data, so callers
            // cannot tell it apart from a read error.
            if (read > 0)
            {
                byte[] digest = md.digest();
                return digest;
            }
        }
        catch (NoSuchAlgorithmException | IOException e)
        {
            FastAppLog.error(TAG, "An exception occurred while computing file 'SHA-256'.");
        }
        finally
        {
            // Runs on every path, including when opening the file failed and in is still null.
            StreamUtils.closeQuietly(in);
        }

        return new byte[0];
    }
}
