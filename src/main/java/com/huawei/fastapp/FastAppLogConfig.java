package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.log.api.ILogAdapter;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * The engine log's configuration as set by FastAppLogApi.init: print switch, tag, stack traces,
 * log file limits and whether log files are also written to external storage.
 */
public class FastAppLogConfig {
    private static volatile LogConfigs configs = new LogConfigs.Builder().build();

    private static Context appContext;

    private static volatile boolean externalLogEnabled = false;

    /**
     * Log files are written to internal storage only.
     */
    public static void disableFileWrite() {
        externalLogEnabled = false;
    }

    /**
     * Log files are written to external storage too.
     *
     * @return true (file output is on)
     */
    public static boolean enableFileWrite() {
        externalLogEnabled = true;
        return true;
    }

    /**
     * The folder of the log files: under the external files dir while file output is on, else
     * under the internal files dir; "" before init.
     */
    public static String getLogDirectory() {
        Context context = appContext;
        if (context == null) {
            return "";
        }
        File root = externalLogEnabled ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, getLogDirName()).getAbsolutePath();
    }

    public static String getLogDirName() {
        return configs.getLogDir();
    }

    public static int getStackTraceDepth() {
        return configs.getTraceStackDepth();
    }

    public static int getStackTraceMinLevel() {
        return configs.getTraceStackMinLevel();
    }

    public static String getTag() {
        return configs.getLogTag();
    }

    public static int getFlushDelay() {
        return configs.getFileWriteDelay();
    }

    public static int getMaxCacheSize() {
        return configs.getMaxLogCache();
    }

    public static int getMaxFileCount() {
        return configs.getMaxLogFileCount();
    }

    public static long getMaxFileSize() {
        return configs.getMaxLogFileLength();
    }

    public static boolean isExternalLogEnabled() {
        return externalLogEnabled;
    }

    /**
     * Logs go to the given adapter.
     */
    public static void init(ILogAdapter logAdapter) {
        FastLogUtils.setLogAdapter(logAdapter);
    }

    /**
     * Logs follow the given configuration, printed by LogAdapter and written to the log files.
     */
    public static void init(Context context, LogConfigs logConfigs) {
        if (logConfigs != null) {
            configs = logConfigs;
        }
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            FastAppLogFileAdapter.init(appContext);
        }
        FastLogUtils.setLogAdapter(new LogAdapter());
    }

    public static boolean isEnabled() {
        return configs.getLogPrintFlag();
    }

    public static boolean isStackTraceEnabled() {
        return configs.isTraceStack();
    }

}
