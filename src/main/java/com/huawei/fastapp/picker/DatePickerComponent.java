/*
 * Turns date attributes into bounds and an initial value for a platform DatePickerDialog, and
 * reports the user's choice back to the host as events. setAttribute parses the start, end and
 * value strings with DATE_PATTERN into minDate, maxDate and selectedDate, and stores the fields
 * mode; show must run after these calls to pick them up. The dialog's date-set callback reparses
 * the picked date into selectedDate and sends changeInside, while cancelling sends cancelInside
 * with the date captured when the dialog opened. The mode decides both which inner picker views
 * are hidden and how the reported value string is shaped.
 */
package com.huawei.fastapp.picker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.component.view.ComponentEventListener;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.dom.flex.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker component
 *
 */
public class DatePickerComponent extends PickerComponent {
    /**
     * Tag
     */
    private static final String TAG = "DatePicker";

    /**
     * Shared by all three parsers; SimpleDateFormat parses numeric fields with fewer digits, so
     * unpadded strings such as Y-3-5 built by onDateSet still parse.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Fields mode: year, month or day
     */
    private String mode = "day";

    /**
     * Min date
     */
    private long minDate;

    /**
     * Max date
     */
    private long maxDate;

    /**
     * Date
     */
    private Date selectedDate;

    /**
     * Date listener
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Cancel listener
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Year
     */
    private int selectedYear = 0;
    /**
     * Month
     */
    private int selectedMonth = 0;
    /**
     * Day
     */
    private int selectedDay = 0;

    /**
     * DatePickerComponent construction
     *
     * @param context context
     * @param compId comp id
     * @param listener listener
     */
    public DatePickerComponent(Context context, String compId, ComponentEventListener listener) {
        super(context, compId, listener);
        // Listeners are built once here and reused by every show call.
        createListeners();
    }

    @SuppressLint("SimpleDateFormat")
    private void parseMinDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            // A parse failure keeps the previous bound; minDate stays 0 until a start parses, and
            // show only applies a positive bound.
            minDate = format.parse(value).getTime();
        } catch (ParseException exception) {
            FastAppLog.warn(TAG, "parse start date failed:" + value);
        }
    }

    private void createListeners() {
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added to match DATE_PATTERN; e.g.
                // month index 2 and day 5 give Y-3-5.
                String selectDate = year + "-"
                        + (month + 1) + "-"
                        + dayOfMonth;
                parseSelectedDate(selectDate);
                // The raw zero-based month is passed on; formatValue adds 1 again when it builds
                // the reported string.
                dispatchChange(year, month, dayOfMonth, "change");
            }
        };
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports the date that show captured when the dialog opened, not anything
                // scrolled to before cancelling.
                dispatchChange(selectedYear, selectedMonth, selectedDay, "cancel");
            }
        };
    }

    @SuppressLint("SimpleDateFormat")
    private void parseSelectedDate(String value) {

        if (TextUtils.isEmpty(value)) {
            // An empty value clears the selection so show falls back to the current date; an
            // unparseable value keeps the previous selection.
            selectedDate = null;
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            selectedDate = format.parse(value);
        } catch (ParseException exception) {
            FastAppLog.warn("datePicker", "parse selected date failed:" + value);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void parseMaxDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
            maxDate = formatter.parse(value).getTime();
        } catch (ParseException exception) {
            FastAppLog.warn(TAG, "parse end date failed:" + value);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        switch(key) {
            case START_KEY:
                // Missing values fall back to the given defaults before parsing; every key, known
                // or not, returns true.
                parseMinDate(Attributes.getString(value, "1970-01-01"));
                break;
            case END_KEY:
                parseMaxDate(Attributes.getString(value, "2100-12-31"));
                break;
            case VALUE_KEY:
                parseSelectedDate(Attributes.getString(value, null));
                break;
            case FIELDS_KEY:
                // Any value other than year or month behaves as day in both show and formatValue.
                setMode(Attributes.getString(value, "day"));
                break;
            default:
                break;
        }
        return true;
    }

    private void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void show() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }

        // Captured for the cancel listener, which reports these fields if the user backs out.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(
                        context, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOnCancelListener(cancelListener);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // A non-positive value means no bound was parsed, so the picker keeps its own limits.
        if (minDate > 0) {
            datePicker.setMinDate(minDate);
        }
        if (maxDate > 0) {
            datePicker.setMaxDate(maxDate);
        }
        // Hides children 1 and 2 (year mode) or child 2 (month mode) of the first child's first
        // child inside the DatePicker; this relies on the picker's internal view layout and casts
        // each level to ViewGroup.
        if (mode.equals("year")){
            ((ViewGroup) ((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            ((ViewGroup) ((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        } else if (mode.equals("month")) {
            ((ViewGroup) ((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        } else {
            FastAppLog.debug(TAG, "Filed is day.");
        }
        datePickerDialog.show();
        DialogUtils.styleDialog(datePickerDialog);
    }

    private String formatValue(int year, int month, int day) {
        // Shapes the reported value by mode with a one-based, unpadded month; e.g. year Y, month
        // index 0 and day 9 give Y in year mode, Y-1 in month mode and Y-1-9 otherwise.
        switch(mode) {
            case "year":
                return String.valueOf(year);
            case "month":
                return year + "-"  + (month + 1);
            case "day":
            default:
                return year + "-"  + (month + 1) + "-" + day;
        }
    }

    private void dispatchChange(int year, int month, int day, String eventType) {
        JSONObject value = new JSONObject();
        value.put("value", formatValue(year, month, day));
        JSONObject params = new JSONObject();
        params.put("detail", value);
        // Only the literal change maps to changeInside; every other type is sent as cancelInside,
        // with the string under detail.value.
        String eventName = eventType.equals("change") ? "changeInside" : "cancelInside";
        host.dispatchEvent(eventName, params, componentId);
    }
}
