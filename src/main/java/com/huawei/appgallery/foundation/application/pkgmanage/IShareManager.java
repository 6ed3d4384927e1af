/*
 * Declares an API module contract that shares an app from an activity, using the share information
 * carried by a detail-page response, and returns a boolean.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface IShareManager extends IApi {

    /**
     * 分享app
     */
    boolean share(Activity activtyContext, BaseDetailResponse.ShareInfo shareInfo);
}
