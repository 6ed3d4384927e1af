// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
package com.cocos.loopj.android.http;

public interface Header {
    String getName();

    String getValue();
}
