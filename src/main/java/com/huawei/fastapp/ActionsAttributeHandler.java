/*
 * Binds an actions attribute to a view: resolve hands the raw value to ValueFactory.create, and
 * bindValue reads it back as a JSON object that maps action types to action names. Each handler
 * added through registerHandler is then called for its type: a present, non-empty name goes to
 * bindTextWithHint, and a missing or empty one goes to bindText with the type alone. If
 * getJsonObject yields null, the value's type name is logged and nothing is bound.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Attribute for actions TextViewAttribute.
 *
 */
public class ActionsAttributeHandler<T extends View> implements ViewBinder<T> {

    /**
     * Keyed by action type, so a second registerHandler call for the same type replaces the first;
     * HashMap gives no fixed visit order.
     */
    private final Map<String, TextBinder<T>> actionHandlers = new HashMap<>();

    @Override
    @NonNull
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.create(value);
    }

    @Override
    public void bindValue(@NonNull T view, String name,
                          PropertyValue propertyValue) {
        JSONObject actions = propertyValue.getJsonObject();
        if (actions == null) {
            QuickCardLogger.error("ActionsAttribute", "unknown action type:"
                    + ValueTypeUtils.getTypeName(propertyValue));
            return;
        }

        for (Map.Entry<String, TextBinder<T>> handler : actionHandlers.entrySet()) {
            String actionType = handler.getKey();
            TextBinder<T> binder = handler.getValue();
            String actionName = actions.optString(actionType);
            if (TextUtils.isEmpty(actionName)) {
                binder.bindText(view, actionType);
            } else {
                binder.bindTextWithHint(view, actionType, actionName);
            }
        }
    }

    public void registerHandler(String actionType, TextBinder<T> handler) {
        actionHandlers.put(actionType, handler);
    }

    @Override
    public boolean isImmediate() {
        return ViewBinderDefaults.isImmediate(this);
    }
}
