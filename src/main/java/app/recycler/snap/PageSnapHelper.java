/*
 * Snaps a horizontal RecyclerView item by item after a fling, lining the target item's start edge
 * (its end edge in RTL) up with the padded container edge. On a fling, findTargetSnapPosition
 * converts the velocity by screen density into v and derives from it a cap, maxSnapDistance, on
 * how many items may be skipped. It then picks a target position from an item count estimated from
 * the velocity. The scroller built by createSnapScroller reads those two fields, as left by the
 * latest fling, to set the duration and a cubic Bezier easing curve. attachToRecyclerView must run
 * before createSnapScroller, which needs the stored view's context.
 */
package app.recycler.snap;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

import animation.interpolator.CubicBezierInterpolator;
import app.common.util.FormatUtils;
import com.huawei.appmarket.sdk.context.SdkContext;

/**
 * Java 类名：PageSnapHelper
 * 功能描述：分页滑动
 */
public class PageSnapHelper extends SnapHelper
{
    private static final float MILLIS_PER_INCH = 40f; // 滚动时长系数，值越小拖动越快
    private static final float UNIT_SCALE = 1f; // 计算速度的缩小倍数

    /**
     * Step count above which computeScrollDuration stops growing its input.
     */
    private static final int MAX_SNAP_STEPS = 5;
    /**
     * Divides the raw velocity in pixels per second so it is measured in thousands.
     */
    private static final float DISTANCE_SCALE = 1000f;
    /**
     * Together with MAX_RATIO, marks the scaled-speed band [0.6, 1.5) that computeMaxSnapCount
     * raises by one.
     */
    private static final double MIN_RATIO = 0.6;
    private static final double MAX_RATIO = 1.5;
    /**
     * The three DECELERATION constants are the coefficients of the quadratic duration formula in
     * computeScrollDuration.
     */
    private static final int DECELERATION_BASE = 216;
    private static final int DECELERATION_FACTOR = 34;
    private static final int DECELERATION_OFFSET = 642;
    /**
     * Slope and intercept of the line giving the first Bezier control x from v.
     */
    private static final double CURVE_SLOPE = -0.01;
    private static final float CURVE_INTERCEPT = 0.31f;
    /**
     * Upper bound for the first control x, and the fixed x of the second control point.
     */
    private static final float MIN_FRACTION = 0.3f;
    private static final float ONE = 1f;
    /**
     * Reference density: at this densityDpi, scaleVelocity applies no density change.
     */
    private static final int DPI_BASE = 373;

    private RecyclerView recyclerView; // 列表控件
    private OrientationHelper orientationHelper; // 水平排列方向帮助类
    private boolean isRtl; // 是否是从右向左排列
    /**
     * Written by findTargetSnapPosition from scaleVelocity and read later by createInterpolator.
     */
    private float v; // 速度
    /**
     * Item cap derived from v. onTargetFound also uses it as the step count for the scroll
     * duration.
     */
    private int maxSnapDistance; // 最大滑动距离

    public PageSnapHelper()
    {
        // RTL is read once from the SDK context, so a later layout direction change is not picked
        // up.
        this.isRtl = FormatUtils.isRtlLayout(SdkContext.getInstance().getContext());
    }

