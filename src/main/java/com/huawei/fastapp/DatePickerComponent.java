/*
 * Gathers start, end, value and fields attributes through handleParam, and when finish() is called
 * opens a platform DatePickerDialog built from them. A confirmed pick is stored as the new
 * selection and sent to the ActionListener as a changeInside event. Cancelling sends cancelInside
 * with the date the dialog opened on. Both events carry detail.value, a date string cut to year,
 * year-month or full date by the fields mode. finish() reads the handleParam results once, so
 * attributes must arrive before it.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerComponent extends ValueEventHandler {

    private static final String TAG = "DatePicker";
    /**
     * One parse pattern serves start, end and value. When parsing, SimpleDateFormat accepts
     * unpadded month and day digits, such as 3 for 03.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Epoch milliseconds of the parsed start and end days. 0 means unset, and finish() applies
     * only values above 0.
     */
    private long minDate;
    private long maxDate;

    /**
     * Set from fields to day, month or year; any other string formats and displays like day.
     */
    private String mode = "day";
    private Date selectedDate;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Snapshot of the date shown when finish() opens the dialog, kept for the cancel event.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;

    public DatePickerComponent(Context context, String tag, ActionListener actionListener) {
        super(context, tag, actionListener);

        createListeners();
    }

    /**
     * Month arrives zero-based from Calendar and the picker and is written one-based without
     * padding. With month 0 and day 5, day mode gives the year then -1-5, month mode gives the
     * year then -1, and year mode gives the year alone.
     */
    private String formatDate(int year, int month, int day) {
        String data;
        switch (mode) {
            case "day":
                // month index start from 0, so plus it with 1.
                data = year + "-" + (month + 1) + "-" + day;
                break;
            case "month":
                data = year + "-" + (month + 1);
                break;

            case "year":
                data = String.valueOf(year);
                break;
            default:
                data = year + "-" + (month + 1) + "-" + day;
                break;
        }
        return data;
    }

    /**
     * Only the type change maps to changeInside; any other type, including cancel, becomes
     * cancelInside. The payload is nested as detail.value.
     */
    private void sendDateEvent(int year, int month, int day, String type) {
        JSONObject originalParams = new JSONObject();
        originalParams.put("value", formatDate(year, month, day));

        JSONObject params = new JSONObject();
        params.put("detail", originalParams);

        String event = type.equals("change") ? "changeInside" : "cancelInside";
        listener.onEvent(event, params, tag);
    }

    private void createListeners() {
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Storing the pick through setSelectedDate makes the next finish() open on it, and
                // the unpadded string still parses with DATE_FORMAT.
                setSelectedDate(year + "-" + (month + 1) + "-" + dayOfMonth);
                sendDateEvent(year, month, dayOfMonth, "change");
            }
        };


        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports the snapshot taken in finish(), not anything scrolled to before
                // cancelling.
                sendDateEvent(selectedYear, selectedMonth, selectedDay, "cancel");
            }
        };
    }

    private void setMode(String filed) {
        mode = filed;
    }

    @SuppressLint ("SimpleDateFormat")
    private void setMaxDate(String end) {
        // An empty or unparsable end leaves any earlier maxDate in place. A parsed day becomes its
        // midnight in the default time zone.
        if (!TextUtils.isEmpty(end)) {
            SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date maxDateD = sd.parse(end);
                maxDate = maxDateD.getTime();
            } catch (ParseException e) {
                FastLogUtils.w(TAG, "parse end date failed:" + end);
            }
        }
    }

    @SuppressLint ("SimpleDateFormat")
    private void setSelectedDate(String value) {
        // An empty value clears the selection, so finish() falls back to today. A value that fails
        // to parse keeps the previous selection.
        if (TextUtils.isEmpty(value)) {
            selectedDate = null;
            return;
        }
        SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT);

        try {
            selectedDate = sd.parse(value);
        } catch (ParseException e) {
            FastLogUtils.w("datePicker", "parse selected date failed:" + value);
        }
    }

    @SuppressLint ("SimpleDateFormat")
    private void setMinDate(String start) {
        // Mirrors setMaxDate for the lower bound, with the same empty and parse-failure handling.
        if (!TextUtils.isEmpty(start)) {
            SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date minDateD = sd.parse(start);
                minDate = minDateD.getTime();
            } catch (ParseException e) {
                FastLogUtils.w(TAG, "parse start date failed:" + start);
            }
        }
    }

    @Override
    protected boolean handleParam(String tag, Object paramObj) {
        // Always reports the parameter as handled, including an empty tag and names it does not
        // know.
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        switch (tag) {
            case "start":
                // The second argument is the fallback passed to Attributes.getString. For value it
                // is null, which setSelectedDate treats as empty and so clears the selection.
                setMinDate(Attributes.getString(paramObj, "1970-01-01"));
                break;
            case "end":
                setMaxDate(Attributes.getString(paramObj, "2100-12-31"));
                break;
            case "value":
                setSelectedDate(Attributes.getString(paramObj, null));
                break;
            case "fields":
                setMode(Attributes.getString(paramObj, "day"));
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void finish() {
        // Starts from the current time and moves to selectedDate when one is set, so an unset
        // value opens on today.
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePickerDialog = new DatePickerDialog(context, dateSetListener,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.setOnCancelListener(cancelListener);

        DatePicker mDatePicker = mDatePickerDialog.getDatePicker();
        // Bounds at 0 or below are not applied, which leaves the picker's own limit.
        if (minDate > 0) {
            mDatePicker.setMinDate(minDate);
        }
        if (maxDate > 0) {
            mDatePicker.setMaxDate(maxDate);
        }

        // hide the spinners that the selected field does not need
        switch (mode) {
            // Relies on the picker's internal layout, where the first child holds a group whose
            // children are the spinners. Year mode hides the second and third of them; month mode
            // hides only the third.
            case "year":
                ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1)
                    .setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
                break;
            case "month":
                ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
                break;
            default:
                FastLogUtils.d(TAG, "Filed is day.");
                break;
        }

        // Tinting comes after show() because an AlertDialog creates its buttons when it is shown,
        // and DatePickerDialog is an AlertDialog.
        mDatePickerDialog.show();

        ColorUtils.tintDialogButtons(mDatePickerDialog);
    }
}
