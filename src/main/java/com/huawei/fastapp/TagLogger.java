/*
 * Wraps android.util.Log for one tag. Every message gets a prefix built from extra strings, and
 * arguments are formatted with String.format under Locale.US. The constructor probes
 * Log.isLoggable once to fix the lowest enabled priority, and isLoggable(level) compares against
 * that stored value. Only the verbose and error-named methods consult it. error and
 * errorWithThrowable write at DEBUG priority, while debug, debugWithThrowable, info, warn and wtf
 * log unconditionally.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;

import java.util.Locale;

@KeepForSdk
public class TagLogger {
    private final String messagePrefix;
    private final String tag;
    private final GmsLogger delegate;
    private final int logLevel;

    @KeepForSdk
    public TagLogger(String str, String... args) {
        // Builds the prefix first, then hands off to the private constructor.
        this(str, buildPrefix(args));
    }

    private static String buildPrefix(String... args) {
        if (args.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String arg : args) {
                // A comma goes in only once something follows the opening bracket. Example: ("a",
                // "b") gives "[a,b] ", and no arguments give no prefix at all.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(arg);
            }
            sb.append(']').append(' ');
            return sb.toString();
        }
    }

    @KeepForSdk
    public void errorWithThrowable(String str, Throwable th, @Nullable Object... args) {
        // 3 is Log.DEBUG, matching the Log.d call below.
        if (isLoggable(3)) {
            Log.d(tag, formatMessage(str, args), th);
        }
    }

    @KeepForSdk
    public void error(String str, @Nullable Object... args) {
        if (isLoggable(3)) {
            Log.d(tag, formatMessage(str, args));
        }
    }

    @KeepForSdk
    public void debugWithThrowable(String str, Throwable th, @Nullable Object... args) {
        // No level check: this always writes at ERROR priority.
        Log.e(tag, formatMessage(str, args), th);
    }

    @KeepForSdk
    public void debug(String str, @Nullable Object... args) {
        Log.e(tag, formatMessage(str, args));
    }

    @KeepForSdk
    protected String formatMessage(String message, @Nullable Object... args) {
        // Without arguments the message is not run through String.format, so a literal '%' passes
        // through unchanged. With arguments, a format that doesn't match them throws an
        // IllegalFormatException.
        if (args != null && args.length > 0) {
            message = String.format(Locale.US, message, args);
        }
        return messagePrefix.concat(message);
    }

    @KeepForSdk
    public String getTag() {
        return tag;
    }

    @KeepForSdk
    public void info(String s, @Nullable Object... args) {
        Log.i(tag, formatMessage(s, args));
    }

    @KeepForSdk
    public boolean isLoggable(int i) {
        // Lower numbers are more verbose. For example, a stored level of 4 (INFO) makes
        // isLoggable(3) false.
        return logLevel <= i;
    }

    @KeepForSdk
    public void verboseWithThrowable(String s, Throwable th, @Nullable Object... args) {
        if (isLoggable(2)) {
            Log.v(tag, formatMessage(s, args), th);
        }
    }

    @KeepForSdk
    public void verbose(String s, @Nullable Object... args) {
        if (isLoggable(2)) {
            Log.v(tag, formatMessage(s, args));
        }
    }

    @KeepForSdk
    public void warn(String s, @Nullable Object... args) {
        Log.w(tag, formatMessage(s, args));
    }

    @KeepForSdk
    public void wtfWithThrowable(String s, Throwable th, @Nullable Object... args) {
        Log.wtf(tag, formatMessage(s, args), th);
    }

    @KeepForSdk
    public void wtf(Throwable t) {
        Log.wtf(tag, t);
    }

    private TagLogger(String str, String prefix) {
        messagePrefix = prefix;
        tag = str;
        delegate = new GmsLogger(str);
        // Lowest android.util.Log priority enabled for this tag (VERBOSE..ASSERT)
        int i = 2;
        // Steps from VERBOSE (2) up to ASSERT (7) and stops at the first enabled priority. If none
        // is enabled, i ends at 8 and isLoggable is false for every standard level.
        while (7 >= i && !Log.isLoggable(tag, i)) {
            i++;
        }
        logLevel = i;
    }
}
