package com.huawei.fastapp;

import android.os.Bundle;
import com.huawei.hmf.orb.aidl.communicate.RequestHeader;
import java.lang.reflect.Type;

public class BundleConverter {
    public Object convert(Bundle arg0, Type arg1) {
        return null;
    }

    public Bundle encode(EmptyMarker arg0, Bundle arg1) {
        return null;
    }

    public RequestHeader fromBundle(Bundle arg0, Object arg1) {
        return null;
    }

    public Bundle toBundle(Object arg0, Bundle arg1) {
        return null;
    }

}
