/*
 * Shows a single-column list of strings in a NumberPicker inside an AlertDialog and reports the
 * chosen position to the host. setAttribute stores the range labels and the starting index; show
 * loads them into the one NumberPicker created with the listeners and opens the dialog, which is
 * built on first use and then reused. Scrolling only updates selectedIndex; the OK button sends
 * changeInside with that index, and Cancel, like any other cancel of the dialog, goes through
 * cancelListener and sends cancelInside with no detail.
 */
package com.huawei.fastapp.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.component.view.ComponentEventListener;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.dom.flex.Attributes;

/**
 * Text picker
 *
 */
public class TextPickerComponent extends PickerComponent {
    /**
     * Range
     */
    private String[] range;

    /**
     * Selected index
     */
    private int selectedIndex;

    /**
     * Created once in createListeners and reused as the dialog's view on every show, so its bounds
     * and labels are reset each time.
     */
    private NumberPicker numberPicker;

    /**
     * Value change listener
     */
    private NumberPicker.OnValueChangeListener valueChangeListener;

    /**
     * Cancel listener
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Dialog
     */
    private Dialog dialog;

    /**
     * TextPickerComponent construction
     *
     * @param context context
     * @param componentId component id
     * @param host component host
     */
    public TextPickerComponent(Context context, String componentId, ComponentEventListener host) {
        super(context, componentId, host);
        createListeners();
    }

    private void createListeners() {
        valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The only place user scrolling changes the index; nothing is sent to the host
                // until OK.
                selectedIndex = newVal;
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dispatchResult("cancel");
            }
        };
        numberPicker = new NumberPicker(context);
        // No editable
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Returns an empty array for non-array input, which makes show log an error instead of opening
     * the dialog; otherwise each element is read as a string at the same position.
     */
    private String[] parseRange(Object value) {
        if (!(value instanceof JSONArray)) {
            return new String[0];
        }
        JSONArray param = (JSONArray) value;
        int len = param.size();
        String[] list = new String[len];
        int i = 0;
        while (i < len) {
            try {
                list[i] = param.getString(i);
                i++;
            } catch (JSONException localJSONException) {
                Log.e("picker", "items get string failed.");
            }
        }
        return list;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (RANGE_KEY.equals(key)) {
            String[] list = parseRange(value);
            setRange(list);
            return true;
        }
        if (VALUE_KEY.equals(key)) {
            // The value is read as an int with Attributes.getInt and is not checked against the
            // range here; show handles an index past the end.
            int selected = Attributes.getInt(null, value);
            setSelectedIndex(selected);
            return true;
        }
        // Unknown keys are only logged; every path returns true.
        FastAppLog.debug("TextPicker", "receive not support attr");
        return true;
    }

    public void setRange(String[] range) {
        this.range = range;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    @Override
    public void show() {
        if (numberPicker != null) {
            if (range != null && range.length > 0) {
                // Clearing the labels before changing the bounds keeps a previous, shorter label
                // array from being indexed with the new maximum; the labels are set again once min
                // and max match the new range.
                numberPicker.setDisplayedValues(null);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(range.length - 1);
                numberPicker.setDisplayedValues(range);
                int rangeLen = range.length;
                // An index past the end falls back to 0; e.g. a range of 3 labels with index 5
                // opens on the first label.
                if (selectedIndex >= rangeLen) {
                    FastAppLog.error("TextPicker", "mSelectedIndex>=rangeLength");
                    selectedIndex = 0;
                }
                // Turned off before setValue so the wheel stops at the first and last labels
                // instead of wrapping.
                numberPicker.setWrapSelectorWheel(false);
                numberPicker.setValue(selectedIndex);
                numberPicker.setOnValueChangedListener(valueChangeListener);

                // The dialog is built once; later shows reuse it with the same NumberPicker,
                // already updated above.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(context)
                        .setView(numberPicker)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (valueChangeListener != null) {
                                    dispatchResult("change");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls cancel rather than dismiss so the cancel listener fires
                                // and the host gets cancelInside.
                                dialog.cancel();
                            }
                        }).create();
                }
                // Reattached on every show, before the dialog is displayed.
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
                applyDialogStyle(dialog);
            } else {
                // With no labels the picker is reduced to a single value and no dialog opens.
                numberPicker.setDisplayedValues(null);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(0);
                FastAppLog.error("TextPicker", "mRange null");
            }
        }
    }

    private void applyDialogStyle(Dialog dialogObj) {
        if (dialogObj instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialogObj;
            DialogUtils.styleDialog(alertDialog);
        }
    }

    /**
     * change sends the current selectedIndex under detail.value; cancel sends cancelInside with
     * null params.
     */
    private void dispatchResult(String eventType) {
        if (eventType.equals("change")) {
            JSONObject value = new JSONObject();
            value.put("value", selectedIndex);
            JSONObject params = new JSONObject();
            params.put("detail", value);
            host.dispatchEvent("changeInside", params, componentId);
        }

        if (eventType.equals("cancel")) {
            host.dispatchEvent("cancelInside", null, componentId);
        }
    }
}
