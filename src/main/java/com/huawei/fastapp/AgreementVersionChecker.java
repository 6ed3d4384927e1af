package com.huawei.fastapp;

import android.content.Context;

public class AgreementVersionChecker {
    public boolean checkVersion(Context arg0, String arg1, DataCallback arg2) {
        return false;
    }

}
