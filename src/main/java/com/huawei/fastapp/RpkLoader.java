package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Loads one package file (a file:// url or a path, as the batch loader hands them) off the main
 * thread: unpacks it into the app's rpk folder under its package name and tells the listener the
 * package's path and whether it loaded.
 */
public class RpkLoader {
    private static final String TAG = "RpkLoader";

    private static final String RPK_FOLDER = "rpks";

    private final Context context;

    public interface Listener {
        void onLoaded(String path, boolean success);
    }

    public RpkLoader(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Loads the package at the url on a background thread; the listener is called once, on the
     * main thread, with the package file's path. Returns the package path.
     */
    public Object load(String url, Listener listener) {
        final String path = toPath(url);
        ThreadHelper.execute(() -> {
            boolean success = unpack(path);
            if (listener != null) {
                ThreadHelper.post(() -> listener.onLoaded(path, success));
            }
        });
        return path;
    }

    private static String toPath(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) ? uri.getPath() : url;
    }

    private boolean unpack(String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            FastLogUtils.e(TAG, "load: no package file");
            return false;
        }
        String manifest = ZipUtils.readManifest(path);
        JSONObject manifestJson = null;
        try {
            manifestJson = manifest == null ? null : JSON.parseObject(manifest);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "load: manifest is no json");
        }
        String packageName = manifestJson == null ? null : manifestJson.getString("package");
        if (TextUtils.isEmpty(packageName) || packageName.contains("/") || packageName.contains("\\")
                || ".".equals(packageName) || "..".equals(packageName)) {
            FastLogUtils.e(TAG, "load: package without a valid package name");
            return false;
        }
        File dest = new File(new File(context.getFilesDir(), RPK_FOLDER), packageName);
        ZipUtils.deleteRecursively(dest);
        return ZipUtils.unzipFile(new File(path), dest.getPath()) != null;
    }
}
