/*
 * Static helpers for the AI feature bridge. They read and check fastjson request parameters, write
 * org.json results, and report outcomes to a JavaScript callback as success or failure payloads.
 * They also prepare images: scaling a decoded frame to a pixel budget or side-length limits,
 * saving a bitmap as PNG into a file made beforehand, and building timestamped output URIs. Nearly
 * every helper logs and returns an empty, null, false or -1 value instead of throwing, so callers
 * must check return values. The image helpers expect the frame's options to describe the bitmap's
 * real width and height.
 */
package com.huawei.fastapp.api.ai;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultHandler {
    private static final String TAG = "ResultHandler";

    /**
     * Output URIs are tried under this prefix first and fall back to the cache prefix below when
     * the instance cannot rewrite it.
     */
    private static final String MASS_PATH_PREFIX = "internal://mass/eai/";

    private static final String CACHE_PATH_PREFIX = "internal://cache/eai/";

    private static final int MAX_COMPRESS_QUALITY = 100;

    private static final int FAILURE_VALUE = 1;

    private static final int SUCCESS_VALUE = 0;

    /**
     * Tolerance for comparing a double scale ratio with 0.0, which marks "return the bitmap
     * unscaled".
     */
    private static final double EPSILON = 1e-6;

    /**
     * A null object or empty key is a silent no-op, and a JSONException is only logged, so a
     * failed put leaves the object unchanged.
     */
    public static void putResult(JSONObject obj, String key, Object value) {
        if (obj == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            WXLogUtils.e("ResultHandler: assemblerResult: " + e.getMessage());
        }
    }

    /**
     * A key that is present but maps to null counts as absent, as does a null params object.
     */
    public static boolean hasParam(com.alibaba.fastjson.JSONObject params, String key) {
        if (params == null) {
            return false;
        }
        try {
            return params.get(key) != null;
        } catch (com.alibaba.fastjson.JSONException e) {
            WXLogUtils.e("ResultHandler: checkInputParam: " + e.getMessage());
            return false;
        }
    }

    /**
     * Matches only a nested fastjson object, not an org.json object or a map of another type.
     */
    public static boolean isObjectParam(com.alibaba.fastjson.JSONObject params, String key) {
        if (hasParam(params, key)) {
            return params.get(key) instanceof com.alibaba.fastjson.JSONObject;
        }
        return false;
    }

    public static boolean isNumberParam(com.alibaba.fastjson.JSONObject params, String key) {
        return hasParam(params, key) && params.get(key) instanceof Number;
    }

    public static boolean isStringParam(com.alibaba.fastjson.JSONObject params, String key) {
        return hasParam(params, key) && params.get(key) instanceof String;
    }

    /**
     * The destination must already exist, as produced by createOutputFile, or this returns false
     * without writing. Once past that check, the source bitmap is recycled in every path,
     * including failures, so the caller must not draw or reuse it afterwards. The compress call's
     * own return value is not checked.
     */
    public static boolean compressBitmapToFile(Bitmap source, File des) {
        if (source == null || des == null) {
            return false;
        }
        if (!des.exists()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(des);
            source.compress(Bitmap.CompressFormat.PNG, MAX_COMPRESS_QUALITY, fos);
            return true;
        } catch (FileNotFoundException e) {
            WXLogUtils.e("ResultHandler: compressBitmap: file not found");
            return false;
        } catch (SecurityException e) {
            WXLogUtils.e("ResultHandler: compressBitmap: " + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    WXLogUtils.e("ResultHandler: compressBitmap.finally: " + ioe.getMessage());
                }
            }
            source.recycle();
        }
    }

    /**
     * Creates any missing parent directories, then a new empty file. It returns null when the file
     * already exists, so each call needs a fresh path, such as one from createImageUris.
     */
    public static File createOutputFile(String outPath) {
        File outFile = new File(outPath);
        File parent = outFile.getParentFile();
        if (!parent.exists() || !parent.isDirectory()) {
            try {
                if (!parent.mkdirs()) {
                    WXLogUtils.e("ResultHandler: can't create out dir");
                    return null;
                }
            } catch (SecurityException e) {
                WXLogUtils.e("ResultHandler: mkdirs exception: " + e.getMessage());
                return null;
            }
        }
        File outTmp = new File(outPath);
        try {
            if (!outTmp.exists() && outTmp.createNewFile()) {
                return outTmp;
            }
            return null;
        } catch (IOException e) {
            WXLogUtils.e("ResultHandler: createOutBitmapFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * When the requested size equals the size in the frame's options, the frame's own bitmap is
     * returned rather than a copy. Any other size yields a new filtered scaled bitmap.
     */
    public static Bitmap getDesBitmap(BitmapFrame frame, int desWidth, int desHeight) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getDesBitmap: frame or bitmap or options is null");
            return null;
        }
        if (frame.getOptions().outWidth == desWidth && frame.getOptions().outHeight == desHeight) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(), desWidth, desHeight, true);
    }

    /**
     * Gson maps the JSON fields onto DocCoordinates. Empty input and malformed JSON both give
     * null.
     */
    public static DocCoordinates parseDocCoordinates(String coorJson) {
        if (TextUtils.isEmpty(coorJson)) {
            return null;
        }
        DocCoordinates coordinates;
        Gson gson = new Gson();
        try {
            coordinates = gson.fromJson(coorJson, DocCoordinates.class);
        } catch (JsonSyntaxException e) {
            WXLogUtils.e("ResultHandler: get doc coordinates exception: " + e.getMessage());
            coordinates = null;
        }
        return coordinates;
    }

    /**
     * Outside a FastSdkInstance there is no page config, so an empty string is returned.
     */
    public static String getAppId(WXSDKInstance instance) {
        if (instance instanceof FastSdkInstance) {
            return ((FastSdkInstance) instance).getPageConfig().getPackageName();
        }
        return "";
    }

    /**
     * The value is the page config's version code, with 0 for any other instance type.
     */
    public static int getAppType(WXSDKInstance instance) {
        if (instance instanceof FastSdkInstance) {
            return ((FastSdkInstance) instance).getPageConfig().getVersionCode();
        }
        return 0;
    }

    /**
     * The file name is inPath followed by a fourteen-digit local timestamp with one-second
     * resolution and ".png", so two calls within the same second get the same name. The result
     * holds exactly two entries, the internal URI and its rewritten form, or none when the
     * instance is null or both prefixes fail to rewrite.
     */
    public static Uri[] createImageUris(WXSDKInstance instance, String inPath) {
        Uri[] uris = new Uri[0];
        if (instance == null) {
            return uris;
        }
        String pathNameTail = inPath + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis())) + ".png";
        Uri sourceUri = Uri.parse(MASS_PATH_PREFIX + pathNameTail);
        Uri uri = instance.rewriteUri(sourceUri, "image");
        if (uri == null) {
            WXLogUtils.w("ResultHandler: mass path is unavailable");
            sourceUri = Uri.parse(CACHE_PATH_PREFIX + pathNameTail);
            uri = instance.rewriteUri(sourceUri, "image");
        }
        if (uri == null) {
            return uris;
        }
        return new Uri[]{sourceUri, uri};
    }

    /**
     * return 1 when the process is in the background or cannot be found.
     * return 0 otherwise.
     */
    public static int getProcessState(Context context) {
        if (context == null) {
            return FAILURE_VALUE;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return FAILURE_VALUE;
        }
        // An empty or null process list is treated like a missing process.
        List<ActivityManager.RunningAppProcessInfo> procInfoLst = am.getRunningAppProcesses();
        if (procInfoLst == null || procInfoLst.size() == 0) {
            return FAILURE_VALUE;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo item: procInfoLst) {
            // The process is matched by name against the package name. Only IMPORTANCE_BACKGROUND
            // maps to failure, and any other importance value returns success.
            if (item.processName.equals(pkg)) {
                return item.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        ? FAILURE_VALUE : SUCCESS_VALUE;
            }
        }
        return FAILURE_VALUE;
    }

    /**
     * -1 means either that the key is absent or that its value cannot be read as an int, so
     * callers cannot tell the two apart.
     */
    public static int getResultCode(JSONObject result) {
        int code = -1;
        if (result != null && result.has("resultCode")) {
            try {
                code = result.getInt("resultCode");
            } catch (JSONException e) {
                code = -1;
            }
        }
        return code;
    }

    /**
     * Scales both sides by the square root of extent / pixels so the area comes close to extent,
     * while keeping the aspect ratio. Truncation to int can leave the area slightly below extent.
     */
    public static Bitmap getScaledBitmapByPixels(BitmapFrame frame, int extent) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: frame or bitmap or options is null");
            return null;
        }
        BitmapFactory.Options options = frame.getOptions();
        // The product is taken from the options, not from the bitmap, so the options must match
        // the bitmap's real size.
        int pixels = options.outHeight * options.outWidth;

        if (pixels == 0) {
            WXLogUtils.e("ResultHandler: pixel is zero");
            return null;
        }
        // A ratio of 0.0 means "no scaling" and is caught by the check below. Example: for extent
        // 6,000,000 and a 4000x3000 image, the side ratio is about 0.707 and the output is 2828x2121.
        double scaleRatio = pixels > extent ? Math.sqrt((double) extent * 1.0 / pixels) : 0.0;

        // 未达到目标分辨率范围，不缩放，直接返回
        if (Math.abs(scaleRatio - 0.0) < EPSILON) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(), (int) (options.outWidth * scaleRatio),
                (int) (options.outHeight * scaleRatio), true);
    }

    /**
     * Takes the smaller of two ratios. One fits the longer side within maxLength and the other
     * fits the shorter side within minLength. Example: a 4000x3000 frame with maxLength 1000 and
     * minLength 1500 gives 0.25 and 0.5, so the result is 1000x750.
     */
    public static Bitmap getScaledBitmapByLength(BitmapFrame frame, int maxLength, int minLength) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: frame or bitmap or options is null");
            return null;
        }
        BitmapFactory.Options options = frame.getOptions();


        int maxSideLength = options.outHeight > options.outWidth
                ? options.outHeight : options.outWidth;
        int minSideLength = options.outHeight > options.outWidth
                ? options.outWidth : options.outHeight;
        if (maxSideLength == 0 || minSideLength == 0) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: maxLength or minLength is zero");
            return null;
        }

        double maxScaleRatio = 1.0;
        if (maxSideLength > maxLength) {
            maxScaleRatio = (double) maxLength * 1.0 / maxSideLength;
        }

        double minScaleRatio = 1.0;
        if (minSideLength > minLength) {
            minScaleRatio = (double) minLength * 1.0 / minSideLength;
        }
        // When neither limit is exceeded the ratio stays 1.0, which passes the zero check, so
        // createScaledBitmap is still called at the original size.
        double scaleRatio = maxScaleRatio < minScaleRatio ? maxScaleRatio : minScaleRatio;
        // This branch is reached only if a limit argument is 0 or the ratio rounds down to within
        // EPSILON of zero.
        if (Math.abs(scaleRatio - 0.0) < EPSILON) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(), (int) (options.outWidth * scaleRatio),
                (int) (options.outHeight * scaleRatio), true);
    }

    /**
     * Returns an empty string for a missing key or a null value. A non-string value is returned in
     * fastjson's string form.
     */
    public static String getStringParam(com.alibaba.fastjson.JSONObject params, String key) {
        if (!hasParam(params, key)) {
            return "";
        }
        try {
            return params.getString(key);
        } catch (com.alibaba.fastjson.JSONException e) {
            WXLogUtils.e("ResultHandler: getStringParam: " + e.getMessage());
            return "";
        }
    }

    /**
     * org.json's getString throws for a missing key, so an absent key is logged here and returns
     * an empty string.
     */
    public static String getStringValue(JSONObject param, String key) {
        if (param == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return param.getString(key);
        } catch (JSONException e) {
            WXLogUtils.e("ResultHandler: getStringValue: " + e.getMessage());
            return "";
        }
    }

    /**
     * Builds a failure payload from the message and code and hands it to the JavaScript callback.
     * A null callback drops the result silently.
     */
    public static void invokeFailure(JSCallback callback, String errMsg, int errCode) {
        if (callback == null) {
            return;
        }
        Result.Payload result = Result.builder().fail(errMsg, errCode);
        callback.invoke(result);
    }

    /**
     * The data object is wrapped in a success payload. With a null callback, nothing is sent.
     */
    public static void invokeSuccess(JSCallback callback, Object data) {
        if (callback == null) {
            return;
        }
        Result.Payload result = Result.builder().success(data);
        callback.invoke(result);
    }

    /**
     * Treats 0 as success, the same value that getProcessState returns for a foreground process.
     */
    public static boolean isSuccessCode(int code) {
        return code == 0;
    }

    /**
     * Moves the value stored under oldKey to newKey, overwriting any existing newKey entry. A
     * missing oldKey or an empty key name leaves params unchanged.
     */
    public static void renameParam(com.alibaba.fastjson.JSONObject params, String oldKey, String newKey) {
        if (params == null
                || TextUtils.isEmpty(newKey)
                || TextUtils.isEmpty(oldKey)
                || !params.containsKey(oldKey)) {
            return;
        }
        Object obj = params.get(oldKey);
        // Removing before putting means a call where oldKey equals newKey leaves the entry in
        // place instead of deleting it.
        params.remove(oldKey);
        params.put(newKey, obj);
    }
}
