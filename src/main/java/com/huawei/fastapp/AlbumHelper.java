/*
 * Launches Album pickers for a caller and reports the outcome through a callback; initAlbum first
 * installs a Glide-backed image loader into Album's global config. Each picker entry point checks
 * the callback, then the activity, then records the current process name through
 * ActivityClassRegistry before it builds and starts an Album flow. Chosen items become a list of
 * maps with "path" and "size" string entries, which is passed to the callback's b method. A cancel
 * in the picker calls the callback's cancel method.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumConfig;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.ImageLoader;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 相册的帮助类，处理调用相册的基本参数和content的对象
 */
public class AlbumHelper {
    private static final String TAG = "qx0";

    /**
     * Used by the Album views once initAlbum puts it into the config; loadImage only unwraps the
     * AlbumFile and delegates to loadImageFromPath, so both share the same empty-input handling.
     */
    private static ImageLoader ALBUM_LOADER = new ImageLoader() {
        /**
         * 使用glide加载图片
         */
        @Override
        public void loadImage(ImageView imageView, AlbumFile data) {
            if (null == data) {
                FastLogUtils.e(TAG, "null == albumFile");
                return;
            }
            loadImageFromPath(imageView, data.getPath());
        }

        /**
         * 使用glide加载图片
         */
        @Override
        public void loadImageFromPath(ImageView imageView, String path) {
            // A null or empty path is logged and the view is left unchanged instead of being
            // handed to Glide.
            if (TextUtils.isEmpty(path)) {
                FastLogUtils.e(TAG, "url is empty");
                return;
            }
            // Glide ties the load to the lifecycle of the view's context.
            Glide.with(imageView.getContext())
                    .load(path)
                    .into(imageView);
        }
    };

