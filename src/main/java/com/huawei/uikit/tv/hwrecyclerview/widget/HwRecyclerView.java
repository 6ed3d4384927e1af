/*
 * Extends the shared HwRecyclerView for TV. It reads item, header and footer divider drawables
 * from style attributes. On D-pad key releases it scrolls so the focused child stays at least one
 * vertical fading-edge length inside the list. When a LinearLayoutManager is set and an item
 * divider exists, it adds a DividerDecoration. That decoration reserves space below each item,
 * above the first item and below the last, and draws the item divider under each child.
 */
package com.huawei.uikit.tv.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.tv.hwrecyclerview.R;

/**
 * TV 平台的扩展RecyclerView类
 */
public class HwRecyclerView extends com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView {
    private static final String TAG = "HwRecyclerView";
    /**
     * Drawables from the style, null when the attribute is absent. itemDecoration alone decides
     * whether a DividerDecoration is added.
     */
    private Drawable itemDecoration;
    private Drawable headerDecoration;
    private Drawable footerDecoration;
    /**
     * Vertical fading-edge length, refreshed on each D-pad release handled below.
     */
    private int fadingEdgeLength;
    /**
     * Focused child found at the start of each dispatchKeyEvent.
     */
    private View edgeView = null;

    /**
     * 类的构造函数
     *
     * @param context 视图的运行上下文
     */
    public HwRecyclerView(Context context) {
        super(context);
        // The base module's hwRecyclerViewStyle serves as the default style attribute for the TV
        // attributes as well.
        initAttributes(getContext(), null, com.huawei.uikit.hwrecyclerview.R.attr.hwRecyclerViewStyle);
    }

