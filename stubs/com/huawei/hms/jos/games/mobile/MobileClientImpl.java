// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.mobile.MobileClientImpl, with only the members this project calls.
package com.huawei.hms.jos.games.mobile;

import android.app.Activity;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class MobileClientImpl {
    public MobileClientImpl(Activity a0, AuthHuaweiId a1) {
    }

    public MobileClientImpl(Activity a0, Object a1) {
    }
}
