/*
 * Helpers for preparing shared content: key and code constants for share requests, bitmap sizing
 * and compression, a network check, a PNG path test and a signature conversion. Image size is
 * judged by an estimate of 4 bytes per pixel, compared against a limit of 524,288 when platform is
 * "wx" (in any case) and 783,360 otherwise. A file is first decoded with a power-of-two sample
 * size from calcInSampleSize; scaleBitmapIfNeeded can then shrink an in-memory bitmap to fit, and
 * bitmapToBytes compresses the result. The class holds no state and cannot be instantiated.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *share utils
 */
public class ShareUtils {
    /**
     * Key names for share request and result fields.
     */
    public static final String APP_ID_KEY = "__app_id__";
    public static final String FAST_APP_PACKAGE_NAME_KEY = "__fast_app_package_name__";
    public static final String INSTANCE_ID_KEY = "__instance_id__";
    public static final String CALLBACK_ID_KEY = "__callback_id__";
    public static final String RET_CODE_KEY = "__ret_code__";
    public static final String ERR_CODE_KEY = "__err_code__";
    public static final String ERR_STR_KEY = "__err_str";
    public static final String SHARE_TYPE_KEY = "shareType";
    public static final String TITLE_KEY = "title";
    public static final String SUMMARY_KEY = "summary";
    public static final String TARGET_URL_KEY = "targetUrl";
    public static final String IMAGE_PATH_KEY = "imagePath";
    public static final String MEDIA_URL_KEY = "mediaUrl";
    public static final String PLATFORMS_KEY = "platforms";
    public static final String PLATFORM_KEY = "platform";
    public static final String SHARE_TYPE_EXTRA_KEY = "__share_type__";
    public static final String SHARE_TITLE_KEY = "__share_title__";
    public static final String SHARE_SUMMARY_KEY = "__share_summary__";
    public static final String SHARE_PLATFORM_KEY = "__share_platform__";
    public static final String SHARE_TARGET_URL_KEY = "__share_target_url__";
    public static final String SHARE_MEDIA_URL_KEY = "__share_media_url__";
    public static final String SHARE_IMAGE_TRANSFORM_PATH_KEY = "__share_image_transform_path__";
    public static final String SHARE_IMAGE_BASE_PATH_KEY = "__share_image_base_path__";
    public static final String USER_REJECT_KEY = "__user_reject__";
    public static final String LISTS_KEY = "lists";
    public static final String PARAM_KEY = "param";
    public static final String PLATFORM_WEIXIN = "WEIXIN";
    public static final String PLATFORM_WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    public static final String PLATFORM_SYSTEM = "SYSTEM";
    public static final String SCHEME_HTTP = "http";
    public static final String EMPTY_STRING = "";
    /**
     * Result codes for a share attempt.
     */
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;
    /**
     * Share content types; the negative values mark an invalid type or a type not yet set.
     */
    public static final int SHARE_TYPE_INVALID = -1;
    public static final int SHARE_TYPE_UNDEFINED = -100;
    public static final int SHARE_TYPE_TEXT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_LINK = 2;
    public static final int SHARE_TYPE_MUSIC = 3;
    public static final int SHARE_TYPE_VIDEO = 4;

    private static final String TAG = "ShareConstant";

    /**
     * 微信分享时的上限，512K
     */
    private static final double MAX_PIXELS_WX = 512 * 1024;

    /**
     * 默认上限，765K
     */
    private static final double MAX_PIXELS_DEFAULT = 765 * 1024;

    private ShareUtils() {

    }

    /**
     * Estimate assumes ARGB_8888 at 4 bytes per pixel; a null bitmap counts as 0.
     */
    private static long getBitmapByteCount(Bitmap bitmap) {
        // 计算图片占用内存大小
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth() * bitmap.getHeight() * 4L;
    }

