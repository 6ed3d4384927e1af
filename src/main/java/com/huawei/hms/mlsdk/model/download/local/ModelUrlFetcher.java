/*
 * Asks the cloud model service for a model's download details and starts downloading the chosen
 * package into the cache folder. queryModelUrl posts a JSON request to each service address in
 * turn. parseQueryResponse turns a successful reply into one ModelUrl, picking the highest version
 * when several are listed. downloadModel registers and runs a DownloadTask for that URL, using the
 * cacheDir, tasks and proxyListener inherited from ModelDownloadManager.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.tts.data.ModelQueryRequest;
import com.huawei.hms.mlsdk.model.download.impl.tts.data.ModelUrl;
import com.huawei.hms.mlsdk.model.download.impl.tts.data.ModelUrlQueryResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ModelUrlFetcher extends ModelDownloadManager {

    public ModelUrlFetcher(WeakReference<Context> context) {
        super(context);
    }

    /**
     * Returns a ModelUrl with name and version "invalid" when there is no service address, the
     * common headers fail checkHeaders, or no address gives a usable answer. A null response or a
     * non-200 code moves on to the next address. An HTTP 200 reply, or any IOException or
     * MLException, ends the loop.
     */
    public ModelUrl queryModelUrl(MLRemoteModel remoteModel, int modelLevel, int serviceType) {
        SmartLog.i("MLLocalModelManager", "queryModelInfo start ");
        ModelUrl modelUrl = new ModelUrl("invalid", "invalid");
        List<String> urlList = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
        if (urlList == null || urlList.isEmpty()) {
            SmartLog.e("MLLocalModelManager", "queryModelInfo urlList is null!");
            return modelUrl;
        }

        Map<String, String> headers = ModelDownloadUtils.getCommonHeaders();
        // A true result from checkHeaders marks the headers as unusable, so no request is sent at
        // all.
        if (checkHeaders(headers)) {
            SmartLog.e("MLLocalModelManager", "queryModelInfo headers is invalid!");
            return modelUrl;
        }

        Context appContext = MLApplication.getInstance().getAppContext();
        for (String baseUrl : urlList) {
            try {
                String modelName = remoteModel.getModelName();

                String cloudAddress = baseUrl;
                String queryUrl = cloudAddress + "/v1/model/queryModel";
                queryUrl = super.normalizeUrl(queryUrl);
                SmartLog.d("MLLocalModelManager", "query address is " + queryUrl);

                // Every address receives the same body: the model name, an empty second field, the
                // detected phone type, the requested level and the service type.
                ModelQueryRequest queryRequest = new ModelQueryRequest(modelName, "", PhoneTypeDetector.detectPhoneType(), modelLevel, serviceType);
                String queryRequestBody = new Gson().toJson(queryRequest);
                SmartLog.d("MLLocalModelManager", "post param is " + queryRequestBody);

                OkHttpClient okHttpClient = ModelDownloadUtils.createHttpClient(appContext);
                Response queryResult = ModelDownloadUtils.sendRequest(okHttpClient, queryUrl, headers, queryRequestBody);
                if (queryResult == null) {
                    continue;
                }

                SmartLog.i("MLLocalModelManager", "queryModelInfo response code: " + queryResult.code());
                boolean isSuccess = HttpURLConnection.HTTP_OK == queryResult.code();
                if (!isSuccess) {
                    continue;
                }
                // If parsing throws, modelUrl keeps its "invalid" value, and that is what is
                // returned after the break.
                modelUrl = parseQueryResponse(queryResult);
            } catch (IOException | MLException e) {
                SmartLog.e("MLLocalModelManager", TextLog.newBuilder("errorMessage:").append(e.getMessage()).toString());
            }
            break;
        }
        return modelUrl;
    }

    /**
     * Accepts only a successful response whose retCode is "0" and whose data list is not empty.
     * "001001" maps to code 19 and other codes to 2; an empty list maps to 4. The finally block
     * closes the response whether or not the body could be read.
     */
    public final ModelUrl parseQueryResponse(Response response) throws MLException {
        if (!response.isSuccessful()) {
            throw new MLException("Get response failed.", 2);
        }
        ModelUrlQueryResponse urlQueryResponse;
        try {
            String result = response.body().string();
            SmartLog.i("MLLocalModelManager", "handleQueryUrlResult result: " + result);
            urlQueryResponse = new Gson().fromJson(result, ModelUrlQueryResponse.class);
        } catch (IOException e) {
            SmartLog.e("MLLocalModelManager", "handleQueryUrlResult Error===>" + e.getMessage());
            throw new MLException("handleQueryUrlResult failed", 2);
        } finally {
            response.close();
        }

        if (urlQueryResponse == null) {
            throw new MLException("handleQueryUrlResult failed", 2);
        }
        String errCode;
        try {
            errCode = urlQueryResponse.getRetCode();
        } catch (NumberFormatException e) {
            SmartLog.e("MLLocalModelManager", TextLog.newBuilder("NumberFormatException===>").append(e.getMessage()).toString());
            throw new MLException("handleQueryUrlResult failed", 2);
        }

        SmartLog.i("MLLocalModelManager", "handleQueryUrlResult retCode: " + errCode);

        if (!"0".equals(urlQueryResponse.getRetCode())) {
            if ("001001".equals(urlQueryResponse.getRetCode())) {
                throw new MLException("Token is invalid or expired", 19);
            } else {
                throw new MLException("Download model failed", 2);
            }
        }

        if (urlQueryResponse.getData() == null || urlQueryResponse.getData().size() == 0) {
            throw new MLException("Get model download url failed.", 4);
        }

        ModelUrl modelUrl = urlQueryResponse.getData().get(0);
        SmartLog.d("MLLocalModelManager", TextLog.newBuilder("get ModelUrl is ").append(modelUrl.toString()).toString());

        // get latest version
        int size = urlQueryResponse.getData().size();
        String latestVersion = modelUrl.getModelVersion();
        if (size > 1) {
            for (int i = 1; i < size; i++) {
                String compared = urlQueryResponse.getData().get(i).getModelVersion();
                if (latestVersion == null || compared == null) {
                    continue;
                }
                SmartLog.i("MLLocalModelManager",
                        "getLatestVersion latest: " + latestVersion + " compared: " + compared);
                String[] latest = latestVersion.split("\\.");
                String[] cmpVersion = compared.split("\\.");
                try {
                    for (int j = 0; j < latest.length; j++) {
                        int latestVal = Integer.parseInt(latest[j]);
                        int comparedVal = Integer.parseInt(cmpVersion[j]);
                        if (latestVal < comparedVal) {
                            latestVersion = compared;
                            break;
                        }
                        if (latestVal > comparedVal) {
                            break;
                        }
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    SmartLog.e("MLLocalModelManager", "get version catch an exception");
                }
            }
            // find the latest version.
            for (ModelUrl item : urlQueryResponse.getData()) {
                if (item.getModelVersion() != null && item.getModelVersion().equals(latestVersion)) {
                    modelUrl = item;
                }
            }
        }
        SmartLog.i("MLLocalModelManager", TextLog.newBuilder("get ModelUrl is ").append(modelUrl.toString()).toString());

        return modelUrl;
    }

    /**
     * Names the cache file "<name>-<version>.zip", registers a DownloadTask in tasks under the
     * model name, and runs it with a fresh client. The File returned is that target path, built
     * before the task runs and not checked afterwards.
     */
    public File downloadModel(ModelUrl modelUrl) {
        SmartLog.d("MLLocalModelManager", "downloadModel start ");

        String downloadUrl = modelUrl.getDownloadUrl();
        SmartLog.d("MLLocalModelManager", "download url is " + downloadUrl);
        String modelName = modelUrl.getModelName();
        String modelFileName = modelName + "-" + modelUrl.getModelVersion() + ".zip";
        String cacheFilePath = cacheDir + File.separator + modelFileName;

        Context appContext = MLApplication.getInstance().getAppContext();

        File tempFile = new File(cacheFilePath);
        DownloadTask task = new DownloadTask(modelName,
                5, downloadUrl, tempFile, proxyListener);
        tasks.put(modelName, task);
        OkHttpClient okHttpClient = ModelDownloadUtils.createHttpClient(appContext);
        task.execute(okHttpClient);
        return tempFile;
    }

    @Override
    public boolean isDownloading(String modelName) {
        return super.isDownloading(modelName);
    }
}
