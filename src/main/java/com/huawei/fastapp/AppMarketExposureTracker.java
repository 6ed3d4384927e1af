/*
 * Specializes a recycler exposure tracker for the app market. Visibility checks decide when list
 * items count as exposed, and reportExposure sends the collected items together with the tracker's
 * creation time.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;

public class AppMarketExposureTracker extends BaseRecyclerExposureTracker {
    private long startTime = System.currentTimeMillis();

    @Override
    public void reportExposure(boolean isSaveToFile) {
        // When isSaveToFile is false, nothing is sent and nothing is cleared. Otherwise the list
        // is cleared under lock only after reporting.
        if (isSaveToFile) {
            AppMarketExposureReporter.reportExposureList(AppEnvironment.getInstance().getContext(), this.exposedItems, this.startTime);
            synchronized (this.lock) {
                this.exposedItems.clear();
            }
        }
    }

    @Override
    protected long getMinExposureTime() {
        // Zero means the period has not been loaded yet, so it is read from the whitelist once and
        // cached. A stored period of zero would be read again on every call.
        if (this.minExposureTime == 0) {
            FastAppWhitelistImpl fastAppWhitelistImpl = new FastAppWhitelistImpl(AppEnvironment.getInstance().getContext());
            this.minExposureTime = fastAppWhitelistImpl.getExposurePeriod();
            FastLogUtils.i(getLogTag(), "exposureThreshold:" + this.minExposureTime);
        }
        return this.minExposureTime;
    }

    @Override
    protected boolean isHalfVisible(View view) {
        // Any positive visible percentage counts here, not only half of the view.
        boolean z = VideoUtil.getVisiblePercent(view) > 0;
        FastLogUtils.i(getLogTag(), "isParentShow :" + z);
        return z;
    }

    @Override
    protected boolean isVisibleEnough(View view) {
        ExposureEventHandler exposureEventHandler = this.eventHandler;
        // A registered event handler replaces the default key-based exposure check.
        return exposureEventHandler != null ? exposureEventHandler.isExposed(this.recyclerView, view) : ExposureKeyUtils.isExposed(view);
    }
}
