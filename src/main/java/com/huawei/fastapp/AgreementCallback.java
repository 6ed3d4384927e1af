package com.huawei.fastapp;

public abstract class AgreementCallback {
    public void onResult(Object arg0, AgreementResult arg1) {
    }

}
