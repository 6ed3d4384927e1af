/*
 * Holds a list of AgreementParam entries that setParams stores.
 */
package com.huawei.fastapp;

import java.util.List;

public class VersionRequestBody {
    private List<AgreementParam> params;

    public void setParams(List<AgreementParam> params) {
        this.params = params;
    }

}
