/*
 * Displays an image through the Fresco drawee pipeline, sizes itself to the loaded image and
 * rounds its corners. Setters record the source, scale type, radii, resize method and overlay
 * color, and most of them raise the dirty flag. maybeUpdateView turns that state into an
 * ImageRequest and a new controller, then clears the flag; onSizeChanged retries it once the view
 * has a size. The controller listener reports success or failure to the registered listeners once
 * per source and posts a size adjustment, made through the Yoga node when the parent is a Yoga
 * layout and through layout params plus the aspect ratio otherwise. Corner radii come from cached
 * border radius values, with percentage units scaled by the current view size, and are applied
 * both to the hierarchy's rounding params and, for crop scale types, to the decoded bitmap by an
 * inner postprocessor.
 */
package com.huawei.fastapp;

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
import android.view.MotionEvent;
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
import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.NetworkStateMonitor;
import com.huawei.fastapp.utils.BitmapHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.component.IUpdateImageView;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;

import java.io.File;
import java.util.Arrays;

public class FlexImageView extends GenericDraweeView implements com.taobao.weex.ui.view.ComponentHost, Image.HostViewApi, GestureTarget, IUpdateImageView {
    /**
     * Creator handed to code that builds image views; it returns a fresh instance on each call.
     */
    public static final ImageViewCreator FACTORY = new ImageViewCreator() {
        @Override
        public ImageView create(Context context) {
            return new FlexImageView(context);
        }
    };
    /**
     * Color string parsed for the "default" placeholder.
     */
    private static final String PLACEHOLDER_COLOR = "#EEEEEE";
    private static final String TAG = "FlexImageView";
    private boolean networkEnhance;
    private String alt;
    private Spacing borderWidth;
    private WXComponent component;
    /**
     * Eight radii in top-left, top-right, bottom-right, bottom-left order, each as an x then y
     * pair; computeCornerRadii refills it before every use.
     */
    private float[] cornerRadii;
    private PipelineDraweeControllerBuilder mDraweeControllerBuilder;
    /**
     * Set by most setters and cleared only at the end of a full maybeUpdateView pass; while it is
     * false, maybeUpdateView returns without building a request.
     */
    private boolean dirty;
    private ComponentListener gesture;
    private String placeholder;
    private String src;
    private Image.ImageLoadErrorListener loadErrorListener;
    private LargeImageHelper largeImageLoader ;
    private Image.ImageLoadSuccessListener loadSuccessListener;
    /**
     * -1 while a source is pending, 0 after success, 200 for a failed or missing image and 202 for
     * a null source; the listener setters replay the outcome from this value.
     */
    private int loadErrorCode;
    private int loadedWidth;
    private int loadedHeight;
    private int fadeDuration;
    private Uri uri;
    private boolean progressiveRendering;
    private AspectRatioMeasure.Spec aspectSpec;
    /**
     * Size from the previous onLayout. A value of 0 means no layout has happened yet, which
     * suppresses the percentage radius refresh on the first pass.
     */
    private int lastWidth;
    private int lastHeight;
    private ResizeMethod resizeMethod;
    private ScalingUtils.ScaleType scaleType;
    private NetworkStateMonitor.NetworkStateListener connectivityListener;
    /**
     * Shared by both listeners, so at most one of them is called per source until setSource with a
     * new uri resets it.
     */
    private boolean callbackNotified;
    private boolean missingImageReported;
    private float[] borderRadii;
    private float borderRadius;
    /**
     * Radii and their units, filled by setBorderRadiusCache; while null, computeCornerRadii leaves
     * the radii array untouched.
     */
    private BorderRadius borderRadiusValues;
    private int overlayColor;
    /**
     * One instance is reused for every request that has a crop scale type.
     */
    private final RadiusPostprocessor postprocessor;


    /**
     * Sizes the view for an image of imgWidth x imgHeight when only some dimensions are defined,
     * then stores the ratio so onMeasure can derive the missing side. For example, a 400x200 image
     * gives a ratio of 2.0; with only the width defined, a layout width of 300 and a measured
     * width no wider than the image, the height becomes 300 / 2.0 = 150. With only the height
     * defined, the width is the height times the ratio.
     */
    private void adjustAspectRatio(int imgWidth, int imgHeight) {
        int width;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        boolean isWidthDefined = this.component.isWidthDefined();
        boolean isHeightDefined = this.component.isHeightDefined();
        float aspectRatio = 1.0f * ((imgWidth * 1.0f) / imgHeight);
        if (isHeightDefined && isWidthDefined) {
            FastLogUtils.d(TAG,"do not adjust normal");
        } else if (isWidthDefined) {
            int width2 = this.getMeasuredWidth();
            // A negative layout width means match_parent or wrap_content, so the measured width is
            // used; the measured width also wins when it is wider than the image.
            if (width2 > imgWidth || layoutParams.width < 0) {
                width2 = this.getMeasuredWidth();
            } else {
                width2 = layoutParams.width;
            }
            layoutParams.height = Math.round(((float) width2) / aspectRatio);
        } else {
            if (isHeightDefined) {
                int height;
                if (this.getMeasuredHeight() > imgHeight || layoutParams.height < 0) {
                    height = this.getMeasuredHeight();
                } else {
                    height = layoutParams.height;
                }
                width = Math.round(((float) height) * aspectRatio);
            } else {
                // Neither side is defined: the width becomes the larger of the measured and image
                // widths, the height is left alone, and the ratio set below lets onMeasure fill in
                // a match_parent height.
                width = this.getMeasuredWidth() > imgWidth ? this.getMeasuredWidth() : imgWidth;
            }
            layoutParams.width = width;
        }
        this.setAspectRatio(aspectRatio);
    }

