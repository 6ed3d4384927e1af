/*
 * A rating bar that draws its stars from supplied or default star drawables, scaled to fit the
 * view. The drawable setters record each layer's drawable, and any bitmap-backed one becomes
 * starBitmap, which fixes the size of one star cell. onMeasure loads dark- or light-themed
 * defaults when no bitmap is known. It then derives an undefined dimension from the aspect ratio
 * of numStars cells and caps the result to the screen size. onSizeChanged and setNumStars rebuild
 * the progress LayerDrawable's three layers from bitmaps scaled so that one tile spans one star.
 * The URI strings are only stored and returned.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXViewUtils;

/**
 * The FastRatingBar star rating type.
 *
 */
public class StarRatingBar extends AppCompatRatingBar implements ComponentHost, GestureTarget,
    Rating.StarStyleable {
    /**
     * Log Tag.
     */
    private static final String TAG = "FastRatingBar";

    /**
     * Screen width of the device.
     */

    private static final int SCREEN_WIDTH = WXViewUtils.getScreenWidth();

    /**
     * Screen height of the device.
     */
    private static final int SCREEN_HEIGHT = WXViewUtils.getScreenHeight();

    /**
     * Star drawables for the background, progress and secondary progress layers.
     */
    private Drawable starBackground;
    private Drawable starForeground;
    private Drawable starSecondary;

    private String starBackgroundUrl = null;
    private String starForegroundUrl = null;
    private String starSecondaryUrl = null;

    private Bitmap starBitmap;

    /**
     * WXComponent gesture.
     */
    private WXComponent component;
    private ComponentListener gesture;

    private int width = -1;
    private int height = -1;

    private LayerDrawable layerDrawable;

    /**
     * Public constructor.
     *
     * @param context application context.
     */
    public StarRatingBar(final Context context) {
        // The default progress drawable is kept only if it is a LayerDrawable; otherwise
        // updateDrawables never replaces any layers.
        super(context);
        Drawable drawable = getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) drawable;
        }
    }

    /**
     * Turns one star drawable into a layer for the progress LayerDrawable. A null input becomes a
     * transparent ColorDrawable so the layer still exists. A bitmap is redrawn at the given scale
     * and tiled with REPEAT across x and CLAMP on y, so one star image repeats for every star.
     * With culY the tile is wrapped in a horizontal ClipDrawable anchored at the start, so the
     * bar's level reveals only the rated fraction. Any other drawable type yields null.
     */
    private Drawable scaleDrawable(final Drawable drawable, final boolean culY, final float scaleX,
        final float scaleY) {
        Drawable scaledDrawable;
        if (drawable == null) {
            scaledDrawable = new ColorDrawable(0);
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap out = Bitmap.createBitmap((int) (scaleX * source.getWidth()),
                (int) (scaleY * source.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(source, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
            scaledDrawable = new BitmapDrawable(getResources(), out);
            ((BitmapDrawable) scaledDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            if (culY) {
                scaledDrawable = new ClipDrawable(scaledDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            scaledDrawable = null;
        }
        return scaledDrawable;
    }

    /**
     * Rebuilds the background, progress and secondary layers for a w by h bar. It does nothing
     * until a star bitmap and the layer drawable exist and both sizes are positive; before the
     * first size change the stored size is -1.
     */
    private void updateDrawables(final int w, final int h) {
        if (starBitmap == null || layerDrawable == null) {
            return;
        }
        if (w <= 0 || h <= 0) {
            return;
        }

        // Each tile must cover one star cell. For example, w 500 with 5 stars and a 40 px wide
        // bitmap gives scaleX 100 / 40 = 2.5; h 80 with a 40 px tall bitmap gives scaleY 2.
        float scaleX = w * 1.0f / getNumStars() / starBitmap.getWidth();
        float scaleY = h * 1.0f / starBitmap.getHeight();

        Drawable background1 = scaleDrawable(starBackground, false, scaleX, scaleY);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background1);

        Drawable progress = scaleDrawable(starForeground, true, scaleX, scaleY);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress);

        Drawable secondaryProgress = scaleDrawable(starSecondary, true, scaleX, scaleY);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);

        layerDrawable.setBounds(0, 0, w, h);
        // Setting the rating to 0 and back makes the bar re-apply its level to the newly installed
        // clip layers, since setting an unchanged value alone would not refresh them.
        float tmpRating = getRating();
        setRating(0);
        setRating(tmpRating);
    }

    /**
     * The URI setters only record the string for the matching getter; nothing here loads an image
     * from it.
     */
    @Override
    public void setStarBackgroundUri(final String uri) {
        this.starBackgroundUrl = uri;
    }

    @Override
    public void setStarForegroundUri(final String uri) {
        this.starForegroundUrl = uri;
    }

    @Override
    public void setStarSecondaryUri(final String uri) {
        this.starSecondaryUrl = uri;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, component);
    }

    /**
     * @see ComponentHost#getComponent()
     */
    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * get the gesture.
     *
     * @return the gesture.
     */
    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public String getStarBackground() {
        return starBackgroundUrl;
    }

    @Override
    public String getStarForeground() {
        return starForegroundUrl;
    }

    @Override
    public String getStarSecondary() {
        return starSecondaryUrl;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        boolean isWidthPreDefined = component.isWidthDefined();
        boolean isHeightPreDefined = component.isHeightDefined();

        // True when a star bitmap was already known before this pass, either from a drawable
        // setter or from defaults loaded in an earlier pass. It picks between bitmap pixel size
        // and intrinsic size when neither dimension is defined.
        boolean isDefaultBitmapDraw = starBitmap != null;

        // Supplied bitmap drawables are never overwritten. Defaults are loaded only while no
        // bitmap is known, and in the light theme the secondary layer uses a half star.
        if (starBitmap == null) {
            Resources resources = getResources();
            if (CommonUtils.isDarkMode(getContext())) {
                starBackground = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui_dark);
                starForeground = resources.getDrawable(R.drawable.cp3_rate_star_big_on_emui_dark);
                starSecondary = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui_dark);
            } else {
                starBackground = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui);
                starForeground = resources.getDrawable(R.drawable.cp3_rate_star_big_on_emui);
                starSecondary = resources.getDrawable(R.drawable.cp3_rate_star_big_half_emui);
            }

            if (starBackground instanceof BitmapDrawable) {
                starBitmap = ((BitmapDrawable) starBackground).getBitmap();
            }

        }
        // rating starts amount widths / height.
        float ratio = 1.0f * starBitmap.getWidth() * getNumStars() / starBitmap.getHeight();

        int widthSize;
        int heightSize;

        YogaNode node = YogaUtil.getYogaNode(this);

        // When the component defines both dimensions, the normal rating bar measure is used
        // unchanged.
        if (isWidthPreDefined && isHeightPreDefined) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The width comes from the Yoga node when present, else from the layout params, and the
        // height follows the star-row ratio. With a 40 by 40 bitmap and 5 stars the ratio is 5, so
        // width 500 gives height 100.
        if (isWidthPreDefined) {
            if (node == null) {
                widthSize = getLayoutParams().width;
            } else {
                widthSize = Math.round(node.getWidth().value);
            }
            heightSize = Math.round(widthSize / ratio);

        } else if (isHeightPreDefined) {
            if (node == null) {
                heightSize = getLayoutParams().height;
            } else {
                heightSize = Math.round(node.getHeight().value);
            }
            widthSize = Math.round(heightSize * ratio);
            widthSize = Math.min(widthSize, SCREEN_WIDTH);
            heightSize = Math.min(heightSize, SCREEN_HEIGHT);
            setMeasuredDimension(widthSize, heightSize);
            return;
        } else {
            // With no defined dimension, the natural size is numStars cells side by side, one cell
            // tall.
            int numStars = getNumStars();
            if (isDefaultBitmapDraw) {
                widthSize = starBitmap.getWidth() * numStars;
                heightSize = starBitmap.getHeight();
            } else {
                widthSize = starBackground.getIntrinsicWidth() * numStars;
                heightSize = starBackground.getIntrinsicHeight();
            }
        }
        // Screen limits are read once when the class loads, so they do not follow later rotation
        // or resizing.
        widthSize = Math.min(widthSize, SCREEN_WIDTH);
        heightSize = Math.min(heightSize, SCREEN_HEIGHT);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The size is kept so that setNumStars can rebuild the layers later without a new size
        // change.
        width = w;
        height = h;
        updateDrawables(w, h);
    }

    /**
     * @see ComponentListener#onTouch(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean response = super.onTouchEvent(event);
        return gesture == null ? response : response | gesture.onTouch(event);
    }

    /**
     * @see ComponentHost#setComponent(WXComponent)
     */
    @Override
    public void setComponent(final WXComponent component) {
        this.component = component;
    }

    /**
     * @see GestureTarget#setGesture(ComponentListener)
     */
    @Override
    public void setGesture(final ComponentListener gesture) {
        this.gesture = gesture;
    }

    /**
     * Rebuilds the layers so the tiles are rescaled for the new number of stars within the same
     * stored width.
     */
    @Override
    public void setNumStars(final int numStars) {
        super.setNumStars(numStars);
        updateDrawables(width, height);
    }

    /**
     * The drawable setters do not rebuild the layers. A new drawable appears only at the next size
     * change or setNumStars, and the last bitmap-backed drawable set decides starBitmap and so the
     * cell size.
     */
    @Override
    public void setStarBackground(final Drawable background) {
        starBackground = background;
        if (starBackground instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starBackground).getBitmap();
        }
    }

    @Override
    public void setStarForeground(final Drawable foreground) {
        starForeground = foreground;
        if (starForeground instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starForeground).getBitmap();
        }
    }

    @Override
    public void setStarSecondary(final Drawable secondary) {
        starSecondary = secondary;
        if (starSecondary instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starSecondary).getBitmap();
        }
    }
}
