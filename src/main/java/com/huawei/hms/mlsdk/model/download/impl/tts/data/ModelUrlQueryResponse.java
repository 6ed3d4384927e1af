/*
 * Wraps a model URL query reply: a return code, a message and a list of ModelUrl entries. Getters
 * expose the code and the list, not retMsg.
 */
package com.huawei.hms.mlsdk.model.download.impl.tts.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

public class ModelUrlQueryResponse {
    @KeepOriginal
    public List<ModelUrl> data;
    @KeepOriginal
    public String retCode;
    @KeepOriginal
    public String retMsg;

    public List<ModelUrl> getData() {
        return this.data;
    }

    public String getRetCode() {
        return this.retCode;
    }
}
