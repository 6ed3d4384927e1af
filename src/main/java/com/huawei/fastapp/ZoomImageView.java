/*
 * currentScale is the only zoom state. Pinches multiply it, double taps toggle it, and setZoom
 * clamps it and applies it as the view's scale about the gesture point. Drags pan the view's
 * translation only while the scale is above 1. loadUrl hands the url to Glide and passes the first
 * result to the stored listener through onLoadFinished.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image view of the image viewer: loads an image by url, zooms with a pinch (1x to 3x) or a double
 * tap, pans while zoomed, and reports a single tap (with its position) and a long press.
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper bound for setZoom; the double-tap target is half of it, 1.5.
     */
    private static final float MAX_SCALE = 3f;

    private float currentScale = 1f;

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    private ViewOffsetCallback viewTapListener;

    private View.OnLongClickListener photoLongClickListener;

    private ImageLoadListener loadListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the last scale event, so it multiplies the
                // running scale: 2.0 times 1.1 gives 2.2.
                setZoom(currentScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.applyOffset(ZoomImageView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 resets to 1; at 1 it jumps to 1.5, with the tap point as the
                // pivot.
                setZoom(currentScale > 1f ? 1f : MAX_SCALE / 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (photoLongClickListener != null) {
                    photoLongClickListener.onLongClick(ZoomImageView.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the scroll is left unconsumed.
                if (currentScale <= 1f) {
                    return false;
                }
                // Scaling adds (scale - 1) * width pixels, and the bound allows half of that each
                // way: a width of 1000 at scale 1.5 gives 250.
                float maxX = (currentScale - 1f) * getWidth() / 2;
                float maxY = (currentScale - 1f) * getHeight() / 2;
                // distanceX is the previous position minus the current one, so subtracting it
                // makes the image follow the finger before the result is clamped.
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - distanceX)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - distanceY)));
                return true;
            }
        });
    }

    private void setZoom(float scale, float focusX, float focusY) {
        // Clamps to the range 1 to 3: 4 becomes 3 and 0.5 becomes 1.
        currentScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(currentScale);
        setScaleY(currentScale);
        // Back at 1x the pan offset is cleared, since onScroll no longer runs to move it back.
        if (currentScale == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    public float getZoom() {
        return currentScale;
    }

    public void setOnPhotoLongClickListener(View.OnLongClickListener listener) {
        this.photoLongClickListener = listener;
    }

    public void setOnViewTapListener(ViewOffsetCallback listener) {
        this.viewTapListener = listener;
    }

    /**
     * Loads the image at url into this view; the listener hears the outcome once.
     */
    public void loadUrl(String url, @Nullable ImageLoadListener listener) {
        // Overwrites any listener from an earlier call that has not yet been told.
        this.loadListener = listener;
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                // Glide may pass no exception, so a fixed reason is used then.
                onLoadFinished(false, e == null ? "load failed" : e.getMessage());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                onLoadFinished(true, null);
                return false;
            }
        }).into(this);
    }

    public void onLoadFinished(boolean isSuccess, String failedReason) {
        // The listener is cleared before it is called, so a second result for the same load
        // reaches no one.
        ImageLoadListener listener = loadListener;
        loadListener = null;
        if (listener != null) {
            listener.onLoadFinished(isSuccess, failedReason);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the ||, so it sees every event even when the scale
        // detector already handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        // ImageView's own handling runs only for events neither detector consumed.
        return handled || super.onTouchEvent(event);
    }
}
