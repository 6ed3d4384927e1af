/*
 * Keeps native picker components by id and connects them to a web view. handleUiEvent dispatches
 * on the event name. Inserts for select, date and time pickers reuse a stored component of the
 * matching type or create and register one, then pass the data to dispatchParams and call finish.
 * A multi-picker insert always builds a new picker and shows it, and update and remove events act
 * on the stored entry. Component events come back through onEvent, which wraps them in a JSON
 * message for the bridge's JS callback.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.picker.MultiPickerComponent;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class UIComponentManager implements ActionListener {
    private static final String TAG = "UIComponentManager";
    private Context context;
    /**
     * Shared by all insert, update and remove paths; ConcurrentHashMap rejects null keys, so a
     * null id throws NullPointerException.
     */
    private ConcurrentHashMap<String, Object> components;
    private NativeComponentHost webViewBridge;

    public UIComponentManager(Context context, NativeComponentHost webViewBridge) {
        this.context = context;
        this.webViewBridge = webViewBridge;
        this.components = new ConcurrentHashMap<>();
    }

    /**
     * An unknown id is a no-op; the component is only dropped from the map, and nothing is called
     * on it.
     */
    private void removeComponent(String id) {
        this.components.remove(id);
    }

    private void insertDatePicker(String id, JSONObject data) {
        DatePickerComponent datePickerComponent;
        Object obj = this.components.get(id);
        // An entry of another type under the same id is overwritten by the new
        // DatePickerComponent.
        if (obj instanceof DatePickerComponent) {
            datePickerComponent = (DatePickerComponent) obj;
        } else {
            datePickerComponent = new DatePickerComponent(this.context, id, this);
            this.components.put(id, datePickerComponent);
        }
        datePickerComponent.dispatchParams(data);
        datePickerComponent.finish();
    }

    private void insertMultiPicker(String id, JSONObject data) {
        // Any earlier component under this id is dropped without a call on it, so each insert
        // shows a freshly built picker whose events go straight to onEvent.
        if (this.components.get(id) != null) {
            this.components.remove(id);
        }
        MultiPickerComponent multiPickerComponent = new MultiPickerComponent(this.context, id, this::onEvent);
        this.components.put(id, multiPickerComponent);
        multiPickerComponent.dispatchAttributes(data);
        multiPickerComponent.show();
    }

    private void insertSelectPicker(String id, JSONObject data) {
        TextPickerComponent textPickerComponent;
        Object obj = this.components.get(id);
        if (obj instanceof TextPickerComponent) {
            textPickerComponent = (TextPickerComponent) obj;
        } else {
            textPickerComponent = new TextPickerComponent(this.context, id, this);
            this.components.put(id, textPickerComponent);
        }
        textPickerComponent.dispatchParams(data);
        textPickerComponent.finish();
    }

    private void insertTimePicker(String id, JSONObject data) {
        TimePickerComponent timePickerComponent;
        Object obj = this.components.get(id);
        if (obj instanceof TimePickerComponent) {
            timePickerComponent = (TimePickerComponent) obj;
        } else {
            timePickerComponent = new TimePickerComponent(this.context, id, this);
            this.components.put(id, timePickerComponent);
        }
        timePickerComponent.dispatchParams(data);
        timePickerComponent.finish();
    }

    private void updateMultiPicker(String id, JSONObject data) {
        Object obj = this.components.get(id);
        // Updates need an existing MultiPickerComponent; otherwise the call only logs an error.
        if (obj instanceof MultiPickerComponent) {
            ((MultiPickerComponent) obj).updateColumn(data);
        } else {
            FastLogUtils.e(TAG, "MultiPicker is not exist. ");
        }
    }

    @Override // com.huawei.fastapp.ActionListener
    public void onEvent(String eventName, JSONObject data, String componentId) {
        FastLogUtils.e(TAG, "event:" + eventName);
        if (data != null) {
            FastLogUtils.e(TAG, "data = " + data.toJSONString());
        }
        // Builds a message such as {message: componentEventHandle, componentId: p1,
        // componentEventName: change, componentEventData: {extraFields: data}} and passes it as a
        // string to the bridge's JS callback under callNativeComponentManager, together with the
        // web view id.
        JSONObject eventData = new JSONObject();
        eventData.put("extraFields", (Object) data);
        JSONObject message = new JSONObject();
        message.put("message", (Object) "componentEventHandle");
        message.put("componentId", (Object) componentId);
        message.put("componentEventName", (Object) eventName);
        message.put("componentEventData", (Object) eventData);
        this.webViewBridge.getJsCallback().onResult("callNativeComponentManager", message.toJSONString(), this.webViewBridge.getWebViewId());
    }

    public void handleUiEvent(String event, String id, JSONObject data) {
        FastLogUtils.d(TAG, "Receive UI Event:" + event + "|  id = " + id);
        // A null data object drops every event, removals included; names not matched below are
        // ignored.
        if (data != null) {
            FastLogUtils.d(TAG, "Receive UI Event data = :" + data.toString());
            // A null event name throws NullPointerException at this switch.
            switch (event) {
                case "selectPickerInsert":
                    insertSelectPicker(id, data);
                    break;
                case "datePickerInsert":
                    insertDatePicker(id, data);
                    break;
                case "multiPickerInsert":
                    insertMultiPicker(id, data);
                    break;
                case "timePickerInsert":
                    insertTimePicker(id, data);
                    break;
                case "multiPickerUpdate":
                    updateMultiPicker(id, data);
                    break;
                case "selectPickerRemove":
                case "datePickerRemove":
                case "timePickerRemove":
                case "multiPickerRemove":
                    removeComponent(id);
                    break;
                default:
                    break;
            }
        } else {
            FastLogUtils.d(TAG, "data is null");
        }
    }
}
