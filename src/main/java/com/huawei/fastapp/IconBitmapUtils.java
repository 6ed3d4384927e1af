package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;

/**
 *
 * Bitmap rounding and base64 conversion utilities
 */
public class IconBitmapUtils {
    /**
     * icon corner style, small radius
     */
    public static final int CORNER_STYLE_SMALL = 101;

    /**
     * icon corner style, large radius
     */
    public static final int CORNER_STYLE_LARGE = 102;

    /**
     * log tag
     */
    private static final String tag = "BitmapUtils";

    /**
     * corner radius in dp for the small style
     */
    private static final float SMALL_CORNER_DEGREE = 8.0f;

    /**
     * corner radius in dp for the large style
     */
    private static final float LARGE_CORNER_DEGREE = 28.0f;

    /**
     * 带描边的圆角算法
     *
     * @param context context
     * @param original icon bitmap
     * @return round bitmap
     */
    public static Bitmap roundWithBorder(Context context, Bitmap original) {
        if (context == null) {
            return null;
        }

        if (original == null) {
            return null;
        }

        int bWidth = original.getWidth();
        if (bWidth == 0) {
            return null;
        }

        // This is the system icon size in px. A zero size falls back to the bitmap width, so the
        // scale below becomes 1.
        int dimension = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        if (dimension == 0) {
            dimension = bWidth;
        }

        // 28 dp to px, rounded to the nearest: density 3.0 gives 84.
        int cornerStandard = (int)(28 * context.getResources().getDisplayMetrics().density + 0.5);
        // Integer arithmetic truncates before the float conversion: 84 * 100 / 144 gives 58, not
        // 58.33.
        float radiusNew = cornerStandard * original.getWidth() / dimension;

        Bitmap roundWithBorder = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundWithBorder);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 描边
        Paint strokePaint = new Paint(); // 描边画笔
        int strokeColor = context.getResources().getColor(R.color.image_icon_border);
        strokePaint.setStyle(Paint.Style.STROKE); // 画边框
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(1); // 描边宽度
        RectF rectF = new RectF(0, 0, original.getWidth(), original.getHeight());
        // Insetting by 1 px keeps the 1 px stroke inside the bitmap's edges.
        rectF.inset(1, 1); // 缩放边框

