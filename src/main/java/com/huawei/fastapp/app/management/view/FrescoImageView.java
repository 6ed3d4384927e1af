/*
 * Displays an image loaded through Fresco once the view has a non-zero size, and draws a
 * touch-feedback selector over it. setImageUri records a new URI and sets needsLoad. loadImage
 * then runs, either from there or later from onSizeChanged, and builds a fresh hierarchy, request
 * and controller before clearing needsLoad, so a given URI loads once. Each decoded bitmap is
 * scaled to the icon_src_rpk_size height, optionally given a corner mask, and passed through
 * BitmapUtils before being copied back. When one dimension is MATCH_PARENT and an aspect ratio is
 * set, measuring derives that dimension from the other. A failed load clears imageUri and reports
 * to the listener on the UI thread.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.utils.Trace;

/**
 * 图片显示View【通过Fresco库加载图片】<br>
 *
 */
public class FrescoImageView extends GenericDraweeView {
    private static final String TAG = "FrescoImageView";


    /**
     * Reused for every load and reset before each one, so settings from an earlier request do not
     * carry over.
     */
    private final PipelineDraweeControllerBuilder controllerBuilder;
    /**
     * 按钮点击触摸渐变
     */
    private Drawable touchFeedbackDrawable;
    /**
     * Used for resource lookups inside the postprocessor and applyRoundedCorners.
     */
    private Context context;
    /**
     * 图片填充方式
     */
    private ScalingUtils.ScaleType scaleType;
    /**
     * 渐显时长
     */
    private int fadeDurationMs;
    /**
     * 图片加载Spec规则
     */
    private AspectRatioMeasure.Spec aspectRatioSpec;
    /**
     * 图片加载占位Drawable
     */
    private Drawable placeholder;
    /**
     * 图片Url
     */
    private Uri imageUri;
    /**
     * 加载图片不设置圆角
     */
    private boolean skipCorners;

    // 是否需要加载图片
    private boolean needsLoad;

    /**
     * Optional; it is notified only after a load fails.
     */
    private FailureListener failureListener;

    public FrescoImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children so the feedback layer sits on top of the image.
        if (touchFeedbackDrawable != null) {
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            // Keeps the selector in step with the pressed state; invalidate triggers the redraw in
            // dispatchDraw.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }

        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Drawable drawable = getResources().getDrawable(R.drawable.fastapp_mask_image_allround_selector);
        // Each attach installs the selector, replacing any drawable set earlier through
        // setTouchFeedbackDrawable.
        this.setTouchFeedbackDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shared spec is overwritten on every pass before applyAspectRatio may adjust one of
        // its dimensions.
        aspectRatioSpec.width = widthMeasureSpec;
        aspectRatioSpec.height = heightMeasureSpec;
        applyAspectRatio(aspectRatioSpec,
                getAspectRatio(),
                getLayoutParams(),
                getPaddingRight() + getPaddingLeft(),
                getPaddingBottom() + getPaddingTop());
        super.onMeasure(aspectRatioSpec.width, aspectRatioSpec.height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Skips the load only when both dimensions are zero or less; one positive dimension is
        // enough to continue.
        if (width <= 0 && height <= 0) {
            return;
        }
        loadImage();
    }

    public void setFadeDuration(int fadeDurationMs) {
        this.fadeDurationMs = fadeDurationMs;
    }

    public void setOnFailure(FailureListener listener) {
        failureListener = listener;
    }

    /**
     * 设置占位图
     *
     * @param bitmap 图片bitmap
     */
    public void setPlaceholderDrawable(Bitmap bitmap) {
        placeholder = new AppIconDrawable(getContext(), bitmap);
        // Placed on the current hierarchy and centered without scaling.
        getHierarchy().setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER);
    }

