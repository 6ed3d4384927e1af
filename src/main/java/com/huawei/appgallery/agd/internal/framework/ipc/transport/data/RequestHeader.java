/*
 * Carries the sender of a request across a Parcel: its package name and an SDK version.
 * AutoParcelable writes and reads these in the order of their annotation values.
 */
package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Who sends a request to the distribution service: the caller's package and SDK version.
 */
public class RequestHeader extends AutoParcelable {
    /**
     * CREATOR rebuilds a header through the no-argument constructor and reflection. The positions
     * 1 and 2 set the order on both the writing and the reading side.
     */
    public static final Parcelable.Creator<RequestHeader> CREATOR = new AutoCreator<>(RequestHeader.class);

    @EnableAutoParcel(1)
    private String packageName;

    @EnableAutoParcel(2)
    private int sdkVersion;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