    /**
     * 将bitmap压缩为字节数组
     *
     * @param bitmap bitmap
     * @param isPngScene 场景
     * @return byte[], or null on failure
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isPngScene) {
        ByteArrayOutputStream baos = null;
        if (bitmap == null) {
            return null;
        }
        try {
            baos = new ByteArrayOutputStream();
            // Quality 85 applies to JPEG; PNG is lossless and ignores the quality value.
            if (isPngScene) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            FastLogUtils.e("get bitmap bytes failed");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    FastLogUtils.e("close io failed");
                }
            }
        }
        // Reached only after a compression exception; the stream is closed in the finally block
        // either way.
        return null;
    }

    /*
     * 计算解码时的采样率
     */
    private static int calcInSampleSize(String path, String platform) {
        // An empty path means no downsampling.
        if (TextUtils.isEmpty(path)) {
            return 1;
        }

        int scale = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        // A width or height of 0 means the file could not be read as an image, so sampling stays
        // at 1.
        if (opts.outWidth == 0 || opts.outHeight == 0) {
            return scale;
        }

        double maxPixels;
        if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("wx")) {
            maxPixels = MAX_PIXELS_WX;
        } else {
            maxPixels = MAX_PIXELS_DEFAULT;
        }
        // Doubles scale until the estimated bytes divided by scale squared fit the limit. Example:
        // a 2000x1500 image is 12,000,000 bytes, which gives scale 8 under 524,288 (12,000,000/16
        // is still 750,000) and scale 4 under 783,360.
        while (maxPixels < (double) (opts.outHeight * opts.outWidth * 4L)
            / (scale * scale)) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * 调整Bitmap大小： 如果bitmap大小 大于maxPixels，进行等比例缩放
     */
    public static Bitmap scaleBitmapIfNeeded(Bitmap srcBitmap, String platform) {
        // Returns null for a null or recycled bitmap, the input unchanged when its estimate fits
        // the limit, and otherwise a new scaled copy.
        if (srcBitmap == null) {
            return null;
        }
        if (srcBitmap.isRecycled()) {
            return null;
        }
        double maxPixels;
        if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("wx")) {
            maxPixels = ShareUtils.MAX_PIXELS_WX;
        } else {
            maxPixels = ShareUtils.MAX_PIXELS_DEFAULT;
        }
        double byteCount = getBitmapByteCount(srcBitmap);
        if (byteCount > maxPixels) {
            // Both sides are divided by the square root of the size ratio, so the area, and with
            // it the byte estimate, shrinks by the full ratio. Example: 1000x1000 is 4,000,000
            // bytes; against 524,288 the ratio is about 7.63 and its root about 2.76, giving about
            // 362x362, or 524,176 bytes.
            double scaleSize = byteCount / maxPixels;
            double sqrtValue = Math.sqrt(scaleSize);
            srcBitmap = scaleBitmap(srcBitmap, srcBitmap.getWidth() / sqrtValue, srcBitmap.getHeight() / sqrtValue);
        }
        return srcBitmap;
    }

    /**
     * getSuitableBmp.
     */
    public static Bitmap decodeSuitableBitmap(String path, String platform) {
        // Full decode using the precomputed sample size; returns null if the file cannot be
        // decoded or memory runs out.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Reads the file's bounds once before the real decode.
        opts.inSampleSize = calcInSampleSize(path, platform);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            FastLogUtils.e(TAG, "getSuitableBmp decodeFile OutOfMemoryError");
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(Bitmap srcBitmap, double newWidth, double newHeight) {
        if (srcBitmap == null) {
            return null;
        }

        if (srcBitmap.isRecycled()) {
            return null;
        }

        // A non-positive target size gives null.
        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        float origW = srcBitmap.getWidth();
        float origH = srcBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Per-axis factor is target over original; createBitmap applies it to the whole source
        // with filtering enabled.
        matrix.postScale((float) newWidth / origW, (float) newHeight / origH);
        return Bitmap.createBitmap(srcBitmap,
            0,
            0,
            (int) origW,
            (int) origH,
            matrix,
            true);
    }

    /**
     * 打印emui版本号
     *
     * @return always false
     */
    public static boolean logEmuiVersion() {
        // Logs only whether the device is at least EMUI 9; the return value carries no result.
        FastLogUtils.i(TAG, " EmUIVersion code ： " + EmuiSupportUtil.getInstance().isAtLeastEmui9());
        return false;
    }

    /**
     * validate network availability.
     *
     * @param context context
     * @return true if success
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        boolean isNetConnected = false;
        // No ConnectivityManager or no active network yields false; otherwise the active network's
        // availability is returned.
        ConnectivityManager connectivityManager = CommonUtils.castTo(context.getSystemService(Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class, true);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isNetConnected = networkInfo.isAvailable();
            } else {
                FastLogUtils.i(TAG, "Network NotAvailable");
            }
        }

        return isNetConnected;
    }

    public static boolean isPngPath(String mImagePath) {
        // Only ".png" and ".PNG" match, so ".Png" is not detected, and the extension can appear
        // anywhere in the path, not only at the end.
        return !TextUtils.isEmpty(mImagePath) && (mImagePath.contains(".png") || mImagePath.contains(".PNG"));
    }

    //将Base64格式的签名转换为HEX字符串
    public static String transformSignature(String base64Signature) {
        // Null input returns null; malformed Base64 is caught and also returns null.
        if (base64Signature == null) {
            FastLogUtils.w(TAG, "transformSignature signature is null");
            return null;
        }

        String JavaHEXSignature = null;
        try {
            byte[] signatureBytes = Base64.decode(base64Signature, Base64.DEFAULT);
            Signature signature = new Signature(signatureBytes);
            // toCharsString renders the signature bytes as a hexadecimal string.
            JavaHEXSignature = signature.toCharsString();
        } catch (Exception e) {
            FastLogUtils.w(TAG, "transformSignature Failed:" + e.getLocalizedMessage());
        }
        return JavaHEXSignature;
    }
}
