/*
 * Frame-layout host for a fullscreen-capable component. It asks the root component to enter or
 * leave fullscreen and notifies the context, when that context implements FoldingListener, only
 * after the root reports success. Style getters read the Yoga node that the parent FastYogaLayout
 * keeps for this view. onMeasure applies percent child sizes when the component is a container.
 * requestLayout resets the node's width and height to NaN when the style data does not set them.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.View;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.GestureFrameLayout;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FoldingListener;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;

public class FullscreenCardView extends GestureFrameLayout implements ComponentHost {

    private WXComponent component;
    private Context context;
    /**
     * While true and the restriction level is not NORMAL, enterFullScreen takes the card path;
     * setCardFullScreen(false) forces the app path.
     */
    private boolean cardFullScreen = true;

    public FullscreenCardView(Context context) {
        super(context);
        this.context = context;
    }

    private void notifyFullScreenChanged(boolean isEnterFullScreen) {
        // The listener is the context itself, so a context that does not implement FoldingListener
        // gets no notice.
        if (context != null && context instanceof FoldingListener) {
            ((FoldingListener) context).onFoldingChanged(isEnterFullScreen);
        }
    }

    public void exitCardFullScreen() {
        // No fold notice is sent when the root refuses to exit.
        boolean isOk = getComponent().getRootComponent().exitFullscreen();
        if (!isOk) {
            return;
        }
        notifyFullScreenChanged(false);
    }

    /**
     *
     * 进入全屏
     *
     * @param orientation 进入全屏之后的方向
     */
    public void enterFullScreen(String orientation) {
        boolean isOk = false;

        // 区分CARD/NORMAL/APP等场景
        if (FastAppRegistry.RestrictionLevel.NORMAL == FastAppRegistry.getRestrictionLevel() || !cardFullScreen) {
            // APP入口，1为竖屏，0为横屏
            int screenMode = 1;
            if (orientation.equals("landscape")) {
                screenMode = 0;
            }
            isOk = getComponent().getRootComponent().enterFullscreen(component, screenMode);
        } else {
            // Card入口
            isOk = getComponent().getRootComponent().enterCardFullScreen(component, orientation);
        }
        if (!isOk) {
            return;
        }
        notifyFullScreenChanged(true);
    }

    public String getAlignContent() {
        // Each style getter looks up the node the parent layout holds for this view and converts
        // its value to a style string.
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getAlignContent(container.getYogaNodeForView(this));
    }

    public String getAlignItems() {
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getAlignItems(container.getYogaNodeForView(this));
    }

    public String getAlignSelf() {
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getAlignSelf(container.getYogaNodeForView(this));
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    public String getFlexDirection() {
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getFlexDirection(container.getYogaNodeForView(this));
    }

    public String getFlexWrap() {
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getUnsupportedValue(container.getYogaNodeForView(this));
    }

    public String getJustifyContent() {
        FastYogaLayout container = CommonUtils.castTo(getParent(), FastYogaLayout.class, false);
        return StyleUtils.getJustifyContent(container.getYogaNodeForView(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent sizes apply only to container components; anything else is logged and measured
        // normally.
        if (this.component instanceof WXVContainer) {
            PercentLayoutHelper.applyPercentSize(
                    widthMeasureSpec,
                    heightMeasureSpec,
                    CommonUtils.castTo(component, WXVContainer.class, false));

        } else {
            FastLogUtils.e(this.component + " cannot be cast to container");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // super.requestLayout always runs first. The node is updated only when the parent is a
        // Yoga layout, a component is bound and the view is not GONE.
        if (!(getParent() instanceof FastYogaLayout) || null == component || View.GONE == getVisibility()) {
            return;
        }
        YogaNode yogaNode = null;
        if (getParent() instanceof FastYogaLayout) {
            yogaNode = CommonUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this);
        }
        if (null != yogaNode) {
            // Width or height absent from the style data resets to NaN so Yoga recomputes it
            // rather than keeping the last computed size.
            if (!this.component.getStyleDomData().containsKey("width")) {
                yogaNode.setWidth(Float.NaN);
            }
            if (!this.component.getStyleDomData().containsKey("height")) {
                yogaNode.setHeight(Float.NaN);
            }
        }

    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    public void setCardFullScreen(boolean fullScreen) {
        this.cardFullScreen = fullScreen;
    }
}
