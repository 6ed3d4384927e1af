/*
 * Computes the SHA-256 digest of a file's contents. Read failures are turned into an empty result
 * instead of an exception.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * hash utils
 */
public class FileHashUtils {
    private static final String TAG = "HashUtils";

    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * compute SHA-256 value of a file
     *
     * @param destFile file
     * @return digest, or an empty array if the file is empty or cannot be read
     */
    public static byte[] computeSha256(final File destFile) {
        BufferedInputStream bufferedInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            bufferedInputStream = new BufferedInputStream(new FileInputStream(destFile));
            int length = 0;
            byte[] tmpBuffer = new byte[BUFFER_SIZE];
            int offset = 0;
            // The file is read in 4 KB chunks and each chunk is fed to the digest. offset counts
            // the total bytes, so an empty file can be told apart from a file that has content.
            while ((length = bufferedInputStream.read(tmpBuffer)) != -1) {
                offset += length;
                messageDigest.update(tmpBuffer, 0, length);
            }
            // A file with zero bytes returns an empty array instead of the digest of empty input.
            // Callers therefore cannot tell an empty file from a read failure.
            if (offset > 0) {
                return messageDigest.digest();
            }
            return new byte[0];
        } catch (NoSuchAlgorithmException | IOException e) {
            FastLogUtils.e(TAG, "An exception occurred while computing file '" + "SHA-256" + "'.");
            return new byte[0];
        } finally {
            FastAppIoUtils.closeQuietly(bufferedInputStream);
        }
    }
}
