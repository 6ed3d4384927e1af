/*
 * Links a FlexEditText and the page in both directions. When the user types, the new text is
 * written into the attributes and a change event fires. When the page sets "value", the text is
 * written under the settingValue guard so it does not come back as a change. Other attributes map
 * to input type, hint, length filter and IME action, and each is applied only if the host view
 * exists. EditCreator picks the component class from the "type" entry of the creation data, so one
 * input tag can become a checkbox, radio, button or text field.
 */
package com.huawei.fastapp.api.component.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.huawei.fastapp.api.view.widget.FlexEditText;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * &lt;input&gt; for typing: "type" (text, password, number, email, tel), "value", "placeholder",
 * "maxlength", "enterkeytype". Events: "change" {value}, "enterkeyclick" {value},
 * "selectionchange" {start, end}. Methods: focus({focus}), select().
 */
public class Edit extends WXComponent<FlexEditText> {
    /**
     * True while setAttribute writes text itself; afterTextChanged checks it and skips the
     * attribute update and the change event, so the page's own value never comes back to it as a
     * user change.
     */
    private boolean settingValue;

    public Edit(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected FlexEditText createViewImpl() {
        FlexEditText editText = new FlexEditText(mContext, this);
        editText.setComponent(this);
        // isMultiLine can be overridden, so a subclass decides single-line mode before any
        // attribute is applied.
        editText.setSingleLine(!isMultiLine());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingValue) {
                    return;
                }
                // The attribute map is updated first so that reads of "value" show what the user
                // typed.
                getAttrs().put("value", s.toString());
                Map<String, Object> params = new HashMap<>();
                params.put("value", s.toString());
                fireEvent("change", params);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Any IME action other than NONE counts, and so does a hardware Enter key; returning
            // false leaves the key unhandled, so the default handling of the editor action still
            // runs.
            boolean enter = actionId != EditorInfo.IME_ACTION_NONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            if (enter) {
                Map<String, Object> params = new HashMap<>();
                params.put("value", v.getText().toString());
                fireEvent("enterkeyclick", params);
            }
            return false;
        });
        return editText;
    }

    /**
     * A text area spans several lines.
     */
    protected boolean isMultiLine() {
        return false;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        FlexEditText editText = getHostView();
        switch (key) {
            case "value":
            case "content":
                if (editText != null) {
                    String text = Attributes.getString(value, "");
                    // Equal text is skipped, so the cursor and IME state stay as they are when the
                    // page sends back the value it just got in a change event.
                    if (!TextUtils.equals(text, editText.getText())) {
                        settingValue = true;
                        editText.setText(text);
                        // The watcher runs inside setText, so settingValue must already be true;
                        // afterwards the cursor is moved to the end of the new text.
                        editText.setSelection(editText.getText().length());
                        settingValue = false;
                    }
                }
                return true;
            case "placeholder":
                if (editText != null) {
                    editText.setHint(Attributes.getString(value, ""));
                }
                return true;
            case "type":
                if (editText != null) {
                    editText.setInputType(inputTypeOf(Attributes.getString(value, "text")));
                }
                return true;
            case "maxlength":
                if (editText != null) {
                    try {
                        // Example: "10 " trims to 10 and limits input to 10 characters; an empty
                        // or non-numeric value sets an empty filter array, so the length is
                        // unlimited.
                        int max = Integer.parseInt(Attributes.getString(value, "").trim());
                        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max)});
                    } catch (NumberFormatException e) {
                        editText.setFilters(new InputFilter[0]);
                    }
                }
                return true;
            case "enterkeytype":
                if (editText != null) {
                    editText.setImeOptions(imeOptionOf(Attributes.getString(value, "default")));
                }
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    private int inputTypeOf(String type) {
        // Only the default text type keeps the multi-line flag; password, number, email and tel
        // return their own types without it.
        int multi = isMultiLine() ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0;
        switch (type) {
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "number":
                // number accepts a decimal point and a sign, for example "-3.5".
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "tel":
                return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT | multi;
        }
    }

    private static int imeOptionOf(String type) {
        switch (type) {
            case "send":
                return EditorInfo.IME_ACTION_SEND;
            case "search":
                return EditorInfo.IME_ACTION_SEARCH;
            case "next":
                return EditorInfo.IME_ACTION_NEXT;
            case "go":
                return EditorInfo.IME_ACTION_GO;
            case "done":
                return EditorInfo.IME_ACTION_DONE;
            default:
                // For "default" and any unknown value, IME_ACTION_UNSPECIFIED lets the keyboard
                // pick its own action key.
                return EditorInfo.IME_ACTION_UNSPECIFIED;
        }
    }

    /**
     * Called by the view when the user finished selecting text.
     */
    public void doAfterTextSelect() {
        FlexEditText editText = getHostView();
        if (editText == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("start", editText.getSelectionStart());
        params.put("end", editText.getSelectionEnd());
        // start equals end when the selection is only a cursor.
        fireEvent("selectionchange", params);
    }

    @JSMethod
    public void focus(Map<String, Object> param) {
        FlexEditText editText = getHostView();
        if (editText == null) {
            return;
        }
        // Focus is the default: only a Boolean false under "focus" removes focus, while a null
        // param, a missing key or the string "false" all give focus.
        boolean focus = param == null || !Boolean.FALSE.equals(param.get("focus"));
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (focus) {
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            editText.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @JSMethod
    public void select() {
        FlexEditText editText = getHostView();
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();
        }
    }

    /**
     * Makes the input component for its "type": checkbox, radio and button have their own
     * components; every other type is typed into.
     */
    public static class EditCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, String ref, WXVContainer parent,
            Map<String, Object> data) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // createInstance and getComponentClazz run the same "type" checks in the same order,
            // so the class reported matches the instance created; null data or a missing type
            // gives Edit.
            Object type = data == null ? null : data.get("type");
            if (Attributes.InputType.CHECK_BOX.equals(type)) {
                return new FastCheckBox(instance, ref, parent);
            } else if (Radio.TYPE.equals(type)) {
                return new Radio(instance, ref, parent);
            } else if (Attributes.InputType.BUTTON.equals(type)) {
                return new InputButton(instance, ref, parent);
            }
            return new Edit(instance, ref, parent);
        }

        @Override
        public Class getComponentClazz(Map<String, Object> data) {
            Object type = data == null ? null : data.get("type");
            if (Attributes.InputType.CHECK_BOX.equals(type)) {
                return FastCheckBox.class;
            } else if (Radio.TYPE.equals(type)) {
                return Radio.class;
            } else if (Attributes.InputType.BUTTON.equals(type)) {
                return InputButton.class;
            }
            return Edit.class;
        }
    }

    /**
     * The creator the component registry uses; same as EditCreator.
     */
    public static class EditComponentCreator extends EditCreator {
    }
}
