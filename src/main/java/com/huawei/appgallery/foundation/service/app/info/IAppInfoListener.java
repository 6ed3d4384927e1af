/*
 * Receives an app info lookup result with two codes; the list may be null.
 */
package com.huawei.appgallery.foundation.service.app.info;

import androidx.annotation.Nullable;

import java.util.List;

public interface IAppInfoListener {
    void onResult(int responseCode, int resultCode, @Nullable List<AppDetailInfoBean> list);
}
