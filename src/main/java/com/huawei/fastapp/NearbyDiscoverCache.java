package com.huawei.fastapp;

/**
 * Exposure list for the nearby discover page.
 */
public class NearbyDiscoverCache extends ExposureViewPagerBase {
    // Reports the collected cards when forced or once more than 50 are pending.
    @Override
    public void reportExposure(boolean force) {
        if (!FastUtils.isListEmpty(this.exposedItems)) {
            // With 51 pending cards a non-forced call reports; with 50 it waits.
            if (force || this.exposedItems.size() > 50) {
                FastAppExposureReporter.exposeCards(AppEnvironment.getInstance().getContext(), "discoverNearby", this.exposedItems);
                // Only the clear runs under the lock. The report call reads the list outside it.
                synchronized (this.lock) {
                    this.exposedItems.clear();
                }
            }
        }
    }
}
