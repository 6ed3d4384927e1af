/*
 * Tab pager host whose swiping can be switched off and whose touches also go to a gesture
 * listener. Interception and paging run only while scrollable, and never when the pager sits at
 * item 0 with no children. The listener sees every touch regardless of those checks.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.FastTabPager;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * TabContentView 组件视图
 *
 */
public class TabContentView extends FastTabPager implements ComponentHost, GestureTarget {
    private WXComponent component;

    private boolean scrollable = true;

    private ComponentListener gesture;

    public TabContentView(Context context) {
        super(context);
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An empty pager at item 0 never intercepts, leaving touches to other views.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        if (scrollable) {
            try {
                // An IllegalArgumentException from the pager's interception is logged and treated
                // as not intercepting.
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e("TabContentView onInterceptTouchEvent error");
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (getCurrentItem() != 0 || getChildCount() != 0) {
            if (scrollable) {
                result = super.onTouchEvent(event);
            }
        }
        if (gesture != null) {
            // The listener runs even when paging is off or the pager is empty, and its result
            // alone can consume the event.
            result = result | gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * 设置手势事件监听器
     *
     * @param gestureListener 手势事件监听器
     */
    @Override
    public void setGesture(ComponentListener gestureListener) {
        gesture = gestureListener;
    }

    public void setScrollable(boolean value) {
        scrollable = value;
    }
}
