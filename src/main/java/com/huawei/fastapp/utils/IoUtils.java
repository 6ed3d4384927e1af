/*
 * Opens a FileOutputStream after checking the target. An existing target must be a writable
 * non-directory; for a new file, its folder is created first. Failed checks throw IOException with
 * the path in the message.
 */
package com.huawei.fastapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File stream helpers.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Opens the file for writing, creating its folder first; append keeps what is there.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // mkdirs returns false when the folder already exists, so isDirectory is checked too
            // before failing. A bare file name has a null parent and skips this step.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }
}
