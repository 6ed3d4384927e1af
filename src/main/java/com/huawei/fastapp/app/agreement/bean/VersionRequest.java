/*
 * Body of the version call. Gson serializes the list under agrInfo, the same key the query request
 * uses for its hand-built array.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * agreement information list.
 */
public class VersionRequest {

    @SerializedName("agrInfo")
    private List<AgreementItem> agreementList;

    public List<AgreementItem> getAgreementList() {
        return agreementList;
    }

    public void setAgreementList(List<AgreementItem> agreementList) {
        this.agreementList = agreementList;
    }
}
