// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
package com.cocos.loopj.android.http;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
