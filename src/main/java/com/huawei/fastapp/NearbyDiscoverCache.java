package com.huawei.fastapp;

/**
 * Exposure list for the nearby discover page.
 */
public class NearbyDiscoverCache extends ExposureViewPagerBase {
    // Reports the collected cards when forced or once more than 50 are pending.
    @Override
    public void reportIfNeeded(boolean force) {
        if (!FastUtils.isListEmpty(this.cardList)) {
            // With 51 pending cards a non-forced call reports; with 50 it waits.
            if (force || this.cardList.size() > 50) {
                ExposureReporter3.exposeCards(AppEnvironment.getInstance().getContext(), "discoverNearby", this.cardList);
                // Only the clear runs under the lock. The report call reads the list outside it.
                synchronized (this.lock) {
                    this.cardList.clear();
                }
            }
        }
    }
}
