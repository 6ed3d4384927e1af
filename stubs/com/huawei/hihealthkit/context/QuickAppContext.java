// Stand-in for com.huawei.hihealthkit.context.QuickAppContext of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.context;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The host context of a quick app calling the health kit, with the app's identity.
 */
public class QuickAppContext extends ContextWrapper {
    private final QuickAppInfo outOfBandData;

    public QuickAppContext(Context base, QuickAppInfo quickAppInfo) {
        super(base);
        this.outOfBandData = quickAppInfo == null ? new QuickAppInfo() : quickAppInfo;
    }

    public QuickAppInfo getOutOfBandData() {
        return outOfBandData;
    }
}
