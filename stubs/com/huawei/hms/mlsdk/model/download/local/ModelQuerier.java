// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.ModelQuerier, with only the members this project calls.
// Looks up a translation model in the kit's model cloud (through the same route lookup and model query as ModelUrlFetcher)
// and downloads it. Without a route to the cloud the lookup gives the "invalid" marker, and a download without a url
// reports a failure to the listener.
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelDownloadMeta;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelItem;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelQueryRequest;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelQueryResponse;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelUrl;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelUrlQueryResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ModelQuerier extends ModelDownloadManager {
    private static final String TAG = "MLLocalModelManager";

    private final Map<String, ModelUrl> queriedUrls = new HashMap<>();

    public ModelQuerier(WeakReference<Context> a0) {
        super(a0);
    }

    public ModelItem queryModelItem(MLRemoteModel a0, int a1, boolean a2) {
        ModelItem invalid = new ModelItem("invalid", "invalid");
        List<String> urlList = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
        if (urlList.isEmpty()) {
            SmartLog.e(TAG, "queryModelItem urlList is empty");
            return invalid;
        }
        Map<String, String> headers = ModelDownloadUtils.getCommonHeaders();
        if (checkHeaders(headers)) {
            return invalid;
        }
        String body = new Gson().toJson(new ModelQueryRequest(a0.getModelName(), "", a1, a2));
        for (String baseUrl : urlList) {
            try {
                Response response = ModelDownloadUtils.sendRequest(
                        ModelDownloadUtils.createHttpClient(MLApplication.getInstance().getAppContext()),
                        normalizeUrl(baseUrl + "/v1/model/queryModel"), headers, body);
                if (response == null || !response.isSuccessful()) {
                    continue;
                }
                ResponseBody responseBody = response.body();
                String result = responseBody == null ? "" : responseBody.string();
                response.close();
                return parse(result, invalid);
            } catch (IOException | JsonParseException e) {
                SmartLog.e(TAG, "queryModelItem failed: " + e.getMessage());
            }
        }
        return invalid;
    }

    private ModelItem parse(String result, ModelItem invalid) {
        ModelQueryResponse items = new Gson().fromJson(result, ModelQueryResponse.class);
        if (items == null || !"0".equals(items.getRetCode()) || items.getData() == null || items.getData().isEmpty()) {
            return invalid;
        }
        ModelUrlQueryResponse urls = new Gson().fromJson(result, ModelUrlQueryResponse.class);
        if (urls.getData() != null) {
            for (ModelUrl url : urls.getData()) {
                queriedUrls.put(url.getModelName() + "-" + url.getModelVersion(), url);
            }
        }
        return items.getData().get(0);
    }

    /** The download entry that the lookup of this item gave; one without download info when there was none. */
    public ModelUrl buildModelUrl(ModelItem a0) {
        ModelUrl url = queriedUrls.get(a0.getModelName() + "-" + a0.getModelVersion());
        if (url == null) {
            url = new ModelUrl();
            url.modelName = a0.getModelName();
            url.modelVersion = a0.getModelVersion();
        }
        return url;
    }

    public void downloadModel(ModelUrl a0) {
        String downloadUrl = resolveUrl(a0.getDownloadInfo());
        File tempFile = new File(cacheDir, a0.getModelName() + "-" + a0.getModelVersion() + ".zip");
        DownloadTask task = new DownloadTask(a0.getModelName(), 5, downloadUrl, tempFile, proxyListener);
        tasks.put(a0.getModelName(), task);
        task.execute(ModelDownloadUtils.createHttpClient(MLApplication.getInstance().getAppContext()));
    }

    /** The download info is a url or the JSON of a download meta (or a list of them). */
    private static String resolveUrl(String downloadInfo) {
        if (TextUtils.isEmpty(downloadInfo)) {
            return null;
        }
        String info = downloadInfo.trim();
        try {
            if (info.startsWith("[")) {
                ModelDownloadMeta[] metas = new Gson().fromJson(info, ModelDownloadMeta[].class);
                return metas == null || metas.length == 0 ? null : metas[0].url;
            }
            if (info.startsWith("{")) {
                ModelDownloadMeta meta = new Gson().fromJson(info, ModelDownloadMeta.class);
                return meta == null ? null : meta.url;
            }
        } catch (JsonParseException e) {
            return null;
        }
        return info;
    }
}
