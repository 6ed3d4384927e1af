/*
 * Provides a Fresco-backed image view that loads a URI, stamps a corner sticker onto the decoded
 * bitmap, and draws a touch-feedback mask over itself. setImageUrl records a new URI and marks a
 * load as pending. loadImage only runs once the view has a size, so onSizeChanged retries a load
 * that arrived before layout. Each load installs a fresh drawee hierarchy and controller. A failed
 * load clears the stored URI and forwards the error to the registered FailureCallback. onMeasure
 * can turn a MATCH_PARENT side into an exact size taken from the other side and the aspect ratio.
 */
package com.huawei.fastapp.app.recommend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.IconDrawable;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.Trace;

/**
 * ImageView for fastapp application recommend
 */
public class RecommendImage extends GenericDraweeView {

    private Context context;

    /**
     * callback if image load failure
     */
    public interface FailureCallback {
        /**
         * called when image load failure
         *
         * @param id id
         * @param throwable exception if throwable
         */
        public void onLoadFailure(String id, Throwable throwable);
    }

    /**
     * current Fresco pipeline
     */
    private PipelineDraweeControllerBuilder controllerBuilder;

    /**
     * Set when setImageUrl accepts a new URI and cleared once loadImage has installed a
     * controller, so repeated size changes do not restart the same load.
     */
    private boolean pendingLoad;

    /**
     * spec use to calculate size
     */
    private AspectRatioMeasure.Spec measureSpec;

    /**
     * image uri
     */
    private Uri imageUri;

    /**
     * scale type
     */
    private ScalingUtils.ScaleType scaleType;

    /**
     * fade duration(ms)
     */
    private int fadeDuration;

    /**
     * callback if image load fail
     */
    private FailureCallback failureListener;

    /**
     * place holder drawable
     */
    private Drawable placeholderDrawable;

    /**
     * if touching drawable
     */
    private Drawable touchFeedbackDrawable;

    /**
     * constructor
     *
     * @param context context
     */
    public RecommendImage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs attrs
     */
    public RecommendImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Builds the request and controller for imageUri. It returns early when there is no URI, no
     * pending load, or no size yet. It can be entered from both setImageUrl and onSizeChanged, and
     * whichever runs first with a size does the work.
     */
    private void loadImage() {
        Trace.beginSection("Image load:" + imageUri);
        // Every exit path must close the trace section opened above, so each early return ends it
        // before leaving.
        if (imageUri == null || !pendingLoad) {
            Trace.endSection();
            return;
        } else {
            // The load is skipped only when both dimensions are zero or less; one positive side is
            // enough to go on.
            if (getWidth() <= 0 && getHeight() <= 0) {
                Trace.endSection();
                return;
            }
        }
        // A new hierarchy replaces whatever was installed before, including any placeholder set
        // earlier, and uses a corner radius of 0.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
                getContext().getResources());
        builder.setRoundingParams(RoundingParams.fromCornersRadius(0));
        GenericDraweeHierarchy gdh = builder.build();
        setHierarchy(gdh);
        gdh.setActualImageScaleType(scaleType);

        // fadeDuration starts at -1 from init, so unless setFadeDuration gives a non-negative
        // value, the image appears with no fade.
        gdh.setFadeDuration(fadeDuration < 0 ? 0 : fadeDuration);

