/*
 * Static helpers around AI capability calls: they read typed parameters from fastjson input
 * objects, read and write org.json result objects, send results or result codes back through a JS
 * callback via the Result singleton, resize bitmaps taken from an ImageFrame, and create output
 * image URIs and files. Three JSON libraries are mixed: fastjson for incoming parameters and key
 * renaming, org.json for result codes and values, and Gson for DocCoordinates.
 * compressBitmapToFile needs a file that already exists, which createOutFile supplies. Most
 * failures are logged and turned into null, "", false, -1 or an empty array rather than thrown.
 */
package com.huawei.hbs2.appframe.ai;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.fastapp.app.AppRegistry;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultHandler {
    private static final String TAG = "ResultHandler";

    /**
     * Limit used by getCurrentAppName; longer names keep only their first 100 characters.
     */
    private static final int MAX_TEXT_LENGTH = 100;

    /**
     * Returned by getForegroundState when the state cannot be read or the process is in the
     * background.
     */
    private static final int STATE_DEFAULT = 1;

    /**
     * Returned by getForegroundState for a non-background process, and by getCurrentAppStatus when
     * no app is current.
     */
    private static final int STATE_FOREGROUND = 0;

    /**
     * Tolerance for treating a scale ratio as zero, in which case the bitmap helpers return the
     * original bitmap.
     */
    private static final double EPSILON = 1e-6;

    /**
     * createImageUris tries the mass prefix first and falls back to the cache prefix when the
     * instance cannot rewrite the mass URI.
     */
    private static final String MASS_PATH_PREFIX = "internal://mass/eai/";
    private static final String CACHE_PATH_PREFIX = "internal://cache/eai/";

    /**
     * Does nothing when the callback is null, so an optional callback can be passed without
     * checks.
     */
    public static void sendResult(JSCallback jsCallback, Object result) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.getInstance().create(result));
        }
    }

    /**
     * Returns "" both when the key is absent or null and when fastjson cannot convert the value,
     * so callers cannot tell these cases apart.
     */
    public static String getStringParam(JSONObject input, String key) {
        if (!checkInputParam(input, key)) {
            return "";
        }
        try {
            return input.getString(key);
        } catch (com.alibaba.fastjson.JSONException e) {
            WXLogUtils.e("ResultHandler: getStringParam: " + e.getMessage());
            return "";
        }
    }

    /**
     * True only for a non-null Number value; a numeric string such as "5" gives false.
     */
    public static boolean hasNumberParam(JSONObject input, String key) {
        return checkInputParam(input, key) && input.get(key) instanceof Number;
    }

    public static boolean hasStringParam(JSONObject input, String key) {
        return checkInputParam(input, key) && input.get(key) instanceof String;
    }

    /**
     * Checks for fastjson's JSONObject type specifically; a value of another Map type gives false.
     */
    public static boolean hasJsonObjectParam(JSONObject input, String key) {
        if (!checkInputParam(input, key)) {
            return false;
        }
        return input.get(key) instanceof JSONObject;
    }
    public static void sendResultCode(JSCallback jsCallback, String key, int resultCode) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.getInstance().createWithCode(key, resultCode));
        }
    }

    /**
     * Gives -1 for a null object, a missing resultCode, or a value org.json cannot read as an int,
     * so none of these counts as success in isSuccess.
     */
    public static int getResultCode(org.json.JSONObject result) {
        int resultCode = -1;
        if (result != null && result.has("resultCode")) {
            try {
                resultCode = result.getInt("resultCode");
            } catch (org.json.JSONException e) {
                return -1;
            }
        }
        return resultCode;
    }

    /**
     * Only 0 counts as success.
     */
    public static boolean isSuccess(int resultCode) {
        return resultCode == 0;
    }

    /**
     * Caps the long edge at width and the short edge at height, whatever the orientation, and
     * keeps the aspect ratio by using the smaller of the two ratios. Example: outWidth 4000,
     * outHeight 3000, width 1920, height 1080 give ratios 0.48 and 0.36, so the result is
     * 1440x1080.
     */
    public static Bitmap getScaledBitmap(ImageFrame frame, int width, int height) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: frame or bitmap or options is null");
            return null;
        }
        BitmapFactory.Options options = frame.getOptions();
        // Sizes come from the decode options, not from the bitmap, so the options must describe
        // the same image.
        int longEdge = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
        int shortEdge = options.outHeight > options.outWidth ? options.outWidth : options.outHeight;
        if (longEdge == 0 || shortEdge == 0) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: maxLength or minLength is zero");
            return null;
        }
        int targetLongEdge = longEdge > width ? width : longEdge;
        int targetShortEdge = shortEdge > height ? height : shortEdge;
        double longEdgeRatio = targetLongEdge * 1.0 / longEdge;
        double shortEdgeRatio = targetShortEdge * 1.0 / shortEdge;
        double ratio = longEdgeRatio < shortEdgeRatio ? longEdgeRatio : shortEdgeRatio;
        // The ratio is near zero only when width or height is zero; a ratio of exactly 1 still
        // creates a new bitmap of the same size.
        if (Math.abs(ratio - 0) < EPSILON) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(),
                (int)(options.outWidth * ratio), (int)(options.outHeight * ratio), true);
    }

    /**
     * Stretches to exactly width x height without keeping the aspect ratio; the original is
     * returned only when the options already report those sizes.
     */
    public static Bitmap getDesBitmap(ImageFrame frame, int width, int height) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getDesBitmap: frame or bitmap or options is null");
            return null;
        }
        if (frame.getOptions().outWidth == width && frame.getOptions().outHeight == height) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(), width, height, true);
    }

    /**
     * Keeps the aspect ratio and brings the pixel count to about maxPixel by scaling both sides by
     * sqrt(maxPixel / pixel). Example: 4000x3000 is 12,000,000 pixels, and with maxPixel 3,000,000
     * the ratio is 0.5, giving 2000x1500.
     */
    public static Bitmap getPixelScaledBitmap(ImageFrame frame, int maxPixel) {
        if (frame == null || frame.getBitmap() == null || frame.getOptions() == null) {
            WXLogUtils.e("ResultHandler: getScaledBitmap: frame or bitmap or options is null");
            return null;
        }
        BitmapFactory.Options options = frame.getOptions();
        int pixel = options.outHeight * options.outWidth;
        if (pixel == 0) {
            WXLogUtils.e("ResultHandler: pixel is zero");
            return null;
        }
        double ratio = 0.;
        // Images at or under maxPixel keep ratio 0 and are returned unscaled.
        if (pixel > maxPixel) {
            ratio = Math.sqrt(maxPixel * 1.0 / pixel);
        }
        // A zero ratio means no scaling is needed
        if (Math.abs(ratio - 0) < EPSILON) {
            return frame.getBitmap();
        }
        return Bitmap.createScaledBitmap(frame.getBitmap(),
                (int)(options.outWidth * ratio), (int)(options.outHeight * ratio), true);
    }

    /**
     * Returns silently on a null object or an empty key; in org.json, putting a null value removes
     * the key.
     */
    public static void putResultValue(org.json.JSONObject result, String key, Object value) {
        if (result == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            result.put(key, value);
        } catch (org.json.JSONException e) {
            WXLogUtils.e("ResultHandler: assemblerResult: " + e.getMessage());
        }
    }

    /**
     * Returns "" for a missing key, because org.json getString throws in that case.
     */
    public static String getStringValue(org.json.JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return json.getString(key);
        } catch (org.json.JSONException e) {
            WXLogUtils.e("ResultHandler: getStringValue: " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns null for empty or malformed input; a new Gson is built on each call.
     */
    public static DocCoordinates parseDocCoordinates(String coordinateListString) {
        if (TextUtils.isEmpty(coordinateListString)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(coordinateListString, DocCoordinates.class);
        } catch (JsonSyntaxException e) {
            WXLogUtils.e("ResultHandler: get doc coordinates exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Moves the value to the new key and overwrites any value already stored there; nothing
     * changes when oldKey is absent.
     */
    public static void renameKey(JSONObject result, String oldKey, String key) {
        if (result == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(oldKey) || !result.containsKey(oldKey)) {
            return;
        }
        Object value = result.get(oldKey);
        result.remove(oldKey);
        result.put(key, value);
    }

    /**
     * Returns the current app's name, cut to MAX_TEXT_LENGTH (100) characters. It is ""
     * when there is no current app or no name.
     */
    public static String getCurrentAppName() {
        FastAppInfo currentApp = AppRegistry.getInstance().getCurrentApp();
        String name = "";
        if (currentApp != null) {
            if (!TextUtils.isEmpty(currentApp.getAppName())) {
                name = currentApp.getAppName();
            }
            if (name.length() > MAX_TEXT_LENGTH) {
                name = name.substring(0, MAX_TEXT_LENGTH);
            }
        }
        return name;
    }

    /**
     * Returns the current app's priority, or STATE_FOREGROUND (0) when no app is registered as
     * current.
     */
    public static int getCurrentAppStatus() {
        FastAppInfo currentApp = AppRegistry.getInstance().getCurrentApp();
        return currentApp != null ? currentApp.getPriority() : STATE_FOREGROUND;
    }

    /**
     * The name is imageType, a timestamp to the second and ".png", so two calls with the same type
     * in the same second give the same name. Returns {internal URI, rewritten URI}, or an empty
     * array when the instance is null or neither prefix can be rewritten.
     */
    public static Uri[] createImageUris(WXSDKInstance instance, String imageType) {
        if (instance == null) {
            return new Uri[0];
        }
        String imageName = imageType + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis())) + ".png";
        Uri oriUri = Uri.parse(MASS_PATH_PREFIX + imageName);
        Uri uri = instance.rewriteUri(oriUri, "image");
        if (uri == null) {
            WXLogUtils.w("ResultHandler: mass path is unavailable");
            // Both array entries must use the same prefix, so the unrewritten URI is replaced
            // together with the rewritten one.
            oriUri = Uri.parse(CACHE_PATH_PREFIX + imageName);
            uri = instance.rewriteUri(oriUri, "image");
        }
        if (uri == null) {
            return new Uri[0];
        }
        Uri[] uris = new Uri[2];
        uris[0] = oriUri;
        uris[1] = uri;
        return uris;
    }

    /**
     * Creates any missing parent directories and then a new empty file. Returns null if the file
     * already exists or any step fails, so a non-null result is always a file this call created.
     */
    public static File createOutFile(String outPath) {
        File outFile = new File(outPath);
        File dir = outFile.getParentFile();
        if (!dir.exists() || !dir.isDirectory()) {
            try {
                if (!dir.mkdirs()) {
                    WXLogUtils.e("ResultHandler: can't create out dir");
                    return null;
                }
            } catch (SecurityException e) {
                WXLogUtils.e("ResultHandler: mkdirs exception: " + e.getMessage());
                return null;
            }
        }
        try {
            return (outFile.exists() || !outFile.createNewFile()) ? null : outFile;
        } catch (IOException e) {
            WXLogUtils.e("ResultHandler: createOutBitmapFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * Needs an existing file, such as one from createOutFile. The bitmap is recycled in the
     * finally block whether the write succeeds or fails, so callers must not use it afterwards.
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, File outFile) {
        if (bitmap == null || outFile == null || !outFile.exists()) {
            return false;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(outFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            return true;
        } catch (FileNotFoundException e) {
            WXLogUtils.e("ResultHandler: compressBitmap: file not found");
            return false;
        } catch (SecurityException e) {
            WXLogUtils.e("ResultHandler: compressBitmap: " + e.getMessage());
            return false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    WXLogUtils.e("ResultHandler: compressBitmap.finally: " + e.getMessage());
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * Looks for this package's process among the running processes and returns 0 unless its
     * importance is IMPORTANCE_BACKGROUND. Returns 1 whenever the service, the list or a matching
     * entry is unavailable.
     */
    public static int getForegroundState(Context context) {
        if (context == null) {
            return STATE_DEFAULT;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return STATE_DEFAULT;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.size() == 0) {
            return STATE_DEFAULT;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        ? STATE_DEFAULT : STATE_FOREGROUND;
            }
        }
        return STATE_DEFAULT;
    }

    /**
     * True when input is non-null and the key maps to a non-null value; the four parameter helpers
     * above rely on it.
     */
    public static boolean checkInputParam(JSONObject input, String key) {
        if (input == null) {
            return false;
        }
        try {
            return input.get(key) != null;
        } catch (com.alibaba.fastjson.JSONException e) {
            WXLogUtils.e("ResultHandler: checkInputParam: " + e.getMessage());
            return false;
        }
    }
}
