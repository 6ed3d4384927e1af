/*
 * Shows an image for a UI component through a Fresco drawee: it loads the image from a URI, rounds
 * its corners and resizes the view to fit the image's proportions. Setters store style and source
 * values and set needsUpdate. updateImage builds an image request and controller only when a URI
 * is set and needsUpdate is true, and it clears the flag afterward. The controller listener passes
 * the loaded size to applySize, which adjusts the Yoga node or the layout params when a dimension
 * is left undefined, and to the success or error listeners; callbackFired lets only the first
 * report through until setSource takes a new URI. Corner radii come from the cached BorderRadius
 * through computeCornerRadii; the hierarchy applies them for crop scale types and
 * RoundingPostprocessor applies them to the bitmap for the others.
 */
package com.huawei.fastapp.api.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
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
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.api.view.image.large.LargeImageRenderer;
import com.huawei.fastapp.CustomImageDecoder;
import com.huawei.fastapp.ResizeMethod;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.BitmapLoader;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;

import java.io.File;
import java.util.Arrays;

public class FlexImageView extends GenericDraweeView implements ComponentHost, Image.HostViewApi {
    private static final String PLACEHOLDER_COLOR = "#EEEEEE";
    /**
     * Factory for code that creates image views from a context; each call builds a new
     * FlexImageView with its default rounding hierarchy.
     */
    public static final ImageCreator FACTORY = new ImageCreator() {
        @Override
        public ImageView create(Context context) {
            return new FlexImageView(context);
        }
    };

    /**
     * Returning false tells Android it may apply alpha to this view directly, without an offscreen
     * buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Rounds the decoded bitmap itself. updateImage attaches it only for scale types other than
     * CENTER_CROP and FOCUS_CROP, and for those types setRoundingParams sets the hierarchy's
     * radius to zero.
     */
    class RoundingPostprocessor extends BasePostprocessor {
        private final Matrix transformMatrix = new Matrix();
        private final Matrix inverseMatrix = new Matrix();

        /**
         * Converts the eight view-space radii into source bitmap coordinates. It builds the scale
         * type's transform for a rectangle the size of the bitmap, inverts it and maps each radius
         * through the inverse. outRadii must hold at least eight entries.
         */
        void mapRadii(Bitmap bitmap, float[] radii, float[] outRadii) {
            scaleType.getTransform(transformMatrix, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), bitmap.getHeight(), 0.0f, 0.0f);
            transformMatrix.invert(inverseMatrix);
            outRadii[0] = inverseMatrix.mapRadius(radii[0]);
            outRadii[1] = inverseMatrix.mapRadius(radii[1]);
            outRadii[2] = inverseMatrix.mapRadius(radii[2]);
            outRadii[3] = inverseMatrix.mapRadius(radii[3]);
            outRadii[4] = inverseMatrix.mapRadius(radii[4]);
            outRadii[5] = inverseMatrix.mapRadius(radii[5]);
            outRadii[6] = inverseMatrix.mapRadius(radii[6]);
            outRadii[7] = inverseMatrix.mapRadius(radii[7]);
        }

