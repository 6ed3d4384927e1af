/*
 * Converts drawables to bitmaps and builds rounded, optionally bordered app icons. createRoundIcon
 * trims the icon's nearly transparent margin with getContentBounds, whose four edge finders scan
 * the ARGB pixel array from the outside in using isOpaque. It then squares and scales the trimmed
 * area to the card icon size and masks it to a rounded rectangle.
 */
package app.icon.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

/**
 * <p>
 * 图标工具类
 */
public abstract class RoundIconUtil {
    private static final String LOG_TAG = "RoundIconUtil";

    /**
     * Alpha cutoff on a 0..255 scale: pixels with alpha below 40 count as empty margin when
     * trimming.
     */
    private static int alphaThreshold = 40;

    /**
     * 生成圆角图标
     *
     * @param context 上下文
     * @param srcIcon 功能图标
     * @param border  true：有边框， false ：无边框
     * @return bitmap
     */
    public static Bitmap createRoundIcon(Context context, Bitmap srcIcon, boolean border) throws OutOfMemoryError {
        // The output is an imgSize square; stroke insets the icon only when border is true.
        int imgSize =
                context.getResources().getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large);
        int conerRadius =
                context.getResources().getDimensionPixelSize(R.dimen.appgallery_large_icon_default_corner_radius);
        int stroke =
                border ? context.getResources().getDimensionPixelSize(R.dimen.appgallery_card_stroke_width) : 0;

