/*
 * An ImageView that loads an image source through Glide into itself and draws borders and
 * transforms around it from values kept in a DrawableStore. Until clearImage sets started and
 * performs the first load, setters only record values into the store. After that, source,
 * placeholder and scale changes reload at once, while fill mode, animation and loop changes reload
 * on the next frame through ReloadFrameCallback. Drawing goes through a RoundedBorderDrawer, which
 * paints content before the image and brackets the image with a saved canvas state.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlideImageView extends ImageView
        implements StyleTarget {
    public static final ImageViewFactory FACTORY = GlideImageView::new;
    public static final String TAG = "GlideImageView";

    private final DrawableStore state;

    private final ReloadFrameCallback frameCallback;

    private final CanvasRenderer drawHelper;

    private ImageLoadSuccessListener successListener = null;

    private ImageLoadErrorListener errorListener = null;

    private boolean started = false;

    public GlideImageView(Context context) {
        super(context);
        state = new DrawableStore();
        frameCallback = new ReloadFrameCallback();
        drawHelper = new RoundedBorderDrawer(this);
        applyDefaultScaleType();
    }

    private void applyDefaultScaleType() {
        // Falls back to FIT_CENTER when ImageDefaults provides no scale type.
        android.widget.ImageView.ScaleType default_ = ImageDefaults.getScaleType();
        if (default_ == null) {
            default_ = ScaleType.FIT_CENTER;
        }
        setScaleType(default_);
    }

    private void applyScaleType(@NonNull com.huawei.fastapp.ScaleType scaleType) {
        ScaleType actual;
        // COVER, CONTAIN and NONE map to CENTER_CROP, FIT_CENTER and CENTER_INSIDE; any other
        // value restores the default scale type.
        switch (scaleType) {
            case COVER:
                actual = ScaleType.CENTER_CROP;
                break;
            case CONTAIN:
                actual = ScaleType.FIT_CENTER;
                break;
            case NONE:
                actual = ScaleType.CENTER_INSIDE;
                break;
            default:
                applyDefaultScaleType();
                return;
        }
        setScaleType(actual);
    }

    private void loadImage() {
        Context context = getContext();
        // Glide refuses to start a load for a destroyed activity, so the context is checked first
        // and the load is skipped if the check fails.
        if (!checkContext(context)) {
            return;
        }
        // The placeholder is the drawable half of the default pair set by cacheDrawable.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(state.getSourceName())
                .placeholder(state.getDefaultDrawable().second);
        // With clipping enabled, both the disk and memory caches are bypassed, so every load
        // fetches the source again.
        if (state.isClipEnabled()) {
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
        }
        if (hasClipTransform()) {
            MultiTransformation<Bitmap> transformations = buildTransformation();
            request = request.transform(transformations);
        }
        request.into(this);
    }

    private boolean checkContext(Context context) {
        String message;
        // Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper.
        // Wrappers are unwrapped recursively until an Activity or another context type is reached.
        // A null context is rejected, and any other unwrapped context is accepted.
        if (context == null) {
            message = "context is null, should not load image";
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            } else {
                message = "activity is destroyed, should not load image";
            }
        } else if (context instanceof ContextWrapper) {
            return checkContext(((ContextWrapper) context).getBaseContext());
        } else {
            DebugLog.debug(TAG, "other context can be used");
            return true;
        }
        DebugLog.error(TAG, message);
        return false;
    }

    @NonNull
    private MultiTransformation<Bitmap> buildTransformation() {
        // Transformations apply in list order: the bitmap is centre-cropped first, then clipped
        // with the start and end radius values.
        List<Transformation<Bitmap>> list = new ArrayList<Transformation<Bitmap>>();
        list.add(new CenterCrop());
        list.add(new ClipTransformation(state.getStartRadius(), state.getEndRadius()));
        return new MultiTransformation<>(list);
    }

    private boolean hasClipTransform() {
        EnabledValue startRadius = state.getStartRadius();
        // Float.compare ranks NaN above zero, so a NaN radius also counts as a clip; zero or
        // negative values in both radii mean no clip.
        if (startRadius != null && Float.compare(startRadius.value, 0) > 0) {
            return true;
        }
        EnabledValue endRadius = state.getEndRadius();
        if (endRadius != null && Float.compare(endRadius.value, 0) > 0) {
            return true;
        }
        return false;
    }

    private boolean shouldReload(String oldSource, String source,
                                 ImageLoadSuccessListener successListener,
                                 ImageLoadErrorListener errorListener) {
        // If either listener is set or clipping is enabled, the source reloads even when
        // unchanged. Otherwise only a different string reloads, and two nulls count as equal.
        if (successListener != null || errorListener != null || state.isClipEnabled()) {
            // listener need always to be informed
            return true;
        }
        return !TextUtils.equals(oldSource, source);
    }

    private void refreshFrame() {
        // Removing before posting collapses several setter calls in one frame into a single
        // reload. Before start nothing is scheduled, because the first load reads all stored
        // values.
        if (started) {
            // if already started, reload on the next frame to show the new value
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }


    @Override
    public NullablePair<String, Drawable> lookupDrawable(String name) {
        return state.getDrawable(name);
    }

    @Override
    public void cacheDrawable(String name, Drawable drawable) {
        state.setDefaultDrawable(new NullablePair<>(name, drawable));
        if (started) {
            loadImage();
        }
    }

    @Override
    public void applyTransform(@NonNull ResizeHandle handle, float value, boolean enabled) {
        // This only redraws; the stored range takes effect in onDraw through the draw helper.
        state.putRange(handle, new EnabledValue(value, enabled));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the store as a listener of the enclosing card, when one is found.
        CardContext cardView = DimensionUtils.findCardView(this);
        if (cardView != null) {
            cardView.addListener(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Map<ResizeHandle, EnabledValue> borderTransforms = state.getRangeMap();
        Map<Edge, EnabledValue> cornerAlphaMap = state.getEdgeMap();
        Map<Edge, Integer> edgeStartColorMap = state.getColorMap();
        // Content is painted before the image. drawAndCount returns a save count that is restored
        // after super.onDraw, so whatever canvas state it sets applies only while the image is
        // drawn.
        drawHelper.drawContent(canvas, borderTransforms, cornerAlphaMap, edgeStartColorMap);
        int save = drawHelper.drawAndCount(canvas, borderTransforms);
        super.onDraw(canvas);
        if (save >= 1) {
            // pair with save Transform
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The draw helper's viewport always covers the whole view, from (0, 0) to the new size.
        drawHelper.setViewport(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superRet = super.onTouchEvent(event);
        // The non-short-circuit | runs the press feedback even when super already consumed the
        // event.
        return PressStateHelper.onTouchFeedback(this, event) | superRet;
    }

    @Override
    public void setAltScaleType(com.huawei.fastapp.ScaleType type) {
        state.setFillMode(type);
        refreshFrame();
    }

    @Override
    public void setAspectRatio(float afloat) {
        // do nothing so far
    }

    @Override
    public void setClipX(@NonNull EnabledValue value) {
        state.setStartRadius(value);
    }

    @Override
    public void setClipY(@NonNull EnabledValue value) {
        state.setEndRadius(value);
    }

    @Override
    public void setImageAlpha(@NonNull Edge edge, int value) {
        // The value is stored as a disabled EnabledValue, and the draw helper is handed both the
        // corner and edge maps again.
        state.putCorner(edge, new EnabledValue(value, false));
        drawHelper.updateStyles(state.getCornerMap(), state.getEdgeMap());
    }

    @Override
    public void setImageLevel(@NonNull Edge corner, int radius) {
        // The int is stored in the colour map, which is passed to updateZIndex before the redraw.
        state.putColor(corner, radius);
        drawHelper.updateZIndex(state.getColorMap());
        invalidate();
    }

    @Override
    public void setImageLoadErrorListener(ImageLoadErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setImageLoadSuccessListener(ImageLoadSuccessListener listener) {
        successListener = listener;
    }

    @Override
    public void setImageRotation(@NonNull Edge corner, float angle) {
        state.putEdge(corner, new EnabledValue(angle, false));
        drawHelper.updateStyles(state.getCornerMap(), state.getEdgeMap());
        invalidate();
    }

    @Override
    public void setImageScaleType(com.huawei.fastapp.ScaleType type) {
        state.setScaleMode(type);
        applyScaleType(type);
        if (started) {
            loadImage();
        }
    }

    @Override
    public void setImageUrl(String url) {
        state.setTag(url);
    }

    @Override
    public void setNetworkEnhance(boolean enhance) {
        state.setShowPlaceholder(enhance);
    }

    @Override
    public void setPlaceholderUrl(String url) {
        String oldSource = state.getSourceName();
        // Only a change that passes shouldReload updates the source name. The new source loads at
        // once if the view has already started, otherwise at the first load.
        if (shouldReload(oldSource, url, successListener, errorListener)) {
            state.setSourceName(url);
            if (started) {
                loadImage();
            }
        }
    }

    @Override
    public void setAnimated(boolean animated) {
        state.setAutoRecycle(animated);
        refreshFrame();
    }


    @Override
    public void setImageSource(@NonNull Edge corner, BorderStyle style) {
        // do nothing so far
    }

    @Override
    public void setLoopEnabled(boolean isLooping) {
        state.setClipEnabled(isLooping);
        refreshFrame();
    }

    @Override
    public void clearImage() {
        if (!started) {
            // Only the first call loads. started then stays true, switching later setters to
            // immediate or next-frame reloads.
            started = true;
            loadImage();
        }
    }

    class ReloadFrameCallback implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The load is posted to the view's message queue rather than run inside the frame
            // callback.
            post(GlideImageView.this::loadImage);
        }
    }
}
