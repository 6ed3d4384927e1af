/*
 * Base class for a native Android view placed in a web page. It owns the view, a wrapper layout,
 * the parsed style box, and the callbacks that send events back to JavaScript. init must run
 * first: it wires the host, builds the view through the subclass's createView, parses the JSON
 * property string into style and attribute changes, applies them, and adds the view to the
 * wrapper. Later update calls reuse the same DirtyFlags: reset, parse, apply, reset. Tap, size and
 * state events are serialized to JSON and passed to the page host's callbacks together with its
 * web view id. Subclasses override the empty host hooks and handleProperty.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CanvasUtils;
import com.huawei.fastapp.LayoutUtils;
import com.huawei.fastapp.NativeComponentHost;
import com.huawei.fastapp.WebViewWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.webapp.R;

import java.util.Map;

public abstract class NativeComponent<T extends View> implements ObservableFrameLayout.LayoutListener {
    private static final String TAG = "c";
    // Tag key under which the wrapper layout keeps a reference to its component.
    private static final int TAG_KEY = R.id.item_type;
    protected AppInstance appInstance;
    public ElementStyle style = new ElementStyle();
    /**
     * Stays -1 until a subclass assigns it; ComponentManager.findComponentByViewId matches on this
     * value.
     */
    protected int viewId = -1;
    /**
     * Used only by sendStateChange, where it fills the componentId field. Other messages send the
     * id given to init.
     */
    protected String nodeId = null;
    protected NativeComponentHost pageHost;
    private T view;
    private String componentId;
    private JsRequestCallback jsCallback = null;
    private DirtyFlags dirtyFlags = null;
    private ViewGroup container = null;
    private ObservableFrameLayout wrapper = null;
    private GestureDetector gestureDetector = null;

    /**
     * Builds the tap payload: one entry per pointer, holding its pointer id and its x and y
     * converted with CanvasUtils.pxToDp. A null event yields an empty changedTouches array.
     */
    private JSONObject buildTouchEvent(MotionEvent motionEvent) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        if (motionEvent != null) {
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("identifier", Integer.valueOf(motionEvent.getPointerId(i)));
                jSONObject2.put("x", Float.valueOf(CanvasUtils.pxToDp(getContext(), motionEvent.getX(i))));
                jSONObject2.put("y", Float.valueOf(CanvasUtils.pxToDp(getContext(), motionEvent.getY(i))));
                jSONArray.add(jSONObject2);
            }
        }
        jSONObject.put("changedTouches", jSONArray);
        return jSONObject;
    }

    private void initGestureDetector() {
        GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true on down is needed for GestureDetector to keep tracking the
                // gesture and later report onSingleTapUp.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                FastLogUtils.e(NativeComponent.TAG, "onSingleTap called.");
                // Only single taps become JS events; fling, scroll and long press are not
                // forwarded.
                NativeComponent.this.dispatchEvent("tap", NativeComponent.this.buildTouchEvent(motionEvent));
                return true;
            }
        };
        // The detector only sees events passed to it by callers of getGestureDetector.
        this.gestureDetector = new GestureDetector(getContext(), listener);
    }

    private boolean isChildOf(View child, ViewGroup viewGroup) {
        // Requires both the child's parent link and its presence among the group's children.
        return child != null && viewGroup != null && child.getParent() == viewGroup && viewGroup.indexOfChild(child) >= 0;
    }

    private void updateViewPosition() {
        FastLogUtils.d(TAG, "update cutbox view pos");
        FrameLayout naFrameLayout = this.pageHost.getNaFrameLayout();
        // Skipped unless the wrapper is a child of the page's native frame layout, so position
        // changes before then have no effect here.
        if (isChildOf(getWrapper(), naFrameLayout)) {
            FastLogUtils.d(TAG, "isChildView and begin update view pos");
            naFrameLayout.updateViewLayout(getWrapper(), LayoutUtils.createLayoutParams(this.pageHost, this));
        }
    }

    // Lays the view out relative to the style's cut box.
    private void layoutView() {
        if (getView() == null) {
            return;
        }
        // Example: a box left of 100 with a cut box left of 40 gives left 60, and a width of 200
        // puts the right edge at 260. All four edges are truncated to int.
        float left = getLeft() - this.style.getCutBox().left;
        float top = getTop() - this.style.getCutBox().top;
        float width3 = getWidth3() + left;
        float height3 = getHeight3() + top;
        getView().layout((int) left, (int) top, (int) width3, (int) height3);
    }

    protected boolean attachView() {
        int width3 = (int) getWidth3();
        int height3 = (int) getHeight3();
        // A WebViewWrapper is not added to the wrapper and gets no layout listener or tag, but
        // init still reports success.
        if (getView() instanceof WebViewWrapper) {
            return true;
        }
        this.wrapper.addView(getView(), width3, height3);
        this.wrapper.setOnLayoutChangeListener(this);
        // Lets code that holds only the wrapper find its component through TAG_KEY.
        this.wrapper.setTag(TAG_KEY, this);
        return true;
    }

    public boolean handleParams(Map<String, String> map) {
        return false;
    }

    protected DirtyFlags createDirtyFlags() {
        return new DirtyFlags();
    }

    public final void refreshView() {
        this.view = createView();
    }

    public abstract T createView();

    public abstract void onDestroyView();

    public Context getContext() {
        return this.appInstance.getContext();
    }

    public ObservableFrameLayout getWrapper() {
        return this.wrapper;
    }

    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public float getHeight3() {
        // Box bottom minus box top; for example, top 50 and bottom 250 give 200. getWidth3 works
        // the same way with left and right.
        return this.style.getBoxBottom() - this.style.getBoxTop();
    }

    public T getView() {
        return this.view;
    }

    public String getComponentId() {
        return this.componentId;
    }

    public float getLeft() {
        return this.style.getBoxLeft();
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public float getTop() {
        return this.style.getBoxTop();
    }

    public int getViewId() {
        return this.viewId;
    }

    public float getWidth3() {
        return this.style.getBoxRight() - this.style.getBoxLeft();
    }

    /**
     * Nests extraFields in componentEventData inside a componentEventHandle message and sends it
     * as a callNativeComponentManager call to the page's web view. jsCallback is set by init, so
     * this needs init to have run.
     */
    public void dispatchEvent(String eventName, JSONObject extraFields) {
        JSONObject eventData = new JSONObject();
        eventData.put("extraFields", extraFields);
        JSONObject message = new JSONObject();
        message.put("message", "componentEventHandle");
        message.put("componentId", getComponentId());
        message.put("componentEventName", eventName);
        message.put("componentEventData", eventData);
        this.jsCallback.onResult("callNativeComponentManager", message.toJSONString(), this.pageHost.getWebViewId());
    }

    /**
     * The map's entries are copied to the top level of componentEventData and also nested under
     * extraFields: {w:1} becomes {"w":1,"extraFields":{"w":1}}. A null map sends
     * componentEventData as null.
     */
    public void dispatchEventWithData(String eventName, Map<String, Object> map) {
        JSONObject eventData;
        if (map != null) {
            eventData = new JSONObject();
            eventData.putAll(map);
            eventData.put("extraFields", map);
        } else {
            eventData = null;
        }
        JSONObject message = new JSONObject();
        message.put("message", "componentEventHandle");
        message.put("componentId", getComponentId());
        message.put("componentEventName", eventName);
        message.put("componentEventData", eventData);
        this.jsCallback.onResult("callNativeComponentManager", message.toJSONString(), this.pageHost.getWebViewId());
    }

    /**
     * A null or empty map sends nothing. Only the height and width keys are forwarded, so a map
     * with neither still sends a message that holds just the component id.
     */
    protected void syncSize(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("message", "componentSizeSync");
            jSONObject.put("componentId", getComponentId());
            if (map.containsKey("height")) {
                jSONObject.put("height", map.get("height"));
            }
            if (map.containsKey("width")) {
                jSONObject.put("width", map.get("width"));
            }
            this.jsCallback.onResult("callNativeComponentManager", jSONObject.toJSONString(), this.pageHost.getWebViewId());
        }
    }

    /**
     * Order matters: host, context and wrapper are set before refreshView so that createView can
     * use them, and the flags exist before parsing. Properties are parsed even when no view was
     * created; a null view then makes init return false before applyFlags or attachView runs.
     */
    public final boolean init(AppInstance appInstance, String componentId, Object properties, NativeComponentHost pageHost) {
        this.pageHost = pageHost;
        this.appInstance = appInstance;
        this.componentId = componentId;
        this.jsCallback = pageHost.getJsCallback();
        this.wrapper = new ObservableFrameLayout(getContext());
        this.container = pageHost.getNaFrameLayout();
        refreshView();
        initGestureDetector();
        this.dirtyFlags = createDirtyFlags();
        parseProperties(properties, this.dirtyFlags);
        if (this.view == null) {
            return false;
        }
        applyFlags(this.dirtyFlags);
        return attachView();
    }

    public boolean isVisible() {
        return this.style.isVisible();
    }

    public boolean isOverlay() {
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onHostCreate() {
    }

    public void onHostDestroy() {
    }

    public void onHostPause() {
    }

    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onHostResume() {
    }

    public void onHostStop() {
    }

    public void onHostFinish() {
    }

    public void onCreateMenu(Menu menu) {
    }

    protected boolean handleProperty(String key, String value, DirtyFlags dirtyFlags) {
        // The base class ignores attributes and returns false; dispatchProperty does not read the
        // result.
        return false;
    }

    protected boolean applyStyle(String key, Object value, DirtyFlags dirtyFlags) {
        return this.style.setProperty(this.appInstance.getContext(), key, value, dirtyFlags);
    }

    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void onViewCreated() {
    }

    public void onViewReady() {
    }

    @Override
    public void onLayout2(int left, int top, int right, int bottom) {
        layoutView();
    }

    protected void parseProperties(Object properties, DirtyFlags dirtyFlags) {
        try {
            // properties must be a String holding a JSON object. A parse error is logged, and
            // properties already dispatched stay applied. Entries with null values are skipped.
            for (Map.Entry entry : JSON.parseObject((String) properties).entrySet()) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (value != null) {
                    dispatchProperty(key, value, dirtyFlags);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
    }

    // Keys prefixed with "style:" are style properties; all others are component attributes.
    protected void dispatchProperty(String key, Object value, DirtyFlags dirtyFlags) {
        if (key.startsWith("style:")) {
            // "style:" is 6 characters, so the key style:width reaches applyStyle as width.
            applyStyle(key.substring(6), value, dirtyFlags);
        } else {
            // Non-string values reach handleProperty in their toString form.
            handleProperty(key, value.toString(), dirtyFlags);
        }
    }

    protected void sendStateChange(String componentName, String state, String id) {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("state", state);
        jSONObject.put("webId", this.pageHost.getWebViewId());
        jSONObject.put("componentName", componentName);
        jSONObject.put("id", id);
        jSONObject.put("componentId", this.nodeId);
        this.pageHost.getJsBridgeListener().dispatchEvent("componentStateChange", jSONObject.toJSONString(), this.pageHost.getWebViewId());
    }

    protected void applyFlags(DirtyFlags dirtyFlags) {
        // A box, position, width or height change, or the general dirty bit, triggers a single
        // layout params update of the wrapper.
        if (dirtyFlags.getStyleState().isBoxChanged() || dirtyFlags.getStyleState().isPositionChanged() || dirtyFlags.getStyleState().isWidthChanged() || dirtyFlags.getStyleState().isHeightChanged() || dirtyFlags.dirty) {
            updateViewPosition();
        }
        if (dirtyFlags.getStyleState().isVisibilityChanged() && getView() != null) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden component keeps its layout
            // space.
            getView().setVisibility(this.style.isVisible() ? 0 : 4);
        }
    }

    public void update(Object properties) {
        // Reset before parsing so that only this update's changes are applied, and again
        // afterwards so that they do not carry into the next update.
        this.dirtyFlags.reset();
        parseProperties(properties, this.dirtyFlags);
        applyFlags(this.dirtyFlags);
        this.dirtyFlags.reset();
    }
}
