package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

/**
 * Second version of the start-download request, sent to the store's V2 method.
 */
public class StartDownloadV2IPCRequest extends StartDownloadIPCRequest {
    public static final Parcelable.Creator<StartDownloadV2IPCRequest> CREATOR =
        new AutoParcelable.AutoCreator<StartDownloadV2IPCRequest>(StartDownloadV2IPCRequest.class);

    @Override
    public String getMethod() {
        return "method.startDownloadTaskV2";
    }
}
