/*
 * Turns an icon bitmap into a rounded-corner square icon, converts drawables to bitmaps, condenses
 * Glide failures into a short message and computes uppercase hex SHA-256 digests. The round-icon
 * path works in stages: getRoundBitmap asks getIconEffectiveVisibleArea for the box of visible
 * content. That method runs the four edge scanners over the pixel array, and each scanner judges
 * pixels with checkTransparency against the static alpha threshold. The box is then padded to a
 * square, scaled into the icon size minus the border and masked with a rounded rectangle. The
 * remaining methods are independent helpers with no shared state.
 */
package com.huawei.appgallery.imageloader.impl.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.GlideException;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.imageloader.R;
import com.huawei.fastapp.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class ImageCommonUtil {

    /**
     * Encoding used by the String overload of sha256EncryptStr to turn text into bytes before
     * hashing.
     */
    public static final String CHARSET = "UTF-8";

    private static final String TAG = "AGImageUtil";

    /**
     * 判断的透明度的值，大于该值就表示有效
     */
    private static int VALID_TRANSPARENCY = 40;

    /**
     * The pixel is a packed ARGB int, so the unsigned shift by 24 leaves the alpha as 0..255; a
     * signed shift would make an opaque 0xFF alpha read as -1. A pixel counts as visible when its
     * alpha is at least the threshold, so alpha 40 passes and 39 does not.
     */
    private static boolean checkTransparency(int pixel) {
        return ((pixel >>> 24) >= VALID_TRANSPARENCY);
    }

    /**
     * "方形图标变圆形图标"方法提取成公共方法 1、先处理圆角, 2、添加Border遮罩
     *
     * @param context Context Object
     * @param needBorder need a border pattern or not. true: need border is ; false:
     *            no border
     * @return a round bitmap
     * @throws OutOfMemoryError OOM problem
     */
    public static Bitmap getRoundBitmap(Context context,
                                        Bitmap picBitmap, boolean needBorder) throws OutOfMemoryError {
        // A null source returns null before any resources are read or bitmaps allocated.
        if (picBitmap == null) {
            return null;
        }
        // 1:获取尺寸
        // 1.1:图标宽高size大小
        Resources resources = context.getResources();
        // The output is always a square of this many pixels per side, whatever the source size.
        int iconSize = resources.getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large);

        // 1.2:边框宽度
        int strokeWidth = 0;
        // Without a border the stroke stays 0, so the rounded mask and the scaled image fill the
        // whole square.
        if (needBorder) {
            strokeWidth =
                    context.getResources().getDimensionPixelSize(R.dimen.appgallery_card_stroke_width);
        }

        // 1.3: 圆角大小
        int cornerRadius = resources .getDimensionPixelSize(R.dimen.appgallery_large_icon_default_corner_radius);

        // 2:处理画笔等
        // 2.1:获取抗锯齿paint
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 2.2:背景
        Bitmap outBitmap = Bitmap.createBitmap(
                iconSize,
                iconSize,
                Bitmap.Config.ARGB_8888
        );
        // The rounded rectangle drawn later on this canvas becomes the mask; the transparent fill
        // keeps everything outside the corners clear.
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.setDrawFilter(filter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // 3:剪裁 (先剪裁掉空白的部分, 然后再保持长宽比缩放)

        /*
            ＿＿＿＿＿＿＿＿＿＿＿      ＿＿＿＿＿＿＿＿＿      ＿＿＿＿＿＿＿
           |       ＿＿＿＿＿＿＿|    |        . . . .   |    |  ＿＿＿  |
           |      | .  .    . .  ||    |        . . . .   |    | |.   .| |
           | --------------       |    |   -------------  |    | | .. . | |
           | |.. .. .. .. .|      |    |   |.. .. .. .|   |    | | .. . | |
           | |____.. .. .. ||     |    |   | .. .. .. ||  |    ｜ |＿＿＿| |
           |        ..... .||     |    |   |   ...... ||  |    ｜        |
           |       ||.... ||      |    |  ||..... ||   |    ｜       |
           |        |.... ||       |    |   |..... ||   |    ｜       |
           | __________|||___ |      |    |_____|||___ |    |_______｜
           ＿＿＿＿＿＿＿＿＿＿＿|      ＿＿＿＿＿＿＿＿｜      ＿＿＿＿＿＿＿ ｜
               有身高无身体            有身体无身高             正常区域
         */

        Rect iconEffectiveRect = getIconEffectiveVisibleArea(picBitmap);
        // Size of the visible content, which can be smaller than the bitmap when it has
        // transparent margins.
        int width = iconEffectiveRect.right - iconEffectiveRect.left;
        int height = iconEffectiveRect.bottom - iconEffectiveRect.top;

        // 先平移,横向居中,纵向居中
        float matrixFloatX = 0;
        float matrixFloatY = 0;
        // The shorter side is padded to make a square with the content centred. Example: a box
        // with left 10, top 20, right 90, bottom 60 is 80 by 40, giving offsets x -10 and y -20 +
        // 20 = 0. The content then sits at rows 20..60 of an 80 by 80 square. Integer halving
        // shifts an odd difference 1 px toward the top or left.
        if (width > height) {
            matrixFloatX = -iconEffectiveRect.left;
            matrixFloatY = -iconEffectiveRect.top + (width - height) / 2;
            height = width;
        } else {
            matrixFloatX = -iconEffectiveRect.left + (height - width) / 2;
            matrixFloatY = -iconEffectiveRect.top;
            width = height;
        }

        // 再缩放,取左上角内缩strokeWidth个像素后的正方形的内接正方形
        int padding = iconSize - 2 * strokeWidth;
        // Maps the square's side onto the inner area. Example: iconSize 48, stroke 1 gives padding
        // 46, and an 80 px square scales by 46 / 80 = 0.575.
        float scaleFloat = padding * 1.0f / (width * 1.0f);

        // 4:操作图片

        Bitmap tempBitmap = Bitmap.createBitmap(
                padding,
                padding,
                Bitmap.Config.ARGB_8888
        );
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.setDrawFilter(filter);
        tempCanvas.drawARGB(0, 0, 0, 0);
        Matrix matrix = new Matrix();
        // postTranslate followed by postScale applies the shift first, so the offsets above are in
        // source pixels and are scaled with the image.
        matrix.postTranslate(matrixFloatX, matrixFloatY);
        matrix.postScale(scaleFloat, scaleFloat);
        // The paint has no transfer mode yet, so the scaled content is drawn as-is into the
        // temporary square.
        tempCanvas.drawBitmap(picBitmap, matrix, paint);

        // 5:圆角处理
        RectF borderRectF = new RectF(
                strokeWidth, strokeWidth, iconSize - strokeWidth, iconSize - strokeWidth);
        // Opaque white rounded rectangle inset by the stroke width; only its alpha matters,
        // because it is the shape the next step keeps.
        canvas.drawRoundRect(borderRectF, cornerRadius, cornerRadius, paint);

        // 6:设置图片掩层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The temporary square is padding wide, so offsetting it by the stroke width lines it up
        // exactly with the inset rectangle.
        canvas.drawBitmap(tempBitmap, strokeWidth, strokeWidth, paint);

        // 7:新增边框遮罩
        if (needBorder) {
            // The border drawable covers the full icon bounds and is drawn last, so it lies over
            // the ring left free by the stroke inset.
            Drawable borderDrawable = context.getResources().getDrawable(R.drawable.imageloader_round_icon_border);
            borderDrawable.setBounds(0, 0, iconSize, iconSize);
            borderDrawable.draw(canvas);
        }

        return outBitmap;
    }

    /**
     * 获取Icon有效区域Rect
     *
     * @param iconBitmap icon图片
     * @return iconEffectiveRect Icon有效区域Rect
     */
    private static Rect getIconEffectiveVisibleArea(Bitmap iconBitmap) {
        // Pixels are read row by row, so the pixel at column x and row y sits at index y * width +
        // x, which the edge scanners rely on.
        int width = iconBitmap.getWidth();
        int height = iconBitmap.getHeight();
        int[] pixelArray = new int[width * height];
        iconBitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

        // 找到上下左右四个边缘
        int top = getValidTop(pixelArray, width, height);
        int bottom = getValidBottom(pixelArray, width, height);
        int left = getValidLeft(pixelArray, width, height);
        int right = getValidRight(pixelArray, width, height);

        // 确保找到的边缘在合理的范围之内
        if (left >= right || top >= bottom) {
            return new Rect(0, 0, width, height);
        }

        // 此处计算出图标的有效区域rect
        return new Rect(left, top, right, bottom);
    }

    /**
     * Scans rows from the bottom up and returns the first row holding a visible pixel, or 0 when
     * none does. Within a row it checks mirrored column pairs from the middle outward.
     */
    private static int getValidBottom(int[] pixelArray, int width, int height) {
        // Example: width 4 gives centre 1, checking columns (1,2) then (0,3). Width 5 gives centre
        // 2, checking (2,2), (1,3) and (0,4), so each column is covered.
        int center = width % 2 == 0 ? (width / 2 - 1) : width / 2;
        for (int j = height - 1; j >= 0; j--) {
            for (int m = center; m >= 0; m--) {
                if (checkTransparency(pixelArray[j * width + m]) ||
                        checkTransparency(pixelArray[j * width + width - 1 - m])) {
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * Scans columns from the left, testing mirrored row pairs from the middle outward. When
     * nothing is visible it returns width, which forces the fallback above.
     */
    private static int getValidLeft(int[] pixelArray, int width, int height) {
        int center = height % 2 == 0 ? (height / 2 - 1) : height / 2;
        for (int i = 0; i < width; i++) {
            for (int n = center; n >= 0; n--) {
                if (checkTransparency(pixelArray[n * width + i]) ||
                        checkTransparency(pixelArray[(height - 1 - n) * width + i])) {
                    return i;
                }
            }
        }
        return width;
    }

    /**
     * Scans columns from the right with the same mirrored row pairs; returns 0 when nothing is
     * visible.
     */
    private static int getValidRight(int[] pixelArray, int width, int height) {
        int center = height % 2 == 0 ? (height / 2 - 1) : height / 2;
        for (int i = width - 1; i >= 0; i--) {
            for (int n = center; n >= 0; n--) {
                if (checkTransparency(pixelArray[n * width + i]) ||
                        checkTransparency(pixelArray[(height - 1 - n) * width + i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Scans rows from the top and returns height when nothing is visible, which forces the
     * full-bitmap fallback.
     */
    private static int getValidTop(int[] pixelArray, int width, int height) {
        int center = width % 2 == 0 ? (width / 2 - 1) : width / 2;
        for (int j = 0; j < height; j++) {
            for (int m = center; m >= 0; m--) {
                if (checkTransparency(pixelArray[j * width + m]) ||
                        checkTransparency(pixelArray[j * width + width - 1 - m])) {
                    return j;
                }
            }
        }
        return height;
    }

    /**
     * 将Drawable变成Bitmap
     *
     * @param drawable 图片资源drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing bitmap rather than a copy, so changes to the
        // result show in the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } else {
            // 返回一个宽高都为原始Drawable大小的bitmap
            try {
                // A drawable without an intrinsic size reports -1. createBitmap then throws
                // IllegalArgumentException, which is caught so the method returns null. A null
                // drawable fails the instanceof test and ends here the same way through a
                // NullPointerException.
                Bitmap bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (RuntimeException e) {
                ImageLoaderLog.LOG.w(TAG, "RuntimeException:" + e.toString());
            } catch (Exception e) {
                ImageLoaderLog.LOG.w(TAG, "Exception:" + e.toString());
            }
            return null;
        }
    }

    /**
     * 过滤图片的异常信息,目前只是打印出图片的RootCauses，没有作其他业务处理
     *
     * @param e 图片的异常信息
     * @return filterMes 处理后的信息
     */
    public static String filterGlideException(GlideException e) {
        // A null exception gives the same empty string as an exception with no root causes.
        if (e == null) {
            return "";
        }
        List<Throwable> causes = e.getRootCauses();
        String filterMes = "";
        if (causes != null && !causes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Example: two causes give "There were 2 causes:" followed by one class name per line.
            // Null entries still count toward the number but print no line, and no messages are
            // included.
            sb.append("There were ").append(causes.size()).append(" causes:");
            for (Throwable cause : causes) {
                if (cause != null) {
                    sb.append('\n').append(cause.getClass().getName());
                }
            }
            filterMes = sb.toString();
        }
        return filterMes;
    }

    /**
     * 生成字符串的SHA256摘要
     * 本方法按UTF-8编码取字符串的字节
     *
     * @param str 需要计算摘要的字符串
     * @return SHA256摘要的十六进制字符串
     */
    public static String sha256EncryptStr(String str) {
        // Input that StringUtils.isEmpty reports as empty yields null rather than the digest of
        // zero bytes.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        byte[] strBytes;
        try {
            strBytes = str.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            ImageLoaderLog.LOG.e(TAG, "can not getBytes");
            return null;
        }
        return sha256EncryptStr(strBytes);
    }

    /**
     * Each of the 32 digest bytes becomes two uppercase hex digits, giving 64 characters. Any
     * failure is logged and yields null.
     */
    public static String sha256EncryptStr(@NonNull byte[] strBytes) {
        try {
            // 指定哈希值算法
            MessageDigest  messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strBytes);
            StringBuilder sb = new StringBuilder(256);
            // 转为十六进制
            for (byte temp : messageDigest.digest()) {
                // For a byte argument the formatter prints negative values as unsigned, so -1
                // becomes "FF" and 10 becomes "0A".
                sb.append(String.format(Locale.ENGLISH, "%02X", temp));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:" + "NoSuchAlgorithmException");
        } catch (IllegalFormatException e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:" + "IllegalFormatException");
        } catch (Exception e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:" + "Exception");
        }
        return null;
    }
}
