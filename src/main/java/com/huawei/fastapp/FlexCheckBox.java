/*
 * Checkbox view that takes part in forms. It holds a name and a value, and once
 * bindCheckedListener has run, it reports each checked change to the registered callback. The
 * callback is read only when a change happens, so setChangeCallback works whether it is called
 * before or after binding. With no callback, the change is dropped. Touch handling adds press
 * feedback on top of the normal checkbox behaviour.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.HashMap;
import java.util.Map;

public class FlexCheckBox extends HwCheckBox implements FormElement, ChangeNotifier, NameValueTarget {
    private static final String TAG = "FlexCheckBox";
    private String name;
    private String value;
    private ChangeCallback changeCallback;
    public FlexCheckBox(Context context) {
        super(context);
    }

    public FlexCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void setHostViewChecked(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    public void bindCheckedListener() {
        // This replaces any checked-change listener set earlier on this view.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The payload carries the new checked state together with the name and value. The
                // text key repeats the value.
                Map<String, Object> data = new HashMap<>(4);
                data.put("checked", isChecked);
                data.put("name", name);
                data.put("value", value);
                data.put("text", value);
                if (changeCallback != null) {
                    changeCallback.invoke(FlexCheckBox.this, data);
                }
            }
        });
    }

    @Override
    public void setChangeCallback(ChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // The |= operator always runs the press feedback helper, even when the base class already
        // consumed the event. The event counts as consumed if either one returns true.
        result |= PressStateHelper.onTouchFeedback(this, event);
        return result;
    }
}