    /**
     * Runs after a load, posted from the controller listener, and from adjustWH. It does nothing
     * without a component or when both sides are fixed by style. The final requestLayout makes the
     * new node sizes or layout params take effect.
     */
    private void adjustSizeForLayout(final int width, final int height) {
        if (this.component == null) {
            return;
        }
        if (this.component.isWidthDefined() && this.component.isHeightDefined()) {
            return;
        }
        if (this.component.isParentYogaLayout()) {
            this.adjustYogaLayoutSize(width, height);
        } else {
            this.adjustAspectRatio(width, height);
        }
        this.requestLayout();
    }

    /**
     * Fix image size when img is contained by YogaLayout
     */
    private void adjustYogaLayoutSize(final int imgWidth, final int imgHeight) {
        final boolean isWidthDefined = this.component.isWidthDefined();
        final boolean isHeightDefined = this.component.isHeightDefined();
        // The cast expects a FastYogaLayout parent, which isParentYogaLayout checks before this
        // runs; the flex direction is read from the parent node, not from this view's node.
        final FastYogaLayout parent = (FastYogaLayout)this.getParent();
        final YogaNode yogaNodeForView = parent.getYogaNodeForView((View)this);
        final YogaFlexDirection flexDirection = yogaNodeForView.getParent().getFlexDirection();
        // Width over height, e.g. 400x200 gives 2.0; when one side is defined, the other is
        // derived through it.
        float aspectRatio = 1.0f * ((imgWidth * 1.0f) / imgHeight);
        if (isWidthDefined && isHeightDefined) {
            FastLogUtils.d("TAG", "do not adjust yoga");
        }
        else if (isWidthDefined) {
            yogaNodeForView.setHeight(yogaNodeForView.getLayoutWidth() / aspectRatio);
        }
        else if (isHeightDefined) {
            yogaNodeForView.setWidth(yogaNodeForView.getLayoutHeight() * aspectRatio);
        }
        else {
            // Neither side is defined, so a current layout size above 2 counts as already sized
            // along that axis. In a row the width is tried first, otherwise the height; when
            // neither qualifies the node takes the image's own pixel size. Example: in a row with
            // layout width 300 and a 400x200 image, the node gets width 300 and height 150.
            final float layoutWidth = yogaNodeForView.getLayoutWidth();
            final float layoutHeight = yogaNodeForView.getLayoutHeight();
            if (flexDirection == YogaFlexDirection.ROW) {
                if (layoutWidth > 2.0f) {
                    yogaNodeForView.setWidth(layoutWidth);
                    yogaNodeForView.setHeight(layoutWidth / aspectRatio);
                }
                else if (layoutHeight > 2.0f) {
                    yogaNodeForView.setHeight(layoutHeight);
                    yogaNodeForView.setWidth(layoutHeight * aspectRatio);
                }
                else {
                    yogaNodeForView.setWidth((float) imgWidth);
                    yogaNodeForView.setHeight((float) imgHeight);
                }
            }
            else if (layoutHeight > 2.0f) {
                yogaNodeForView.setHeight(layoutHeight);
                yogaNodeForView.setWidth(layoutHeight * aspectRatio);
            }
            else if (layoutWidth > 2.0f) {
                yogaNodeForView.setWidth(layoutWidth);
                yogaNodeForView.setHeight(layoutWidth / aspectRatio);
            }
            else {
                yogaNodeForView.setWidth((float) imgWidth);
                yogaNodeForView.setHeight((float) imgHeight);
            }
        }
    }

    /**
     * Re-applies the size adjustment with the size of the last successful load. Before any
     * success, or after a load that reported no image info (0x0), nothing happens.
     */
    @Override
    public void adjustWH() {
        if (this.loadedWidth > 0 && this.loadedHeight > 0) {
            this.adjustSizeForLayout(this.loadedWidth, this.loadedHeight);
        }
    }

