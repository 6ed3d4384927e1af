// Stand-in for the HiAI ASR SDK's system property reader (phone maker's on-device AI service, served by no
// registry): reads the build's own properties, so debug logging is on only for debuggable, non-user builds.
package com.huawei.hiai.asr;

public final class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    public static boolean isDebugOn() {
        return "1".equals(get("ro.debuggable"));
    }

    public static boolean isBetaType() {
        String type = get("ro.build.type");
        return !type.isEmpty() && !"user".equals(type);
    }

    private static String get(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
