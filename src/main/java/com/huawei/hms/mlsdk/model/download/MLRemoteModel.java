package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Represents a cloud model.
 *
 * <p>A cloud model is one of the models used in ML Kit and needs to be downloaded from the cloud.
 *
 */
public abstract class MLRemoteModel {

    /**
     * Name used to identify the model, for example in the delete log.
     */
    @KeepOriginal
    public abstract String getModelName();

    /**
     * Equality and hashing are identity-based, inherited from Object.
     */
    @KeepOriginal
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
