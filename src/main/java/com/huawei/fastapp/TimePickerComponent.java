/*
 * Turns start, end and value attributes into a 24-hour time-picker dialog that limits hours and
 * minutes to the range. It reports the user's choice or cancellation as an event with an "HH:mm"
 * value. handleParam stores the parsed range and selection in fields. finish() checks the range,
 * picks the initial time and shows a RangeTimePickerDialog. That dialog reaches its inner
 * TimePicker through reflection and limits the hour and minute NumberPickers to the stored range.
 * The listeners from initListeners call back into the same fields to store the new selection and
 * send events.
 */
package com.huawei.fastapp;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.Attributes;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * TimePickerComponent
 *
 */
public class TimePickerComponent extends ValueEventHandler {

    private static final String TAG = "TimePicker";

    private static final String TIME_FORMAT = "HH:mm";

    /**
     * The range is inclusive and defaults to the whole day, 00:00 to 23:59.
     */
    private int startHour = 0;

    private int startMinute = 0;

    private int endHour = 23;

    private int endMinute = 59;

    /**
     * The selection shown in the dialog. finish() sets it, and the cancel event reports it.
     */
    private int selectedHour = 0;

    private int selectedMinute = 0;

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * When null, finish() starts the dialog at the current time of day.
     */
    private Date selectedTime;

    /**
     * Constructor
     *
     * @param context Context
     * @param tag String
     * @param listener ActionListener
     */
    public TimePickerComponent(Context context, String tag, ActionListener listener) {
        super(context, tag, listener);
        initListeners();
    }

    /**
     * Returns true for every name, including names it does not recognise.
     */
    @Override
    protected boolean handleParam(String name, Object value) {
        switch (name) {
            case "end":
                // Passes "23:59" as the fallback text, and "00:00" for start, so a missing value
                // gives the full-day bound.
                setEndTime(Attributes.getString(value, "23:59"));
                return true;
            case "start":
                setStartTime(Attributes.getString(value, "00:00"));
                return true;
            case "value":
                setSelectedTime(Attributes.getString(value));
                return true;
            default:
                return true;
        }
    }

    /**
     * finish
     *
     */
    @Override
    public void finish() {
        // Runs first, so an inverted range is reset before the selection is checked against it.
        validateRange();

        // Only the hour and minute are used. For example, a parsed "14:05" gives hour 14 and
        // minute 5.
        Calendar cal = Calendar.getInstance();
        if (selectedTime != null) {
            cal.setTime(selectedTime);
        }
        selectedHour = cal.get(Calendar.HOUR_OF_DAY);
        selectedMinute = cal.get(Calendar.MINUTE);

        // For example, with a range of 08:30 to 17:15, a selection of 07:00 is replaced by 08:30.
        if (!isTimeInRange(selectedHour, selectedMinute)) {
            selectedHour = startHour;
            selectedMinute = startMinute;
        }

        RangeTimePickerDialog dlg = new RangeTimePickerDialog(context, timeSetListener, selectedHour, selectedMinute, true);
        dlg.setOnCancelListener(cancelListener);
        // Depends on the timePicker field that the constructor filled through reflection.
        dlg.applyHourMinuteRange();
        dlg.show();

        ColorUtils.tintDialogButtons(dlg);
    }

