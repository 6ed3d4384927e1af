package com.huawei.fastapp;

import android.os.Trace;

/**
 * Marks sections in the system trace (systrace / perfetto).
 */
public class TraceUtils {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }

}
