/*
 * Accumulates one log line in a StringBuilder through chained appends and returns it with build,
 * which releases the buffer. After build the builder is spent: further appends are ignored, and
 * toString and build return an empty string.
 */
package com.huawei.appmarket.sdk.log.text;

import com.huawei.appmarket.sdk.support.log.impl.base.util.FormatUtils;

public class LogBuilder {

    private StringBuilder buffer = new StringBuilder(64);

    public static LogBuilder create() {
        return new LogBuilder();
    }

    public <T> LogBuilder append(T text) {
        if (buffer != null) {
            buffer.append(text);
        }
        return this;
    }

    /**
     * Produces text followed by the FormatUtils.formatRange result in parentheses.
     */
    public LogBuilder appendWithRange(String text, int start, int end) {
        return append(text)
                .append('(')
                .append(FormatUtils.formatRange(start, end))
                .append(')');
    }

    public LogBuilder appendNewline() {
        return append('\n');
    }

    @Override
    public String toString() {
        return buffer == null ? "" : buffer.toString();
    }

    public String buildLine() {
        return appendNewline().build();
    }

    /**
     * A null text adds nothing, so no empty pair of quotes appears.
     */
    public LogBuilder appendQuoted(final String text) {
        if (text == null) {
            return append("");
        }
        return append('"').append(text).append('"');
    }

    /**
     * Writes text and a dot, then the range from start to end when end is positive, otherwise
     * start alone: text v, start 3 and end 0 give v.3.
     */
    public LogBuilder appendVersion(final String text, final int start, final int end) {
        append(text).append('.');
        if (end > 0) {
            append("").appendRange(start, end);
        } else {
            append(start);
        }
        return this;
    }

    public LogBuilder appendRange(final int start, final int end) {
        return append(FormatUtils.formatRange(start, end));
    }

    public <T> LogBuilder appendCall(String methodName, T arg) {
        return append(methodName).append('(').append(arg).append(')');
    }

    /**
     * Nulling the buffer makes each builder single-use, and LogRecord creates a fresh one for each
     * format call.
     */
    public String build() {
        if (buffer == null) {
            return "";
        } else {
            String result = buffer.toString();
            buffer = null;
            return result;
        }
    }
}