        //  图片
        Paint paint = new Paint();
        // 图片边框、内容圆角化
        canvas.drawRoundRect(rectF, radiusNew, radiusNew, paint);// 图片边框圆角化
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 1, 1, paint); // 图片内容圆角化
        // The border is drawn last, without the xfermode, so it lies on top of the content.
        canvas.drawRoundRect(rectF, radiusNew, radiusNew, strokePaint); // 边框描边

        return roundWithBorder;
    }

    /**
     * 生成带角标的图片
     *
     * @param original bitmap
     * @param corner corner bitmap
     * @return composed bitmap
     */
    public static Bitmap composeBadge(Bitmap original, Bitmap corner) {
        if (original == null) {
            return null;
        }

        if (corner == null) {
            return null;
        }

        Bitmap bitmapWithCorner = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithCorner);
        Paint paint = new Paint();
        // 注意这个语句，防止放大缩小后，图片变模糊
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(original, 0, 0, paint);
        // Scales the badge to a quarter of the original on each axis.
        float xcale = (1.0f * original.getWidth() / 4) / corner.getWidth();
        float ycale = (1.0f * original.getHeight() / 4) / corner.getHeight();
        canvas.scale(xcale, ycale);
        // Coordinates are in the scaled space, so 3 badge widths lands at three quarters of the
        // original. For a 200 px original and a 40 px badge the scale is 1.25 and the badge covers
        // 150 to 200 px, the bottom-right quarter.
        canvas.drawBitmap(corner, 3 * corner.getWidth(), 3 * corner.getHeight(), paint);
        return bitmapWithCorner;
    }

    /**
     * 将Bitmap转变成base64 String
     *
     * @param context context
     * @param b bitmap
     * @return String
     */
    public static String bitmapToBase64(Context context, Bitmap b) {
        if (context == null) {
            return "";
        }

        if (b == null) {
            return "";
        }
        // Output is always square at icon_src_rpk_size, so non-square input is stretched.
        int dimension = (int) context.getResources().getDimension(R.dimen.icon_src_rpk_size);
        Bitmap bitmap = b;
        boolean needResize = (bitmap.getWidth() != dimension) || (bitmap.getHeight() != dimension);
        if (needResize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dimension, dimension, true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] appIconBytes = bos.toByteArray();
        // DEFAULT inserts line breaks into the encoded text.
        return Base64.encodeToString(appIconBytes, Base64.DEFAULT);
    }

    /**
     * Decodes an image file; null when the path is empty or the file is no image.
     */
    public static Bitmap decodeBitmap(Context context, String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeFile(filePath);
    }

    /**
     * 接收base 64位图片并转换成bitmap，进行圆角化
     *
     * @param context Context
     * @param base64 bitmapString
     * @return bitmap
     */
    public static Bitmap decodeRoundedIcon(Context context, String base64) {
        // -1 for size and radius selects the system icon size and the style's default radius.
        return roundBitmapWithCorner(context, base64ToBitmap(base64), -1, -1.0f, CORNER_STYLE_LARGE);
    }

    /**
     * decodeRoundedIconStyled
     *
     * @param context context
     * @param base64 bitmapString
     * @param style CORNER_STYLE_LARGE or CORNER_STYLE_SMALL
     * @return bitmap
     */
    public static Bitmap decodeRoundedIconStyled(Context context, String base64, int style) {
        return roundBitmapWithCorner(context, base64ToBitmap(base64), -1, -1.0f, style);
    }

    /**
     * decodeRoundedIconDegree
     *
     * @param context Context
     * @param base64 bitmapString
     * @param size 图标大小
     * @param radius 圆角半径
     * @return bitmap
     */
    public static Bitmap decodeRoundedIconDegree(Context context, String base64, int size, float radius) {
        // An explicit radius means the style is never consulted, so -1 is passed for it.
        return roundBitmapWithCorner(context, base64ToBitmap(base64), size, radius, -1);
    }

    /**
     * 接收base 64位图片并转换成base64位回传
     *
     * @param context Context
     * @param base64 bitmapString
     * @return base64 String
     */
    public static String base64ToBase64(Context context, String base64) {
        Bitmap be = base64ToBitmap(base64);
        return bitmapToBase64(context, be);
    }

    /**
     * 接收base 64位图片，生成圆角带角标的图像 并进行转换成base64位回传
     *
     * @param context context
     * @param base64 bitmapString
     * @return base64 String
     */
    public static String base64ToCornerBase64(Context context, String base64) {
        if (context == null) {
            return "";
        }

        // Bad or empty input yields "". A null from decoding, badging or rounding leads to "" from
        // bitmapToBase64.
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        Bitmap image = base64ToBitmap(base64);
        final Bitmap corner = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_corner);
        Bitmap bitmap = composeBadge(image, corner);
        // The badge is composed before rounding, so the rounded corners also clip the badge.
        bitmap = roundBitmapWithCorner(context, bitmap, -1, SMALL_CORNER_DEGREE, CORNER_STYLE_SMALL);
        return bitmapToBase64(context, bitmap);
    }

    /**
     * 图标圆角化，CORNER_STYLE_LARGE为大图标种方式的圆弧，CORNER_STYLE_SMALL为小图标中方式的圆弧
     *
     * @param context Context
     * @param bitmap bitmap to rounded
     * @param style CORNER_STYLE_LARGE or CORNER_STYLE_SMALL
     * @return round bitmap
     */
    public static Bitmap roundBitmapStyled(Context context, Bitmap bitmap, int style) {
        Bitmap roundBmp = roundBitmapWithCorner(context, bitmap, -1, -1.0f, style);
        return roundBmp;
    }

    /**
     * 图标圆角化，iconAndstyle为-1时，用预设值和大小
     *
     * @param context Context
     * @param bitmap bitmap to rounded
     * @param iconAndstyle icon size, -1 for the default icon size
     * @param cornerDegreeDp corner radius in dp, -1 for the style's default
     * @param style CORNER_STYLE_LARGE or CORNER_STYLE_SMALL
     * @return round bitmap
     */
    public static Bitmap roundBitmapWithCorner(Context context, Bitmap bitmap, int iconAndstyle,
            float cornerDegreeDp, int style) {
        if (context == null) {
            return null;
        }

        if (bitmap == null) {
            return null;
        }

        int bWidth = bitmap.getWidth();
        if (bWidth == 0) {
            return null;
        }

        // An explicit size is used as given. -1 selects the system icon size, and a zero system
        // size falls back to the bitmap width.
        int iconSize = (iconAndstyle != -1) ? iconAndstyle
                : ((int) context.getResources().getDimension(android.R.dimen.app_icon_size));
        if (iconAndstyle == -1 && iconSize == 0) {
            iconSize = bWidth;
        }
        float degreeDp;
        // Only an exact -1 selects the style default of 8 or 28 dp. Any other value, negative
        // included, is used as given.
        if (Float.compare(cornerDegreeDp, -1.0f) == 0) {
            if (style == CORNER_STYLE_SMALL) {
                degreeDp = SMALL_CORNER_DEGREE;
            } else {
                degreeDp = LARGE_CORNER_DEGREE;
            }
        } else {
            degreeDp = cornerDegreeDp;
        }
        int cornerStandard = (int) (degreeDp * context.getResources().getDisplayMetrics().density + 0.5);

        if (iconAndstyle != -1) {
            FastLogUtils.d(tag, "getRoundBitmapForAppIcon:,iconSize:" + iconAndstyle + ",cornerDegree:"
                    + degreeDp + ",standardIconSize:" + iconSize + ",cornerRadius:" + cornerStandard);
        }

        // Integer division truncates: 16 px (8 dp at density 2.0) * 96 / 144 gives 10, not 10.67.
        float radiusNew = cornerStandard * bWidth / iconSize;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The mask must be drawn before SRC_IN is set, or the bitmap would be drawn without being
        // clipped.
        canvas.drawRoundRect(rectF, radiusNew, radiusNew, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 接收base 64位图片并转换成bitmap，进行圆角化
     *
     * @param context Context
     * @param base64 bitmapString
     * @return bitmap
     */
    public static Bitmap decodeRoundedLargeIcon(Context context, String base64) {
        return roundBitmapStyled(context, base64ToBitmap(base64), CORNER_STYLE_LARGE);
    }

    /**
     * 将base64 String转变成bitmap
     *
     * @param base64 uses base64 encode to display image
     * @return Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // The default message covers OutOfMemoryError and is replaced only for bad base64 input.
        String errorInfo = "stringToBitmap decodeByteArray OutOfMemoryError";
        if (base64 != null) {
            try {
                byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                // Bytes that decode as base64 but not as an image yield null here, and nothing is
                // logged.
                return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (IllegalArgumentException ex) {
                errorInfo = "IllegalArgumentException: bad base-64";
            } catch (OutOfMemoryError e) {
                // keep the out-of-memory message
            }
            FastLogUtils.e(tag, errorInfo);
            return null;
        } else {
            return null;
        }
    }
}
