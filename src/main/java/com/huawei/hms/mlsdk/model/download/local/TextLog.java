package com.huawei.hms.mlsdk.model.download.local;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.io.IOException;

public class TextLog {
    public static StringBuilder newBuilder(final String text) {
        return new StringBuilder().append(text);
    }

    /**
     * append2(sb, "k", '=', "v") appends "k=v" and returns the same builder.
     */
    public static StringBuilder append2(final StringBuilder sb, final String key, final char separator, final String value) {
        sb.append(key);
        sb.append(separator);
        sb.append(value);
        return sb;
    }

    /**
     * Appends the exception message to sb, then logs under the given tag. A null message appends "null".
     */
    public static void logError(
            final IOException ex,
            final StringBuilder sb,
            final String tag) {
        sb.append(ex.getMessage());
        SmartLog.e(tag, sb.toString());
    }
}
