package com.huawei.fastapp;

import android.widget.TextView;
import java.util.Map;

/**
 * Told about a change of an input view (text, selection, checked state, enter key) with the view
 * and the event's parameters ("value", "text", "name", "checked" ...).
 */
public interface ChangeCallback {
    void invoke(TextView view, Map<String, Object> map);
}
