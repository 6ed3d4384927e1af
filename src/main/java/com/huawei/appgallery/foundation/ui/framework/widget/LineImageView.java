/*
 * Image view that paints its drawable through a BitmapShader inside a rounded-rectangle path, with
 * per-corner radii held in mRoundFloat, and lays a state-driven touch effect drawable over the
 * result. The constructor reads the radii and the overlay from XML; the setters replace
 * mRoundFloat and invalidate. onDraw rebuilds the shader from the current drawable on every pass,
 * scales it to cover the view and fills the path. dispatchDraw then draws the overlay, and
 * drawableStateChanged keeps the overlay's pressed state current.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public class LineImageView extends ImageView {

    private static final int DEFAULT_DIMENSIONS = 1;
    private static final String TAG = "LineImageView";
    /**
     * Stays null when no attributes are given, and then no overlay is drawn.
     */
    protected Drawable touchEffectDrawable;
    private final Matrix mMatrix = new Matrix();
    private Paint mBitmapPaint = new Paint();
    private Path mRoundPath = new Path();
    private RectF mRoundRect = new RectF();
    /**
     * Eight values as x and y radius pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. They are all zero, meaning square corners, until attributes or a
     * setter fill them.
     */
    private float[] mRoundFloat = new float[8];

    public LineImageView(Context context) {
        this(context, null);
    }

    public LineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBitmapPaint.setAntiAlias(true);
        //圆角属性
        TypedArray typedArray = null;
        int cornerRadius, leftTop_Radius, rightTop_Radius, leftBottom_Radius, rightBottom_Radius;

        if (null != attrs) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view, defStyle, 0);
            try {
                if (typedArray.hasValue(R.styleable.round_image_view_corner_radius)) {
                    cornerRadius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_corner_radius, 0);
                } else {
                    cornerRadius = 0;
                }
                // Each corner falls back to corner_radius, so corner_radius 8px with only
                // rightTop_radius set to 0 gives three rounded corners and a square top-right.
                leftTop_Radius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_leftTop_radius, cornerRadius);
                rightTop_Radius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_rightTop_radius, cornerRadius);
                leftBottom_Radius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_leftBottom_radius, cornerRadius);
                rightBottom_Radius = typedArray.getDimensionPixelSize(R.styleable.round_image_view_rightBottom_radius,
                        cornerRadius);

                if (typedArray.hasValue(R.styleable.round_image_view_touch_drawable)) {
                    touchEffectDrawable = typedArray.getDrawable(R.styleable.round_image_view_touch_drawable);
                } else {
                    // 默认列表图标
                    touchEffectDrawable = getResources().getDrawable(R.drawable.hiappbase_line_image_selector);
                }

                boolean isTopRound = false;
                if (typedArray.hasValue(R.styleable.round_image_view_upround)) {
                    isTopRound = typedArray.getBoolean(R.styleable.round_image_view_upround, false);
                }

                mRoundPath = new Path();
                mRoundRect = new RectF();
                // The upround flag takes precedence: both top corners use corner_radius, the
                // bottom ones are square, and the per-corner attributes are ignored.
                if (isTopRound) {
                    //同时设置4个角圆角时，设置左上和右上的角，左下和右下的角为0
                    mRoundFloat = new float[8];
                    mRoundFloat[0] = cornerRadius;
                    mRoundFloat[1] = cornerRadius;
                    mRoundFloat[2] = cornerRadius;
                    mRoundFloat[3] = cornerRadius;
                    mRoundFloat[4] = 0;
                    mRoundFloat[5] = 0;
                    mRoundFloat[6] = 0;
                    mRoundFloat[7] = 0;
                } else {
                    //分别设置4个角的圆角
                    mRoundFloat = new float[8];
                    mRoundFloat[0] = leftTop_Radius;
                    mRoundFloat[1] = leftTop_Radius;
                    mRoundFloat[2] = rightTop_Radius;
                    mRoundFloat[3] = rightTop_Radius;
                    mRoundFloat[4] = rightBottom_Radius;
                    mRoundFloat[5] = rightBottom_Radius;
                    mRoundFloat[6] = leftBottom_Radius;
                    mRoundFloat[7] = leftBottom_Radius;
                }
            } catch (RuntimeException e) {
                // On failure mRoundFloat keeps whatever it held before the throw, which may be the
                // initial zero array.
                AppLogger.warnLog(TAG, "CropRightRoundImageView init(AttributeSet attrs) " + e.getMessage());
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }

    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // A non-bitmap drawable is rendered into a new ARGB_8888 bitmap at its intrinsic size. A
        // size of zero or less, as a ColorDrawable reports, becomes 1 px so createBitmap gets a
        // valid size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_DIMENSIONS;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_DIMENSIONS;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void setUpShader() {
        Drawable mDrawable = getDrawable();
        if (mDrawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitamp(mDrawable);
        if (bitmap == null) {
            return;
        }

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the bitmap cover the whole view. A 100x100 bitmap in a 200x100
        // view gets scale max(2, 1) = 2, so it spans 200x200 from the top-left and its lower half
        // falls outside the path. No translation is applied, so cropping happens only at the right
        // and bottom.
        float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());

        mMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(mMatrix);
        mBitmapPaint.setShader(bitmapShader);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touchEffectDrawable == null) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        // Stretched over the full view and drawn after the content, so the overlay sits on top.
        touchEffectDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchEffectDrawable.draw(canvas);
    }

    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    @Override
    protected void drawableStateChanged() {
        if (touchEffectDrawable != null) {
            // Forwarding the drawable state lets a selector overlay show its pressed or focused
            // look; invalidate redraws it.
            touchEffectDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the image appears only through the shader-filled path;
        // with no drawable, nothing is painted.
        if (null == getDrawable()) {
            return;
        }
        // Rebuilt on every draw so the shader follows drawable and size changes; non-bitmap
        // drawables are rendered again each time.
        setUpShader();
        mRoundPath.reset();
        mRoundRect.set(0, 0, getWidth(), getHeight());
        mRoundPath.addRoundRect(mRoundRect, mRoundFloat, Path.Direction.CW);
        canvas.drawPath(mRoundPath, mBitmapPaint);
    }

    //设置圆角
    public void setBorderRadius(int Radius) {
        // The argument is in dp: 8 dp at density 2.0 gives 16 px, truncated to an int and applied
        // to all four corners.
        int borderRedius = dp2px(Radius);
        mRoundFloat = new float[8];
        mRoundFloat[0] = borderRedius;
        mRoundFloat[1] = borderRedius;
        mRoundFloat[2] = borderRedius;
        mRoundFloat[3] = borderRedius;
        mRoundFloat[4] = borderRedius;
        mRoundFloat[5] = borderRedius;
        mRoundFloat[6] = borderRedius;
        mRoundFloat[7] = borderRedius;
        invalidate();
    }

    public void setCornerRadiusDimen(@DimenRes int resId) {
        // getDimension already returns pixels, so there is no dp conversion here, unlike
        // setBorderRadius.
        float radius = this.getResources().getDimension(resId);
        mRoundFloat = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        invalidate();
    }

    public void setTopLeftBorderRadius(@DimenRes int resId) {
        float radius = this.getResources().getDimension(resId);
        // Layout direction is read from the application context. In right-to-left layouts the
        // leading top corner is the top-right, so the radius goes into that pair instead.
        if (FormatUtils.isRtlLayout(AppContextHolder.getInstance().getContext())) {
            mRoundFloat = new float[] { 0, 0, radius, radius, 0, 0, 0, 0 };
        } else {
            mRoundFloat = new float[] { radius, radius, 0, 0, 0, 0, 0, 0 };
        }
        invalidate();
    }

    public void setTopRightBorderRadius(@DimenRes int resId) {
        float radius = this.getResources().getDimension(resId);
        // Mirror of setTopLeftBorderRadius: in right-to-left layouts the top-left pair is rounded.
        if (FormatUtils.isRtlLayout(AppContextHolder.getInstance().getContext())) {
            mRoundFloat = new float[] { radius, radius, 0, 0, 0, 0, 0, 0 };
        } else {
            mRoundFloat = new float[] { 0, 0, radius, radius, 0, 0, 0, 0 };
        }
        invalidate();
    }

    public void setTouchEffectDrawable(@DrawableRes int drawableId) {
        // Only replaces the overlay; it receives the view's drawable state at the next
        // drawableStateChanged.
        touchEffectDrawable = getResources().getDrawable(drawableId);
    }
}
