/*
 * Contract for initializing the acceleration SDK, requesting acceleration of domains, and reading
 * the SDK status as text.
 */
package com.huawei.appgallery.wlackit.wlackit.api;

import android.app.Application;

import java.util.List;

public interface IWlac {

    void initSDK(Application application, AccelerateParam param);

    void startAccelerate(List<String> domainList, AccelerateParam accelerateParam);

    String getWlacStatus();
}
