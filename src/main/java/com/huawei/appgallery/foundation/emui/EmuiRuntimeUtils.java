/*
 * Static facade over EMUISupportUtil for EMUI version checks, theme colors and the EMUI app
 * context. Most methods call the singleton from getInstance. getEMUIAppContext and
 * getSuggestionForgroundColor instead call static methods with the caller's Context.
 */
package com.huawei.appgallery.foundation.emui;

import android.content.Context;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

public final class EmuiRuntimeUtils {
    /**
     * These are integer codes, not display version numbers: EMUI9_0 is 17 and EMUI_10_0 is 21.
     */
    public static final int EMUI9_0 = 17;
    public static final int EMUI_10_0 = 21;

    private EmuiRuntimeUtils() {
    }

    public static int getDarkColor() {
        return EMUISupportUtil.getInstance().getDarkColor();
    }

    public static Context getEMUIAppContext(Context context) {
        return EMUISupportUtil.getEMUIAppContext(context);
    }

    public static int getEmuiVersion() {
        return EMUISupportUtil.getInstance().getEmuiVersion();
    }

    public static String getEmuiVersionName() {
        return EMUISupportUtil.getInstance().getEmuiVersionName();
    }

    public static int getLightColor() {
        return EMUISupportUtil.getInstance().getLightColor();
    }

    public static int getSuggestionForgroundColor(Context context) {
        return EMUISupportUtil.getSuggestionForgroundColor(context);
    }

    public static boolean isEMUI3() {
        return EMUISupportUtil.getInstance().isEMUI3();
    }

    public static boolean isEMUI4Style() {
        return EMUISupportUtil.getInstance().isEMUI4Style();
    }

    public static boolean isEMUI5() {
        return EMUISupportUtil.getInstance().isEMUI5();
    }
}
