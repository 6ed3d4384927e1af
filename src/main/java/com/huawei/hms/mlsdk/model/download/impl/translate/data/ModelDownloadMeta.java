/*
 * Holds one public url string and has no accessors.
 */
package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelDownloadMeta {
        @KeepOriginal
        public String url;

}
