/*
 * Static helpers used across the app: colour conversion, size and duration text, system-property
 * reads, a tablet check, package lookup and a foreground-app check. Size helpers divide bytes by
 * 1024×1024 to get megabytes and choose one or two decimals by magnitude. formatSize stores its
 * strings in a cache keyed by byte count, and formatSizeString and formatSizePair both go through
 * it. Size strings are built from the storage_utils resource using the context held by
 * AppContextHolder, so that holder must be set first. The ActivityManager is looked up once and
 * kept in a static field.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.appmarket.hiappbase.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public final class GeneralUtils {
	public static final int LEVEL_0 = 0;

	public static final int LEVEL_1 = 1;

	public static final int LEVEL_2 = 2;

	public static final int LEVEL_3 = 3;

	private static final String TAG = "Utils";

	/**
	 * 104857 bytes is about 0.1 MB (104857 / 1048576 ≈ 0.09999). Sizes above it get one decimal
	 * place.
	 */
	private static final int LOW_SIZE_THRESHOLD = 104857;

	/**
	 * 10485 bytes is about 0.01 MB. Sizes between this and LOW_SIZE_THRESHOLD get two decimal
	 * places.
	 */
	private static final int MIN_SIZE_THRESHOLD = 10485;

	/**
	 * Multipliers used by roundSizeMb: ×10 then ÷10 keeps one decimal, and ×100 then ÷100 keeps
	 * two.
	 */
	private static final int DECIMAL_SCALE_LARGE = 10;

	private static final int DECIMAL_SCALE_SMALL = 100;

	private static final double THRESHOLD_TENTH = 0.1;

	private static final double THRESHOLD_HUNDREDTH = 0.01;

	/**
	 * Tolerance for the double comparisons in formatSizeDouble.
	 */
	private static final double EPSILON = 1e-6;

	private static final double BYTES_PER_KB = 1024.0;

	/**
	 * millis in one second
	 */
	private static final long MILLIS_PER_SECOND = 1000;

	/**
	 * millis in one minute
	 */
	private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

	/**
	 * millis in one hour
	 */
	private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

	/**
	 * millis in one day
	 */
	private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

	/**
	 * millis in 30 days
	 */
	private static final long MILLIS_PER_30_DAYS = 30 * MILLIS_PER_DAY;

	/**
	 * pattern for date
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Filled lazily by getActivityManager from the first caller's context and reused for every
	 * later call.
	 */
	private static ActivityManager activityManager = null;

	/**
	 * Cache for formatSize. The collector may clear the entries and the strings, so a miss simply
	 * recomputes the string.
	 */
	private static WeakHashMap<Long, SoftReference<String>> sizeCache = new WeakHashMap<>();

	private GeneralUtils() {
	}

	/**
	 * Splits a packed 0xAARRGGBB value into its four channels and rebuilds the colour with
	 * Color.argb.
	 */
	public static int toColor(int inputColor) {
		int alpha = (inputColor & 0xFF000000) >> 24;
		int red = (inputColor & 0x00ff0000) >> 16;
		int green = (inputColor & 0x0000ff00) >> 8;
		int blue = (inputColor & 0x000000ff);
		return Color.argb(alpha, red, green, blue);
	}


	/**
	 * Starts the system manager's one-key clean screen, with the package name resolved through
	 * BrandPackageUtils. A missing activity or a permission denial is logged and ignored.
	 */
	public static void cleanMemory(Context context) {
		try {
			Intent clearIntent = new Intent("huawei.intent.action.HSM_WIDGET_ONKEY_CLEAN");
			clearIntent.setPackage(BrandPackageUtils.getBrandPackage("com.huawei.systemmanager"));
			context.startActivity(clearIntent);
		} catch (ActivityNotFoundException e) {
			AppLogger.warnLog(TAG, "cleanMemory ActivityNotFoundException " + e.toString());
		} catch (SecurityException e) {
			AppLogger.warnLog(TAG, "cleanMemory SecurityException " + e.toString());
		}
	}

	/**
	 * Format megabytes
	 *
	 * @param bytes size in bytes
	 * @return size in megabytes followed by "MB"
	 */
	public static String formatMegabytes(long bytes) {
		// Locale.US forces '.' as the decimal separator, and "#.##" drops trailing zeros. For
		// example, 1572864 bytes gives 1.5, shown as "1.5MB".
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		format.applyPattern("#.##");
		return format.format(bytes / BYTES_PER_KB / BYTES_PER_KB) + "MB";
	}


	/**
	 * Truncates toward zero at `level` decimal places instead of rounding. For example, 1.789 at
	 * level 2 gives 1.78.
	 */
	public static double roundTo(double size, int level) {
		BigDecimal temp = new BigDecimal(size);
		return temp.setScale(level, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
	 * Format duration time
	 *
	 * @param durationMillis duration
	 * @return String Duration time for format hours:minutes:seconds
	 */
	public static String formatDuration(long durationMillis) {
		// Worked example for 3725000 ms: hours 1; minutes (3725000 % 3600000) / 60000 = 2; seconds
		// (3725000 % 60000) / 1000 = 5. The result is "1:02:05".
		int hours = (int) (durationMillis / MILLIS_PER_HOUR);
		int minutes = (int) ((durationMillis % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE);
		int seconds = (int) ((durationMillis % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND);
		// The hours field is left out when zero, so 65000 ms gives "01:05". Minutes and seconds
		// are padded to two digits; hours are not.
		String durationHours = hours > 0 ? String.valueOf(hours) : "";
		String durationMinutes = String.valueOf(minutes);
		if (minutes < 10) {
			durationMinutes = "0".concat(durationMinutes);
		}
		String durationSeconds = String.valueOf(seconds);
		if (seconds < 10) {
			durationSeconds = "0".concat(durationSeconds);
		}

		StringBuilder duration = new StringBuilder();
		if (!TextUtils.isEmpty(durationHours)) {
			duration.append(durationHours).append(":");
		}
		duration.append(durationMinutes).append(":").append(durationSeconds);

		return duration.toString();
	}

	private static ActivityManager getActivityManager(Context context) {
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	/**
	 * get package info
	 * @param packageManager package manager
	 * @param packageName package name
	 * @return package info class
     */
	public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
		// A null manager or an empty name returns null without querying.
		if (packageManager == null || StringCheckUtils.isEmpty(packageName)) {
			return null;
		}
        PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			AppLogger.verboseLog(TAG, "Utils error is: " + localNameNotFoundException.toString());
		} catch (Exception localException) {
			AppLogger.verboseLog(TAG, "getPackageInfo exception: " + localException.toString());
			return null;
		}
		return packageInfo;
	}


	/**
	 * get store size with mega bytes unit
	 *
	 * @param size size in bytes
	 * @return String
	 */
	public static String formatSize(long size) {
		// Zero returns "0" before the cache is checked. Other sizes are looked up in sizeCache,
		// and on a miss the string is built and then stored.
		Context context = AppContextHolder.getInstance().getContext();
		if (size == 0) {
			return context.getString(R.string.storage_utils, "0");
		}

		DecimalFormat decimalFormat;
		SoftReference<String> softReference = sizeCache.get(size);
		// A hit needs both a cache entry and a soft referent that has not been cleared.
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}

		// Over about 0.1 MB the size gets one decimal. For example, 1572864 bytes gives 1.5 MB,
		// shown as "1.5".
		if (size > LOW_SIZE_THRESHOLD) {
			decimalFormat = new DecimalFormat("###.#");
		} else if (size > MIN_SIZE_THRESHOLD) {
			decimalFormat = new DecimalFormat("###.##");
		} else {
			decimalFormat = null;
		}

		String sizeString;
		if (decimalFormat != null) {
			sizeString = context.getString(R.string.storage_utils, decimalFormat.format(size / BYTES_PER_KB / BYTES_PER_KB));
		} else {
			// Sizes at or below MIN_SIZE_THRESHOLD, negatives included, are shown as the floor
			// value "0.01".
			sizeString = context.getString(R.string.storage_utils, "0.01");
		}
		sizeCache.put(size, new SoftReference<>(sizeString));

		return sizeString;
	}


	/**
	 * Unparsable text is logged and formatted as 0, which gives the "0" string. Long.parseLong
	 * also throws NumberFormatException for null.
	 */
	public static String formatSizeString(String size) {
		long sizeValue = 0;
		try {
			sizeValue = Long.parseLong(size);
		} catch (NumberFormatException e) {
			AppLogger.warnLog(TAG, "size is not long: " + e.toString());
		}

		return formatSize(sizeValue);
	}

	/**
	 * Returns megabytes rounded half-up. Sizes in (10485, 104857] keep two decimals, and all
	 * others keep one. For example, 1572864 gives 1.5. Unlike formatSize, tiny sizes are not
	 * floored at 0.01: 5000 bytes gives round(0.0477) / 10 = 0.0.
	 */
	public static double roundSizeMb(long size) {
		if (size == 0) {
			return 0;
		}
		int level;
		if (size <= LOW_SIZE_THRESHOLD && size > MIN_SIZE_THRESHOLD) {
			level = DECIMAL_SCALE_SMALL;
		} else {
			level = DECIMAL_SCALE_LARGE;
		}
		return Math.round(size / BYTES_PER_KB / BYTES_PER_KB * level) / (double) level;
	}


	/**
	 * The input is already in megabytes. A value within EPSILON of zero shows "0". Above 0.1 the
	 * value keeps one decimal, and above 0.01 it keeps two. For example, 2.345 gives round(23.45)
	 * / 10 = 2.3, shown as "2.3".
	 */
	public static String formatSizeDouble(double sizeMb) {
		Context context = AppContextHolder.getInstance().getContext();
		if (Math.abs(sizeMb - 0) < EPSILON) {
			return context.getString(R.string.storage_utils, "0");
		}

		DecimalFormat decimalFormat;
		int level;
		if (sizeMb - THRESHOLD_TENTH > EPSILON) {
			level = 10;
			decimalFormat = new DecimalFormat("###.#");
		} else if (sizeMb - THRESHOLD_HUNDREDTH > EPSILON) {
			level = 100;
			decimalFormat = new DecimalFormat("###.##");
		} else {
			// With level 0 the rounding below computes 0 / 0.0, which is NaN. The null-format
			// branch never reads it and returns "0.01" instead, and negative values also end up
			// there.
			level = 0;
			decimalFormat = null;
		}
		sizeMb = Math.round(sizeMb * level) / (double) level;

		String storageUtils;
		if (decimalFormat != null) {
			storageUtils = context.getString(R.string.storage_utils, decimalFormat.format(sizeMb));
		} else {
			storageUtils = context.getString(R.string.storage_utils, "0.01");
		}
		return storageUtils;
	}

	/**
	 * Calls the hidden static android.os.SystemProperties.get(key, default) by reflection, so the
	 * receiver is null. Any reflective failure is logged and defaultValue is returned.
	 */
	public static String getSystemProperty(String propName, String defaultValue) {
		try {
			Class clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getMethod("get", String.class, String.class);
			return (String) method.invoke(null, propName, defaultValue);
		} catch (Exception e) {
			AppLogger.warnLog(TAG, "Exception while getting system property: " + e.toString());
		}
		return defaultValue;
	}

	/**
	 * Get formatted String
	 *
	 * @param context  context
	 * @param resId    string id
	 * @param argument string format argument
	 * @return String
	 */
	public static String getFormattedString(Context context, int resId, String argument) {
		// Locale.ENGLISH keeps formatted numbers in ASCII digits whatever the device locale is.
		String desc = context.getResources().getString(resId);
		return String.format(Locale.ENGLISH, desc, argument);
	}


	public static String getFormattedArgs(Context context, int resId, Object... objects) {
		String desc = context.getResources().getString(resId);
		return String.format(Locale.ENGLISH, desc, objects);
	}


	/**
	 * Masks off the alpha byte, leaving only 0xRRGGBB.
	 */
	public static int getBlackColor() {
		Context context = AppContextHolder.getInstance().getContext();
		return context.getResources().getColor(R.color.emui_black) & 0x00FFFFFF;
	}


	/**
	 * judge_darktheme_color is compared with pure black, and any other value counts as dark. A
	 * missing context or missing resources gives false.
	 */
	public static boolean isDarkTheme() {
		Context context = AppContextHolder.getInstance().getContext();
		if (context == null || context.getResources() == null) {
			return false;
		}
		return context.getResources().getColor(R.color.judge_darktheme_color) != Color.BLACK;
	}


	/**
	 * True only when the ro.carrier property is exactly "wifi-only". An unreadable property yields
	 * "" and so false.
	 */
	public static boolean isWifiOnly() {
		String phoneType = getSystemProperty("ro.carrier", "");
		if (phoneType.equals("wifi-only")) {
			return true;
		}
		return false;
	}


	public static boolean isTablet() {
		return isPadByProperties() || isHuaweiTablet();
	}

	/**
	 * Matches in three ways: a listed product name together with a board name containing "s7" or
	 * "s10" in either case; ro.build.characteristics equal to "tablet"; or one of two listed model
	 * names.
	 */
	private static boolean isPadByProperties() {
		String device = getSystemProperty("ro.product.board", "");
		String display = getSystemProperty("ro.product.name", "");
		String cha = getSystemProperty("ro.build.characteristics", "");
		if ((("MediaPad".equalsIgnoreCase(display)) || ("SpringBoard".equalsIgnoreCase(display)))
				&& ((device.contains("s7")) || (device.contains("s10")) || (device.contains("S7") || (device.contains("S10"))))) {
			return true;
		}
		if ("tablet".equalsIgnoreCase(cha)) {
			return true;
		}
		String model = getSystemProperty("ro.product.model", "");
		if ("Ideos S7".equalsIgnoreCase(model) || "S7".equalsIgnoreCase(model)) {
			return true;
		}
		return false;
	}

	/**
	 * Judge if one app is in foreground
	 *
	 * @param context context
	 * @param packageName the package name of concerned app
	 * @return true if the app's activity is on top
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnTop(Context context, String packageName) {
		// Compares the package of the top activity in the most recent running task with
		// packageName. No tasks, or a different package, gives false.
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}

		ActivityManager activityManager = getActivityManager(context);

		String topPackage = null;
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		if (taskList !=  null && !taskList.isEmpty()) {
			ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
			topPackage = runningTaskInfo.topActivity.getPackageName();
		}

		if (!TextUtils.isEmpty(topPackage) && topPackage.equals(packageName)) {
			return true;
		}

		return false;
	}

	/**
	 * Calls a device-specific static isTablet() by reflection. If the class or method is missing,
	 * or the call fails, the result is false.
	 */
	private static boolean isHuaweiTablet() {
		try {
			Class<?> clazz = Class.forName("com.huawei.pad.Product");
			Method method = clazz.getMethod("isTablet");
			return (Boolean) method.invoke(null);
		} catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException| InvocationTargetException e) {
			AppLogger.traceLog(TAG, "isTablet exception");
		}

		return false;
	}


	/**
	 * The cast is unchecked. A wrong type only throws ClassCastException where the caller uses the
	 * result as T.
	 */
	public static <T> T cast(Object target) {
		@SuppressWarnings("unchecked")
		T result = (T) target;
		return result;
	}



	/**
	 * Formats each size with formatSize and joins the two with " / ". Each side uses its own
	 * storage_utils text.
	 */
	public static String formatSizePair(long size1, long size2) {
		return formatSize(size1) + " / " + formatSize(size2);
	}
}
