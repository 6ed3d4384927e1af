/*
 * Static helpers for time: they format timestamps and dates as text, parse date strings, count the
 * days left until an end time, and test the current clock against a daily range or the top and
 * half of the hour. Wherever a formatter or Calendar is needed, a new one is made on each call, so
 * no state is shared between calls. Calendars and default formatters use the device's default time
 * zone.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 *
 */
public class TimeUtils {

    public static final String LANGUAGE_ZH = "zh";

    private static final String TAG = "TimeUtil";

    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    private static final int START_HOUR = 0;

    private static final int HALF_HOUR_MINUTE = 30;

    private static final int MAX_SECOND_OFFSET = 15;

    /**
     * 传入时间戳，返回格式化的时间
     *
     * @param timestamp 时间戳
     * @return 今天的时间格式为时：分：秒，更早的时间包含日期，其中小时为24小时制
     */
    public static String formatTimestamp(long timestamp) {
        // Negative timestamps give an empty string; 0 and positive values are formatted.
        if (timestamp < 0) {
            return "";
        }
        SimpleDateFormat sdf;
        // A timestamp before local midnight today includes the date. One from midnight onward,
        // including any future time, shows only hours, minutes and seconds.
        if (getTodayStartMillis() - timestamp > 0) {
            // Chinese-language locales get a year-first pattern; all others get month, day, then
            // year.
            if (LANGUAGE_ZH.equals(Locale.getDefault().getLanguage())) {
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            }
        } else {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        return sdf.format(timestamp);
    }

    /**
     * 传入活动结束，返回距离结束的天数。
     *
     * @param endTime 活动结束时间
     * @return 距离结束的天数
     */
    public static int getRemainingDays(Long endTime) {
        int remainingDay = 0;
        long currentTime = System.currentTimeMillis();
        // When endTime is not later than now, the result stays 0 and a warning is logged.
        if (endTime > currentTime) {
            long remain = endTime - currentTime;
            long remainder = remain % MILLIS_PER_DAY;
            long quotient = remain / MILLIS_PER_DAY;
            // Rounds up to whole days. With 1.5 days left, the quotient is 1 with a remainder, so
            // the result is 2; with exactly 2 days left, the result is 2.
            remainingDay = (int) (remainder == 0 ? quotient : quotient + 1);
        } else {
            AppLogger.warnLog(TAG, "endTime <= currentTime");
        }

        return remainingDay;
    }

    /**
     * format datetime as a numeric date including the year.
     *
     * @return return the descriptive string format.
     */
    public static String formatDateTime(Context context, long dateTime) {
        // -1 is treated as no value and yields an empty string; other negative values are still
        // formatted.
        if (dateTime == -1) {
            return "";
        }
        // 格式：数字日期（含年份）
        String dateTimeStr = DateUtils.formatDateTime(context, dateTime, DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        return dateTimeStr;
    }

    private static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        // Zeroes the hour, minute, second and millisecond of the current time, giving local
        // midnight at the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, START_HOUR);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据获取时间戳转换成指定格式.
     *
     * @param pattern 格式如“yyyy-MM-dd HH:mm”， “yyyy/MM/dd”等
     * @param time    时间戳
     * @return 指定格式时间字符串
     */
    public static String formatDate(String pattern, Long time) {
        // The pattern is used with the default locale; an invalid pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    /**
     * 比较当前时间属不属于下时间范围
     *
     * @param downHour   ： 时间范围起始小时值
     * @param downMinute ： 时间范围起始分钟值
     * @param upHour     ： 时间范围终止小时值
     * @param upMinute   ： 时间范围终止分钟值
     * @return 当前时间是否在指定范围内，匹配则返回true, 否则false
     */
    public static boolean isInTimeRange(int downHour, int downMinute, int upHour, int upMinute) {
        String loggerMsg = null;
        // Only same-day ranges are accepted; a start after the end, such as 22:00 to 06:00,
        // returns false without checking the clock.
        if (downHour > upHour) {
            // 时间不合法，直接返回不再判断
            loggerMsg = "down hour is bigger than up hour!!";
        } else if (downHour == upHour && downMinute > upMinute) {
            // 时间不合法，直接返回不再判断
            loggerMsg = "down minute is bigger than up minute while down hour equals up hour !!";
        }
        if (loggerMsg != null) {
            AppLogger.traceLog(TAG, loggerMsg);
            return false;
        }

        boolean isResult = false;
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(System.currentTimeMillis());
        Calendar downCal = Calendar.getInstance();
        // The bounds keep today's date and the current milliseconds from Calendar.getInstance;
        // only the hour, minute and second are replaced.
        downCal.set(Calendar.HOUR_OF_DAY, downHour);
        downCal.set(Calendar.MINUTE, downMinute);
        downCal.set(Calendar.SECOND, 0);
        Calendar upCal = Calendar.getInstance();
        upCal.set(Calendar.HOUR_OF_DAY, upHour);
        upCal.set(Calendar.MINUTE, upMinute);
        upCal.set(Calendar.SECOND, 0);
        // Both comparisons are strict, so a time exactly on either bound counts as outside the
        // range.
        if (currentCal.after(downCal) && currentCal.before(upCal)) {
            isResult = true;
        }
        return isResult;
    }

    /**
     * 判断当前的时间是不是接近半点或整点（在半点或整点后15秒以内）
     *
     * @return 返回是否接近半点或整点
     */
    public static boolean isNearHalfHour() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(System.currentTimeMillis());
        int currentMinute = currentCal.get(Calendar.MINUTE);
        int currentSecond = currentCal.get(Calendar.SECOND);
        // True only in the first 16 seconds of minute 0 or minute 30; for example, 10:30:15
        // counts, while 10:30:16 and 10:29:59 do not.
        return (currentMinute == 0 || currentMinute == HALF_HOUR_MINUTE) && currentSecond <= MAX_SECOND_OFFSET;
    }

    /**
     * 格式化时间，格式为 yyyy-MM-dd HH:mm:ss
     *
     * @param time 时间
     * @return 格式化的String
     */
    public static String formatDateTimeIso(long time) {
        if (time < 0) {
            return "";
        }
        // Uses a fixed pattern with the default locale and time zone; negative times have already
        // returned an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    /**
     * parse date format.
     *
     * @param date server date time
     * @param format date pattern
     * @return date object.
     */
    public static Date parseDate(String date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date translatedDate = null;
        try {
            // A parse failure is logged with the input and leaves the result null instead of
            // throwing.
            translatedDate = dateFormat.parse(date);
        } catch (ParseException e1) {
            AppLogger.warnLog(TAG, "Date Parse Error: " + date);
        }
        return translatedDate;
    }

    /**
     * parse date format.
     *
     * @param date server date time
     * @param format date pattern
     * @return date long value.
     */
    public static long parseTimeMillis(String date, String format) {
        Date translatedDate = parseDate(date, format);
        // An unparseable string yields 0, the same value as a date at the epoch, so callers cannot
        // tell the two apart.
        if (translatedDate == null) {
            return 0L;
        }
        return translatedDate.getTime();
    }
}
