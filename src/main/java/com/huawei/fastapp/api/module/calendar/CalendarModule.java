/*
 * Inserts an event, with optional reminder rows, into the device calendar through the
 * CalendarContract content provider for a script call. A request passes two permission gates in
 * turn: an app-level check through DynamicPermissionManager in insert, then the system
 * WRITE_CALENDAR permission in insertCalendar. When either gate is closed, the parameter is parked
 * in mParam and the flow resumes from the matching result callback. Callbacks build up in a shared
 * list and are all answered together, with the new event id on success or a 202/201 failure, after
 * which the list is emptied.
 */
package com.huawei.fastapp.api.module.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Calendar Module
 */
public class CalendarModule extends WXModule implements CalendarInsertable,
        DynamicPermissionResultListener {
    private static final String TAG = "CalendarModule";

    // 日历表ID
    private static final int CALENDAR_ID = 1;

    /**
     * Every callback waiting for an insert outcome. Each insert call adds one, and both
     * addCalendar and callbackackError answer all of them with one result and then clear the list.
     */
    private List<JSCallback> callbacks = new ArrayList<>();

    // 动态权限管理
    private DynamicPermissionManager mDynamicPermission;

    // 传递参数
    private Object mParam;

    /**
     * Writes the event row, then one reminder row per entry, and reports the new event's id parsed
     * from the returned URI. HAS_ALARM is set to 1 and the row is filed under calendar id 1 for
     * every event.
     */
    private void addCalendar(CalendarEvent event) {
        // 创建ContentValues对象
        ContentValues values = new ContentValues();

        // 设置参数
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.DTSTART, event.getStartDate());
        values.put(CalendarContract.Events.DTEND, event.getEndDate());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, event.getTimezone());
        values.put(CalendarContract.Events.ALL_DAY, event.isAllDay());
        values.put(CalendarContract.Events.RRULE, event.getRrule());
        values.put(CalendarContract.Events.ORGANIZER, event.getOrganizer());

        // 日历表id
        values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);

        // 插入日程事件表
        Context context = mWXSDKInstance.getContext();
        Uri eventUri = null;
        try {
            // The provider may throw for bad column values or a missing permission. Either
            // outcome, like a null URI, fails all pending callbacks with 202.
            eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (IllegalArgumentException | SecurityException exception) {
            callbackackError("", 202);
            return;
        }

        if (null == eventUri) {
            callbackackError("", 202);
            return;
        }

        // 设置日程提醒
        Uri reminderUri = null;
        // One ContentValues object is reused for every reminder, and each pass overwrites the same
        // three keys before inserting.
        ContentValues reminderValues = new ContentValues();
        ArrayList reminders = event.getReminders();
        if (null != reminders) {
            for (Iterator it = reminders.iterator(); it.hasNext();) {
                int num = 0;
                try {
                    // Entries are strings from getList. For example, "15" becomes a 15-minute
                    // alert, while "abc" ends the whole call with a 202 failure.
                    num = Integer.parseInt(it.next().toString());
                } catch (NumberFormatException exception) {
                    FastLogUtils.d(TAG, "NumberFormatException");
                    callbackackError("", 202);
                    return;
                }
                // 事件id
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));

                // 分钟值
                reminderValues.put(CalendarContract.Reminders.MINUTES, num);

                // 方法
                reminderValues.put(CalendarContract.Reminders.METHOD,
                        CalendarContract.Reminders.METHOD_ALERT);

                try {
                    reminderUri = context.getContentResolver()
                            .insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                } catch (IllegalArgumentException | SecurityException exception) {
                    callbackackError("", 202);
                }
            }

            // reminderUri holds the result of the most recent reminder insert, so this check looks
            // at the final pass.
            if (null == reminderUri) {
                callbackackError("", 202);
                return;
            }
        }

        JSONObject data = new JSONObject();
        // The id is the last path segment of the inserted event URI.
        data.put("id", ContentUris.parseId(eventUri));
        Result.Payload result = Result.builder().success(data);
        for (JSCallback callback : callbacks) {
            callback.invoke(result);
        }
        callbacks.clear();
    }

    /**
     * Answers every pending callback with the same failure and empties the list, so a later insert
     * starts from an empty list.
     */
    private void callbackackError(String msg, int errorCode) {
        Result.Payload result = Result.builder().fail(msg, errorCode);
        for (JSCallback callback : callbacks) {
            callback.invoke(result);
        }
        callbacks.clear();
    }

    /**
     * App-level permission check keyed by the app's package name, which stays null when the
     * instance is not a FastSdkInstance. The manager is created on first use and then reused.
     */
    private boolean checkDynamicPermission() {
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "WRITE_CALENDAR");
    }

    /**
     * System-level check of the Android WRITE_CALENDAR runtime permission, separate from the
     * app-level check above.
     */
    private boolean checkPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(
                mWXSDKInstance.getContext(), Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Turns the reminder array into strings. A null array gives null, so no reminders are written.
     * A read error is logged, and the entries collected so far are returned.
     */
    private ArrayList getList(JSONArray array) {
        if (array == null) {
            return null;
        }

        ArrayList remindMinutes = new ArrayList();
        String exception = "getList Exception.";
        try {
            for (int i = 0; i < array.size(); i++) {
                remindMinutes.add(array.getString(i));
            }
            return remindMinutes;
        } catch (RuntimeException e) {
            exception = "getList RuntimeException.";
        } catch (Exception e) {
        }

        FastLogUtils.e(TAG, exception);
        return remindMinutes;
    }

    // 解析参数
    private CalendarEvent handleParam(Object param) {
        CalendarEvent event = new CalendarEvent();
        try {
            // The cast sits inside the try, so a parameter that is not an object ends as null like
            // any other parse failure.
            JSONObject obj = (JSONObject) param;

            String title = obj.getString(CalendarEvent.KEY_TITLE);
            // A missing or empty title rejects the event outright.
            if (!TextUtils.isEmpty(title)) {
                event.setTitle(title);
                event.setDescription(obj.getString(CalendarEvent.KEY_DESCRIPTION));
                // getLongValue gives 0 for a missing key, so a start or end of 0 counts as absent
                // and rejects the event.
                long startDate = obj.getLongValue(CalendarEvent.KEY_START_DATE);
                if (0 != startDate) {
                    event.setStartDate(startDate);
                } else {
                    return null;
                }

                long endDate = obj.getLongValue(CalendarEvent.KEY_END_DATE);
                if (0 != endDate) {
                    event.setEndDate(endDate);
                } else {
                    return null;
                }

                String timezone = obj.getString(CalendarEvent.KEY_TIMEZONE);
                if (TextUtils.isEmpty(timezone)) {
                    timezone = TimeZone.getDefault().getID();
                }
                event.setTimezone(timezone);
                event.setAllDay(obj.getBooleanValue(CalendarEvent.KEY_ALL_DAY));
                event.setRrule(obj.getString(CalendarEvent.KEY_RRULE));
                event.setReminders(getList(obj.getJSONArray(CalendarEvent.KEY_REMIND_MINUTES)));
                event.setOrganizer(obj.getString(CalendarEvent.KEY_ORGANIZER));
            } else {
                return null;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "handle calendar param failed.", e);
            return null;
        }
        return event;
    }

    private void insertCalendar(Object param) {
        // Runs both for a fresh call and when resuming after a permission grant, so the parked
        // mParam is parsed again each time.
        CalendarEvent event = handleParam(param);
        if (event == null) {
            callbackackError("", 202);
            return;
        }

        if (checkPermission()) {
            addCalendar(event);
        } else {
            // Parked for onRequestPermissionsResult, which parses it again once the user answers.
            mParam = param;
            requestPermission();
        }
    }

    /**
     * Acts only once checkDynamicPermission has created the manager, which insert does before
     * calling this. The answer arrives in onRequestDynamicPermissionResult.
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "WRITE_CALENDAR");
        }
    }

    private void requestPermission() {
        // Request code 19 ties the answer to onRequestPermissionsResult, which ignores every other
        // code.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {Manifest.permission.WRITE_CALENDAR},
                19,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(
                            int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    // 对日历中插入日程行为的接口定义
    @Override
    @JSMethod(uiThread = false)
    public void insert(final Object param, final JSCallback callback) {
        // The callback is queued before validation, so even a rejected parameter is answered
        // through callbackackError.
        callbacks.add(callback);
        if (param == null || !(param instanceof JSONObject)) {
            callbackackError("", 202);
            return;
        }
        // When the app-level check fails, the parameter is parked and the rest of the flow waits
        // for onRequestDynamicPermissionResult.
        if (!checkDynamicPermission()) {
            mParam = param;
            requestDynamicPermission();
            return;
        }
        insertCalendar(param);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Passes the destroy event on to the permission manager, if one was created.
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
    }

    // 动态权限申请回调
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        if (isAgree) {
            // Resumes with the parked parameter, which must still pass the system permission check
            // in insertCalendar.
            insertCalendar(mParam);
        } else {
            callbackackError("user denied and no permission!", 201);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        if (19 == requestCode) {
            // An empty result array counts as a denial, the same as a refused grant, and gives
            // code 201.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertCalendar(mParam);
            } else {
                callbackackError("user denied and no permission!", 201);
            }
            // Forwards the raw result to the SDK after this module's own handling, for every
            // result with code 19.
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }
}
