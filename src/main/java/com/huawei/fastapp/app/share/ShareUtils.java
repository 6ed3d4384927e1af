package com.huawei.fastapp.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * share common tools
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    private static final String SHARE_FROM_PARAM = "shareFrom";

    private static final String SHARE_TO_PARAM = "shareTo";

    /**
     * Re-encodes until the output fits in maxImageSize KB, so 32 allows at most 32768 bytes. The
     * input bitmap is always recycled, so callers must not draw or reuse it afterwards.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxImageSize, boolean isHasAlpha) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FastLogUtils.i(TAG, "IconBitmap compress!");
        int option = 100;
        // The first attempt uses the requested format at full quality, and each later pass lowers
        // quality by 2.
        bitmap.compress(isHasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, option, baos);
        Matrix matrix = new Matrix();
        while (baos.toByteArray().length > maxImageSize * 1024) {
            baos.reset();
            option -= 2;
            // Quality runs 98, 96 and so on down to 2, so there are at most 49 retries. When it
            // reaches 0 the stream has just been reset, so an empty array is returned.
            if (option <= 0) {
                break;
            }
            // PNG is lossless and ignores the quality value, so the alpha path shrinks the pixel
            // size instead.
            if (isHasAlpha) {
                compressScaledPng(bitmap, option, baos, matrix);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            }
        }
        bitmap.recycle();
        byte[] bmpBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "weixin share bitmap output close error:");
        }
        return bmpBytes;
    }

    private static void compressScaledPng(Bitmap bitmap, int option, ByteArrayOutputStream baos, Matrix matrix) {
        // Each pass scales the original bitmap, not the previous result. Option 90 gives 0.9 of
        // each side, about 81% of the pixels. setScale replaces the matrix, so the shared matrix
        // carries nothing over between passes.
        float divideIntFloat = FloatMathUtils.divideIntFloat(option, 100f);
        matrix.setScale(divideIntFloat, divideIntFloat);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    }

    /**
     * Cut off the big image and scale processing
     *
     * @param image Image to be compressed
     * @return Compressed image
     */
    public static Bitmap cutBigPictureBitmap(Bitmap image) {
        if (image == null) {
            return null;
        }
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // Keeps a band that starts 11% down and is 75% of the width tall, capped so it never
            // passes the bottom edge. A 1000x2000 image gives startY 220 and height 970. A
            // 1000x800 image gives startY 88 and a height capped at 712.
            int startY = (int) (height * 0.11);
            int endY = (int) (width * 0.75 + startY);
            if (endY > height - startY) {
                endY = height - startY;
            }
            FastLogUtils.d(TAG, "startY:" + String.valueOf(startY) + "   endY:" + String.valueOf(endY) + "   width:"
                    + String.valueOf(width) + "   getHeight:" + String.valueOf(height));
            // endY is used as the band height, not as an end row.
            return Bitmap.createBitmap(image, 0, startY, image.getWidth(), endY);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "cutShareBigPictureBitmap throw ");
            return null;
        }
    }

    /**
     * Intercept the string length
     *
     * @param content string
     * @param length  cut length
     * @return final string
     */
    public static String cutStringIfNeeded(String content, int length) {
        if (content == null) {
            return null;
        }
        // A negative length makes substring throw, and the text is then returned unchanged.
        if (content.length() > length) {
            try {
                content = content.substring(0, length);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "cutStringIfNeeded throw");
            }
        }
        return content;
    }

    /**
     * thumb data
     *
     * @param context    the content
     * @param bitmap     bitmap
     * @param iconBmpRes icon bitmap id
     * @param size       size
     * @param isHasAlpha has alpha
     * @return byte[] bitmap byte[]
     */
    public static byte[] getShareIconBytes(Context context, Bitmap bitmap, @DrawableRes int iconBmpRes, int size,
                                           boolean isHasAlpha) {
        byte[] bitmapBytes = null;
        if (bitmap != null) {
            try {
                // Compressing a recycled bitmap throws IllegalStateException. That case and an
                // empty result both fall through to the resource icon.
                bitmapBytes = compressBitmap(bitmap, size, isHasAlpha);
            } catch (IllegalStateException e) {
                FastLogUtils.e(TAG, "bmpToByteArray error: ");
            }
        }
        if (bitmapBytes == null || bitmapBytes.length == 0) {
            // A resource id of 0 means none was given, so the launcher icon is used.
            if (iconBmpRes == 0) {
                iconBmpRes = R.drawable.ic_fastapp_launcher;
            }
            Bitmap shareBitmap = BitmapFactory.decodeResource(context.getResources(), iconBmpRes);
            if (shareBitmap != null) {
                // The fallback icon is always compressed as PNG, whatever isHasAlpha says. The
                // result stays null if the resource cannot be decoded.
                bitmapBytes = compressBitmap(shareBitmap, size, true);
            }
        }
        return bitmapBytes;
    }

    /**
     * get share source query string
     *
     * @param context   context
     * @param subSource subsource value
     * @return final query string
     */
    public static String buildShareQueryString(Context context, String subSource) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(subSource)) {
            return "";
        }
        String locale = DeviceUtils.getLocaleString(context);
        StringBuilder appBuilder = new StringBuilder();
        // For subSource "abc" this yields "?locale=<locale>&source=appshare&subsource=abc", with
        // subSource appended as given.
        appBuilder.append(Separators.QUESTION_MARK).append("locale").append(Separators.EQUALS).append(locale)
                .append(Separators.AMPERSAND).append("source").append(Separators.EQUALS).append("appshare")
                .append(Separators.AMPERSAND).append("subsource").append(Separators.EQUALS).append(subSource);
        return appBuilder.toString();
    }

    /**
     * add track tag for share url
     *
     * @param url         share url
     * @param channelName share channel name
     * @return url which have track tag
     */
    public static String appendShareTrackingParams(String url, String channelName) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.i(TAG, "can not find any url.");
            return "";
        }
        String result = ShareUtils.encodeShareUrl(url);
        StringBuilder builder = new StringBuilder(result);
        if (result.contains(Separators.QUESTION_MARK)) {
            builder.append(Separators.AMPERSAND);
        } else {
            builder.append(Separators.QUESTION_MARK);
        }
        return builder.append(SHARE_TO_PARAM).append(Separators.EQUALS).append(channelName)
                .append(Separators.AMPERSAND)
                .append(SHARE_FROM_PARAM).append(Separators.EQUALS).append("fastappcenter").toString();
    }

    /**
     * add track tag for share url
     *
     * @param url         share url
     * @param channelName share channel name
     * @return url which have track tag
     */
    public static String addShareToParam(String url, String channelName) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.i(TAG, "can not find any url.");
            return "";
        }
        String result = ShareUtils.encodeShareUrl(url);
        StringBuilder builder = new StringBuilder(result);
        if (result.contains(Separators.QUESTION_MARK)) {
            builder.append(Separators.AMPERSAND);
        } else {
            builder.append(Separators.QUESTION_MARK);
        }
        return builder.append(SHARE_TO_PARAM).append(Separators.EQUALS).append(channelName).toString();
    }

    /**
     * find first image url
     *
     * @param imageList image list
     * @return first image url
     */
    public static String findFirstImageUrl(List<String> imageList) {
        if (imageList == null || imageList.size() == 0) {
            return null;
        }
        // Returns the first entry with an image suffix, in list order. Returns null when none
        // match.
        for (int i = 0; i < imageList.size(); i++) {
            if (ShareUtils.isImageFile(imageList.get(i))) {
                return imageList.get(i);
            }
        }
        return null;
    }

    /**
     * encode share url character by character: every character that is not a digit, a Latin letter
     * or one of ":", "/", "?", "=" and "&" is percent-encoded twice
     *
     * @param origin origin url
     * @return encoded url
     */
    public static String encodeShareUrl(String origin) {
        if (origin == null) {
            return null;
        }
        StringBuilder encoderUrlBuild = new StringBuilder();
        int length = origin.length();
        for (int i = 0; i < length; i++) {
            String charactorEncoder = String.valueOf(origin.charAt(i));
            // Character.isDigit also accepts non-ASCII digits, which are kept raw. Letters are
            // kept only in the ASCII range.
            boolean isNotEncoder = Character.isDigit(origin.charAt(i))
                    || isAlphabetic(charactorEncoder)
                    || Separators.COLON.equals(charactorEncoder)
                    || Separators.SLASH.equals(charactorEncoder)
                    || Separators.QUESTION_MARK.equals(charactorEncoder)
                    || Separators.EQUALS.equals(charactorEncoder)
                    || Separators.AMPERSAND.equals(charactorEncoder);
            if (isNotEncoder) {
                encoderUrlBuild.append(charactorEncoder);
                continue;
            }
            try {
                // Encoding twice also encodes the "%" signs. "é" becomes "%C3%A9" and then
                // "%25C3%25A9", and a space becomes "+" and then "%2B". Characters that URLEncoder
                // leaves alone, such as ".", "-", "_" and "*", stay unchanged.
                charactorEncoder = URLEncoder.encode(charactorEncoder, Encodings.CHARSET_UTF8);
                charactorEncoder = URLEncoder.encode(charactorEncoder, Encodings.CHARSET_UTF8);
                encoderUrlBuild.append(charactorEncoder);
            } catch (UnsupportedEncodingException e) {
                encoderUrlBuild.append(charactorEncoder);
                FastLogUtils.w(TAG, "weibo share url encode error");
            }
        }
        return encoderUrlBuild.toString();
    }

    /**
     * is alphabetic
     *
     * @param content check content
     * @return true is alphabetic
     */
    private static boolean isAlphabetic(String content) {
        // Called with one character at a time, so this tests for a single ASCII letter.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        return pattern.matcher(content).matches();
    }

    /**
     * is image file by file extension
     *
     * @param imagePath image path
     * @return true if is image file
     */
    public static boolean isImageFile(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Matches a plain suffix with no dot check, so "photopng" counts while a mixed-case name
        // such as "a.Png" does not.
        String[] imageSuffix = {"bmp", "png", "jpg", "jpeg", "BMP", "PNG", "JPG", "JPEG"};
        for (String suffix : imageSuffix) {
            if (imagePath.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * is png file by file extension
     *
     * @param path check path
     * @return true is png file
     */
    public static boolean isPngPath(String path) {
        // Matches ".png" anywhere in the path, so "a.png.txt" also counts.
        return !TextUtils.isEmpty(path) && (path.contains(".png")
                || path.contains(".PNG"));
    }

    /**
     * encodings, for string split
     */
    public interface Encodings {
        /**
         * UTF-8
         */
        String CHARSET_UTF8 = "UTF-8";
    }

    /**
     * Separators for string split
     */
    public interface Separators {
        /**
         * Separator "-"
         */
        String DASH = "-";

        /**
         * Separator "|"
         */
        String PIPE = "|";

        /**
         * Separator "\\|"
         */
        String ESCAPED_PIPE = "\\|";

        /**
         * Separator "?"
         */
        String QUESTION_MARK = "?";

        /**
         * Separator "&"
         */
        String AMPERSAND = "&";

        /**
         * Separator "="
         */
        String EQUALS = "=";

        /**
         * Separator "%"
         */
        String PERCENT = "%";

        /**
         * Ideographic enumeration comma separator
         */
        String ENUMERATION_COMMA = "\u3001";

        /**
         * Separator ","
         */
        String COMMA = ",";

        /**
         * Separator ";"
         */
        String SEMICOLON = ";";

        /**
         * Separator ":"
         */
        String COLON = ":";

        /**
         * Separator "_"
         */
        String UNDERSCORE = "_";

        /**
         * Separator "/"
         */
        String SLASH = "/";

        /**
         * Separator "."
         */
        String DOT = ".";
    }
}
