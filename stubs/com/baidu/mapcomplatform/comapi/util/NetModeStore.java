// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcomplatform.comapi.util;

public class NetModeStore {
    private static String netMode;

    private NetModeStore() {
    }

    public static synchronized String getNetMode() {
        return netMode;
    }

    public static synchronized void setNetMode(String mode) {
        netMode = mode;
    }
}
