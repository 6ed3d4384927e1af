/*
 * Keeps picker components in a map keyed by id and drives them from string actions. onUiEvent
 * turns each action into an insert, update or remove. Insert reuses a component of the same type
 * already stored under the id, except multi pickers, which are rebuilt each time; it then applies
 * the params through dispatchAttributes and shows the picker. Components report back through
 * dispatchEvent, since this manager is their listener, and each event is wrapped in a JSON message
 * and handed to the page context's JS callback together with the web view id.
 */
package com.huawei.fastapp.component.view;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.picker.DatePickerComponent;
import com.huawei.fastapp.picker.MultiPickerComponent;
import com.huawei.fastapp.picker.TextPickerComponent;
import com.huawei.fastapp.picker.TimePickerComponent;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * UI组件管理类
 *
 */
public class UIComponentManager implements ComponentEventListener {
    private static final String LOG_TAG = "UIComponentManager";

    private Context context;
    /**
     * Provides the JS callback and web view id that dispatchEvent sends results through.
     */
    private ComponentContext webAppContext;

    /**
     * 映射表
     */
    private ConcurrentHashMap<String, Object> components;

    /**
     * The concurrent map lets lookups and removals come from different threads without external
     * locking.
     */
    public UIComponentManager(Context context, ComponentContext webAppContext) {
        this.context = context;
        this.webAppContext = webAppContext;
        this.components = new ConcurrentHashMap<>();
    }

    /**
     * If the id holds a component of another type, the new date picker replaces it in the map;
     * repeat inserts reuse the stored picker and only re-apply the params.
     */
    private void insertDatePicker(String id, JSONObject params) {
        DatePickerComponent datePicker;
        Object temp = components.get(id);
        if (temp instanceof DatePickerComponent) {
            datePicker = (DatePickerComponent) temp;
        } else {
            datePicker = new DatePickerComponent(context, id, this);
            components.put(id, datePicker);
        }
        datePicker.dispatchAttributes(params);
        datePicker.show();
    }

    private void insertMultiPicker(String id, JSONObject params) {
        //多列选择器不重用，每次重新创建
        if (components.get(id) != null) {
            // A fresh multi picker is created on every insert, so nothing from an earlier insert
            // with the same id is kept.
            components.remove(id);
        }
        MultiPickerComponent multiPicker = new MultiPickerComponent(context, id, this);
        components.put(id, multiPicker);
        multiPicker.dispatchAttributes(params);
        multiPicker.show();
    }

    /**
     * Same reuse rule as insertDatePicker, applied to the text picker.
     */
    private void insertSelectPicker(String id, JSONObject params) {
        TextPickerComponent textPicker;
        Object temp = components.get(id);
        if (temp instanceof TextPickerComponent) {
            textPicker = (TextPickerComponent) temp;
        } else {
            textPicker = new TextPickerComponent(context, id, this);
            components.put(id, textPicker);
        }
        textPicker.dispatchAttributes(params);
        textPicker.show();
    }

    /**
     * Same reuse rule as insertDatePicker, applied to the time picker.
     */
    private void insertTimePicker(String id, JSONObject params) {
        TimePickerComponent timePicker;
        Object temp = components.get(id);
        if (temp instanceof TimePickerComponent) {
            timePicker = (TimePickerComponent) temp;
        } else {
            timePicker = new TimePickerComponent(context, id, this);
            components.put(id, timePicker);
        }
        timePicker.dispatchAttributes(params);
        timePicker.show();
    }

    /**
     * Only changes a multi picker already stored under the id; it never creates one, and any other
     * case is logged and ignored.
     */
    private void updateMultiPicker(String id, JSONObject params) {
        Object temp = components.get(id);
        if (temp instanceof MultiPickerComponent) {
            ((MultiPickerComponent) temp).updateColumn(params);
        } else {
            FastAppLog.error(LOG_TAG, "MultiPicker is not exist. ");
        }
    }

    /**
     * Only drops the map entry; no call is made on the component itself.
     */
    private void removeComponent(String id) {
        components.remove(id);
    }


    /**
     * 外接事件接入方法
     *
     * @hide
     */
    public void onUiEvent(String action, String id, JSONObject params) {
        FastAppLog.debug(LOG_TAG, "Receive UI Event:" + action + "|  id = " + id);
        if (params != null) {
            FastAppLog.debug(LOG_TAG, "Receive UI Event data = :" + params.toString());
        } else {
            FastAppLog.debug(LOG_TAG, "data is null");
        }
        // action must be non-null, since a switch on a null String throws NullPointerException.
        switch (action) {
            case "selectPickerInsert":
                insertSelectPicker(id, params);
                break;
            case "datePickerInsert":
                insertDatePicker(id, params);
                break;
            case "multiPickerInsert":
                insertMultiPicker(id, params);
                break;
            case "timePickerInsert":
                insertTimePicker(id, params);
                break;
            case "multiPickerUpdate":
                updateMultiPicker(id, params);
                break;
            // All four remove actions share one path, and unknown actions fall through to default
            // and are ignored.
            case "selectPickerRemove":
            case "datePickerRemove":
            case "timePickerRemove":
            case "multiPickerRemove":
                removeComponent(id);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a message with the fixed text componentEventHandle, the component id, the event name
     * and the data nested as componentEventData.extraFields, then sends it as a JSON string under
     * the callNativeComponentManager key.
     */
    @Override
    public void dispatchEvent(String event, JSONObject data, String componentId) {
        FastAppLog.error(LOG_TAG, "event:" + event);
        if (data != null) {
            FastAppLog.error(LOG_TAG, "data = " + data.toJSONString());
        }
        JSONObject extraData = new JSONObject();
        extraData.put("extraFields", data);
        JSONObject param = new JSONObject();
        param.put("message", "componentEventHandle");
        param.put("componentId", componentId);
        param.put("componentEventName", event);
        param.put("componentEventData", extraData);
        webAppContext.getJsCallback()
                .onResult(
                        "callNativeComponentManager", param.toJSONString(),
                        webAppContext.getWebViewId());

    }
}
