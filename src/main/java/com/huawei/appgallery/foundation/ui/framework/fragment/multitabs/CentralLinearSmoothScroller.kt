/*
 * Smooth-scrolls a RecyclerView so the target item ends up centred. When the target is found,
 * onTargetFound picks an orientation helper for the scroll axis, measures the item's middle
 * against the container centre, and passes that distance to the action with a 200 ms decelerating
 * animation.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class CentralLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    private fun distanceToCenter(
        layoutManager: RecyclerView.LayoutManager,
        view: View,
        orientationHelper: OrientationHelper
    ): Int {
        val childStart = orientationHelper.getDecoratedStart(view)
        val childMiddle = orientationHelper.getDecoratedMeasurement(view) / 2 + childStart
        // With clipToPadding, the centre is the start padding plus half the usable space; for
        // example, padding 20 and space 400 give 220.
        val containerCenter = if (layoutManager.clipToPadding) {
            orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2
        } else {
            orientationHelper.end / 2
        }
        // A positive result means the item sits past the centre; for example, middle 300 minus
        // centre 220 scrolls forward 80.
        return childMiddle - containerCenter
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        // Vertical is checked first, so a layout manager that scrolls both ways is centred
        // vertically only.
        return if (layoutManager.canScrollVertically()) {
            OrientationHelper.createVerticalHelper(layoutManager)
        } else if (layoutManager.canScrollHorizontally()) {
            OrientationHelper.createHorizontalHelper(layoutManager)
        } else {
            null
        }
    }

    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        // With no layout manager or no scrollable axis, the action is left untouched.
        val layoutManager = this.layoutManager ?: return
        val orientationHelper = getOrientationHelper(layoutManager) ?: return
        val dy = distanceToCenter(layoutManager, targetView, orientationHelper)
        if (layoutManager.canScrollVertically()) {
            action.update(0, dy, 200, mDecelerateInterpolator)
        } else {
            action.update(dy, 0, 200, mDecelerateInterpolator)
        }
    }
}
