/*
 * ImageView that loads images through Glide as bitmaps, clips them with per-corner radii, and
 * draws a state-driven touch overlay on top. The constructor reads a shared radius, per-corner
 * overrides and an overlay drawable from styled attributes. Callers then chain load, placeholder,
 * error, listener, override, apply, raduis and diskCacheStrategy, and each call is recorded either
 * on one request builder or in a field. They finish with into(), which applies the placeholder and
 * starts the load with an EachRoundedCorners transformation built from the current corner values.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appmarket.hiappbase.R;

import java.io.File;

/**
 * 圆角ImageView
 */
public class RoundedCornerImageView extends ImageView {
    private static final String TAG = "RoundedCornerImageView";
    /**
     * Corner radii in pixels, passed to EachRoundedCorners when into() runs.
     */
    private int cornerTopLeft;
    private int cornerTopRight;
    private int cornerBottomLeft;
    private int cornerBottomRight;
    private int radius;
    /**
     * Placeholder drawable id. It is 0 until placeholder is called and is read only by into().
     */
    private int resourceId;
    /**
     * 设置默认的DiskCacheStrategy
     */
    private DiskCacheStrategy strategy = DiskCacheStrategy.RESOURCE;
    /**
     * 设置默认的Glide
     */
    private RequestBuilder<Bitmap> glideRequest = Glide.with(getContext()).asBitmap();
    /**
     * 图片的点击效果层
     */

    private Drawable touchEffectDrawable;

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved with defStyleAttr as the default style attribute, so a theme
        // style can also supply these values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view,
            defStyleAttr, 0);
        int defRadius = 0;
        if (typedArray.hasValue(R.styleable.round_image_view_corner_radius)) {
            defRadius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_corner_radius, 0);
        }
        radius = defRadius;
        // Each corner falls back to corner_radius. With corner_radius set to 8dp and only rightTop
        // set to 16dp, three corners get the pixel size of 8dp and the top-right corner gets the
        // pixel size of 16dp.
        cornerTopLeft = typedArray.getDimensionPixelSize(R.styleable.round_image_view_leftTop_radius, defRadius);
        cornerTopRight = typedArray.getDimensionPixelSize(R.styleable.round_image_view_rightTop_radius, radius);
        cornerBottomLeft = typedArray.getDimensionPixelSize(R.styleable.round_image_view_leftBottom_radius, radius);
        cornerBottomRight = typedArray.getDimensionPixelSize(R.styleable.round_image_view_rightBottom_radius, radius);
        if (typedArray.hasValue(R.styleable.round_image_view_touch_drawable)) {
            touchEffectDrawable = typedArray.getDrawable(R.styleable.round_image_view_touch_drawable);
        } else {
            // Without a touch_drawable attribute, a default selector from the library's resources
            // is used.
            touchEffectDrawable =
                getResources().getDrawable(R.drawable.hiappbase_line_image_selector);
        }
        typedArray.recycle();
    }

    /**
     * Applies the current disk cache strategy and the transformation, then starts the request with
     * this view as the target.
     */
    private void into(Transformation<Bitmap> transformation) {
        glideRequest.diskCacheStrategy(strategy)
            .transform(transformation)
            .into(this);
    }

    public RoundedCornerImageView apply(RequestOptions options) {
        glideRequest.apply(options);
        return this;
    }

    public RoundedCornerImageView diskCacheStrategy(DiskCacheStrategy strategy) {
        // The strategy is only stored here; it takes effect when into() is called.
        this.strategy = strategy;
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touchEffectDrawable != null) {
            // Layout previews skip the overlay.
            if (isInEditMode()) {
                return;
            }
            // draw images click effect layer
            touchEffectDrawable.setBounds(0, 0, getWidth(), getHeight());
            // Drawn after super.dispatchDraw with bounds matching the view, so it paints over the
            // image as an overlay.
            touchEffectDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Pushes the view's pressed and other drawable states into the overlay and redraws, so a
        // selector overlay follows touches.
        if (touchEffectDrawable != null) {
            // set images click effect state
            touchEffectDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * setting error view
     */
    public RoundedCornerImageView error(int resourceId) {
        glideRequest.error(resourceId);
        return this;
    }

    public void into() {
        // The placeholder is applied here rather than in placeholder(), so only the last id set
        // before into() counts.
        glideRequest.apply(new RequestOptions().placeholder(resourceId));
        // The argument order is top-left, top-right, bottom-right, bottom-left. This differs from
        // the four-argument raduis setter, which takes bottom-left before bottom-right.
        into(new EachRoundedCorners(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft));
    }

    public RoundedCornerImageView listener(RequestListener requestlistener) {
        glideRequest.listener(requestlistener);
        return this;
    }

    public RoundedCornerImageView load(Bitmap bitmap) {
        glideRequest.load(bitmap);
        return this;
    }

    public RoundedCornerImageView load(File file) {
        glideRequest.load(file);
        return this;
    }

    public RoundedCornerImageView load(Integer resourceId) {
        glideRequest.load(resourceId);
        return this;
    }

    public RoundedCornerImageView load(String url) {
        glideRequest.load(url);
        return this;
    }

    public RoundedCornerImageView override(int widthHeight, int height) {
        // Sets the size Glide loads the image at, width first and then height.
        glideRequest.override(widthHeight, height);
        return this;
    }

    /**
     * setting temp view
     */
    public RoundedCornerImageView placeholder(@DrawableRes int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public RoundedCornerImageView raduis(int raduis) {
        // Also updates radius, then sets all four corners to the same value.
        radius = raduis;
        raduis(radius, radius, radius, radius);
        return this;
    }

    public RoundedCornerImageView raduis(int cornerTopLeft, int cornerTopRight, int cornerBottomLeft, int cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
        return this;
    }
}
