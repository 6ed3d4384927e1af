// Stand-in for the JS bridge's systrace wrapper (com.taobao.weex.utils.Trace), on android.os.Trace.
package com.taobao.weex.utils;

public class Trace {
    public static void beginSection(String sectionName) {
        android.os.Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }

    public static boolean getTraceEnabled() {
        return false;
    }
}
