// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.translate.internal.FrameworkSource, with only the members this project calls.
// The link to HMS Core's on-device translation service. That service is not on this device: binding finds nothing, the
// options are only kept, and the model level is 0 (no model level supported).
package com.huawei.hms.mlsdk.translate.internal;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.ml.language.common.translate.TranslateOptionsParcel;

public class FrameworkSource {
    private static final String TAG = "FrameworkSource";

    private static final FrameworkSource INSTANCE = new FrameworkSource();

    private volatile TranslateOptionsParcel options;

    public static FrameworkSource instance() {
        return INSTANCE;
    }

    public void warmUp(Context context) {
        Log.i(TAG, "no on-device translation service to warm up");
    }

    public void bind(Context context, TranslateOptionsParcel options) {
        this.options = options;
        Log.w(TAG, "on-device translation service is not available, not bound");
    }

    public void unbind(Context context) {
        options = null;
    }

    public int queryModelLevel(Context context) {
        return 0;
    }
}
