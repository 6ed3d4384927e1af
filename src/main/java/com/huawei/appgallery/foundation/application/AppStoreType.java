/*
 * Process-wide store for the default service type and the user agent prefix. Both are static
 * fields seeded from the nested constant interfaces and can be replaced through the setters, so
 * every later getter call in the process sees the last value set. The TypeDefine constants are the
 * service type codes.
 */
package com.huawei.appgallery.foundation.application;

public abstract class AppStoreType {
    /**
     * Starts at TypeDefine.APP_CENTER (0) until setDefaultServiceType replaces it.
     */
    private static int APP_CENTER = TypeDefine.APP_CENTER;
    private static String USER_AGENT_PREFIX = UserAgentDefine.APP_MARKET_USER_AGENT_PREFIX;

    public static int getDefaultServiceType() {
        return APP_CENTER;
    }
    
    /**
     * The parameter shadows the static field of the same name, so the assignment must qualify the
     * field with the class name.
     */
    public static void setDefaultServiceType(int APP_CENTER) {
        AppStoreType.APP_CENTER = APP_CENTER;
    }

    public static String getUserAgentPrefix() {
        return USER_AGENT_PREFIX;
    }
    
    public static void setUserAgentPrefix(String prefix) {
        USER_AGENT_PREFIX = prefix;
    }
    
    public interface UserAgentDefine {
        public static final String APP_MARKET_USER_AGENT_PREFIX = "HiSpace";
    }
    public interface TypeDefine {
        public static final int APP_CENTER = 0;
        public static final int GAME_CENTER = 5;
        public static final int GAME_SERVICE = 4;
        public static final int INNER_GAME_CENTER = 1;
        public static final int GAME_PAY = 6;
        public static final int APP_TV_CENTER = 2;
        public static final int INNER_EDUCATION_CENTER = 18;
        public static final int INNER_KIDS_CENTER = 17;
        public static final int KIDS_ZONE = 1000;
    }
}
