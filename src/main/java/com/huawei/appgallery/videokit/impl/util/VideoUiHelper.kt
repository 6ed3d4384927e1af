/*
 * Converts dp to pixels and reports screen size, bar heights and orientation for laying out the
 * video UI. Screen size is read again from the default display on each call. dp2px instead keeps
 * the first metrics it reads and reuses them. isEdge combines the two, testing whether a touch
 * lies within 40 dp of any screen border.
 */
package com.huawei.appgallery.videokit.impl.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.WindowManager
import com.huawei.appgallery.videokit.R
import kotlin.math.roundToInt

object VideoUiHelper {

    /**
     * Filled on the first dp2px call and never refreshed, so every later conversion uses that
     * first density.
     */
    private var mDisplayMetrics: DisplayMetrics? = null

    /**
     * A null context returns a fresh DisplayMetrics whose width and height are 0.
     */
    private fun getDisplayMetrics(context: Context?): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        context?.let {
            (it.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    private fun getStatusBarHeight(context: Context?): Int {
        var height = 0
        val resources = context?.resources
        // Looks up the framework's status_bar_height dimension by name; a missing id or a null
        // context gives 0.
        val resourceId = resources?.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId != null && resourceId > 0) {
            height = context?.resources?.getDimensionPixelSize(resourceId) ?: 0
        }
        return height
    }

    fun dp2px(context: Context?, dp: Int?): Int? {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = getDisplayMetrics(context)
        }
        // Density is applied in full and the result rounded. At 2.75, 40 dp becomes 110 px.
        val densityDpi = mDisplayMetrics?.density ?: 0f
        return dp?.let { (it * densityDpi).roundToInt() }
    }

    fun getNavHeight(context: Context?): Int? {
        val resources = context?.resources
        // The result is the tab column height plus the status bar height; it is null only when the
        // context is null.
        var height = resources?.getDimensionPixelSize(R.dimen.videokit_tab_column_height)
        height = height?.plus(getStatusBarHeight(context))
        return height
    }

    fun getNavigationBarHeight(res: Resources): Int {
        // An id of 0 means the framework defines no navigation_bar_height, and 0 is returned.
        val identifier = res.getIdentifier("navigation_bar_height","dimen","android")
        //根据资源ID获取响应的尺寸值
        return if (identifier > 0) res.getDimensionPixelSize(identifier)
        else 0
    }

    fun getScreenHeight(context: Context): Int {
        return getDisplayMetrics(context).heightPixels
    }

    fun getScreenWidth(context: Context?): Int {
        return context?.let { getDisplayMetrics(context).widthPixels } ?: 0
    }

    fun isEdge(context: Context?, e: MotionEvent): Boolean {
        context ?: return false
        // At density 3 the edge is 120 px, so on a 1080 px wide screen an x below 120 or above 960
        // counts as edge; y is tested the same way against the height.
        val edge: Int = dp2px(context, 40) ?: 0
        val x = e.rawX
        val y = e.rawY
        return x < edge || x > getScreenWidth(context) - edge || y < edge ||
            y > getScreenHeight(context) - edge
    }

    fun isScreenLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
    }
}
