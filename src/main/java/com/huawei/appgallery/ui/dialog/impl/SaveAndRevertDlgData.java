/*
 * Copies an ActivityDialogBuilder's shown state (title, content, custom layout id and the three
 * button parameter sets) into a Bundle, and later reads it back into a builder after the dialog is
 * recreated. saveBundle and revertDataFromBundle use the same keys, so a key change in one must be
 * made in the other. Listener objects and custom View instances are not written. Only a flag
 * records that one of them existed, and on restore the dialog is dismissed when that flag is set
 * but the builder no longer has either.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ButtonParams;

final class SaveAndRevertDlgData {

    public static final String DLG_TITLE = "title";

    public static final String DLG_CONTENT = "content";

    public static final String DLG_LAYOUT_ID = "layoutId";

    /**
     * Stored as true when either a custom view init listener or a custom View was set, not just a
     * listener.
     */
    public static final String HAS_CUSTOM_VIEW = "hasListener";

    public static final String BTN_KEY = "btn_key";

    public static void saveBundle(ActivityDialogBuilder alertDialog, Bundle outState) {
        outState.putString(DLG_TITLE, alertDialog.mTitle);
        outState.putString(DLG_CONTENT, alertDialog.mContent);
        outState.putInt(DLG_LAYOUT_ID, alertDialog.mCustomViewLayoutId);
        outState.putBoolean(HAS_CUSTOM_VIEW,
                alertDialog.onCustomViewInitListener != null || alertDialog.mCustomView != null);
        // Each button key joins BTN_KEY with the AlertDialog constant, e.g. "btn_key" +
        // BUTTON_NEGATIVE (-2) gives "btn_key-2"; the read side builds the same three keys.
        outState.putSerializable(BTN_KEY + AlertDialog.BUTTON_NEGATIVE,
                alertDialog.btnParamsMap.get(AlertDialog.BUTTON_NEGATIVE));
        outState.putSerializable(BTN_KEY + AlertDialog.BUTTON_POSITIVE,
                alertDialog.btnParamsMap.get(AlertDialog.BUTTON_POSITIVE));
        outState.putSerializable(BTN_KEY + AlertDialog.BUTTON_NEUTRAL,
                alertDialog.btnParamsMap.get(AlertDialog.BUTTON_NEUTRAL));
    }

    public static void revertDataFromBundle(AGFragmentDialog dialog, ActivityDialogBuilder fragmentDialog, @NonNull Bundle saveInstanceState) {
        fragmentDialog.mTitle = saveInstanceState.getString(DLG_TITLE);
        fragmentDialog.mContent = saveInstanceState.getString(DLG_CONTENT);
        fragmentDialog.mCustomViewLayoutId = saveInstanceState.getInt(DLG_LAYOUT_ID);
        // Each entry in the map is replaced by the value read from the bundle. getSerializable
        // returns null for a key that was never written.
        fragmentDialog.btnParamsMap.put(AlertDialog.BUTTON_NEGATIVE, (ButtonParams) saveInstanceState.getSerializable(BTN_KEY + AlertDialog.BUTTON_NEGATIVE));
        fragmentDialog.btnParamsMap.put(AlertDialog.BUTTON_POSITIVE, (ButtonParams) saveInstanceState.getSerializable(BTN_KEY + AlertDialog.BUTTON_POSITIVE));
        fragmentDialog.btnParamsMap.put(AlertDialog.BUTTON_NEUTRAL, (ButtonParams) saveInstanceState.getSerializable(BTN_KEY + AlertDialog.BUTTON_NEUTRAL));
        // A saved dialog with a custom area, whose builder now has neither listener nor view,
        // cannot rebuild that area, so it is dismissed rather than shown incomplete.
        if (saveInstanceState.getBoolean(HAS_CUSTOM_VIEW) && fragmentDialog.onCustomViewInitListener == null && fragmentDialog.mCustomView == null) {
            dialog.dismissDialog();
        }
    }
}
