/*
 * A lazily created singleton that gives the device's EMUI level and display version from system
 * properties. The constructor first reads ro.build.hw_emui_api_level. Only when that returns 0
 * does it parse ro.build.version.emui and match the text after the underscore by prefix against
 * versionNameByLevel. The level it finds also picks the display version from the same map. The
 * comparison methods test that level against fixed thresholds. Both values are computed once per
 * process.
 */
package com.huawei.fastapp;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

public final class EmuiSupportUtil {
    public static final int EMUI_API_LEVEL_23 = 23;
    public static final int EMUI_API_LEVEL_25 = 25;
    public static final int EMUI_LEVEL_0 = 0;
    public static final int EMUI_LEVEL_1 = 1;
    public static final int EMUI_LEVEL_10 = 10;
    public static final int EMUI_LEVEL_11 = 11;
    public static final int EMUI_LEVEL_12 = 12;
    public static final int EMUI_LEVEL_13 = 13;
    public static final int EMUI_LEVEL_14 = 14;
    public static final int EMUI_LEVEL_15 = 15;
    public static final int EMUI_LEVEL_16 = 16;
    public static final int EMUI_LEVEL_17 = 17;
    public static final int EMUI_LEVEL_18 = 18;
    public static final int EMUI_LEVEL_19 = 19;
    public static final int EMUI_LEVEL_2 = 2;
    public static final int EMUI_LEVEL_20 = 20;
    public static final int EMUI_LEVEL_21 = 21;
    public static final int EMUI_LEVEL_3 = 3;
    public static final int EMUI_LEVEL_4 = 4;
    public static final int EMUI_LEVEL_5 = 5;
    public static final int EMUI_LEVEL_6 = 6;
    public static final int EMUI_LEVEL_7 = 7;
    public static final int EMUI_LEVEL_8 = 8;
    /**
     * Has the same value as EMUI_LEVEL_8.
     */
    public static final int EMUI_LEVEL_8_ALT = 8;
    public static final int EMUI_LEVEL_9 = 9;
    private static final String SEPARATOR = "_";
    private static final String TAG = "EMUISupportUtil";
    private static EmuiSupportUtil instance = null;
    /**
     * Keys 22 and 24 are absent. Some names are shared by two levels: 4 and 5 both map to "2.0",
     * and 12 and 13 both map to "5.1".
     */
    private static final Map<Integer, String> versionNameByLevel;
    private int emuiLevel;
    private String emuiVersion;

    static {
        versionNameByLevel = new HashMap<>();
        versionNameByLevel.put(1, "1.0");
        versionNameByLevel.put(2, "1.5");
        versionNameByLevel.put(3, "1.6");
        versionNameByLevel.put(4, "2.0");
        versionNameByLevel.put(5, "2.0");
        versionNameByLevel.put(6, "2.3");
        versionNameByLevel.put(7, "3.0");
        versionNameByLevel.put(8, "3.0.5");
        // This second put for key 8 replaces "3.0.5", so level 8 resolves to "3.1".
        versionNameByLevel.put(8, "3.1");
        versionNameByLevel.put(9, "4.0");
        versionNameByLevel.put(10, "4.1");
        versionNameByLevel.put(11, "5.0");
        versionNameByLevel.put(12, "5.1");
        versionNameByLevel.put(13, "5.1");
        versionNameByLevel.put(14, "8.0");
        versionNameByLevel.put(15, "8.1");
        versionNameByLevel.put(16, "8.2");
        versionNameByLevel.put(17, "9.0");
        versionNameByLevel.put(18, "9.0.1");
        versionNameByLevel.put(19, "9.1.0");
        versionNameByLevel.put(20, "9.1.1");
        versionNameByLevel.put(21, "10.0");
        versionNameByLevel.put(23, "10.1");
        versionNameByLevel.put(25, "11.0");
    }

    private EmuiSupportUtil() {
        this.emuiLevel = 0;
        this.emuiVersion = "";
        int emuiApiLevelProperty = readApiLevelProperty();
        this.emuiLevel = emuiApiLevelProperty;
        // A missing property or a value of 0 falls back to parsing the version string.
        if (emuiApiLevelProperty == 0) {
            this.emuiLevel = parseEmuiLevel();
        }
        this.emuiVersion = resolveVersionName();
    }

    private int parseEmuiLevel() {
        String emuiVersion = extractVersionSuffix(SystemProperties.get("ro.build.version.emui", ""));
        if (!TextUtils.isEmpty(emuiVersion)) {
            for (Map.Entry<Integer, String> entry : versionNameByLevel.entrySet()) {
                // Returns the first entry, in the HashMap's iteration order, whose name is a
                // prefix of the suffix. For example, "9.0.1" is prefixed by both "9.0" and
                // "9.0.1".
                if (emuiVersion.startsWith(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int readApiLevelProperty() {
        return SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }

    private String extractVersionSuffix(String version) {
        if (!TextUtils.isEmpty(version)) {
            String[] split = version.split(SEPARATOR);
            // Only a string with exactly one underscore yields a suffix, for example "a_5.0" gives
            // "5.0". No underscore or several underscores give "".
            if (split.length == 2) {
                return split[1];
            }
        }
        return "";
    }

    /**
     * Creates the instance on the first call. The class lock makes concurrent first calls share
     * one instance.
     */
    public static synchronized EmuiSupportUtil getInstance() {
        EmuiSupportUtil emuiSupportUtil;
        synchronized (EmuiSupportUtil.class) {
            if (instance == null) {
                instance = new EmuiSupportUtil();
            }
            emuiSupportUtil = instance;
        }
        return emuiSupportUtil;
    }

    private String resolveVersionName() {
        String versionName = versionNameByLevel.get(Integer.valueOf((int) this.emuiLevel));
        // A level with no map entry, such as 0, 22, 24 or anything above 25, gives an empty
        // display version.
        return versionName == null ? "" : versionName;
    }

    public int getEmuiLevel() {
        return this.emuiLevel;
    }

    public String getEmuiDisplayVersion() {
        return this.emuiVersion;
    }

    public String getEmuiVersionInternal() {
        // Reads the property again on each call instead of using the cached fields.
        return extractVersionSuffix(SystemProperties.get("ro.build.version.emui", ""));
    }

    public boolean isAtLeastEmui5() {
        // Level 11 is the one mapped to "5.0".
        return this.emuiLevel >= 11;
    }

    public boolean isAtLeastEmui10() {
        // Level 21 is the one mapped to "10.0".
        return this.emuiLevel >= 21;
    }

    public boolean isAtLeastEmui10_1() {
        return this.emuiLevel >= 23;
    }

    public boolean isAtLeastEmui11() {
        FastLogUtils.d(TAG, "isEMUI11" + this.emuiLevel + "  " + EMUI_API_LEVEL_25);
        // Logs the level on each call before comparing it with 25, the level mapped to "11.0".
        return this.emuiLevel >= 25;
    }

    public boolean isEmui3() {
        int i = this.emuiLevel;
        // True only for levels 7 and 8, which map to "3.0" and "3.1".
        return i > 6 && i < 9;
    }

    public boolean isEmui4() {
        int i = this.emuiLevel;
        // True only for levels 9 and 10, which map to "4.0" and "4.1".
        return i > 8 && i < 11;
    }

    public boolean isAtLeastEmui4() {
        return this.emuiLevel >= 9;
    }

    public boolean isAtLeastEmui8() {
        // Level 14 is the one mapped to "8.0". Level 17, used below, is mapped to "9.0".
        return this.emuiLevel >= 14;
    }

    public boolean isAtLeastEmui9() {
        return this.emuiLevel >= 17;
    }
}
