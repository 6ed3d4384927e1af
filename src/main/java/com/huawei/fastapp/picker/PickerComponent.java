package com.huawei.fastapp.picker;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.component.view.ComponentEventListener;

import java.util.Map;

/**
 * Picker comp
 *
 */
public abstract class PickerComponent {
    /**
     * Component id
     */
    String componentId;

    /**
     * Listener
     */
    ComponentEventListener host;

    /**
     * Cancel key
     */
    final static String CANCEL_KEY = "cancel";

    /**
     * Range key
     */
    final static String RANGE_KEY = "range";

    /**
     * Value key
     */
    final static String VALUE_KEY = "value";

    /**
     * Fields key
     */
    final static String FIELDS_KEY = "fields";

    /**
     *  Start key
     */
    final static String START_KEY = "start";

    /**
     * End key
     */
    final static String END_KEY = "end";

    /**
     * Current key
     */
    final static String CURRENT_KEY = "current";

    /**
     * isRegion key
     */
    final static String IS_REGION_KEY = "isRegion";

    /**
     * Context
     */
    Context context;

    /**
     * PickerComponent construction
     *
     * @param context context
     * @param componentId component id
     * @param host host
     */
    PickerComponent(Context context, String componentId, ComponentEventListener host) {
        // These are set before subclass constructors call createListeners, which in
        // TextPickerComponent already uses context.
        this.context = context;
        this.componentId = componentId;
        this.host = host;
    }

    /**
     * Show picker
     */
    public abstract void show();

    /**
     * Set attributes
     *
     * @param key key
     * @param value value
     * @return true
     */
    protected abstract boolean setAttribute(String key, Object value);

    /**
     * Dispatch attribute
     *
     * @param attributes attributes
     */
    public void dispatchAttributes(JSONObject attributes) {
        // Attributes are applied in map iteration order, and the return value of setAttribute is
        // ignored. MultiPickerComponent handles range and current in either order.
        for (Map.Entry<String, Object> item : attributes.entrySet()) {
            this.setAttribute(item.getKey(), item.getValue());
        }
    }

}
