/*
 * Response with a return code, a return message and a list of ModelDownloadResp entries. Getters
 * cover the code and the list, and data stays null when it is not set.
 */
package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

public class ModelUrlQueryResponse {
    @KeepOriginal
    public String retCode;
    @KeepOriginal
    public String retMsg;
    @KeepOriginal
    public List<ModelDownloadResp> data;

    public List<ModelDownloadResp> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

}
