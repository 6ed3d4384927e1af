/*
 * Switches the status and navigation bar icons between light and dark through system UI visibility
 * flags. The object reads two device facts once, when it is first used, and logs them: the
 * ro.config.hw_tint property, and whether the brand or manufacturer equals huawei, ignoring case.
 * isNewHwHint() treats every non-huawei device as supporting the new hint.
 */
package com.huawei.appgallery.videokit.impl.util

import android.os.Build
import android.view.View
import android.view.Window
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx
import com.huawei.appgallery.log.Log

object VideoStatusBarColor {
    const val DARKTEXT: Int = 0 // text on the status bar is dark
    const val LIGHTTEXT: Int = 1 // text on the status bar is light

    private const val TAG = "StatusBarColor"
    private const val HUAWEI_BRAND = "huawei"

    /**
     * Computed once when the object is created, so later changes to the property are not seen.
     */
    private val isNewHwHint = getNewHwHintProperties()
    private val isHwBrand = checkHwBrand()

    private fun getNewHwHintProperties(): Boolean {
        val value = SystemPropertiesEx.getBoolean("ro.config.hw_tint", false)
        Log.i(TAG, "isNewHint: $value")
        return value
    }

    private fun checkHwBrand(): Boolean {
        // The manufacturer is checked only when the brand does not match.
        val brandMatches = Build.BRAND.equals(HUAWEI_BRAND, true)
        Log.i(TAG, "Brand: " + Build.BRAND)
        if (brandMatches) {
            return true
        }

        val manufacturerMatches = Build.MANUFACTURER.equals(HUAWEI_BRAND, true)
        Log.i(TAG, "Manufacturer: " + Build.MANUFACTURER)
        return manufacturerMatches
    }

    internal fun isHwBrand(): Boolean {
        return isHwBrand
    }

    fun isNewHwHint(): Boolean {
        return isNewHwHint || !isHwBrand()
    }

    /**
     * Changes the status bar text color.
     *
     * @param window Window
     * @param color  text color, support VideoStatusBarColor.DARKTEXT or
     * VideoStatusBarColor.LIGHTTEXT
     */
    fun setTextColor(window: Window, color: Int) {
        var systemUI: Int
        // SDK 26 is where SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR was added; below it nothing changes.
        if (isNewHwHint() && 26 <= Build.VERSION.SDK_INT) {
            if (color == LIGHTTEXT) {
                // Light text clears both light-bar flags and keeps every other visibility bit;
                // dark text sets them.
                systemUI = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else if (color == DARKTEXT) {
                systemUI = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                return
            }
            window.decorView.systemUiVisibility = systemUI
        }
    }
}
