package com.huawei.appgallery.videokit.impl.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Button
import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R

object VideoDialogUtil {

    /**
     * While this list is empty, setButtonColorFont changes nothing.
     */
    private val btnSpecialIdList = ArrayList<Int>()

    private const val DEFAULT_DIALOG_PADDING = 24

    /**
     * get dialog builder; outside Huawei devices a DeviceDefault alert theme matching night mode is used
     * @param context
     * @return AlertDialog.Builder
     */
    fun getDialogBuilder(context: Context?): AlertDialog.Builder? {
        val builder: AlertDialog.Builder
        if (VideoStatusBarColor.isHwBrand()) {
            builder = AlertDialog.Builder(context)
        } else {
            val currentNightMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            // The dark theme is used only in night mode on Q and later. A null context or older
            // release gets the light theme.
            builder = if (currentNightMode == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //判断当前是否处于夜间模式，如果是夜间模式则采用深色的主题样式
                AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Dialog_Alert)
            } else{
                AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            }
        }
        return builder
    }

    /**
     * Set dialog padding parameter
     *
     * @param activity : activity
     * @return the padding size of the dialog
     */
    fun getDilaogPadding(activity: Context?): Int {
        // 24dp in pixels is the result on non-Huawei devices and the fallback elsewhere.
        var padding = VideoUiHelper.dp2px(activity, DEFAULT_DIALOG_PADDING)
        if (!VideoStatusBarColor.isHwBrand()) {
            // A null conversion result becomes 0.
            return padding ?: 0
        }
        try {
            // On Huawei devices from API 22, the theme's dialogPreferredPadding is resolved
            // against default display metrics. Any exception keeps the 24dp value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val outValue = TypedValue()
                val dm = DisplayMetrics()
                activity?.theme?.resolveAttribute(
                    android.R.attr.dialogPreferredPadding, outValue, true
                )
                // a missing window service fails the cast and is logged below
                val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // Without a default display, the padding stays at 24dp.
                windowManager.defaultDisplay?.let {
                    it.getMetrics(dm)
                    padding = TypedValue.complexToDimensionPixelSize(outValue.data, dm)
                }
            }
        } catch (e: Exception) {
            Log.e("DialogUtil", "Exception")
        }
        return padding ?: 0
    }

    /**
     * show all dialog button texts in capital letters
     *
     * @param mDialog The dialog that needs to be processed
     */
     fun setButtonTextCap(mDialog: Dialog?) {
        // A null or non-AlertDialog is ignored. getButton returns null for a button that does not
        // exist, and those calls are skipped.
        val dialog = mDialog as? AlertDialog ?: return
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.isAllCaps = true
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.isAllCaps = true
        val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        neutralButton?.isAllCaps = true
    }

    /**
     * set text special button color,the buttons saved in list require special processing
     * @param mContext
     * @param button
     * @param text
     */
    fun setButtonColorFont(mContext: Context, button: Button, text: String) {
        if (btnSpecialIdList.isEmpty() || TextUtils.isEmpty(text)) {
            return
        }
        for (id in btnSpecialIdList) {
            // Matches the button text against each listed string resource; the first match turns
            // it red and stops.
            if (text == mContext.getString(id)) {
                button.setTextColor(
                    mContext.resources.getColor(
                        R.color.videokit_update_tips_red
                    )
                )
                break
            }
        }
    }
}
