/*
 * Abstract base for picker components built on the Text component. It records the layout direction
 * and tells the subclass only when it actually changes, saves and restores the displayed text
 * across instance state, and offers a helper that mirrors a dialog's button row. PickerCreator
 * picks the concrete subclass from the "type" attribute, falling back to TextPicker.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * picker base class
 */
public abstract class Picker extends Text {
    /**
     * Last direction passed to setDirectionFinally; null until the first call.
     */
    protected String pickerDir;

    public Picker(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mCanClickOnActive = true;
    }

    /**
     * Finds the dialog's positive button and sets the direction on its parent layout, so the whole
     * button row mirrors; the dialog must already contain that button. Only "rtl" gives
     * right-to-left; any other value, including null, gives left-to-right.
     */
    protected void castRTL(Dialog dialog, String direction) {
        Button button1 = (Button) dialog.findViewById(android.R.id.button1);
        ViewGroup root = CommonUtils.castTo(button1.getParent(), ViewGroup.class, false);
        if ("rtl".equals(direction)) {
            root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            root.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void setDirectionFinally(String dir) {
        super.setDirectionFinally(dir);
        // Subclasses are told only about real changes; TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(dir, pickerDir)) {
            return;
        }
        pickerDir = dir;
        notifyDirectionChange(dir);
    }

    protected abstract void notifyDirectionChange(String dir);

    @Override
    protected void onRestoreInstanceState(Map savedState) {
        // Restores only while a host view exists; a saved null clears the text and non-text values
        // are ignored.
        if ((savedState != null) && (mHost != null)) {
            Object content = savedState.get("text");
            if (content == null) {
                mLayoutBuilder.setText(null);
            } else if (content instanceof CharSequence) {
                mLayoutBuilder.setText((CharSequence) content);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Map savedState) {
        if (mHost != null) {
            savedState.put("text", mLayoutBuilder.getText());
        }
    }

    @JSMethod
    public abstract void show();

    public static class PickerCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, String ref,
                                          WXVContainer parent, Map<String, Object> attr)
                throws IllegalAccessException, InvocationTargetException,
                InstantiationException {
            // A missing or unknown type produces a TextPicker.
            Object type = attr.get("type");
            if ("date".equals(type)) {
                return new DatePicker(instance, ref, parent);
            } else if ("time".equals(type)) {
                return new TimePicker(instance, ref, parent);
            } else if ("multi-text".equals(type)) {
                return new MultiPicker(instance, ref, parent);
            }
            return new TextPicker(instance, ref, parent);
        }

        @Override
        public Class getComponentClazz(Map<String, Object> attr) {
            // Uses the same type mapping as createInstance, so the two must change together; a
            // null attribute map gives TextPicker.
            if (attr != null) {
                Object type = attr.get("type");
                if ("date".equals(type)) {
                    return DatePicker.class;
                } else if ("time".equals(type)) {
                    return TimePicker.class;
                } else if ("multi-text".equals(type)) {
                    return MultiPicker.class;
                }
            }
            return TextPicker.class;
        }
    }
}
