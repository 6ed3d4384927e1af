/*
 * Turns a comma-separated accept string into an AlbumFilter that accepts image paths by their
 * ending, and builds timestamped image file paths under an app's cache or external files
 * directory. getFilterForTypes lowercases and splits the string, then dispatches on the token
 * count to a single, pair, triple or four-type matcher. Each matcher returns one of the shared
 * stateless filter constants or null. buildImagePath derives the directory from a
 * FastSdkInstance's package name and the prefix, creates it when missing, and appends a name from
 * buildFileName. getCurrentProcessName finds this process by pid among the running processes.
 */
package com.huawei.fastapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageFilterUtil {
    private static final String TAG = "ImageFilterUtil";

    /**
     * Filters compare the raw path ending without a dot and case-sensitively, so "a.jpeg" passes
     * but "A.JPEG" does not.
     */
    private static final AlbumFilter<String> jpegFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpeg");
        }
    };

    private static final AlbumFilter<String> pngFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("png");
        }
    };

    private static final AlbumFilter<String> jpgFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg");
        }
    };

    private static final AlbumFilter<String> gifFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("gif");
        }
    };

    private static final AlbumFilter<String> gifPngFilter = new AlbumFilter<String>() {
        @Override
            public boolean accept(String imagePath) {
            return imagePath.endsWith("gif") || imagePath.endsWith("png");
        }
    };

    private static final AlbumFilter<String> gifJpgFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("gif") || imagePath.endsWith("jpg");
        }
    };

    private static final AlbumFilter<String> gifJpegFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("gif") || imagePath.endsWith("jpeg");
        }
    };

    private static final AlbumFilter<String> jpgPngFilter = new AlbumFilter<String>() {
        @Override
            public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("png");
        }
    };

    private static final AlbumFilter<String> jpegPngFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpeg") || imagePath.endsWith("png");
        }
    };

    private static final AlbumFilter<String> jpgJpegFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("jpeg");
        }
    };

    private static final AlbumFilter<String> jpgJpegGifFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("jpeg") || imagePath.endsWith("gif");
        }
    };

    private static final AlbumFilter<String> jpgJpegPngFilter = new AlbumFilter<String>() {
        @Override
            public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("jpeg") || imagePath.endsWith("png");
        }
    };

    private static final AlbumFilter<String> jpegPngGifFilter = new AlbumFilter<String>() {
        @Override
            public boolean accept(String imagePath) {
            return imagePath.endsWith("jpeg") || imagePath.endsWith("png") || imagePath.endsWith("gif");
        }
    };

    private static final AlbumFilter<String> jpgPngGifFilter = new AlbumFilter<String>() {
        @Override
            public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("png") || imagePath.endsWith("gif");
        }
    };

    /**
     * Used only when the accept string has four tokens that together mention all four types.
     */
    private static final AlbumFilter<String> allImageFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String imagePath) {
            return imagePath.endsWith("jpg") || imagePath.endsWith("jpeg") || imagePath.endsWith("gif") || imagePath.endsWith("png");
        }
    };

    /**
     * Logs the reason and returns null when the directory is null, the instance is not a
     * FastSdkInstance, or the directory cannot be created.
     */
    @Nullable
    private static String  buildImagePath(WXSDKInstance instance, String prefix, String suffix, File dir) {
        String infoMessage;
        String basePath = dir != null ? dir.getPath() : null;
        if (basePath == null) {
            infoMessage = "Failed get external path.";
        } else {
            File fileDir = null;
            if (instance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) instance;
                // The layout is <base>/<package name>/Web/<prefix>. Other WXSDKInstance types have
                // no package name here and get no path.
                fileDir = new File(basePath, fastSdkInstance.getPageConfig().getPackageName() + File.separator + "Web" + File.separator + prefix);
            }
            if (fileDir == null) {
                infoMessage = "doOpenCameraForImage fileDir is null";
            } else {
                // An existing directory is reused; if a missing one cannot be created by mkdirs,
                // the result is null.
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    infoMessage = "create dir failed.";
                } else {
                    // Example: prefix "IMG" and suffix ".jpg" give <dir>/IMG_ followed by an
                    // eight-digit date, "_", a six-digit time and ".jpg". Calls within the same
                    // second produce the same name.
                    return fileDir.getPath() + "/" + buildFileName(prefix) + suffix;
                }
            }
        }
        FastLogUtils.w(TAG, infoMessage);
        return null;
    }

    private static AlbumFilter<String> allTypesFilter(String params) {
        // Requires all four type names anywhere in the string; for example, "png,gif,jpg,bmp"
        // lacks jpeg and yields null.
        if (params.contains("png") && params.contains("gif") && params.contains("jpg") && params.contains("jpeg")) {
            return allImageFilter;
        }
        return null;
    }

    public static AlbumFilter<String> getFilterForTypes(String acceptString) {
        // Null or empty input means no filter.
        if (TextUtils.isEmpty(acceptString)) {
            return null;
        }
        acceptString = acceptString.toLowerCase(Locale.getDefault());
        // The lowercased string is split on commas without trimming; only the single-token path
        // trims. Five or more tokens yield null.
        String[] params = acceptString.split(",");

        switch (params.length) {
            case 1:
                return singleTypeFilter(params);
            case 2:
                // Pair, triple and four-type matchers receive the whole string rather than the
                // tokens, so they test substrings. "image/png, image/gif" matches gifPngFilter
                // whatever the order or spacing.
                return pairTypeFilter(acceptString);
            case 3:
                return tripleTypeFilter(acceptString);
            case 4:
                return allTypesFilter(acceptString);
            default:
                FastLogUtils.d(TAG, "Other cases.");
                return null;
        }
    }

    private static AlbumFilter<String> singleTypeFilter(String[] params) {
        String param = params[0].trim();
        // Checks run in the order png, jpg, jpeg, gif on one token. Since "jpeg" does not contain
        // "jpg", "image/jpeg" falls through to jpegFilter, and a token naming none of them gives
        // null.
        if (param.contains("png")) {
            return pngFilter;
        }
        if (param.contains("jpg")) {
            return jpgFilter;
        }
        if (param.contains("jpeg")) {
            return jpegFilter;
        }
        if (param.contains("gif")) {
            return gifFilter;
        }
        return null;
    }

    private static String buildFileName(String prefix) {
        Date date = new Date(System.currentTimeMillis());
        // The prefix is quoted so its letters print literally instead of being read as date
        // pattern letters; Locale.ENGLISH keeps the digits ASCII.
        SimpleDateFormat df = new SimpleDateFormat("'" + prefix + "'_yyyyMMdd_HHmmss", Locale.ENGLISH);
        return df.format(date);
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Returns "" when the service is not an ActivityManager, when the process list is null, or
        // when no entry has this pid; null entries are skipped.
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager mActivityManager;
        if (object instanceof ActivityManager) {
            mActivityManager = (ActivityManager) object;
        } else {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process == null) {
                continue;
            }
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * Get cache path
     */
    public static String getCachePath(WXSDKInstance mWXSDKInstance, String prefix, String suffix) {
        // A null instance gives null; otherwise the app cache directory is the base.
        if (mWXSDKInstance == null) {
            return null;
        }
        return buildImagePath(mWXSDKInstance, prefix, suffix, mWXSDKInstance.getContext().getCacheDir());
    }

    /**
     * Get external path
     */
    public static String getExternalPath(WXSDKInstance mWXSDKInstance, String prefix, String suffix) {
        // The external files directory can be null when shared storage is unavailable, and
        // buildImagePath then logs and returns null.
        if (mWXSDKInstance == null) {
            return null;
        }
        return buildImagePath(mWXSDKInstance, prefix, suffix, mWXSDKInstance.getContext().getExternalFilesDir(null));
    }

    private static AlbumFilter<String> tripleTypeFilter(String params) {
        // The first matching combination wins. For example, "gif,png,jpg" returns jpgPngGifFilter,
        // and three tokens naming fewer than three of the types return null.
        if (params.contains("gif") && params.contains("png") && params.contains("jpg")) {
            return jpgPngGifFilter;
        }
        if (params.contains("gif") && params.contains("png") && params.contains("jpeg")) {
            return jpegPngGifFilter;
        }
        if (params.contains("gif") && params.contains("jpg") && params.contains("jpeg")) {
            return jpgJpegGifFilter;
        }
        if (params.contains("png") && params.contains("jpg") && params.contains("jpeg")) {
            return jpgJpegPngFilter;
        }
        return null;
    }

    private static AlbumFilter<String> pairTypeFilter(String params) {
        // Combinations are tried in a fixed order. Two tokens naming the same type, such as
        // "png,png", match none and return null.
        if (params.contains("gif") && params.contains("png")) {
            return gifPngFilter;
        }
        if (params.contains("gif") && params.contains("jpg")) {
            return gifJpgFilter;
        }
        if (params.contains("gif") && params.contains("jpeg")) {
            return gifJpegFilter;
        }
        if (params.contains("png") && params.contains("jpg")) {
            return jpgPngFilter;
        }
        if (params.contains("png") && params.contains("jpeg")) {
            return jpegPngFilter;
        }
        if (params.contains("jpg") && params.contains("jpeg")) {
            return jpgJpegFilter;
        }
        return null;
    }
}
