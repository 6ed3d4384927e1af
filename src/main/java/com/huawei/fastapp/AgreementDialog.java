package com.huawei.fastapp;

import android.content.Context;

public class AgreementDialog {
    private boolean pwaMode;

    public void setPwaMode(boolean pwaMode) {
        this.pwaMode = pwaMode;
    }

    public void show(Context arg0, String arg1, String arg2, String arg3, AgreementCallback arg4) {
    }

}
