// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: powerkit.HuaweiPowerKit. The maker's power service is not on this device: no
// instance is given (getInstance answers null) and no resource is granted.
package com.huawei.android.powerkit;

import android.content.Context;

public class HuaweiPowerKit {
    private HuaweiPowerKit() {
    }

    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        return null;
    }

    public boolean applyForResourceUse(String packageName, int resourceType, long timeoutMs, String reason)
        throws android.os.RemoteException {
        return false;
    }

    public boolean unapplyForResourceUse(String packageName, int resourceType) throws android.os.RemoteException {
        return false;
    }
}
