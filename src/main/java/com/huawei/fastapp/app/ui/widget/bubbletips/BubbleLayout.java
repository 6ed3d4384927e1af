/*
 * Keeps the geometry of a bubble with an arrow on one side: a body rectangle and the arrow tip
 * point. The direction picks the edge that holds the arrow. It also sets padding on that edge, and
 * it decides whether the arrow offset moves along x (top, bottom) or along y (left, right).
 * onSizeChanged rebuilds the rectangle and centres the arrow from the new size. A nonzero offset
 * from setArrowOffset then moves the arrow from the start or end edge, depending on fromEnd and
 * the layout direction.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.LayoutDirectionUtils;

/**
 * the layout with bubble arrow
 *
 */
public class BubbleLayout extends FrameLayout {
    private static final String TAG = "BubbleLayout";

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_BOTTOM = 4;

    /**
     * Marker annotation with no members, used only to tag the direction field; it does not
     * restrict the values assigned.
     */
    private @interface Direction {
    }

    private Paint paint;

    private RectF bubbleRect;
    private Point arrowPoint;

    @Direction
    private int direction;
    /**
     * Depth of the arrow in pixels (8 dp); onSizeChanged removes it from the arrow side of the
     * body rectangle.
     */
    private int arrowSize;
    /**
     * Arrow distance in pixels from the chosen edge; 0 keeps the centred position set in
     * onSizeChanged.
     */
    private int offset;
    private boolean fromEnd;

    private boolean isRtl;

    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void updateArrowPosition() {
        switch (direction) {
            case DIRECTION_TOP:
            case DIRECTION_BOTTOM:
                calculateArrowX();
                break;
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT:
                calculateArrowY();
                break;
            default:
                break;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        isRtl = LayoutDirectionUtils.isRtl(context);

        direction = DIRECTION_TOP;
        arrowSize = UiHelper.dpToPx(context, 8);
        offset = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        bubbleRect = new RectF();
        arrowPoint = new Point();

        // ViewGroups skip onDraw by default; this turns drawing back on for this view.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Direction is already set to top here, so the padding goes on the top edge until
        // setDirection changes it.
        updatePadding();
    }

    private void updatePadding() {
        // Pads only the arrow side with margin_m, so children sit clear of the arrow.
        final  int padding = getResources().getDimensionPixelSize(R.dimen.margin_m);
        switch (direction) {
            case DIRECTION_TOP:
                setPadding(0, padding, 0, 0);
                break;
            case DIRECTION_BOTTOM:
                setPadding(0, 0, 0, padding);
                break;
            case DIRECTION_LEFT:
                setPadding(padding, 0, 0, 0);
                break;
            case DIRECTION_RIGHT:
                setPadding(0, 0, padding, 0);
                break;
            default:
                break;
        }
    }

    private void calculateArrowX() {
        // Reads bubbleRect, so the result is only meaningful after onSizeChanged has sized it.
        final int arrowMaxMargin = getResources().getDimensionPixelSize(R.dimen.margin_l);
        int maxHeight = (int) bubbleRect.width();
        // An offset that lands within margin_l of the far edge falls back to the centre. For
        // example, with width 300 and margin_l resolving to 24, offset 290 exceeds 276 and gives x
        // = 150.
        if (offset > maxHeight - arrowMaxMargin) {
            arrowPoint.x = maxHeight / 2;
        } else if (fromEnd ? isRtl : !isRtl) {
            arrowPoint.x = offset;
        } else {
            arrowPoint.x = maxHeight - offset;
        }
    }

    private void calculateArrowY() {
        final int arrowMaxMargin = getResources().getDimensionPixelSize(R.dimen.margin_l);
        int maxHeight = (int) bubbleRect.height();
        if (offset > maxHeight - arrowMaxMargin) {
            arrowPoint.y = maxHeight / 2;
        } else if (fromEnd ? isRtl : !isRtl) {
            arrowPoint.y = offset;
        } else {
            arrowPoint.y = maxHeight - offset;
        }
    }


    /**
     * set offset of arrow
     *
     * @param offset   offset of arrow
     * @param fromEnd  whether the offset is counted from the end edge of the layout
     */
    public void setArrowOffset(int offset, boolean fromEnd) {
        // Returns early when only fromEnd differs from the stored value, so the flag is kept as
        // before in that case.
        if (this.offset == offset) {
            return;
        }
        this.offset = offset;
        this.fromEnd = fromEnd;
        updateArrowPosition();
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        switch (direction) {
            case DIRECTION_TOP:
                bubbleRect.left = 0;
                // Top arrow: the body starts arrowSize below the top, and the tip sits at the
                // body's top edge, centred horizontally.
                bubbleRect.top = arrowSize;
                bubbleRect.right = w;
                bubbleRect.bottom = h;
                arrowPoint.x = w / 2;
                arrowPoint.y = arrowSize;
                break;
            case DIRECTION_BOTTOM:
                bubbleRect.left = 0;
                bubbleRect.top = 0;
                bubbleRect.right = w;
                bubbleRect.bottom = h - arrowSize;
                arrowPoint.x = w / 2;
                arrowPoint.y = h - arrowSize;
                break;
            case DIRECTION_LEFT:
                bubbleRect.left = arrowSize;
                bubbleRect.top = 0;
                bubbleRect.right = w;
                bubbleRect.bottom = h;
                arrowPoint.x = arrowSize;
                arrowPoint.y = h / 2;
                break;
            case DIRECTION_RIGHT:
                bubbleRect.left = 0;
                bubbleRect.top = 0;
                bubbleRect.right = w - arrowSize;
                bubbleRect.bottom = h;
                arrowPoint.x = w - arrowSize;
                arrowPoint.y = h / 2;
                break;
            default:
                break;
        }

        // Runs after the rectangle is rebuilt because the offset calculation reads its new width
        // or height; a zero offset keeps the centred arrow.
        if (offset != 0) {
            updateArrowPosition();
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
        updatePadding();
        invalidate();
    }
}
