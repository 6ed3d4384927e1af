/*
 * Tracks whether a list item is effectively visible and tells registered listeners when that
 * changes, passing the item's position from its Integer tag. Effective visibility needs four
 * cached inputs at once: a non-empty global visible rect, VISIBLE view visibility, screen on, and
 * attachment to a window. Window, screen and visibility callbacks update their input and dispatch
 * when it changes, while layout and scroll events on the root view's tree observer schedule a
 * delayed rect check. The observer listeners are registered only while at least one visibility
 * listener exists and the view is attached. For items with a c_for attribute, touches also set the
 * view model's repeat index.
 */
package com.huawei.fastapp.api.component.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.api.view.FlexRowLayout;
import com.huawei.fastapp.utils.DelayedTaskRunner;

import java.util.ArrayList;

/**
 * ListItemView
 */
@SuppressLint("ViewConstructor")
public class ListItemView extends FlexRowLayout {
    /**
     * 元素可见性的 监听器
     */
    public interface VisibilityListener {
        /**
         * 子列表item position 可见性 变更
         */
        void onItemVisibilityChanged(int position, boolean visibility);
    }

    /** 全局 可见性*/
    private boolean globalVisible = false;
    /** 视图 可见性*/
    private int visibility = View.VISIBLE;
    /** 屏幕 状态*/
    private int screenState = View.SCREEN_STATE_ON;
    /** 是否挂在Window上*/
    private boolean anchored = false;
    /** 已派发的有效可见性*/
    private boolean dispatchedVisible = false;
    /**
     * Visibility listeners, kept free of duplicates by addVisibilityListener.
     */
    private java.util.List<VisibilityListener> listeners = new ArrayList<>(1);
    /**
     * 被监听的根 View
     */
    private View observedView;
    /**
     * 布局 与 布局 变换 监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scheduleVisibilityCheck();
        }
    };
    /**
     * 布局 与 滚动 监听器
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            scheduleVisibilityCheck();
        }
    };

    public ListItemView(Context context) {
        super(context);
    }

    /**
     * 调度 元素可见性 检测
     */
    private void scheduleVisibilityCheck() {
        // Posts a check through DelayedTaskRunner, keyed by this view, with a 200 ms delay. The
        // task dispatches only when the on-screen result of getGlobalVisibleRect differs from the
        // cached globalVisible.
        DelayedTaskRunner.postDelayed(this, 200L, new DelayedTaskRunner.DelayedTask() {
            @Override
            public void onDo() {
                Rect areaRec = new Rect();
                boolean gvisible = ListItemView.this.getGlobalVisibleRect(areaRec);
                if (ListItemView.this.globalVisible != gvisible) {
                    ListItemView.this.globalVisible = gvisible;
                    dispatchVisibility();
                }
            }
        });
    }

    /**
     * 派发 有效可见性 变化
     */
    private void dispatchVisibility() {
        // Without an Integer tag the position is -1, so nothing is dispatched or recorded. The
        // same change is then reported on a later call once the tag is set.
        int position = getListItemPosition();
        if (position < 0) {
            return ;
        }
        // Example: an item that is attached, VISIBLE and on a lit screen but scrolled out of view
        // gives false. Listeners hear nothing if false was already dispatched.
        boolean v = globalVisible && visibility == View.VISIBLE && screenState == SCREEN_STATE_ON && anchored;
        if (dispatchedVisible != v) {
            // Iterates over a copy so a listener may add or remove listeners during its callback
            // without breaking the loop.
            java.util.List<VisibilityListener> listenersCopy = new ArrayList<>(listeners);
            for (VisibilityListener listener : listenersCopy)   {
                if (listener != null) {
                    listener.onItemVisibilityChanged(position, v);
                }
            }
            dispatchedVisible = v;
        }
    }

    /**
     * 列表 元素 位置
     */
    private int getListItemPosition() {
        int position = -1;
        Object tag = getTag();
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        return position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before the touch reaches children, a c_for item writes its tag into the view model as
        // the repeat index, so handlers see this item's row.
        if (getComponent() != null && getComponent().getAttrsDomData().get("c_for") != null) {
            QuickCardViewModel vm = getComponent().getVm();
            Object tag = getTag();

            if (vm != null && tag != null) {
                vm.setRepeatIndex((Integer) tag);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 添加 Visibility 监听器
     */
    public void addVisibilityListener(VisibilityListener listener) {
        // Checked before adding, so tree observer listeners are attached only for the first
        // visibility listener. If no root is observed yet, onAttachedToWindow attaches them later.
        boolean needRegisterListener = listeners.isEmpty();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (observedView != null && needRegisterListener) {
            observedView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            observedView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }
    /**
     * 移除 Visibility 监听器
     */
    public void removeVisibilityListener(VisibilityListener listener) {
        listeners.remove(listener);
        // Removing the last listener detaches both observer listeners and forgets the root view.
        if (observedView != null && listeners.isEmpty() ) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            observedView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            observedView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        View mountedView = getRootView();
        // Observes the root view only when someone is listening and no root is already observed,
        // which avoids double registration.
        if (observedView == null && mountedView != null && !listeners.isEmpty()) {
            mountedView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            mountedView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            observedView = mountedView;
        }

        // Attaching sets anchored and may immediately report visible if the other three inputs
        // already hold.
        if (!anchored) {
            anchored = true;
            dispatchVisibility();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Observers are dropped on detach and anchored becomes false, so listeners that last
        // received true now receive false.
        if (observedView != null) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            observedView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            observedView = null;
        }

        if (anchored) {
            anchored = false;
            dispatchVisibility();
        }
    }
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Each of these callbacks dispatches only when its cached value changes.
        if (this.screenState != screenState) {
            this.screenState = screenState;
            dispatchVisibility();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);

        // The stored value is the visibility of the view that changed, which may be an ancestor of
        // this item.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            dispatchVisibility();
        }
    }
}