        ViewGroup.LayoutParams lp = getLayoutParams();
        int width = lp.width;
        int height = lp.height;
        // Decode-time resizing needs fixed positive layout sizes. For example, 200 by 120 params
        // give ResizeOptions(200, 120), while MATCH_PARENT (negative) or a CENTER scale type leave
        // options null and the image is decoded at full size.
        boolean needResize = width > 0 && height > 0 && scaleType != ScalingUtils.ScaleType.CENTER;
        ResizeOptions options = null;
        if (needResize) {
            options = new ResizeOptions(width, height);
        }
        // The postprocessor draws on the decoded bitmap before it is shown, so the sticker becomes
        // part of the cached image rather than an overlay.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).setPostprocessor(new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The img_mark_type integer resource chooses the sticker: 1 and 2 pick their own
                // drawables, and any other value picks the ic_fast_other drawable.
                int mStickerType = context.getResources().getInteger(R.integer.img_mark_type);
                if (mStickerType == 1) {
                    drawSticker(bitmap, canvas, paint, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fast_9));
                } else if (mStickerType == 2) {
                    drawSticker(bitmap, canvas, paint, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fast_11));
                } else {
                    drawSticker(bitmap, canvas, paint, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fast_other));
                }
            }
        }).setResizeOptions(options).setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(false).build();
        ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            }

            @Override
            public void onFailure(final String id, final Throwable throwable) {
                // Clearing the URI means a later setImageUrl with the same URL no longer equals
                // imageUri, so it triggers a fresh load.
                imageUri = null;
                if (null != failureListener) {
                    // The callback is posted through ThreadHelper instead of being called inside
                    // the Fresco listener.
                    ThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            failureListener.onLoadFailure(id, throwable);
                        }
                    });
                }
            }
        };
        // The shared builder keeps settings from the previous build, so it is reset first. Passing
        // the old controller lets Fresco reuse it.
        controllerBuilder.reset();
        controllerBuilder.setAutoPlayAnimations(true).setControllerListener(listener)
                .setOldController(getController()).setImageRequest(request);
        setController(controllerBuilder.build());
        // Cleared only after the controller is set. Early returns keep the flag, so the next
        // onSizeChanged can still load.
        pendingLoad = false;
        Trace.endSection();
    }

    /**
     * Draws a sticker scaled to a quarter of the bitmap size.
     */
    private void drawSticker(Bitmap bitmap, Canvas canvas, Paint paint, Bitmap mSticker) {
        paint.setAlpha(0xFF);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int imageWidth1 = bitmap.getWidth();
        int imageHeight1 = bitmap.getHeight();
        // The scale maps the sticker to a quarter of the bitmap in each direction. For a 400x400
        // bitmap and a 40x40 sticker the scale is 400*0.25/40 = 2.5.
        float scaleWidth = (float) (imageWidth1 * 0.25 / mSticker.getWidth());
        float scaleHeight = (float) (imageHeight1 * 0.25 / mSticker.getHeight());
        canvas.scale(scaleWidth, scaleHeight);
        // Offsets are in scaled units. 3*40 = 120, times 2.5, gives 300, which is 0.75 of 400, so
        // the sticker covers the bottom-right quarter from 300 to 400 on each axis.
        canvas.drawBitmap(mSticker, 3 * mSticker.getWidth(), 3 * mSticker.getHeight(), paint);
    }

    /**
     * Rewrites one side of spec in place from the other side and the aspect ratio (width divided
     * by height). The padding is taken out before the ratio is applied and added back after.
     */
    private void applyAspectRatio(AspectRatioMeasure.Spec spec, float aspectRatio, @Nullable final ViewGroup.LayoutParams layoutParams, int horizontalPadding, int verticalPadding) {
        // The negated comparison also rejects NaN ratios, as well as zero and negative ones.
        if (!(aspectRatio > 0) || layoutParams == null) {
            return;
        }
        // For example, with a width spec of 500, horizontal padding 20, ratio 2 and vertical
        // padding 10, the height becomes round(480/2 + 10) = 250. resolveSize then keeps it within
        // the incoming height spec, and the result is made EXACTLY.
        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int width = View.MeasureSpec.getSize(spec.width) - horizontalPadding;
            int height = Math.round(width / aspectRatio + verticalPadding);
            height = View.resolveSize(height, spec.height);
            spec.height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = View.MeasureSpec.getSize(spec.height) - verticalPadding;
            int width = Math.round(height * aspectRatio + horizontalPadding);
            width = View.resolveSize(width, spec.width);
            spec.width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        } else {
            FastLogUtils.d("LayoutParams not MATCH_PARENT");
        }
    }

    /**
     * initialize
     */
    public void init() {
        // Defaults: center-crop scaling and a negative fade that loadImage treats as 0. A single
        // controller builder is reused for every load.
        scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        fadeDuration = -1;
        measureSpec = new AspectRatioMeasure.Spec();
        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The feedback drawable is drawn after the children, so it sits on top of the image,
        // stretched to the full view size.
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable != null) {
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // The pressed and other states are passed to the feedback drawable before the base class
        // updates its own drawables, and invalidate redraws the mask.
        if (touchFeedbackDrawable != null) {
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * set image url
     *
     * @param url url
     */
    public void setImageUrl(String url) {
        // An empty or null URL is ignored, so the image currently shown stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri nUri = Uri.parse(url);
        if (nUri == null) {
            setController(null);
            imageUri = null;
        } else {
            // The same URI as the current one does not reload; a new one marks a pending load and
            // tries it at once. That attempt is deferred if the view is not sized yet.
            if (!nUri.equals(imageUri)) {
                imageUri = nUri;
                pendingLoad = true;
                loadImage();
            }
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework draw alpha changes directly instead of through an
        // offscreen layer.
        return false;
    }

    /**
     * on app attached to window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The selector mask is installed again on every attach, replacing any drawable set through
        // setTouchFeedbackDrawable before that.
        setTouchFeedbackDrawable(getResources().getDrawable(R.drawable.fastapp_mask_image_allround_selector));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are copied into the reusable spec, so applyAspectRatio can adjust one
        // side before the base measure runs.
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        applyAspectRatio(measureSpec, getAspectRatio(), getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // A size change is the moment a load deferred for lack of size can proceed; loadImage
        // still does nothing unless a load is pending.
        if (w > 0 || h > 0) {
            loadImage();
        }
    }

    /**
     * set fade duration(ms)
     *
     * @param duration fade duration(ms)
     */
    public void setFadeDuration(int duration) {
        this.fadeDuration = duration;
    }

    /**
     * set listener if failure
     *
     * @param ic listener if failure
     */
    public void setOnFailure(FailureCallback ic) {
        failureListener = ic;
    }

    /**
     * set place holder drawable
     *
     * @param drawable place holder drawable
     */
    public void setPlaceholderDrawable(Bitmap drawable) {
        // The bitmap is wrapped in an IconDrawable and set on the current hierarchy with CENTER
        // scaling; the next loadImage replaces that hierarchy.
        this.placeholderDrawable = new IconDrawable(getContext(), drawable);
        GenericDraweeHierarchy gdh = getHierarchy();
        gdh.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);
    }

    /**
     * set touch feedback drawable
     *
     * @param drawable touch feedback drawable
     */
    public void setTouchFeedbackDrawable(Drawable drawable) {
        this.touchFeedbackDrawable = drawable;
    }
}
