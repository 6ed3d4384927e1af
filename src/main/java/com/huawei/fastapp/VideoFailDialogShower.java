package com.huawei.fastapp;

import android.app.Activity;

/**
 * Shows the dialog for a failed video
 */
public interface VideoFailDialogShower {
    /**
     * Name of this interface
     */
    String DIALOG_NAME = "IShowVideoFailDialog";

    /**
     * Show video fail dialog
     *
     * @param activity used activity
     */
    void showVideoFailDialog(Activity activity);
}
