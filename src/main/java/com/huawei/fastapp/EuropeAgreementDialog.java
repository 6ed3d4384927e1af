package com.huawei.fastapp;

import android.content.Context;

public class EuropeAgreementDialog {
    public Object show(Context arg0, String arg1, String arg2, String arg3, AgreementCallback arg4) {
        return null;
    }

}