    /**
     * 水平排列方向帮助类
     */
    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager)
    {
        // Created from the first layout manager passed and reused for every later call, even with
        // a different manager.
        if (this.orientationHelper == null)
        {
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.orientationHelper;
    }

    /**
     * 获取RecyclerView的滚动器
     */
    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager)
    {
        // Returning null gives SnapHelper no scroller for layout managers that cannot report a
        // scroll direction.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
        {
            return null;
        }

        // recyclerView is only set in attachToRecyclerView, so that call must come first.
        return new LinearSmoothScroller(this.recyclerView.getContext())
        {
            // 覆写计算每像素滑动速度方法
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // At densityDpi 480, this is 40 / 480 ≈ 0.083 ms per pixel, so 1000 px takes about
                // 83 ms before onTargetFound replaces the timing.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action)
            {
                // Recomputes the snap offset once the target view is laid out. Only dx can be
                // non-zero, because the vertical entry stays 0.
                int[] snapDistances = PageSnapHelper.this.calculateDistanceToFinalSnap(PageSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                // The value is a duration in milliseconds from the fling's step cap, not a
                // distance. For example, a cap of 1 gives 824 ms.
                int distance = PageSnapHelper.this.computeScrollDuration(PageSnapHelper.this.maxSnapDistance);

                if (distance > 0)
                {
                    // Replaces the scroller's own timing with this duration and the
                    // velocity-shaped curve.
                    action.update(dx, dy, distance, PageSnapHelper.this.createInterpolator(distance, dx));
                }
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager)
    {
        // Any layout manager other than LinearLayoutManager yields null, so no snapping happens.
        return layoutManager instanceof LinearLayoutManager ? this.findSnapView(layoutManager, this.getOrientationHelper(layoutManager)) : null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
    {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
        {
            return -1;
        }
        else
        {
            // 获得item数量
            int itemCount = layoutManager.getItemCount();

            // Each -1 return tells SnapHelper there is no target, so it does not handle the fling.
            if (itemCount == 0)
            {
                return -1;
            }
            else
            {
                // 获得要吸附的view
                View view = this.findSnapView(layoutManager);

                if (view == null)
                {
                    return -1;
                }
                else
                {
                    // 获得该view的位置
                    int itemPosition = layoutManager.getPosition(view);

                    if (itemPosition == -1)
                    {
                        return -1;
                    }
                    else
                    {
                        // 获取滚动矢量
                        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider)layoutManager;
                        // Asks for the direction toward the last item. A negative x means
                        // positions grow leftward, so the step sign is flipped below.
                        PointF vector = vectorProvider.computeScrollVectorForPosition(itemCount - 1);

                        if (vector == null)
                        {
                            return -1;
                        }
                        else
                        {
                            // For example, velocityX 3000 at densityDpi 480 gives 3 × 480 / 373 ≈
                            // 3.86.
                            this.v = this.scaleVelocity(velocityX);
                            // With v ≈ 3.86, the cap is round(1.27 + 0.15) = 1 item.
                            this.maxSnapDistance = this.computeMaxSnapCount(this.v);

                            int distance = 0;

                            if (layoutManager.canScrollHorizontally())
                            {
                                // 表示如果是水平滑动的话，那么滑动的距离就是水平滑动的距离
                                distance = this.estimateSnapCount(layoutManager, this.getOrientationHelper(layoutManager), velocityX, 0);

                                // Clamps the estimate to [-max, max]. A cap of 0 forces 0 steps
                                // and so the -1 below.
                                if (distance > this.maxSnapDistance)
                                {
                                    distance = this.maxSnapDistance;
                                }

                                if (distance < -this.maxSnapDistance)
                                {
                                    distance = 0 - this.maxSnapDistance;
                                }

                                if (vector.x < 0.0F)
                                {
                                    distance = -distance;
                                }
                            }

                            if (distance == 0)
                            {
                                return -1;// 这步不为0才正常
                            }
                            else
                            {
                                // 因为这个结果是要告诉我们最后停到哪个item的position上的
                                // 所以这里除了加上方法参数传进来的distance之外还要加上原始的那个位置，也就是itemPosition
                                int scrollPosition = itemPosition + distance;

                                // Keeps the target inside [0, itemCount - 1]. For example,
                                // position 8 plus 5 steps with 10 items becomes 13, which is
                                // clamped to 9.
                                if (scrollPosition < 0)
                                {
                                    scrollPosition = 0;// 表示不能滑动到第0个item的左边去
                                }

                                if (scrollPosition >= itemCount)
                                {
                                    scrollPosition = itemCount - 1;// 表示不能滑动到第（itemCount-1）个item的右边去
                                }

                                return scrollPosition;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException
    {
        // The view is stored before super runs, since super may install listeners that later need
        // the scroller.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 获取到目标位置的水平和竖直距离
     */
    @Override
    @NonNull
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
    {
        // out[1] is never written and stays 0, so vertical snapping is never requested.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally())
        {
            out[0] = this.distanceToTarget(targetView, this.getOrientationHelper(layoutManager));
        }
        else
        {
            out[0] = 0;
        }

        return out;
    }

    /**
     * 获取与目标的距离
     */
    private int distanceToTarget(View targetView, OrientationHelper orientationHelper)
    {
        int childStart;
        int containerStart;

        if (this.isRtl)
        {
            // In RTL the child's end is aligned with the padded container end. A positive result
            // still means the content has to move forward.
            childStart = orientationHelper.getDecoratedEnd(targetView);
            containerStart = orientationHelper.getEndAfterPadding();
        }
        else
        {
            childStart = orientationHelper.getDecoratedStart(targetView);
            containerStart = orientationHelper.getStartAfterPadding();
        }

        // For example, LTR child start 120 with padding 16 gives a scroll of 104 px.
        return childStart - containerStart;
    }

    /**
     * 获取要吸附的view：第一个可见的view显示超过一半时返回它，否则返回下一个
     */
    private View findSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper)
    {
        if (layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();

            if (firstChild == -1)
            {
                return null;
            }

            // Once the last item is fully visible, null is returned, so nothing snaps back from
            // the end of the list.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
            {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);

            if (child == null)
            {
                return null;
            }

            float visitFraction;
            int visibleWidth;

            if (!this.isRtl)
            {
                // In LTR, the decorated end of the first visible child is used as the number of
                // its pixels still on screen.
                visitFraction = orientationHelper.getDecoratedEnd(child);
                visibleWidth = orientationHelper.getDecoratedMeasurement(child);
            }
            else
            {
                visitFraction = (float) orientationHelper.getEnd() - orientationHelper.getDecoratedStart(child);
                visibleWidth = orientationHelper.getDecoratedMeasurement(child);
            }

            // For example, width 300 with end 200 gives 0.67, so this child is kept. End 100 gives
            // 0.33, so the next one is chosen.
            if (visitFraction / visibleWidth > 0.5F)
            {
                return child;
            }

            int nextChild = firstChild + 1;

            // May be null if the next position is not laid out, which ends the snap search.
            return layoutManager.findViewByPosition(nextChild);
        }

        return null;
    }

    /**
     * 根据滑动数量计算滚动时长
     */
    private int computeScrollDuration(int v)
    {
        int max = Math.abs(v);

        if(max > MAX_SNAP_STEPS)
        {
            max = MAX_SNAP_STEPS;
        }

        // The quadratic peaks near 3 steps. 0 steps gives 642, 1 gives 824, 3 gives 984, and 5 or
        // more gives 872 ms.
        return DECELERATION_BASE * max - DECELERATION_FACTOR * max * max + DECELERATION_OFFSET;
    }

    /**
     * 将水平速度按屏幕密度换算
     */
    private float scaleVelocity(int velocityX)
    {
        // The result is signed like velocityX. Higher-density screens scale it up relative to
        // DPI_BASE.
        return velocityX / DISTANCE_SCALE * UNIT_SCALE * (float) this.recyclerView.getContext().getResources().getDisplayMetrics().densityDpi / (float) DPI_BASE;
    }

    /**
     * 根据速度计算需要滑动的item数量
     */
    private int estimateSnapCount(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int velocity, int position)
    {
        // Only the first element of the returned pair is used.
        int[] outDistances = this.b(velocity, position);
        float avg = this.computeAverageItemSize(layoutManager, orientationHelper);

        // A non-positive average size yields 0 steps and so no snap.
        if (avg <= 0.0F)
        {
            return 0;
        }

        int dr = outDistances[0];

        // The step count is truncated toward zero. 950 / 300 gives 3, and -950 / 300 gives -3.
        return (int) (dr > 0 ? Math.floor(dr / avg) : Math.ceil(dr / avg));
    }

    /**
     * 根据速度生成滚动插值器
     */
    private CubicBezierInterpolator createInterpolator(int duration, int dx)
    {
        float velocity = this.v;
        // For example, v = 2, duration 824 and dx 600 give controlX 0.29 and controlY 2 × 0.29 ×
        // 824 / 600 ≈ 0.80.
        float controlX = (float) (velocity * CURVE_SLOPE + CURVE_INTERCEPT);
        float controlY = velocity * controlX * (float) duration / (float) dx;

        // When y would exceed 1, y is fixed at 1 and x is recomputed so the start slope y/x still
        // equals v·duration/dx.
        if (controlY > ONE)
        {
            controlX = (float) dx / (velocity * (float) duration);
            controlY = ONE;
        }

        // The start x is clamped to [0, MIN_FRACTION].
        float startX = controlX < 0.0F ? 0.0F : (controlX > MIN_FRACTION ? MIN_FRACTION : controlX);

        return new CubicBezierInterpolator(startX, controlY, MIN_FRACTION, ONE);
    }

    /**
     * 根据速度计算最大滑动数量
     */
    private int computeMaxSnapCount(float velocity)
    {
        double ratio = velocity;

        // Only positive speeds in [0.6, 1.5) are raised by one. For example, v = 1 becomes 2 and
        // rounds 0.66 + 0.04 to 1, where unraised it would round 0.34 to 0.
        if(ratio >= MIN_RATIO && ratio < MAX_RATIO)
        {
            ++velocity;
        }

        double linear = Math.abs(0.33F * velocity);
        double square = velocity;

        // Both terms are non-negative, so the cap is never below 0. For example, v = 10 gives
        // round(3.3 + 1.0) = 4.
        return (int) Math.round(linear + 0.01 * square * square);
    }

    /**
     * 获取可见view的平均尺寸
     */
    private float computeAverageItemSize(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper)
    {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0)
        {
            // 1 is returned whenever nothing can be measured: no children, no child with a valid
            // position, or a zero span.
            return 1.0F;
        }

        View firstChild = null;
        View lastChild = null;
        int firstChildPosition = Integer.MAX_VALUE;
        int lastChildPosition = Integer.MIN_VALUE;

        for (int i = 0; i < childCount; ++i)
        {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);

            if (position != -1)
            {
                if (position < firstChildPosition)
                {
                    firstChildPosition = position;
                    firstChild = child;
                }

                if (position > lastChildPosition)
                {
                    lastChildPosition = position;
                    lastChild = child;
                }
            }
        }

        if (firstChild == null || lastChild == null)
        {
            return 1.0F;
        }

        // Taking min and max of both children covers RTL, where the lowest position sits on the
        // right.
        int start = Math.min(orientationHelper.getDecoratedStart(firstChild), orientationHelper.getDecoratedStart(lastChild));
        int end = Math.max(orientationHelper.getDecoratedEnd(firstChild), orientationHelper.getDecoratedEnd(lastChild));
        int span = end - start;

        if (span == 0)
        {
            return 1.0F;
        }

        // For example, positions 4 to 7 spanning 1200 px give 1200 / 4 = 300 px per item.
        return 1.0F * (float) span / (float) (lastChildPosition - firstChildPosition + 1);
    }

}
