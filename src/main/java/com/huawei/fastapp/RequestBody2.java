package com.huawei.fastapp;

import java.util.List;

public class RequestBody2 {
    private List<AgreementParam> params;

    public void setParams(List<AgreementParam> params) {
        this.params = params;
    }

}
