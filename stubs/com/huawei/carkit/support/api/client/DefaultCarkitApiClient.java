// Stand-in for com.huawei.carkit.support.api.client.DefaultCarkitApiClient of the phone maker's car kit (carkit), which no
// registry serves: the client the builder makes. It keeps the builder's settings; on a device without a car there is
// nothing to connect, so init only records the requested features.
package com.huawei.carkit.support.api.client;

import com.huawei.carkit.baselibrary.log.Logger2;

import java.util.Arrays;

class DefaultCarkitApiClient extends CarkitApiClient {
    DefaultCarkitApiClient(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        if (enableLog) {
            Logger2.info("carkit client init, features " + Arrays.toString(features) + ", platform " + platformVersion);
        }
    }

    @Override
    public void release() {
        features = null;
        mContext = null;
    }

    @Override
    public void disableFeatures() {
        features = null;
    }

    @Override
    public void enableImprove(Boolean enable) {
        enableImprove = enable != null && enable;
    }
}
