/*
 * Backs a date picker that shows the chosen day as yyyy-MM-dd text and opens a DatePickerDialog on
 * tap. Attributes fill the optional bounds start and end and the shared Calendar selected. show()
 * seeds the dialog from selected and applies the bounds. The dialog callback writes back into
 * selected, updates the text and fires change. The dialog field holds the latest dialog so a
 * layout direction change can be pushed onto it while it is showing.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * &lt;picker type="date"&gt;: picks a day between "start" and "end" (yyyy-MM-dd), starting at
 * "selected"; reports "change" {year, month (0-based), day}, or "cancel".
 */
public class DatePicker extends Picker {
    private static final String TAG = "DatePicker";

    private static final String FORMAT = "yyyy-MM-dd";

    private Date start;

    private Date end;

    private final Calendar selected = Calendar.getInstance();

    private DatePickerDialog dialog;

    public DatePicker(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Returns null for empty text and for text not in yyyy-MM-dd form; callers treat null as no
     * bound or no change. A fresh SimpleDateFormat per call means no formatter is shared. Parsing
     * is lenient by default, so 2021-02-30 rolls over to 2021-03-02.
     */
    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            FastLogUtils.e(TAG, "bad date " + text);
            return null;
        }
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
        switch (key) {
            case "start":
                // An unparsable start clears the lower bound rather than keeping the old one; end
                // behaves the same way.
                start = parse(Attributes.getString(value));
                return true;
            case "end":
                end = parse(Attributes.getString(value));
                return true;
            case "selected":
            case "value":
                Date date = parse(Attributes.getString(value));
                // A bad or empty selected leaves the previous day and the shown text untouched.
                if (date != null) {
                    selected.setTime(date);
                    // Reformatting the parsed date normalises the text, e.g. 2021-3-5 is shown as
                    // 2021-03-05.
                    setText(new SimpleDateFormat(FORMAT, Locale.US).format(date));
                }
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    protected void notifyDirectionChange(String dir) {
        if (dialog != null && dialog.isShowing()) {
            castRTL(dialog, dir);
        }
    }

    @Override
    public void show() {
        // A new dialog is built on every show, seeded from selected. Month is 0-based both in the
        // dialog and in the change event, so March arrives as 2.
        dialog = new DatePickerDialog(mContext, (view, year, month, day) -> {
            selected.set(year, month, day);
            setText(new SimpleDateFormat(FORMAT, Locale.US).format(selected.getTime()));
            Map<String, Object> params = new HashMap<>();
            params.put("year", year);
            params.put("month", month);
            params.put("day", day);
            fireEvent("change", params);
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The bounds are epoch milliseconds at local midnight of the parsed day.
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTime());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTime());
        }
        // Cancelling fires cancel; setting a date fires only change.
        dialog.setOnCancelListener(d -> fireEvent("cancel"));
        DialogUtils.styleDialog(dialog);
        dialog.show();
    }
}
