/*
 * Snaps a horizontal RecyclerView so one item lines up with the start edge (the end edge in
 * right-to-left layouts), and turns flings into limited jumps of whole items.
 * findTargetSnapPosition converts the fling velocity into a density-scaled speed and derives from
 * it a cap on how many items one fling may move. It then counts how many items the fling distance
 * covers and clamps that count to the cap. The speed and cap are stored in fields that the
 * scroller from createSnapScroller later reads in onTargetFound to choose the scroll duration and
 * a Bezier easing curve. attachToRecyclerView must be given a view before flings are handled,
 * because both the speed and the scroller use its Context.
 */
package com.huawei.fastapp;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * SnapPagerHelper
 *
 */
public class SnapPagerHelper extends SnapHelper {
    private static final float DEFAULT_SCALE = 1.0F;

    /**
     * Gives a base of 40 ms to cross one inch; dividing it by the screen density gives ms per
     * pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 40.0F;

    private static final int MAX_FLING_STEPS = 5;

    private static final float MILLISECONDS_PER_SECOND = 1000.0F;

    /**
     * Speeds from LOW_SPEED_BOUND up to but not including HIGH_SPEED_BOUND are raised by
     * DEFAULT_SCALE before the fling cap is computed.
     */
    private static final double LOW_SPEED_BOUND = 0.6;

    private static final double HIGH_SPEED_BOUND = 1.5;

    /**
     * LINEAR_COEFF, SQUARE_COEFF and BASE_DURATION form the quadratic scroll time, in
     * milliseconds, in calculateFlingDistance.
     */
    private static final int LINEAR_COEFF = 216;

    private static final int SQUARE_COEFF = 34;

    private static final int BASE_DURATION = 642;

    /**
     * CURVE_SLOPE and BEZIER_X1 give the first control point's x from the scroll speed; BEZIER_X2
     * and BEZIER_Y2 fix the second control point.
     */
    private static final double CURVE_SLOPE = -0.01;

    private static final float BEZIER_X1 = 0.31F;

    private static final float BEZIER_X2 = 0.3F;

    private static final float BEZIER_Y2 = 1.0F;

    /**
     * Divides the screen density in calculateScrollSpeed.
     */
    private static final int DPI_FACTOR = 373;

    /**
     * Set by each findTargetSnapPosition call; it caps the item steps there and picks the scroll
     * duration in the snap scroller.
     */
    private int maxFlingCount;

    /**
     * Fling speed from the last findTargetSnapPosition, in pixels per millisecond scaled by
     * densityDpi / 373; read by createInterpolator.
     */
    private float scrollSpeed;

    /**
     * Stays null until attachToRecyclerView is called; calculateScrollSpeed and createSnapScroller
     * read its Context.
     */
    private RecyclerView recyclerView;

    /**
     * Created lazily for the first layout manager seen and reused afterwards, even if a different
     * layout manager is passed later.
     */
    private OrientationHelper horizontalHelper;

    /**
     * Read once at construction, so a later change of layout direction is not picked up.
     */
    private final boolean isRtl;

    /**
     * SnapPagerHelper
     */
    public SnapPagerHelper() {
        isRtl = FormatUtils.isRtlLayout(AppEnvironment.getInstance().getContext());
    }

    /**
     * Splits the fling's horizontal distance into whole items, rounding toward zero. With 300 px
     * per item, 950 px gives 3 and -950 px gives -3.
     */
    private int calculateScrollSteps(RecyclerView.LayoutManager recyclerView, OrientationHelper orientationHelper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(recyclerView, orientationHelper);
        if (distancePerChild <= 0) {
            return 0;
        }
        return distances[0] > 0 ? (int) Math.floor((double) (distances[0] / distancePerChild)) : (int) Math.ceil((double) (distances[0] / distancePerChild));
    }

