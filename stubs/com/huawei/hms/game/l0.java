// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.l0 (shrunk name), which keeps the signed-in game account.
package com.huawei.hms.game;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class l0 {
    private static final l0 INSTANCE = new l0();

    private AuthHuaweiId authHuaweiId;

    public static l0 b() {
        return INSTANCE;
    }

    public synchronized void a(AuthHuaweiId id) {
        this.authHuaweiId = id;
    }

    /** Whether a game account was set. */
    public synchronized boolean a() {
        return authHuaweiId != null;
    }

    public synchronized AuthHuaweiId c() {
        return authHuaweiId;
    }
}
