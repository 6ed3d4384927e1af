package com.huawei.hms.mlsdk.model.download.impl;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.util.Set;

/**
 * Offers model management APIs.
 *
 */
@KeepOriginal
public interface RemoteModelManagerInterface<T extends MLRemoteModel> {

    /**
     * Obtains the cloud models downloaded to the device.
     *
     * @return Set of downloaded models
     */
    Set<T> getDownloadedModels();
}
