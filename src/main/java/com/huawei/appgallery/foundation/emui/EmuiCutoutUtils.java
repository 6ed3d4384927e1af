/*
 * Static facade that passes each call unchanged to CutoutUtils for display-cutout and window-inset
 * handling. It holds no state and adds no checks of its own, so results and argument handling are
 * those of CutoutUtils. The private constructor keeps it from being instantiated.
 */
package com.huawei.appgallery.foundation.emui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.huawei.appgallery.aguikit.device.CutoutUtils;

import java.util.ArrayList;

public final class EmuiCutoutUtils {
    private EmuiCutoutUtils() {
    }

    /**
     * The applyWindowInsetsView overloads differ in their second argument: an int here, a single
     * View, or an ArrayList of Views.
     */
    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, int flags, View listener, boolean old) {
        CutoutUtils.applyWindowInsetsView(activity, flags, listener, old);
    }

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, View view, View listener, boolean old) {
        CutoutUtils.applyWindowInsetsView(activity, view, listener, old);
    }

    /**
     * The only overload with an extra int and String, both passed through as given. Its
     * SuppressLint also silences WrongConstant.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public static void applyWindowInsetsView(Activity activity, ArrayList<View> flags, View listener, int disconnect, String connected, boolean old) {
        CutoutUtils.applyWindowInsetsView(activity, flags, listener, disconnect, connected, old);
    }

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, ArrayList<View> flags, View listener, boolean old) {
        CutoutUtils.applyWindowInsetsView(activity, flags, listener, old);
    }

    public static void notchOpen(Activity activity) {
        CutoutUtils.notchOpen(activity);
    }

    @SuppressLint({"NewApi"})
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(window);
    }

    public static void setUIFlag(Activity activity, int flag) {
        CutoutUtils.setUIFlag(activity, flag);
    }

    public static void setcutoutMode(Activity activity, String id) {
        CutoutUtils.setcutoutMode(activity, id);
    }
}
