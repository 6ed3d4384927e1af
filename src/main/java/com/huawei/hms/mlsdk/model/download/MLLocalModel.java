package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Represents the model file located on the device.
 *
 * <p>
 * For a model described by an {@code MLLocalModel} object to be eligible for
 * use, the related model file must be on the device.
 *
 */
public abstract class MLLocalModel {

    /**
     * Path of the model file on the device. The class doc requires that file to exist there before
     * the model can be used.
     */
    @KeepOriginal
    public abstract String getLocalFullPathFile();

    /**
     * Returns the path of the model file in the APK.
     *
     * @return A file name, String type.
     */
    @KeepOriginal
    public abstract String getAssetPathFile();

    /**
     * Returns the model name.
     *
     * @return A model name, String type.
     */
    @KeepOriginal
    public abstract String getModelName();

    /**
     * Equality stays identity-based, so two instances naming the same file are not equal and hash
     * sets keep both.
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
