/*
 * Shows a 24-hour time dialog whose hour and minute wheels are held inside a start–end window, and
 * reports the outcome as "HH:mm" events. setAttribute parses the "start", "end" and "value"
 * attributes into the range fields and selectedTime. show() then checks the range, chooses the
 * opening time, builds a RangeTimePickerDialog and narrows its wheels. Confirming fires
 * changeInside and keeps the pick as the next opening value; cancelling fires cancelInside with
 * the time the dialog opened on.
 */
package com.huawei.fastapp.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.component.view.ComponentEventListener;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.dom.flex.Attributes;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * TimePicker组件.
 */
public class TimePickerComponent extends PickerComponent {

    private static final String TAG = "TimePicker";

    private static final String TIME_FORMAT = "HH:mm";

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Null means show() opens on the current clock time; only the hour and minute of this Date are
     * used.
     */
    private Date selectedTime;

    /**
     * Window bounds are inclusive at both ends; the defaults cover the whole day, 00:00 to 23:59,
     * and resetRange restores them.
     */
    private int startHour = 0;

    private int startMinute = 0;

    private int endHour = 23;

    private int endMinute = 59;

    /**
     * The opening position chosen by show(), which the cancel listener also reports.
     */
    private int selectedHour = 0;

    private int selectedMinute = 0;

    /**
     * 构造方法.
     *
     * @param context     上下文
     * @param componentId ComponentId
     * @param eventListener 事件监听器
     */
    public TimePickerComponent(Context context, String componentId, ComponentEventListener eventListener) {
        super(context, componentId, eventListener);
        initListeners();
    }

