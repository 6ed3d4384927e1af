/*
 * Keeps the popup's children out of the page layout. The host view is a GONE placeholder, and
 * addView moves each child into a separate content frame that becomes the body of a PopupWindow.
 * The target id is looked up from the root component both when the attribute is set and when the
 * host attaches, and the click listener put on the target shows the window. Showing fires
 * visibilitychange true and dismissal fires it false; destroy dismisses a window that is still
 * showing.
 */
package com.huawei.fastapp.api.component;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * &lt;popup target="id" placement="bottom"&gt;: its children are shown in a bubble next to the
 * component "target" when that component is tapped; "visibilitychange" {visibility} tells the
 * page. The popup's own place in the layout stays empty.
 */
public class Popup extends WXVContainer<FrameLayout> {
    private String target;

    private String placement = "bottom";

    private PopupWindow window;

    private FrameLayout content;

    public Popup(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected FrameLayout createViewImpl() {
        FrameLayout holder = new FrameLayout(mContext);
        // GONE means the popup takes no space in the page layout.
        holder.setVisibility(View.GONE);
        content = new FrameLayout(mContext);
        return holder;
    }

    @Override
    public void addView(View view, int index) {
        if (content == null) {
            content = new FrameLayout(mContext);
        }
        // A view can have only one parent, so it is detached from any earlier parent first; an
        // index out of range appends the view at the end.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (index < 0 || index > content.getChildCount()) {
            content.addView(view);
        } else {
            content.addView(view, index);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        switch (key) {
            case "target":
                target = Attributes.getString(value);
                // Binding now reaches a target that is already in the tree; onHostViewAttached
                // binds again when this host attaches.
                bindTarget();
                return true;
            case "placement":
                placement = Attributes.getString(value, "bottom");
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        super.onHostViewAttached(parent);
        bindTarget();
    }

    private void bindTarget() {
        if (target == null || getRootComponent() == null) {
            return;
        }
        WXComponent targetComponent = getRootComponent().findComponentById(target);
        if (targetComponent == null || targetComponent.getHostView() == null) {
            return;
        }
        // setOnClickListener replaces any click listener the target view already had.
        targetComponent.getHostView().setOnClickListener(v -> show(v));
    }

    private void show(View anchor) {
        if (content == null) {
            return;
        }
        if (window == null) {
            // The window is made once and reused. Being focusable, with a transparent background
            // and outside touch on, lets a tap outside dismiss it, and the dismiss listener then
            // fires visibility false.
            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setOutsideTouchable(true);
            window.setOnDismissListener(() -> notifyVisibility(false));
        }
        int gravity;
        switch (placement) {
            case "top":
            case "topLeft":
            case "topRight":
                // Top placements measure the content with no constraints and shift the drop-down
                // up by the anchor height plus the content height. Example: an anchor of 40px and
                // content of 100px give a yoff of -140, so the bubble sits just above the anchor.
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                window.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
                notifyVisibility(true);
                return;
            case "left":
                gravity = Gravity.START;
                break;
            case "right":
                gravity = Gravity.END;
                break;
            default:
                // left and right only set the horizontal gravity of the drop-down; "bottom" and
                // any other value use NO_GRAVITY, which shows the window below the anchor.
                gravity = Gravity.NO_GRAVITY;
                break;
        }
        window.showAsDropDown(anchor, 0, 0, gravity);
        notifyVisibility(true);
    }

    private void notifyVisibility(boolean visible) {
        Map<String, Object> params = new HashMap<>();
        params.put("visibility", visible);
        fireEvent("visibilitychange", params);
    }

    @Override
    public void destroy() {
        // Dismissing here also fires visibilitychange false through the dismiss listener before
        // the component is destroyed.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.destroy();
    }
}
