package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Loads an app's icon off the main thread and hands it back on the main thread with the package name:
 * to a StringSink as a base64 image (the processed icon when there is one, else the icon file encoded), to an
 * IconLoadCallback as the path of the icon file. The icon file is the icon path itself or, when relative, the
 * icon path inside the app's cache directory.
 */
public class IconLoader {
    private static final String TAG = "IconLoader";

    private final Context context;

    private final String packageName;

    private IconLoadCallback callback;

    private StringSink sink;

    public IconLoader(Context context, String packageName, IconLoadCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }

    public IconLoader(Context context, String packageName, StringSink sink) {
        this.context = context;
        this.packageName = packageName;
        this.sink = sink;
    }

    public void execute(final String iconPath, final String cachePath, final String processedIcon) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File iconFile = resolve(iconPath, cachePath);
                final String result;
                if (sink != null) {
                    result = !TextUtils.isEmpty(processedIcon) ? processedIcon : encode(iconFile);
                } else {
                    result = iconFile != null ? iconFile.getAbsolutePath() : null;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onIconLoaded(packageName, result);
                    }
                });
            }
        });
    }

    public void onIconLoaded(String pkg, String icon) {
        if (sink != null) {
            sink.onIconLoaded(pkg, icon);
        }
        if (callback != null) {
            callback.set(pkg, icon);
        }
    }

    private static File resolve(String iconPath, String cachePath) {
        if (TextUtils.isEmpty(iconPath)) {
            return null;
        }
        File file = new File(iconPath);
        if (!file.isAbsolute() && !TextUtils.isEmpty(cachePath)) {
            file = new File(cachePath, iconPath);
        }
        return file.isFile() ? file : null;
    }

    private String encode(File iconFile) {
        if (iconFile == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        if (bitmap == null) {
            FastLogUtils.w(TAG, "icon is no image: " + packageName);
            return null;
        }
        return IconBitmapUtils.bitmapToBase64(context, bitmap);
    }
}
