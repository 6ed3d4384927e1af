/*
 * Decodes an app icon on a background thread and hands it, with the caller's key, to the callback
 * in onPostExecute. Execute it with exactly three strings: package name, app path and icon path. A
 * non-empty package name loads that package's icon. Otherwise the icon path is loaded directly,
 * or, when it is empty, the file named by the "icon" entry of the app's manifest.json is decoded,
 * saved and loaded back. Any path that yields no bitmap falls back to the launcher icon resource.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

/**
 * Loads an app icon in the background and hands it to the callback on the main thread
 *
 */
public class AppIconLoader extends AsyncTask<String, Integer, Bitmap> {
    private Context context;

    private AppIconCallback callback;

    private String packageName;

    private String appPath;

    private String iconPath;

    private String key;

    public AppIconLoader(Context context, String key, AppIconCallback callback) {
        this.context = context;
        this.callback = callback;
        this.key = key;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // default bitmap
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Any other argument count returns the launcher icon, which is decoded first so that every
        // exit path can fall back to it.
        if (params.length != 3) {
            return defaultBitmap;
        }
        // The three params are kept in fields but are only read within this method.
        packageName = params[0];
        appPath = params[1];
        iconPath = params[2];

        Bitmap bitmap = null;
        if (TextUtils.isEmpty(packageName)) {
            // if icon path is not empty, then load bitmap directly

            if (!TextUtils.isEmpty(iconPath)) {
                bitmap = BitmapUtils.loadBitmap(context, iconPath);
            } else {
                // if icon path is empty, then read the icon path from manifest.json
                String jsonString = WXFileUtils.loadFileOrAsset(appPath + File.separator + "manifest.json",
                        context);
                if (TextUtils.isEmpty(jsonString)) {
                    return defaultBitmap;
                }
                // read icon path from manifest.json
                JSONObject object = JSON.parseObject(jsonString);
                if (object != null) {
                    String iconPath = object.getString("icon");
                    Bitmap realBitmap = null;
                    try {
                        // The manifest entry is resolved against the app path, so an entry
                        // "icon.png" with app path "/a" reads "/a/icon.png".
                        realBitmap = BitmapFactory.decodeFile(appPath + File.separator + iconPath);
                    } catch (OutOfMemoryError error) {
                        // A decode that runs out of memory is logged rather than thrown, and
                        // realBitmap stays null.
                        FastAppLog.error("AppProcessedIconLoader", "decodeFile OutOfMemoryError");
                    }

                    // The decoded icon is saved through BitmapUtils and read back by loadBitmap
                    // from the returned path, the same loader the direct icon path branch uses.
                    String path = BitmapUtils.saveBitmap(context, realBitmap);

                    // load the bitmap again from the saved path
                    bitmap = BitmapUtils.loadBitmap(context, path);
                }
            }
        } else {
            bitmap = BitmapUtils.loadPackageIcon(packageName);
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return defaultBitmap;
        }

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The key given at construction is passed back so the caller can match the bitmap to its
        // request; a null callback discards the result.
        if (callback != null) {
            callback.onIconLoaded(key, bitmap);
        }
    }


}
