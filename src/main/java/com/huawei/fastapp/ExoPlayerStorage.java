/*
 * Builds a File for the given name directly inside the app's internal files directory, so "cache"
 * gives <filesDir>/cache; nothing is created on disk.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.io.File;

/**
 * To calculate ExoPlayer file storage path
 *
 */
public class ExoPlayerStorage {
    public static final String DIR_NAME = "exoplay";

    public static File getStorageFile(Context context, String name) {
        String path = context.getFilesDir().getAbsolutePath()
                + File.separator + name;
        return new File(path);
    }
}
