/*
 * Uploads queued exposure records as a card exposure event under the current event type, either
 * when forced or once the queue grows large.
 */
package com.huawei.fastapp.app.exposure;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

public class CardExposureTracker extends RecyclerExposureTracker {
    public CardExposureTracker() {
    }

    @Override
    public void onVisibilityChanged(boolean force) {
        if (CollectionUtils.isEmpty(exposedList)) {
            return;
        }
        if (TextUtils.isEmpty(getEventType())) {
            FastAppLog.error(getTag(), "uploadExposure failed event type is empty.");
            return;
        }
        // Example: with 50 queued records a non-forced call waits; the record that makes it 51
        // triggers the upload, and the list is then cleared.
        if (force || exposedList.size() > 50) {
            ExposureReporter.reportCardExposure(SdkContext.getInstance().getContext(), getEventType(), exposedList);
            synchronized (lock) {
                exposedList.clear();
            }
        }
    }

    public CardExposureTracker(boolean contentReady) {
        super(contentReady);
    }
}
