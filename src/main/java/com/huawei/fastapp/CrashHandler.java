/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaces. On a crash it appends package and version data, Build fields, a timestamp and the
 * throwable's cause chain to an in-memory buffer. It then calls the overridable onCrashHandled
 * hook and passes the throwable on to the earlier handler. toString returns the collected text,
 * and install wraps the handler so a callback hears of the exception first.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";

	/**
	 * Subclasses can return false to skip the reflective dump of Build fields; the package,
	 * version and time lines are still written.
	 */
	protected boolean isCollectDeviceInfo() {
		return true;
	}

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Text from every crash is added to this buffer and it is never cleared, so a second report
	 * follows the first one in toString.
	 */
	private StringBuilder crashInfo = new StringBuilder(4096);

	/**
	 * Installs a handler whose callback hears of each uncaught exception before the crash is recorded and
	 * passed on to the previous handler.
	 */
	public static CrashHandler install(Context context, final CrashCallback callback) {
		CrashHandler handler = new CrashHandler() {
			@Override
			public synchronized void uncaughtException(Thread thread, Throwable throwable) {
				if (callback != null) {
					callback.onUncaughtException(thread, throwable);
				}
				super.uncaughtException(thread, throwable);
			}
		};
		handler.init(context, false);
		return handler;
	}

	public synchronized void init(Context context, boolean isDebug) {
		this.context = context;
		// The captured handler is what uncaughtException forwards to; if none existed before,
		// later crashes are neither recorded nor forwarded.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void collectDeviceInfo(Context context) {
		PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(context.getPackageName(), context, 1);
		crashInfo.append("packageName").append("=").append(context.getPackageName()).append("\n");

		if (packageInfo != null) {
			String versionName = packageInfo.versionName;
			// A missing versionName is written as the literal text "null", so the line is never
			// left empty.
			if (versionName == null)
				versionName = "null";
			String versionCode = packageInfo.versionCode + "";
			crashInfo.append("versionName").append("=").append(versionName).append("\n");
			crashInfo.append("versionCode").append("=").append(versionCode).append("\n");
		} else {
			AppLogger.warnLog(TAG, "an error occured when collect package info");
		}

		if (isCollectDeviceInfo()) {
			// Every field declared on Build is read with field.get(null), which works because they
			// are static. SERIAL is skipped, and a failure on one field is logged while the loop
			// moves on to the next.
			Field[] fields = Build.class.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					Field field = fields[i];
					field.setAccessible(true);
					if (!field.getName().equalsIgnoreCase("SERIAL"))
						crashInfo.append(field.getName()).append("=").append(String.valueOf(field.get(null))).append("\n");
				} catch (IllegalArgumentException illegalArgumentException) {
					AppLogger.verboseLog(TAG,"an error occured when collect crash info: " + illegalArgumentException.toString());
				} catch (IllegalAccessException illegalAccessException) {
					AppLogger.verboseLog(TAG, "an error occured when collect crash info: " + illegalAccessException.toString());
				} catch (SecurityException securityException) { 
						AppLogger.verboseLog(TAG,"an error occured when collect crash info: SecurityException");
				}
			}
		}
		// SS is the milliseconds field, so two crashes within the same second can still be told
		// apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss SS");
		Date now = new Date(System.currentTimeMillis());
		crashInfo.append("time").append("=").append(dateFormat.format(now)).append("\n");

		crashInfo.append("BuildConfig").append("=").append(String.valueOf(false)).append("\n");
	}

	private void appendStackTrace(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		try {
			throwable.printStackTrace(printWriter);
			// getCause is followed so that each nested cause is also printed as its own trace
			// after the top-level one.
			throwable = throwable.getCause();
			while (throwable != null) {
				throwable.printStackTrace(printWriter);
				throwable = throwable.getCause();
			}
		} finally {
			// Closing the PrintWriter flushes it into stringWriter before the text is read below.
			printWriter.close();
		}

		crashInfo.append("StackTrace").append("=").append(stringWriter.toString()).append("\n");
	}

	public void onCrashHandled(Context context, Throwable throwable) {
		// NO-OP by default, override if need
	}


	private void handleException(final Context context, final Throwable throwable){
		// Without a throwable, or when init never stored a context, nothing is recorded and the
		// hook is not called.
		if (throwable == null || this.context == null) {
			return;
		}

		// Device info is collected with the stored context; the context parameter is only passed
		// on to onCrashHandled.
		collectDeviceInfo(this.context);
		appendStackTrace(throwable);
		onCrashHandled(context, throwable);
	}


	@Override
	public synchronized void uncaughtException(Thread thread, Throwable throwable) {
		if (this.defaultHandler != null) {
			handleException(context, throwable);
			// The earlier handler runs last, so the report is complete before that handler acts on
			// the crash.
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

	@Override
	public String toString() {
		return crashInfo.toString();
	}

}
