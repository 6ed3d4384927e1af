/*
 * init takes the directory, prefix, file count and size limit from the LogParam, raising the count
 * to at least 1 and the size to at least 1024 bytes. println appends the prebuilt line, plus any
 * stack trace, to PREFIX.0.log.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends log lines to files PREFIX.0.log .. PREFIX.(count-1).log in the log directory, rolling
 * over when the current file passes the size limit.
 */
public class FileNode implements LogNode {
    private File mLogDir;

    private String mPrefix = "log";

    private int mFileCount = 2;

    private long mFileSize = 1024 * 1024;

    @Override
    public void init(Context context, LogParam logParam) {
        String dir = logParam.getLogDir();
        if (dir == null || dir.isEmpty()) {
            mLogDir = new File(context.getFilesDir(), "Log");
        } else {
            mLogDir = new File(dir);
        }
        if (logParam.getFilePrefix() != null) {
            mPrefix = logParam.getFilePrefix();
        }
        mFileCount = Math.max(1, logParam.getFileCount());
        mFileSize = Math.max(1024, logParam.getFileSize());
    }

    @Override
    public void println(String buildLog, int level, String tag, String info, Throwable throwable) {
        // Before init there is no directory. A null buildLog, which happens when line building is
        // off, means nothing is written.
        if (mLogDir == null || buildLog == null) {
            return;
        }
        if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            return;
        }
        // The size is checked before writing, so a file can pass the limit by up to one entry.
        File current = new File(mLogDir, mPrefix + ".0.log");
        if (current.length() > mFileSize) {
            // Once roll has renamed .0 away, the append below creates a fresh .0 file.
            roll();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
            writer.write(buildLog);
            writer.write('\n');
            if (throwable != null) {
                PrintWriter pw = new PrintWriter(writer);
                throwable.printStackTrace(pw);
                pw.flush();
            }
        } catch (IOException e) {
            android.util.Log.w("FileNode", "write log failed");
        }
    }

    private void roll() {
        // Shifts from the top down so each file moves before its slot is reused. With count 3, .1
        // replaces .2 (the old .2 is deleted), then .0 becomes .1.
        for (int i = mFileCount - 1; i > 0; i--) {
            File from = new File(mLogDir, mPrefix + "." + (i - 1) + ".log");
            File to = new File(mLogDir, mPrefix + "." + i + ".log");
            if (from.exists()) {
                if (to.exists()) {
                    to.delete();
                }
                from.renameTo(to);
            }
        }
        // With one file there is nowhere to shift, so the full file is deleted and logging
        // restarts empty.
        if (mFileCount == 1) {
            new File(mLogDir, mPrefix + ".0.log").delete();
        }
    }
}
