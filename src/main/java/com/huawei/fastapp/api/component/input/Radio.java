/*
 * Radio button component grouped with others by its name attribute. When its view becomes checked,
 * it passes the name and itself to the root component's handleSingleChoice. If a listener is
 * registered, it then fires a change event with name and value. Becoming unchecked fires nothing.
 * Attributes value, name and checked are handled here, and other keys go to Button. Direction
 * changes go from setDirectionFinally to notifyDirectionChanged.
 */
package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.fastapp.RadioButtonView;
import com.huawei.fastapp.api.view.widget.ComponentRadioButton;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.SingleChoice;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;

public class Radio extends Button implements SingleChoice {
    public static final String TYPE = "radio";
    private String mName;
    private String mValue;
    private boolean hasChangeEvent;

    public Radio(WXSDKInstance instance, String componentType, WXVContainer container) {
        super(instance, componentType, container);
    }

    @Override
    protected boolean addEvent(String event) {
        // An empty event name or a missing host reports success without recording anything, so a
        // change listener added before the view exists is lost.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        if (event.equals("change")) {
            hasChangeEvent = true;
            return true;
        } else {
            return super.addEvent(event);
        }
    }

    @Override
    protected TextView createViewImpl() {
        RadioButton radioButton = null;
        // quickCardRender selects which RadioButton subclass is built; both keep a reference to
        // this component.
        if (quickCardRender) {
            ComponentRadioButton cardRadioButton = new ComponentRadioButton(mContext);
            cardRadioButton.setComponent(this);
            radioButton = cardRadioButton;
        } else {
            RadioButtonView emuiRadioButton = new RadioButtonView(mContext);
            emuiRadioButton.setComponent(this);
            radioButton = emuiRadioButton;
        }
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // handleSingleChoice receives the group name as stored, which is null if no
                    // name attribute was set.
                    getRootComponent().handleSingleChoice(mName, Radio.this);
                }
                // Only the transition to checked is reported; an unchecked radio produces no
                // event.
                if (hasChangeEvent && isChecked) {
                    HashMap<String, Object> params = new HashMap<>(2);
                    params.put("name", mName);
                    params.put("value", mValue);
                    fireEvent("change", params);
                }
            }
        });
        return radioButton;
    }

    @Override
    protected void notifyDirectionChanged(String newDir) {
        if (mHost == null) {
            return;
        }
        // Applied to any host view, not only a RadioButton. "rtl" gives right-to-left; anything
        // else gives left-to-right.
        mHost.setLayoutDirection("rtl".equals(newDir) ?
            View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected boolean removeEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        if (event.equals("change")) {
            hasChangeEvent = false;
            return true;
        } else {
            return super.removeEvent(event);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case "value":
                mValue = Attributes.getString(value, null);
                break;
            case "name":
                mName = Attributes.getString(value, null);
                break;
            case "checked":
                // Defaults to false when the value is absent or not boolean. It goes through
                // setChecked, so a disabled radio ignores this attribute.
                setChecked(Attributes.getBoolean(value, false));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // A disabled radio keeps its state, whether the call comes from a Label click or from an
        // attribute.
        if (mHost instanceof RadioButton && ((TextView) mHost).isEnabled()) {
            ((RadioButton) mHost).setChecked(isChecked);
        }
    }

    @Override
    protected void setDirectionFinally(String finalDir) {
        super.setDirectionFinally(finalDir);
        // Empty values and repeats of mDestDir are skipped before notifying.
        if (!TextUtils.isEmpty(finalDir) && !TextUtils.equals(mDestDir, finalDir)) {
            mDestDir = finalDir;
            notifyDirectionChanged(finalDir);
        }
    }
}
