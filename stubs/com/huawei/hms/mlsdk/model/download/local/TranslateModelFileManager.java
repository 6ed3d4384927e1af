// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.TranslateModelFileManager, with only the members this project calls.
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelItem;
import java.io.File;
import java.lang.ref.WeakReference;

public class TranslateModelFileManager {
    public TranslateModelFileManager(WeakReference<Context> a0) {
    }

    public String getModelFolder(MLRemoteModel a0) {
        return null;
    }

    public TranslateModelInfo saveModelFile(MLRemoteModel a0, ModelItem a1, File a2) {
        return null;
    }

    public boolean deleteModelFiles(MLRemoteModel a0) {
        return false;
    }
}
