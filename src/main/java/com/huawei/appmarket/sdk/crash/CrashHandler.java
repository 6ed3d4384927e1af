/*
 * Captures uncaught exceptions app-wide and writes a plain-text crash report before handing each
 * exception on. init stores the context, remembers the previous default handler and installs this
 * one. uncaughtException then collects package and version data, Build fields, a timestamp and the
 * stack trace into one buffer, calls the onCrash hook, and finally passes the crash to the
 * remembered handler. The report text is readable through toString.
 */
package com.huawei.appmarket.sdk.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.pm.PackageUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 奔溃处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String LOG_TAG = "CrashHandler";

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Entries are appended as key=value lines, and nothing here resets the buffer, so a second
     * report handled by the same instance follows the first.
     */
    private StringBuilder report = new StringBuilder(4096);

    public CrashHandler() {
    }

    /**
     * Subclasses can return false to leave the Build field dump out of the report.
     */
    protected boolean shouldCollectBuildInfo() {
        return true;
    }

    /**
     * Returns false and writes nothing when there is no throwable or init has not supplied a
     * context; only a true result leads to onCrash.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        if (context == null) {
            return false;
        }
        collectCrashInfo(context);
        writeStackTrace(throwable);

        return true;
    }

    public synchronized void init(Context context) {
        this.context = context;
        // The previous handler is read before being replaced so the crash can still be passed on
        // after the report is built.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public String toString() {
        return report.toString();
    }

    @Override
    public synchronized void uncaughtException(Thread thread, Throwable throwable) {
        // When init recorded no previous handler, the method returns at once and no report is
        // written.
        if (defaultHandler == null) return;
        if (handleException(throwable)) {
            onCrash(context, throwable);
        }

        // Let AndroidFramework deal with it now
        defaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * Empty hook for subclasses, called after the report is complete and before the previous
     * handler runs.
     */
    public void onCrash(Context context, Throwable throwable) {}

    @SuppressLint("SimpleDateFormat")
    private void collectCrashInfo(Context context) {
        String versionName;
        String versionCode;
        // A null result is tolerated: the version lines are then left out and a warning is logged.
        PackageInfo info = PackageUtils.getPackageInfo(context.getPackageName(), context, 1);
        report.append("packageName").append("=").append(context.getPackageName()).append("\n");
        if (info != null) {
            versionName = info.versionName == null ? "null" : info.versionName;
            versionCode = info.versionCode + "";
            report.append("versionName").append("=").append(versionName).append("\n");
            report.append("versionCode").append("=").append(versionCode).append("\n");
        } else {
            HiAppLogger.warn2(LOG_TAG, "an error occured when collect package info");
        }

        if (shouldCollectBuildInfo()) {
            // Each declared field of Build is read reflectively as a static value with get(null);
            // a field whose read throws is logged and left out.
            Field[] fields = Build.class.getDeclaredFields();
            int length = fields.length;
            for (int i = 0; i < length; i++) {
                Field field = fields[i];
                try {
                    field.setAccessible(true);
                    // Fields named SERIAL in any letter case are skipped.
                    if (!field.getName().equalsIgnoreCase("SERIAL")) {
                        report.append(field.getName()).append("=")
                            .append(String.valueOf(field.get(null))).append("\n");
                        continue;
                    }
                } catch (SecurityException exc) {
                    HiAppLogger.info2(LOG_TAG, "an error occured when collect crash info: SecurityException");
                } catch (IllegalArgumentException e) {
                    HiAppLogger.info2(LOG_TAG, "an error occured when collect crash info: " + e.toString());
                } catch (IllegalAccessException e) {
                    HiAppLogger.info2(LOG_TAG, "an error occured when collect crash info: " + e.toString());
                }
            }
        }

        // The pattern gives the date and time to the second, then a space and the SS millisecond
        // field.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss SS");
        Date curDate = new Date(System.currentTimeMillis());
        report.append("time").append("=").append(formatter.format(curDate)).append("\n");
        report.append("BuildConfig").append("=").append(String.valueOf(false)).append("\n");
    }

    private void writeStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        try {
            // The trace and each cause in the chain are printed into the in-memory writer, which
            // is closed in finally even if printing throws.
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
        } finally {
            printWriter.close();
        }
        report.append("StackTrace").append("=").append(result.toString()).append("\n");
    }
}