    /**
     * Leaves the current end bound unchanged when the text is empty, fails validation or fails to
     * parse; text like "18:30" sets endHour 18 and endMinute 30.
     */
    private void setEndTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (!isValidTimeString(time)) {
                FastAppLog.error(TAG, "end time is not correct");
                return;
            }
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
                Date endDate = timeFormat.parse(time);
                if (endDate != null) {
                    endHour = endDate.getHours();
                    endMinute = endDate.getMinutes();
                }
            } catch (ParseException ex) {
                FastAppLog.warn(TAG, "parse end date failed:" + time);
            }
        }
    }

    private void initListeners() {
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Records the pick as the value so the next show() opens on it, then reports it.
                setSelectedTime(hourOfDay + ":" + minute);
                fireTimeEvent(hourOfDay, minute, "change");
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Reports the position the dialog opened on, set in show(), not any wheel position
                // the user scrolled to before cancelling.
                TimePickerComponent.this.fireTimeEvent(TimePickerComponent.this.selectedHour,
                    TimePickerComponent.this.selectedMinute, "cancel");
            }
        };
    }

    private void setStartTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (!isValidTimeString(time)) {
                FastAppLog.error(TAG, "start time is not correct");
                return;
            }
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
                Date startDate = timeFormat.parse(time);
                if (startDate != null) {
                    startHour = startDate.getHours();
                    startMinute = startDate.getMinutes();
                }
            } catch (ParseException ex) {
                FastAppLog.warn(TAG, "parse start date failed:" + time);
            }
        }
    }

    /**
     * Empty text clears the value so show() falls back to the current time; on a parse failure the
     * previous value is kept.
     */
    private void setSelectedTime(String time) {
        if (TextUtils.isEmpty(time)) {
            selectedTime = null;
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            try {
                selectedTime = timeFormat.parse(time);
            } catch (ParseException ex) {
                Log.w(TAG, "parse selected time failed:" + time);
            }
        }
    }

    @Override
    protected boolean setAttribute(String key, Object val) {
        switch (key) {
            case "end":
                setEndTime(Attributes.getString(val, "23:59"));
                break;
            case "start":
                setStartTime(Attributes.getString(val, "00:00"));
                break;
            case "value":
                setSelectedTime(Attributes.getString(val));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Needs exactly one colon with an in-range integer on each side: "9:05" passes, while "24:00",
     * "12:30:00", "12:" and "ab:10" fail, a NumberFormatException counting as invalid.
     */
    private boolean isValidTimeString(String time) {
        String[] hourAndMinutes = time.split(":");
        if (hourAndMinutes.length != 2) {
            return false;
        }
        try {
            return isValidHour(Integer.valueOf(hourAndMinutes[0])) && isValidMinute(Integer.valueOf(hourAndMinutes[1]));
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * A window whose end comes before its start, such as 18:00 to 09:00 or 10:30 to 10:15, falls
     * back to the full day rather than wrapping past midnight.
     */
    private void resetIfInvalid() {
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

    /**
     * With a 09:30 to 17:15 window, 09:30 and 17:15 pass while 09:29 and 17:16 fail; out-of-range
     * hours or minutes fail first.
     */
    private boolean isTimeInRange(int hour, int minute) {
        if (!isValidHour(hour) || !isValidMinute(minute)) {
            return false;
        }
        if (hour < startHour || hour > endHour) {
            return false;
        }
        if (hour == startHour && minute < startMinute) {
            return false;
        }
        if (hour == endHour && minute > endMinute) {
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        resetIfInvalid();
        // 使用当前时间作为selected
        Calendar calendar = Calendar.getInstance();
        if (null != selectedTime) {
            calendar.setTime(selectedTime);
        }
        this.selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.selectedMinute = calendar.get(Calendar.MINUTE);

        // An opening time outside the window snaps to its start: with 09:00 to 17:00 and a current
        // time of 20:15, the dialog opens on 09:00.
        if (!isTimeInRange(selectedHour, selectedMinute)) {
            selectedHour = startHour;
            selectedMinute = startMinute;
        }
        RangeTimePickerDialog timePickerDialog = new RangeTimePickerDialog(context, timeSetListener,
                selectedHour, selectedMinute, true);
        timePickerDialog.setOnCancelListener(cancelListener);
        // Runs after construction, which captured the inner picker, and before show, so the wheels
        // are already limited when the dialog appears.
        timePickerDialog.limitPickers();
        timePickerDialog.show();
        DialogUtils.adjustDialog(timePickerDialog);
    }

    private void fireTimeEvent(int hour, int minute, String event) {
        JSONObject param = new JSONObject();
        // Zero-pads both parts, so hour 9 and minute 5 become "09:05".
        String value = String.format(Locale.ROOT,"%02d:%02d", hour, minute);
        param.put("value", value);
        JSONObject detail = new JSONObject();
        detail.put("detail", param);
        // Only "change" maps to changeInside; any other event name is sent as cancelInside.
        String eventName = event.equals("change") ? "changeInside" : "cancelInside";
        host.dispatchEvent(eventName, detail, componentId);
    }

    private boolean isValidHour(int hour) {
        return hour >= 0 && hour <= 23;
    }

    private boolean isValidMinute(int minute) {
        return minute >= 0 && minute <= 59;
    }

    /**
     * RangeTimePickerDialog内部类.
     */
    class RangeTimePickerDialog extends TimePickerDialog {
        private static final String TAG = "TimePickerDiaLogRange";
        private TimePicker timePicker = null;
        private int initialHour;

        RangeTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute,
            boolean is24Hour) {
            super(context, listener, hour, minute, is24Hour);
            initialHour = hour;
            // Reads the parent class's private mTimePicker field; if it is missing or unreadable,
            // timePicker stays null and limitPickers returns early without limiting anything.
            try {
                Class<?> superClass = getClass().getSuperclass();
                if (superClass != null) {
                    Field field = superClass.getDeclaredField("mTimePicker");
                    field.setAccessible(true);
                    timePicker = IntentUtils.cast(field.get(this), TimePicker.class,
                        false);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                FastAppLog.error(TAG, "Init TimePickerDialog failed: " + e.toString());
            }
        }

        /**
         * Finds the hour and minute NumberPicker views by their platform ids and bounds them.
         * Minutes are limited only on boundary hours: with 09:30 to 17:15, hour 9 allows 30..59,
         * hour 17 allows 0..15 and hours between allow 0..59; for 10:15 to 10:45 both limits apply
         * to hour 10.
         */
        void limitPickers() {
            String resHour = "hour";
            String resMinute = "minute";
            String resId = "id";
            String android = "android";
            Resources system = Resources.getSystem();
            int hourId = system.getIdentifier(resHour, resId, android);
            int minuteId = system.getIdentifier(resMinute, resId, android);

            if (timePicker == null) {
                FastAppLog.error(TAG, "get time picker failed.");
                return;
            }
            final NumberPicker hourPicker = timePicker.findViewById(hourId);
            final NumberPicker minutePicker = timePicker.findViewById(minuteId);

            if (hourPicker == null || minutePicker == null) {
                FastAppLog.error(TAG, "get num picker failed.");
                return;
            }

            // First-display minute bounds follow the opening hour, because the listener below only
            // fires once the hour wheel moves.
            hourPicker.setMinValue(startHour);
            hourPicker.setMaxValue(endHour);
            if (initialHour == startHour) {
                minutePicker.setMinValue(startMinute);
            } else {
                minutePicker.setMinValue(0);
            }

            if (initialHour == endHour) {
                minutePicker.setMaxValue(endMinute);
            } else {
                minutePicker.setMaxValue(59);
            }

            // Re-applies the minute bounds on each hour change, reading the outer range fields as
            // they stand.
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (hourPicker.getValue() == startHour) {
                        minutePicker.setMinValue(startMinute);
                    } else {
                        minutePicker.setMinValue(0);
                    }

                    if (hourPicker.getValue() == endHour) {
                        minutePicker.setMaxValue(endMinute);
                    } else {
                        minutePicker.setMaxValue(59);
                    }
                }
            });
        }
    }
}
