// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.r, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

import com.huawei.fastapp.AccountInfoCallback;

public class r {
    public static String a(AccountInfoCallback a0) {
        return null;
    }
}
