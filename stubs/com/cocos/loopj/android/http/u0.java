// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
// u0 is the shrunk name of the library's text helper; b(s) tells whether s is null or empty.
package com.cocos.loopj.android.http;

public final class u0 {
    private u0() {
    }

    public static boolean b(CharSequence s) {
        return StringUtils.isEmpty(s);
    }
}
