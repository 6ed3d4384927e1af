/*
 * Shows a number-picker dialog over a list of strings and reports the user's choice through the
 * action listener. handleParam stores the "range" and "value" attributes. finish then loads them
 * into the NumberPicker, resets an out-of-range selection and shows an AlertDialog that is built
 * once and reused. Turning the wheel only updates selectedIndex. Pressing OK fires changeInside
 * with the index under detail.value, while the Cancel button or any other cancel of the dialog
 * fires cancelInside.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.Attributes;

public class TextPickerComponent extends ValueEventHandler {
    private NumberPicker picker;
    private Dialog dialog;
    private NumberPicker.OnValueChangeListener valueChangeListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Option strings from the last "range" attribute; entries that could not be read stay null.
     */
    private String[] range;
    /**
     * Index into range, set by the "value" attribute or by turning the wheel, and sent out on OK.
     */
    private int selectedIndex;

    public TextPickerComponent(Context context, String tag, ActionListener actionListener) {
        super(context, tag, actionListener);
        initListeners();
    }


    private void fireEvent(String event) {
        if (event.equals("change")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", selectedIndex);

            JSONObject callbackParam = new JSONObject();
            callbackParam.put("detail", jsonObject);

            // The index is wrapped as {"detail":{"value":index}} and sent with this component's
            // tag.
            listener.onEvent("changeInside", callbackParam, this.tag);
        }

        if (event.equals("cancel")) {
            listener.onEvent("cancelInside", null, this.tag);
        }
    }

    private void initListeners() {
        valueChangeListener = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only records the index; nothing is sent until OK is pressed.
                selectedIndex = newVal;
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fireEvent("cancel");
            }
        };

        picker = new NumberPicker(context);
        // Keeps the picker's child views from taking focus, so its inner text field is not edited
        // directly.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private String[] parseRange(Object object) {
        // A non-array value gives an empty range, which finish treats the same as no range.
        if (!(object instanceof JSONArray)) {
            return new String[0];
        }

        JSONArray jsonArray = (JSONArray) object;
        int itemsSize = jsonArray.size();
        String[] rangeResult = new String[itemsSize];
        for (int i = 0; i < itemsSize; i++) {
            try {
                rangeResult[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                Log.e("picker", "items get string failed.");
            }
        }
        return rangeResult;
    }

    private void applyDialogStyle(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ColorUtils.tintDialogButtons((AlertDialog) dialog);
        }
    }

    @Override
    protected boolean handleParam(String key, Object value) {
        if ("range".equals(key)) {
            setRange(parseRange(value));
        } else if ("value".equals(key)) {
            setSelectedIndex(Attributes.getInt(null, value));
        } else {
            FastLogUtils.d("TextPicker", "receive not support attr");
            // Unsupported keys are logged and still reported as handled.
            return true;
        }
        return true;
    }

    @Override
    public void finish() {
        // A dialog is shown only when there is at least one option.
        if (picker != null && range != null && range.length > 0) {
            // Displayed values are cleared before the bounds change, because NumberPicker checks
            // the maximum against the current displayed array. Example: going from 2 to 5 options
            // with the old array still set would be rejected.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(range.length - 1);
            picker.setDisplayedValues(range);
            int length = range.length;
            // Only the upper bound is checked. Example: three options and index 3 reset the
            // selection to 0.
            if (selectedIndex >= length) {
                FastLogUtils.e("TextPicker", "mSelectedIndex>=rangeLength");
                selectedIndex = 0;
            }
            picker.setWrapSelectorWheel(false);
            picker.setValue(selectedIndex);
            picker.setOnValueChangedListener(valueChangeListener);
            // The dialog wraps this same picker, so later finish calls only refresh the picker and
            // show the existing dialog again.
            if (dialog == null) {
                dialog =
                        new AlertDialog.Builder(context)
                                .setView(picker)
                                .setPositiveButton(
                                        android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            // The listener is always set by the constructor, so OK
                                            // sends the current selectedIndex.
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (valueChangeListener != null) {
                                                    fireEvent("change");
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling triggers the cancel listener, so this
                                                // button and other cancels both end in cancelInside.
                                                dialog.cancel();
                                            }
                                        })
                                .create();
            }
            // The listener is set again on every show, before the dialog appears.
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
            applyDialogStyle(dialog);
        } else if (picker != null) {
            // An empty or missing range leaves the picker with a single value and no display
            // strings, and no dialog is shown.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            FastLogUtils.e("TextPicker", "mRange null");
        }
    }

    public void setRange(String[] range) {
        this.range = range;
    }

    /**
     * Not validated here; finish resets values at or past the range length.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
