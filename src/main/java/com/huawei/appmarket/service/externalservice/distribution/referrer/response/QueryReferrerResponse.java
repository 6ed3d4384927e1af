/*
 * A parcelable response holding a package's install referrer text and two long timestamps. The
 * receiver reads the three values through the getters after Android rebuilds the response through
 * CREATOR; each value is null or 0 until its setter runs.
 */
package com.huawei.appmarket.service.externalservice.distribution.referrer.response;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Install referrer of a package as the store recorded it.
 */
public class QueryReferrerResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<QueryReferrerResponse> CREATOR = new AutoParcelable.AutoCreator<QueryReferrerResponse>(QueryReferrerResponse.class);

    @EnableAutoParcel(1)
    private String installReferrer;

    @EnableAutoParcel(2)
    private long clickTimestampSeconds;

    /**
     * Set independently of the click time, so either timestamp can be present without the other.
     */
    @EnableAutoParcel(3)
    private long installTimestampSeconds;

    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public long getClickTimestampSeconds() {
        return clickTimestampSeconds;
    }

    public void setClickTimestampSeconds(long clickTimestampSeconds) {
        this.clickTimestampSeconds = clickTimestampSeconds;
    }

    public long getInstallTimestampSeconds() {
        return installTimestampSeconds;
    }

    public void setInstallTimestampSeconds(long installTimestampSeconds) {
        this.installTimestampSeconds = installTimestampSeconds;
    }
}
