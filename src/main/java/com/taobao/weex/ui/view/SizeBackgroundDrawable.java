/*
 * Draws a bitmap as a CSS-style background: draw(Canvas) scales it by a parsed background-size,
 * places it by a parsed background-position relative to the host view's size, and tiles it in the
 * directions background-repeat allows, clipped to a border-radius path. The setters turn strings
 * into a CssSize and a CssPosition and call invalidateSelf. Until both setBackgroundSize and
 * setHostView have been called, the bitmap is instead stretched over the bounds with FILL gravity.
 * Tiling goes straight to the canvas or, when it would take more than MAX_LOOP_TIMES draw calls,
 * through an offscreen tile built by repeated doubling. CssPosition memoizes its computed top-left
 * point until its params or the sizes change.
 */
package com.taobao.weex.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SizeBackgroundDrawable extends BitmapDrawable {

    private static final String TAG = "SizeBackgroundDrawable";
    private CssSize mSize;
    /**
     * Starts with empty params, which resolve to (0,0); mBackgroundPosition starts at "0% 0%",
     * which also resolves to (0,0), so skipping a setter call with that string draws the same
     * result.
     */
    private CssPosition mPosition = new CssPosition("");
    /**
     * Any value other than no-repeat, repeat-x or repeat-y, null included, tiles in both
     * directions.
     */
    private String mBackgroundRepeat = "repeat";
    private String mBackgroundPosition = "0% 0%";
    private String mBackgroundSize;
    /**
     * The host's width and height, not the drawable bounds, are the box that size percentages,
     * contain/cover and position are computed against.
     */
    private View mHostView;
    /**
     * Border width and radius are only passed to DrawableUtils.getPath to build the clip path.
     */
    private Spacing mBorderWidth;
    private BorderRadius mBorderRadiusCache;

    private WXSDKInstance wxsdkInstance;
    // 10M
    private static final int MAX_MEMERY_CACHE = 10000000;
    /**
     * In the direct path a bitmap whose byte count exceeds this is not drawn at all.
     */
    private static final int MAX_BITMAP_SIZE = 100 * 1024 * 1024; // 100 MB
    /**
     * Draw-call count above which drawOnCanvas tries an offscreen tile; the cache is also capped
     * at MAX_MEMERY_CACHE / 4 = 2,500,000 pixels, which at 4 bytes per ARGB_8888 pixel is the
     * 10,000,000 bytes of that constant.
     */
    private static final int MAX_LOOP_TIMES = 1000;

    /**
     * Returns null instead of throwing when allocation fails, for example on too little memory or
     * a width or height of zero, and drawOnCanvas then falls back to direct drawing.
     */
    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable throwable) {

        }
        return bm;
    }

    public SizeBackgroundDrawable(Resources res, Bitmap bitmap, WXSDKInstance wxsdkInstance) {
        super(res, bitmap);
        this.wxsdkInstance = wxsdkInstance;
    }

    /**
     * Tiles the scaled bitmap inside the border clip; sizes under 1 px truncate to 0 and fall back
     * to stretching over the bounds.
     */
    private void draw(Canvas canvas, CssSize.Size size, Point pos, boolean repeatX, boolean repeatY) {

        int w = (int) size.w;
        int h = (int) size.h;

        if (w <= 0 || h <= 0) {
            if (getGravity() != Gravity.FILL) {
                setGravity(Gravity.FILL);
            }
            super.draw(canvas);
            return;
        }

        // Saving before clipping and restoring afterwards keeps the rounded clip from affecting
        // anything drawn later on the same canvas.
        canvas.save();
        Path clipPath = DrawableUtils
            .getPath(mBorderRadiusCache, getBounds(), mBorderWidth);
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        drawOnCanvas(canvas, pos, repeatX, repeatY, w, h);
        canvas.restore();
    }

    /**
     * Draws one scaled copy per grid cell, starting at (left, top) and stepping by the tile size
     * until the canvas edge; only the first cell is drawn in a direction that does not repeat.
     */
    private void drawBackgroundDirectly(Canvas canvas, boolean repeatX, boolean repeatY, int w,
        int h, Bitmap bm, int cmw, int cmh, Rect src, Rect dst, int left, int top) {
        for (int x = left; x < cmw; x += w) {
            for (int y = top; y < cmh; y += h) {
                dst.offsetTo(x, y);
                // Checked before the first draw, so an oversized bitmap logs and draws nothing
                // rather than a partial grid.
                if (bm.getByteCount() > MAX_BITMAP_SIZE) {
                    FastLogUtils.e(TAG, "Bitmap is too large to draw.");
                    FastLogUtils.print2Ide(6, "background bitmap is too large to draw");
                    return;
                }
                canvas.drawBitmap(bm, src, dst, getPaint());
                if (!repeatY) {
                    break;
                }
            }

            if (!repeatX) {
                break;
            }
        }
    }

    /**
     * Fills the cache bitmap with as many tiles as fit, then stamps that larger block across the
     * canvas, cutting the number of drawBitmap calls on the real canvas.
     */
    private void drawBackgroundWithCache(Canvas canvas, boolean repeatX, boolean repeatY, int w,
        int h, Bitmap bm, int cmw, int cmh, Rect src, Rect dst, int left, int top,
        Bitmap cache) {
        Canvas c = new Canvas(cache);

        // The first scaled tile goes to the cache's origin; the loops below copy from the cache
        // onto itself.
        dst.offsetTo(0, 0);
        c.drawBitmap(bm, src, dst, getPaint());

        if (repeatX) {
            int firstWidth = c.getWidth();
            Rect firstSrc = new Rect(dst);
            Rect dst2 = new Rect(firstSrc);
            // Each pass copies everything drawn so far to its right, doubling the filled width:
            // with a 10 px tile in a 40 px cache the filled width goes 10, 20, 40, then one more
            // copy lands past the edge and the loop ends.
            while (firstSrc.right <= firstWidth) {
                dst2.left = firstSrc.right;
                dst2.right = firstSrc.right + (firstSrc.right - firstSrc.left);
                c.drawBitmap(cache, firstSrc, dst2, getPaint());
                firstSrc.right = dst2.right;
            }
            // The vertical pass then copies whole rows of the already filled width, doubling the
            // filled height the same way.
            w = firstWidth;
        }
        if (repeatY) {
            int firstHeight = c.getHeight();
            Rect firstSrc = new Rect(0, 0, w, h);
            Rect dst2 = new Rect(firstSrc);
            while (firstSrc.bottom <= firstHeight) {
                dst2.top = firstSrc.bottom;
                dst2.bottom = firstSrc.bottom + (firstSrc.bottom - firstSrc.top);
                c.drawBitmap(cache, firstSrc, dst2, getPaint());
                firstSrc.bottom = dst2.bottom;
            }
        }
        drawCacheToCanvas(canvas, repeatX, repeatY, cmw, cmh, dst, left, top, cache);
        // The cache is recycled after use, so a new one is allocated on every draw that takes this
        // path.
        cache.recycle();
    }

    /**
     * Stamps the cache at its natural size, so the step is the cache's width and height rather
     * than the single tile's.
     */
    private void drawCacheToCanvas(Canvas canvas, boolean repeatX, boolean repeatY, int cmw,
        int cmh, Rect dst, int left, int top, Bitmap cache) {
        int cw = cache.getWidth();
        int ch = cache.getHeight();
        for (int x = left; x < cmw; x += cw) {
            for (int y = top; y < cmh; y += ch) {
                dst.offsetTo(x, y);
                canvas.drawBitmap(cache, x, y, getPaint());
                if (!repeatY) {
                    break;
                }
            }
            if (!repeatX) {
                break;
            }
        }
    }

    /**
     * Normalizes the start offset for repeating axes, decides between the cached and the direct
     * tiling path, and hands the scaled size and offset to it.
     */
    private void drawOnCanvas(Canvas canvas, Point pos, boolean repeatX, boolean repeatY,
        int scaledWidth, int scaledHeight) {
        Bitmap originBitmap = getBitmap();
        int originWidth = getIntrinsicWidth();
        int originHeight = getIntrinsicHeight();
        int left = pos.x;
        int top = pos.y;
        int cmw = canvas.getWidth();
        int cmh = canvas.getHeight();

        // The whole bitmap is the source; each destination cell has the scaled size.
        Rect src = new Rect(0, 0, originWidth, originHeight);
        Rect dst = new Rect(0, 0, scaledWidth, scaledHeight);

        // A repeating axis starts at or before 0 so the tiles to the left of the placed one are
        // also drawn: left 30 with width 100 becomes 30 % 100 - 100 = -70, and left -130 becomes
        // -30 because Java's remainder keeps the dividend's sign.
        if (repeatX) {
            if (left <= 0) {
                left = left % scaledWidth;
            } else {
                left = left % scaledWidth - scaledWidth;
            }
        }
        if (repeatY) {
            if (top <= 0) {
                top = top % scaledHeight;
            } else {
                top = top % scaledHeight - scaledHeight;
            }
        }

        int maxW = canvas.getMaximumBitmapWidth();
        int maxH = canvas.getMaximumBitmapHeight();

        // The two extra iterations cover partly visible tiles at both edges after the negative
        // start; a 1080x1920 canvas with a 10x10 tile needs 110 * 194 = 21340 draws.
        int wLoop = repeatX ? (cmw / scaledWidth + 2) : 1;
        int hLoop = repeatY ? (cmh / scaledHeight + 2) : 1;
        Bitmap cacheBitmap = null;
        // The cache is only tried when the draw count is large, a single tile is below the pixel
        // cap, and the tile fits within the canvas's maximum bitmap size.
        if (wLoop * hLoop > MAX_LOOP_TIMES &&
            scaledWidth * scaledHeight < MAX_MEMERY_CACHE / 4 &&
            scaledWidth < maxW && scaledHeight < maxH) {
            // Roughly how many tiles each cache should hold, for example 21340 / 1000 = 21 in the
            // case above.
            int loopPerImage = wLoop * hLoop / MAX_LOOP_TIMES;
            long maxPixel = Math.min(scaledWidth * scaledHeight * (long)loopPerImage, MAX_MEMERY_CACHE / 4);
            int wImage = Math.min(repeatX ? (int) (maxPixel / scaledHeight) : scaledWidth, wLoop);
            int hImage = Math.min(repeatY ? (int) (maxPixel / (wImage * scaledWidth * scaledHeight))
                    : scaledHeight, hLoop);
            cacheBitmap = createBitmap(wImage * scaledWidth, hImage * scaledHeight, Bitmap.Config.ARGB_8888);
        }

        // A null cache, from skipped conditions or a failed allocation, means every tile is drawn
        // separately.
        if (cacheBitmap != null) {
            drawBackgroundWithCache(canvas, repeatX, repeatY, scaledWidth, scaledHeight, originBitmap,
                cmw, cmh, src, dst, left, top, cacheBitmap);
        } else {
            drawBackgroundDirectly(canvas, repeatX, repeatY, scaledWidth, scaledHeight, originBitmap,
                cmw, cmh, src, dst, left, top);
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Without a parsed size or a host view there is nothing to compute against, so the bitmap
        // is stretched to the bounds.
        if (mSize == null || mHostView == null) {
            if (getGravity() != Gravity.FILL) {
                setGravity(android.view.Gravity.FILL);
            }
            super.draw(canvas);
            return;
        }
        int hostWidth = mHostView.getWidth();
        int hostHeight = mHostView.getHeight();
        int imageWidth = getIntrinsicWidth();
        int imageHeight = getIntrinsicHeight();
        // A host not yet laid out or an image with no intrinsic size would make the size and
        // aspect-ratio math meaningless or divide by zero.
        if (hostWidth <= 0 ||
            hostHeight <= 0 ||
            imageWidth <= 0 ||
            imageHeight <= 0) {
            if (getGravity() != Gravity.FILL) {
                setGravity(android.view.Gravity.FILL);
            }
            super.draw(canvas);
            return;
        }
        // Position uses the truncated scaled size, since right, bottom and percentage offsets
        // subtract the image size from the host size.
        final CssSize.Size size = mSize.caculateSize(wxsdkInstance, imageWidth, imageHeight,
            hostWidth, hostHeight);
        Point pos = mPosition
            .caculatePosition(wxsdkInstance, (int) size.w, (int) size.h, hostWidth, hostHeight);

        // repeat-x keeps only horizontal tiling, repeat-y only vertical, and no-repeat turns both
        // off.
        draw(canvas, size, pos,
            !"no-repeat".equals(mBackgroundRepeat) && !"repeat-y"
                .equals(mBackgroundRepeat),
            !"no-repeat".equals(mBackgroundRepeat) && !"repeat-x"
                .equals(mBackgroundRepeat));
    }

    /**
     * TextUtils.equals also treats two nulls as equal; updateParam drops the memoized point so the
     * next draw recomputes it.
     */
    public void setBackgroundPosition(String bgPosition) {
        if (!TextUtils.equals(bgPosition, mBackgroundPosition)) {
            mBackgroundPosition = bgPosition;
            mPosition.updateParam(bgPosition);
            invalidateSelf();
        }
    }

    public void setBackgroundRepeat(String bgRepeat) {
        if (!TextUtils.equals(mBackgroundRepeat, bgRepeat)) {
            mBackgroundRepeat = bgRepeat;
            invalidateSelf();
        }
    }

    /**
     * An empty or null value becomes "100% 100%", so after this call mSize is never null and the
     * custom draw path can run.
     */
    public void setBackgroundSize(String pos) {
        pos = TextUtils.isEmpty(pos) ? "100% 100%" : pos;
        if (!TextUtils.equals(pos, mBackgroundSize)) {
            mBackgroundSize = pos;
            mSize = CssSize.parse(wxsdkInstance, pos);
            invalidateSelf();
        }
    }

    /**
     * Invalidates even when the same object is passed again.
     */
    public void setBorderRadiusCache(BorderRadius borderRadiusCache) {
        this.mBorderRadiusCache = borderRadiusCache;
        invalidateSelf();
    }

    public void setBorderWidth(Spacing borderWidth) {
        mBorderWidth = borderWidth;
        invalidateSelf();
    }

    /**
     * Does not invalidate; the host is only read on the next draw.
     */
    public void setHostView(View hostView) {
        mHostView = hostView;
    }

    /**
     * Holds a parsed background-size: a contain or cover mode, or a width/height pair, each with a
     * unit.
     */
    static class CssSize {
        static final int UNIT_INVALID = 0;
        static final int UNIT_PX = 1;
        static final int UNIT_PERCENT = 2;

        static class Size {
            public float w;
            public float h;

            Size(float w, float h) {
                this.w = w;
                this.h = h;
            }
        }

        String mode = "none";

        CssSize(String value) {
            this.mode = value;
        }

        /**
         * For UNIT_PERCENT the value is a fraction (50% is stored as 0.5); for UNIT_PX it is
         * already converted through WXViewUtils.getRealPxByWidth; UNIT_INVALID keeps 0.
         */
        float firstValue;
        int firstUnit;
        float secondValue;
        int secondUnit;

        void setFirst(float value, int unit) {
            firstValue = value;
            firstUnit = unit;
        }

        void setSecond(float value, int unit) {
            secondValue = value;
            secondUnit = unit;
        }

        /**
         * Resolves each side against the host, then fills any side that came out zero or less from
         * the image's aspect ratio, or uses the image size when both did.
         */
        private Size getSizeWithWidthHeight(WXSDKInstance wxsdkInstance, int imageWidth,
            int imageHeight, int hostWidth, int hostHeight) {

            float width = 0f;
            float height = 0f;
            if (firstUnit == UNIT_PERCENT) {
                width = hostWidth * firstValue;
            } else if (firstUnit == UNIT_PX) {
                width = firstValue;
            }
            if (secondUnit == UNIT_PERCENT) {
                height = hostHeight * secondValue;
            } else if (secondUnit == UNIT_PX) {
                height = secondValue;
            }

            // Unlike contain and cover, this path compares against the image size after
            // getRealPxByWidth conversion.
            float realImageWidth = WXViewUtils.getRealPxByWidth(wxsdkInstance, imageWidth);
            float realImageHeight = WXViewUtils.getRealPxByWidth(wxsdkInstance, imageHeight);
            // For example, with a converted image of 100x50 and a width of 200 (50% of a 400 px
            // host) and no height, height = 200 / 100 * 50 = 100.
            if (width <= 0) {
                if (height <= 0) {
                    height = realImageHeight;
                    width = realImageWidth;
                } else {
                    width = height / realImageHeight * realImageWidth;
                }
            } else if (height <= 0) {
                height = width / realImageWidth * realImageHeight;
            }
            return new Size(width, height);
        }

        /**
         * contain fits the whole image inside the host and cover fills the host, both keeping the
         * aspect ratio: a 200x100 image in a 300x300 host gives 300x150 for contain and 600x300
         * for cover.
         */
        Size caculateSize(WXSDKInstance wxsdkInstance, int imageWidth, int imageHeight,
            int hostWidth, int hostHeight) {
            if ("contain".equals(mode)) {
                float heightRadio = 1.0f * imageWidth / imageHeight;
                float widthRadio = 1.0f * hostWidth / hostHeight;
                float resWidth = heightRadio > widthRadio ? hostWidth : hostHeight * heightRadio;
                float resHeight = heightRadio > widthRadio ? hostWidth / heightRadio : hostHeight;
                return new Size(resWidth, resHeight);
            } else if ("cover".equals(mode)) {
                float heightRadio = 1.0f * imageWidth / imageHeight;
                float widthRadio = 1.0f * hostWidth / hostHeight;
                float resWidth = heightRadio > widthRadio ? hostHeight * heightRadio : hostWidth;
                float resHeight = heightRadio > widthRadio ? hostHeight : hostWidth / heightRadio;
                return new Size(resWidth, resHeight);
            } else {
                return getSizeWithWidthHeight(wxsdkInstance, imageWidth, imageHeight, hostWidth,
                    hostHeight);
            }
        }

        /**
         * Returns the default instead of throwing for text that is not a float.
         */
        private static float parseFloatCatchException(String value, float defaultValue) {
            float result = defaultValue;
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Returns null only for null input; contain and cover are exact matches, anything else is
         * read as one or two space-separated lengths.
         */
        static CssSize parse(WXSDKInstance wxsdkInstance, String pos) {
            if (pos == null) {
                return null;
            }
            if ("contain".equals(pos)) {
                return new CssSize("contain");
            } else if ("cover".equals(pos)) {
                return new CssSize("cover");
            } else {
                CssSize cssSize = new CssSize("none");
                // Splits on a single space, so the first token is the width and the second, if
                // present, the height; later tokens are ignored.
                String[] posArray = pos.split(" ");
                String width = posArray[0];
                String height = null;
                if (posArray.length >= 2) {
                    height = posArray[1];
                }

                // Only the text before the first % is parsed, and a failed parse gives 0.
                if (width.endsWith("%")) {
                    float widthPercent = parseFloatCatchException(
                        width.substring(0, width.indexOf("%")), 0.0f);
                    cssSize.setFirst(FloatMathUtils.divideFloats(widthPercent, 100f), CssSize.UNIT_PERCENT);
                } else if (width.endsWith("px")) {
                    String widthString = width.substring(0, width.indexOf("px"));
                    float widthFloat = parseFloatCatchException(widthString, 0.0f);
                    widthFloat = WXViewUtils.getRealPxByWidth(wxsdkInstance, widthFloat);
                    cssSize.setFirst(widthFloat, CssSize.UNIT_PX);
                } else {
                    // A bare number counts as px, while a word such as auto leaves the width
                    // UNIT_INVALID, to be derived from the height and aspect ratio.
                    try {
                        float f = Float.parseFloat(width);
                        cssSize.setFirst(WXViewUtils.getRealPxByWidth(wxsdkInstance, f), CssSize.UNIT_PX);
                    } catch (NumberFormatException e) {
                        cssSize.setFirst(0f, CssSize.UNIT_INVALID);
                    }
                }
                if (height != null) {
                    if (height.endsWith("%")) {
                        float heightPercent = parseFloatCatchException(
                            height.substring(0, height.indexOf("%")), 0.0f);
                        cssSize.setSecond(FloatMathUtils.divideFloats(heightPercent, 100f), CssSize.UNIT_PERCENT);
                    } else if (height.endsWith("px")) {
                        String heightString = height.substring(0, height.indexOf("px"));
                        float heightFloat = parseFloatCatchException(heightString, 0.0f);
                        heightFloat = WXViewUtils.getRealPxByWidth(wxsdkInstance, heightFloat);
                        cssSize.setSecond(heightFloat, CssSize.UNIT_PX);
                    } else {
                        try {
                            // Here a non-numeric height parses to 0 and is stored as UNIT_PX.
                            float number = parseFloatCatchException(height, 0.0f);
                            cssSize.setSecond(WXViewUtils.getRealPxByWidth(wxsdkInstance, number), CssSize.UNIT_PX);
                        } catch (NumberFormatException e) {
                            cssSize.setSecond(0f, CssSize.UNIT_INVALID);
                        }
                    }
                } else {
                    // A single token leaves the height to be derived from the width and the
                    // image's aspect ratio.
                    cssSize.setSecond(0f, CssSize.UNIT_INVALID);
                }
                return cssSize;
            }
        }
    }

    /**
     * Turns a background-position string into the top-left point of the scaled image inside the
     * host.
     */
    static class CssPosition {
        String params;
        /**
         * Memoized result, valid while the four sizes below match the last call's.
         */
        Point leftTopPoint = null;

        int bmWidth;
        int bmHeight;
        int hostWidth;
        int hostHeight;

        CssPosition(String params) {
            this.params = params;
        }

        /**
         * Expands the tokens into four entries, direction, offset, direction, offset, with the
         * horizontal pair first; an empty array means invalid. "center" becomes [center, "",
         * center, ""], "top" becomes [center, "", top, 0px] after the swap, and "10px 20px"
         * becomes [left, 10px, top, 20px].
         */
        private static String[] normalize(String param) {
            List<String> tmp = new ArrayList<String>();
            if (param == null) {
                return new String[0];
            }
            param = param.toLowerCase(Locale.US).trim();
            String[] splitParam = param.split("\\s+");

            boolean paramInvalid = false;
            int i = 0;
            // Once the tokens run out, filler entries complete the list; i keeps counting, so the
            // check after the loop only flags tokens left unread.
            for (; tmp.size() < 4; i++) {
                if (i >= splitParam.length) {
                    appendNextWithNoneParam(tmp);
                    continue;
                }
                if (isRelative(splitParam[i]) || isValue(splitParam[i])) {
                    if (isRelative(splitParam[i])) {
                        appendRelativePram(tmp, splitParam[i], splitParam.length);
                    } else {
                        appendValueParam(tmp, splitParam[i], splitParam.length);
                    }
                } else {
                    paramInvalid = true;
                    break;
                }
            }

            // unconsumed extra parameters also make the position invalid
            if (paramInvalid || i < splitParam.length) {
                return new String[0];
            }

            String[] params = new String[4];
            // A vertical keyword first, or a horizontal one in the second slot, swaps the pairs so
            // "top left" becomes [left, 0px, top, 0px].
            if (isVertical(tmp.get(0)) || isHorizontal(tmp.get(2))) {
                params[0] = tmp.get(2);
                params[1] = tmp.get(3);
                params[2] = tmp.get(0);
                params[3] = tmp.get(1);
            } else {
                params[0] = tmp.get(0);
                params[1] = tmp.get(1);
                params[2] = tmp.get(2);
                params[3] = tmp.get(3);
            }

            // Both pairs on the same axis stay wrong after the swap, for example "left left", and
            // make the position invalid.
            if (isVertical(params[0]) || isHorizontal(params[2])) {
                return new String[0];
            }

            return params;
        }

        static boolean isVertical(String param) {
            return "top".equals(param) || "bottom".equals(param);
        }

        static boolean isHorizontal(String param) {
            return "left".equals(param) || "right".equals(param);
        }

        static boolean isDirection(String param) {
            return isHorizontal(param) || isVertical(param);
        }

        static boolean isRelative(String param) {
            return isDirection(param) || "center".equals(param);
        }

        static boolean isValue(String param) {
            // Accepts an optional minus, optional digits with a dot, at least one digit, and an
            // optional px or % in any case: "10PX", "-.5%" and "3" match, "5." does not.
            return param != null && param.matches("^-?([\\d]*\\.)?[\\d]+((?i)px|%)?$");
        }

        /**
         * Supplies the missing entry: left when empty, 0px after a direction, an empty offset
         * after center, and center after an offset.
         */
        private static void appendNextWithNoneParam(List<String> tmp) {
            if (tmp.size() == 0) {
                tmp.add("left");
            } else {
                if (isDirection(tmp.get(tmp.size() - 1))) {
                    tmp.add("0px");
                } else if ("center".equals(tmp.get(tmp.size() - 1))) {
                    tmp.add("");
                } else {
                    tmp.add("center");
                }
            }
        }

        /**
         * With exactly two tokens each keyword forms a full pair on its own; otherwise a keyword
         * following another keyword first gets that keyword's missing offset.
         */
        private static void appendRelativePram(List<String> tmp, String splitArray, int params) {
            if (params == 2) {
                tmp.add(splitArray);
                tmp.add("center".equals(splitArray) ? "" : "0px");
                return;
            }
            if (tmp.size() != 0 && !isValue(tmp.get(tmp.size() - 1))) {
                if ("center".equals(tmp.get(tmp.size() - 1))) {
                    tmp.add("");
                } else {
                    tmp.add("0px");
                }
            }
            tmp.add(splitArray);
        }

        /**
         * With two tokens a bare value is keyed left when first and top when second; otherwise a
         * value is keyed left at the start and top after another value, and after a keyword it
         * becomes that keyword's offset.
         */
        private static void appendValueParam(List<String> tmp, String splitArray, int params) {
            if (params == 2) {
                String key = tmp.size() < 2 ? "left" : "top";
                tmp.add(key);
                tmp.add(splitArray);
                return;
            }
            String key = null;
            if (tmp.size() == 0) {
                key = "left";
            } else if (isValue(tmp.get(tmp.size() - 1))) {
                key = "top";
            }
            if (key != null) {
                tmp.add(key);
            }
            tmp.add(splitArray);
        }

        /**
         * Returns the given fallback when parsing fails, after logging.
         */
        static double parseNumber(String number, double value) {
            try {
                value = Double.parseDouble(number);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "parse fail");
            }
            return value;
        }

        /**
         * Lengths count from the named edge, so right 10 gives x = hostWidth - bmWidth - 10 after
         * conversion. Percentages share the free space: with a 300 px host and a 100 px image,
         * left 25% gives x = 50 and right 25% gives x = 150.
         */
        private boolean disposeValus(WXSDKInstance wxsdkInstance, String direction, String param, Point ref) {
            param = param.toLowerCase(Locale.US);
            if (param.endsWith("px") || param.matches("^\\-{0,1}([\\d]*\\.){0,1}[\\d]+$")) {
                String numberParam = param.replaceAll("px$", "");
                double val = parseNumber(numberParam, 0);
                double num = WXViewUtils.getRealPxByWidth(wxsdkInstance, (float) val);
                switch (direction) {
                    case "left":
                        ref.x = (int) (num);
                        return true;
                    case "right":
                        ref.x = (int) (hostWidth - bmWidth - num);
                        return true;
                    case "top":
                        ref.y = (int) (num);
                        return true;
                    case "bottom":
                        ref.y = (int) (hostHeight - bmHeight - num);
                        return true;
                }
            } else if (param.endsWith("%")) {
                String percentParam = param.replaceAll("%$", "");
                double percent = parseNumber(percentParam, 0);
                switch (direction) {
                    case "left":
                        ref.x = (int) (percent * (hostWidth - bmWidth) / 100);
                        return true;
                    case "right":
                        ref.x = (int) ((hostWidth - bmWidth) * (1.0 - percent / 100));
                        return true;
                    case "top":
                        ref.y = (int) (percent * (hostHeight - bmHeight) / 100);
                        return true;
                    case "bottom":
                        ref.y = (int) ((hostHeight - bmHeight) * (1.0 - percent / 100));
                        return true;
                }

            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            // Reached when a numeric offset follows center, as in "center 10px 20px", which makes
            // the whole position fall back to (0,0).
            return false;
        }

        /**
         * Every branch returns true; an empty offset snaps to the named edge, and center keeps the
         * centered default.
         */
        private boolean disposeEmptyValue(String direction, Point ref) {
            switch (direction) {
                case "left":
                    ref.x = 0;
                    return true;
                case "right":
                    ref.x = hostWidth - bmWidth;
                    return true;
                case "top":
                    ref.y = 0;
                    return true;
                case "bottom":
                    ref.y = hostHeight - bmHeight;
                    return true;
                case "center":
                    return true;
            }
            return true;
        }

        /**
         * Empty offsets and values matching isValue are applied to ref; anything else reports
         * failure.
         */
        boolean caculateValue(WXSDKInstance wxsdkInstance, String direction, String param, Point ref) {
            if (TextUtils.isEmpty(param)) {
                if (disposeEmptyValue(direction, ref)) {
                    return true;
                }
            } else if (isValue(param)) {
                if (disposeValus(wxsdkInstance, direction, param, ref)) {
                    return true;
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            return false;
        }

        /**
         * Returns the memoized point when all four sizes are unchanged; otherwise records them and
         * recomputes from params.
         */
        Point caculatePosition(WXSDKInstance wxsdkInstance, int bmWidth, int bmHeight,
            int hostWidth, int hostHeight) {
            if (leftTopPoint != null && this.bmWidth == bmWidth && this.bmHeight == bmHeight &&
                this.hostWidth == hostWidth && this.hostHeight == hostHeight) {
                return leftTopPoint;
            }
            this.bmWidth = bmWidth;
            this.bmHeight = bmHeight;
            this.hostWidth = hostWidth;
            this.hostHeight = hostHeight;

            if (TextUtils.isEmpty(params)) {
                leftTopPoint = new Point(0, 0);
                return leftTopPoint;
            }

            String[] params = normalize(this.params);
            // Invalid positions yield an empty array from normalize and place the image at (0,0).
            if (params == null || params.length < 4) {
                leftTopPoint = new Point(0, 0);
                return leftTopPoint;
            }

            Point ref = new Point();

            // default is center
            ref.x = (hostWidth - bmWidth) / 2;
            ref.y = (hostHeight - bmHeight) / 2;

            // Both pairs must apply, otherwise the point resets to (0,0) even if the first pair
            // already moved it.
            if (!(caculateValue(wxsdkInstance, params[0], params[1], ref) &&
                caculateValue(wxsdkInstance, params[2], params[3], ref))) {
                ref.x = 0;
                ref.y = 0;
            }
            leftTopPoint = ref;
            return leftTopPoint;
        }

        /**
         * Clearing the memoized point forces recomputation even when the sizes are unchanged.
         */
        void updateParam(String params) {
            this.params = params;
            leftTopPoint = null;
        }
    }
}
