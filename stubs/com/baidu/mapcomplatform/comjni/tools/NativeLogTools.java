// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcomplatform.comjni.tools;

public class NativeLogTools {
    private static final java.util.Set<Integer> ENABLED = new java.util.HashSet<>();

    private NativeLogTools() {
    }

    public static synchronized void setLogEnable(boolean enable, int module) {
        if (enable) {
            ENABLED.add(module);
        } else {
            ENABLED.remove(module);
        }
    }
}
