/*
 * Stores and restores BundleInfo objects with Java serialization, in the app's files directory
 * under auth_cache. The file name comes from CardHashUtil.hash applied to a name. save uses the
 * info's own getName() for this, so load must be called with that same name to read it back.
 * Failures are logged and give null or a skipped write, never an exception.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps granted authorisations (BundleInfo, serialized) on disk, one file per name, so they survive restarts.
 */
public class AuthCache {
    private static final String TAG = "AuthCache";

    private static final String DIR_NAME = "auth_cache";

    /**
     * Only builds the path; the directory is created by save.
     */
    private static File getFile(String name, Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        return new File(dir, CardHashUtil.hash(name));
    }

    public BundleInfo load(String name, Context context) {
        if (name == null || context == null) {
            return null;
        }
        File file = getFile(name, context);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            // A file holding some other type gives null instead of a ClassCastException.
            return value instanceof BundleInfo ? (BundleInfo) value : null;
        } catch (IOException | ClassNotFoundException e) {
            FastLogUtils.w(TAG, "load failed");
            return null;
        }
    }

    public void save(BundleInfo info, Context context) {
        if (info == null || info.getName() == null || context == null) {
            return;
        }
        File file = getFile(info.getName(), context);
        File dir = file.getParentFile();
        // If the folder is missing and cannot be made, nothing is written; an existing file is
        // replaced because FileOutputStream truncates it.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            FastLogUtils.w(TAG, "cannot create cache folder");
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(info);
        } catch (IOException e) {
            FastLogUtils.w(TAG, "save failed");
        }
    }

}
