/*
 * Treats a card as exposed when its vertical center lies strictly between the top and bottom of
 * the view given to the constructor, comparing window coordinates. The parent argument of
 * isExposed is not used, and horizontal position is not considered.
 */
package com.huawei.fastapp.app.exposure.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.exposure.ExposureCalculator;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 卡片曝光计算器，计算过程曝光条件宽松，parent高度的作为卡片曝光的显示区域
 */
public class SearchCardExposureCalculator implements ExposureCalculator {
    private static final String TAG = "SearchContentCardExposureCalculator";

    private int[] parentLocation = new int[2];

    private int[] viewLocation = new int[2];

    private View parentView;

    public SearchCardExposureCalculator(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean isExposed(@NonNull ViewGroup parent, View childView) {
        // A card under 5 pixels tall, or a parent with zero height, never counts as exposed.
        if (childView == null || parentView == null || childView.getHeight() < 5 || parentView.getHeight() == 0) {
            return false;
        }
        // childView的中心点处于parentView的上下范围之内即算曝光
        childView.getLocationInWindow(viewLocation);
        parentView.getLocationInWindow(parentLocation);

        // 子view 最中间的点
        int childCenterInWindow = viewLocation[1] + childView.getHeight() / 2;
        int parentTop = parentLocation[1];
        int parentBottom = parentTop + parentView.getHeight();
        FastAppLog.debug(TAG,
            "calculateVisibleEnough:" + ",parentStartY:" + parentTop + ",childCenterY:" + childCenterInWindow + ",parentEndY:"
                + parentBottom + ",childView.getHeight():" + childView.getHeight());
        // Example: a parent with top 100 and height 800 has bottom 900. A card at 850 with height
        // 120 has its center at 910, so it is not exposed. The same card at 800 has its center at
        // 860, so it is exposed.
        return childCenterInWindow > parentTop && childCenterInWindow < parentBottom;
    }
}
