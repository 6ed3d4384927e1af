package com.huawei.appgallery.aguikit.emui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the device's EMUI (or Magic UI) is: its API level read from the system properties, its
 * version names, and the EMUI theme colors. On a device without EMUI the level is 0 and the names
 * are empty.
 */
public final class EMUISupportUtil {
    private static final int EMUI_3_0 = 7;

    private static final int EMUI_3_1 = 8;

    private static final int EMUI_4_0 = 9;

    private static final int EMUI_5_0 = 11;

    /**
     * Text colors of the EMUI 4 style: dark text on a light background and the reverse.
     */
    private static final int DARK_COLOR = 0xE6000000;

    private static final int LIGHT_COLOR = 0xFFFFFFFF;

    private static final String EMUI_THEME_NAME = "androidhwext:style/Theme.Emui";

    private static final Map<Integer, String> VERSION_NAMES = new LinkedHashMap<>();

    static {
        VERSION_NAMES.put(25, "11.0");
        VERSION_NAMES.put(21, "10.0");
        VERSION_NAMES.put(20, "9.1.1");
        VERSION_NAMES.put(19, "9.1.0");
        VERSION_NAMES.put(18, "9.0.1");
        VERSION_NAMES.put(17, "9.0");
        VERSION_NAMES.put(16, "8.2");
        VERSION_NAMES.put(15, "8.1");
        VERSION_NAMES.put(14, "8.0");
        VERSION_NAMES.put(13, "5.1");
        VERSION_NAMES.put(11, "5.0");
        VERSION_NAMES.put(10, "4.1");
        VERSION_NAMES.put(9, "4.0");
        VERSION_NAMES.put(8, "3.1");
        VERSION_NAMES.put(7, "3.0");
    }

    private static volatile EMUISupportUtil instance;

    private final int emuiVersion;

    private final String emuiVersionName;

    private final String magicUIVersionName;

    private final String realName;

    private EMUISupportUtil() {
        realName = SystemProperties.get("ro.build.version.emui", "");
        int level = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        String name = parseName(realName);
        if (level == 0 && !TextUtils.isEmpty(name)) {
            for (Map.Entry<Integer, String> entry : VERSION_NAMES.entrySet()) {
                if (name.startsWith(entry.getValue())) {
                    level = entry.getKey();
                    break;
                }
            }
        }
        emuiVersion = level;
        emuiVersionName = name;
        magicUIVersionName = parseName(SystemProperties.get("ro.build.version.magic", ""));
    }

    public static EMUISupportUtil getInstance() {
        if (instance == null) {
            synchronized (EMUISupportUtil.class) {
                if (instance == null) {
                    instance = new EMUISupportUtil();
                }
            }
        }
        return instance;
    }

    /**
     * "EmotionUI_10.0.0" gives "10.0.0".
     */
    private static String parseName(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        int index = raw.indexOf('_');
        return index >= 0 ? raw.substring(index + 1) : raw;
    }

    /**
     * The EMUI API level, 0 without EMUI.
     */
    public int getEmuiVersion() {
        return emuiVersion;
    }

    public String getEmuiVersionName() {
        return emuiVersionName;
    }

    public String getMagicUIVersionName() {
        return magicUIVersionName;
    }

    /**
     * The raw EMUI version property, e.g. "EmotionUI_10.0.0".
     */
    public String emuiVersionRealName() {
        return realName;
    }

    public boolean isEMUI3() {
        return emuiVersion == EMUI_3_0 || emuiVersion == EMUI_3_1;
    }

    public boolean isEMUI4Style() {
        return emuiVersion >= EMUI_4_0;
    }

    public boolean isEMUI5() {
        return emuiVersion >= EMUI_5_0;
    }

    public int getDarkColor() {
        return DARK_COLOR;
    }

    public int getLightColor() {
        return LIGHT_COLOR;
    }

    /**
     * A context wearing the EMUI theme when the device has it, else the context itself.
     */
    public static Context getEMUIAppContext(Context context) {
        if (context == null) {
            return null;
        }
        int themeId = context.getResources().getIdentifier(EMUI_THEME_NAME, null, null);
        if (themeId == 0) {
            return context;
        }
        return new android.view.ContextThemeWrapper(context, themeId);
    }

    /**
     * The theme's suggestion foreground color: 0 (dark text) when the theme gives none.
     */
    public static int getSuggestionForgroundColor(Context context) {
        if (context == null) {
            return 0;
        }
        int attr = context.getResources().getIdentifier("colorSuggestionForground", "attr", "androidhwext");
        if (attr == 0) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
