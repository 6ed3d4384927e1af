/*
 * Buffers log entries and appends them to per-process files under the app's internal files dir
 * and, when enabled, its external files dir. log() wraps each call in a LogEntry and posts it to
 * BackgroundHandler as message 22. The shared handler caches entries, queues one delayed message
 * 23 after entries are cached, and writes the whole cache when that message arrives or when the
 * cache grows past the configured maximum. Before each write, a target file is chosen among this
 * process's files by size and age; a new file is created when all are full, and the oldest are
 * deleted past the file-count limit. init() supplies the process name, the file-name prefix and
 * both directories.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ListUtils;
import com.huawei.fastapp.utils.ImageFilterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FastAppLogFileAdapter {
    private static final String TAG = "FastAppLogFileAdapter";

    private static final String SPACE = " ";
    private static final String DASH = "-";
    private static final String SLASH = "/";
    private static final String COLON = ":";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Written into every formatted line; init() sets it.
     */
    private static String processName = "";
    /**
     * Start of every log file name, used to pick out this process's files in a shared directory.
     * init() sets it to the process name with ':' replaced by '.', followed by '-'.
     */
    private static String processPrefix = "unknown-process";
    /**
     * The current append target. It is kept across writes and replaced only when it no longer
     * qualifies.
     */
    private static File internalLogFile;
    private static File externalLogFile;

    private static File internalDir;
    private static File externalDir;

    /**
     * The cache and the flag live inside this single handler instance, so every message it
     * receives shares them.
     */
    private static final LogHandler logHandler = new LogHandler() {
        private final List<LogEntry> entries = new ArrayList<>();
        // Prevents a second delayed flush from being queued while one is pending. Only the
        // handling of message 23 clears it.
        private boolean flushScheduled = false;

        private void scheduleFlush() {
            if (!flushScheduled) {
                flushScheduled = true;
                Message msg = BackgroundHandler.obtainMessage(23);
                if (msg != null) {
                    // The delay comes from FastAppLogConfig, so entries may wait that long before
                    // reaching disk unless the cache overflows first.
                    BackgroundHandler.sendMessageDelayed(msg, FastAppLogConfig.getFlushDelay());
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // In this code only log() attaches a LogEntry. Message 23 is posted without one and
            // only drives the checks below.
            Object obj = msg.obj;
            if (obj instanceof LogEntry) {
                LogEntry entry = (LogEntry) obj;
                entries.add(entry);
            }

            // store logs from cache when any trigger arrives.
            if (msg.what == 23 && !ListUtils.isEmpty(entries) || entries.size() > FastAppLogConfig.getMaxCacheSize()) {
                // This block runs because && binds before ||: either a flush message found a
                // non-empty cache, or the cache exceeds the maximum on any message. Example: with
                // a maximum of 100, the 101st entry causes an immediate write without waiting for
                // message 23.
                FastLogUtils.d(TAG, "handle message cache.size:"
                        + entries.size() + ",msg.what:" + msg.what);
                // format
                List<String> logs = new ArrayList<>();
                for (LogEntry entry : entries) {
                    logs.add(formatEntry(entry));
                }
                // write to file
                writeLogs(logs);
                // clear cache
                entries.clear();
            }

            // flush request is received, consuming the resident message in the message queue
            if (msg.what == 23) {
                flushScheduled = false;
            }

            // the delayed flush timing starts from the first log
            if (msg.what == 22 && entries.size() > 0) {
                // Only entries still cached after the checks above start the timer. A cache just
                // written by the overflow rule leaves nothing to schedule.
                scheduleFlush();
            }
        }
    };

    @NonNull
    private static File createLogFile(@NonNull File dir) {
        // Names are the process prefix followed by a timestamp, so the selection and trim methods
        // can find this process's files by prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.ENGLISH);
        String name = getProcessPrefix() + sdf.format(new Date());
        File file = new File(dir, name);

        try {
            // createNewFile returns false when the name already exists. The file is returned
            // either way, and later writes append to it.
            boolean success = file.createNewFile();
            FastLogUtils.d(TAG, "creat new file:" + file.getName() + ",result:" + success);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "create new file throw");
        }
        return file;
    }

    /**
     * Matching files are sorted newest first by lastModified, then deleted from the end until the
     * configured count remains. Example: 7 matching files with a limit of 5 delete indices 6 and
     * 5, the two oldest.
     */
    private static void trimOldLogs(@NonNull File dir) {
        // delete files that match the current process and keep a limited number of files
        File[] oldFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return null != name
                        && name.startsWith(getProcessPrefix());
            }
        });
        if (null != oldFiles && oldFiles.length > FastAppLogConfig.getMaxFileCount()) {
            List<File> files = Arrays.asList(oldFiles);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() == f2.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            for (int i = files.size() - 1; i >= FastAppLogConfig.getMaxFileCount(); i--) {
                File file = files.get(i);
                if (file.exists()) {
                    boolean success = file.delete();
                    FastLogUtils.d(TAG, "delete:" + file.getName() + ",result:" + success);
                }
            }
        }
    }

    /**
     * Removes the log handler.
     */
    public static void release() {
        // The next log() call reinstalls logHandler through ensureHandler(), and any entries
        // already in its cache are still there.
        BackgroundHandler.setMessageHandler(null);
    }

    @NonNull
    private static String formatEntry(@NonNull LogEntry logEntry) {
        String time = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(logEntry.time);
        // The pid is read when the entry is formatted in handleMessage, not when log() was called.
        int pId = android.os.Process.myPid();

        // Produces "<time> <pid>-<threadId>/<process> <level>/<tag>: <message>" followed by a line
        // break, for example "<time> 1234-2/app I/Net: ok".
        return time
                + SPACE + pId
                + DASH + logEntry.threadId + SLASH + processName
                + SPACE + levelToString(logEntry.level) + SLASH + logEntry.tag
                + COLON + SPACE + logEntry.message + "\n";
    }

    private static String levelToString(int level) {
        // Maps android.util.Log priority constants to one-letter codes; any other value yields
        // "U".
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "U";
        }
    }

    @NonNull
    public static String getProcessPrefix() {
        // Before init(), the field holds "unknown-process" without a dash. The dashed fallback
        // applies only if the field is null.
        return processPrefix == null ? "unknown-process" + DASH : processPrefix;
    }

    public static void init(@NonNull Context context) {
        processName = ImageFilterUtil.getCurrentProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = "unknown-process";
        }
        // Example: process "com.example.app:remote" gives the prefix "com.example.app.remote-".
        processPrefix = processName;
        if (processPrefix.contains(COLON)) {
            processPrefix = processPrefix.replace(COLON, ".");
        }
        processPrefix = processPrefix + DASH;

        internalDir = context.getFilesDir();
        // getExternalFilesDir may return null when shared storage is unavailable.
        externalDir = context.getExternalFilesDir(null);
    }

    private static void ensureHandler() {
        // logHandler is installed only when BackgroundHandler has none, so a handler set elsewhere
        // is not replaced.
        if (BackgroundHandler.getMessageHandler() == null) {
            BackgroundHandler.setMessageHandler(logHandler);
        }
    }

    public static void log(int level, String tag, String message) {
        // While logging is disabled or FastAppLogApi is uninitialized, entries are dropped rather
        // than queued. Null or empty messages are dropped as well.
        if (!FastAppLogConfig.isEnabled() || !FastAppLogApi.isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Time and thread id are captured here on the caller's thread, because formatting happens
        // later in handleMessage.
        LogEntry entry = new LogEntry(new Date(),
                Thread.currentThread().getId(), level, tag, message);

        ensureHandler();
        Message msg = BackgroundHandler.obtainMessage(22);
        if (msg != null) {
            msg.obj = entry;
            BackgroundHandler.sendMessage(msg);
        }
    }

    private static void selectExternalLogFile() {
        // Fast path: the current file is kept while it carries this prefix, exists and is under
        // the size limit. Otherwise the directory is rescanned.
        if (externalLogFile != null && externalLogFile.getName().startsWith(getProcessPrefix())
                && externalLogFile.exists() && externalLogFile.length() < FastAppLogConfig.getMaxFileSize()) {
            return;
        }

        File dir = new File(externalDir, FastAppLogConfig.getLogDirName());
        if (!dir.exists()) {
            FastLogUtils.d(TAG, "mkdirs result" + dir.mkdirs());
        }
        File[] oldFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return null != name
                        && name.startsWith(getProcessPrefix());
            }
        });
        if (oldFiles != null && oldFiles.length != 0) {
            // get all the log files of the current process
            List<File> files = Arrays.asList(oldFiles);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() == f2.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            boolean hasReadyFile = false;
            // Only the newest maxFileCount files are candidates.
            int detectionCount = Math.min(files.size(), FastAppLogConfig.getMaxFileCount());
            // Each qualifying file overwrites the choice, so the last one in this newest-first
            // order wins. Example: with A (newest, full), B (room) and C (room), C is picked.
            for (int i = 0; i < detectionCount; i++) {
                File file = files.get(i);
                if (file.exists() && file.length() < FastAppLogConfig.getMaxFileSize()) {
                    externalLogFile = file;
                    hasReadyFile = true;
                }
            }

            if (!hasReadyFile) {
                // all files are filled up. Create a new one and delete the oldest one if the
                // max count is reached
                externalLogFile = createLogFile(dir);
                // Trimming after the file is created counts the new file toward the configured
                // limit.
                trimOldLogs(dir);
            }
        } else {
            // No file with this prefix exists yet, so the first one is created without trimming.
            externalLogFile = createLogFile(dir);
        }
    }

    /**
     * Uses the same selection as selectExternalLogFile, applied to the internal files dir and
     * internalLogFile.
     */
    private static void selectInternalLogFile() {
        if (internalLogFile != null && internalLogFile.getName().startsWith(getProcessPrefix())
                && internalLogFile.exists() && internalLogFile.length() < FastAppLogConfig.getMaxFileSize()) {
            return;
        }

        File dir = new File(internalDir, FastAppLogConfig.getLogDirName());
        if (!dir.exists()) {
            FastLogUtils.d(TAG, "mkdirs result" + dir.mkdirs());
        }
        File[] oldFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return null != name
                        && name.startsWith(getProcessPrefix());
            }
        });
        if (oldFiles != null && oldFiles.length != 0) {
            // get all the log files of the current process
            List<File> files = Arrays.asList(oldFiles);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() == f2.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            boolean hasReadyFile = false;
            int detectionCount = Math.min(files.size(), FastAppLogConfig.getMaxFileCount());
            for (int i = 0; i < detectionCount; i++) {
                File file = files.get(i);
                if (file.exists() && file.length() < FastAppLogConfig.getMaxFileSize()) {
                    internalLogFile = file;
                    hasReadyFile = true;
                }
            }

            if (!hasReadyFile) {
                // all files are filled up. Create a new one and delete the oldest one if the
                // max count is reached
                internalLogFile = createLogFile(dir);
                trimOldLogs(dir);
            }
        } else {
            internalLogFile = createLogFile(dir);
        }
    }

    /**
     * The internal file is always selected and written first; the external copy is written only
     * when FastAppLogConfig enables it.
     */
    public static void writeLog(@NonNull String content) {
        selectInternalLogFile();
        writeLine(content, internalLogFile);
        if (FastAppLogConfig.isExternalLogEnabled()) {
            selectExternalLogFile();
            writeLine(content, externalLogFile);
        }
    }

    public static void writeLogs(@NonNull List<String> contents) {
        selectInternalLogFile();
        writeLines(contents, internalLogFile);
        if (FastAppLogConfig.isExternalLogEnabled()) {
            selectExternalLogFile();
            writeLines(contents, externalLogFile);
        }
    }

    /**
     * A null file is skipped. The file is opened in append mode and closed after each call; on an
     * IOException the error is logged and the content is not retried.
     */
    private static void writeLine(@NonNull String content, File file) {
        if (file == null) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osWriter = null;

        try {
            fos = new FileOutputStream(file, true);
            osWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            osWriter.write(content);
            osWriter.flush();
            fos.flush();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "writeToFile throw ");
        } finally {
            FileHelper.closeQuietly(osWriter);
            FileHelper.closeQuietly(fos);
        }
    }

    /**
     * The whole batch goes through one writer with a single flush, so a file is opened once per
     * flush rather than once per line.
     */
    private static void writeLines(@NonNull List<String> contents, File file) {
        if (file == null) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osWriter = null;

        try {
            fos = new FileOutputStream(file, true);
            osWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            for (String content : contents) {
                osWriter.write(content);
            }
            osWriter.flush();
            fos.flush();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "writeToFile throw ");
        } finally {
            FileHelper.closeQuietly(osWriter);
            FileHelper.closeQuietly(fos);
        }
    }

    /**
     * An immutable snapshot of one log() call, formatted later by formatEntry.
     */
    public static class LogEntry {
        private final Date time;
        private final long threadId;
        private final int level;
        private final String tag;
        private final String message;

        public LogEntry(Date time, long threadId, int level, String tag, String message) {
            this.time = time;
            this.threadId = threadId;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }
}
