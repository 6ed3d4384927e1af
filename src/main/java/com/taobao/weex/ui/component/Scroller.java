/*
 * Wraps a ScrollView that may host exactly one child component and feeds the root's appearance
 * tracking. Appear and disappear watches go into the root's AppearanceHelper map keyed by
 * component ref, and every bind change, scroll change and the first layout pass ask the root for a
 * delayed appearance check. The vertical scroll offset is saved and restored through the state map
 * under a fixed key.
 */
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.ScrollView;

import java.util.Map;

public class Scroller extends WXVContainer<ScrollView> implements MixScrollable, ScrollView.ScrollViewListener {



    private static final String SCROLL_Y = "scroll_y";
    private ScrollView scrollView;

    public Scroller(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * A component without a host view gets no helper and triggers no check; otherwise its helper
     * is created on first use and the watch for eventType is added or removed.
     */
    private void bindEvents(int eventType, WXComponent component, boolean add) {
        Map<String, AppearanceHelper> map = getRootComponent().getAppearanceComponents();

        if (component.getHostView() == null) {
            return;
        }
        AppearanceHelper vh = CommonUtils.castTo(map.get(component.getRef()),AppearanceHelper.class,true);
        if (vh == null) {
            vh = new AppearanceHelper(component);
            map.put(component.getRef(), vh);
        }
        CommonUtils.castTo(vh,AppearanceHelper.class,false).setWatchEvent(eventType, add);
        handleAppearEvent();
    }

    private void handleAppearEvent() {
        getRootComponent().handleAppearEvent();
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // Only one direct child is allowed; a second addChild throws before the parent container
        // is changed.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }
        super.addChild(child, index);
    }

    @Override
    public void addView(View child, int index) {
        // The child is forced to fill the scroll view in both directions and gets the yoga_root id
        // before being added.
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        child.setLayoutParams(layoutParams);
        child.setId(R.id.yoga_root);
        super.addView(child, index);
    }

    @Override
    public void bindAppearEvent(WXComponent component) {
        // Event type 0 is the appear watch and 1 the disappear watch, as the unbind methods also
        // use.
        bindEvents( 0, component, true);
    }

    @Override
    public void bindDisappearEvent(WXComponent component) {
        bindEvents(1, component, true);
    }

    @Override
    protected ScrollView createViewImpl() {
         scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView.addScrollViewListener(this);
        // Runs one appearance check after the first layout pass, then unregisters itself so later
        // layouts do not trigger it.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // when the view is rendered the first time
                handleAppearEvent();
                if(scrollView != null) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return scrollView;
    }

    @Override
    protected void onRestoreInstanceState(Map state) {
        if (state == null) {
            return;
        }
        // A missing scroll entry leaves the current offset untouched; a null state is ignored.
        if (state.get(SCROLL_Y) != null) {
            mHost.setScrollY(CommonUtils.castTo(state.get(SCROLL_Y), Integer.class, true));
        }
    }

    @Override
    protected void onSaveInstanceState(Map state) {
        if (mHost != null) {
            int scrollX = ((ScrollView) mHost).getScrollY();
            state.put(SCROLL_Y, scrollX);
        }
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Any scroll movement can change which components are on screen, so each one schedules an
        // appearance check on the root.
        handleAppearEvent();
    }

    @Override
    public void unbindAppearEvent(WXComponent component) {
        bindEvents(0, component, false);
    }

    @Override
    public void unbindDisappearEvent(WXComponent component) {
        bindEvents(1, component, false);
    }

}
