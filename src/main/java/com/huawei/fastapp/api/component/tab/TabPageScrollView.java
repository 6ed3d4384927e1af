/*
 * Scroll wrapper for one tab page that also feeds its touch stream to the swipe delegate of the
 * component that owns the enclosing pager. The delegate and instance are looked up on ACTION_DOWN,
 * kept for the rest of the gesture, and the delegate is cleared on ACTION_CANCEL.
 */
package com.huawei.fastapp.api.component.tab;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.ui.view.SwipeDelegate;

/**
 * TabPageScrollView.
 *
 */
public class TabPageScrollView extends ScrollView {
    SwipeDelegate swipeDelegate = null;
    WXSDKInstance instance;

    public TabPageScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a ViewPager parent that is also a ComponentHost supplies a component;
                // otherwise both fields keep their earlier values.
                ViewPager viewPager = getParent() instanceof ViewPager ? ((ViewPager)getParent()) : null;
                if (viewPager instanceof ComponentHost) {
                    WXComponent component = ((ComponentHost)viewPager).getComponent();
                    swipeDelegate = component.getSwipeDelegate();
                    instance = component.getInstance();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeDelegate = null;
                break;
            default:
                break;
        }
        if (swipeDelegate != null) {
            swipeDelegate.onTouchEvent(instance, ev);
        }
        // Forwarding does not consume the event: normal scrolling still runs and decides the
        // return value.
        return super.onTouchEvent(ev);
    }

}
