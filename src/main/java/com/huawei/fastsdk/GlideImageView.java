/*
 * An ImageView that loads a Uri through Glide and then resizes itself to keep the loaded image's
 * aspect ratio. The setters for border radius, scale type and source record state and set mDirty.
 * maybeUpdateView, called from setSource and onSizeChanged, builds Glide options with the
 * placeholder and per-corner radii and loads into target. The target records the drawable's
 * intrinsic size and calls adjustWH, which either sizes the Yoga node or rewrites layout params,
 * then requests layout. onMeasure then uses the stored aspect ratio to make one dimension EXACTLY.
 */
package com.huawei.fastsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.ImageViewCreator;
import com.huawei.fastapp.ResizeMethod;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.huawei.fastapp.utils.BitmapHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;

import java.util.Arrays;

public class GlideImageView extends ImageView implements ComponentHost, Image.HostViewApi, GestureTarget {
    /**
     * Creator through which host code builds this view from just a Context.
     */
    public static final ImageViewCreator FACTORY = new ImageViewCreator(){
        @Override
        public ImageView create(Context context) {
            return new GlideImageView(context);
        }
    };
    private static final String TAG = "GlideImageView";
    /**
     * Glide target that records the drawable's intrinsic size before handing it to the ImageView,
     * so the view resizes to the image and adjustWH() can repeat that later; a null resource skips
     * sizing but is still passed on.
     */
    DrawableImageViewTarget target = new DrawableImageViewTarget(this) {
        @Override
        protected void setResource(@Nullable Drawable resource) {
            if (resource != null) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                imgWidth = width;
                imgHeight = height;
                adjustWH(width, height);
            }
            super.setResource(resource);
        }
    };
    /**
     * Scratch holder reused by each onMeasure call while measure and updateMeasureSpec rewrite the
     * two specs.
     */
    private Spec mSpec = new Spec();
    private Context mContext;
    private Uri mUri;
    private String src;
    private String mPlaceHolder;
    private Drawable mPlaceHolderDrawable;
    private float mBorderRadius;
    /**
     * Width divided by height of the loaded image, set only by adjustNormal; while it is 0 both
     * measure steps in onMeasure do nothing.
     */
    private float mAspectRatio = 0;
    /**
     * Per-corner radii read by maybeUpdateView as 0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left; entries start as NaN and undefined ones fall back to mBorderRadius.
     */
    private float[] mBorderRadiusArray;
    private ComponentListener mGesture;
    /**
     * Set by setters that change the load; maybeUpdateView starts a Glide request only while it is
     * true.
     */
    private boolean mDirty;
    private ScaleType mScaleType;
    private WXComponent mComponent;
    private String alt;


    /**
     * Intrinsic size of the last drawable the target received, kept so the public adjustWH() can
     * redo sizing without reloading.
     */
    private int imgWidth;
    private int imgHeight;


    public GlideImageView(Context context) {
        super(context);
        this.mContext = context;
        mScaleType = ScaleType.CENTER_CROP;
        setScaleType(mScaleType);
    }


    /**
     * Sizing path for non-Yoga parents: derives the undefined dimension from the image ratio and
     * writes it into the layout params. Example: image 200x100 gives ratio 2; with only width
     * defined and a measured width of 300, height becomes round(300 / 2) = 150. adjustWH has
     * already rejected zero sizes, so the division is safe.
     */
    private void adjustNormal(int width, int height) {
        if (mComponent == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean widthDefined = mComponent.isWidthDefined();
        boolean heightDefined = mComponent.isHeightDefined();
        float ratio = (float) width * 1.0f / (float) height;
        if (heightDefined && widthDefined) {
            FastLogUtils.d(TAG, "do not adjust normal");
        } else if (widthDefined) { //只宽占满, 那么根据宽计算高度即可
            // Uses the measured width when it exceeds the image width or when the params width is
            // a negative constant such as MATCH_PARENT or WRAP_CONTENT; otherwise it uses the
            // explicit params width.
            int w = getMeasuredWidth() > width || layoutParams.width < 0 ? getMeasuredWidth() : layoutParams.width;
            int newHeight = Math.round(w / ratio);
            layoutParams.height = newHeight;
        } else { //宽度未定义, 根据高度或测量宽度确定宽度
            int actualWidth;
            if (heightDefined) {
                int h = getMeasuredHeight() > height || layoutParams.height < 0 ? getMeasuredHeight() : layoutParams.height;
                actualWidth = Math.round(h * ratio);
            } else {
                // With neither side defined, the width is the image width unless the view already
                // measured wider.
                actualWidth = getMeasuredWidth() <= width ? width : getMeasuredWidth();
            }
            layoutParams.width = actualWidth;
        }

        // Storing the ratio makes the next onMeasure enforce it through measure and
        // updateMeasureSpec.
        mAspectRatio = ratio;
    }

    /**
     * Returns early on a non-positive size, on a missing component, or when both sides are fixed
     * by the component. Otherwise it picks the Yoga or plain path, then requests layout so the new
     * sizes take effect.
     */
    private void adjustWH(int width, int height) {
        if (width <= 0 || height <= 0 || mComponent == null || (mComponent.isWidthDefined() && mComponent.isHeightDefined())) {
            return;
        }
        if (mComponent.isParentYogaLayout()) {
            adjustYoga(width, height);
        } else {
            adjustNormal(width, height);
        }
        requestLayout();
    }

    /**
     * Writes sizes straight onto this view's Yoga node and does nothing if the parent is not a
     * FastYogaLayout. The flex direction of the node's parent decides which axis is filled first
     * when neither side is defined.
     */
    private void adjustYoga(int width, int height) {
        if (mComponent == null) {
            return;
        }

        boolean widthDefined = mComponent.isWidthDefined();
        boolean heightDefined = mComponent.isHeightDefined();
        ViewParent parent = getParent();
        if (!(parent instanceof FastYogaLayout)) {
            return;
        }
        YogaNode node = ((FastYogaLayout) parent).getYogaNodeForView(this);
        YogaFlexDirection flexDirection = node.getParent().getFlexDirection();
        float ratio = (((float) width) * 1.0f) / ((float) height);
        if (widthDefined && heightDefined) {
            FastLogUtils.d(TAG, "do not adjust yoga");
        } else if (widthDefined) { //只宽占满, 那么根据宽计算高度即可
            // Example: layout width 300 and image 200x100 (ratio 2) set the node height to 150.
            final float h = node.getLayoutWidth() / ratio;
            node.setHeight(h);
        } else if (heightDefined) { //只占满高度  计算宽
            final float w = node.getLayoutHeight() * ratio;
            node.setWidth(w);
        } else {
            final float parentLayoutWidth = node.getLayoutWidth();
            final float parentLayoutHeight = node.getLayoutHeight();
            // In a ROW the current layout width is tried first, then the height; in other
            // directions the order is reversed. Only a value above 2 is used; otherwise the
            // image's own pixel size is set. Example: ROW, layout width 300, image 200x100 gives
            // 300x150.
            if (flexDirection == YogaFlexDirection.ROW) {
                if (parentLayoutWidth > 2) {
                    node.setWidth(parentLayoutWidth);
                    node.setHeight(parentLayoutWidth / ratio);
                } else if (parentLayoutHeight > 2) {
                    node.setHeight(parentLayoutHeight);
                    node.setWidth(parentLayoutHeight * ratio);
                } else {
                    node.setWidth(width);
                    node.setHeight(height);
                }
            } else {
                if (parentLayoutHeight > 2) {
                    node.setHeight(parentLayoutHeight);
                    node.setWidth(parentLayoutHeight * ratio);
                } else if (parentLayoutWidth > 2) {
                    node.setWidth(parentLayoutWidth);
                    node.setHeight(parentLayoutWidth / ratio);
                } else {
                    node.setWidth(width);
                    node.setHeight(height);
                }
            }
        }
    }

    /**
     * For a MATCH_PARENT side, derives the spec of that side from the other side's spec size minus
     * padding, scales it by the ratio, adds padding back, and resolves it against the original
     * spec as EXACTLY. Example: width 320, horizontal padding 20, vertical padding 10, ratio 2
     * give (300 / 2) + 10 = 160; an AT_MOST 100 height spec clamps that to 100.
     */
    private void measure(Spec spec, float aspectRatio, @Nullable ViewGroup.LayoutParams layoutParams,
                         int paddingAndBorderWidth, int paddingAndBorderHeight) {
        if (aspectRatio > 0 && layoutParams != null) {
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                int width = View.MeasureSpec.getSize(spec.width);
                float height = (width - paddingAndBorderWidth) / aspectRatio + paddingAndBorderHeight;
                int resolveSize = View.resolveSize(Math.round(height), spec.height);
                spec.height = View.MeasureSpec.makeMeasureSpec(resolveSize, View.MeasureSpec.EXACTLY);
            } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                int height = View.MeasureSpec.getSize(spec.height);
                float width = (height - paddingAndBorderHeight) * aspectRatio + paddingAndBorderWidth;
                int resolveSize = View.resolveSize(Math.round(width), spec.width);
                spec.width = View.MeasureSpec.makeMeasureSpec(resolveSize, View.MeasureSpec.EXACTLY);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    /**
     * WRAP_CONTENT or a zero params dimension counts as open to being derived from the ratio.
     */
    private static boolean shouldAdjust(int specDimension) {
        return specDimension == ViewGroup.LayoutParams.WRAP_CONTENT || specDimension == 0;
    }

    /**
     * Same derivation as measure but for WRAP_CONTENT or zero sides, and it truncates with an int
     * cast instead of rounding. In onMeasure it runs on the specs measure already changed, so a
     * WRAP_CONTENT width next to a MATCH_PARENT height is derived from the height measure just
     * fixed.
     */
    public static void updateMeasureSpec(Spec spec, float aspectRatio,
                                         @Nullable ViewGroup.LayoutParams layoutParams, int paddingAndBorderWidth,
                                         int paddingAndBorderHeight) {
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }

        if (shouldAdjust(layoutParams.height)) {
            int width = View.MeasureSpec.getSize(spec.width);
            float height = (width - paddingAndBorderWidth) / aspectRatio + paddingAndBorderHeight;
            int resolveSize = View.resolveSize((int) height, spec.height);
            spec.height = View.MeasureSpec.makeMeasureSpec(resolveSize, View.MeasureSpec.EXACTLY);
        } else if (shouldAdjust(layoutParams.width)) {
            int height = View.MeasureSpec.getSize(spec.height);
            float width = (height - paddingAndBorderHeight) * aspectRatio + paddingAndBorderWidth;
            int resolveSize = View.resolveSize((int) width, spec.width);
            spec.width = View.MeasureSpec.makeMeasureSpec(resolveSize, View.MeasureSpec.EXACTLY);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    public void adjustWH() {
        if (imgWidth > 0 && imgHeight > 0) {
            adjustWH(imgWidth, imgHeight);
        }
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the new drawable state and the bound component to DrawableStateHelper.
        DrawableStateHelper.updateDrawableState(this, mComponent);
    }


    @Override
    public String getAlt() {
        return alt;
    }


    @Override
    public WXComponent getComponent() {
        return mComponent;
    }

    @Override
    public ComponentListener getGesture() {
        return mGesture;
    }

    @Override
    public String getPlaceholder() {
        return mPlaceHolder;
    }

    @Override
    public String getSrc() {
        return src;
    }

    /**
     * Does nothing without a source or without pending changes.
     */
    public void maybeUpdateView() {
        if (mUri == null || !mDirty) {
            return;
        }
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image is decoded at its
        // own size rather than the view's; that intrinsic size is what the target feeds to
        // adjustWH.
        final RequestOptions requestOptions = new RequestOptions().override(Integer.MIN_VALUE);

        if (mPlaceHolderDrawable != null) {
            requestOptions.placeholder(mPlaceHolderDrawable);
        }

        // Each corner takes its own defined value from mBorderRadiusArray, otherwise the uniform
        // radius, otherwise 0. The int casts truncate, so 7.9 becomes 7.
        float borderRadius = 0;
        if (!FloatUtil.isUndefined(mBorderRadius)) {
            borderRadius = mBorderRadius;
        }

        float topLeftRadius = borderRadius;
        if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[0])) {
            topLeftRadius = mBorderRadiusArray[0];
        }

        float topRightRadius = borderRadius;
        if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[1])) {
            topRightRadius = mBorderRadiusArray[1];
        }

        float bottomRightRadius = borderRadius;
        if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[2])) {
            bottomRightRadius = mBorderRadiusArray[2];
        }

        float bottomLeftRadius = borderRadius;
        if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[3])) {
            bottomLeftRadius = mBorderRadiusArray[3];
        }

        requestOptions.transform(new RoundedCornersTransform((int) topLeftRadius, (int) topRightRadius, (int) bottomRightRadius, (int) bottomLeftRadius));
        Glide.with(mContext).load(mUri).apply(requestOptions).into(target);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw specs first go through measure for MATCH_PARENT sides, then through
        // updateMeasureSpec for wrap or zero sides, before the ImageView measures with the result.
        mSpec.width = widthMeasureSpec;
        mSpec.height = heightMeasureSpec;
        measure(mSpec, mAspectRatio, getLayoutParams(), getPaddingRight() + getPaddingLeft(),
                getPaddingBottom() + getPaddingTop());
        updateMeasureSpec(mSpec, mAspectRatio, getLayoutParams(), getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());
        super.onMeasure(mSpec.width, mSpec.height);
    }

    /**
     * Loads the image once the view has a size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips only when both sides are non-positive, so a view with one real dimension still
        // triggers a load.
        if (w <= 0 && h <= 0) {
            return;
        }
        maybeUpdateView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (mGesture != null) {
            // OR-ing the results reports the event as handled if either the ImageView or the
            // gesture listener consumed it.
            result |= mGesture.onTouch(event);
        }
        return result;
    }


    @Override
    public void setAlt(String alt) {
        this.alt = alt;
    }

    @Override
    public void setBorderRadius(float borderRadius) {
        // Only a real change marks the view dirty, and no load starts here; the radius applies at
        // the next maybeUpdateView call, from a new source or a size change.
        if (!FloatUtil.floatsEqual(mBorderRadius, borderRadius)) {
            mBorderRadius = borderRadius;
            mDirty = true;
        }
    }

    @Override
    public void setBorderRadius(int position, float borderRadius) {
        // The array is created on first per-corner call with every entry NaN, so unset corners
        // keep falling back. Position must be 0 to 3, or the index throws.
        if (mBorderRadiusArray == null) {
            mBorderRadiusArray = new float[4];
            Arrays.fill(mBorderRadiusArray, Float.NaN);
        }
        if (!FloatUtil.floatsEqual(mBorderRadiusArray[position], borderRadius)) {
            mBorderRadiusArray[position] = borderRadius;
            mDirty = true;
        }
    }

    @Override
    public void setBorderRadiusCache(String position, float borderRadius, int horizontalDirection) {

    }

    @Override
    public void setBorderWidth(Spacing spacing) {

    }

    @Override
    public void setComponent(WXComponent component) {
        this.mComponent = component;
    }

    @Override
    public void setGesture(ComponentListener listener) {
        mGesture = listener;
    }

    @Override
    public void setImageLoadErrorListener(Image.ImageLoadErrorListener imageLoadErrorListener) {
        FastLogUtils.e("[" + TAG + "] " + "此处不应该走！！！ ");
    }

    @Override
    public void setImageLoadSuccessListener(Image.ImageLoadSuccessListener imageLoadSuccessListener) {
        FastLogUtils.e("[" + TAG + "] " + "此处不应该走！！！ ");
    }

    @Override
    public void setImageScaleType(ScaleType scaleType) {
        // Only a change of scale type is applied and marks the view dirty.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            setScaleType(scaleType);
            mDirty = true;
        }
    }

    @Override
    public void setNetworkEnhance(boolean enhance) {

    }

    @Override
    public void setPlaceholderDrawable(final String source) {
        // An empty source clears the placeholder. A source is decoded again when it differs from
        // the current one or when an earlier decode left no drawable.
        if (TextUtils.isEmpty(source)) {
            mPlaceHolderDrawable = null;
            mPlaceHolder = null;
        } else if (!source.equals(mPlaceHolder) || mPlaceHolderDrawable == null) {
            mPlaceHolder = source;
            BitmapHelper.loadBitmap(source, new BitmapHelper.BitmapDecodeListener() {
                @Override
                public void onBitmapDecoded(@Nullable Bitmap bitmap, String fileSource) {
                    // Accepts only a non-null bitmap whose reported source matches the string this
                    // call requested. The drawable is read only when maybeUpdateView builds
                    // options, so it affects later loads only.
                    if (bitmap != null && fileSource.equals(source)) {
                        mPlaceHolderDrawable = new BitmapDrawable(getResources(), bitmap);
                    }
                }
            });
        }

    }

    @Override
    public void setPlaceholderDrawableByBitmap(Bitmap bm, String url) {
        // A null bitmap clears both the drawable and its url.
        if (bm == null) {
            mPlaceHolder = null;
            mPlaceHolderDrawable = null;
            return;
        }
        mPlaceHolderDrawable = new BitmapDrawable(getResources(), bm);
        mPlaceHolder = url;
    }


    @Override
    public void setResizeMethod(ResizeMethod method) {

    }

    @Override
    public void setSource(Uri uri) {
        // A null source clears the shown image. An equal Uri is ignored, and a new one marks the
        // view dirty and starts loading at once.
        if (uri == null) {
            setImageDrawable(null);
            mUri = null;
        } else if (!uri.equals(mUri)) {
            mUri = uri;
            mDirty = true;
            maybeUpdateView();
        }
    }

    @Override
    public void setSrc(String source) {
        // Only stored for getSrc; loading happens through setSource.
        src = source;
    }

    /**
     * Mutable pair of width and height measure specs that the measure helpers rewrite in place.
     */
    public static class Spec {
        public int width;
        public int height;

        public Spec() {
        }
    }

}
