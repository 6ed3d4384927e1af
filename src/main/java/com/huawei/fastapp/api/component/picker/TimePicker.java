/*
 * Backs a time picker that shows hour and minute as HH:mm text and opens a TimePickerDialog on
 * tap. The selected or value attribute sets hour and minute, which show() uses as the dialog's
 * start point. The dialog callback writes the picked values back, refreshes the text and fires
 * change. The dialog follows the device's 12- or 24-hour setting, while the shown text is always
 * 24-hour.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * &lt;picker type="time"&gt;: picks a time of day starting at "selected" (HH:mm); reports "change"
 * {hour, minute}, or "cancel".
 */
public class TimePicker extends Picker {
    private static final String TAG = "TimePicker";

    /**
     * Both start at 0, so a picker opened before any selected is set starts at 00:00.
     */
    private int hour;

    private int minute;

    private TimePickerDialog dialog;

    public TimePicker(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected TextLayoutView createViewImpl() {
        TextLayoutView view = super.createViewImpl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return view;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("selected".equals(key) || "value".equals(key)) {
            String text = Attributes.getString(value);
            if (!TextUtils.isEmpty(text) && text.contains(":")) {
                // Limit -1 keeps empty pieces, so "12:" splits into 12 and an empty piece and
                // fails in parseInt rather than indexing past the array; ":30" fails the same way
                // and is only logged.
                String[] parts = text.trim().split(":", -1);
                try {
                    // Values are parsed without a range check; for example, 9:5 is shown as 09:05.
                    hour = Integer.parseInt(parts[0]);
                    minute = Integer.parseInt(parts[1]);
                    showTime();
                } catch (NumberFormatException e) {
                    FastLogUtils.e(TAG, "bad time " + text);
                }
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    private void showTime() {
        // Locale.US keeps the digits ASCII whatever the device language.
        setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    @Override
    protected void notifyDirectionChange(String dir) {
        if (dialog != null && dialog.isShowing()) {
            castRTL(dialog, dir);
        }
    }

    @Override
    public void show() {
        dialog = new TimePickerDialog(mContext, (view, newHour, newMinute) -> {
            hour = newHour;
            minute = newMinute;
            showTime();
            Map<String, Object> params = new HashMap<>();
            params.put("hour", newHour);
            params.put("minute", newMinute);
            fireEvent("change", params);
        }, hour, minute, DateFormat.is24HourFormat(mContext));
        dialog.setOnCancelListener(d -> fireEvent("cancel"));
        DialogUtils.styleDialog(dialog);
        dialog.show();
    }
}
