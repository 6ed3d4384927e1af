// Stand-in for the JS bridge's systrace wrapper (com.taobao.weex.utils.Trace), on android.os.Trace.
// Unbalanced begin/end pairs are tolerated, as the callers' paths do not always pair them.
package com.taobao.weex.utils;

public class Trace {
    private static final int MAX_SECTION_NAME_LEN = 127;

    public static void beginSection(String sectionName) {
        String name = sectionName == null ? "" : sectionName;
        try {
            android.os.Trace.beginSection(name.length() > MAX_SECTION_NAME_LEN
                    ? name.substring(0, MAX_SECTION_NAME_LEN) : name);
        } catch (RuntimeException e) {
            WXLogUtils.w("Trace", "beginSection failed: " + e);
        }
    }

    public static void beginSection(String sectionName, String... parts) {
        StringBuilder name = new StringBuilder(sectionName == null ? "" : sectionName);
        if (parts != null) {
            for (String part : parts) {
                name.append(part);
            }
        }
        beginSection(name.toString());
    }

    public static void endSection() {
        try {
            android.os.Trace.endSection();
        } catch (RuntimeException e) {
            WXLogUtils.w("Trace", "endSection failed: " + e);
        }
    }

    /**
     * Always false in this stub, unlike Weex, which reports whether the app is debuggable.
     */
    public static boolean getTraceEnabled() {
        return false;
    }
}
