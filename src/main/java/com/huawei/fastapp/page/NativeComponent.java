/*
 * Base class for native views placed over a web page. A subclass supplies the view through
 * createView, and init wires it to the AppInstance and ComponentContext, parses a JSON property
 * string into style and attributes, applies the resulting changes and adds the view to its own
 * ObservableFrameLayout holder. Style margins act as edges from which size and position are
 * derived, and layout changes of the holder re-lay the view offset by the cut box. Events return
 * to the page as JSON strings through the context's JS callback or bridge listener, and the empty
 * lifecycle hooks are there for subclasses to override.
 */
package com.huawei.fastapp.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.page.widget.LayoutParamsFactory;
import com.huawei.fastapp.webchooser.FileChooserWebView;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.webapp.R;

import java.util.Map;

public abstract class  NativeComponent<T extends View> implements ObservableFrameLayout.OnLayoutChangeListener {
    private static final String TAG = "c";

    protected ComponentContext context;

    protected AppInstance appInstance;

    /**
     * Filled by applyStyle. Its four margin values serve as the left, top, right and bottom edges
     * read by getLeft, getTop, getWidth and getHeight.
     */
    public ComponentStyle style = new ComponentStyle();

    /**
     * Stays -1 unless a subclass sets it; ComponentManager.getComponentByType matches on this
     * value.
     */
    protected int componentType = -1;

    private T view;

    private String componentId;

    private TripleStringListener jsCallback = null;

    /**
     * record the web node id.
     */
    protected String nodeId = null;

    /**
     * Created once in init and reused by every updateProperties call.
     */
    private EventFlags eventFlags = null;

    private  ViewGroup frameLayout = null;

    /**
     * the holder the component view is attached to.
     */
    private ObservableFrameLayout viewHolder = null;

    /**
     * The holder is tagged with its component under this id, so code that holds only the holder
     * can reach the component.
     */
    private static final int VIEW_TAG_ID = R.id.component_view;

    /**
     * Called once from init through initView; returning null makes init fail.
     */
    public abstract T createView();

    /**
     * Called by ComponentManager when this component is removed or when all components are
     * destroyed.
     */
    public abstract void destroyView();

    /**
     * initView.
     */
     public final void initView() {
         view = createView();
     }

    public final boolean init(AppInstance appInstance, String componentId, Object param, ComponentContext context) {
        // Fields are set before the holder is built because getContext() reads appInstance.
        // context must be non-null, since its JS callback is read right away.
        this.context = context;
        this.appInstance = appInstance;
        this.componentId = componentId;
        this.jsCallback = context.getJsCallback();
        this.viewHolder = new ObservableFrameLayout(getContext());
        this.frameLayout = context.getNaFrameLayout();

        initView();

        this.eventFlags = createEventFlags();
        // Parsing runs even if createView returned null. The null check comes afterwards, so a
        // missing view makes init return false without applying changes or attaching.
        parse(param, eventFlags);

        if (view == null) {
            return false;
        }
        applyChanges(eventFlags);

        return attachView();
    }

    protected EventFlags createEventFlags() {
        return new EventFlags();
    }

    public boolean isPlaying() {
        return false;
    }

    /**
     * attachView.
     */
    protected boolean attachView() {
        // Width and height come from the style edges and are truncated to int. For example,
        // marginLeft 10 and marginRight 110 give 100 px.
        int viewWidth = (int) getWidth();
        int viewHeight = (int) getHeight();

        if (getView() instanceof FileChooserWebView) {
            // views of this type are not added to the holder
            return true;
        }
        viewHolder.addView(getView(), viewWidth, viewHeight);
        // The listener and the tag are set only for views that are actually added to the holder.
        viewHolder.setOnLayoutChangeListener(this);
        viewHolder.setTag(VIEW_TAG_ID, this);
        return true;
    }