    /**
     * Receives the uri scheme. For a non-empty scheme other than http or https whose path names a
     * file that does not exist, it hands the uri and this view to the component and returns false;
     * maybeUpdateView then stops unless the unzip status is set. Every other case returns true.
     */
    private boolean checkLocalFile(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s) && !s.equals((Object)"http") && !s.equals((Object)"https")) {
            final String path = this.uri.getPath();
            if (!TextUtils.isEmpty((CharSequence)path) && !new File(path).exists() && this.component != null) {
                this.component.saveFlexImageView(this.uri, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Fills array in the corner order Path.addRoundRect uses: top-left, top-right, bottom-right,
     * bottom-left, each as x then y. A corner uses its own value or falls back to the general
     * border radius. A percentage unit (2) on the value that is used multiplies it by the view
     * width for x and by the height for y, and the border width is then subtracted from all eight
     * values. Example: top-left 0.1 with unit 2 on a 200x100 view with border width 4 gives 16 and
     * 6.
     */
    private void computeCornerRadii(final float[] array) {
        if (this.borderRadiusValues == null) {
            return;
        }
        // Stays 0 when the general radius is undefined; it is the fallback for every corner that
        // has no value of its own.
        float radius = 0.0f;
        float topLeftRadius;
        if (!FloatUtil.isUndefined(this.borderRadiusValues.getBorderRadius())) {
            radius = this.borderRadiusValues.getBorderRadius();
        }
        if (FloatUtil.isUndefined(this.borderRadiusValues.getTopLeftRadius())) {
            topLeftRadius = radius;
        } else {
            topLeftRadius = this.borderRadiusValues.getTopLeftRadius();
        }
        float n = topLeftRadius;
        float n2 = topLeftRadius;
        if ((!FloatUtil.isUndefined(this.borderRadiusValues.getTopLeftRadius()) && this.borderRadiusValues.getTopLeftRadiusUnit() == 2) || (FloatUtil.isUndefined(this.borderRadiusValues.getTopLeftRadius()) && !FloatUtil.isUndefined(this.borderRadiusValues.getBorderRadius()) && this.borderRadiusValues.getBorderRadiusUnit() == 2)) {
            n = topLeftRadius * this.getWidth();
            n2 = topLeftRadius * this.getHeight();
        }
        float topRightRadius;
        if (FloatUtil.isUndefined(this.borderRadiusValues.getTopRightRadius())) {
            topRightRadius = radius;
        } else {
            topRightRadius = this.borderRadiusValues.getTopRightRadius();
        }
        float n3 = topRightRadius;
        float n4 = topRightRadius;
        if ((!FloatUtil.isUndefined(this.borderRadiusValues.getTopRightRadius()) && this.borderRadiusValues.getTopRightRadiusUnit() == 2) || (FloatUtil.isUndefined(this.borderRadiusValues.getTopRightRadius()) && !FloatUtil.isUndefined(this.borderRadiusValues.getBorderRadius()) && this.borderRadiusValues.getBorderRadiusUnit() == 2)) {
            n3 = topRightRadius * this.getWidth();
            n4 = topRightRadius * this.getHeight();
        }
        float bottomLeftRadius;
        if (FloatUtil.isUndefined(this.borderRadiusValues.getBottomLeftRadius())) {
            bottomLeftRadius = radius;
        } else {
            bottomLeftRadius = this.borderRadiusValues.getBottomLeftRadius();
        }
        float n5 = bottomLeftRadius;
        float n6 = bottomLeftRadius;
        if ((!FloatUtil.isUndefined(this.borderRadiusValues.getBottomLeftRadius()) && this.borderRadiusValues.getBottomLeftRadiusUnit() == 2) || (FloatUtil.isUndefined(this.borderRadiusValues.getBottomLeftRadius()) && !FloatUtil.isUndefined(this.borderRadiusValues.getBorderRadius()) && this.borderRadiusValues.getBorderRadiusUnit() == 2)) {
            n5 = bottomLeftRadius * this.getWidth();
            n6 = bottomLeftRadius * this.getHeight();
        }
        // The fallback variable is overwritten with the bottom-right value only when that corner
        // is defined; the other corners have already read the general value.
        if (!FloatUtil.isUndefined(this.borderRadiusValues.getBottomRightRadius())) {
            radius = this.borderRadiusValues.getBottomRightRadius();
        }
        float n7 = radius;
        float n8 = radius;
        if ((!FloatUtil.isUndefined(this.borderRadiusValues.getBottomRightRadius()) && this.borderRadiusValues.getBottomRightRadiusUnit() == 2) || (FloatUtil.isUndefined(this.borderRadiusValues.getBottomRightRadius()) && !FloatUtil.isUndefined(this.borderRadiusValues.getBorderRadius()) && this.borderRadiusValues.getBorderRadiusUnit() == 2)) {
            n7 = radius * this.getWidth();
            n8 = radius * this.getHeight();
        }
        final float borderWidth = DrawableUtils.getBorderWidth(this.borderWidth);
        array[0] = n - borderWidth;
        array[1] = n2 - borderWidth;
        array[2] = n3 - borderWidth;
        array[3] = n4 - borderWidth;
        array[4] = n7 - borderWidth;
        array[5] = n8 - borderWidth;
        array[6] = n5 - borderWidth;
        array[7] = n6 - borderWidth;
    }

    /**
     * Starting with zero-radius rounding params makes getRoundingParams non-null, which
     * setRoundingParams needs before it applies anything.
     */
    private static GenericDraweeHierarchy createHierarchy(final Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources()).setRoundingParams(RoundingParams.fromCornersRadius(0.0f)).build();
    }

    /**
     * True only when resizing is wanted and the view has no size in either direction;
     * onSizeChanged calls maybeUpdateView again once a side becomes positive.
     */
    private boolean isSizeInvalid(final boolean b) {
        return b && this.getWidth() <= 0 && this.getHeight() <= 0;
    }

    /**
     * Records the code even when no listener is set, so a listener registered later gets it
     * replayed.
     */
    private void notifyLoadError(final int loadErrorCode) {
        this.loadErrorCode = loadErrorCode;
        if(!this.callbackNotified && this.loadErrorListener != null) {
            this.callbackNotified = true;
            this.loadErrorListener.onError(loadErrorCode);
        }
    }

    /**
     * Code 0 marks success, and the sizes are kept for adjustWH and for replay. Success also ends
     * the reconnect retries by unregistering the connectivity listener.
     */
    private void notifyLoadSuccess(final int loadedWidth, final int loadedHeight) {
        this.loadErrorCode = 0;
        this.loadedWidth = loadedWidth;
        this.loadedHeight = loadedHeight;
        if(!this.callbackNotified && this.loadSuccessListener != null) {
            this.callbackNotified = true;
            this.loadSuccessListener.onSuccess(loadedWidth, loadedHeight);
        }
        if(this.connectivityListener != null) {
            this.component.removeConnectivityListener(this.connectivityListener);
            this.connectivityListener = null;
        }
    }

    // a radius unit of 2 marks a percentage value
    private boolean hasPercentageBorderRadius() {
        // True when any corner or the general radius uses a percentage unit; onLayout then has to
        // recompute the radii whenever the size changes.
        if (this.borderRadiusValues == null) {
            return false;
        }
        if (this.borderRadiusValues.getBorderRadiusUnit() == 2) {
            return true;
        }
        if (this.borderRadiusValues.getBottomRightRadiusUnit() == 2) {
            return true;
        }
        if (this.borderRadiusValues.getBottomLeftRadiusUnit() == 2) {
            return true;
        }
        if (this.borderRadiusValues.getTopRightRadiusUnit() == 2) {
            return true;
        }
        if (this.borderRadiusValues.getTopLeftRadiusUnit() == 2) {
            return true;
        }
        FastLogUtils.d(TAG, "hasPercentageBorderRadius other.");
        return false;
    }

    /**
     * Turns the aspect ratio into an exact measure spec for whichever side is match_parent (-1),
     * checking the height first. Example: with a width spec of 300, horizontal padding 20, ratio
     * 2.0 and vertical padding 10, the height becomes (300 - 20) / 2.0 + 10 = 150. That value is
     * limited by the original height spec through resolveSize and then made EXACTLY. A ratio of 0
     * or less, or missing layout params, leaves both specs unchanged.
     */
    private void applyAspectRatio(final AspectRatioMeasure.Spec spec, float aspectRatio, @Nullable final ViewGroup.LayoutParams layoutParams, final int horizontalPadding, final int verticalPadding) {
        if (aspectRatio > 0.0f && layoutParams != null) {
            if (layoutParams.height == -1) {
                final int size = View.MeasureSpec.getSize(spec.width);
                spec.height = View.MeasureSpec.makeMeasureSpec(View.resolveSize(Math.round((size - horizontalPadding) * 1.0f / aspectRatio + verticalPadding), spec.height), View.MeasureSpec.EXACTLY);
            }
            else if (layoutParams.width == -1) {
                final int size2 = View.MeasureSpec.getSize(spec.height);
                spec.width = View.MeasureSpec.makeMeasureSpec(View.resolveSize(Math.round((size2 - verticalPadding) * 1.0f * aspectRatio + horizontalPadding), spec.width), View.MeasureSpec.EXACTLY);
            }
            else {
                FastLogUtils.d(FlexImageView.TAG, "Other cases.");
            }
        }
    }

    private void setPlaceholderColor() {
        this.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor(FlexImageView.PLACEHOLDER_COLOR)), ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Receives the laid-out view size from onLayout. When either side exceeds 2048 and the uri is
     * not local, it creates the helper on first use and gives it a path. For an empty, http or
     * https scheme the uri string is resolved against the component's instance; otherwise the uri
     * path is used. A missing component or an unresolved path returns without setting one.
     */
    private void resizeLargeImage(int imgWidth, int imgHeight) {
       if((imgWidth > 2048 || imgHeight > 2048) && !FileUriUtils.isLocalUri(this.uri) && this.uri != null) {
           FastLogUtils.d(TAG,"imgWidth ="+imgWidth+" imgHeight ="+imgHeight);
           String path = null;
           if(largeImageLoader == null) {
               largeImageLoader = new LargeImageHelper(this);
           }
           String scheme = this.uri.getScheme();
           if(TextUtils.isEmpty((CharSequence) scheme) || scheme.equals((Object) "http") || scheme.equals((Object) "https")) {
               WXComponent component = getComponent();
               if(component == null) {
                   return;
               }
               path = CanvasUtils.resolvePath(this.uri.toString(), component.getInstance());
               if(path == null) {
                   return;
               }
           } else {
               path = this.uri.getPath();
               if(path == null){
                   return;
               }
           }
           largeImageLoader.setBigImagePath(path);
       }
    }

    /**
     * AUTO resizes only local content and file uris, RESIZE always resizes, and any other method
     * never does.
     */
    private boolean shouldResize(final Uri uri) {
        if (this.resizeMethod == ResizeMethod.AUTO) {
            if (UriUtil.isLocalContentUri(uri) || UriUtil.isLocalFileUri(uri)) {
                return true;
            }
        }
        else {
            if (this.resizeMethod == ResizeMethod.RESIZE) {
                return true;
            }
            FastLogUtils.d(FlexImageView.TAG, "Other cases.");
        }
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState((View) this, this.component);
    }

    @Override
    public String getAlt() {
        return this.alt;
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    @Override
    public String getPlaceholder() {
        return this.placeholder;
    }

    @Override
    public String getSrc() {
        return this.src;
    }

    /**
     * Returning false tells the framework it need not draw through an offscreen buffer when this
     * view has alpha.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Builds and installs a new controller from the current state. It stops early without a uri or
     * the dirty flag, when a local file is missing and unzipping is not done, or when resizing is
     * wanted but the view has no size. In each of those cases dirty stays set, so a later call
     * from onSizeChanged, a setter or the reconnect listener retries. The flag is cleared at the
     * end even when no controller builder exists.
     */
    @Override
    public void maybeUpdateView() {
        if(this.uri == null || !this.dirty) {
            FastLogUtils.w(FlexImageView.TAG, "maybeUpdateView return dirty:" + dirty + " uri:" + this.uri);
            return;
        }
        final String scheme = this.uri.getScheme();
        final boolean unzipStatus = WXComponent.getUnzipStatus();
        final boolean checkLocalFile = this.checkLocalFile(scheme);
        // Both checks must fail to stop here; a set unzip status lets the request go ahead even
        // for a missing local file.
        if(!unzipStatus && !checkLocalFile) {
            FastLogUtils.w(FlexImageView.TAG, "maybeUpdateView return, unzipStatus:" + unzipStatus + " checkLocalImage:" + checkLocalFile);
            return;
        }
        boolean shouldResize = this.shouldResize(this.uri);
        if(this.isSizeInvalid(shouldResize)) {
            FastLogUtils.w(FlexImageView.TAG, "maybeUpdateView size invalid! return");
            return;
        }
        final GenericDraweeHierarchy hierarchy = this.getHierarchy();
        hierarchy.setActualImageScaleType(this.scaleType);
        final RoundingParams roundingParams = hierarchy.getRoundingParams();
        // The hierarchy's own rounding params object is edited in place and then set back on the
        // hierarchy so the new radii take effect.
        this.setRoundingParams(roundingParams);
        hierarchy.setRoundingParams(roundingParams);
        // A negative duration means unset and is clamped to 0, which gives no fade.
        int fadeDuration = this.fadeDuration;
        if(this.fadeDuration < 0) {
            fadeDuration = 0;
        }
        hierarchy.setFadeDuration(fadeDuration);
        RadiusPostprocessor postprocessor = null;
        // Bitmap corner rounding is used only for crop scale types, matching setRoundingParams,
        // which zeroes the radii for all other types.
        if(this.scaleType == ScalingUtils.ScaleType.CENTER_CROP || this.scaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
                postprocessor = this.postprocessor;
        }
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        ResizeOptions resizeOptions = null;
        // Positive layout sizes are explicit pixels; match_parent and wrap_content are negative
        // and give no resize options. CENTER draws the image at its own size, so it is never
        // downscaled.
        if(shouldResize && layoutParams.width > 0 && layoutParams.height > 0 && this.scaleType != ScalingUtils.ScaleType.CENTER) {
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        FastLogUtils.d(FlexImageView.TAG, "maybeUpdateView build request" + dirty + " uri:" + this.uri);
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(this.uri).setPostprocessor(postprocessor)
                .setResizeOptions(resizeOptions).setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(this.progressiveRendering).build();
        // Registered once per view and kept until a load succeeds. On reconnect it retries
        // whenever the last code is not 0, which also covers a load still pending (-1).
        if(this.networkEnhance && this.connectivityListener == null) {
            this.connectivityListener = new NetworkStateMonitor.NetworkStateListener() {
                @Override
                public void onConnectivityChanged(boolean isConnected) {
                    FastLogUtils.d("FlexImageView", "onConnectivityChanged isConnected is " + isConnected + ",image uri :" + FlexImageView.this.uri);
                    if(isConnected && FlexImageView.this.loadErrorCode != 0) {
                        // maybeUpdateView returns early unless dirty, so the flag must be set
                        // before the posted retry runs.
                        FlexImageView.this.dirty = true;
                        FastLogUtils.d("FlexImageView", "onConnectivityChanged call maybeUpdateView");
                        // Posting runs the retry on the view's UI thread.
                        FlexImageView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                FlexImageView.this.maybeUpdateView();
                            }
                        });
                    }

                }

                @Override
                public void onNetworkTypeChanged(String type) {
                }
            };
            this.component.addConnectivityListener(this.connectivityListener);
        }

        final BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                FastLogUtils.w("FlexImageView", "load image fail,src :" + FlexImageView.this.uri + System.lineSeparator() + " cause:" + throwable.getCause());
                FlexImageView.this.notifyLoadError(200);
            }

            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                FastLogUtils.w("FlexImageView", " onFinalImageSet load image success  uri:" + FlexImageView.this.uri);
                // Images from the software-rendering decoder switch the view to a software layer
                // (type 1).
                if(imageInfo instanceof CustomImageDecoder.SoftwareRenderedImage) {
                    FlexImageView.this.setLayerType(1, null);
                }

                // Posting moves the layout param and Yoga node changes out of the controller
                // callback and into a later pass of the UI loop.
                FlexImageView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if(imageInfo != null) {
                            FlexImageView.this.adjustSizeForLayout(imageInfo.getWidth(), imageInfo.getHeight());
                        }

                    }
                });
                if(animatable != null) {
                    // For animated images, FIT_XY is replaced by CENTER_CROP on the hierarchy
                    // only; the scaleType field keeps FIT_XY.
                    if(FlexImageView.this.scaleType == ScalingUtils.ScaleType.FIT_XY) {
                        FlexImageView.this.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    }
                }

                // Without image info, success is reported as 0x0, which adjustWH then ignores.
                if(imageInfo != null) {
                    FlexImageView.this.notifyLoadSuccess(imageInfo.getWidth(), imageInfo.getHeight());
                } else {
                    FlexImageView.this.notifyLoadSuccess(0, 0);
                }

            }
        };

        // The builder is null when Fresco was not ready at construction, and in that case no
        // request is issued.
        if(this.mDraweeControllerBuilder != null) {
            this.mDraweeControllerBuilder.reset();
            // Passing the old controller lets the builder reuse it rather than create a new one on
            // each update.
            this.mDraweeControllerBuilder.setAutoPlayAnimations(true).setControllerListener(listener).setOldController(this.getController()).setImageRequest(request);
            this.setController(mDraweeControllerBuilder.build());
        }

        this.dirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The large-image helper draws after the normal drawee content, so its output lands on
        // top.
        if(this.largeImageLoader != null) {
            this.largeImageLoader.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int i = right - left;
        int j = bottom - top;
        // Percentage radii depend on the view size, so they are recomputed when the size differs
        // from the previous layout. The first layout is skipped because lastWidth is still 0.
        if(this.lastWidth > 0 && (this.lastWidth != i || this.lastHeight != j)) {
            if(this.hasPercentageBorderRadius()) {
                GenericDraweeHierarchy hierarchy = this.getHierarchy();
                hierarchy.setActualImageScaleType(this.scaleType);
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                this.setRoundingParams(roundingParams);
                hierarchy.setRoundingParams(roundingParams);
            }
        }

        this.lastWidth = i;
        this.lastHeight = j;
        // Runs on every layout with the view's own size.
        this.resizeLargeImage(i, j);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // One Spec object is reused; applyAspectRatio may replace either spec before the drawee
        // measures with it.
        this.aspectSpec.width = width;
        this.aspectSpec.height = height;
        this.applyAspectRatio(this.aspectSpec, this.getAspectRatio(), this.getLayoutParams(), this.getPaddingRight() + this.getPaddingLeft(), this.getPaddingBottom() + this.getPaddingTop());
        super.onMeasure(this.aspectSpec.width, this.aspectSpec.height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 0x0 size is ignored because maybeUpdateView would still see the view as unsized when
        // resizing.
        if(w > 0 || h > 0) {
            FastLogUtils.d("FlexImageView", "onSizeChanged call maybeUpdateView");
            this.maybeUpdateView();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        // super runs first for every event; the event counts as handled if either the view or the
        // gesture listener handled it.
        return this.gesture != null?flag | this.gesture.onTouch(event):flag;
    }

    /**
     * Reports code 200 once for a uri with a non-http(s) scheme whose local file does not exist.
     * The flag keeps later calls silent, even after a new source is set.
     */
    @Override
    public void reportMissingImageError() {
        if(this.missingImageReported) {
            return;
        }
        String s = this.uri.getScheme();
        if(!TextUtils.isEmpty((CharSequence)s) && !s.equals((Object)"http") && !s.equals((Object)"https")) {
            String s1 = this.uri.getPath();
            if(!TextUtils.isEmpty((CharSequence)s1) && !(new File(s1)).exists() && this.component != null) {
                this.missingImageReported = true;
                this.notifyLoadError(200);
            }
        }
    }

    @Override
    public void setAlt(String alt) {
        this.alt = alt;
    }

    /**
     * Stores the value and reloads at once when it changes.
     */
    @Override
    public void setBorderRadius(float radius) {
        if(!FloatUtil.floatsEqual(this.borderRadius, radius)) {
            this.borderRadius = radius;
            this.dirty = true;
            FastLogUtils.d("FlexImageView", "setBorderRadius call maybeUpdateView");
            this.maybeUpdateView();
        }
    }

    /**
     * n indexes a four-slot array that is created on first use and filled with NaN, so n must be 0
     * to 3. Any change triggers maybeUpdateView.
     */
    @Override
    public void setBorderRadius(int n, float radius) {
        if(this.borderRadii == null) {
            this.borderRadii = new float[4];
            Arrays.fill(this.borderRadii, Float.NaN);
        }

        if(!FloatUtil.floatsEqual(this.borderRadii[n], radius)) {
            this.borderRadii[n] = radius;
            this.dirty = true;
            FastLogUtils.d("FlexImageView", "setBorderRadius2 call maybeUpdateView");
            this.maybeUpdateView();
        }
    }

    /**
     * Maps the style key to a corner, or to 4 for the general radius; unknown keys return after
     * the cache has been created. Only a change in value or unit marks dirty, and no load starts
     * here, so new radii apply on the next maybeUpdateView or onLayout refresh.
     */
    @Override
    public void setBorderRadiusCache(String key, float radius, int unitType) {
        if (this.borderRadiusValues == null) {
            this.borderRadiusValues = new BorderRadius();
        }
        int n = -1;
        switch (key) {
            case "borderTopLeftRadius":
                n = 0;
                break;
            case "borderTopRightRadius":
                n = 1;
                break;
            case "borderBottomLeftRadius":
                n = 2;
                break;
            case "borderBottomRightRadius":
                n = 3;
                break;
            case "borderRadius":
                n = 4;
                break;
            default:
                break;
        }
        switch (n) {
            default: {
                return;
            }
            case 4: {
                if (!FloatUtil.floatsEqual(this.borderRadiusValues.getBorderRadius(), radius) || this.borderRadiusValues.getBorderRadiusUnit() != unitType) {
                    this.borderRadiusValues.setBorderRadius(radius, unitType);
                    break;
                }
                return;
            }
            case 3: {
                if (!FloatUtil.floatsEqual(this.borderRadiusValues.getBottomRightRadius(), radius) || this.borderRadiusValues.getBottomRightRadiusUnit() != unitType) {
                    this.borderRadiusValues.setBottomRightRadius(radius, unitType);
                    break;
                }
                return;
            }
            case 2: {
                if (!FloatUtil.floatsEqual(this.borderRadiusValues.getBottomLeftRadius(), radius) || this.borderRadiusValues.getBottomLeftRadiusUnit() != unitType) {
                    this.borderRadiusValues.setBottomLeftRadius(radius, unitType);
                    break;
                }
                return;
            }
            case 1: {
                if (!FloatUtil.floatsEqual(this.borderRadiusValues.getTopRightRadius(), radius) || this.borderRadiusValues.getTopRightRadiusUnit() != unitType) {
                    this.borderRadiusValues.setTopRightRadius(radius, unitType);
                    break;
                }
                return;
            }
            case 0: {
                if (!FloatUtil.floatsEqual(this.borderRadiusValues.getTopLeftRadius(), radius) || this.borderRadiusValues.getTopLeftRadiusUnit() != unitType) {
                    this.borderRadiusValues.setTopLeftRadius(radius, unitType);
                    break;
                }
                return;
            }
        }
        this.dirty = true;
    }

    /**
     * The width from this spacing is also subtracted from each corner radius in
     * computeCornerRadii.
     */
    @Override
    public void setBorderWidth(Spacing spacing) {
        this.borderWidth = spacing;
        this.dirty = true;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    public void setFadeDuration(int duration) {
        this.fadeDuration = duration;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

    /**
     * Replays a known outcome: a positive code reports the error, 0 reports success to the success
     * listener, and -1, a load still pending, leaves it to the controller callbacks. Because
     * callbackNotified is shared, only the first notification for each source reaches a listener.
     */
    @Override
    public void setImageLoadErrorListener(Image.ImageLoadErrorListener listener) {
        this.loadErrorListener = listener;
        if(this.loadErrorCode > 0) {
            this.notifyLoadError(this.loadErrorCode);
        } else if(this.loadErrorCode == 0) {
            this.notifyLoadSuccess(this.loadedWidth, this.loadedHeight);
        } else {
            FastLogUtils.d("FlexImageView", "Other cases.");
        }
    }

    /**
     * Uses the same replay as setImageLoadErrorListener, so registering in either order gives one
     * callback for a settled source.
     */
    @Override
    public void setImageLoadSuccessListener(Image.ImageLoadSuccessListener listener) {
        this.loadSuccessListener = listener;
        if(this.loadErrorCode > 0) {
            this.notifyLoadError(this.loadErrorCode);
        } else if(this.loadErrorCode == 0) {
            this.notifyLoadSuccess(this.loadedWidth, this.loadedHeight);
        } else {
            FastLogUtils.d("FlexImageView", "Other cases.");
        }

    }

    /**
     * ImageView scale types without a mapping here, CENTER_CROP among them, become CENTER_CROP.
     * Dirty is set only when the mapped type changes.
     */
    @Override
    public void setImageScaleType(ImageView.ScaleType scaletype) {
        ScalingUtils.ScaleType scaletype1 = ScalingUtils.ScaleType.CENTER_CROP;
        switch(scaletype) {
            case FIT_XY:
                scaletype1 = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_CENTER:
                scaletype1 = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case CENTER_INSIDE:
                scaletype1 = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case CENTER:
                scaletype1 = ScalingUtils.ScaleType.CENTER;
                break;
            default:
                break;
        }
        if(this.scaleType != scaletype1) {
            this.scaleType = scaletype1;
            this.dirty = true;
        }
    }

    @Override
    public void setNetworkEnhance(boolean enhance) {
        this.networkEnhance = enhance;
    }

    /**
     * 0 means no overlay, and setRoundingParams then rounds the bitmap only.
     */
    public void setOverlayColor(int color) {
        this.overlayColor = color;
        this.dirty = true;
    }

    /**
     * Empty clears the placeholder, "default" shows the fixed color, "blank" stores the value and
     * clears, and anything else is decoded asynchronously. Repeating the current custom value
     * returns early, while "default" and "blank" are reapplied every time.
     */
    @Override
    public void setPlaceholderDrawable(String placeholder) {
        if(TextUtils.isEmpty((CharSequence)placeholder)) {
            this.placeholder = null;
        } else if(TextUtils.equals("default", placeholder)) {
            this.placeholder = placeholder;
            this.setPlaceholderColor();
            return;
        } else if("blank".equals(placeholder)) {
            this.placeholder = placeholder;
        } else {
            if(placeholder.equals(this.placeholder)) {
                return;
            }

            this.placeholder = placeholder;
            BitmapHelper.loadBitmap(placeholder, new BitmapHelper.BitmapDecodeListener() {
                @Override
                public void onBitmapDecoded(Bitmap bitmap, String path) {
                    // Only a bitmap decoded from the requested path is shown.
                    if(bitmap != null && path.equals(placeholder)) {
                        FlexImageView.this.getHierarchy()
                                .setPlaceholderImage(new BitmapDrawable(FlexImageView.this.getResources(),bitmap), ScalingUtils.ScaleType.CENTER_CROP);
                    }
                }
            });
            return;
        }

        this.getHierarchy().setPlaceholderImage(null);
    }

    @Override
    public void setPlaceholderDrawableByBitmap(Bitmap bitmap, String url) {
        if(bitmap == null) {
            return;
        }
        getHierarchy()
                .setPlaceholderImage(new BitmapDrawable(getResources(), bitmap), ScalingUtils.ScaleType.CENTER_CROP);
        // Recording the url makes setPlaceholderDrawable with the same string skip a second
        // decode.
        this.placeholder = url;
    }

    public void setProgressiveRenderingEnabled(boolean enabled) {
        this.progressiveRendering = enabled;
    }

    @Override
    public void setResizeMethod(ResizeMethod method) {
        this.resizeMethod = method;
        this.dirty = true;
    }

    /**
     * A null uri drops the controller and reports 202, but only when no callback has been made for
     * the current source. A new, different uri resets the status to pending, allows one new
     * callback and loads. Passing the same uri again does nothing.
     */
    @Override
    public void setSource(Uri uri) {
        if(uri == null) {
            FastLogUtils.d("FlexImageView","setSource is null");
            this.setController(null);
            this.uri = null;
            this.notifyLoadError(202);
        } else if(!uri.equals(this.uri)) {
            this.uri = uri;
            this.dirty = true;
            this.loadErrorCode = -1;
            this.callbackNotified = false;
            FastLogUtils.d("FlexImageView", "setSource call maybeUpdateView");
            this.maybeUpdateView();
        }
    }

    @Override
    public void setSrc(final String text) {
        this.src = text;
    }

    /**
     * Crop scale types get the computed per-corner radii, and other types get no rounding. A
     * nonzero overlay color selects overlay-color rounding; otherwise BITMAP_ONLY rounds the image
     * bitmap itself.
     */
    private void setRoundingParams(RoundingParams roundingParams) {
        if(roundingParams == null) {
            return;
        }

        if(this.scaleType == ScalingUtils.ScaleType.CENTER_CROP || this.scaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
            this.computeCornerRadii(this.cornerRadii);
            roundingParams.setCornersRadii(this.cornerRadii);
        } else {
            roundingParams.setCornersRadius(0.0f);
        }
        if(this.overlayColor != 0) {
            roundingParams.setOverlayColor(this.overlayColor);
        } else {
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        }
    }

    /**
     * Defaults are RESIZE, CENTER_CROP, fade -1 (unset), status -1 (pending) and a NaN border
     * radius.
     */
    public FlexImageView(Context context) {
        super(context, createHierarchy(context));
        this.networkEnhance = false;

        this.loadErrorListener = null;
        this.loadedWidth = this.loadedHeight = 0;
        this.loadErrorCode = -1;
        this.callbackNotified = false;
        this.missingImageReported = false;
        this.cornerRadii = new float[8];
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.resizeMethod = ResizeMethod.RESIZE;
        this.borderRadius = Float.NaN;
        this.scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        this.fadeDuration = -1;
        this.aspectSpec = new AspectRatioMeasure.Spec();
        this.postprocessor = new RadiusPostprocessor();
        try {
            // If this throws NullPointerException, the failure is logged and reported, the builder
            // stays null, and maybeUpdateView never installs a controller.
            this.mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        } catch(NullPointerException npe) {
            FastLogUtils.e(TAG, "Fresco init not finish.");
            BiReporter mBIReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (null != mBIReporter) {
                mBIReporter.reportFrescoInitFailure(context, "FlexImageView");
            }
        }
    }

    /**
     * Clears the helper and drops it; a later onLayout over the size limit creates a new one.
     */
    public void releaseLargeImageLoader() {
        if (largeImageLoader != null) {
            largeImageLoader.clear();
            largeImageLoader = null;
        }
    }

    /**
     * Rounds the decoded bitmap's corners before display; maybeUpdateView attaches it only for
     * crop scale types.
     */
    class RadiusPostprocessor extends BasePostprocessor {
        /**
         * Both matrices are reused on every call rather than allocated per bitmap.
         */
        private final Matrix inverseMatrix;

        private final Matrix matrix;

        RadiusPostprocessor() {
            this.matrix = new Matrix();
            this.inverseMatrix = new Matrix();
        }

        /**
         * Maps each of the eight radii in array through the inverse of the scale type's transform
         * into array2, with the transform computed for bounds equal to the bitmap's own size.
         */
        void mapRadii(final Bitmap bitmap, final float[] array, final float[] array2) {
            FlexImageView.this.scaleType.getTransform(this.matrix, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), bitmap.getHeight(), 0.0f, 0.0f);
            this.matrix.invert(this.inverseMatrix);
            array2[0] = this.inverseMatrix.mapRadius(array[0]);
            array2[1] = this.inverseMatrix.mapRadius(array[1]);
            array2[2] = this.inverseMatrix.mapRadius(array[2]);
            array2[3] = this.inverseMatrix.mapRadius(array[3]);
            array2[4] = this.inverseMatrix.mapRadius(array[4]);
            array2[5] = this.inverseMatrix.mapRadius(array[5]);
            array2[6] = this.inverseMatrix.mapRadius(array[6]);
            array2[7] = this.inverseMatrix.mapRadius(array[7]);
        }

        /**
         * Fills the destination bitmap from the source bitmap2 after recomputing the radii from
         * the current view size; when all eight are 0, the base copy is used. Otherwise the source
         * is drawn through a clamped shader inside a rounded rectangle of the source's size, so
         * only the rounded shape is painted. Alpha is enabled on the destination first so the
         * unpainted corners can stay transparent.
         */
        @Override
        public void process(final Bitmap bitmap, final Bitmap bitmap2) {
            FlexImageView.this.computeCornerRadii(FlexImageView.this.cornerRadii);
            bitmap.setHasAlpha(true);
            if (FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[0], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[1], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[2], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[3], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[4], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[5], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[6], 0.0f) && FloatUtil.floatsEqual(FlexImageView.this.cornerRadii[7], 0.0f)) {
                super.process(bitmap, bitmap2);
                return;
            }
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader((Shader)new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            final Canvas canvas = new Canvas(bitmap);
            final float[] array = new float[8];
            this.mapRadii(bitmap2, FlexImageView.this.cornerRadii, array);
            final Path path = new Path();
            path.addRoundRect(new RectF(0.0f, 0.0f, (float)bitmap2.getWidth(), (float)bitmap2.getHeight()), array, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

}
