// Stand-in for com.huawei.petalpaysdk.api.Pay of the phone maker's pay SDK (petalpay), which no registry serves.
// Creates the pay API of the SDK part that is in the tree (PayApiImpl).
package com.huawei.petalpaysdk.api;

import android.content.Context;

/**
 * Entry of the pay SDK: the pay API for a context. Paying goes through the wallet app; without it
 * every payment ends unpaid.
 */
public final class Pay {
    private Pay() {
    }

    public static PayApi initPay(Context context) {
        return new PayApiImpl(context);
    }
}
