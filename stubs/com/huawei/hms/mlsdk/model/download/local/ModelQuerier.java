// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.ModelQuerier, with only the members this project calls.
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelItem;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelUrl;
import java.lang.ref.WeakReference;

public class ModelQuerier {
    public ModelQuerier(WeakReference<Context> a0) {
    }

    public boolean isDownloading(String a0) {
        return false;
    }

    public ModelItem queryModelItem(MLRemoteModel a0, int a1, boolean a2) {
        return null;
    }

    public ModelUrl buildModelUrl(ModelItem a0) {
        return null;
    }

    public Object listener;

    public void downloadModel(ModelUrl a0) {
    }
}
