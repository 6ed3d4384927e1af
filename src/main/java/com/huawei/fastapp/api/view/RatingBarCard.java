/*
 * RatingBar host that draws stars from supplied or built-in drawables and sizes itself to keep the
 * star image's aspect ratio. Setters record the star drawables and image addresses. When no bitmap
 * has been set, onMeasure loads built-in stars that match the theme, then picks a size from
 * whichever of width and height the component defines. onSizeChanged then scales each star
 * drawable to the final size and swaps it into the progress LayerDrawable. The last bitmap given
 * to any star setter is the one used for both ratio and scale.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.RatingBar;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DisplayUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXViewUtils;

public class RatingBarCard extends RatingBar implements ComponentHost, Rating.StarStyleable {

    private static final String TAG = "FastRatingBarCard";

    /**
     * Screen size is read once at class load; it caps the sizes onMeasure computes itself.
     */
    private static final int screenWidth = WXViewUtils.getScreenWidth();

    private static final int screenHeight = WXViewUtils.getScreenHeight();

    private WXComponent component;

    /**
     * Holds the bar's progress drawable when it is a LayerDrawable. It stays null otherwise, and
     * onSizeChanged then does nothing.
     */
    private LayerDrawable progressLayer;

    /**
     * Reference bitmap for one star's size. It is set by the star setters, or by onMeasure from
     * the built-in background drawable.
     */
    private Bitmap starBitmap;


    private Drawable starBackgroundDrawable;

    private Drawable starForegroundDrawable;

    private Drawable starSecondaryDrawable;

    private String starBackgroundUrl;

    private String starForegroundUrl;

    private String starSecondaryUrl;



    public RatingBarCard(Context context) {
        super(context);

        Drawable drawable = getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            progressLayer = (LayerDrawable) drawable;
        }
    }

    /**
     * Draws the bitmap into a new ARGB bitmap scaled by the two factors. The result repeats
     * horizontally and clamps vertically, so one star image tiles along the bar. Example: a 48x48
     * star with width scale 0.5 and height scale 1.0 gives a 24x48 tile. A null drawable becomes
     * transparent; any other non-bitmap drawable yields null.
     */
    private Drawable scaleDrawable(Drawable drawable, boolean isClip, float widthScale, float heightScale) {
        if (drawable == null) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        else if (drawable instanceof BitmapDrawable) {
            Bitmap inBitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix matrix = new Matrix();
            // 缩放原图
            matrix.postScale(widthScale, heightScale);
            int width = (int) (widthScale * inBitmap.getWidth());
            int height = (int) (heightScale * inBitmap.getHeight());
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(inBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
            // 使用得到的缩放后的bitmap构建drawable对象
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), temp);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            Drawable result = bitmapDrawable;
            // The horizontal clip from the start edge lets the progress level reveal only part of
            // the star row.
            if (isClip) {
                result = new ClipDrawable(result, Gravity.START, ClipDrawable.HORIZONTAL);
            }
            return result;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return null;
    }

    /**
     * @param url 背景星星图片的地址
     */
    @Override
    public void setStarBackgroundUri(String url) {
        starBackgroundUrl = url;
    }

    /**
     * @param url 前景星星图片的地址
     */
    @Override
    public void setStarForegroundUri(String url) {
        starForegroundUrl = url;
    }

    /**
     *  @param url 次要进度星星图片的地址
     */
    @Override
    public void setStarSecondaryUri(String url) {
        starSecondaryUrl = url;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean widthDefined = component.isWidthDefined();
        boolean heightDefined = component.isHeightDefined();
        boolean isCustomImage = true;
        // With no bitmap set, built-in dark or light star drawables are loaded. Only the light
        // theme uses the half star for secondary progress.
        if (starBitmap == null) {
            isCustomImage = false;
            Resources resources = getResources();
            try {
                if (CommonUtils.isDarkMode(getContext())) {
                    starBackgroundDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui_dark);
                    starForegroundDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_on_emui_dark);
                    starSecondaryDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui_dark);
                } else {
                    starBackgroundDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_off_emui);
                    starForegroundDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_on_emui);
                    starSecondaryDrawable = resources.getDrawable(R.drawable.cp3_rate_star_big_half_emui);
                }

            } catch (Resources.NotFoundException e) {
                // On a missing resource, the view context and display context are logged and the
                // original exception is rethrown.
                FastLogUtils.eF(TAG, "this.getContext() =" + getContext());
                Context context = DisplayUtil.getDisplayContext(getContext());
                if (context != null) {
                    FastLogUtils.eF(TAG, "sdk context =" + context);
                    Resources sdksourece = context.getResources();
                    sdksourece.getDrawable(R.drawable.cp3_rate_star_big_off_emui_dark);
                } else {
                    FastLogUtils.eF(TAG, "sdk context is null");
                }
                throw e;
            }
            if (starBackgroundDrawable instanceof BitmapDrawable) {
                starBitmap = ((BitmapDrawable) starBackgroundDrawable).getBitmap();
            }
        }
        // 按照图片的比例来处理期望高
        float wantRatio = 1.0f * getNumStars() * starBitmap.getWidth() / starBitmap.getHeight();
        int wantedWidth;
        int wantedHeight;
        
        YogaNode node = YogaUtil.getYogaNode(this);

        if (widthDefined) {
            if (heightDefined) {
                // With both dimensions defined, the normal RatingBar measure runs and no screen
                // cap is applied.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } else {
                // Width comes from the Yoga node when one exists, else from the layout params;
                // height then follows the ratio.
                wantedWidth = node == null ? getLayoutParams().width : Math.round(node.getWidth().value);
                wantedHeight = Math.round(wantedWidth / wantRatio);
            }
        } else {
            if (heightDefined) {
                // Height is given and width follows the ratio. Both are capped and set here
                // directly.
                wantedHeight = node == null ? getLayoutParams().height : Math.round(node.getHeight().value);
                wantedWidth = Math.round(wantedHeight * wantRatio);

                wantedWidth = Math.min(wantedWidth, screenWidth);
                wantedHeight = Math.min(wantedHeight, screenHeight);

                setMeasuredDimension(wantedWidth, wantedHeight);

                return;
            } else {
                int starNum = getNumStars();
                // With neither dimension defined, the bar takes its natural size of one star per
                // star count. A custom image uses its bitmap size; the built-in star uses the
                // drawable's intrinsic size.
                if (isCustomImage) {
                    wantedWidth = starNum * starBitmap.getWidth();
                    wantedHeight = starBitmap.getHeight();
                } else {
                    wantedWidth = starNum * starBackgroundDrawable.getIntrinsicWidth();
                    wantedHeight = starBackgroundDrawable.getIntrinsicHeight();
                }
            }
        }

        // Caps the size to the screen; a wanted width of 3000 on a 1080-wide screen becomes 1080.
        wantedWidth = Math.min(wantedWidth, screenWidth);
        wantedHeight = Math.min(wantedHeight, screenHeight);

        setMeasuredDimension(wantedWidth, wantedHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scaling waits until a bitmap, a layer drawable and a positive size all exist.
        if (starBitmap == null || progressLayer == null || w <= 0 || h <= 0) {
            return;
        }
        // The scales map one star bitmap onto one star's share of the view. Example: w 300 over 5
        // stars with a 40-pixel bitmap gives 1.5, and h 60 over 40 also gives 1.5.
        float widthScale = 1.0f * w / getNumStars() / starBitmap.getWidth();
        float heightScale = 1.0f * h / starBitmap.getHeight();

        progressLayer.setDrawableByLayerId(android.R.id.background, scaleDrawable(starBackgroundDrawable, false, widthScale, heightScale));

        progressLayer.setDrawableByLayerId(android.R.id.progress, scaleDrawable(starForegroundDrawable, true, widthScale, heightScale));

        progressLayer.setDrawableByLayerId(android.R.id.secondaryProgress, scaleDrawable(starSecondaryDrawable,
          true, widthScale, heightScale));

        progressLayer.setBounds(0, 0, w, h);
        float progress = this.getRating();
        // Setting 0 first and then the old rating makes the bar reapply its level to the new
        // drawables, since ProgressBar ignores a set to its current value.
        setRating(0f);
        setRating(progress);
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setStarBackground(Drawable background) {
        starBackgroundDrawable = background;
        // Each star setter replaces starBitmap when given a bitmap, so whichever bitmap setter was
        // called last decides the ratio and scale.
        if (background instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) background).getBitmap();
        }
    }

    @Override
    public void setStarForeground(Drawable foreground) {
        starForegroundDrawable = foreground;
        if (foreground instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) foreground).getBitmap();
        }
    }

    @Override
    public void setStarSecondary(Drawable secondary) {
        starSecondaryDrawable = secondary;
        if (secondary instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) secondary).getBitmap();
        }
    }
}
