/*
 * Fetches a quick app's info from the server's rpk.appInfo API and turns the JSON reply into a
 * ShareInfoResponse. requestInfo builds the request parameters from device, client, session and
 * app-settings data, then hands them to the inherited requestAsync together with the caller's
 * callback. handleResponse parses the body, and each of its paths ends in a reportSuccess or
 * reportError call. recordResult forwards the outcome, timing and endpoint to the DFX hook when
 * one is configured.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轻应用分享信息能力
 */
public class ShareInfoHttpRequest extends BaseContextHttpRequest<ShareInfoResponse> {
    private static final String TAG = "ShareInfoHttpRequest";

    /**
     * rtnCode 0 carries a full result, and rtnCode 1 is reported as a success that holds only that
     * code.
     */
    private static final int SUCCESS_CODE = 0;

    private static final int SPECIAL_CODE = 1;

    public ShareInfoHttpRequest(Context context) {
        super(context);
    }

    private Map<String, String> buildParams(String packageName) {
        // Every parameter is sent as a string, so numbers are converted by concatenation with an
        // empty string or by String.valueOf.
        Map<String, String> params = new HashMap<>(11);
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(mContext));
        params.put("deviceIdRealType", DeviceInfoUtil2.getUniqueIdType(mContext) + "");
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("androidVer", DeviceUtils.getOsVersion());
        params.put("emuiVer", DeviceUtils.getEmuiVersion());
        params.put("engineVer", InstalledPackageUtils.getVersionCodeSafe(mContext, mContext.getPackageName()) + "");
        params.put("pkgName", packageName);
        params.put("serviceType", "28");
        params.put("supportRpkType", String.valueOf(AppInfoUtils.getSupportRpkType(mContext)));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(mContext));
        params.put("clientPackage", mContext.getPackageName());
        // sign is added only when the AppContextHolder instance exists.
        if (AppContextHolder.getInstance() != null) {
            params.put("sign", HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        params.put("serviceCountry", AgreementRegionHelper.INSTANCE.getCountry());
        params.put("locale", DeviceUtils.getLocaleString(mContext));
        // Grade fields are sent only when app settings exist and their priority is non-zero;
        // gradeType takes getCode and gradeLevel takes getType.
        if (FastAppHolder.getInstance().getAppSettings() != null) {
            AppAttributes appAttributes = FastAppHolder.getInstance().getAppSettings();
            if (appAttributes.getPriority() != 0) {
                params.put("gradeType", String.valueOf(appAttributes.getCode()));
                params.put("gradeLevel", String.valueOf(appAttributes.getType()));
            }
        }
        // runMode is 3 in trial mode and 2 otherwise.
        params.put("runMode",
                TrialModeUtil.isTrialMode(mContext) ? "3" : "2");
        return params;
    }

    @Override
    protected String getApiPath() {
        // Same string as the method parameter; recordResult also reports it as the API path.
        return "rpk.appInfo";
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            // Any failure while reading or parsing, including a malformed nested metaData string,
            // reaches the catch below and is reported as error -1 with the exception message.
            JSONObject resultObj = JSON.parseObject(BaseHttpRequest.readBodyString(response.getBody()));
            // A body that parses to null is reported with the HTTP status and code -1.
            if (null == resultObj) {
                FastLogUtils.e(TAG, "parseBody resultObj null");
                reportError(response.getCode(), -1, "parseBody resultObj null");
                return;
            }
            // getIntValue yields 0 for a missing rtnCode, so a reply without one takes the success
            // branch.
            int rtnCode = resultObj.getIntValue("rtnCode");

            if (rtnCode == SUCCESS_CODE) {
                // 获取rpkInfo子JSON对象的具体内容
                JSONObject jResponsePkgInfo = resultObj.getJSONObject("rpkInfo");
                ShareInfoResponse shareResponse = new ShareInfoResponse();
                // rtnCode 0 without an rpkInfo object is still reported as an error, with code -1.
                if (null != jResponsePkgInfo) {
                    shareResponse.setAppId(jResponsePkgInfo.getString("appId"));
                    shareResponse.setPkgName(jResponsePkgInfo.getString("pkgName"));
                    shareResponse.setVersionCode(jResponsePkgInfo.getString("versionCode"));
                    shareResponse.setVersionName(jResponsePkgInfo.getString("versionName"));
                    shareResponse.setAppName(jResponsePkgInfo.getString("appName"));
                    shareResponse.setSha256(jResponsePkgInfo.getString("sha256"));
                    shareResponse.setEnSize(jResponsePkgInfo.getString("ensize"));
                    shareResponse.setUrl(jResponsePkgInfo.getString("url"));
                    shareResponse.setIcon(jResponsePkgInfo.getString("icon"));
                    shareResponse.setAppIntro(jResponsePkgInfo.getString("appIntro"));
                    shareResponse.setDeveloper(jResponsePkgInfo.getString("developer"));
                    // 获取数组
                    JSONArray array = jResponsePkgInfo.getJSONArray("screenShots");
                    // Screenshots default to an empty list, never null, and each array element is
                    // stored through String.valueOf.
                    List<String> screenShots = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            // 数组遍历
                            screenShots.add(String.valueOf(array.get(i)));
                        }
                    }
                    shareResponse.setScreenShots(screenShots);
                    shareResponse.setOneSentence(jResponsePkgInfo.getString("oneSentence"));
                    shareResponse.setRpkType(jResponsePkgInfo.getIntValue("rpkType"));
                    byte[] snapShotByte = jResponsePkgInfo.getBytes("snapShot");
                    // A missing or empty snapShot becomes null; otherwise ISO-8859-1 maps each
                    // byte to one char from 0 to 255, so the bytes can be recovered exactly.
                    shareResponse.setSnapShot((snapShotByte == null || snapShotByte.length == 0)
                            ? null : new String(snapShotByte, "ISO-8859-1"));
                    // metaData is itself a JSON string, and only its streamInfo field is kept; an
                    // empty metaData leaves streamInfo unset.
                    String metaData = jResponsePkgInfo.getString("metaData");
                    if (!TextUtils.isEmpty(metaData)) {
                        JSONObject metaObject = JSON.parseObject(metaData);
                        if (metaObject != null) {
                            shareResponse.setStreamInfo(metaObject.getString("streamInfo"));
                        }
                    }
                    shareResponse.setDetailType(jResponsePkgInfo.getIntValue("detailType"));
                    shareResponse.setShowDetailUrl(jResponsePkgInfo.getString("showDetailUrl"));
                    shareResponse.setExemptionType(jResponsePkgInfo.getIntValue("exemptionType"));
                    shareResponse.setNonAdaptType(jResponsePkgInfo.getIntValue("nonAdaptType"));
                    shareResponse.setNonAdaptIcon(jResponsePkgInfo.getString("nonAdaptIcon"));
                    shareResponse.setNonAdaptDesc(jResponsePkgInfo.getString("nonAdaptDesc"));
                    // isGame is set only when the key is present, because getIntValue alone cannot
                    // tell a missing key from 0; otherwise ShareInfoResponse keeps its own
                    // default.
                    if (jResponsePkgInfo.containsKey("isGame")) {
                        shareResponse.setGame(jResponsePkgInfo.getIntValue("isGame"));
                    }
                    reportSuccess(shareResponse);
                } else {
                    FastLogUtils.e(TAG, "parseBody rpkInfo in null ");
                    reportError(response.getCode(), -1, "parseBody rpkInfo in null");
                }

            } else {
                // rtnCode 1 yields a success whose response has only rtnCode set, so callers need
                // to check it before reading the app fields.
                if (rtnCode == SPECIAL_CODE) {
                    ShareInfoResponse shareResponse = new ShareInfoResponse();
                    shareResponse.setRtnCode(SPECIAL_CODE);
                    reportSuccess(shareResponse);
                } else {
                    // Any other code is passed on as the error code together with the server's
                    // resultDesc, which is null when absent.
                    String resultDesc = resultObj.getString("resultDesc");
                    FastLogUtils.w(TAG, "parseBody resultDesc " + resultDesc);
                    reportError(response.getCode(), rtnCode, resultDesc);
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "parseBody Exception ");
            reportError(response.getCode(), -1, e.getMessage());
        }
    }

    @Override
    protected void recordResult(int errorCodeHttp, int errorCode, String errorMsg, long costTime) {
        // Packs the HTTP status, return code and message into a ResponseBean and sends it to the
        // DFX hook with the API path, base URL and cost time; without a hook nothing is recorded.
        ResponseBean bean = new ResponseBean();
        bean.setResponseCode(errorCodeHttp);
        bean.setRtnCode_(errorCode);
        bean.setRtnDesc_(errorMsg);
        IDfxStoreApiHook dfxStoreApiHook = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (dfxStoreApiHook != null) {
            dfxStoreApiHook.dfxStoreReportBI(mContext, getApiPath(), getBaseUrl(), costTime, bean);
        }
    }

    /**
     * 请求appInfo信息
     * @param packageName 轻应用的包名
     * @param callback    回调
     * @return boolean
     */
    public boolean requestInfo(String packageName, BaseHttpRequest.RequestCallback<ShareInfoResponse> callback) {
        // A null package name sends nothing and returns false. true only means the request was
        // handed to requestAsync; the outcome arrives later through the callback.
        if (packageName == null) {
            return false;
        }

        Map<String, String> params = buildParams(packageName);
        requestAsync(params, callback);
        return true;
    }
}
