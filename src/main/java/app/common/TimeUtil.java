/*
 * Formats and parses times with a new SimpleDateFormat on each call, in the default time zone, and
 * tests the current clock time against fixed points and daily windows. formatTimestamp chooses its
 * pattern from startOfDayMillis and the locale's language; parseTimeMillis relies on parseDate,
 * which logs failures and returns null.
 */
package app.common;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final String chineseLanguage = "zh";
    private static final String TAG = "TimeUtil";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final int HOUR_START_MINUTE = 0;
    private static final int HALF_HOUR_MINUTE = 30;
    private static final int SECOND_THRESHOLD = 15;

    public static String formatTimestamp(long l) {
        if (l < 0) {
            return "";
        }

        SimpleDateFormat format;
        // Anything before today's local midnight gets a full date, year-first for Chinese and
        // month-first otherwise, while a time from today or later shows only HH:mm:ss such as
        // 08:15:30.
        if (startOfDayMillis() - l > 0) {
            if (chineseLanguage.equals(Locale.getDefault().getLanguage())) {
                format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            } else {
                format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            }
        } else {
            format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }

        return format.format(l);
    }

    public static String formatDateTime(long timestamp) {
        if (timestamp < 0) {
            return "";
        }
        // Uses the default locale and time zone, so 0 prints 1970-01-01 00:00:00 only where the
        // zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(timestamp);
    }

    public static long parseTimeMillis(String time, String template) {
        Date date = parseDate(time, template);
        // A failed parse yields 0, the same value the epoch itself gives.
        if (date == null) {
            return 0L;
        }
        return date.getTime();
    }

    public static boolean isNearHalfHour() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // True for the first 16 seconds of each hour and half hour: 10:30:15 counts, while
        // 10:30:16 and 10:29:59 do not.
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // 整点或者半点附近15秒，视为卡点
        return (minute == HOUR_START_MINUTE || minute == HALF_HOUR_MINUTE) && (second <= SECOND_THRESHOLD);
    }

    private static long startOfDayMillis() {
        // Starts from the current instant and zeroes the time fields, giving today's midnight in
        // the default zone.
        Calendar daystart = Calendar.getInstance();
        daystart.set(Calendar.HOUR_OF_DAY, 0);
        daystart.set(Calendar.SECOND, 0);
        daystart.set(Calendar.MINUTE, 0);
        daystart.set(Calendar.MILLISECOND, 0);
        return daystart.getTimeInMillis();
    }

    public static String formatDate(String parseTemplate, Long time) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(parseTemplate);
        // time is unboxed here, so a null Long throws NullPointerException.
        return timeFormat.format(new Date(time));
    }

    public static Date parseDate(String timeString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(timeString);
        } catch (ParseException e) {
            // Only ParseException is caught; the caller then receives null.
            HiAppLogger.warn2(TAG, "Date Parse Error: " + timeString);
        }
        return date;
    }

    /**
     * 判断当前时间是否在某个时间段内
     */
    public static boolean isWithinTimeRange(int leftHour, int leftMin, int rightHour, int rightMin) {
        // leftHour, leftMin 在 rightHour，rightMin 之后
        if (leftHour > rightHour) {
            // Windows that cross midnight, such as 22:00 to 06:00, are rejected here and always
            // yield false.
            HiAppLogger.error(TAG, "down hour is bigger than up hour!!");
            return false;
        }

        if (leftHour == rightHour && leftMin > rightMin) {
            HiAppLogger.error(TAG, "down minute is bigger than up minute while down hour equals up hour !!");
            return false;
        }

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        Calendar leftTime = Calendar.getInstance();
        leftTime.set(Calendar.HOUR_OF_DAY, leftHour);
        leftTime.set(Calendar.MINUTE, leftMin);
        leftTime.set(Calendar.SECOND, 0);

        Calendar rightTime = Calendar.getInstance();
        rightTime.set(Calendar.HOUR_OF_DAY, rightHour);
        rightTime.set(Calendar.MINUTE, rightMin);
        rightTime.set(Calendar.SECOND, 0);

        // Both bounds are exclusive and fall on today's date: with 9, 0, 17, 30 the result is true
        // at 12:00 and false at 08:59 or 18:00.
        return currentTime.after(leftTime) && currentTime.before(rightTime);
    }
}
