// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
// o is the shrunk name the engine's response handlers use for a header.
package com.cocos.loopj.android.http;

public interface o extends Header {
}
