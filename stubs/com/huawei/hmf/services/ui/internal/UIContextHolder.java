// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.services.ui.internal.UIContextHolder, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.services.ui.internal;

import android.app.Application;

public class UIContextHolder {
    public static void init(Application a0) {
    }
}
