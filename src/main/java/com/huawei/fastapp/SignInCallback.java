package com.huawei.fastapp;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public abstract class SignInCallback {
    public void onResult(int arg0, AuthHuaweiId arg1) {
    }

}
