/*
 * Works out the device's API level and a matching version name from system properties, and answers
 * level-range questions from that level. The constructor reads the integer level property first.
 * Only when that yields 0 does it parse the version string property and match it by prefix against
 * the level-to-name table. The name is then looked up from the resolved level. getInstance caches
 * one lazily built instance, so these values stay fixed for the process, while readEmuiVersion
 * rereads the string property on every call.
 */
package com.huawei.fastapp.account;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.Map;

public final class EmuiVersion {
    private static final String TAG = "EMUISupportUtil";

    public static final int API_LEVEL_0 = 0;
    public static final int API_LEVEL_1 = 1;
    public static final int API_LEVEL_2 = 2;
    public static final int API_LEVEL_3 = 3;
    public static final int API_LEVEL_4 = 4;
    public static final int API_LEVEL_5 = 5;
    public static final int API_LEVEL_6 = 6;
    public static final int API_LEVEL_7 = 7;
    public static final int API_LEVEL_8 = 8;
    public static final int API_LEVEL_8_ALIAS = 8;
    public static final int API_LEVEL_9 = 9;
    public static final int API_LEVEL_10 = 10;
    public static final int API_LEVEL_11 = 11;
    public static final int API_LEVEL_12 = 12;
    public static final int API_LEVEL_13 = 13;
    public static final int API_LEVEL_14 = 14;
    public static final int API_LEVEL_15 = 15;
    public static final int API_LEVEL_16 = 16;
    public static final int API_LEVEL_17 = 17;
    public static final int API_LEVEL_18 = 18;
    public static final int API_LEVEL_19 = 19;
    public static final int API_LEVEL_20 = 20;
    public static final int API_LEVEL_21 = 21;
    public static final int API_LEVEL_25 = 25;

    /**
     * Table from level to version name. Several levels share a name, and level 0 has no entry, so
     * it resolves to "".
     */
    private static final Map<Integer, String> VERSION_NAMES_BY_LEVEL = new HashMap<>();

    static {
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_1, "1.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_2, "1.5");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_3, "1.6");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_4, "2.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_5, "2.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_6, "2.3");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_7, "3.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_8, "3.0.5");
        // API_LEVEL_8_ALIAS equals 8, so this put replaces "3.0.5" and level 8 maps to "3.1".
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_8_ALIAS, "3.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_9, "4.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_10, "4.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_11, "5.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_12, "5.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_13, "5.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_14, "8.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_15, "8.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_16, "8.2");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_17, "9.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_18, "9.0.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_19, "9.1.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_20, "9.1.1");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_21, "10.0");
        VERSION_NAMES_BY_LEVEL.put(API_LEVEL_25, "11.0");
    }

    private static final String SEPARATOR = "_";
    private static EmuiVersion INSTANCE = null;

    /**
     * Stays 0 when neither property yields a level, which makes every isEmui check return false.
     */
    private int apiLevel = API_LEVEL_0;
    private String emuiVersion = "";

    private EmuiVersion() {
        apiLevel = getApiLevelFromSystemProperty();
        if (apiLevel == API_LEVEL_0) {
            apiLevel = getLevelFromEmuiProperty();
        }
        emuiVersion = resolveVersionName();
    }

    /**
     * Keeps the part after the single "_" in a raw value such as "abc_10.0", giving "10.0". An
     * empty input, no separator or more than one separator gives "".
     */
    private String parseEmuiVersion(String rawVersion) {
        if (!TextUtils.isEmpty(rawVersion)) {
            String[] split = rawVersion.split(SEPARATOR);
            if (split.length == 2) {
                return split[1];
            }
        }
        return "";
    }

    private int getLevelFromEmuiProperty() {
        String rawVersion = SystemProperties.get("ro.build.version.emui", "");
        String emuiVersion = parseEmuiVersion(rawVersion);
        if (!TextUtils.isEmpty(emuiVersion)) {
            // Returns the first entry, in HashMap iteration order, whose name is a prefix of the
            // parsed version. Names like "9.0" are prefixes of "9.0.1", so which level is found
            // can depend on that order.
            for (Map.Entry<Integer, String> entry : VERSION_NAMES_BY_LEVEL.entrySet()) {
                if (emuiVersion.startsWith(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return API_LEVEL_0;
    }

    private int getApiLevelFromSystemProperty() {
        // A missing property yields the default 0, which sends the constructor to the string
        // fallback.
        return SystemProperties.getInt("ro.build.hw_emui_api_level", API_LEVEL_0);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EmuiVersion getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EmuiVersion();
        }
        return INSTANCE;
    }

    private String resolveVersionName() {
        String version = VERSION_NAMES_BY_LEVEL.get(apiLevel);
        return version == null ? "" : version;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String readEmuiVersion() {
        String rawVersion = SystemProperties.get("ro.build.version.emui", "");
        return parseEmuiVersion(rawVersion);
    }

    public boolean isEmui10OrLater() {
        return apiLevel >= API_LEVEL_21;
    }

    public boolean isEmui11() {
        FastAppLog.debug(TAG, "isEMUI11"+apiLevel+"  "+25);
        return apiLevel >= API_LEVEL_25;
    }

    /**
     * True only for levels 7 and 8.
     */
    public boolean isEmui3() {
        return apiLevel > API_LEVEL_6 && apiLevel < API_LEVEL_9;
    }

    /**
     * True only for levels 9 and 10.
     */
    public boolean isEmui4() {
        return apiLevel > API_LEVEL_8 && apiLevel < API_LEVEL_11;
    }

    public boolean isEmui4OrLater() {
        return apiLevel >= API_LEVEL_9;
    }

    public boolean isEmui5OrLater() {
        return apiLevel >= API_LEVEL_11;
    }

    public boolean isEmui8OrLater() {
        return apiLevel >= API_LEVEL_14;
    }

    public boolean isEmui9OrLater() {
        return apiLevel >= API_LEVEL_17;
    }

    public int getApiLevel() {
        return apiLevel;
    }
}
