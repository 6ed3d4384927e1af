/*
 * Decides whether a child of a list is visible enough to count as exposed. It compares the child's
 * window position with a fixed anchor view given at construction, not with the list itself. A
 * child counts only when its visible percent is above zero and its vertical span overlaps the
 * anchor's span.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.utils.FastLogUtils;

public class LocalRecordExposureCalculator implements ExposureEventHandler {

    private static final String TAG = "LocalRecordExposureCalculator";

    /**
     * Both arrays are reused on every call, and getLocationInWindow overwrites their x and y
     * entries each time.
     */
    private int[] childLocation = new int[2];

    private int[] parentLocation = new int[2];
    private View anchorView;

    public LocalRecordExposureCalculator(View view) {
        this.anchorView = view;
    }

    @Override
    public boolean isViewVisibleEnough( ViewGroup lstView, View childView) {
        if (lstView == null || childView == null || anchorView == null) {
            FastLogUtils.eF(TAG, "parentView anchorView or childView is null");
            return false;
        }
        //小于5个像素，认为异常
        if (childView.getHeight() < 5 || anchorView.getHeight() == 0) {
            return false;
        }
        // Window coordinates put child and anchor in the same frame, even when they sit in
        // different parents.
        childView.getLocationInWindow(childLocation);
        anchorView.getLocationInWindow(parentLocation);
        int parentStartY = parentLocation[1];
        int childStartY = childLocation[1];
        int childEndY = childLocation[1] + childView.getHeight();
        int parentEndY = parentLocation[1] + anchorView.getHeight();
        int percent = VideoUtil.getVisiblePercent(childView);
        FastLogUtils.d(TAG, "calculateVisibleEnough:," + "parentStartY:"
                + parentStartY
                + ",childStartY:"
                + childStartY
                + ",childEndY:" + childEndY + ",parentEndY:" + parentEndY + ",percent:"
                + percent + ",index:" + lstView.indexOfChild(childView) + ",childView.getHeight():" + childView.getHeight());
        // A child with no visible percent is rejected even when its span overlaps the anchor.
        if (percent <= 0) {
            return false;
        }
        // Open-interval overlap: with an anchor from 100 to 600 and a child from 550 to 650, 650 >
        // 100 and 550 < 600 give true, while a child starting at 600 only touches the anchor and
        // gives false.
        if (childEndY > parentStartY && childStartY < parentEndY) {
            return true;
        }
        return false;
    }
}
