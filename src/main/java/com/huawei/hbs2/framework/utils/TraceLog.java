package com.huawei.hbs2.framework.utils;

import android.os.Trace;

/**
 * Marks traced sections of the framework's work in the system trace.
 */
public final class TraceLog {
    private TraceLog() {
    }

    public static void begin(String name) {
        Trace.beginSection(name == null ? "" : name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void end() {
        Trace.endSection();
    }

    public static void beginSection(String name) {
        begin(name);
    }

    public static void endSection() {
        end();
    }
}
