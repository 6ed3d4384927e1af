/*
 * Fetches a page of recommended rpk entries over HTTP and turns the JSON reply into an ItemBundle.
 * requestRpkList builds the query map and hands it to the base class's requestAsync.
 * handleResponse reads the body and parses it with fastjson. When rtnCode is 0 and rpks is a
 * non-empty array, it builds a RecommendRpkInfo list, sets the bundle index to hasNextPage and
 * calls reportSuccess. Every other outcome goes to reportError. recordResult packs the outcome
 * into a ResponseBean and sends it to the DFX store hook when one is configured.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendRpkInfoRequest extends BaseContextHttpRequest<ItemBundle> {

    private static final String TAG = "RecommendRpkInfoHttpRequest";

    /**
     * Any other rtnCode sends the reply to the error path, which uses resultDesc.
     */
    private static final int SUCCESS_CODE = 0;

    public RecommendRpkInfoRequest(Context context) {
        super(context);
    }

    /**
     * Numbers are turned into decimal strings, e.g. reqPageNum 2 and maxResults 20 become "2" and
     * "20". engineVer is the version code of this app's own package.
     */
    private Map<String, String> buildParams(int reqPageNum, int maxResults) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(context));
        params.put("method", "rpk.recommendApps");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("androidVer", DeviceUtils.getOsVersion());
        params.put("emuiVer", DeviceUtils.getEmuiVersion());
        params.put("engineVer", "" + InstalledPackageUtils.getVersionCodeSafe(context, context.getPackageName()));
        params.put("reqPageNum", "" + reqPageNum);
        params.put("maxResults", "" + maxResults);
        params.put("version", DeviceUtils.getVersionName(context));
        FastLogUtils.i(TAG, "getRecommend list: params: " + params.toString());
        return params;
    }

    @Override
    protected String getApiPath() {
        return "";
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        ResponseBody responseBody = response.getBody();
        try {
            String bodyString = readBodyString(responseBody);
            FastLogUtils.d(TAG, "devuser: responseBody.string() " + bodyString);
            JSONObject resultObj = JSON.parseObject(bodyString);
            // fastjson gives null for an empty body, for example; that case is reported with
            // result code -1.
            if (resultObj == null) {
                FastLogUtils.e(TAG, "parseBody resultObj null");
                reportError(response.getCode(), -1, "parseBody resultObj null");
                return;
            }
            // getIntValue yields 0 for a missing key, so a reply with no rtnCode is treated as a
            // success.
            int rtnCode = resultObj.getIntValue("rtnCode");
            if (rtnCode == SUCCESS_CODE) {
                JSONArray dataArray = resultObj.getJSONArray("rpks");
                // A missing hasNextPage also reads as 0; the value is stored as the bundle index.
                int hasNextPage = resultObj.getIntValue("hasNextPage");
                // A missing or empty rpks array is reported as an error with the success rtnCode
                // and the message "data is null".
                if (dataArray != null && dataArray.size() > 0) {
                    ItemBundle bundle = new ItemBundle();
                    bundle.setIndex(hasNextPage);
                    List<RecommendRpkInfo> rpkList = new ArrayList<>();
                    for (int i = 0; i < dataArray.size(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        // Null entries are skipped, so the list can be shorter than the array; if
                        // every entry is null, an empty list is still reported as a success.
                        if (object == null) {
                            continue;
                        }
                        // Each JSON key is stored through the setter on its line, e.g. appId
                        // through setTitle and icon through setUrl, so readers must use the
                        // matching getters rather than assume the names agree.
                        RecommendRpkInfo appBean = new RecommendRpkInfo();
                        appBean.setTitle(object.getString("appId"));
                        appBean.setSubtitle(object.getString("pkgName"));
                        appBean.setIconUrl(object.getString("versionCode"));
                        appBean.setDescription(object.getString("versionName"));
                        appBean.setType(object.getString("appName"));
                        appBean.setAppId(object.getString("sha256"));
                        // A missing ensize reads as 0.
                        appBean.setFileSize(object.getLongValue("ensize"));
                        appBean.setVersionName(object.getString("url"));
                        appBean.setUrl(object.getString("icon"));
                        appBean.setStatus(object.getIntValue("rpkType"));
                        appBean.setCount(object.getIntValue("nonAdaptType"));
                        appBean.setLabel(object.getString("nonAdaptIcon"));
                        appBean.setExtra(object.getString("nonAdaptDesc"));
                        rpkList.add(appBean);
                    }
                    bundle.setItems(rpkList);
                    reportSuccess(bundle);
                } else {
                    reportError(response.getCode(), rtnCode, "data is null");
                }
            } else {
                String rtnDesc = resultObj.getString("resultDesc");
                FastLogUtils.w(TAG, "parseBody resultDesc " + rtnDesc);
                reportError(response.getCode(), rtnCode, rtnDesc);
            }
        } catch (IOException e) {
            // An IO failure while reading the body is reported with result code -1 and the
            // exception message.
            FastLogUtils.e(TAG, "parseBody Exception ");
            reportError(response.getCode(), -1, "exception:" + e.getMessage());
        }
    }

    @Override
    protected void recordResult(int httpCode, int resultCode, String exceptMsg, long enterTime) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setResponseCode(resultCode);
        responseBean.setRtnDesc_(exceptMsg);
        IDfxStoreApiHook storeHooker = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (storeHooker != null) {
            storeHooker.dfxStoreReportBI(context, getApiPath(), getBaseUrl(), enterTime, responseBean);
        }
    }

    /**
     * 应用请求
     *
     * @param callback RequestCallback
     */
    public void requestRpkList(int reqPageNum, int maxResults, RequestCallback<ItemBundle> callback) {
        // The map is rebuilt on every call, so device and version values are read fresh for each
        // request.
        Map<String, String> params = buildParams(reqPageNum, maxResults);
        super.requestAsync(params, callback);
    }
}
