/*
 * Collects written characters into a buffer and sends each completed line to the Android debug log
 * under the tag given at construction. A newline character ends the line and is not itself logged.
 * flush() and close() also send any partial line still waiting.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.RestrictTo;

import java.io.Writer;

/**
 * LogWriter
 *
 */
@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class LogWriter extends Writer {
    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    /**
     * Constructor
     *
     * @param tag String
     */
    public LogWriter(final String tag) {
        this.tag = tag;
    }

    /**
     * Skips empty lines, so consecutive newlines or a flush right after a newline log nothing.
     */
    private void logBuffer() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    /**
     * close
     *
     */
    @Override
    public void close() {
        logBuffer();
    }

    /**
     * flush
     *
     */
    @Override
    public void flush() {
        logBuffer();
    }

    /**
     * write
     *
     * @param chars char[]
     * @param start int
     * @param len int
     */
    @Override
    public void write(char[] chars, int start, int len) {
        // Reads only chars[start] to chars[start + len - 1] and ignores the rest of the array.
        for (int i = 0; i < len; i++) {
            final char c = chars[i + start];
            if (c == '\n') {
                logBuffer();
            } else {
                buffer.append(c);
            }
        }
    }
}
