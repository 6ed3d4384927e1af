/*
 * Contract for showing a permission dialog of a given type, with clicks sent to a listener.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.ui.dialog.api.OnClickListener;

public interface PermissionDialogProvider {

    String DIALOG_TAG = "IshowPermissionDialog";

    void showPermissionDialog(Activity activity, OnClickListener clickListener, int dialogType);
}
