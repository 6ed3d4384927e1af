// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.BuoyReportInfo, the info code and scene code that the
// game buoy's reports carry; the buoy sets them when it is shown (empty until then).
package com.huawei.hms.game;

public final class BuoyReportInfo {
    private static volatile String infoCode = "";

    private static volatile String sceneCode = "";

    private BuoyReportInfo() {
    }

    public static String getInfoCode() {
        return infoCode;
    }

    public static void setInfoCode(String code) {
        infoCode = code == null ? "" : code;
    }

    public static String getSceneCode() {
        return sceneCode;
    }

    public static void setSceneCode(String code) {
        sceneCode = code == null ? "" : code;
    }
}