    /**
     * Finds this process's name by matching its own pid against the running-process list; returns
     * an empty string when the service is not an ActivityManager, the list is null, or no entry
     * matches.
     */
    private static String getProcessName(Activity activity) {
        int pid = android.os.Process.myPid();
        Object service = activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = service instanceof ActivityManager
                ? ((ActivityManager) service).getRunningAppProcesses() : null;
        if (processInfoList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo != null && processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * 初始化album
     */
    public static void initAlbum(@NonNull Context context) {
        // The default locale is read once, at the time of this call, and stored in the config.
        Album.setConfig(AlbumConfig.builder(context)
                .setImageLoader(ALBUM_LOADER)
                .setLocale(Locale.getDefault())
                .build());
    }

    /**
     * 选择图片
     */
    public static void pickImages(final Activity activity, com.cocos.game.b.c callback, int maxFiles) {
        // Without a callback there is nowhere to report, so the call only logs; with a callback
        // but no activity, a() is called on it and no picker starts.
        if (null == callback) {
            FastLogUtils.e(TAG, "null == handle");
            return;
        }
        if (null == activity) {
            FastLogUtils.e(TAG, "failure:activity == null");
            callback.a();
            return;
        }
        // Stores this process's name, or an empty string if it cannot be found, before any picker
        // is launched.
        ActivityClassRegistry.setProcessName2(getProcessName(activity));
        // Multi-select grid with three columns and a camera tile, capped at maxFiles selections.
        Album.camera(activity).multipleChoice()
                .showCamera(true)
                .columnCount(3)
                .limitCount(maxFiles)
                .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> data) {
                        // Each chosen file becomes one map, in selection order: a 2048-byte file
                        // at /sdcard/a.jpg gives {path=/sdcard/a.jpg, size=2048}, with size as a
                        // decimal string. An empty selection still calls b with an empty list.
                        ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < data.size(); i++) {
                            AlbumFile albumFile = data.get(i);
                            HashMap<String, String> map = new HashMap<String, String>(2);
                            map.put("path", albumFile.getPath());
                            map.put("size", Long.toString(albumFile.getSize()));
                            mapArrayList.add(map);
                        }
                        callback.b(mapArrayList);
                    }
                }).onCancel(new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String result) {
                callback.cancel();
            }
        }).start();
    }

    /**
     * Like pickImages, but the Bundle chooses the flow: "count" caps the selection and
     * "sourceType" lists the allowed sources.
     */
    public static void pickMedia(final Activity activity, com.cocos.game.b.c callback, @NonNull Bundle info) {
        if (null == callback) {
            FastLogUtils.e(TAG, "handle is null");
            return;
        }
        // A missing activity or Bundle calls a() on the callback and starts nothing.
        if (null == activity || null == info) {
            callback.a();
            FastLogUtils.e(TAG, "activity or info is null");
            return;
        }
        ActivityClassRegistry.setProcessName2(getProcessName(activity));
        // Bundle.getInt returns 0 when "count" is absent, and that 0 goes unchanged to limitCount.
        int maxFiles = info.getInt("count");
        ArrayList<String> sourceTypes = info.getStringArrayList("sourceType");
        // A missing or empty sourceType list means that both camera and album are allowed.
        if (null == sourceTypes || sourceTypes.isEmpty()) {
            sourceTypes = new ArrayList<String>();
            sourceTypes.add("camera");
            sourceTypes.add("album");
        }
        boolean withCamera = sourceTypes.contains("camera");
        boolean useAlbum = sourceTypes.contains("album");
        AlbumAction<String> cancel = new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String result) {
                FastLogUtils.d(TAG, "onAction(),cancel");
                callback.cancel();
            }
        };
        // Without "album" in the list, as with sourceType = ["camera"], the single-result flow
        // from Album.album(activity).image() is used; it delivers one path string instead of
        // AlbumFile objects.
        if (!useAlbum) {
            Album.album(activity).image()
                    .onResult(new AlbumAction<String>() {
                        @Override
                        public void onAction(@NonNull String data) {
                            FastLogUtils.d(TAG, "onAction(),success");
                            LoadingDialog dialog = new LoadingDialog(activity);
                            dialog.show(data);
                            ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> map = new HashMap<String, String>(2);
                            File file = new File(data);
                            map.put("path", data);
                            // File.length() yields 0 when the path names no existing file, and the
                            // result is still reported as a one-item list.
                            map.put("size", Long.toString(file.length()));
                            mapArrayList.add(map);
                            callback.b(mapArrayList);
                        }
                    }).onCancel(cancel).start();
        } else {
            // With "album" present the grid is used, and the camera tile appears only if "camera"
            // is also listed: ["album"] gives a grid with no camera tile.
            Album.camera(activity).multipleChoice()
                    .showCamera(withCamera)
                    .columnCount(3)
                    .limitCount(maxFiles)
                    .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(@NonNull ArrayList<AlbumFile> data) {
                            FastLogUtils.d(TAG, "onAction(),success");
                            ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < data.size(); i++) {
                                AlbumFile albumFile = data.get(i);
                                HashMap<String, String> map = new HashMap<String, String>(2);
                                map.put("path", albumFile.getPath());
                                map.put("size", Long.toString(albumFile.getSize()));
                                mapArrayList.add(map);
                            }
                            callback.b(mapArrayList);
                        }
                    }).onCancel(cancel).start();
        }
    }

    /**
     * 加载文件
     */
    public static void pickFiles(final Activity activity, com.cocos.game.b.m callback, int maxFiles, ArrayList<String> mimeTypes) {
        // maxFiles is passed to setMaxCount. success is reported as soon as the directory picker
        // is started, before any file is chosen.
        if (null == callback) {
            FastLogUtils.e(TAG, "null == handle");
            return;
        }
        // A missing activity calls a() on the callback instead of success().
        if (null == activity) {
            FastLogUtils.e(TAG, "failure:activity == null");
            callback.a();
            return;
        }
        ActivityClassRegistry.setProcessName2(getProcessName(activity));
        Album.directory(activity)
                .setMaxCount(maxFiles)
                .filter(mimeTypes)
                .show();

        callback.success();
    }
}
