/*
 * Snap helper for horizontally scrolling RecyclerViews with a LinearLayoutManager. On a fling,
 * findTargetSnapPosition turns the velocity into density-scaled units, derives a step limit from
 * them and estimates how many items the fling covers from the average item width. It then clamps
 * that count to the limit and to the item range. findSnapView picks the first visible item, or the
 * next one if less than half of it shows, and calculateDistanceToFinalSnap aligns that item's
 * start (its end in RTL) to the padding edge, shifted by extraOffset. The snap scroller takes its
 * duration from maxScrollDistance as set by the last findTargetSnapPosition.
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

public class SpeedSnapHelper extends SnapHelper {
    private static final float BASE_SCALE = 1.0f;

    /**
     * Divided by densityDpi to give the scroller's milliseconds per pixel.
     */
    private static final float SPEED_NUMERATOR = 40.0f;

    private static final int MAX_FLING_STEPS = 5;

    private static final float SCROLL_UNIT = 1000.0f;

    private static final double LOW_SCROLL_THRESHOLD = 0.6;

    private static final double HIGH_SCROLL_THRESHOLD = 1.5;

    private static final int FLING_A = 216;

    private static final int FLING_B = 34;

    private static final int FLING_C = 642;

    private static final double FLING_D = -0.01;

    private static final float FLING_E = 0.31f;

    private static final float FLING_F = 0.3f;

    private static final float FLING_G = 1.0f;

    /**
     * Reference density: computeDpiScale multiplies by densityDpi / 373, so screens denser than
     * this give larger values.
     */
    private static final int BASE_DPI = 373;

    private int extraOffset = 0;

    private OrientationHelper orientationHelper;

    private boolean rtl;

    /**
     * Holds the density-scaled velocity from the last fling.
     */
    private float pixelsPerChild;

    /**
     * Step limit from the last fling; also picks the snap duration in onTargetFound.
     */
    private int maxScrollDistance;

    private int spanCount = 1;

    private RecyclerView recyclerView;

    /**
     * Divides the fling's x distance from SnapHelper.calculateScrollDistance by the average item
     * width, rounding toward zero: floor for positive values, ceil for negative ones. Example: 950
     * px at 300 px per item gives 3, and -950 gives -3.
     */
    private int calculateChildOffset(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float currentDistance = computeDistancePerChild(layoutManager, orientationHelper);
        if (currentDistance <= 0.0f) {
            return 0;
        }

        return (int) (distances[0] > 0 ? Math.floor((float) distances[0] / currentDistance) : Math.ceil((float) distances[0] / currentDistance));
    }

    /**
     * Average item size along the scroll axis: the span from the lowest-position child to the
     * highest-position one, divided by the positions it covers. Example: positions 4 to 6 spanning
     * 0 to 900 give 900 / 3 = 300. Falls back to 1.0 with no children, no positioned children or a
     * zero span, which makes the offset equal the raw pixel distance before the step clamp.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        View minPositionView = null;
        View maxPositionView = null;
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;

        int count = layoutManager.getChildCount();
        if (count == 0) {
            return BASE_SCALE;
        }

        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int childPos = layoutManager.getPosition(child);
            if (childPos != RecyclerView.NO_POSITION) {
                if (childPos < minPosition) {
                    minPosition = childPos;
                    minPositionView = child;
                }
                if (childPos > maxPosition) {
                    maxPosition = childPos;
                    maxPositionView = child;
                }
            }
        }

        if (minPositionView == null || maxPositionView == null) {
            return BASE_SCALE;
        }
        int start = Math.min(orientationHelper.getDecoratedStart(minPositionView), orientationHelper.getDecoratedStart(maxPositionView));
        int end = Math.max(orientationHelper.getDecoratedEnd(minPositionView), orientationHelper.getDecoratedEnd(maxPositionView));
        int distance = end - start;
        if (distance == 0) {
            return BASE_SCALE;
        }

        return (BASE_SCALE * distance) / ((maxPosition - minPosition) + 1);
    }

    /**
     * Always a horizontal helper, created from the first layout manager seen and reused after
     * that.
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return orientationHelper;
    }

    /**
     * Magnitudes from 0.6 up to 1.5 get one added, so moderate flings still move a step. Example: 1.0
     * becomes 2.0, and round(0.66 + 0.04) = 1. The result is never negative.
     */
    private int calculateSteps(float scrollUnits) {
        double scrollFactor;

        if (Math.abs(scrollUnits) >= LOW_SCROLL_THRESHOLD && Math.abs(scrollUnits) < HIGH_SCROLL_THRESHOLD) {
            scrollFactor = Math.abs(scrollUnits) + BASE_SCALE;
        } else {
            // Outside the band the signed value is used. Example: 0.5 gives round(0.165 + 0.0025)
            // = 0, so slow flings give 0 steps; 5.0 gives round(1.65 + 0.25) = 2.
            scrollFactor = scrollUnits;
        }
        return (int) Math.round(
                Math.abs(0.33f * (float) scrollFactor) + 0.01 * scrollFactor * scrollFactor);
    }

    /**
     * LTR: item start minus start padding minus extraOffset; RTL: item end minus end padding plus
     * extraOffset. Example: LTR start 120, padding 16 and offset 8 scroll by 96 px.
     */
    private int calculateDistanceToView(View view, OrientationHelper orientationHelper) {
        int fix;
        if (rtl) {
            fix = extraOffset == 0 ? 0 : extraOffset;
            return orientationHelper.getDecoratedEnd(view) - orientationHelper.getEndAfterPadding() + fix;
        } else {
            fix = extraOffset == 0 ? 0 : extraOffset;
            return orientationHelper.getDecoratedStart(view) - orientationHelper.getStartAfterPadding() - fix;
        }
    }

    /**
     * Returns null, so nothing snaps, when the last item is fully visible, which leaves a list
     * scrolled to its end in place. With spanCount above 1 the index moves by spanCount - 1; for
     * example, span 2 and first visible 4 give 5.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        int targetViewIndex = linearLayoutManager.findFirstVisibleItemPosition();

        if (spanCount > 1) {
            targetViewIndex = targetViewIndex + spanCount - 1;
        }
        if (targetViewIndex == RecyclerView.NO_POSITION) {
            return null;
        }

        final boolean endItemVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        if (endItemVisible) {
            return null;
        }

        View currentView = layoutManager.findViewByPosition(targetViewIndex);
        if (currentView == null) {
            return null;
        }

        // Visible extent of the item inside the view: its decorated end in LTR, or the view end
        // minus its decorated start in RTL.
        float beginning = rtl
                ? orientationHelper.getEnd() - orientationHelper.getDecoratedStart(currentView)
                : orientationHelper.getDecoratedEnd(currentView);

        // Example: a 300 px item whose end is at 200 shows 0.67 and is chosen; with its end at 120
        // it shows 0.4 and the next item is returned.
        if ((BASE_SCALE * beginning / orientationHelper.getDecoratedMeasurement(currentView)) > 0.5f) {
            return currentView;
        }

        return layoutManager.findViewByPosition(targetViewIndex + 1);
    }

    // Snap duration for the given number of steps, model y = A*x - B*x^2 + C
    private int computeFlingPixels(int velocityX) {
        // Steps are capped at 5; the result is in milliseconds, as Action.update takes it.
        // Example: 0 steps give 642, 1 gives 824, 3 gives 984, 5 gives 872.
        int distance = Math.abs(velocityX);
        distance = distance > MAX_FLING_STEPS ? MAX_FLING_STEPS : distance;
        return FLING_A * distance - FLING_B * distance * distance + FLING_C;
    }

    /**
     * Example: velocity 2000 px/s at 480 dpi gives 2 * 480 / 373 ≈ 2.57. Needs the attached
     * RecyclerView for the display metrics.
     */
    private float computeDpiScale(int velocityX) {
        return velocityX / SCROLL_UNIT * BASE_SCALE
                * recyclerView.getContext().getResources().getDisplayMetrics().densityDpi / BASE_DPI;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
            throws IllegalStateException {
        // Kept for the density lookups in computeDpiScale and for the scroller's context.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only the x distance is filled; y stays 0, and a vertical layout gets 0 for both.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = calculateDistanceToView(targetView, getOrientationHelper(layoutManager));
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

        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: at 480 dpi the scroller travels at 40 / 480 ≈ 0.083 ms per pixel until
                // the target view is found.
                return SPEED_NUMERATOR / (float) displayMetrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Uses the RecyclerView's current layout manager and stops if it has none.
                RecyclerView.LayoutManager layoutManager = SpeedSnapHelper.this.recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                if (snapDistances == null) {
                    return;
                }

                final int dx = snapDistances[0];
                final int dy = snapDistances[1];

                // The duration depends on the step limit of the last fling, not on the pixel
                // distance dx.
                final int flingTime = computeFlingPixels(maxScrollDistance);
                if (flingTime > 0) {
                    action.update(dx, dy, flingTime, mDecelerateInterpolator);
                }
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        } else {
            return findStartView(layoutManager, getOrientationHelper(layoutManager));
        }
    }

    /**
     * Returns NO_POSITION when the layout manager gives no scroll vectors, has no items, has no
     * snap view or cannot give a vector to the last item.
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

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        pixelsPerChild = computeDpiScale(velocityX);
        // Example: 2.57 lies at or above 1.5, so round(0.85 + 0.07) = 1 and the jump is limited to
        // one item.
        maxScrollDistance = calculateSteps(pixelsPerChild);
        int hDeltaJump;
        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = calculateChildOffset(layoutManager, getOrientationHelper(layoutManager), velocityX, 0);
            if (hDeltaJump > maxScrollDistance) {
                hDeltaJump = maxScrollDistance;
            }
            if (hDeltaJump < -maxScrollDistance) {
                hDeltaJump = -maxScrollDistance;
            }
            // A negative x toward the last item means positions grow leftward, so the jump is
            // flipped.
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        } else {
            hDeltaJump = 0;
        }
        // A zero jump, as from a slow fling, returns NO_POSITION, so no fling snap to a new
        // position is started.
        if (hDeltaJump == 0) {
            return RecyclerView.NO_POSITION;
        } else {
            // Example: position 8, jump 3 and 10 items give 11, clamped to 9; a result below 0
            // becomes 0.
            currentPosition += hDeltaJump;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            if (currentPosition >= itemCount) {
                currentPosition = itemCount - 1;
            }

            return currentPosition;
        }

    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Only the exact, case-sensitive string "rtl" turns RTL on; null or anything else turns it
     * off.
     */
    public void setRtl(String rtl) {
        this.rtl = rtl != null && rtl.equals("rtl");
    }

    /**
     * Pixels between the snapped item and the padding edge; calculateDistanceToView subtracts it
     * in LTR and adds it in RTL.
     */
    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }
}
