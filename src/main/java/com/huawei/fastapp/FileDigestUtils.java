/*
 * Hashes a file's content with SHA-256, reading it in 8 KB chunks so memory use stays fixed
 * whatever the file size.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigestUtils {
    private static final String TAG = "FileDigestUtils";

    /**
     * SHA-256 of a file's content as lowercase hex; null when the file cannot be read.
     */
    public static String sha256(File file) {
        // A null file, a missing path or a directory returns null before any stream opens.
        if (file == null || !file.isFile()) {
            return null;
        }
        // try-with-resources closes the stream on success and on failure alike.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HashUtils.byteArrayToHex(digest.digest(), false);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read errors and a missing algorithm both reach callers only as null.
            FastLogUtils.e(TAG, "sha256 of file failed");
            return null;
        }
    }

}
