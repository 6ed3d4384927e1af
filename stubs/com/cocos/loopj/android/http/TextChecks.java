// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
// TextChecks is the name Preconditions uses for the library's text checks (the same checks as StringUtils).
package com.cocos.loopj.android.http;

public final class TextChecks {
    private TextChecks() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }
}
