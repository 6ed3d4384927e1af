package com.huawei.fastapp;

import android.content.Context;

public class AgreementDialog {
    private boolean pwaMode;

    public void setPwaMode(boolean arg0) {
        this.pwaMode = arg0;
    }

    public void show(Context arg0, String arg1, String arg2, String arg3, AgreementCallback arg4) {
    }

}
