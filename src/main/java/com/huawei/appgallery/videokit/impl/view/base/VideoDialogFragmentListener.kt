package com.huawei.appgallery.videokit.impl.view.base

import android.app.Activity
import android.content.DialogInterface

/**
 * Callbacks for button clicks and cancel. "which" is a DialogInterface.BUTTON_* constant.
 */
interface VideoDialogFragmentListener {

    /**
     * click dialog button
     *
     * @param activity Activity
     * @param dialog dialog
     * @param which button id
     */
    fun onClick(activity: Activity, dialog: DialogInterface, which: Int)

    /**
     * dialog cancelled
     *
     * @param activity Activity
     * @param dialog dialog
     */
    fun onCancel(activity: Activity, dialog: DialogInterface)
}
