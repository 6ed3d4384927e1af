/*
 * Response with a return code, a return message and a list of ModelItem entries, with getters for
 * the code and the list.
 */
package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

public class ModelQueryResponse {
    @KeepOriginal
    public String retCode;
    @KeepOriginal
    public String retMsg;
    @KeepOriginal
    public List<ModelItem> data;

    public List<ModelItem> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    /**
     * Prints only retCode and retMsg, so logging a response never shows the items in data.
     */
    @Override
    public String toString() {
        return "ModelQueryResponse{" +
                "retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                '}';
    }

}
