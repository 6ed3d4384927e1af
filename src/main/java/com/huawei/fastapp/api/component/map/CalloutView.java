/*
 * A FrameLayout that paints a filled rounded rectangle with a downward triangular tail centred on
 * its bottom edge, behind its children. The bottom padding sets the tail height. initView creates
 * the paint, path, bounds and anchor; onSizeChanged places the bounds and anchor from the new size
 * and padding; and onDraw traces the shape from them. Only the infoWindow constructor runs
 * initView, which creates the objects those two callbacks use.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

public class CalloutView extends FrameLayout {

    private static final String TAG = "CalloutView";

    public static final String KEY_RADIUS = "radius";

    public static final String KEY_BACKGROUND_COLOR = "backGroundColor";

    private Paint paint;

    private Path path;

    private float radius;

    private RectF bounds;

    private android.graphics.Point anchorPoint;

    public CalloutView(@NonNull Context context) {
        super(context);
    }

    public CalloutView(Context context,
            HashMap<String, Object> infoWindow) {
        this(context);
        initView(context, infoWindow);
    }

    /**
     * The tail is paddingBottom tall and as wide at its base. Example: 200x100 with bottom padding
     * 20 gives an anchor at (100, 80) and a tail through (110, 80), (100, 100) and (90, 80).
     */
    private void drawBubble(Canvas canvas) {
        float tan = getPaddingBottom();
        this.path.reset();
        this.path.addRoundRect(this.bounds, this.radius, this.radius, Path.Direction.CCW);
        this.path.moveTo(this.anchorPoint.x + (tan / 2.0f), this.anchorPoint.y);
        this.path.lineTo(this.anchorPoint.x, this.anchorPoint.y + tan);
        this.path.lineTo(this.anchorPoint.x - (tan / 2.0f), this.anchorPoint.y);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.left = getPaddingLeft();
        this.bounds.top = getPaddingTop();
        this.bounds.right = w - getPaddingRight();
        this.bounds.bottom = h - getPaddingBottom();
        // The anchor sits on the rectangle's bottom edge, so the tail grows into the bottom
        // padding.
        this.anchorPoint.x = w / 2;
        this.anchorPoint.y = h - getPaddingBottom();
    }

    private int parseTextDirection(String textDirection) {
        int intDirection = 5;
        if ("rtl".equals(textDirection)) {
            intDirection = 4;
        } else if ("ltr".equals(textDirection)) {
            intDirection = 3;
        } else
            FastLogUtils.d(TAG, "use default text direction");
        return intDirection;
    }

    /**
     * Only direct TextView children are updated; nested text views keep their direction.
     */
    public void setTextLayoutDirection(String direction) {
        int textDirection = this.parseTextDirection(direction);
        int count = this.getChildCount();
        for (int index = 0; index < count; index++) {
            View childAt = this.getChildAt(index);
            if (childAt instanceof TextView) {
                childAt.setTextDirection(textDirection);
            }
        }
    }

    private void initView(Context context, HashMap<String, Object> infoWindow) {
        float temp = 0f;
        if (infoWindow.containsKey("radius")) {
            Object tempObj = infoWindow.get("radius");
            // The radius is read only when it is a Float. A Double or Integer under the key leaves
            // it at 0, giving square corners.
            if (tempObj instanceof Float) {
                temp = (float) tempObj;
            }
            this.radius = temp;
        }
        int backgroundColor = Color.TRANSPARENT;
        if (infoWindow.containsKey("backGroundColor")) {
            Object tempObj = infoWindow.get("backGroundColor");
            if (tempObj instanceof Integer) {
                backgroundColor = (int) tempObj;
            }
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(backgroundColor);
        this.path = new Path();
        this.bounds = new RectF();
        this.anchorPoint = new android.graphics.Point();
        // ViewGroups skip onDraw by default; clearing this flag is what lets the bubble be
        // painted.
        setWillNotDraw(false);
        setLayerType(1, null);
    }
}