    /**
     * 按钮点击渐变
     */
    public void setTouchFeedbackDrawable(Drawable drawable) {
        this.touchFeedbackDrawable = drawable;
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        // -1 means no fade has been chosen; loadImage turns it into 0.
        fadeDurationMs = -1;
        aspectRatioSpec = new AspectRatioMeasure.Spec();
        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    private void applyAspectRatio(
            AspectRatioMeasure.Spec spec,
            float aspectRatio,
            @Nullable ViewGroup.LayoutParams layoutParams,
            int paddingHorizontal,
            int paddingVertical) {
        // Leaves both specs unchanged when no positive ratio is set or there are no layout params.
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final int width = MeasureSpec.getSize(spec.width);
            final int matchWidth = width - paddingHorizontal;
            // Example: width 300, horizontal padding 20, ratio 1.4 and vertical padding 10 gives
            // 280 / 1.4 + 10 = 210, which resolveSize then fits against the incoming height spec.
            final int matchHeight =
                    Math.round(matchWidth / aspectRatio + paddingVertical);
            final int ratioHeight =
                    resolveSize(matchHeight, spec.height);
            spec.height =
                    MeasureSpec.makeMeasureSpec(ratioHeight, MeasureSpec.EXACTLY);
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            final int height = MeasureSpec.getSize(spec.height);
            final int matchHeight = height - paddingVertical;
            // Example: height 210, vertical padding 10 and ratio 1.4 gives 200 × 1.4 + 20 padding
            // = 300.
            final int matchWidth =
                    Math.round(matchHeight * aspectRatio + paddingHorizontal);
            final int ratioWidth = resolveSize(matchWidth, spec.width);
            spec.width =
                    MeasureSpec.makeMeasureSpec(ratioWidth, MeasureSpec.EXACTLY);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    private void loadImage() {
        Trace.beginSection("Image load:" + imageUri);
        // Every early return ends the trace section opened above, so begin and end stay paired.
        if (imageUri == null || !needsLoad) {
            Trace.endSection();
            return;
        }
        if (getWidth() <= 0 && getHeight() <= 0) {
            Trace.endSection();
            return;
        }

        // A new hierarchy is built for each load with a corner radius of zero; any corner shaping
        // is done to the bitmap in the postprocessor.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(0))
                .build();
        setHierarchy(hierarchy);

        hierarchy.setActualImageScaleType(scaleType);
        hierarchy.setFadeDuration(fadeDurationMs < 0 ? 0 : fadeDurationMs);

        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        // Layout params of MATCH_PARENT or WRAP_CONTENT are negative, so resizing applies only to
        // explicit pixel sizes and never with the CENTER scale type.
        boolean needResize = width > 0 && height > 0 && scaleType != ScalingUtils.ScaleType.CENTER;

        ResizeOptions resizeOptions = needResize ? new ResizeOptions(width, height) : null;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setPostprocessor(new BasePostprocessor() {

                    /* 复制位图内容，配置不一致时通过Canvas绘制 */
                    private void internalCopyBitmap(Bitmap dest, Bitmap source) {
                        // With matching configs the pixels are copied directly; otherwise drawing
                        // through a Canvas converts them into dest's config.
                        if (dest.getConfig() == source.getConfig()) {
                            Bitmaps.copyBitmap(dest, source);
                            return;
                        }

                        new Canvas(dest).drawBitmap(source, 0, 0, null);
                    }

                    @Override
                    public void process(Bitmap bitmap) {
                        super.process(bitmap);

                        // The order is fixed: optional corner mask, then prepareBitmap, then
                        // finishBitmap. The result is then copied back into the bitmap Fresco
                        // passed in.
                        Bitmap withOverlay = applyRoundedCorners(bitmap);
                        Bitmap prepared = BitmapUtils.prepareBitmap(context, withOverlay);
                        Bitmap finished = BitmapUtils.finishBitmap(context, prepared);
                        internalCopyBitmap(bitmap, finished);
                    }

                    @Override
                    public CloseableReference<Bitmap> process(Bitmap src, PlatformBitmapFactory bitmapFactory) {
                        int targetHeight = (int) context.getResources().getDimension(R.dimen.icon_src_rpk_size);
                        // True when the source is already the target height. Otherwise the width
                        // is scaled in proportion: with a target of 96 and a 200x100 source, the
                        // width becomes 200 × 0.96 = 192.
                        boolean needResize = src.getHeight() == targetHeight;
                        int targetWidth = needResize
                                ? src.getWidth()
                                : (int) (src.getWidth() * (targetHeight * 1.0f / src.getHeight()));
                        Bitmap.Config config = src.getConfig();
                        CloseableReference<Bitmap> dstRef = bitmapFactory.createBitmapInternal(targetWidth,
                                targetHeight,
                                config == null ? BasePostprocessor.FALLBACK_BITMAP_CONFIGURATION : config);

                        try {
                            if (!needResize) {
                                src = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
                            }

                            Bitmap dst = dstRef.get();
                            internalCopyBitmap(dst, src);
                            // Runs the single-bitmap processing in place on the destination.
                            this.process(dst);
                            // The caller receives its own clone, and the finally block closes this
                            // method's reference, so exactly one reference remains open after
                            // return.
                            return CloseableReference.cloneOrNull(dstRef);
                        } finally {
                            CloseableReference.closeSafely(dstRef);
                        }
                    }
                })
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(false)
                .build();

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Clearing the URI lets a later setImageUri with the same string pass the equals
                // check and retry.
                imageUri = null;

                if (failureListener != null) {
                    // Posted so the listener always runs on the UI thread, whatever thread reports
                    // the failure.
                    UiThreadHelper.post(() -> failureListener.onFailure(id, throwable));
                }
            }
        };

        controllerBuilder.reset();
        controllerBuilder
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setOldController(getController())
                .setImageRequest(request);
        setController(controllerBuilder.build());
        // Cleared so that later size changes do not reload the same URI.
        needsLoad = false;
        Trace.endSection();
    }

    @NonNull
    private Bitmap applyRoundedCorners(@NonNull Bitmap source) {
        if (skipCorners) {
            return source;
        }

        Resources res = context.getResources();
        // Decodes the img_corner resource on every call and applies it as a mask through
        // BitmapUtils.
        Bitmap overlay = BitmapFactory.decodeResource(res, R.drawable.img_corner);
        return BitmapUtils.applyCornerMask(source, overlay);
    }

    public void setImageUri(String uriString, boolean skipCorners) {
        // Stored even when the URI is empty, so it affects the next load of the current URI.
        this.skipCorners = skipCorners;
        // An empty or null string leaves the current URI and image unchanged.
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            this.setController(null);
            imageUri = null;
        } else if (!uri.equals(imageUri)) {
            // This builds a new Drawee Controller every time the URI changes.
            imageUri = uri;
            needsLoad = true;
            // If the view has no size yet, loadImage returns early with needsLoad still true, and
            // onSizeChanged performs the load later.
            loadImage();
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the framework that alpha can be applied without an offscreen layer for overlapping
        // content.
        return false;
    }

    /**
     * 加载失败监听器
     *
     */
    public interface FailureListener {
        /**
         * 失败回调
         *
         * @param id Fresco图片加载Id
         * @param throwable 异常
         */
        void onFailure(String id, Throwable throwable);
    }
}
