/*
 * Fills a JSON object with the computed style of a component's host view: focus and visibility
 * state, size and offsets, border widths, style, colors and radii, background details, and
 * position mode. getComputedStyle is the public entry point. It runs the view-based collectors
 * only when a real host view exists, logs an error otherwise, and always adds the position mode.
 * Most lengths are written twice, as a raw device-pixel value and as a Weex-pixel value. Border
 * data and background color come from a CSSBackgroundDrawable found on the view's background,
 * either directly or as a layer of a LayerDrawable.
 */
package com.taobao.weex.ui.component;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;
import com.taobao.weex.ui.view.SizeBackgroundDrawable;

public class ComponentStyleHelper {

    private static final String TAG = "ComponentStyleHelper";

    private WXComponent component;

    public ComponentStyleHelper(WXComponent component) {
        this.component = component;
    }

    /**
     * Searches depth first, scanning layers from index 0 upward and recursing into nested
     * LayerDrawables, so the first match in that order wins. A null drawable fails both instanceof
     * checks and yields null.
     */
    private SizeBackgroundDrawable findSizeDrawable(Drawable drawable) {
        if (drawable instanceof SizeBackgroundDrawable) {
            return (SizeBackgroundDrawable) drawable;
        }
        if (drawable instanceof LayerDrawable) {
            // NB: maybe leads to SizeBackgroundDrawable, recursive to check!
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, count = layerDrawable.getNumberOfLayers();i < count;i++) {
                SizeBackgroundDrawable found = findSizeDrawable(layerDrawable.getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findSizeDrawable, this looks only one level deep and scans from the last layer down,
     * so the topmost CSSBackgroundDrawable wins. One nested inside an inner LayerDrawable is not
     * found, and null input yields null.
     */
    private CSSBackgroundDrawable getCssBackgroundDrawable(Drawable drawable) {
        if (drawable instanceof CSSBackgroundDrawable) {
            // NB: Styles in css include border AND background-color
            return (CSSBackgroundDrawable) drawable;
        }
        if (drawable instanceof LayerDrawable) {
            // maybe leads to CSSBackgroundDrawable, go through!
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = layerDrawable.getNumberOfLayers() - 1;i >= 0;i--) {
                Drawable d = layerDrawable.getDrawable(i);
                if (d instanceof CSSBackgroundDrawable){
                    return (CSSBackgroundDrawable) d;
                }
            }
        }
        return null;
    }

    /**
     * Picks the container that offsets are measured against. For a non-fixed component with a
     * parent component, it uses the parent's real view. For a fixed component or one without a
     * parent, it uses the view's direct Android parent, or null if that parent is not a ViewGroup.
     * A null view returns null.
     */
    private ViewGroup getHostViewGroup(View view) {
        if (view != null) {
            WXVContainer parent = component.getParent();
            if (!component.mPosition.isFixed() && parent != null) {
                view = parent.getRealView();
            } else {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    view = (ViewGroup) viewParent;
                } else {
                    view = null;
                }
            }
        }
        return (ViewGroup) view;
    }

    /**
     * The gradient, image, repeat and position keys always receive the literal "no support". The
     * color key is written only when a CSSBackgroundDrawable is present, and the size key only
     * when a SizeBackgroundDrawable is present.
     */
    private void getViewBackground(JSONObject detail, View view) {
        Drawable drawable = view.getBackground();
        getViewBackgroundGradients(detail);
        getViewBackgroundColor(detail, drawable);
        getViewBackgroundImage(detail);
        getViewBackgroundSize(detail, drawable);
        getViewBackgroundRepeat(detail);
        getViewBackgroundPosition(detail);
    }

    private void getViewBackgroundColor(JSONObject detail, Drawable drawable) {
        // NB: Styles in css include border AND background-color
        CSSBackgroundDrawable backgroundDrawable = getCssBackgroundDrawable(drawable);
        if (backgroundDrawable != null) {
            // The drawable keeps its color and alpha separately, so both are passed to
            // colorWithAlpha to produce one combined value.
            detail.put("backgroundColor", StyleUtils.colorWithAlpha(
                    backgroundDrawable.getColor(), backgroundDrawable.getAlpha()));
        }
    }

    private void getViewBackgroundGradients(JSONObject detail) {
        detail.put("background", "no support");
    }

    private void getViewBackgroundImage(JSONObject detail) {
        detail.put("backgroundImage", "no support");
    }

    private void getViewBackgroundPosition(JSONObject detail) {
        detail.put("backgroundPosition", "no support");
    }

    private void getViewBackgroundRepeat(JSONObject detail) {
        detail.put("backgroundRepeat", "no support");
    }

    private void getViewBackgroundSize(JSONObject detail, Drawable drawable) {
        SizeBackgroundDrawable sizeBackgroundDrawable = findSizeDrawable(drawable);
        if (sizeBackgroundDrawable != null) {
            // The key appears only when a SizeBackgroundDrawable is found, yet its value is still
            // the literal "no support".
            detail.put("backgroundSize", "no support");
        }
    }

    private void getViewBorder(JSONObject detail, View view, WXSDKInstance instance) {
        Drawable drawable = view.getBackground();
        CSSBackgroundDrawable backgroundDrawable = getCssBackgroundDrawable(drawable);
        // Without a CSSBackgroundDrawable, no border key is written at all, so callers must handle
        // their absence.
        if (backgroundDrawable != null) {
            getViewBorderWidth(detail, instance, backgroundDrawable);
            getViewBorderStyle(detail, backgroundDrawable);
            getViewBorderColor(detail, backgroundDrawable);
            getViewBorderRadius(detail, instance, backgroundDrawable);
        }
    }

    /**
     * Each side's stroke color is converted to a hex string through StyleUtils.colorToHex.
     */
    private void getViewBorderColor(JSONObject detail, CSSBackgroundDrawable backgroundDrawable) {
        detail.put("borderLeftColor",
                StyleUtils.colorToHex(backgroundDrawable.getBorderSpace().borderLeft.getStrokeColor()));
        detail.put("borderRightColor",
                StyleUtils.colorToHex(backgroundDrawable.getBorderSpace().borderRight.getStrokeColor()));
        detail.put("borderTopColor",
                StyleUtils.colorToHex(backgroundDrawable.getBorderSpace().borderTop.getStrokeColor()));
        detail.put("borderBottomColor",
                StyleUtils.colorToHex(backgroundDrawable.getBorderSpace().borderBottom.getStrokeColor()));
    }

    private void getViewBorderRadius(JSONObject detail, WXSDKInstance instance, CSSBackgroundDrawable backgroundDrawable) {
        // Each corner radius is read from one border side: top gives top-left, right gives
        // top-right, bottom gives bottom-right, and left gives bottom-left. The raw array is
        // stored as returned, next to a converted array from toWeexPxArray.
        float[] borderRadius = backgroundDrawable.getBorderSpace().borderTop.getStrokeRadius();
        detail.put("rawBorderTopLeftRadius", borderRadius);
        detail.put("borderTopLeftRadius", StyleUtils.toWeexPxArray(instance, borderRadius));
        borderRadius = backgroundDrawable.getBorderSpace().borderRight.getStrokeRadius();
        detail.put("rawBorderTopRightRadius", borderRadius);
        detail.put("borderTopRightRadius", StyleUtils.toWeexPxArray(instance, borderRadius));
        borderRadius = backgroundDrawable.getBorderSpace().borderBottom.getStrokeRadius();
        detail.put("rawBorderBottomRightRadius", borderRadius);
        detail.put("borderBottomRightRadius", StyleUtils.toWeexPxArray(instance, borderRadius));
        borderRadius = backgroundDrawable.getBorderSpace().borderLeft.getStrokeRadius();
        detail.put("rawBorderBottomLeftRadius", borderRadius);
        detail.put("borderBottomLeftRadius", StyleUtils.toWeexPxArray(instance, borderRadius));
    }

    private void getViewBorderStyle(JSONObject detail, CSSBackgroundDrawable backgroundDrawable) {
        // Only one border style is reported for all four sides.
        detail.put("borderStyle", backgroundDrawable.getBorderStyle());
    }

    private void getViewBorderWidth(JSONObject detail, WXSDKInstance instance, CSSBackgroundDrawable backgroundDrawable) {
        // Stroke widths are device pixels. Each is stored raw and also converted for the instance,
        // one side at a time in the order left, right, top, bottom.
        float width = backgroundDrawable.getBorderSpace().borderLeft.getStrokeWidth();
        detail.put("rawBorderLeftWidth", width);
        detail.put("borderLeftWidth", StyleUtils.realPxToWeexPx(instance, width));
        width = backgroundDrawable.getBorderSpace().borderRight.getStrokeWidth();
        detail.put("rawBorderRightWidth", width);
        detail.put("borderRightWidth", StyleUtils.realPxToWeexPx(instance, width));
        width = backgroundDrawable.getBorderSpace().borderTop.getStrokeWidth();
        detail.put("rawBorderTopWidth", width);
        detail.put("borderTopWidth", StyleUtils.realPxToWeexPx(instance, width));
        width = backgroundDrawable.getBorderSpace().borderBottom.getStrokeWidth();
        detail.put("rawBorderBottomWidth", width);
        detail.put("borderBottomWidth", StyleUtils.realPxToWeexPx(instance, width));
    }

    private void getViewFocus(JSONObject detail, View view) {
        detail.put("focused", view.isFocused());
        detail.put("focusable", view.isFocusable());
        // Disabled is the inverse of View.isEnabled.
        detail.put("disabled", !view.isEnabled());
        // The visibility constant is turned into a readable string, and opacity is the view's
        // alpha.
        detail.put("visibility", StyleUtils.visibilityToString(view.getVisibility()));
        detail.put("opacity", view.getAlpha());
    }

    private void getViewLayout(JSONObject detail, View view, WXSDKInstance instance) {
        detail.put("baseline", view.getBaseline());
        // The layout direction constant is stored as a string.
        detail.put("direction", StyleUtils.directionToString(view.getLayoutDirection()));
        // View's absolute coordinate relative to the device screen
        int[] xy = new int[2];
        // getLocationOnScreen writes x into xy[0] and y into xy[1].
        view.getLocationOnScreen(xy);
        detail.put("locationScreenX", xy[0]);
        detail.put("locationScreenY", xy[1]);
        // Width and height are stored both converted and raw, so callers can use either unit.
        detail.put("width", StyleUtils.realPxToWeexPx(instance, view.getWidth()));
        detail.put("rawWidth", view.getWidth());
        detail.put("height", StyleUtils.realPxToWeexPx(instance, view.getHeight()));
        detail.put("rawHeight", view.getHeight());

        // View's absolute coordinate relative to its Parent
        detail.put("rawLeft", view.getLeft());
        detail.put("rawRight", view.getRight());
        detail.put("rawTop", view.getTop());
        detail.put("rawBottom", view.getBottom());

        // Offsets need a reference container. Without one the method returns early, so every
        // offset key is absent while the edge keys above are already set.
        ViewGroup parent = getHostViewGroup(view);
        if (null == parent) {
            return;
        }
        detail.put("rawOffsetLeft", view.getLeft());
        detail.put("offsetLeft", StyleUtils.realPxToWeexPx(instance, view.getLeft()));
        // The right offset is the gap between the view's right edge and the container's width. For
        // example, a container 1080 wide with the view's right edge at 1000 gives rawOffsetRight
        // 80, then converted for offsetRight.
        int offset = parent.getWidth() - view.getRight();
        detail.put("rawOffsetRight", offset);
        detail.put("offsetRight", StyleUtils.realPxToWeexPx(instance, offset));

        detail.put("rawOffsetTop", view.getTop());
        detail.put("offsetTop", StyleUtils.realPxToWeexPx(instance, view.getTop()));
        // The bottom offset is worked out the same way from the container's height and the view's
        // bottom edge.
        offset = parent.getHeight() - view.getBottom();
        detail.put("rawOffsetBottom", offset);
        detail.put("offsetBottom", StyleUtils.realPxToWeexPx(instance, offset));
    }

    private void getViewPositionMode(JSONObject detail) {
        // The position mode is written whether or not a host view exists.
        detail.put("position", component.getPosition().getMode());
    }

    /**
     * Get computed styles
     *
     * @param detail object to fill, a new one is created when null
     * @return JSONObject
     */
    public JSONObject getComputedStyle(JSONObject detail) {
        // A caller-supplied object is filled in place. Keys it already has with the same names are
        // overwritten.
        if (detail == null) {
            detail = new JSONObject();
        }

        View view = component.getRealHostView();
        WXSDKInstance instance = component.getInstance();

        // Every collector inside this branch reads the view, so all of them are skipped together
        // when the view is null.
        if (view != null) {
            getViewFocus(detail, view);
            getViewLayout(detail, view, instance);
            getViewBorder(detail, view, instance);
            getViewBackground(detail, view);
        } else {
            FastLogUtils.e(TAG, "obtain layout attrs failed: host view is null");
        }

        // This sits outside the null check, so the result always holds at least the position key.
        getViewPositionMode(detail);
        return detail;
    }
}
