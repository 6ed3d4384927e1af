/*
 * Lays out children like a RelativeLayout, then masks them to a rounded rectangle inset by the
 * padding, with an optional stroke along its edge. The radii and stroke come from XML attributes
 * in initAttrs or from setRadius. onSizeChanged turns them into clipPath; dispatchDraw uses that
 * path as a mask, and draw also clips to it when clipContent is set. attach, setSize and release
 * pass through to a RoundCornerHelper, whose bitmap dispatchDraw paints over the masked children.
 */
package com.huawei.fastapp.app.tv.view.wipes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.Logger;

/**
 * The component that support round corner layout and clip the child view with round corner
 */
public class WipesRoundCornerLayout extends RelativeLayout implements RoundCornerHost {
    private static final String LOG_TAG = "RoundCornerLayout";

    private RoundCornerHelper helper;
    private int strokeWidth;         //圆角边框宽度
    private int strokeColor;         //圆角边框颜色
    /**
     * Pairs of x and y radii passed to Path.addRoundRect; each pair gets one value, so every
     * corner is circular.
     */
    private float[] cornerRadii = new float[8];     //圆角半径
    /**
     * When true, draw clips the whole view, background included, to clipPath; otherwise only
     * dispatchDraw's mask applies.
     */
    public boolean clipContent;
    private Paint paint;
    /**
     * Stays empty until the first onSizeChanged or a setRadius call made after layout.
     */
    private Path clipPath;
    private RectF contentRect;

    public WipesRoundCornerLayout(Context context) {
        this(context, null);
    }

    public WipesRoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WipesRoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        helper = new RoundCornerHelper(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            try {
                // Without attributes strokeWidth stays 0 and no stroke is drawn; with them it
                // defaults to 1 pixel. A RuntimeException partway keeps the fields already read.
                strokeWidth = typedArray.getDimensionPixelSize(7, 1);
                // Each corner falls back to this shared value, so setting only it rounds all four
                // corners alike.
                int cornerRadiiDef = typedArray.getDimensionPixelSize(1, 0);
                strokeColor = typedArray.getColor(6, getResources().getColor(R.color.black_alpha_5));
                int cornerRadiiLeftTop = typedArray.getDimensionPixelSize(4, cornerRadiiDef);
                int cornerRadiiRightTop = typedArray.getDimensionPixelSize(5, cornerRadiiDef);
                int cornerRadiiRightBottom = typedArray.getDimensionPixelSize(2, cornerRadiiDef);
                int cornerRadiiLeftBottom = typedArray.getDimensionPixelSize(3, cornerRadiiDef);
                clipContent = typedArray.getBoolean(0, false);
                cornerRadii[0] = cornerRadii[1] = cornerRadiiLeftTop;
                cornerRadii[2] = cornerRadii[3] = cornerRadiiRightTop;
                cornerRadii[4] = cornerRadii[5] = cornerRadiiLeftBottom;
                cornerRadii[6] = cornerRadii[7] = cornerRadiiRightBottom;
            } catch (RuntimeException e) {
                Logger.d(LOG_TAG, "RoundCornerLayout initAttrs() " + e.getMessage());
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        // Created even when attrs is null, because the drawing methods use these objects
        // unconditionally.
        clipPath = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        contentRect = new RectF();
    }

    @Override
    public void attach() {
        helper.attach(this);
    }

    @Override
    public void setSize(int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        helper.setSize(rect);
    }

    @Override
    public void release() {
        helper.release(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An offscreen layer the size of the view keeps the Porter-Duff modes below acting only on
        // this view's pixels, not on what the canvas already holds.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the path edge, so the mask drawn next removes its outer
            // half.
            canvas.drawPath(clipPath, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        Path path;
        // Up to API 27 the path itself is filled with DST_IN, keeping only pixels inside it; later
        // versions fill the bounds minus the path with DST_OUT, erasing pixels outside it. Both
        // leave the same rounded shape.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            path = clipPath;
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            path = new Path();
            path.addRect(0, 0, (int) contentRect.width(), (int) contentRect.height(), Path.Direction.CW);
            path.op(clipPath, Path.Op.DIFFERENCE);
        }
        canvas.drawPath(path, paint);

        // Drawn after the mask, so this bitmap is not cut to the rounded shape.
        if (helper.hasBitmap() && helper.getBitmap() != null && !helper.getBitmap().isRecycled()) {
            canvas.drawBitmap(helper.getBitmap(), null, helper.getBitmapDst(), helper.getBitmapPaint());
        }
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipContent) {
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // contentRect spans the whole view for the layer while the path is inset by padding: a 200
        // by 100 view with 10 pixels of padding gives a path from (10, 10) to (190, 90).
        contentRect.set(0, 0, w, h);
        RectF rectF = new RectF();
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = w - getPaddingRight();
        rectF.bottom = h - getPaddingBottom();

        clipPath.reset();
        clipPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
    }
    
    public void setRadius(int radius){
    	// Every x and y radius gets the same value. The clip path is rebuilt from these radii here
    	// and in onSizeChanged.
    	int i=0;
    	while(i<cornerRadii.length){
    		cornerRadii[i]=radius;
    		i++;
    	}
    	// Before layout the size is 0, so the path is left for onSizeChanged to build.
    	if (getWidth() > 0 && getHeight() > 0) {
    		clipPath.reset();
    		clipPath.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
    			getHeight() - getPaddingBottom()), cornerRadii, Path.Direction.CW);
    	}
    	invalidate();
    }
}