    /**
     * Average item width: the span from the lowest-position child's start to the highest-position
     * child's end, divided by the number of positions covered. Example: children at positions 4 to
     * 6 spanning 0 to 900 px give 900 / 3 = 300. With no children, no valid positions, or a zero
     * span, it returns 1 px.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager recyclerView, OrientationHelper orientationHelper) {
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) {
            return 1.0F;
        }
        View minView = null;
        View maxView = null;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            int position = recyclerView.getPosition(child);
            if (position != -1) {
                if (position < min) {
                    min = position;
                    minView = child;
                }
                if (position > max) {
                    max = position;
                    maxView = child;
                }
            }
        }
        if (minView == null || maxView == null) {
            return 1.0F;
        }
        int start = Math.min(orientationHelper.getDecoratedStart(minView), orientationHelper.getDecoratedStart(maxView));
        int end = Math.max(orientationHelper.getDecoratedEnd(minView), orientationHelper.getDecoratedEnd(maxView));
        int span = end - start;
        if (span == 0) {
            return 1.0F;
        }
        return (((float) (span)) * 1.0F) / ((float) ((max - min) + 1));
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager recyclerView) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(recyclerView);
        }
        return horizontalHelper;
    }

    /**
     * Rounds 0.33·|s| + 0.01·s² to an integer. Speeds from 0.6 up to but not including 1.5 first
     * get +1: s = 1.0 becomes 2.0, giving 0.66 + 0.04 = 0.70, so 1; s = 0.5 gives 0.1675, so 0; s
     * = 10 gives 3.3 + 1.0 = 4.3, so 4. The band test uses the signed speed, so only positive
     * speeds are raised.
     */
    private int computeMaxFlingCount(float speed) {
        float adjustedSpeed = speed;
        if (adjustedSpeed >= LOW_SPEED_BOUND && adjustedSpeed < HIGH_SPEED_BOUND) {
            adjustedSpeed += DEFAULT_SCALE;
        }
        return (int) Math.round((double) (0.33F * Math.abs(adjustedSpeed)) + 0.01 * (double) (adjustedSpeed) * (double) (adjustedSpeed));
    }

    /**
     * Signed offset from the list's padded edge to the view's matching edge; scrolling by it lines
     * the two up. In right-to-left layouts the end edges are compared instead of the start edges.
     */
    private int distanceToStart(View view, OrientationHelper orientationHelper) {
        int leftHelper;
        int leftAttr;
        if (isRtl) {
            leftHelper = orientationHelper.getDecoratedEnd(view);
            leftAttr = orientationHelper.getEndAfterPadding();
        } else {
            leftHelper = orientationHelper.getDecoratedStart(view);
            leftAttr = orientationHelper.getStartAfterPadding();
        }
        return leftHelper - leftAttr;
    }

