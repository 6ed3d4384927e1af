/*
 * Fetches details of one rpk package from the server. requestRpkInfo builds the request parameters
 * for the package and hands them to the inherited requestAsync together with the caller's
 * callback. handleResponse reads the JSON body with fastjson and maps the rpkInfo object into a
 * ShareInfoResponse passed to reportSuccess; a parse failure, a nonzero rtnCode, a missing rpkInfo
 * or any exception goes to reportError instead. recordResult sends each outcome to analytics under
 * the name returned by getApiPath.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends rpk specific information requests.
 *
 */
public class RpkInfoRequest extends BaseContextHttpRequest<ShareInfoResponse> {
    private static final String TAG = "RpkInfoRequest";

    public RpkInfoRequest(Context context) {
        super(context);
    }

    /**
     * Creates a RpkInfoRequest object.
     *
     * @param context context
     * @return A RpkInfoRequest object
     */
    public static RpkInfoRequest create(Context context) {
        return new RpkInfoRequest(context);
    }

    private Map<String, String> buildParams(String packageName) {
        Map<String, String> params = new HashMap<>(11);
        // Must stay equal to getApiPath, which is used when reporting this request.
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(context));
        params.put("androidVer", DeviceUtils.getOsVersion());
        // The engine version is the version code of the host app's own package, turned into a
        // string by concatenation.
        params.put("engineVer", InstalledPackageUtils.getVersionCodeSafe(context, context.getPackageName()) + "");
        params.put("pkgName", packageName);
        params.put("emuiVer", DeviceUtils.getEmuiVersion());
        params.put("serviceType", "28");
        params.put("supportRpkType", AppInfoUtils.getSupportRpkType(context) + "");
        params.put("serviceCountry", AgreementRegionHelper.INSTANCE.getCountry());
        params.put("locale", DeviceUtils.getLocaleString(context));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        ///获取数字签名信息
        if (AppContextHolder.getInstance() != null) {
            params.put("sign", HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        // Run mode is 3 in trial mode, otherwise 2
        params.put("runMode", RunModeManager.getInstance().isTrialMode(context) ? "3" : "2");
        return params;
    }

    @Override
    protected String getApiPath() {
        // recordResult uses this as the reported API name, so it must match the method parameter
        // set in buildParams.
        return "rpk.appInfo";
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            // The whole body is read as a string and parsed in one step; any read or parse failure
            // is handled by the catch below.
            JSONObject result = com.alibaba.fastjson.JSON.parseObject(BaseHttpRequest.readBodyString(response.getBody()));
            // A null parse result is reported with the HTTP status code and -1 rather than being
            // dereferenced.
            if (result == null) {
                reportError(response.getCode(), -1, "parse to json failed");
                return;
            }

            // fastjson's getIntValue returns 0 for a missing key, so a response without rtnCode
            // takes the success path.
            int rtnCode = result.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONObject rpkObject = result.getJSONObject("rpkInfo");
                ShareInfoResponse infoResponse = new ShareInfoResponse();
                // Without an rpkInfo object, an error with code -1 is reported for this
                // response.
                if (rpkObject != null) {
                    infoResponse.setPackageName(rpkObject.getString("pkgName"));
                    infoResponse.setAppId(rpkObject.getString("appId"));
                    infoResponse.setVersionName(rpkObject.getString("versionName"));
                    infoResponse.setVersionCode(rpkObject.getString("versionCode"));
                    infoResponse.setAppName(rpkObject.getString("appName"));
                    infoResponse.setAppSize(rpkObject.getString("ensize"));
                    infoResponse.setSha256(rpkObject.getString("sha256"));
                    infoResponse.setUrl(rpkObject.getString("url"));
                    infoResponse.setIcon(rpkObject.getString("icon"));
                    // A missing screenShots array produces an empty list, not null, so callers of
                    // getScreenShots can iterate without a null check.
                    JSONArray screenShots = rpkObject.getJSONArray("screenShots");
                    List<String> list = new ArrayList<>();
                    if (screenShots != null) {
                        for (int i = 0; i < screenShots.size(); i++) {
                            list.add(screenShots.getString(i));
                        }
                    }
                    infoResponse.setScreenShots(list);
                    // A missing rpkType is stored as 0, because getIntValue returns 0 for an
                    // absent key.
                    infoResponse.setRpkType(rpkObject.getIntValue("rpkType"));
                    infoResponse.setOneSentence(rpkObject.getString("oneSentence"));
                    infoResponse.setTagName(rpkObject.getString("tagName"));
                    reportSuccess(infoResponse);
                } else {
                    reportError(response.getCode(), -1, "rpkInfo missing");
                }
            } else {
                // The server's nonzero rtnCode is passed on unchanged, so callers can tell server
                // errors apart from the local -1 failures.
                reportError(response.getCode(), rtnCode, "response failed");
            }
        } catch (Exception e) {
            // Every exception raised in the try block ends here as -1 with the HTTP status code,
            // including one thrown by reportSuccess.
            reportError(response.getCode(), -1, "parse response exception");
        }
    }

    @Override
    protected void recordResult(int status, int rtnCode, String errMsg, long costTime) {
        NetworkBiReport.BiEventData eventData;
        // The timestamp is taken when the result is recorded, while costTime comes from the
        // caller.
        eventData = new NetworkBiReport.BiEventData(getApiPath(), getBaseUrl(), status, rtnCode, errMsg, costTime, System.currentTimeMillis());
        Analytics.reportRequest(context, eventData);
    }

    /**
     * Requests the rpk package information from the server using the given call back.
     *
     * @see BaseHttpRequest.RequestCallback
     * @param packageName package name
     * @param callback Callback
     */
    public void requestRpkInfo(String packageName, BaseHttpRequest.RequestCallback<ShareInfoResponse> callback) {
        // Parameters are rebuilt on each call, so device data, locale and run mode reflect the
        // moment of the request.
        requestAsync(buildParams(packageName), callback);
    }
}
