/*
 * Launches the album library's pickers for images, camera shots and files, and turns image results
 * into lists of path/size maps for host callbacks. initAlbum installs a shared loader that draws
 * thumbnails with Glide, and each picking method records the current process name in
 * ProcessNameHolder before it starts a picker. Chosen images reach ListCallback.onList, a
 * dismissed picker reaches cancel(), and a missing activity is reported through onStart() instead.
 */
package com.huawei.fastapp.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cocos.game.HostActivity;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumLoader;
import com.huawei.fastapp.album.AlbumPicker;
import com.huawei.fastapp.album.media.MediaScanner;
import com.huawei.fastapp.album.util.ProcessNameHolder;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlbumHelper {
    private static final String TAG = "d";

    /**
     * One loader instance serves every picker built by initAlbum; an empty URL or a null file only
     * logs and leaves the ImageView unchanged.
     */
    private static AlbumLoader imageLoader = new AlbumLoader() {

        @Override
        public void load(ImageView imageView,String url) {
            if (TextUtils.isEmpty(url)) {
                FastAppLog.error(TAG, "url is empty");
                return;
            }
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }

        @Override
        public void load(ImageView imageView,AlbumFile albumFile) {
            if (null == albumFile) {
                FastAppLog.error(TAG, "null == albumFile");
                return;
            }
            // Delegates to the URL overload with the file's path, so a file whose path is empty is
            // rejected there.
            load(imageView,albumFile.getPath());
        }

    };

    /**
     * 初始化相册
     */
    public static void initAlbum(@NonNull Context context) {
        // Locale.getDefault() is read once here, so the picker keeps the locale that was current
        // when initAlbum ran.
        Album.initialize(AlbumPicker.newBuilder(context).setAlbumLoader(imageLoader).setLocale(Locale.getDefault()).build());
    }

    /**
     *  获取图片列表
     * @param activity  Activity
     * @param callback  结果回调
     * @param info   属性值信息
     */
    public static void pickImages(final Activity activity, final HostActivity.ListCallback callback,
                                  @NonNull Bundle info) {
        // Without a callback there is nobody to report to, so the call only logs.
        if (null == callback) {
            FastAppLog.error(TAG, "handle is null");
            return;
        }

        // Missing inputs are signalled through onStart() rather than onList or cancel, and no
        // picker opens.
        if (null == activity || null == info) {
            callback.onStart();
            FastAppLog.error(TAG, "activity or info is null");
            return;
        }
        // The name is stored before any picker starts; it is the empty string when getProcessName
        // finds no process with this pid.
        String processName = getProcessName(activity);
        ProcessNameHolder.setProcessName(processName);

        // Bundle.getInt yields 0 when "count" is absent, and that value goes straight to
        // selectCount.
        int count = info.getInt("count");
        ArrayList<String> sourceType = info.getStringArrayList("sourceType");
        // An absent or empty source list means both sources are allowed.
        if (null == sourceType || sourceType.isEmpty()) {
            sourceType = new ArrayList<>();
            sourceType.add("camera");
            sourceType.add("album");
        }
        // Only the exact strings "camera" and "album" count; a list such as ["video"] leaves both
        // flags false and takes the camera-only branch below.
        boolean allowCamera = sourceType.contains("camera");
        boolean allowAlbum = sourceType.contains("album");
        // Shared by both branches, so a dismissed picker always ends in callback.cancel().
        AlbumCallback cancel = new AlbumCallback<String>() {
            @Override
            public void onAction(@NonNull String result) {
                FastAppLog.debug(TAG, "onAction(),cancel");
                callback.cancel();
            }
        };

        // Without album access the camera opens directly and its result is a single file path
        // rather than a list of AlbumFile.
        if (!allowAlbum) {
            Album.camera(activity).image()
                    .onResult(new AlbumCallback<String>() {
                        @Override
                        public void onAction(@NonNull String result) {
                            FastAppLog.debug(TAG, "onAction(),success");
                            // The new photo is handed to the media scanner before it is reported.
                            MediaScanner handler = new MediaScanner(activity);
                            handler.scan(result);
                            ArrayList<HashMap<String, String>> files = new ArrayList<>();
                            HashMap<String, String> fileInfo = new HashMap<>(2);
                            File imageFile = new File(result);
                            fileInfo.put("path", result);
                            // Size comes from File.length(), which is 0 if nothing exists at the
                            // path; it is stored as a decimal string, for example "204800".
                            fileInfo.put("size", Long.toString(imageFile.length()));
                            files.add(fileInfo);
                            callback.onList(files);
                        }
                    }).onCancel(cancel).start();
            return;
        }

        // Grid picker with three columns and up to count selections, with a camera entry only when
        // "camera" was requested.
        Album.image(activity).multipleChoice().camera(allowCamera).columnCount(3).selectCount(count)
                .onResult(new AlbumCallback<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        FastAppLog.debug(TAG, "onAction(),success");
                        ArrayList<HashMap<String, String>> files = new ArrayList<>();
                        // Each returned AlbumFile becomes one map with "path" and "size" keys,
                        // kept in the order the picker returned them.
                        for (int i = 0; i < result.size(); i++) {
                            AlbumFile albumFile = result.get(i);
                            HashMap<String, String> fileInfo = new HashMap<>(2);
                            fileInfo.put("path", albumFile.getPath());
                            fileInfo.put("size", Long.toString(albumFile.getSize()));
                            files.add(fileInfo);
                        }
                        callback.onList(files);
                    }
                }).onCancel(cancel).start();

    }

    /**
     * 多选图片，可使用相机拍照
     */
    public static void takePhoto(final Activity activity, final HostActivity.ListCallback handle, int count) {
        if (null == handle) {
            FastAppLog.error(TAG, "null == handle");
            return;
        }

        // Same contract as pickImages: onStart() signals the missing activity and no picker opens.
        if (null == activity) {
            FastAppLog.error(TAG, "failure:activity == null");
            handle.onStart();
            return;
        }

        String processName = getProcessName(activity);
        ProcessNameHolder.setProcessName(processName);

        // Unlike pickImages, the camera entry is always offered and no source list is consulted.
        Album.image(activity).multipleChoice().camera(true).columnCount(3).selectCount(count)
                .onResult(new AlbumCallback<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        ArrayList<HashMap<String, String>> files = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            AlbumFile albumFile = result.get(i);
                            HashMap<String, String> fileInfo = new HashMap<>(2);
                            fileInfo.put("path", albumFile.getPath());
                            fileInfo.put("size", Long.toString(albumFile.getSize()));
                            files.add(fileInfo);
                        }
                        handle.onList(files);
                    }
                }).onCancel(new AlbumCallback<String>() {
            @Override
            public void onAction(@NonNull String result) {
                handle.cancel();
            }
        }).start();
    }

    /**
     * 文件选择器
     * @param activity  Activity
     * @param handle    结果回调
     * @param count     可选文件数
     * @param ext       允许类型
     */
    public static void pickFiles(final Activity activity, final HostActivity.CancelableCallback handle, int count,
                                 ArrayList<String> ext) {
        if (null == handle) {
            FastAppLog.error(TAG, "null == handle");
            return;
        }

        if (null == activity) {
            FastAppLog.error(TAG, "failure:activity == null");
            handle.onStart();
            return;
        }
        String processName = getProcessName(activity);
        ProcessNameHolder.setProcessName(processName);

        // ext goes unchanged to the picker's extension filter.
        Album.file(activity).selectCount(count).extensions(ext).start();
        // success() fires as soon as the file picker has been started, not after files are chosen;
        // no file list is passed to this callback.
        handle.success();
    }
    /**
     * 根据 pid 获取进程名
     */
    private static String getProcessName(Activity activity) {
        // The current pid is matched against the processes ActivityManager reports as running.
        int pid = android.os.Process.myPid();
        String processName = "";
        Object service = activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (service instanceof ActivityManager) {
            processes = ((ActivityManager) service).getRunningAppProcesses();
        }
        // getRunningAppProcesses can return null, in which case the empty default is returned.
        if (null == processes) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo process: processes) {
            // Null entries are skipped and the first entry with the same pid decides the name.
            if (null != process && process.pid == pid) {
                return process.processName;
            }
        }

        return processName;
    }
}
