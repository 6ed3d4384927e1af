/*
 * Forwards each notch query to the DisplayCutoutUtils method of the same name and returns its
 * result unchanged. The three setters forward only when the context is an Activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * Notch (display cutout) helpers under the callers' names: DisplayCutoutUtils does the work.
 */
public class NotchUtils {
    public static int[] getNotchSize(Context context) {
        return DisplayCutoutUtils.getNotchSize(context);
    }

    public static boolean hasNonZeroSize(int[] size) {
        return DisplayCutoutUtils.hasNonZeroSize(size);
    }

    public static boolean hasNotchInScreen(Context context) {
        return DisplayCutoutUtils.hasNotchInScreen(context);
    }

    public static boolean isNotchHidden(Context context) {
        return DisplayCutoutUtils.isNotchHidden(context);
    }

    public static boolean isNotchSupported() {
        return DisplayCutoutUtils.isNotchSupported();
    }

    public static void setDisplayCutoutMode(Context context, int mode) {
        // Any other context does nothing, because DisplayCutoutUtils takes an Activity here.
        if (context instanceof Activity) {
            DisplayCutoutUtils.setDisplayCutoutMode((Activity) context, mode);
        }
    }

    public static boolean setDisplayCutoutModeAndroid(Context context, int mode) {
        // Short-circuits: a context that is not an Activity returns false without calling
        // DisplayCutoutUtils.
        return context instanceof Activity && DisplayCutoutUtils.setDisplayCutoutModeAndroid((Activity) context, mode);
    }

    public static boolean setDisplayCutoutModeHuawei(Context context, int mode) {
        // Same guard as the Android variant: a context that is not an Activity returns false
        // straight away.
        return context instanceof Activity && DisplayCutoutUtils.setDisplayCutoutModeHuawei((Activity) context, mode);
    }

}
