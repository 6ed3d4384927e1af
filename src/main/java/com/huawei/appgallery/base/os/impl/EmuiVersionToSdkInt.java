package com.huawei.appgallery.base.os.impl;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps an EMUI version name ("EmotionUI_10.0.0") to its EMUI SDK level; 0 when unknown.
 */
public final class EmuiVersionToSdkInt {
    private static final Map<String, Integer> LEVELS = new LinkedHashMap<>();

    static {
        LEVELS.put("11.0", 25);
        LEVELS.put("10.1", 23);
        LEVELS.put("10.0", 21);
        LEVELS.put("9.1.1", 20);
        LEVELS.put("9.1", 19);
        LEVELS.put("9.0.1", 18);
        LEVELS.put("9.0", 17);
        LEVELS.put("8.2", 16);
        LEVELS.put("8.1", 15);
        LEVELS.put("8.0", 14);
        LEVELS.put("5.1", 13);
        LEVELS.put("5.0", 11);
        LEVELS.put("4.1", 10);
        LEVELS.put("4.0", 9);
        LEVELS.put("3.1", 8);
        LEVELS.put("3.0", 7);
    }

    private EmuiVersionToSdkInt() {
    }

    public static int getEmuiSdkIntByEmuiVersion(String emuiVersion) {
        if (TextUtils.isEmpty(emuiVersion)) {
            return 0;
        }
        int index = emuiVersion.indexOf('_');
        String name = index >= 0 ? emuiVersion.substring(index + 1) : emuiVersion;
        for (Map.Entry<String, Integer> entry : LEVELS.entrySet()) {
            if (name.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return 0;
    }
}
