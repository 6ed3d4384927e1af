package com.huawei.hms.mlsdk.model.download.local;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.io.IOException;

public class TextLog {
    public static StringBuilder newBuilder(final String str) {
        return new StringBuilder().append(str);
    }

    /**
     * append2(sb, "k", '=', "v") appends "k=v" and returns the same builder.
     */
    public static StringBuilder append2(final StringBuilder sb, final String str, final char c, final String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
        return sb;
    }

    /**
     * Appends the exception message to sb, then logs under tag s. A null message appends "null".
     */
    public static void logError(
            final IOException ex,
            final StringBuilder sb,
            final String s) {
        sb.append(ex.getMessage());
        SmartLog.e(s, sb.toString());
    }
}
