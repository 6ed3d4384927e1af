package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * ClassName: CanvasUtils <br>
 * Description: Canvas constants and utility methods. <br>
 */
public class CanvasUtils {

    /**
     * Determine whether the floating point numbers are equal.
     *
     * @param v1 float
     * @param v2 float
     * @return boolean
     */
    public static boolean floatsEqual(float v1, float v2) {
        return Math.abs(v1 - v2) < 0.0000001;
    }

    /**
     * Determines whether the double is equal.
     *
     * @param v1 double
     * @param v2 double
     * @return boolean
     */
    public static boolean doublesEqual(double v1, double v2) {
        return Math.abs(v1 - v2) < 0.0000001;
    }

    /**
     * 解析图片地址
     * Parsing the image address.
     *
     * @param src          src
     * @param weexInstance WXSDKInstance
     * @return String
     */
    public static String resolvePath(String src, WXSDKInstance weexInstance) {
        if (TextUtils.isEmpty(src)) {
            // Processing path is empty String
            FastLogUtils.e(TAG, "path is empty.");
            return "";
        }
        String path = src.trim();
        String resolvedPath;
        if (FileUriUtils.isLocalPath(path)) {
            // A data:image/ path is returned directly.
            if (path.startsWith(DATA_IMAGE_PREFIX)) {
                return path;
            }
            resolvedPath = FileUriUtils.transformToPath(weexInstance, path);
        } else {
            if (Patterns.WEB_URL.matcher(path.toLowerCase(Locale.US)).matches()) {
                // Web images are looked up in the Fresco disk cache.
                final BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(path));
                FileBinaryResource fileBinaryResource = null;
                if (resource instanceof FileBinaryResource) {
                    fileBinaryResource = (FileBinaryResource) resource;
                } else {
                    FastLogUtils.e(TAG, "failed to get FileBinaryResource!");
                }
                if (fileBinaryResource == null) {
                    return "";
                }
                File file = fileBinaryResource.getFile();
                try {
                    return file.getCanonicalPath();
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "failed to get file!");
                    return "";
                }
            }
            // Other schemas resolve to an empty path.
            FastLogUtils.d(TAG, "Other cases.");
            resolvedPath = "";
        }
        if (!TextUtils.isEmpty(resolvedPath)) {
            if (weexInstance != null && resolvedPath.startsWith("content://")) {
                Context context = weexInstance.getContext();
                if (context != null) {
                    resolvedPath = FileUriUtils.getPathFromUri(Uri.parse(resolvedPath), context);
                }
            }
            return resolvedPath;
        }
        FastLogUtils.e(TAG, "path is invalid.");
        return "";
    }

    /**
     * Obtain the internal storage path of the application.
     *
     * @return String
     */
    @NonNull
    public static String getAppDataDir() {
        return "";
    }

    /**
     * convert String path to Bitmap
     *
     * @param path where is image saved
     * @return Bitmap represent image
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bit = null;
        try {
            if (path.startsWith("data:image/")) {
                String temp = path.split(",")[1];
                byte[] decode = Base64.decode(temp, Base64.DEFAULT);
                bit = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            } else {
                bit = BitmapFactory.decodeFile(path);
            }
        } catch (OutOfMemoryError error) {
            FastLogUtils.e(TAG, "decodeFile OutOfMemoryError");
        }
        return bit;
    }

    /**
     * Determines the text layout direction.
     *
     * @param direction String
     * @return boolean
     */
    public static boolean isRtlDirection(String direction) {
        return !TextUtils.isEmpty(direction) && direction.equals("rtl");
    }

    /**
     * isRtlLocale
     *
     * @return boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 解析文件路径
     * Parse the file path.
     *
     * @param path path
     * @return String
     */
    public static String parseFilePath(String path) {
        String absoluteFilePath = "";
        if (TextUtils.isEmpty(path)) {
            return absoluteFilePath;
        }
        String destPath = path.trim();
        final String filePrefix = "file://";
        if (!destPath.toLowerCase(Locale.US).startsWith(filePrefix)) {
            FastLogUtils.w(TAG, "parsePath find schema without file:// or appPath is empty");
            return absoluteFilePath;
        }
        String relativePath = destPath.substring(filePrefix.length());
        File absoluteFile = new File(CanvasUtils.getAppDataDir() + File.separator + relativePath);
        String appDataDirPath;
        try {
            appDataDirPath = new File(CanvasUtils.getAppDataDir() + File.separator).getCanonicalPath() + File.separator;
            absoluteFilePath = absoluteFile.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "parse path meet appdata storage IOexception!");
            return absoluteFilePath;
        }
        if (TextUtils.isEmpty(absoluteFilePath)) {
            return absoluteFilePath;
        } else {
            if (!absoluteFilePath.startsWith(appDataDirPath)) {
                absoluteFilePath = "";
            }
            return absoluteFilePath;
        }
    }


    /**
     * log tag
     */
    private static final String TAG = "CanvasUtil";

    public static final int LINE_CAP_BUTT = 1;

    public static final int LINE_CAP_ROUND = 2;

    public static final int LINE_CAP_SQUARE = 3;

    public static final int LINE_JOIN_MITER = 1;

    public static final int LINE_JOIN_ROUND = 2;

    public static final int LINE_JOIN_BEVEL = 3;

    public static final int FONT_STYLE_NORMAL = 1;

    public static final int FONT_STYLE_ITALIC = 2;

    public static final int FONT_STYLE_OBLIQUE = 3;

    public static final int DRAW_TYPE_FILL_RECT = 1;

    public static final int DRAW_TYPE_STROKE_RECT = 2;

    public static final int DRAW_TYPE_CLEAR_RECT = 3;

    public static final int DRAW_TYPE_FILL_TEXT = 4;

    public static final int DRAW_TYPE_STROKE_TEXT = 5;

    public static final int DRAW_TYPE_DRAW_IMAGE = 6;

    public static final int DRAW_TYPE_PUT_IMAGE_DATA = 7;

    /**
     * repetition
     */
    public static final String REPETITION = "repetition";

    /**
     * colors
     */
    public static final String COLORS = "colors";

    /**
     * positions
     */
    public static final String POSITIONS = "positions";

    /**
     * type
     */
    public static final String TYPE = "type";

    /**
     * 画布id key
     */
    public static final String CANVAS_ID = "canvasId";

    /**
     * width
     */
    public static final String WIDTH = "width";

    /**
     * height
     */
    public static final String HEIGHT = "height";

    /**
     * destWidth
     */
    public static final String DEST_WIDTH = "destWidth";

    /**
     * destHeight
     */
    public static final String DEST_HEIGHT = "destHeight";

    /**
     * x
     */
    public static final String X = "x";

    /**
     * y
     */
    public static final String Y = "y";

    /**
     * x1
     */
    public static final String X1 = "x1";

    /**
     * y1
     */
    public static final String Y1 = "y1";

    /**
     * R
     */
    public static final String R = "R";

    /**
     * R1
     */
    public static final String R1 = "R1";

    /**
     * SHARE_PIC_PREFIX
     */
    public static final String SHARE_PIC_PREFIX = "/share_pic_";

    /**
     * PNG_SUFFIX
     */
    public static final String PNG_SUFFIX = ".png";

    /**
     * quality
     */
    public static final String QUALITY = "quality";

    /**
     * value
     */
    public static final String VALUE = "value";

    /**
     * data
     */
    public static final String DATA_URL = "data";

    /**
     * errMsg
     */
    public static final String ERROR_INFO = "errMsg";

    /**
     * detail
     */
    public static final String DETAIL = "detail";

    /**
     * DATA_IMAGE_PREFIX
     */
    public static final String DATA_IMAGE_PREFIX = "data:image/";

    /**
     * fileType
     */
    public static final String FILE_TYPE = "fileType";

    /**
     * result
     */
    public static final String RESULT = "result";

    /**
     * FILE_URI_PREFIX
     */
    public static final String FILE_URI_PREFIX = "file://";

    /**
     * color
     */
    public static final String COLOR = "color";

    /**
     * 线性渐变
     */
    public static final String LINEAR_GRADIENT_TYPE = "linearGradient";

    /**
     * RadialGradient
     */
    public static final String RADIAL_GRADIENT_TYPE = "RadialGradient";

    /**
     * canvasPattern
     */
    public static final String CANVAS_PATTERN_TYPE = "canvasPattern";

    /**
     * PARAM_WRONG
     */
    public static final String PARAM_WRONG_SUFFIX = " param is wrong";

    /**
     * changedTouches
     */
    public static final String CHANGED_TOUCHES_KEY = "changedTouches";

    /**
     * ALREADY_EXISTS
     */
    public static final String ALREADY_EXISTS_SUFFIX = " in this page has already existed";

    /**
     * CANVAS_ID
     */
    public static final String CANVAS_ID_PREFIX = "canvas id ";

    /**
     * CANVAS_ID_UNDEFINED_MSG
     */
    public static final String CANVAS_ID_UNDEFINED_MSG = "canvas id attribute is undefined";

    /**
     * imageUri
     */
    public static final String IMAGE_URI_KEY = "imageUri";

    /**
     * touchstart
     */
    public static final String TOUCH_START = "touchstart";

    /**
     * touchmove
     */
    public static final String TOUCH_MOVE = "touchmove";

    /**
     * touchend
     */
    public static final String TOUCH_END = "touchend";

    /**
     * touchcancel
     */
    public static final String TOUCH_CANCEL = "touchcancel";

    /**
     * longtap
     */
    public static final String LONG_TAP = "longtap";

    /**
     * error
     */
    public static final String ERROR_EVENT = "error";

    /**
     * default width
     */
    public static final int DEFAULT_WIDTH = 300;

    /**
     * default height
     */
    public static final int DEFAULT_HEIGHT = 225;

    /**
     * 最大图片像素值限制2073600
     */
    public static final int MAX_PIXEL_COUNT = 1920 * 1080;

    /**
     * Reserved markers.
     */
    public interface ReservedMarkers {

        /**
         * Slot 符号
         */
        String FIELD_MARKER = "__FIELD__";

        /**
         * Cache 符号
         */
        String CACHE_MARKER = "__CACHE__";

        /**
         * Crun 符号
         */
        String CRUN_MARKER = "__CRun__";
    }

    /**
     * Security paths.
     */
    public interface SecurityPaths {

        /**
         * Application security data dir relative path.
         */
        String APP_DIR = "/security/app";

        /**
         * Data directory name.
         */
        String DATA_DIR = "/security/data";

        /**
         * Global security data dir relative path.
         */
        String GLOBAL_DIR = "/security/global";

        /**
         * Cache directory name.
         */
        String CACHE_DIR = "/security/cache";

        /**
         * Code cache directory name.
         */
        String CODE_CACHE_DIR = "/security/code_cache";

        /**
         * Temporary directory name.
         */
        String TEMP_DIR = "/temp";

        /**
         * Empty path.
         */
        String EMPTY_PATH = "";

        /**
         * DE user directory.
         */
        String DE_USER_DIR = "/data/user_de/0/";

        /**
         * DE_CACHE_PATH.
         */
        String DE_CACHE_PATH = DE_USER_DIR + CACHE_DIR;

        /**
         * DE_CODE_CACHE_PATH.
         */
        String DE_CODE_CACHE_PATH = DE_USER_DIR + CODE_CACHE_DIR;

        /**
         * Privacy statement path.
         */
        String PRIVACY_STATEMENT_PATH = "res/" + "privacystatement.txt";

        /**
         * Default data root directory.
         */
        String DATA_ROOT = Environment.getDataDirectory().getPath() + "/data/";

        /**
         * Global security data full path.
         */
        String GLOBAL_PATH = DATA_ROOT + GLOBAL_DIR;

        /**
         * App full path in phone' internal storage.
         */
        String APP_PATH = DATA_ROOT + APP_DIR;

        /**
         * Data full path in phone' internal storage.
         */
        String DATA_PATH = DATA_ROOT + DATA_DIR;

        /**
         * Cache full path in phone' internal storage.
         */
        String CACHE_PATH = DATA_ROOT + CACHE_DIR;

        /**
         * Code cache full path in phone' internal storage.
         */
        String CODE_CACHE_PATH = DATA_ROOT + CODE_CACHE_DIR;

        /**
         * Permission full path in phone' internal storage.
         */
        String PERMISSION_PATH = DATA_ROOT + "/security/permission/";

        /**
         * App full path of temporary directory.
         */
        String TEMP_PATH = DATA_ROOT + TEMP_DIR;

        /**
         * Databases full path.
         */
        String DATABASES_PATH = DATA_ROOT + "/databases";
    }
}
