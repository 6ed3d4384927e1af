/*
 * Static helpers for building and styling AlertDialogs. createBuilder picks a theme from the EMUI
 * version, night mode and API level. getDialogPadding converts a 24 dp default to pixels and, when
 * DeviceInfoUtil.isHwBrand is true, swaps in the theme's dialogPreferredPadding. setButtonsAllCaps
 * styles an existing dialog's buttons, and for the negative button it reads a static flag that
 * setAllCaps changes for all later calls.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

public final class DialogStyleUtils {

    private static final int DEFAULT_PADDING_DP = 24;

    /**
     * Shared by every later setButtonsAllCaps call, and only the negative button reads it; the
     * positive and neutral buttons are always set to caps.
     */
    private static boolean allCapsEnabled = true;

    private DialogStyleUtils(){
    }

    /**
     * Replaces whatever the container held with the single view. If either argument is null
     * nothing changes, and the old children stay in place.
     */
    public static void setContent(LinearLayout contentContainer, View view) {
        if (contentContainer != null && view != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }


    public static AlertDialog.Builder createBuilder(Context context) {
        EMUISupportUtil emuiSupportUtil = EMUISupportUtil.getInstance();
        // Any positive EMUI version gets a builder with no explicit theme, so the context's own
        // theme decides.
        if (emuiSupportUtil.getEmuiVersion() > 0) {
            return new AlertDialog.Builder(context);
        }
        boolean isDarkMode = ((context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        // The light alert theme is used unless night mode is on and the API level is above 28. For
        // example, API 28 in night mode still gets the light theme.
        if (!isDarkMode || Build.VERSION.SDK_INT <= 28) {
            return new AlertDialog.Builder(context,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context,
                    android.R.style.Theme_DeviceDefault_Dialog_Alert);
        }
    }

    public static int getDialogPadding(@NonNull Activity activity){
        int padding = DisplayUtil.dpToPx(activity , DEFAULT_PADDING_DP);

        // When isHwBrand is false, the plain 24 dp conversion is returned unchanged.
        if ( ! DeviceInfoUtil.isHwBrand()) {
            return padding;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                TypedValue value = new TypedValue();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding, value, true);
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // The theme value replaces the padding only when a default display exists.
                // Otherwise, and below LOLLIPOP_MR1, the dp-based value is returned.
                if (display != null) {
                    display.getMetrics(metrics);
                    padding = TypedValue.complexToDimensionPixelSize(value.data, metrics);
                }
            }
        } catch (Exception e) {
            // Any failure while resolving the attribute is only logged, and the dp-based padding
            // is kept.
            AppLogger.warnLog("DialogUtil", e.toString());
        }
        return padding;
    }

    public static void setButtonsAllCaps(Dialog dialog) {
        AlertDialog alertDialog;

        if (dialog instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
        } else {
            alertDialog = null;
        }

        if (alertDialog == null) {
            return;
        }

        // Each button is null-checked, since a dialog built without that button has none to
        // return.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setAllCaps(true);
        }

        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setAllCaps(allCapsEnabled);
        }

        button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null) {
            button.setAllCaps(true);
        }
    }

    public static void setAllCaps(boolean allCaps) {
        allCapsEnabled = allCaps;
    }
}
