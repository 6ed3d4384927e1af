// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcomplatform.comapi;

public class NativeLoader {
    private static final NativeLoader INSTANCE = new NativeLoader();

    private NativeLoader() {
    }

    public static NativeLoader getInstance() {
        return INSTANCE;
    }

    /** The map engine's native libraries are not shipped; nothing is loaded. */
    public synchronized boolean loadLibrary(String name) {
        return false;
    }
}
