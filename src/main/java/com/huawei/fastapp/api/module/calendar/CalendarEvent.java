/*
 * Holds one calendar event as parsed from the script's JSON parameter. Public key constants name
 * each JSON field, and each one has a matching private field with a getter and setter.
 * CalendarModule fills an instance in handleParam and reads it in addCalendar to build the event
 * row and its reminder rows.
 */
package com.huawei.fastapp.api.module.calendar;

import java.util.ArrayList;

/**
 * 保存日程的数据
 */
public class CalendarEvent {
    // 日程标题
    public static final String KEY_TITLE = "title";

    // 日程详情
    public static final String KEY_DESCRIPTION = "description";

    // 日程开始时间，解析后的时间戳
    public static final String KEY_START_DATE = "startDate";

    // 日程结束时间，解析后的时间戳
    public static final String KEY_END_DATE = "endDate";

    // 时区
    public static final String KEY_TIMEZONE = "timezone";

    // 是否是一整天的事件
    public static final String KEY_ALL_DAY = "allDay";

    // 重复规则
    public static final String KEY_RRULE = "rrule";

    // 提前提醒，单位分钟，允许提供多个
    public static final String KEY_REMIND_MINUTES = "remindMinutes";

    // 主持人
    public static final String KEY_ORGANIZER = "organizer";

    // 日程标题
    private String title;

    // 日程详情
    private String description;

    // 日程开始时间，解析后的时间戳
    private long startDate;

    // 日程结束时间，解析后的时间戳
    private long endDate;

    // 时区
    private String timezone;

    // 是否是一整天的事件
    private boolean allDay;

    // 重复规则
    private String rrule;

    // 提前提醒，单位分钟，允许提供多个
    private ArrayList reminders;

    // 主持人
    private String organizer;

    public String getDescription() {
        return description;
    }

    /**
     * The value is stored as given and written straight to the provider's DTEND column;
     * handleParam rejects 0.
     */
    public long getEndDate() {
        return endDate;
    }

    public String getOrganizer() {
        return organizer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen through this
     * event. A null list means no reminder rows are written.
     */
    public ArrayList getReminders() {
        return reminders;
    }

    public String getRrule() {
        return rrule;
    }

    /**
     * The value is stored as given and written straight to the provider's DTSTART column;
     * handleParam rejects 0.
     */
    public long getStartDate() {
        return startDate;
    }

    /**
     * Never empty after handleParam, which falls back to the device's default zone ID.
     */
    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    /**
     * Entries arrive as strings from getList. addCalendar parses each one as an integer count of
     * minutes.
     */
    public void setReminders(ArrayList reminders) {
        this.reminders = reminders;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
