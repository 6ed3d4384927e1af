/*
 * Stack container whose host is a FullscreenCardView taken from the instance view pool, with each
 * child's view wrapped in its own FlexRowLayout that fills the host. The flex-direction,
 * justify-content and align-items setters store their Yoga value in a field and push it to every
 * existing wrapper. addView applies the stored values to each new wrapper, so styles and children
 * may arrive in either order. Fullscreen is entered through the requestFullscreen overloads and
 * left through exitFullscreen, or through the root component when the stack is removed or hidden.
 */
package com.huawei.fastapp.api.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.view.FlexRowLayout;
import com.huawei.fastapp.api.view.FullscreenCardView;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;

import java.util.Map;

/**
 * Stack component; every child view is wrapped in its own full-size flex layout.
 */
public class Stack extends WXVContainer<FullscreenCardView> {

    private static final String TAG = "Stack";

    private static final String ORIENTATION_KEY = "screenOrientation";

    private static final String ORIENTATION_PORTRAIT = "portrait";

    private static final String ORIENTATION_LANDSCAPE = "landscape";

    /**
     * Read by createViewImpl, so a cardFullScreen value set before the host exists still reaches
     * the FullscreenCardView when it is created.
     */
    private boolean mCardFullScreen = true;

    /**
     * These defaults (ROW, FLEX_START, STRETCH) match the fallbacks in the matching setters, and
     * addView copies them onto every wrapper added later.
     */
    private YogaFlexDirection mYogaFlexDirection = YogaFlexDirection.ROW;

    private YogaJustify mYogaJustify = YogaJustify.FLEX_START;

    private YogaAlign mYogaAlign = YogaAlign.STRETCH;