    /**
     * updateViewPosition.
     */
    private void updateViewPosition() {
        FastAppLog.debug(TAG, "update cutbox view pos");
        // Uses the layout from the context rather than the cached frameLayout field. Nothing moves
        // unless the holder is currently a direct child of that layout, so a detached component
        // stays where it was.
        FrameLayout naLayout = context.getNaFrameLayout();
        if (isChildView(getViewHolder(), naLayout)) {
            FastAppLog.debug(TAG, "isChildView and begin update view pos");
            naLayout.updateViewLayout(getViewHolder(),
                LayoutParamsFactory.createLayoutParams(context, this));
        }
    }

    private void layoutView() {
        if (getView() == null) {
            return;
        }

        // The view is placed inside its holder, shifted back by the cut box. For example,
        // marginLeft 50 with cutBox.left 20 puts the view at x=30, spanning getWidth() to the
        // right.
        float left = getLeft() - style.getCutBox().left;
        float top = getTop() - style.getCutBox().top;
        float right = left + getWidth();
        float bottom = top + getHeight();

        getView().layout((int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        layoutView();
    }

    protected boolean setProperty(String key, Object value, EventFlags flags) {
        // Keys prefixed with style: go to ComponentStyle without the prefix, so style:width
        // becomes width. Any other key is passed as a string to applyAttribute, which the base
        // rejects by returning false.
        if (key.startsWith("style:")) {
            return applyStyle(key.substring("style:".length()), value, flags);
        } else {
            return applyAttribute(key, value.toString(), flags);
        }
    }

    protected boolean applyAttribute(String key, String value, EventFlags flags) {
        return false;
    }


    /**
     * applyProperty.
     *
     * @param key String
     * @param value Object
     * @param flags EventFlags
     */
    protected boolean applyStyle(String key, Object value, EventFlags flags) {
        return style.applyProperty(appInstance.getContext(), key, value, flags);
    }

    /**
     * update properties.
     *
     * @param param Object
     */
    public void updateProperties(Object param) {
        // Flags are cleared before parsing so that only this update's changes count, and cleared
        // again afterwards so no stale change leaks into the next call.
        eventFlags.reset();
        parse(param, eventFlags);
        applyChanges(eventFlags);
        eventFlags.reset();
    }

    /**
     * parse.
     *
     * @param param Object
     * @param flags EventFlags
     */
    protected void parse(Object param, EventFlags flags) {
        try {
            // param must be a String holding a JSON object. A JSON parse error is logged and
            // nothing is applied, while a non-String param raises ClassCastException, which is not
            // caught here.
            Map<String, Object> result = JSON.parseObject((String) param);
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                // Null values are skipped, so a property cannot be cleared by sending null.
                if (value != null) {
                    setProperty(key, value, flags);
                }
            }

        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
    }

    /**
     * applyChanges.
     */
    protected void applyChanges(EventFlags flags) {
        // Any position, size, cut box or bounds change, or the dirty marker, re-lays the holder in
        // the overlay layout.
        if (flags.getLayoutState().isPositionChanged() || flags.getLayoutState().isSizeChanged()
            || flags.getLayoutState().isCutBoxChanged() || flags.getLayoutState().isBoundsChanged()
            || flags.dirty) {
            updateViewPosition();
        }

        if (flags.getLayoutState().isVisibilityChanged() && getView() != null) {
            // Hidden views use INVISIBLE, so they keep their space in the holder's layout.
            if (style.isVisible()) {
                getView().setVisibility(View.VISIBLE);
            } else {
                getView().setVisibility(View.INVISIBLE);
            }
        }

    }


    protected void notifyStateChange(String eventName, String state, String extra) {
        // In the payload, componentName carries eventName and id carries extra, while componentId
        // is the web nodeId rather than getComponentId().
        JSONObject js2asMap = new JSONObject();
        js2asMap.put("state", state);
        js2asMap.put("webId", context.getWebViewId());
        js2asMap.put("componentName", eventName);
        js2asMap.put("id", extra);
        js2asMap.put("componentId", nodeId);

        context.getJsBridgeListener().dispatchEvent("componentStateChange", js2asMap.toJSONString(),
                context.getWebViewId());
    }

    public boolean hasFeatures(Map<String, String> cmpFeatures) {
        return false;
    }

    /**
     * sendSizeChangeEvent.
     */
    protected void sendSizeChangeEvent(Map<String, Object> size) {
        // Only height and width are copied and other keys are dropped. A map with neither key
        // still sends an event carrying just the component id.
        if (size == null || size.isEmpty()) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("message", "componentSizeSync");
        object.put("componentId", getComponentId());
        if (size.containsKey("height")) {
            object.put("height", size.get("height"));
        }
        if (size.containsKey("width")) {
            object.put("width", size.get("width"));
        }
        jsCallback.onResult("callNativeComponentManager", object.toJSONString(),
                context.getWebViewId());
    }

    /**
     * sendEvent.
     *
     * @param eventName String
     * @param value JSONObject
     */
    public void sendExtraFieldsEvent(String eventName, JSONObject value) {
        JSONObject js2asMap = new JSONObject();
        // value ends up nested as componentEventData.extraFields.
        js2asMap.put("extraFields", value);
        JSONObject object = new JSONObject();
        object.put("message", "componentEventHandle");
        object.put("componentId", getComponentId());
        object.put("componentEventName", eventName);
        object.put("componentEventData", js2asMap);
        jsCallback.onResult("callNativeComponentManager", object.toJSONString(),
                context.getWebViewId());
    }

    /**
     * sendEvent.
     *
     * @param eventName String
     * @param args Map<String, Object>
     */
    public void sendEvent(String eventName, Map<String, Object> args) {
        JSONObject eventData = null;
        // With null args, componentEventData is null. Otherwise, for example, args {x:1} become
        // {x:1, extraFields:{x:1}}.
        if (args != null) {
            // the args are merged into the event data and also kept under extraFields
            eventData = new JSONObject(args);
            eventData.put("extraFields", args);
        }

        JSONObject object = new JSONObject();
        object.put("message", "componentEventHandle");
        object.put("componentId", getComponentId());
        object.put("componentEventName", eventName);
        object.put("componentEventData", eventData);
        jsCallback.onResult("callNativeComponentManager", object.toJSONString(),
                context.getWebViewId());
    }

    public Context getContext() {
        return appInstance.getContext();
    }

    public ObservableFrameLayout getViewHolder() {
        return viewHolder;
    }

    public float getHeight() {
        // The bottom edge minus the top edge; for example, marginTop 40 and marginBottom 240 give
        // 200.
        return style.getMarginBottom() - style.getMarginTop();
    }

    public T getView() {
        return view;
    }

    public String getComponentId() {
        return componentId;
    }

    public float getLeft() {
        return style.getMarginLeft();
    }

    /**
     * get frameLayout.
     */
    public ViewGroup getFrameLayout() {
        return frameLayout;
    }

    public float getTop() {
        return style.getMarginTop();
    }

    public int getComponentType() {
        return componentType;
    }

    public float getWidth() {
        return style.getMarginRight() - style.getMarginLeft();
    }

    public boolean isVisible() {
        return style.isAbsolutePosition();
    }

    // 以下函数为能力扩展预留

    public void onPause() {}

    public void onResume() {}

    public void onStop() {}

    public void onStart() {}

    public void onCreate() {}

    public void onDestroy() {}

    public void onHide() {}

    public void onShow() {}

    /**
     * Called once the holder of the view has been added to the page's overlay layout.
     */
    public void onAttached() {}

    /**
     * Called once the holder of the view has been taken out of the page's overlay layout.
     */
    public void onDetached() {}

    /**
     * Offered the back press before the page goes back; returns true when it consumed it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * onActivityResult.
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * onCreateOptionsMenu.
     *
     * @param menu Menu
     */
    public void onCreateOptionsMenu(Menu menu) {}

    /**
     * onConfigurationChanged.
     *
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * onRequestPermissionsResult.
     *
     * @param requestCode int
     * @param permissions String[]
     * @param grantResults int[]
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                  @NonNull int[] grantResults) {}

    /**
     * isChildView.
     * @param view view
     * @param parent parent
     */
    private boolean isChildView(View view, ViewGroup parent) {
        // True only when the holder's parent is exactly the given group and the group also lists
        // it as a child.
        return view != null && parent != null && view.getParent() == parent
            && parent.indexOfChild(view) >= 0;
    }
}
