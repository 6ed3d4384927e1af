// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
// d is the shrunk name of the library's asynchronous HTTP client. The stand-in sends nothing.
package com.cocos.loopj.android.http;

public class d {
    public d() {
    }
}