    public Stack(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Does nothing unless quickCardRender is set. The field is updated even when there is no host
     * yet, so createViewImpl can apply it later.
     */
    private void setDefaultFullScreen(boolean fullScreen) {
        if (!quickCardRender) {
            return;
        }

        if (mHost != null) {
            mHost.setCardFullScreen(fullScreen);
        }
        mCardFullScreen = fullScreen;
    }

    @Override
    public void addView(View view, int index) {
        // Both the host and the view must exist; otherwise the view is dropped without being
        // attached.
        if (mHost != null && view != null) {
            // getRealView builds a new FlexRowLayout on every call, so each child gets its own
            // wrapper and the instanceof check below always passes.
            ViewGroup container = getRealView();
            if (container instanceof FlexRowLayout) {
                FlexRowLayout child = (FlexRowLayout) container;
                child.setLayoutDirection(mHost.getLayoutDirection());
                child.setTextDirection(mHost.getTextDirection());
                YogaNode node = child.getYogaNode();
                if (node != null) {
                    // The Yoga node is given the direction explicitly: the host's RTL layout
                    // direction maps to YogaDirection.RTL, and anything else maps to LTR.
                    node.setDirection(mHost.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? YogaDirection.RTL : YogaDirection.LTR);
                }
                child.setComponent(this);
                child.getYogaNode().setFlexDirection(mYogaFlexDirection);
                child.getYogaNode().setJustifyContent(mYogaJustify);
                child.getYogaNode().setAlignItems(mYogaAlign);
                // The wrapper is inserted at the requested index with MATCH_PARENT on both axes
                // (-1, -1). Because each wrapper holds exactly one child view, getChildViewAt and
                // removeChild can look through the wrapper to reach it.
                mHost.addView(child, index, new FrameLayout.LayoutParams(-1, -1));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The child keeps its own layout params when it has them; otherwise it gets
                // WRAP_CONTENT (-2, -2) Yoga params inside the wrapper.
                child.addView(view, layoutParams != null ? layoutParams : new FastYogaLayout.LayoutParams(-2, -2));
                // Tells the child's component that its view now sits in the wrapper rather than
                // directly in the host.
                if (view instanceof ComponentHost) {
                    ((ComponentHost) view).getComponent().onHostViewAttached(child);
                }
            }
        }
    }

    @Override
    public boolean isAttributeSupMarginAuto() {
        return true;
    }

    @Override
    protected FullscreenCardView createViewImpl() {
        // The cast relies on the pool producing a FullscreenCardView for the stack type, as
        // StackViewCreator does.
        FullscreenCardView fullscreenCardView = (FullscreenCardView) getInstance().getViewPool().getView(mContext, ComponentTypes.STACK);
        fullscreenCardView.setComponent(this);
        fullscreenCardView.setCardFullScreen(mCardFullScreen);
        return fullscreenCardView;
    }

    @JSMethod
    public void exitFullscreen() {
        if (mHost != null) {
            mHost.exitCardFullScreen();
        }
    }

    @Override
    public View getChildViewAt(int index) {
        // Returns the single view inside the wrapper at index. Returns null when the index is out
        // of range, there is no host, or the wrapper does not hold exactly one view.
        if (index >= 0 && index < getChildCount() && mHost != null){
            View v = mHost.getChildAt(index);
            if (v instanceof ViewGroup){
                ViewGroup group = (ViewGroup) v;
                if (group.getChildCount() == 1){
                    return group.getChildAt(0);
                }
            }
        }
        return null;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Adds the host's current flex properties to the inherited computed style; without a host,
        // the inherited values are returned unchanged.
        JSONObject styles = super.getComputedStyle();
        if(null != mHost) {
            styles.put("flexDirection", mHost.getFlexDirection());
            styles.put("flexWrap", mHost.getFlexWrap());
            styles.put("justifyContent", mHost.getJustifyContent());
            styles.put("alignItems", mHost.getAlignItems());
            styles.put("alignSelf", mHost.getAlignSelf());
            styles.put("alignContent", mHost.getAlignContent());
        }
        return styles;
    }

    @Override
    public ViewGroup getRealView() {
        return new FlexRowLayout(mContext);
    }

    @Override
    public void invalidateYogaLayout() {
        // Besides invalidating this component, requests a new layout on every wrapper in the host,
        // since the wrappers are views separate from the children themselves.
        super.invalidateYogaLayout();
        if(null != mHost) {
            for(int i = 0; i < mHost.getChildCount(); ++i) {
                View child = mHost.getChildAt(i);
                child.requestLayout();
            }
        }
    }

    @Override
    public void onComponentRemoved() {
        super.onComponentRemoved();
        // If the stack is removed while it is fullscreen, fullscreen is left through the root
        // component.
        if (mHost != null && mIsFullScreen) {
            getRootComponent().exitFullscreen();
        }
    }

    @Override
    public void removeChild(WXComponent child) {
        // Children not in mChildren are ignored. The host search finds the wrapper whose first
        // view is the child's host view, removes that whole wrapper, and stops at the first match.
        if (this.mChildren.indexOf(child) >= 0) {
            removeFixedWXComponent(child);
            this.mChildren.remove(child);
            View childView = child.getHostView();
            if (mHost != null) {
                for (int i = 0; i < mHost.getChildCount(); i++) {
                    ViewGroup v2 = CommonUtils.castTo(mHost.getChildAt(i), ViewGroup.class, false);
                    int childrenCount = v2.getChildCount();
                    if (childrenCount > 0 && v2.getChildAt(0).equals(childView)) {
                        mHost.removeView(v2);
                        return;
                    }
                }
            }

        }
    }

    /**
     * This quick-method entry takes no options and always enters fullscreen in portrait.
     */
    @QuickMethod
    public void requestFullscreen() {
        if (mHost != null) {
            mHost.enterFullScreen(ORIENTATION_PORTRAIT);
        }
    }

    @JSMethod
    public void requestFullscreen(String options) {
        if (mHost == null) {
            return;
        }
        String orientation = null;
        // The options are parsed as JSON and screenOrientation is read; a parse failure is logged
        // and treated as no orientation. For example, {"screenOrientation":"landscape"} enters
        // landscape, while empty or unparsable options fall back to portrait.
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject jsonObject = JSON.parseObject(options);
                orientation = jsonObject.getString(ORIENTATION_KEY);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "JSONObject cast error:" + e.getMessage());
            }
        }

        // Any non-empty orientation is passed through unchanged, unlike the map overload, which
        // accepts only landscape.
        if (TextUtils.isEmpty(orientation)) {
            orientation = ORIENTATION_PORTRAIT;
        }
        mHost.enterFullScreen(orientation);
    }

    @QuickMethod
    public void requestFullscreen(Map<String, Object> map) {
        if (mHost == null) {
            return;
        }

        String orientation = null;
        if (map != null) {
            Object orientObj = map.get(ORIENTATION_KEY);
            if (orientObj != null) {
                orientation = orientObj.toString();
            }
        }

        // Anything other than exactly landscape becomes portrait. A screenOrientation of
        // "Landscape" or 90 yields portrait, and so does a null map.
        if (!ORIENTATION_LANDSCAPE.equals(orientation)) {
            orientation = ORIENTATION_PORTRAIT;
        }
        mHost.enterFullScreen(orientation);
    }

    @Override
    public void setAlignItems(String alignItems) {
        // An empty value leaves the stored alignment untouched. Unrecognized values such as
        // baseline map to STRETCH. The result is stored for future wrappers and applied to the
        // Yoga node of each existing wrapper.
        if (!TextUtils.isEmpty(alignItems)) {
            YogaAlign yogaAlign;
            if ("flex-start".equals(alignItems)) {
                yogaAlign = YogaAlign.FLEX_START;
            } else if ("flex-end".equals(alignItems)) {
                yogaAlign = YogaAlign.FLEX_END;
            } else if ("center".equals(alignItems)) {
                yogaAlign = YogaAlign.CENTER;
            } else {
                yogaAlign = YogaAlign.STRETCH;
            }
            this.mYogaAlign = yogaAlign;
            if (mHost != null) {
                for (int i = 0; i < mHost.getChildCount(); i++) {
                    FlexRowLayout itemRowLayout = CommonUtils.castTo(mHost.getChildAt(i), FlexRowLayout.class, false);
                    itemRowLayout.getYogaNode().setAlignItems(yogaAlign);
                }
            }
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("cardFullScreen".equals(key)) {
            // A default of true is passed to Attributes.getBoolean. The key is reported as handled
            // even when setDefaultFullScreen ignores it outside quick-card rendering.
            boolean v = Attributes.getBoolean(value, Boolean.TRUE);
            setDefaultFullScreen(v);
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected void setDirectionFinally(String direction) {
        // The wrappers are separate views, so after the component's own direction is set, the same
        // direction is also applied to each of them.
        super.setDirectionFinally(direction);
        if (mHost != null) {
            for (int i = 0; i < mHost.getChildCount(); ++i) {
                View v = mHost.getChildAt(i);
                if (v != null) {
                    WXComponent.setViewDirection(v, direction);
                }
            }
        }
    }

    @Override
    public void setFlexDirection(String flexDirection) {
        // Only column selects COLUMN; every other non-empty value, including row-reverse, becomes
        // ROW.
        if (!TextUtils.isEmpty(flexDirection)) {
            YogaFlexDirection yogaFlexDirection;
            if ("column".equals(flexDirection)) {
                yogaFlexDirection = YogaFlexDirection.COLUMN;
            } else {
                yogaFlexDirection = YogaFlexDirection.ROW;
            }
            this.mYogaFlexDirection = yogaFlexDirection;
            if (mHost != null) {
                for (int i = 0; i < mHost.getChildCount(); i++) {
                    FlexRowLayout itemRowLayout = CommonUtils.castTo(mHost.getChildAt(i), FlexRowLayout.class, false);
                    itemRowLayout.getYogaNode().setFlexDirection(yogaFlexDirection);
                }
            }
        }
    }

    @Override
    public void setJustifyContent(String justifyContent) {
        // An empty value changes nothing. Unlisted values such as space-evenly fall back to
        // FLEX_START.
        if (!TextUtils.isEmpty(justifyContent)) {
            YogaJustify yogaJustify;
            if ("flex-end".equals(justifyContent)) {
                yogaJustify = YogaJustify.FLEX_END;
            } else if ("center".equals(justifyContent)) {
                yogaJustify = YogaJustify.CENTER;
            } else if ("space-between".equals(justifyContent)) {
                yogaJustify = YogaJustify.SPACE_BETWEEN;
            } else if ("space-around".equals(justifyContent)) {
                yogaJustify = YogaJustify.SPACE_AROUND;
            } else {
                yogaJustify = YogaJustify.FLEX_START;
            }
            this.mYogaJustify = yogaJustify;
            if (mHost != null) {
                for (int i = 0; i < mHost.getChildCount(); i++) {
                    FlexRowLayout itemRowLayout = CommonUtils.castTo(mHost.getChildAt(i), FlexRowLayout.class, false);
                    itemRowLayout.getYogaNode().setJustifyContent(yogaJustify);
                }
            }
        }
    }

    @Override
    public void show(boolean show) {
        // Hiding a fullscreen stack first exits fullscreen through the root component, and then
        // the base class hides it.
        if (!show) {
            if (mHost != null && mIsFullScreen) {
                getRootComponent().exitFullscreen();
            }
        }

        super.show(show);
    }
}
