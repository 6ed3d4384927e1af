/*
 * Uses the same flush rule as the card tracker, but sends records as an app exposure event through
 * reportListExposure and logs each call and each empty queue.
 */
package com.huawei.fastapp.app.exposure;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

public class ListExposureTracker extends RecyclerExposureTracker {
    @Override
    public void onVisibilityChanged(boolean force) {
        FastAppLog.debug(getTag(), "exposure call  uploadExposure start   force : " + force);
        if (CollectionUtils.isEmpty(exposedList)) {
            FastAppLog.warn(getTag(), "exposure call  uploadExposure exposureList is empty");
            return;
        }
        if (TextUtils.isEmpty(getEventType())) {
            FastAppLog.error(getTag(), "uploadExposure failed event type is empty.");
            return;
        }
        // The reporter copies the records into a JSON array before it returns, so clearing the
        // list afterwards does not lose the batch that was sent.
        if (force || exposedList.size() > 50) {
            ExposureReporter.reportListExposure(SdkContext.getInstance().getContext(), getEventType(), exposedList);
            synchronized (lock) {
                exposedList.clear();
            }
        }
    }
}
