/*
 * Finds a custom model's download address and starts fetching it, using the cache folder, task map
 * and listeners inherited from ModelDownloadManager. queryDownloadInfo resolves service URLs for a
 * country code through the GRS client and posts a JSON query to each. parseQueryResponse turns the
 * first usable answer into a model entry or an MLException. downloadModel reads the file URL from
 * that entry's JSON download info and starts a task writing into the cache folder.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.impl.custommodel.data.ModelDownloadMeta;
import com.huawei.hms.mlsdk.model.download.impl.custommodel.data.ModelDownloadResp;
import com.huawei.hms.mlsdk.model.download.impl.custommodel.data.ModelQueryRequest;
import com.huawei.hms.mlsdk.model.download.impl.custommodel.data.ModelUrlQueryResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Queries the download address of a custom model and starts its download.
 */
public class ModelUrlDownloader extends ModelDownloadManager {
    private static final String TAG = "MLLocalModelManager";

    public ModelUrlDownloader(WeakReference<Context> contextRef) {
        super(contextRef);
    }

    /**
     * Returns an empty response without throwing when the country code is null, no GRS client or
     * URL is available, or checkHeaders returns true for the common headers. Callers must check
     * its download info, and MLExceptions from parseQueryResponse propagate out of the loop.
     */
    public ModelDownloadResp queryDownloadInfo(String modelName, String countryCode) throws MLException {
        SmartLog.d(TAG, "queryModeDownloadInfo start ");
        ModelDownloadResp modelDownloadResp = new ModelDownloadResp();
        String queryUrl = null;
        Response normalResponse;
        if (countryCode == null) {
            SmartLog.e(TAG, "countryCode empty, you can use MLModelDownloadStrategy set countryCode");
            return modelDownloadResp;
        }
        GrsClient grsClient = GrsUtils.initGrsVisionSearchClientWithCountry(MLApplication.getInstance().getAppContext(), countryCode);
        if (grsClient == null) {
            SmartLog.e(TAG, "Fail to get GrsClient,just return");
            return modelDownloadResp;
        }
        List<String> urlList = GrsUtils.addHttpsHeaders(GrsUtils.getVisionSearchUrls(grsClient));
        if (urlList == null || urlList.isEmpty()) {
            SmartLog.e(TAG, "queryModeDownloadInfo urlList is null!");
            return modelDownloadResp;
        }
        Map<String, String> headers = ModelDownloadUtils.getCommonHeaders();
        if (super.checkHeaders(headers)) {
            SmartLog.e(TAG, "queryModeDownloadInfo headers is invalid!");
            return modelDownloadResp;
        }
        Context appContext = MLApplication.getInstance().getAppContext();
        // Tries each URL in order. Any status other than 200 or 401 moves on, and an IOException
        // is passed to the listener and logged before moving on. The first 200 or 401 response is
        // parsed and ends the loop; if every URL fails, the empty response is returned.
        for (String urlItem : urlList) {
            try {
                queryUrl = super.normalizeUrl(urlItem + "/v1/model/downloadInfo");
                ModelQueryRequest modelQueryRequest = new ModelQueryRequest(1, modelName);
                Gson gson = new Gson();
                String body = gson.toJson(modelQueryRequest);
                SmartLog.i(TAG, "queryModeDownloadInfo url address is " + queryUrl + " param is " + body);
                // Each attempt builds its own HTTP client and sends the same body and headers.
                normalResponse = ModelDownloadUtils.sendRequest(ModelDownloadUtils.createHttpClient(appContext), queryUrl, headers, body);
                int statusCode = normalResponse.code();
                SmartLog.i(TAG, "queryModeDownloadInfo response code: " + statusCode);
                if (statusCode != 200 && statusCode != 401) {
                    continue;
                }
                modelDownloadResp = parseQueryResponse(normalResponse);
                break;
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailure(modelName, e);
                }
                TextLog.logError(e, TextLog.newBuilder("errorMessage:"), TAG);
            }
        }

        return modelDownloadResp;
    }

    @Override
    public boolean isDownloading(String remoteModelManagerName) {
        return super.isDownloading(remoteModelManagerName);
    }

    /**
     * Reads the body once and always closes the response, then maps the service retCode. "0"
     * returns the first data entry, or code 4 if there is none; "8002" gives code 19, "8007" gives
     * code 7, and anything else code 2. A null body, an IOException while reading, or JSON that
     * parses to null gives code 2.
     */
    public final ModelDownloadResp parseQueryResponse(Response response) throws MLException {
        if (response.body() == null) {
            throw new MLException("Get response failed.", 2);
        }
        ModelUrlQueryResponse modelUrlQueryResponse = null;
        try {
            String result = response.body().string();
            SmartLog.i(TAG, "handleQueryUrlResult result: " + result);
            Gson gson2 = new Gson();
            modelUrlQueryResponse = gson2.fromJson(result, ModelUrlQueryResponse.class);
        } catch (IOException exception) {
            SmartLog.e(TAG, "handleQueryUrlResult Error===>" + exception.getMessage());
            throw new MLException("handleQueryUrlResult failed", 2);
        } finally {
            response.close();
        }

        if (modelUrlQueryResponse == null) {
            throw new MLException("handleQueryUrlResult failed", 2);
        }
        SmartLog.i(TAG, "handleQueryUrlResult retCode: " + modelUrlQueryResponse.getRetCode());
        if ("0".equals(modelUrlQueryResponse.getRetCode())) {
            if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().size() == 0) {
                throw new MLException("Get model download url failed.", 4);
            }

            // Only the first entry is used when the service returns several.
            ModelDownloadResp modelDownloadInfo = (ModelDownloadResp) modelUrlQueryResponse.getData().get(0);
            SmartLog.d(TAG, TextLog.newBuilder("get ModelUrl is ").append(modelDownloadInfo.toString()).toString());
            return modelDownloadInfo;
        } else if ("8002".equals(modelUrlQueryResponse.getRetCode())) {
            throw new MLException("Token is invalid or expired", 19);
        } else if ("8007".equals(modelUrlQueryResponse.getRetCode())) {
            throw new MLException("The model is not exist", 7);
        } else {
            throw new MLException("Download model failed", 2);
        }
    }

    public File downloadModel(ModelDownloadResp modelDownloadResp) {
        SmartLog.i(TAG, "downloadModel start ");
        String downloadMeta = modelDownloadResp.getDownloadInfo();
        String fileType = modelDownloadResp.getFileType();
        SmartLog.i(TAG, "downloadModel body: " + downloadMeta);
        Gson gson = new Gson();
        ModelDownloadMeta modelDownloadMeta = gson.fromJson(downloadMeta, ModelDownloadMeta.class);
        String url = modelDownloadMeta.getUrl();
        SmartLog.i(TAG, "download url is " + url);
        String modelName = modelDownloadResp.getModelName();
        String fileSuffix = (TextUtils.isEmpty(fileType) ? "" : ("." + fileType));
        String fileName = modelName + fileSuffix;
        String filePath = cacheDir + File.separator + fileName;
        Context appContext = MLApplication.getInstance().getAppContext();
        File tempFile = new File(filePath);
        // Progress and results go to the inherited proxyListener.
        DownloadTask downloadTask = new DownloadTask(modelName, 5, url, tempFile, proxyListener);
        tasks.put(modelName, downloadTask);
        downloadTask.start(ModelDownloadUtils.createHttpClient(appContext));
        return tempFile;
    }

}