        @Override
        public void process(Bitmap output, Bitmap source) {
            // Refreshes the outer cornerRadii field from the current BorderRadius and view size.
            // When no BorderRadius is cached, the array keeps its previous values, which are zeros
            // at first.
            computeCornerRadii(cornerRadii);
            // The output needs an alpha channel so that the pixels outside the rounded path stay
            // transparent.
            output.setHasAlpha(true);
            // When all eight radii are zero, the base class copies the source unchanged and no
            // path is drawn.
            if (FloatUtil.floatsEqual(cornerRadii[0], 0.0f) && FloatUtil.floatsEqual(cornerRadii[1], 0.0f) && FloatUtil.floatsEqual(cornerRadii[2], 0.0f) && FloatUtil.floatsEqual(cornerRadii[3], 0.0f) && FloatUtil.floatsEqual(cornerRadii[4], 0.0f) && FloatUtil.floatsEqual(cornerRadii[5], 0.0f) && FloatUtil.floatsEqual(cornerRadii[6], 0.0f) && FloatUtil.floatsEqual(cornerRadii[7], 0.0f)) {
                super.process(output, source);
                return;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A clamped bitmap shader paints the source pixels into whatever shape is drawn, so
            // filling the rounded path draws the image with rounded corners.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(output);
            float[] radii = new float[8];
            mapRadii(source, cornerRadii, radii);
            Path path = new Path();
            // The path covers the whole bitmap. The radii are x/y pairs in clockwise order:
            // top-left, top-right, bottom-right, bottom-left, matching how computeCornerRadii
            // writes them.
            path.addRoundRect(new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight()), radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    private static final String TAG = "FlexImageView";
    private Image.ImageLoadSuccessListener successListener = null;
    private LargeImageRenderer largeImageLoader = null;
    private Image.ImageLoadErrorListener errorListener = null;
    private int imgWidth = 0;
    private int imgHeight = 0;
    /**
     * Outcome of the latest load, as one of the LoadResult codes. The listener setters replay it,
     * so a listener added after loading still hears the result.
     */
    private int loadStatus = LoadResult.NOT_LOAD_PIC;
    /**
     * Set by the first success or error notification, so at most one callback fires until
     * setSource accepts a new URI.
     */
    private boolean callbackFired = false;
    /**
     * Set once checkLocalFileMissing has reported. Nothing in this class clears it, so a view
     * reports a missing file at most once.
     */
    private boolean missingFileReported = false;
    private final RoundingPostprocessor postprocessor;
    private final PipelineDraweeControllerBuilder controllerBuilder;
    /**
     * Eight values in x/y pairs. computeCornerRadii writes them, and both setRoundingParams and
     * the postprocessor read them.
     */
    private float[] cornerRadii = new float[8];
    /**
     * Size from the previous layout pass. It is zero until the first layout, so that first pass
     * never recomputes the radii.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private ResizeMethod resizeMethod = ResizeMethod.RESIZE;
    private float uniformBorderRadius = Float.NaN;
    private BorderRadius borderRadius;
    private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
    /**
     * A negative value means unset, and updateImage then uses a fade of zero.
     */
    private int fadeDuration = -1;
    /**
     * Reused on every measure pass to carry the width and height specs into and out of
     * measureWithAspectRatio.
     */
    private AspectRatioMeasure.Spec measureSpec = new AspectRatioMeasure.Spec();
    private int borderColor;
    private Spacing borderWidth;
    private int overlayColor;
    private float[] borderRadii;
    private Uri uri;
    private WXComponent component;
    /**
     * Set by setters that change the request or its rounding. updateImage does nothing while it is
     * false and clears it after building a controller.
     */
    private boolean needsUpdate;
    private boolean progressiveRenderingEnabled;
    private String placeholderPath;
    private boolean networkEnhance;
    private String src;
    private String alt;

    /**
     * Load outcome codes. The listener setters treat any positive value as an error to replay,
     * zero as a success and -1 as nothing to report.
     */
    private interface LoadResult {
        public static final int NOT_LOAD_PIC = -1;
        public static final int SUCCESS = 0;
        public static final int FAIL_FILE_NOT_EXIST = 200;
        public static final int FAIL_ERROR_PARAM = 202;
    }

    /**
     * The hierarchy is built before the superclass receives it. The controller builder is kept
     * here and reset on each updateImage call.
     */
    public FlexImageView(Context context) {
        super(context, createHierarchy(context));
        postprocessor = new RoundingPostprocessor();
        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    /**
     * Only a changed value, compared through FloatUtil.floatsEqual, sets needsUpdate and triggers
     * a reload.
     */
    @Override
    public void setBorderRadius(float borderRadius) {
        if (!FloatUtil.floatsEqual(uniformBorderRadius, borderRadius)) {
            uniformBorderRadius = borderRadius;
            needsUpdate = true;
            updateImage();
        }
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    public void setResizeMethod(ResizeMethod resizeMethod) {
        this.resizeMethod = resizeMethod;
        needsUpdate = true;
    }

    /**
     * Maps a style property to one BorderRadius slot and stores the value and unit when either one
     * differs. It sets needsUpdate but does not reload, so the change shows on the next
     * updateImage call. An unknown property leaves index at -1, so the call only ensures that
     * borderRadius exists.
     */
    @Override
    public void setBorderRadiusCache(String property, float value, int unit) {
        if (borderRadius == null) {
            borderRadius = new BorderRadius();
        }
        int index = -1;
        switch (property) {
            case "borderRadius":
                index = 4;
                break;
            case "borderTopLeftRadius":
                index = 0;
                break;
            case "borderTopRightRadius":
                index = 1;
                break;
            case "borderBottomLeftRadius":
                index = 2;
                break;
            case "borderBottomRightRadius":
                index = 3;
                break;
        }
        switch (index) {
            case 0:
                if (!FloatUtil.floatsEqual(borderRadius.getTopLeftRadius(), value)
                        || borderRadius.getTopLeftRadiusUnit() != unit) {
                    borderRadius.setTopLeftRadius(value, unit);
                    needsUpdate = true;
                }
                break;
            case 1:
                if (!FloatUtil.floatsEqual(borderRadius.getTopRightRadius(), value)
                        || borderRadius.getTopRightRadiusUnit() != unit) {
                    borderRadius.setTopRightRadius(value, unit);
                    needsUpdate = true;
                }
                break;
            case 2:
                if (!FloatUtil.floatsEqual(borderRadius.getBottomLeftRadius(), value)
                        || borderRadius.getBottomLeftRadiusUnit() != unit) {
                    borderRadius.setBottomLeftRadius(value, unit);
                    needsUpdate = true;
                }
                break;
            case 3:
                if (!FloatUtil.floatsEqual(borderRadius.getBottomRightRadius(), value)
                        || borderRadius.getBottomRightRadiusUnit() != unit) {
                    borderRadius.setBottomRightRadius(value, unit);
                    needsUpdate = true;
                }
                break;
            case 4:
                if (!FloatUtil.floatsEqual(borderRadius.getBorderRadius(), value)
                        || borderRadius.getBorderRadiusUnit() != unit) {
                    borderRadius.setBorderRadius(value, unit);
                    needsUpdate = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The specs go through measureWithAspectRatio first, so a MATCH_PARENT dimension can be
     * derived from the other dimension and the aspect ratio before the superclass measures.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        measureWithAspectRatio(measureSpec, getAspectRatio(), getLayoutParams(), getPaddingRight() + getPaddingLeft(), getPaddingBottom() + getPaddingTop());
        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Percentage radii depend on the view size. After a size change, but not on the first
        // layout while lastWidth is still zero, the hierarchy's rounding params are recomputed
        // without issuing a new request.
        if (lastWidth > 0 && (lastWidth != width || lastHeight != height) && hasPercentageBorderRadius()) {
            GenericDraweeHierarchy hierarchy = getHierarchy();
            hierarchy.setActualImageScaleType(scaleType);
            RoundingParams params = hierarchy.getRoundingParams();
            setRoundingParams(params);
            hierarchy.setRoundingParams(params);
        }
        lastWidth = width;
        lastHeight = height;
        // This runs on every layout, so a large view gets its renderer as soon as its size is
        // known.
        handleLargeImage(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Large image tiles are drawn over what the drawee has already drawn.
        if (largeImageLoader != null) {
            largeImageLoader.drawCells(canvas);
        }
    }

    /**
     * Clears the renderer's tiles and drops the renderer. handleLargeImage creates a new one if
     * the view is still large on the next layout.
     */
    public void releaseLargeImage() {
        if (largeImageLoader != null) {
            largeImageLoader.clear();
            largeImageLoader = null;
        }
    }

    // Views larger than 2048px hand their image to the large image renderer.
    private void handleLargeImage(int w, int h) {
        // Views no larger than 2048 on both sides, and URIs that FilePathUtils flags as special,
        // are left to the drawee alone.
        if (!(w > 2048 || h > 2048) || FilePathUtils.isSpecialUri(uri)) {
            return;
        }
        if (uri == null) {
            return;
        }
        FastAppLog.debug(TAG, "imgWidth =" + w + " imgHeight =" + h);
        if (largeImageLoader == null) {
            largeImageLoader = new LargeImageRenderer(this);
        }
        // Any non-empty scheme other than http and https is read straight from the URI path.
        // Network and scheme-less URIs are resolved to a local path through CanvasUtils with the
        // component's instance, and they are skipped when there is no component or no resolved
        // path.
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
            String regularPath = uri.getPath();
            if (regularPath != null) {
                largeImageLoader.setBigImage(regularPath);
            }
        } else {
            WXComponent component = getComponent();
            if (component != null) {
                String localPath = CanvasUtils.resolvePath(uri.toString(), component.getInstance());
                if (localPath != null) {
                    largeImageLoader.setBigImage(localPath);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A first non-zero size retries a load that isZeroSized deferred. updateImage still needs
        // needsUpdate to be set before it does anything.
        if (w > 0 || h > 0) {
            updateImage();
        }
    }

    /**
     * This setter, like the border color and width setters below, only marks needsUpdate. The new
     * value takes effect on the next updateImage call.
     */
    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        needsUpdate = true;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        needsUpdate = true;
    }

    @Override
    public void setBorderWidth(Spacing width) {
        borderWidth = width;
        needsUpdate = true;
    }

    /**
     * This does not set needsUpdate, so a new duration applies only when something else triggers a
     * reload.
     */
    public void setFadeDuration(int durationMs) {
        fadeDuration = durationMs;
    }

    /**
     * Keeps per-side radii in a four-slot array that is filled with NaN on first use, so position
     * must be 0 to 3. A changed value sets needsUpdate and triggers a reload.
     */
    @Override
    public void setBorderRadius(int position, float borderRadius) {
        if (borderRadii == null) {
            borderRadii = new float[4];
            Arrays.fill(borderRadii, Float.NaN);
        }
        if (!FloatUtil.floatsEqual(borderRadii[position], borderRadius)) {
            borderRadii[position] = borderRadius;
            needsUpdate = true;
            updateImage();
        }
    }

    /**
     * Maps the Android scale type to its Fresco counterpart. Any other value, such as MATRIX or
     * FIT_START, falls back to CENTER_CROP. Only a change marks needsUpdate.
     */
    @Override
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        ScalingUtils.ScaleType newScaleType;
        switch (scaleType) {
            case CENTER:
                newScaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                newScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                newScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                newScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_XY:
                newScaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                newScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
        }
        if (this.scaleType != newScaleType) {
            this.scaleType = newScaleType;
            needsUpdate = true;
        }
    }

    @Override
    public void setSource(Uri src) {
        // A null source clears the controller and the URI and reports a parameter error. A new URI
        // resets loadStatus and callbackFired so the listeners hear this load's outcome, and then
        // it loads. Passing the same URI again does nothing.
        if (src == null) {
            setController(null);
            uri = null;
            notifyError(LoadResult.FAIL_ERROR_PARAM);
        } else if (!src.equals(uri)) {
            uri = src;
            needsUpdate = true;
            loadStatus = LoadResult.NOT_LOAD_PIC;
            callbackFired = false;
            updateImage();
        }
    }

    @Override
    public void setPlaceholderDrawable(String path) {
        // An empty path clears the placeholder. "default" shows a PLACEHOLDER_COLOR fill. "blank"
        // clears the placeholder but still records the path. Any other path is decoded
        // asynchronously, unless it equals the current path, in which case nothing is decoded
        // again.
        if (TextUtils.isEmpty(path)) {
            placeholderPath = null;
            getHierarchy().setPlaceholderImage(null);
        } else if (TextUtils.equals("default", path)) {
            placeholderPath = path;
            setDefaultPlaceholder();
        } else if ("blank".equals(path)) {
            placeholderPath = path;
            getHierarchy().setPlaceholderImage(null);
        } else if (!path.equals(placeholderPath)) {
            placeholderPath = path;
            BitmapLoader.decodeBitmap(path, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapDecoded(Bitmap bitmap, String uri) {
                    // The decoded bitmap is applied only when it is non-null and the decoder
                    // reports the same path that was requested.
                    if (bitmap != null && uri.equals(path)) {
                        getHierarchy().setPlaceholderImage(new BitmapDrawable(getResources(), bitmap), ScalingUtils.ScaleType.CENTER_CROP);
                    }
                }
            });
        }
    }

    @Override
    public void setImageLoadSuccessListener(Image.ImageLoadSuccessListener listener) {
        // Replays a finished load to the new listener. A positive loadStatus goes through
        // notifyError, and zero goes through notifySuccess with the stored size. Both still
        // respect callbackFired, so nothing fires if a callback has already gone out.
        successListener = listener;
        if (loadStatus > 0) {
            notifyError(loadStatus);
        } else if (loadStatus == LoadResult.SUCCESS) {
            notifySuccess(imgWidth, imgHeight);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    @Override
    public void setImageLoadErrorListener(Image.ImageLoadErrorListener listener) {
        // Performs the same replay as the success listener setter, for an error listener added
        // after the load ended.
        errorListener = listener;
        if (loadStatus > 0) {
            notifyError(loadStatus);
        } else if (loadStatus == LoadResult.SUCCESS) {
            notifySuccess(imgWidth, imgHeight);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    public void setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
    }

    @Override
    public void adjustWH() {
        // Reapplies the last loaded image size, and skips this until both dimensions are positive.
        if (imgWidth > 0 && imgHeight > 0) {
            applySize(imgWidth, imgHeight);
        }
    }

    /**
     * Resizes only when a component exists and leaves its width or height undefined. A Yoga parent
     * gets its node adjusted, any other parent gets its layout params changed, and then a layout
     * pass is requested.
     */
    private void applySize(int w, int h) {
        if (component != null
                && (!component.isWidthDefined() || !component.isHeightDefined())) {
            if (component.isParentYogaLayout()) {
                adjustYogaNode(w, h);
            } else {
                adjustLayoutSize(w, h);
            }
            requestLayout();
        }
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public String getPlaceholder() {
        return placeholderPath;
    }

    @Override
    public void setPlaceholderDrawableByBitmap(Bitmap bitmap, String path) {
        // An already decoded placeholder is shown at once and remembered under its path.
        if (bitmap == null) {
            return;
        }
        placeholderPath = path;
        getHierarchy().setPlaceholderImage(new BitmapDrawable(getResources(), bitmap), ScalingUtils.ScaleType.CENTER_CROP);
    }

    @Override
    public void setNetworkEnhance(boolean enabled) {
        networkEnhance = enabled;
    }

    @Override
    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String getSrc() {
        return src;
    }

    @Override
    public void setAlt(String alt) {
        this.alt = alt;
    }

    @Override
    public String getAlt() {
        return alt;
    }

    /**
     * Starts with zero-radius rounding params, so getRoundingParams returns a non-null object that
     * setRoundingParams can fill in later.
     */
    private static GenericDraweeHierarchy createHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(0.0f))
                .build();
    }

    /**
     * Records the status and size even when the callback is suppressed, so a listener set later
     * can replay them.
     */
    private void notifySuccess(int width, int height) {
        loadStatus = LoadResult.SUCCESS;
        imgWidth = width;
        imgHeight = height;
        if (!callbackFired && successListener != null) {
            callbackFired = true;
            successListener.onSuccess(width, height);
        }
    }

    /**
     * Acts only with a positive aspect ratio and non-null layout params. A MATCH_PARENT height is
     * derived from the width spec. For example, with width 320, horizontal padding 20, ratio 1.5
     * and vertical padding 10, the height is round(300 / 1.5 + 10) = 210; resolveSize then
     * reconciles it with the height spec, and the result becomes EXACTLY. Height wins when both
     * dimensions are MATCH_PARENT.
     */
    private void measureWithAspectRatio(AspectRatioMeasure.Spec spec, float aspectRatio, @Nullable ViewGroup.LayoutParams layoutParams, int paddingHorizontal, int paddingVertical) {
        if (aspectRatio <= 0.0f || layoutParams == null) {
            return;
        }
        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            spec.height = View.MeasureSpec.makeMeasureSpec(View.resolveSize(Math.round(((View.MeasureSpec.getSize(spec.width) - paddingHorizontal) * 1.0f) / aspectRatio + paddingVertical), spec.height), View.MeasureSpec.EXACTLY);
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            spec.width = View.MeasureSpec.makeMeasureSpec(View.resolveSize(Math.round(((View.MeasureSpec.getSize(spec.height) - paddingVertical) * 1.0f) * aspectRatio + paddingHorizontal), spec.width), View.MeasureSpec.EXACTLY);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    public void updateImage() {
        if (uri == null || !needsUpdate) {
            return;
        }
        String scheme = uri.getScheme();
        // Before unzipping has finished, a missing local file defers the load. ensureFileAvailable
        // hands this view to the component, and needsUpdate stays set.
        if (!WXComponent.getUnzipStatus() && !ensureFileAvailable(scheme)) {
            return;
        }
        boolean useResize = shouldResize(uri);
        // A load that uses resizing waits until the view has a size, and onSizeChanged calls back
        // in once it does.
        if (isZeroSized(useResize)) {
            return;
        }
        // The existing rounding params object is refreshed and set back on the hierarchy, so the
        // drawee applies the new radii, border and overlay.
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setActualImageScaleType(scaleType);
        RoundingParams params = hierarchy.getRoundingParams();
        setRoundingParams(params);
        hierarchy.setRoundingParams(params);
        hierarchy.setFadeDuration(fadeDuration < 0 ? 0 : fadeDuration);
        // The hierarchy rounds crop scale types, so the bitmap postprocessor is left off for them.
        final boolean isJitterFree = scaleType == ScalingUtils.ScaleType.CENTER_CROP || scaleType == ScalingUtils.ScaleType.FOCUS_CROP;
        BasePostprocessor postprocessor = isJitterFree ? null : this.postprocessor;
        // Resize targets come from the layout params, not from the measured size. Params of 300 by
        // 200 give ResizeOptions(300, 200). Negative MATCH_PARENT or WRAP_CONTENT values, or the
        // CENTER scale type, give no resize.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        ResizeOptions resizeOptions = null;
        if (useResize && width > 0 && height > 0 && scaleType != ScalingUtils.ScaleType.CENTER) {
            resizeOptions = new ResizeOptions(width, height);
        }
        // autoRotate makes the pipeline rotate the image according to its metadata.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(postprocessor)
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(progressiveRenderingEnabled)
                .build();
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Image info of type CustomImageDecoder.SoftwareRenderedImage switches the view to
                // a software layer.
                if (imageInfo instanceof CustomImageDecoder.SoftwareRenderedImage) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // Resizing is posted to the view's message queue, so it runs after this callback
                // instead of during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageInfo != null) {
                            applySize(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                });
                // Animated images shown with FIT_XY are switched to CENTER_CROP on the hierarchy
                // only; the scaleType field still holds FIT_XY.
                if (animatable != null && scaleType == ScalingUtils.ScaleType.FIT_XY) {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
                // A missing ImageInfo still counts as a success, reported with a 0 by 0 size.
                if (imageInfo != null) {
                    notifySuccess(imageInfo.getWidth(), imageInfo.getHeight());
                } else {
                    notifySuccess(0, 0);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Clearing uri means a later setSource with the same URI loads again, because it
                // no longer equals the stored value.
                uri = null;
                notifyError(LoadResult.FAIL_FILE_NOT_EXIST);
            }
        };
        // The shared builder is reset so settings from the previous request do not carry over.
        // Passing the old controller lets Fresco reuse it.
        controllerBuilder.reset();
        controllerBuilder.setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setOldController(getController())
                .setImageRequest(request);
        setController(controllerBuilder.build());
        // The flag is cleared only after a controller is set, so every early return above leaves
        // the update pending.
        needsUpdate = false;
    }

    /**
     * True only when resizing is wanted and both width and height are still zero or less. A view
     * with one known side still loads.
     */
    private boolean isZeroSized(final boolean useResize) {
        return useResize && getWidth() <= 0 && getHeight() <= 0;
    }

    /**
     * Returns false only when a non-network scheme has a non-empty path that names a missing file
     * and a component exists; the view is then passed with its URI to component.saveFlexImageView.
     * In every other case, including a missing file with no component, the load goes on.
     */
    private boolean ensureFileAvailable(final String scheme) {
        if (TextUtils.isEmpty(scheme) || scheme.equals("http") || scheme.equals("https")) {
            return true;
        }
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
            if (component != null) {
                component.saveFlexImageView(uri, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the node's size from the image ratio. For example, a 400 by 200 image has ratio 2, so a
     * defined width laid out at 300 gives a height of 150. With neither side defined, a row parent
     * prefers the laid-out width and a column parent prefers the height. A side counts only when
     * it is above 2, and if neither side qualifies the image's own pixel size is used.
     */
    private void adjustYogaNode(int imgWidth, int imgHeight) {
        boolean widthDefined = component.isWidthDefined();
        boolean heightDefined = component.isHeightDefined();
        FastYogaLayout rootLayout = IntentUtils.findAncestor(getParent(), FastYogaLayout.class, false);
        YogaNode node = rootLayout.getYogaNodeForView(this);
        YogaFlexDirection flexDirection = node.getParent().getFlexDirection();
        float imgRatio = imgWidth * 1.0f / imgHeight;
        if (widthDefined && heightDefined) {
            FastAppLog.debug("TAG", "do not adjust yoga");
        } else if (widthDefined) {
            float width = node.getLayoutWidth();
            node.setHeight(width / imgRatio);
        } else if (heightDefined) {
            float height = node.getLayoutHeight();
            node.setWidth(height * imgRatio);
        } else {
            float width = node.getLayoutWidth();
            float height = node.getLayoutHeight();
            if (flexDirection == YogaFlexDirection.ROW) {
                if (width > 2) {
                    node.setWidth(width);
                    node.setHeight(width / imgRatio);
                } else if (height > 2) {
                    node.setHeight(height);
                    node.setWidth(height * imgRatio);
                } else {
                    node.setWidth(imgWidth);
                    node.setHeight(imgHeight);
                }
            } else {
                if (height > 2) {
                    node.setHeight(height);
                    node.setWidth(height * imgRatio);
                } else if (width > 2) {
                    node.setWidth(width);
                    node.setHeight(width / imgRatio);
                } else {
                    node.setWidth(imgWidth);
                    node.setHeight(imgHeight);
                }
            }
        }
    }

    private boolean shouldResize(Uri uri) {
        // AUTO resizes only local content and file URIs, RESIZE always resizes, and any other
        // method never resizes.
        if (resizeMethod == ResizeMethod.AUTO) {
            return UriUtil.isLocalContentUri(uri) || UriUtil.isLocalFileUri(uri);
        } else if (resizeMethod == ResizeMethod.RESIZE) {
            return true;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return false;
        }
    }

    private void setDefaultPlaceholder() {
        getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor(PLACEHOLDER_COLOR)),
                ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Reports a missing local file through the error path at most once per view. Network URIs,
     * empty paths, existing files and views without a component report nothing. uri must be set
     * before calling this.
     */
    public void checkLocalFileMissing() {
        if (missingFileReported) {
            return;
        }
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (file.exists()) {
                return;
            }
            if (component != null) {
                missingFileReported = true;
                notifyError(LoadResult.FAIL_FILE_NOT_EXIST);
            }
        }
    }

    /**
     * Resizes the layout params for a non-Yoga parent. With a defined width, the base is the
     * measured width if it exceeds the image width, otherwise the layout width if it is
     * non-negative. A measured width of 500 with a 400 by 200 image gives a height of round(500 /
     * 2) = 250. A defined height works the same way for the width.
     */
    private void adjustLayoutSize(int imgWidth, int imgHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        boolean widthDefined = component.isWidthDefined();
        boolean heightDefined = component.isHeightDefined();
        float imgRatio = imgWidth * 1.0f / imgHeight;
        if (heightDefined && widthDefined) {
            FastAppLog.debug(TAG, "do not adjust normal");
        } else if (widthDefined) {
            int width = getMeasuredWidth() > imgWidth ? getMeasuredWidth() :
                    (layoutParams.width >= 0 ? layoutParams.width : getMeasuredWidth());
            layoutParams.height = Math.round(width / imgRatio);
        } else if (heightDefined) {
            int height = getMeasuredHeight() > imgHeight ? getMeasuredHeight() :
                    (layoutParams.height >= 0 ? layoutParams.height : getMeasuredHeight());
            layoutParams.width = Math.round(height * imgRatio);
        } else {
            // With neither side defined, only the width is set, to the larger of the measured
            // width and the image width. setAspectRatio below records the ratio for the next
            // measure pass.
            layoutParams.width = getMeasuredWidth() > imgWidth ? getMeasuredWidth() : imgWidth;
        }
        setAspectRatio(imgRatio);
    }

    private void notifyError(int errorCode) {
        loadStatus = errorCode;
        if (!callbackFired && this.errorListener != null) {
            callbackFired = true;
            errorListener.onError(errorCode);
        }
    }

    /**
     * True when the shared radius or any corner radius uses unit 2, the unit that
     * computeCornerRadii scales by the view size.
     */
    private boolean hasPercentageBorderRadius() {
        if (borderRadius == null) {
            return false;
        }
        if (borderRadius.getBorderRadiusUnit() == 2) {
            return true;
        } else if (borderRadius.getBottomRightRadiusUnit() == 2) {
            return true;
        } else if (borderRadius.getBottomLeftRadiusUnit() == 2) {
            return true;
        } else if (borderRadius.getTopRightRadiusUnit() == 2) {
            return true;
        } else if (borderRadius.getTopLeftRadiusUnit() == 2) {
            return true;
        } else {
            FastAppLog.debug(TAG, "hasPercentageBorderRadius other.");
            return false;
        }
    }

    // Fills x/y radius pairs for top-left, top-right, bottom-right and bottom-left;
    // percentage radii (unit 2) scale with the view's width and height.
    private void computeCornerRadii(float[] outRadii) {
        if (borderRadius == null) {
            return;
        }
        // Each corner falls back to the shared borderRadius, and to 0 when that is undefined as
        // well.
        float defaultRadius = 0.0f;
        if (!FloatUtil.isUndefined(borderRadius.getBorderRadius())) {
            defaultRadius = borderRadius.getBorderRadius();
        }
        float topLeftRadius = defaultRadius;
        if (!FloatUtil.isUndefined(borderRadius.getTopLeftRadius())) {
            topLeftRadius = borderRadius.getTopLeftRadius();
        }
        float topRightRadius = defaultRadius;
        if (!FloatUtil.isUndefined(borderRadius.getTopRightRadius())) {
            topRightRadius = borderRadius.getTopRightRadius();
        }
        float bottomLeftRadius = defaultRadius;
        if (!FloatUtil.isUndefined(borderRadius.getBottomLeftRadius())) {
            bottomLeftRadius = borderRadius.getBottomLeftRadius();
        }
        float bottomRightRadius = defaultRadius;
        if (!FloatUtil.isUndefined(borderRadius.getBottomRightRadius())) {
            bottomRightRadius = borderRadius.getBottomRightRadius();
        }

        float topLeftX = topLeftRadius;
        float topLeftY = topLeftRadius;
        float topRightX = topRightRadius;
        float topRightY = topRightRadius;
        float bottomLeftX = bottomLeftRadius;
        float bottomLeftY = bottomLeftRadius;
        float bottomRightX = bottomRightRadius;
        float bottomRightY = bottomRightRadius;
        // A corner is scaled when its own value has unit 2, or when it has no value of its own and
        // the shared radius has unit 2. For example, 0.1 on a 400 by 200 view gives x 40 and y 20.
        if ((!FloatUtil.isUndefined(borderRadius.getTopLeftRadius()) && borderRadius.getTopLeftRadiusUnit() == 2)
                || (FloatUtil.isUndefined(borderRadius.getTopLeftRadius()) && !FloatUtil.isUndefined(borderRadius.getBorderRadius()) && borderRadius.getBorderRadiusUnit() == 2)) {
            topLeftX = topLeftRadius * getWidth();
            topLeftY = topLeftRadius * getHeight();
        }
        if ((!FloatUtil.isUndefined(borderRadius.getTopRightRadius()) && borderRadius.getTopRightRadiusUnit() == 2)
                || (FloatUtil.isUndefined(borderRadius.getTopRightRadius()) && !FloatUtil.isUndefined(borderRadius.getBorderRadius()) && borderRadius.getBorderRadiusUnit() == 2)) {
            topRightX = topRightRadius * getWidth();
            topRightY = topRightRadius * getHeight();
        }
        if ((!FloatUtil.isUndefined(borderRadius.getBottomLeftRadius()) && borderRadius.getBottomLeftRadiusUnit() == 2)
                || (FloatUtil.isUndefined(borderRadius.getBottomLeftRadius()) && !FloatUtil.isUndefined(borderRadius.getBorderRadius()) && borderRadius.getBorderRadiusUnit() == 2)) {
            bottomLeftX = bottomLeftRadius * getWidth();
            bottomLeftY = bottomLeftRadius * getHeight();
        }
        if ((!FloatUtil.isUndefined(borderRadius.getBottomRightRadius()) && borderRadius.getBottomRightRadiusUnit() == 2)
                || (FloatUtil.isUndefined(borderRadius.getBottomRightRadius()) && !FloatUtil.isUndefined(borderRadius.getBorderRadius()) && borderRadius.getBorderRadiusUnit() == 2)) {
            bottomRightX = bottomRightRadius * getWidth();
            bottomRightY = bottomRightRadius * getHeight();
        }
        // Every radius is reduced by the border width from DrawableUtils, so a radius of 40 with a
        // border of 4 becomes 36.
        float borderWidth = DrawableUtils.getBorderWidth(this.borderWidth);
        outRadii[0] = topLeftX - borderWidth;
        outRadii[1] = topLeftY - borderWidth;
        outRadii[2] = topRightX - borderWidth;
        outRadii[3] = topRightY - borderWidth;
        outRadii[4] = bottomRightX - borderWidth;
        outRadii[5] = bottomRightY - borderWidth;
        outRadii[6] = bottomLeftX - borderWidth;
        outRadii[7] = bottomLeftY - borderWidth;
    }

    /**
     * Does nothing for null params. Crop scale types get per-corner radii on the hierarchy, and
     * other types get radius zero because the postprocessor rounds them. The border is set in
     * every case. A non-transparent overlay color is applied; otherwise the rounding method is set
     * to BITMAP_ONLY.
     */
    private void setRoundingParams(RoundingParams params) {
        if (params != null) {
            boolean round = scaleType == ScalingUtils.ScaleType.CENTER_CROP || scaleType == ScalingUtils.ScaleType.FOCUS_CROP;
            if (round) {
                computeCornerRadii(cornerRadii);
                params.setCornersRadii(cornerRadii);
            } else {
                params.setCornersRadius(0);
            }
            float borderWidth = DrawableUtils.getBorderWidth(this.borderWidth);

            params.setBorder(borderColor, borderWidth);
            if (overlayColor != Color.TRANSPARENT) {
                params.setOverlayColor(overlayColor);
            } else {
                params.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            }
        }
    }
}
