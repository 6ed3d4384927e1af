/*
 * Scroll view for a tab page that passes each touch event to the swipe delegate of the component
 * hosting it. The delegate is looked up when a gesture starts, and the scroll view still handles
 * every event itself.
 */
package com.huawei.fastapp.api.component.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.ui.view.SwipeDelegate;

/**
 * Scroll view holding one tab page; forwards touch events to the swipe delegate of the hosting component.
 */
public class TabScrollView extends ScrollView {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_CANCEL; while it is non-null, every event is
     * forwarded to it.
     */
    SwipeDelegate swipeDelegate = null;
    WXSDKInstance instance;

    public TabScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the forwarding check, so the cancel event itself never reaches
                // the delegate.
                swipeDelegate = null;
                break;
            case MotionEvent.ACTION_DOWN:
                // The delegate is picked up only when the parent is a ViewPager that is also a
                // ComponentHost.
                ViewParent parent = getParent() instanceof ViewPager ? getParent() : null;
                if (parent instanceof ComponentHost) {
                    ComponentHost host = (ComponentHost) parent;
                    swipeDelegate = host.getComponent().getSwipeDelegate();
                    instance = host.getComponent().getInstance();
                }
                break;
            default:
                break;
        }
        if (swipeDelegate != null) {
            swipeDelegate.onTouchEvent(instance, ev);
        }
        // Forwarding does not consume the event; the scroll view's own result is returned.
        return super.onTouchEvent(ev);
    }
}
