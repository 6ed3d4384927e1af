// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.DownloadTask, with only the members this project calls.
package com.huawei.hms.mlsdk.model.download.local;

import java.io.File;
import okhttp3.OkHttpClient;

public class DownloadTask {
    public DownloadTask(String a0, int a1, String a2, File a3, ModelDownloadManager.ProxyListener a4) {
    }

    public Object modelFile;

    public void start(OkHttpClient a0) {
    }

    public void execute(OkHttpClient a0) {
    }
}