    /**
     * Returns null, meaning no snap, when the layout is not linear, nothing is visible, or the
     * last item is already fully visible, so the end of the list is left where it is.
     */
    private View findStartView(RecyclerView.LayoutManager recyclerView, OrientationHelper orientationHelper) {
        if (!(recyclerView instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView;
        int headerPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (headerPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getItemCount() - 1) {
            return null;
        }
        View headerView = recyclerView.findViewByPosition(headerPosition);
        if (headerView == null) {
            return null;
        }
        // Measures how much of the first visible item still shows, as a fraction of its width: its
        // decorated end in left-to-right layouts, or the list end minus its decorated start in
        // right-to-left ones. Example: a 300 px item ending at 120 px shows 0.4, so the next item
        // is chosen; one ending at 200 px shows about 0.67, so it is kept.
        float hiddenWidth = isRtl ? (float) orientationHelper.getEnd() - orientationHelper.getDecoratedStart(headerView) : orientationHelper.getDecoratedEnd(headerView);
        float visibleWidth = hiddenWidth / orientationHelper.getDecoratedMeasurement(headerView);
        if (visibleWidth > 0.5F) {
            return headerView;
        } else {
            // Can return null if the next position has no laid-out view.
            headerPosition += 1;
            return recyclerView.findViewByPosition(headerPosition);
        }
    }

    /**
     * First control point: x = 0.31 − 0.01·speed and y = speed·x·distance/duration. If y exceeds
     * 1, y becomes 1 and x becomes duration/(speed·distance); x is then held within 0 to 0.3.
     * Example: speed 2, distance 100, duration 500 gives x = 0.29 and y = 0.116. Speed 10,
     * distance 500, duration 300 gives y = 3.5, so y = 1 and x = 0.06.
     */
    private HwCubicBezierInterpolator createInterpolator(int distance, int duration) {
        float bezier1X = (float) (CURVE_SLOPE * (double) (scrollSpeed) + (double) BEZIER_X1);
        float bezier1Y = scrollSpeed * bezier1X * (float) distance / (float) duration;
        if (bezier1Y > 1) {
            bezier1Y = 1F;
            bezier1X = duration / (scrollSpeed * distance);
        }
        if (bezier1X < 0) {
            bezier1X = 0;
        } else if (bezier1X > BEZIER_X2) {
            bezier1X = BEZIER_X2;
        }
        return new HwCubicBezierInterpolator(bezier1X, bezier1Y, BEZIER_X2, BEZIER_Y2);
    }

    /**
     * Returns a scroll time in milliseconds: 216n − 34n² + 642, with n = |count| capped at 5. n =
     * 0 gives 642, n = 1 gives 824, n = 3 gives 984 and n = 5 gives 872, so the result stays
     * positive over the whole range.
     */
    private int calculateFlingDistance(int count) {
        int velocityCount = Math.abs(count);
        if (velocityCount > MAX_FLING_STEPS) {
            velocityCount = MAX_FLING_STEPS;
        }
        return LINEAR_COEFF * velocityCount - SQUARE_COEFF * velocityCount * velocityCount + BASE_DURATION;
    }

    /**
     * Converts velocity from pixels per second to pixels per millisecond, scaled by densityDpi /
     * 373. Example: 3000 px/s on a 480 dpi screen gives 3 × 480 / 373 ≈ 3.86. Needs recyclerView
     * to have been set by attachToRecyclerView.
     */
    private float calculateScrollSpeed(int velocity) {
        float pixelPerSecond = 1F;
        return velocity / MILLISECONDS_PER_SECOND * pixelPerSecond * recyclerView.getContext()
            .getResources()
            .getDisplayMetrics().densityDpi / DPI_FACTOR;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored before the base attach so the field is already set when the base class starts
        // fling handling on this view.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only the horizontal offset is computed; the vertical one stays 0, and a layout that cannot
     * scroll horizontally gets no movement at all.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        // Starts from a base speed of 40 ms per inch; onTargetFound replaces the timing of the
        // final snap.
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Duration comes from maxFlingCount and easing from scrollSpeed as left by the
                // latest findTargetSnapPosition; before any fling both are 0, which gives a 642 ms
                // scroll.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                    targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateFlingDistance(maxFlingCount);
                if (time > 0) {
                    action.update(dx, dy, time, createInterpolator(time, dx));
                }
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Returns NO_POSITION when the layout cannot report scroll vectors, is empty, has no snap
     * view, or the fling covers no whole item.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorHelper =
            (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        PointF vectorForEnd = vectorHelper.computeScrollVectorForPosition(
            itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }
        // Speed and cap are stored for the snap scroller even when this call goes on to return
        // NO_POSITION.
        scrollSpeed = calculateScrollSpeed(velocityX);
        maxFlingCount = computeMaxFlingCount(scrollSpeed);
        int deltaSteps = 0;
        if (layoutManager.canScrollHorizontally()) {
            deltaSteps =
                calculateScrollSteps(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
            // Steps are held within ±maxFlingCount: with a cap of 2, a fling covering 5 items
            // moves only 2.
            if (deltaSteps > maxFlingCount) {
                deltaSteps = maxFlingCount;
            }
            if (deltaSteps < -maxFlingCount) {
                deltaSteps = -maxFlingCount;
            }
            // A negative x in the vector toward the last item means positions grow leftward, as in
            // a reversed layout, so the step direction is flipped.
            if (vectorForEnd.x < 0) {
                deltaSteps = -deltaSteps;
            }
        }
        if (deltaSteps == 0) {
            return RecyclerView.NO_POSITION;
        }
        // The final position is held within 0 to itemCount − 1.
        currentPosition += deltaSteps;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition >= itemCount) {
            currentPosition = itemCount - 1;
        }
        return currentPosition;
    }
}
