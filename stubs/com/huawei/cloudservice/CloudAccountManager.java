// Stands in for the maker's cloud account SDK: com.huawei.cloudservice.CloudAccountManager, with only the members this project calls.
// AUTOGEN
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

public class CloudAccountManager {
    public static int getAccountsByType(Context a0, String a1, Bundle a2, LoginHandler a3) {
        return 0;
    }
}
