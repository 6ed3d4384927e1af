/*
 * Holds a download url and a method string; only the url has a getter.
 */
package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelDownloadMeta {
    @KeepOriginal
    public String url;
    @KeepOriginal
    public String method;

    public String getUrl() {
        return url;
    }

}
