package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;

import com.huawei.fastapp.BundleConverter;
import com.huawei.fastapp.EmptyMarker;
import com.huawei.hmf.annotation.Packed;

/**
 * Basic request header.
 *
 */
public class RequestHeader implements EmptyMarker {

    private static final transient String DESCRIPTOR = "com.huawei.hmf.orb.aidl.communicate.RequestHeader";

    public static String getDescriptor() {
        return DESCRIPTOR;
    }

    @Packed
    public String packageName;
    @Packed
    public String appId;

    /**
     * Construct instance form Bundle.
     */
    public static RequestHeader from(Bundle bundle) {
        return from(new BundleConverter(), bundle);
    }

    /**
     * Construct instance form Bundle.
     */
    public static RequestHeader from(BundleConverter converter, Bundle bundle) {
        return converter.fromBundle(bundle, new RequestHeader());
    }

    /**
     * Transform reflect instance to Bundle data.
     */
    public Bundle toBundle() {
        return toBundle(new BundleConverter());
    }

    /**
     * Transform reflect instance to Bundle data.
     */
    public Bundle toBundle(BundleConverter converter) {
        return converter.toBundle(this, new Bundle());
    }
}
