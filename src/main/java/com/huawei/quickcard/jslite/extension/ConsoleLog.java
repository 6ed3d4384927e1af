/*
 * Formats console messages from scripts and forwards them to the shared loggers under the console
 * tag at the level of the called method, with log using the info level. When the first argument is
 * a string holding a printf-style specifier and more arguments follow, the message is built with
 * String.format. Otherwise every argument is converted through the value handler registry and the
 * results are concatenated without separators.
 */
package com.huawei.quickcard.jslite.extension;

import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ValueHandlerRegistry;
import com.huawei.fastapp.QuickCardLogger;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * console log
 *
 */
public class ConsoleLog implements ConsoleApi {

    public static final String PREFIX = "console";

    /**
     * Matches specifiers such as %d, %s or %.2f; one match anywhere in the first string is enough
     * to attempt formatting.
     */
    private static final String formatPatternRegex = "%\\.?\\d?[dfs]+";

    private static final Pattern formatPattern = Pattern.compile(formatPatternRegex);

    /**
     * Appends the String.valueOf form of each element with no separator, so the array "%d", "x"
     * becomes "%dx".
     */
    private String joinArgs(Object... messages) {
        if ((messages == null) || (messages.length == 0)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Object message : messages) {
            stringBuilder.append(message);
        }
        return stringBuilder.toString();
    }

    private String formatMessage(Object... messages) {
        if ((messages == null) || (messages.length == 0)) {
            return "";
        }
        if (hasFormatSpecifier(messages)) {
            return formatWithPattern(messages);
        } else {
            stringifyArgs(messages, true);
            return joinArgs(messages);
        }
    }

    /**
     * Format arguments are copied before stringifyArgs rewrites the array, so String.format sees
     * the original objects; the rewritten array only feeds the joined fallback when the format is
     * invalid, for example "%d" with "x" yields "%dx".
     */
    private String formatWithPattern(Object... messages) {
        String format = messages[0].toString();
        int formatArgsLength = messages.length - 1;
        Object[] formatArgs = new Object[formatArgsLength];
        System.arraycopy(messages, 1, formatArgs, 0, formatArgsLength);
        stringifyArgs(messages, false);
        try {
            return String.format(Locale.ENGLISH, format, formatArgs);
        } catch (IllegalFormatException exception) {
            return joinArgs(messages);
        }
    }

    /**
     * A lone string such as "100%d" is not formatted, because formatting needs a string first and
     * at least one more argument after it.
     */
    private boolean hasFormatSpecifier(Object... messages) {
        if ((messages[0] instanceof String) && (messages.length > 1)) {
            String arg = messages[0].toString();
            Matcher matcher = formatPattern.matcher(arg);
            return matcher.find();
        }
        return false;
    }

    @NonNull
    private Object transform(Object message) {
        // A null resolution becomes an empty string, so the joined text never shows null for that
        // argument.
        Object loggableObject = ValueHandlerRegistry.resolveFallback(message);
        if (loggableObject == null) {
            loggableObject = "";
        }
        return loggableObject;
    }

    // when not stringifying all, numbers, booleans and strings are left as they are
    private void stringifyArgs(@NonNull Object[] messages, boolean stringifyAll) {
        // Replaces entries in the passed array itself, so the caller's array holds the converted
        // values afterwards.
        for (int i = 0; i < messages.length; i++) {
            if (stringifyAll || !((messages[i] instanceof Number)
                || (messages[i] instanceof Boolean) || (messages[i] instanceof String))) {
                messages[i] = transform(messages[i]);
            }
        }
    }

    @Override
    public void log(Object... messages) {
        info(messages);
    }

    @Override
    public void info(Object... messages) {
        QuickCardLogger.logToLoggers(Log.INFO, PREFIX, formatMessage(messages));
    }

    @Override
    public void warn(Object... messages) {
        QuickCardLogger.logToLoggers(Log.WARN, PREFIX, formatMessage(messages));
    }

    @Override
    public void debug(Object... messages) {
        QuickCardLogger.logToLoggers(Log.DEBUG, PREFIX, formatMessage(messages));
    }

    @Override
    public void error(Object... messages) {
        QuickCardLogger.logToLoggers(Log.ERROR, PREFIX, formatMessage(messages));
    }
}
