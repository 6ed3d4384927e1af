/*
 * Tracks exposure of a list card through the BaseRecyclerExposureTracker hooks and reports the
 * collected exposedItems together with the card's CardBean. A report with isFirstExposure true
 * sends the items and then clears them under lock; with false it only logs. Visibility tests use
 * the optional visibilityChecker, or else ExposureKeyUtils, and any visible percentage counts as
 * half visible.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.utils.FastLogUtils;

public class ListCardExposure extends BaseRecyclerExposureTracker {
    private static final String TAG = "qk0";

    protected CardBean cardBean;

    public ListCardExposure(@NonNull CardBean cardBean) {
        this.cardBean = cardBean;
        if (cardBean == null) {
            FastLogUtils.e(TAG, "ListCardExposure constructor cardBean is null.");
        }
    }

    public CardBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(CardBean cardBean) {
        this.cardBean = cardBean;
        FastLogUtils.i(TAG, "updateCardBean cardBean show time:" + cardBean.getCardShowTime());
    }

    public void onViewDetached() {
        // Open exposures are ended first; the report with true then sends and clears the collected
        // items.
        endAllExposures("onViewDetachedFromWindow");
        reportExposure(true);
    }


    @Override
    public void reportExposure(boolean isFirstExposure) {
        FastLogUtils.i(TAG, "ListCardExposure uploadExposure cardBean show time:" + cardBean.getCardShowTime());
        if (isFirstExposure) {
            AppMarketExposureReporter.reportCardExposure(AppContextHolder.getInstance().getContext(), exposedItems, cardBean);
            synchronized (lock) {
                exposedItems.clear();
            }
        }
    }

    @Override
    // 卡片曝光时间阈值
    protected long getMinExposureTime() {
        // Zero means the value is not loaded yet, so the period is read from CustomConfig once and
        // cached; a configured period of 0 makes every call read it again.
        if (minExposureTime == 0) {
            CustomConfig customConfig = new CustomConfig(AppContextHolder.getInstance().getContext());
            minExposureTime = customConfig.getExposurePeriod();
            FastLogUtils.i(getLogTag(), "exposureThreshold:" + minExposureTime);
        }
        return minExposureTime;
    }

    // 卡片周边是否显示
    @Override
    protected boolean isHalfVisible(View view) {
        // Any visible share counts: 1 percent returns true and 0 returns false.
        int visiblePercent = VideoUtil.getVisiblePercent(view);
        FastLogUtils.i(getLogTag(), "isParentShow :" + (visiblePercent > 0));
        return visiblePercent > 0;
    }

    /**
     * 卡片是否显示
     * @param view 卡片view
     * @return 是否显示
     */
    @Override
    protected boolean isVisibleEnough(View view) {
        if (visibilityChecker != null) {
            return visibilityChecker.isVisible();
        } else {
            return ExposureKeyUtils.isViewVisible(view);
        }
    }
}