    /**
     * 类的构造函数
     *
     * @param context 视图的运行上下文
     * @param attrs XML元素的属性
     */
    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(getContext(), attrs, com.huawei.uikit.hwrecyclerview.R.attr.hwRecyclerViewStyle);
    }

    /**
     * 类的构造函数
     *
     * @param context 视图的运行上下文
     * @param attrs XML元素的属性
     * @param defStyleAttr 默认的样式资源
     */
    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(getContext(), attrs, defStyleAttr);
    }

    /**
     * Reads the three drawables, falling back to Widget_Emui_HwRecyclerView. They take effect only
     * when a layout manager is set afterwards.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.HwRecyclerView,
                defStyleAttr,
                R.style.Widget_Emui_HwRecyclerView);
        itemDecoration = typedArray.getDrawable(R.styleable.HwRecyclerView_hwRecyclerViewItemDecoration);
        headerDecoration = typedArray.getDrawable(R.styleable.HwRecyclerView_hwRecyclerViewHeaderDecoration);
        footerDecoration = typedArray.getDrawable(R.styleable.HwRecyclerView_hwRecyclerViewFooterDecoration);
        typedArray.recycle();
    }

    /**
     * dispatchKeyEvent
     *
     * @param event dispatchKeyEvent
     * @return boolean
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null event is logged and reported as not handled rather than passed to super.
        if (event == null) {
            Log.w(TAG, "dispatchKeyEvent : event is null");
            return false;
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Scrolling is adjusted only while a child of the layout manager holds focus; otherwise
        // the event goes straight to super.
        edgeView = getLayoutManager().getFocusedChild();
        if (edgeView == null) {
            return super.dispatchKeyEvent(event);
        }
        // Runs on events other than ACTION_DOWN, so the adjustment happens on the release, not the
        // press. Both checks can fire for one event, giving two smoothScrollBy calls.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && action != KeyEvent.ACTION_DOWN) {
            // firstVisible is the focused child's top within the list. lastVisible is the space
            // between the child's bottom and the scroll extent. For example, with a fading edge of
            // 40, a top of 10 gives smoothScrollBy(0, -30). An extent of 1000 with a bottom of 980 gives
            // lastVisible 20 and smoothScrollBy(0, 20).
            int firstVisible = edgeView.getTop();
            int lastVisible = computeVerticalScrollExtent() - edgeView.getBottom();

            fadingEdgeLength = getVerticalFadingEdgeLength();
            // Negative dy moves the child down until its top sits fadingEdgeLength below the list
            // top.
            if (fadingEdgeLength - firstVisible > 0) {
                smoothScrollBy(0, firstVisible - fadingEdgeLength);
            }
            // Positive dy moves the child up until its bottom is fadingEdgeLength above the
            // extent.
            if (fadingEdgeLength - lastVisible > 0) {
                smoothScrollBy(0, fadingEdgeLength - lastVisible);
            }

            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && action != KeyEvent.ACTION_DOWN) {
            int firstVisible = edgeView.getTop();
            int lastVisible = computeVerticalScrollExtent() - edgeView.getBottom();

            fadingEdgeLength = getVerticalFadingEdgeLength();
            if (fadingEdgeLength - firstVisible > 0) {
                smoothScrollBy(0, firstVisible - fadingEdgeLength);
            }
            if (fadingEdgeLength - lastVisible > 0) {
                smoothScrollBy(0, fadingEdgeLength - lastVisible);
            }

            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && action != KeyEvent.ACTION_DOWN) {
            int firstVisible = edgeView.getTop();
            int lastVisible = computeVerticalScrollExtent() - edgeView.getBottom();
            fadingEdgeLength = getVerticalFadingEdgeLength();
            if (fadingEdgeLength - firstVisible > 0) {
                smoothScrollBy(0, firstVisible - fadingEdgeLength);
            }
            if (fadingEdgeLength - lastVisible > 0) {
                smoothScrollBy(0, fadingEdgeLength - lastVisible);
            }

            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action != KeyEvent.ACTION_DOWN) {
            int firstVisible = edgeView.getTop();
            int lastVisible = computeVerticalScrollExtent() - edgeView.getBottom();

            fadingEdgeLength = getVerticalFadingEdgeLength();
            if (fadingEdgeLength - firstVisible > 0) {
                smoothScrollBy(0, firstVisible - fadingEdgeLength);
            }
            if (fadingEdgeLength - lastVisible > 0) {
                smoothScrollBy(0, fadingEdgeLength - lastVisible);
            }

            return super.dispatchKeyEvent(event);
        }

        // Key-down events and other keys reach super unchanged.
        return super.dispatchKeyEvent(event);
    }

    /**
     * setLayoutManager
     *
     * @param layout input
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Adds the divider decoration for LinearLayoutManager and its subclasses, only when an
        // item divider exists. The decoration is always given VERTICAL orientation.
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager && itemDecoration != null) {
            addItemDecoration(new DividerDecoration(itemDecoration, headerDecoration, footerDecoration,
                LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * Divider
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private Drawable headerDivider;
        private Drawable footerDivider;
        private int orientation;

        private DividerDecoration(Drawable divider, Drawable headerDivider, Drawable footerDivider,
            int orientation) {
            this.divider = divider;
            this.headerDivider = headerDivider;
            this.footerDivider = footerDivider;
            this.orientation = orientation;
        }

        /**
         * 垂直分割线
         * @param canvas 传入画布
         * @param parent 父容器
         */
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            if (divider == null) {
                return;
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (child == null) {
                    // child should not be null, no divider line will be drawn
                    break;
                }
                // Children whose params are not RecyclerView.LayoutParams get no divider.
                if (child.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.
                        getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }

        /**
         * @param canvas 画布
         * @param parent 父容器
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent) {
            // Any other orientation draws nothing.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(canvas, parent);
            }
        }

        /**
         * 分割线属性
         * @param outRect 矩形
         * @param view 视图
         * @param parent 父容器
         * @param state 转换状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item reserves bottom space equal to the item divider's intrinsic height.
            if (divider != null) {
                outRect.bottom = divider.getIntrinsicHeight();
            }

            // The header height goes on top only when parent.getChildAdapterPosition(view) is 0.
            if (parent.getChildAdapterPosition(view) == 0 && headerDivider != null) {
                outRect.top = headerDivider.getIntrinsicHeight();
            }
            // The footer height replaces, rather than adds to, the last item's bottom offset.
            // Example: divider 2 and footer 8 give the last item a bottom of 8 and the others 2. A
            // one-item list gets both the header top and the footer bottom.
            if (parent.getChildAdapterPosition(view) == parent.getLayoutManager().getItemCount() - 1 && footerDivider != null) {
                outRect.bottom = footerDivider.getIntrinsicHeight();
            }
        }
    }

}
