/*
 * Sends the collected exposure records as one card report when the view becomes visible, or when
 * more than 50 have accumulated. Once sent, the list is emptied under the shared lock. An empty
 * list sends nothing.
 */
package com.huawei.fastapp.app.exposure;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.util.CollectionUtils;

/**
 * 附近页面的曝光，可见或积累超过50条时上报
 */
public class NearbyExposure extends ViewPagerExposure {
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (CollectionUtils.isEmpty(exposedList)) {
            return;
        }
        if (visible || exposedList.size() > 50) {
            ExposureReporter.reportCardExposure(SdkContext.getInstance().getContext(), "discoverNearby", exposedList);
            synchronized (lock) {
                exposedList.clear();
            }
        }
    }
}
