package com.huawei.fastapp.api.view.list;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * The host view of the list component: a RecyclerView that knows its component, passes touches
 * to the component's gesture handling, can show the edge (bounce) effect and can page, so that a
 * fling moves by one screen.
 */
public class FlexRecyclerView extends RecyclerView implements ComponentHost, GestureTarget {
    private WXComponent component;

    private ComponentListener gesture;

    private GestureDetector gestureDetector;

    private boolean scrollPage;

    /**
     * created for a quick card (true) or for a quick app page.
     */
    private final boolean quickCard;

    public FlexRecyclerView(Context context) {
        this(context, false);
    }

    public FlexRecyclerView(Context context, boolean quickCard) {
        super(context);
        this.quickCard = quickCard;
        setEnableBounce(false);
    }

    public boolean isQuickCard() {
        return quickCard;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

    /**
     * The detector sees every touch, for click and long press without touch support.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Shows the edge effect when the list is pulled past its ends.
     */
    public void setEnableBounce(boolean enableBounce) {
        setOverScrollMode(enableBounce ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    /**
     * With paging on, a fling moves by one height of the list.
     */
    public void setScrollPage(boolean scrollPage) {
        this.scrollPage = scrollPage;
    }

    public boolean isScrollPage() {
        return scrollPage;
    }

    /**
     * Whether the list cannot scroll further towards its end along its scroll axis.
     */
    public boolean isAtScrollEnd() {
        return isVerticalList() ? !canScrollVertically(1) : !canScrollHorizontally(1);
    }

    /**
     * Whether the list cannot scroll further towards its start along its scroll axis.
     */
    public boolean isAtScrollStart() {
        return isVerticalList() ? !canScrollVertically(-1) : !canScrollHorizontally(-1);
    }

    private boolean isVerticalList() {
        LayoutManager manager = getLayoutManager();
        return manager == null || manager.canScrollVertically();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!scrollPage) {
            return super.fling(velocityX, velocityY);
        }
        if (isVerticalList()) {
            if (velocityY != 0) {
                smoothScrollBy(0, velocityY > 0 ? getHeight() : -getHeight());
            }
        } else if (velocityX != 0) {
            smoothScrollBy(velocityX > 0 ? getWidth() : -getWidth(), 0);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            // The gesture sees every event, even one the list consumed.
            result = result | gesture.onTouch(event);
        }
        return result;
    }
}