        PaintFlagsDrawFilter mPaintFlagsDrawFilter =
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        Bitmap roundIcon = null;
        // 生成底色图
        roundIcon = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundIcon);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);

        // 圆角裁剪
        Rect contend = getContentBounds(srcIcon);
        int roundIconSize;
        int dx, dy;
        // The square side is the longer content side, and the shorter axis is offset by half the
        // difference to centre it; e.g. bounds (10,20)-(90,70) give side 80, dx -10, dy
        // -20+(80-50)/2 = -5.
        if ((contend.right - contend.left) > (contend.bottom - contend.top)) {
            roundIconSize = contend.right - contend.left;
            dx = -contend.left;
            dy = -contend.top + (roundIconSize - (contend.bottom - contend.top)) / 2;
        } else {
            roundIconSize = contend.bottom - contend.top;
            dx = -contend.left + (roundIconSize - (contend.right - contend.left)) / 2;
            dy = -contend.top;
        }
        // Leaves stroke pixels on each side for the border drawn at the end.
        final int drawSize = imgSize - (2 * stroke);
        float scale = (drawSize * 1.0f) / (roundIconSize * 1.0f);
        Bitmap iconBitmap = Bitmap.createBitmap(drawSize, drawSize, Bitmap.Config.ARGB_8888);
        final Canvas tmpCanvas = new Canvas(iconBitmap);
        tmpCanvas.setDrawFilter(mPaintFlagsDrawFilter);
        tmpCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        // 画原图标
        Matrix matrix = new Matrix();
        // postTranslate then postScale applies the shift in source pixels first, then scales by
        // drawSize/roundIconSize, so the trimmed square fills iconBitmap.
        matrix.postTranslate(dx, dy);
        matrix.postScale(scale, scale);
        tmpCanvas.drawBitmap(srcIcon, matrix, paint);

        // 再画一个形状
        final RectF rect = new RectF(stroke, stroke, imgSize - stroke, imgSize - stroke);
        float mRadius = conerRadius;
        // The opaque white rounded rectangle is the mask; SRC_IN then keeps icon pixels only where
        // it was painted, clipping the corners.
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(iconBitmap, stroke, stroke, paint);
        if (!border) {
            return roundIcon;
        }
        // The border drawable spans the full imgSize, covering the stroke ring around the icon.
        Drawable drawable = context.getResources().getDrawable(R.drawable.round_icon_border);
        drawable.setBounds(0, 0, imgSize, imgSize);
        drawable.draw(canvas);
        return roundIcon;
    }

    /**
     * 查找左边的坐标
     *
     * @param pixels  int array
     * @param wide    图片宽
     * @param high    图片高
     * @return 左边起始x坐标，非有效图层则从图片左边开始截图
     */
    private static int findLeftEdge(final int[] pixels, final int wide, final int high) {
        // Checks rows in mirrored pairs from the middle outward (y and high-1-y); for an odd
        // height the middle row is checked twice. Returns wide when no column is opaque, which
        // getContentBounds then rejects.
        final int wideHalf;
        if (high % 2 == 0) {
            wideHalf = high / 2 - 1;
        } else {
            wideHalf = high / 2;
        }
        for (int x = 0; x < wide; x++) {
            for (int y = wideHalf; y >= 0; y--) {
                if (isOpaque(pixels[y * wide + x])
                        || isOpaque(pixels[(high - 1 - y) * wide + x])) {
                    return x;
                }
            }
        }
        return wide;
    }

    /**
     * 查找右边的坐标
     *
     * @param pixels  int array
     * @param wide    宽
     * @param high    高
     * @return 右边起始x坐标，非有效图层则从图片左边开始截图
     */
    private static int findRightEdge(final int[] pixels, final int wide, final int high) {
        final int wideHalf;
        if (high % 2 == 0) {
            wideHalf = high / 2 - 1;
        } else {
            wideHalf = high / 2;
        }
        // Scans columns from the right; returns 0 when nothing is opaque, which fails the l < r
        // check.
        for (int x = wide - 1; x >= 0; x--) {
            for (int y = wideHalf; y >= 0; y--) {
                if (isOpaque(pixels[y * wide + x])
                        || isOpaque(pixels[(high - 1 - y) * wide + x])) {
                    return x;
                }
            }
        }
        return 0;
    }

    /**
     * 查找顶部的坐标
     *
     * @param pixels  int array
     * @param wide    宽
     * @param high    高
     * @return 顶部起始y坐标，非有效图层则从图片顶部开始截图
     */
    private static int findTopEdge(final int[] pixels, final int wide, final int high) {
        final int wideHalf;
        if (wide % 2 == 0) {
            wideHalf = (wide / 2 - 1);
        } else {
            wideHalf = (wide / 2);
        }
        // Walks rows top down, checking columns in mirrored pairs from the centre outward; returns
        // high when nothing is opaque.
        for (int y = 0; y < high; y++) {
            final int y2 = y * wide;
            for (int x = wideHalf; x >= 0; x--) {
                if (isOpaque(pixels[x + y2])
                        || isOpaque(pixels[(wide - 1 - x + y2)])) {
                    return y;
                }
            }
        }
        return high;
    }

    /**
     * 将Drawable转换成Bitmap
     *
     * @param drawable 要转换的Drawable
     * @return 转换成功的Bitmap
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, so callers that later recycle it must copy it first.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            // Zero or negative intrinsic sizes make createBitmap throw, and a null drawable throws
            // here too; both are caught and null is returned.
            Bitmap bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            HiAppLogger.info2(LOG_TAG, "RuntimeException:" + e.toString());
        } catch (Exception e) {
            HiAppLogger.info2(LOG_TAG, "Exception:" + e.toString());
        }
        return null;
    }

    /**
     * 返回图片边界的矩形区域
     *
     * @param bm 原始图片
     * @return Rect
     */
    private static Rect getContentBounds(final Bitmap bm) {
        final int w = bm.getWidth();
        final int h = bm.getHeight();
        // Reads every pixel once into a row-major array of w*h ARGB ints shared by the four scans.
        final int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        final int t = findTopEdge(pixels, w, h);
        final int b = findBottomEdge(pixels, w, h);
        final int l = findLeftEdge(pixels, w, h);
        final int r = findRightEdge(pixels, w, h);
        // r and b are indices of the last opaque column and row. A fully transparent image, or
        // content only one pixel wide or tall, falls back to the whole bitmap.
        if (l < r && t < b) {
            return new Rect(l, t, r, b);
        }
        return new Rect(0, 0, w, h);
    }

    /**
     * 查找底部的坐标
     *
     * @param pixels  int array
     * @param wide    宽
     * @param high    高
     * @return 底部起始y坐标，非有效图层则从图片底部开始截图
     */
    private static int findBottomEdge(final int[] pixels, final int wide, final int high) {
        final int y2;
        if (wide % 2 == 0) {
            y2 = (wide / 2 - 1);
        } else {
            y2 = (wide / 2);
        }
        // Walks rows bottom up; returns 0 when nothing is opaque, which fails the t < b check.
        for (int y = high - 1; y >= 0; y--) {
            final int y1 = y * wide;
            for (int x2 = y2; x2 >= 0; x2--) {
                if (isOpaque(pixels[y1 + x2]) || isOpaque(pixels[wide - 1 - x2 + y1])) {
                    return y;
                }
            }
        }
        return 0;
    }

    private static boolean isOpaque(int color) {
        // The unsigned shift yields alpha as 0..255 even when the sign bit is set.
        return color >>> 24 >= alphaThreshold;
    }
}