    private void initListeners() {
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Builds an unpadded string such as "9:5". The HH:mm parse accepts it, so the next
                // finish() opens at this time.
                setSelectedTime(hourOfDay + ":" + minute);
                dispatchTimeEvent(hourOfDay, minute, "change");
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports the time the dialog opened with, because the selected fields change only
                // in finish().
                dispatchTimeEvent(selectedHour, selectedMinute, "cancel");
            }
        };
    }

    private boolean isTimeInRange(int hour, int minute) {
        // With a range of 08:30 to 17:15: 08:20 fails the start-minute test, 17:16 fails the
        // end-minute test, and 12:00 passes.
        if (!isValidHour(hour) || !isValidMinute(minute) || hour < startHour || hour > endHour) {
            return false;
        } else if (hour == startHour && minute < startMinute) {
            return false;
        } else if (hour == endHour && minute > endMinute) {
            return false;
        }
        return true;
    }

    private boolean isValidTime(String timeStr) {
        // Needs exactly one colon. "7:5" passes, while "24:00", "12" and "1:2:3" fail.
        String[] times = timeStr.split(":");
        if (times.length != 2) {
            return false;
        }
        try {
            return isValidHour(Integer.parseInt(times[0])) && isValidMinute(Integer.parseInt(times[1]));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isValidHour(int hour) {
        return hour >= 0 && hour <= 23;
    }

    private boolean isValidMinute(int minute) {
        return minute >= 0 && minute <= 59;
    }

    /**
     * For example, start 18:00 and end 09:00 are reset to 00:00 to 23:59 and not swapped.
     */
    private void validateRange() { // The range is reset when "start" is after "end".
        if (endHour < startHour) {
            resetRange();
        } else if (endHour == startHour && endMinute < startMinute) {
            resetRange();
        }
    }

    private void resetRange() {
        startHour = 0;
        startMinute = 0;
        endHour = 23;
        endMinute = 59;
    }

    private void setEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return;
        }

        if (!isValidTime(endTime)) {
            FastLogUtils.e(TAG, "end time is not correct");
            return;
        }

        // isValidTime has already checked the numbers. The parse turns the text into the hour and
        // minute fields of a Date.
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        try {
            final Date endDate = df.parse(endTime);
            if (endDate == null) {
                return;
            }
            endHour = endDate.getHours();
            endMinute = endDate.getMinutes();
        } catch (ParseException e) {
            FastLogUtils.w(TAG, "parse end date failed:" + endTime);
        }
    }

    private void setSelectedTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            try {
                // If parsing fails, the earlier selection is kept.
                selectedTime = df.parse(time);
            } catch (ParseException e) {
                Log.w(TAG, "parse selected time failed:" + time);
                return;
            }
        } else {
            // An empty value clears the selection, so finish() falls back to the current time.
            selectedTime = null;
        }
    }

    private void setStartTime(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }

        if (!isValidTime(startTime)) {
            FastLogUtils.e(TAG, "start time is not correct");
            return;
        }

        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        try {
            Date startDate = df.parse(startTime);
            if (startDate != null) {
                startHour = startDate.getHours();
                startMinute = startDate.getMinutes();
            }
        } catch (ParseException e) {
            FastLogUtils.w(TAG, "parse start date failed:" + startTime);
        }
    }

    private void dispatchTimeEvent(int hour, int minute, String type) {
        JSONObject timeTime = new JSONObject();
        // Pads both numbers to two digits. For example, hour 9 and minute 5 give "09:05".
        timeTime.put("value", String.format(Locale.ROOT, "%02d:%02d", hour, minute));

        JSONObject detail = new JSONObject();
        detail.put("detail", timeTime);

        // Any type other than "change" is sent as "cancelInside".
        String event = type.equals("change") ? "changeInside" : "cancelInside";
        listener.onEvent(event, detail, tag);
    }

    /**
     * An inner class, so it reads the outer startHour, startMinute, endHour and endMinute when
     * applyHourMinuteRange runs.
     */
    class RangeTimePickerDialog extends  TimePickerDialog {

        private static final String TAG = "TimePickerDiaLogRange";

        private TimePicker timePicker = null;

        /**
         * The hour the dialog opens with. It decides the first minute bounds before any hour
         * change fires the listener.
         */
        private int initialHour = 0;

        RangeTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener,
                int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);

            // This mTimePicker is declared in TimePickerDialog, but not public. Use reflect to access it.
            initialHour = hourOfDay;
            try {
                Class superclass = getClass().getSuperclass();
                if (superclass != null) {
                    // Looks the field up on the direct superclass, TimePickerDialog. If the field
                    // is missing, the error is logged and timePicker stays null.
                    final Field field = superclass.getDeclaredField("mTimePicker");
                    AccessController.doPrivileged(new PrivilegedAction<Void>() {
                        @Override
                        public Void run() {
                            field.setAccessible(true);
                            try {
                                timePicker = CommonUtils.castTo(field.get(RangeTimePickerDialog.this),
                                        TimePicker.class, false);
                            } catch (IllegalAccessException ex) {
                                FastLogUtils.e(TAG, "Init TimePickerDialog failed: " + ex.toString());
                            }
                            return null;
                        }
                    });
                }
            } catch (NoSuchFieldException ex) {
                FastLogUtils.e(TAG, "Init TimePickerDialog failed: " + ex.toString());
            }
        }

        void applyHourMinuteRange() {
            Resources systemResources = Resources.getSystem();
            // Finds the framework ids of the spinner-style pickers. The null check below handles
            // layouts where these views are not found.
            int hourResourceId = systemResources.getIdentifier("hour", "id", "android");
            int minuteResourceId = systemResources.getIdentifier("minute", "id", "android");
            final NumberPicker hourPicker = (NumberPicker)timePicker.findViewById(hourResourceId);
            final NumberPicker minutePicker = (NumberPicker)timePicker.findViewById(minuteResourceId);

            if (hourPicker == null || minutePicker == null) {
                FastLogUtils.e(TAG, "get num picker failed.");
                return;
            }

            hourPicker.setMinValue(startHour);
            hourPicker.setMaxValue(endHour);

            // For example, with a range of 08:30 to 17:15, an initial hour of 8 allows minutes 30
            // to 59. An initial hour of 12 allows 0 to 59.
            minutePicker.setMinValue(initialHour == startHour ? startMinute : 0);
            minutePicker.setMaxValue(initialHour == endHour ? endMinute : 59);

            // Minute bounds depend on the hour, so they are worked out again on every hour change.
            // When the start and end share one hour, both limits apply.
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    // For example, moving the hour to 17 with an end of 17:15 narrows minutes to 0
                    // to 15. Moving it back to 12 restores 0 to 59.
                    minutePicker.setMinValue(hourPicker.getValue() == startHour ? startMinute : 0);
                    minutePicker.setMaxValue(hourPicker.getValue() == endHour ? endMinute : 59);
                }
            });
        }
    }
}
