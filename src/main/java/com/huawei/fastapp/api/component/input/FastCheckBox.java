/*
 * Wraps a platform CheckBox as a checkable button component. Attributes set its name, value and
 * checked state. Every check change, whether from the user or from code, is written into
 * mAttrsDomData under "checked". When a "change" listener is registered, the change is also
 * reported as a change event carrying checked, name, value and text. The same listener instance is
 * attached when createViewImpl builds the view and when setHostView installs another view, so both
 * paths report alike. Direction changes go from setDirectionFinally to notifyDirectionChanged,
 * which acts only on a CheckBox host.
 */
package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.WeexCheckBox;
import com.huawei.fastapp.ComponentCheckBox;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class FastCheckBox extends Button {
    protected static final String TYPE = "checkbox";
    private String mName;
    private String mValue;
    private boolean hasChangeEvent;
    /**
     * Shared by createViewImpl and setHostView. It stores the new state before testing
     * hasChangeEvent, so the "checked" attribute stays current even when no listener is
     * registered.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAttrsDomData.put("checked", isChecked);
            if (hasChangeEvent) {
                Map<String, Object> params = new HashMap<>(4);
                params.put("checked", isChecked);
                params.put("name", mName);
                params.put("value", mValue);
                // text carries the value again, not a separate label string.
                params.put("text", mValue);
                fireEvent("change", params);
            }
        }
    };

    public FastCheckBox(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
    }

    @Override
    protected boolean addEvent(String type) {
        // With no host yet, the request is reported as handled without setting hasChangeEvent, so
        // a change listener added before the view exists is not recorded.
        if (mHost == null) {
            return true;
        }
        if ("change".equals(type)) {
            hasChangeEvent = true;
            return true;
        }
        return super.addEvent(type);
    }

    @Override
    protected TextView createViewImpl() {
        CheckBox checkableTextView;
        // quickCardRender picks one of two CheckBox subclasses; each gets a back reference to this
        // component before the defaults are applied.
        if (quickCardRender) {
            WeexCheckBox weexCheckBox = new WeexCheckBox(mContext);
            weexCheckBox.setComponent(this);
            checkableTextView = weexCheckBox;
        } else {
            ComponentCheckBox componentCheckBox = new ComponentCheckBox(mContext);
            componentCheckBox.setComponent(this);
            checkableTextView = componentCheckBox;
        }
        initDefaultView(checkableTextView);
        // Without this listener, checking the box would neither update mAttrsDomData nor fire
        // change.
        checkableTextView.setOnCheckedChangeListener(checkedChangeListener);
        return checkableTextView;
    }

    @Override
    protected void notifyDirectionChanged(String newDir) {
        if (mHost == null) {
            return;
        }
        // Only a CheckBox host is mirrored. "rtl" maps to right-to-left; any other value, null
        // included, maps to left-to-right.
        if (mHost instanceof CheckBox) {
            ((CheckBox) mHost).setLayoutDirection("rtl".equals(newDir) ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected boolean removeEvent(String type) {
        // An empty type or a missing host reports success and changes nothing.
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if ("change".equals(type)) {
            hasChangeEvent = false;
            return true;
        }
        return super.removeEvent(type);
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
                // A missing or non-boolean value falls back to false. The view's setChecked calls
                // the listener when the state actually changes, so a registered change event
                // fires.
                setChecked(Attributes.getBoolean(value, false));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    /**
     * Unlike toggle, this ignores the enabled state, so an attribute can check a disabled box.
     */
    public void setChecked(boolean isChecked) {
        View checkBox = mHost;
        if (checkBox instanceof CheckBox) {
            ((CheckBox) checkBox).setChecked(isChecked);
        }
    }

    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        // Only a non-empty direction that differs from mDestDir is applied; for example, "rtl"
        // given twice in a row notifies once.
        if (!TextUtils.isEmpty(direction) && !TextUtils.equals(mDestDir, direction)) {
            mDestDir = direction;
            notifyDirectionChanged(direction);
        }
    }

    @Override
    public void setHostView(View view) {
        super.setHostView(view);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Called on Label clicks; a disabled box is left unchanged.
     */
    public void toggle() {
        if (mHost instanceof CheckBox && ((TextView) mHost).isEnabled()) {
            ((CheckBox) mHost).toggle();
        }
    }
}
