/*
 * Native canvas component that hosts a CanvasContainer view, turns touch input into tap,
 * long-press and touch events for the page, and registers its canvas id with the current page.
 * Attributes and styles arrive through handleProperty and applyStyle, which only record pending
 * work on a CanvasOptions flag set. applyFlags then resizes the canvas and subscribes the id,
 * firing an error event when the page already has that id. Drawing commands and context creation
 * are passed on to the container view, and onDestroyView drops the subscription. The touch
 * listener keeps a copy of each down, move, up and cancel event in lastEvent, and the click and
 * long-click listeners reuse it for their coordinates.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.huawei.fastapp.webapp.WebAppPage;
import com.huawei.fastapp.webapp.module.CanvasModule;
import com.taobao.weex.annotation.JSModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class CanvasComponent extends NativeComponent<CanvasContainer> {
    private static final String TAG = "x41";
    /**
     * When true, the touch listener returns true and so consumes each touch event it sees; it is
     * set from the disableScroll attribute.
     */
    protected boolean scrollDisabled = false;
    /**
     * Each of these flags gates the dispatch of one event type; when a flag is false the touch is
     * still recorded but no event is sent.
     */
    protected boolean touchStartEnabled = false;
    protected boolean touchMoveEnabled = false;
    protected boolean touchEndEnabled = false;
    protected boolean touchCancelEnabled = false;
    protected boolean longTapEnabled = false;
    protected boolean longPressEnabled = false;
    protected boolean tapEnabled = false;
    /**
     * Copy of the latest recorded touch; tap and long-click events carry no coordinates of their
     * own, so they reuse this one.
     */
    private MotionEvent lastEvent;
    private String canvasId = null;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Whether the touch is consumed depends only on scrollDisabled and not on which event
            // was sent; actions other than the four handled ones are returned the same way without
            // being recorded.
            boolean consume = scrollDisabled;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    WebAppLogger.d(TAG, "ACTION_DOWN");
                    recordEvent(event);
                    if (touchStartEnabled) {
                        fireTouchStart(buildTouchJson(event));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    WebAppLogger.d(TAG, "ACTION_CANCEL");
                    recordEvent(event);
                    if (touchCancelEnabled) {
                        fireTouchCancel(buildTouchJson(event));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    WebAppLogger.d(TAG, "ACTION_MOVE");
                    recordEvent(event);
                    if (touchMoveEnabled) {
                        fireTouchMove(buildTouchJson(event));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    WebAppLogger.d(TAG, "ACTION_UP");
                    recordEvent(event);
                    if (touchEndEnabled) {
                        fireTouchEnd(buildTouchJson(event));
                    }
                    break;
            }
            return consume;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tapEnabled) {
                // lastEvent is null before any touch has been recorded, and buildTouchJson then
                // yields an empty changedTouches array.
                fireTap(buildTouchJson(lastEvent));
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longTapEnabled) {
                fireLongTap(buildTouchJson(lastEvent));
            }
            if (longPressEnabled) {
                fireLongPress(buildTouchJson(lastEvent));
            }
            return true;
        }
    };

    /**
     * A private copy is kept because the event passed to onTouch is not meant to be held after the
     * call; the earlier copy is recycled so that only one copy is held at a time.
     */
    private void recordEvent(MotionEvent event) {
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);
    }

    private void fireError(JSONObject jsonObject) {
        dispatchEvent("error", jsonObject);
    }

    private void fireTap(JSONObject jsonObject) {
        dispatchEvent("tap", jsonObject);
    }

    private void fireLongTap(JSONObject jsonObject) {
        dispatchEvent("longtap", jsonObject);
    }

    private void fireLongPress(JSONObject jsonObject) {
        dispatchEvent("longpress", jsonObject);
    }

    private void fireTouchStart(JSONObject jsonObject) {
        dispatchEvent("touchstart", jsonObject);
    }

    private void fireTouchMove(JSONObject jsonObject) {
        dispatchEvent("touchmove", jsonObject);
    }

    private void fireTouchEnd(JSONObject jsonObject) {
        dispatchEvent("touchend", jsonObject);
    }

    private void fireTouchCancel(JSONObject jsonObject) {
        dispatchEvent("touchcancel", jsonObject);
    }

    /**
     * Builds {changedTouches: [...]} with one entry per pointer, holding its pointer id and its x
     * and y passed through CanvasUtils.convertPixels. A two-finger event gives two entries, in
     * pointer index order.
     */
    private JSONObject buildTouchJson(MotionEvent event) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (event != null) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("identifier", event.getPointerId(i));
                jsonItem.put("x", Float.valueOf(CanvasUtils.convertPixels(getContext(), event.getX(i))));
                jsonItem.put("y", Float.valueOf(CanvasUtils.convertPixels(getContext(), event.getY(i))));
                jsonArray.add(jsonItem);
            }
        }
        jsonObject.put("changedTouches", jsonArray);
        return jsonObject;
    }

    /**
     * Returns false only for names it does not know, so handleProperty can report the property as
     * unhandled; an empty disableScroll still counts as handled but changes nothing.
     */
    private boolean applyAttribute(String name, String strValue, DirtyFlags flags) {
        boolean applied = true;
        switch (name) {
            case "canvasId":
                applyCanvasId(strValue, flags);
                break;
            case "disableScroll":
                if (TextUtils.isEmpty(strValue)) {
                    break;
                } else {
                    boolean current = CanvasUtils.parseBoolean(strValue, scrollDisabled);
                    applyScrollDisabled(current, flags);
                }
                break;
            case "componentId":
                // String.valueOf turns a null value into the text "null" rather than leaving
                // nodeId null.
                nodeId = String.valueOf(strValue);
                break;
            default:
                applied = false;
        }
        return applied;
    }

    /**
     * An empty id is ignored and the old one is kept. Otherwise the id is stored now, but it is
     * only subscribed with the page later, in applyFlags, once the pending flag is set.
     */
    private void applyCanvasId(String newCanvasId, DirtyFlags flags) {
        if (TextUtils.isEmpty(newCanvasId)) {
            return;
        }
        canvasId = newCanvasId;
        if (flags instanceof CanvasOptions) {
            ((CanvasOptions) flags).canvasIdPending = true;
        }
    }

    private void applyScrollDisabled(boolean newScrollDisabled, DirtyFlags flags) {
        scrollDisabled = newScrollDisabled;
    }

    @Override
    protected boolean handleProperty(String name, String strValue, DirtyFlags flags) {
        // The base class gets the first chance at every property; only names it rejects reach the
        // canvas-specific attributes.
        if (super.handleProperty(name, strValue, flags)) {
            return true;
        }
        return applyAttribute(name, strValue, flags);
    }

    @Override
    protected DirtyFlags createDirtyFlags() {
        return new CanvasOptions();
    }

    @Override
    protected boolean applyStyle(String styleName, Object styleValue, DirtyFlags flags) {
        // This only marks the dimension as changed; the resize waits for applyFlags, which reads
        // the final style.
        if ("width".equalsIgnoreCase(styleName) && flags instanceof CanvasOptions) {
            ((CanvasOptions) flags).widthChanged = true;
        }
        if ("height".equalsIgnoreCase(styleName) && flags instanceof CanvasOptions) {
            ((CanvasOptions) flags).heightChanged = true;
        }
        return super.applyStyle(styleName, styleValue, flags);
    }

    @Override
    protected void applyFlags(DirtyFlags flags) {
        super.applyFlags(flags);
        if (flags instanceof CanvasOptions) {
            CanvasOptions options = (CanvasOptions) flags;
            if (options.widthChanged || options.heightChanged) {
                int width = (int) getWidth3();
                int height = (int) getHeight3();

                getView().resizeCanvas(width, height);
            }
            // A pending id that is empty, or that has no current page, is skipped without an
            // error.
            if (options.canvasIdPending) {
                FastLogUtils.e(TAG, "Current canvas id = " + canvasId + "  componentId = " + nodeId);
                if (TextUtils.isEmpty(canvasId)) {
                    return;
                }
                WebAppPage page = getPageManager();
                if (page == null) {
                    return;
                }
                // A component and id pair already subscribed on the page is rejected. An error
                // event with detail.errMsg is fired and canvasId is cleared, so handleParams
                // matching and the removal in onDestroyView no longer apply to that id.
                if (page.isSubscribed(nodeId, canvasId)) {
                    FastLogUtils.e(TAG, "exist canvas id... = " + canvasId);
                    HashMap<String, String> detail = new HashMap<>(1);
                    detail.put("errMsg", "canvasId is exit");
                    JSONObject params = new JSONObject();
                    params.put("detail", detail);
                    fireError(params);
                    canvasId = null;
                    return;
                }
                page.addSubscription(nodeId, canvasId);
            }
        }
    }

    @Override
    public void onViewCreated() {
        sendStateChange("canvas", "insert", canvasId);
    }

    @Override
    public void onViewReady() {
        sendStateChange("canvas", "remove", canvasId);
    }

    @Override
    public void onDestroyView() {
        // Only a component that holds an id unsubscribes it, and the id is then cleared so that a
        // second call does nothing.
        if (canvasId != null) {
            WebAppPage page = getPageManager();
            if (page != null) {
                page.removeSubscription(nodeId, canvasId);
            }
            canvasId = null;
        }
    }

    @Override
    public CanvasContainer createView() {
        CanvasContainer container = new CanvasContainer(appInstance);
        container.setCanvasTouchListener(touchListener);
        return container;
    }

    @Override
    public float getTop() {
        return style.getPaddingTop() + style.getBorderTop();
    }

    @Override
    public float getLeft() {
        return style.getPaddingLeft() + style.getBorderLeft();
    }

    @Override
    public float getWidth3() {
        // Content width is the full width minus left padding, left border and right padding. For
        // width 100, paddings of 10 and a left border of 2, the result is 100 - 10 - 2 - 10 = 78.
        return style.getWidth() - style.getPaddingLeft() - style.getBorderLeft() - style.getPaddingRight();
    }

    @Override
    public float getHeight3() {
        return style.getHeight() - style.getPaddingTop() - style.getBorderTop() - style.getPaddingBottom();
    }

    /**
     * Bridge entry handled by CanvasModule; the body is intentionally empty.
     *
     * @param canvasType canvas type
     */
    @JSModule(alias = "getContext", uiThread = false,module = CanvasModule.class)
    public void getContext(String canvasType) {
    }


    public JSONObject handleCommands(String[] commands, JSONObject options, JSCallback callback) {
        WebAppLogger.d(TAG, "[handleCommands]");
        CanvasContainer container = this.getView();
        if (container == null) {
            return null;
        }
        return container.invokeCanvasMethod(commands, options, callback);
    }

    /**
     * Returns the page currently shown by the app instance's page delegate, or null when either
     * the instance or the delegate is missing.
     */
    private WebAppPage getPageManager() {
        if (appInstance == null || appInstance.getPageDelegate() == null) {
            return null;
        }
        return appInstance.getPageDelegate().getCurrentPage();
    }

    /**
     * Dirty flags for one update pass of the canvas; reset clears the three canvas flags along
     * with the base ones, so a pass does not repeat work from an earlier one.
     */
    static class CanvasOptions extends DirtyFlags {
        boolean widthChanged = false;
        boolean heightChanged = false;
        boolean canvasIdPending = false;

        @Override
        public void reset() {
            super.reset();
            widthChanged = false;
            heightChanged = false;
            canvasIdPending = false;
        }
    }

    public boolean invokeContextMethod(String canvasType) {
        CanvasContainer container = this.getView();
        if (container == null) {
            WebAppLogger.e(TAG, "failed to create canvas context");
            return false;
        }
        return container.setCanvasType(canvasType);
    }

    public String getCanvasId() {
        return canvasId;
    }

    /**
     * Matches this component against a query map. Each canvasId, componentId or name key must
     * equal this component's canvasId, nodeId or "canvas"; any other key makes count fall short of
     * the map size, so the result is false. An empty map matches. Example: {canvasId=c1,
     * name=canvas} matches only while canvasId is c1, and adding page=x fails because count 2
     * differs from size 3.
     */
    @Override
    public boolean handleParams(Map<String, String> params) {
        FastLogUtils.e(TAG, "compareKeyValue current canvas id = " + canvasId);
        int count = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("canvasId".equals(entry.getKey())) {
                count++;
                if (!entry.getValue().equals(canvasId)) {
                    return false;
                }
            }
            if ("componentId".equals(entry.getKey())) {
                count++;
                if (!entry.getValue().equals(nodeId)) {
                    return false;
                }
            }
            if ("name".equals(entry.getKey())) {
                count++;
                if (!entry.getValue().equals("canvas")) {
                    return false;
                }
            }

        }
        return count == params.size();
    }
}
