package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.widget.ComponentCheckBox;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * fast app checkbox component
 */
public class CheckBox extends Button {
    /**
     * Event "change" is only flagged while a host view exists, so addEvent calls made before that
     * leave it unregistered.
     */
    protected static final String TYPE = "checkbox";
    private String mName;
    private String mValue;
    private boolean hasChangeEvent;


    /**
     * checked listener
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The "checked" DOM attribute follows the view on every change, even when no
                // change event is registered.
                mAttrsDomData.put("checked", isChecked);
                if (hasChangeEvent) {
                    // Four entries: checked, name, value and text. Name and value are null until
                    // those attributes are set.
                    Map<String, Object> eventParams = new HashMap<String, Object>(4);
                    eventParams.put("checked", isChecked);
                    eventParams.put("name", mName);
                    eventParams.put("value", mValue);
                    // the value is also passed as text
                    eventParams.put("text", mValue);
                    fireEvent("change", eventParams);
                }
            }
        };

    /**
     *  constructor for CheckBox instance
     * @param instance instance
     * @param type type
     * @param container container
     */
    public CheckBox(WXSDKInstance instance, String type, WXVContainer container) {
        super(instance, type, container);
    }

    /**
     * add the event listener
     * @param type event name
     * @return true if added else false
     */
    @Override
    protected boolean addEvent(String type) {
        if (mHost == null) {
            // no host view yet, report success
            return true;
        }

        // The checked listener is attached when the view is created, so registering "change" only
        // turns on event firing and is not passed to super.
        if ("change".equals(type)) {
            hasChangeEvent = true;
            return true;
        }
        return super.addEvent(type);
    }

    /**
     * notify the direction changed
     *
     * @param direction direction
     */
    @Override
    protected void notifyDirectionChanged(String direction) {
        if (mHost == null) {
            return;
        }
        if (mHost instanceof ComponentCheckBox) {
            // Reached only when the host is a ComponentSwitch-free checkbox widget, that is a
            // ComponentCheckBox.
            android.widget.CheckBox checkBox = (ComponentCheckBox) mHost;
            if ("rtl".equals(direction)) {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * remove the event
     * @param type event name
     * @return if type is null, mHost is null, it will return true
     */
    @Override
    protected boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            // nothing to remove, report success
            return true;
        }

        if ("change".equals(type)) {
            hasChangeEvent = false;
            return true;
        }
        return super.removeEvent(type);
    }

    /**
     * set attribute
     *
     * @param key attribute name
     * @param param attribute value
     * @return true for name, value and checked, else super.setAttribute(key, param)
     */
    @Override
    protected boolean setAttribute(String key, Object param) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case "name":
                mName = Attributes.getString(param, null);
                break;
            case "value":
                mValue = Attributes.getString(param, null);
                break;
            case "checked":
                // A missing or unreadable value means unchecked. With no host view the value is
                // dropped, not stored.
                setChecked(Attributes.getBoolean(param, false));
                break;
            default:
                result = super.setAttribute(key, param);
                break;
        }
        return result;
    }

    /**
     * set checked or not
     * @param checked checked
     */
    public void setChecked(boolean checked) {
        if (mHost != null) {
            ((ComponentCheckBox) mHost).setChecked(checked);
        }
    }

    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        // The super call always runs, but mDestDir is updated and the view re-laid out only when
        // the direction really changes. An empty direction is ignored.
        if (TextUtils.isEmpty(direction) || TextUtils.equals(mDestDir, direction)) {
            return;
        }
        mDestDir = direction;
        notifyDirectionChanged(direction);
    }

    @Override
    public void setHostView(View view) {
        super.setHostView(view);
        // A host view supplied from outside gets the same listener, so DOM sync and change events
        // keep working.
        if (view instanceof ComponentCheckBox) {
            ((ComponentCheckBox) view).setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * toggle the instance
     */
    public void toggle() {
        // The TextView cast runs before the instanceof check, so the host must at least be a
        // TextView. A disabled checkbox is never toggled, including from a label click.
        if (mHost != null && ((TextView) mHost).isEnabled() && mHost instanceof ComponentCheckBox) {
            ((ComponentCheckBox) mHost).toggle();
        }
    }

    /**
     * create the view for the instance
     * @return the checkbox view
     */
    @Override
    protected TextView createViewImpl() {
        ComponentCheckBox checkbox = new ComponentCheckBox(mContext);
        checkbox.setComponent(this);
        initDefaultView(checkbox);
        // Attached after initDefaultView, so a change made while the default view is set up does
        // not reach the listener.
        checkbox.setOnCheckedChangeListener(checkedChangeListener);
        return checkbox;
    }
}
