package com.huawei.appgallery.agreement.api;

import android.app.Activity;

/**
 * What the online agreement check found for the current user.
 */
public interface IAgreementCheckCallback {
    void onNotSign(Activity activity);

    void onSign(Activity activity);

    void onUpgrade(Activity activity);
}
