package com.huawei.fastapp;

public class AgreementParam {
    public int getAgrType() {
        return 0;
    }

    public String getBranchId() {
        return null;
    }

    public Object getCountry() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

}
