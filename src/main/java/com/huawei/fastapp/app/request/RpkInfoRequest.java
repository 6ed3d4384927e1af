/*
 * Asks the server for a quick app's store details by package name and turns the JSON reply into an
 * RpkInfo. requestRpkInfo builds the device, locale and package parameters and passes them to
 * requestAsync from TlsApiRequest, which later hands the response body to handleResponse. Each
 * path through handleResponse ends in notifySuccess with the filled RpkInfo or in notifyError with
 * a code and a message. Any exception while reading or parsing is reported as code -1.
 */
package com.huawei.fastapp.app.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.clientrequest.TlsApiRequest;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.util.AppTypeUtils;
import com.huawei.fastapp.app.util.DeviceInfo;
import com.huawei.fastapp.account.PackageUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpkInfoRequest extends TlsApiRequest<RpkInfo> {
    private static final String TAG8 = "RpkInfoRequest";

    public RpkInfoRequest(Context context) {
        super(context);
    }

    public static RpkInfoRequest buildHttpClient(Context context) {
        return new RpkInfoRequest(context);
    }

    /**
     * The package name is not checked here; it goes to the server unchanged as "pkgName".
     */
    public void requestRpkInfo(String packageName, BaseHttpRequest.RequestCallback<RpkInfo> callback) {
        Map<String, String> params = buildParams(packageName);
        requestAsync(params, callback);
    }

    @Override
    protected void handleResponse(ResponseBody body) {
        try {
            String jsonResult = BaseHttpRequest.readBody(body);
            FastAppLog.debug(TAG8, "result:" + jsonResult);
            JSONObject resp = JSON.parseObject(jsonResult);
            // A null parse result is reported as error -1 before any field is read.
            if (resp == null) {
                notifyError(-1, "parse to json failed");
                return;
            }
            // fastjson's getIntValue yields 0 for a missing key, so a reply without "rtnCode" is
            // treated as success.
            int resultCode = resp.getIntValue("rtnCode");
            if (resultCode != 0) {
                notifyError(resultCode, "response failed");
                return;
            }
            JSONObject rpkInfoObj = resp.getJSONObject("rpkInfo");
            RpkInfo rpkInfo = new RpkInfo();
            if (rpkInfoObj != null) {
                rpkInfo.setPackageName(rpkInfoObj.getString("pkgName"));
                rpkInfo.setAppId(rpkInfoObj.getString("appId"));
                rpkInfo.setVersionName(rpkInfoObj.getString("versionName"));
                rpkInfo.setVersionCode(rpkInfoObj.getString("versionCode"));
                rpkInfo.setAppName(rpkInfoObj.getString("appName"));
                // The size is read from the "ensize" key.
                rpkInfo.setSize(rpkInfoObj.getString("ensize"));
                rpkInfo.setSha256(rpkInfoObj.getString("sha256"));
                rpkInfo.setUrl(rpkInfoObj.getString("url"));
                rpkInfo.setIcon(rpkInfoObj.getString("icon"));

                // A missing "screenShots" array gives an empty list, so the RpkInfo never carries
                // a null list.
                JSONArray jsonShots = rpkInfoObj.getJSONArray("screenShots");
                List<String> screenshots = new ArrayList<>();
                if (jsonShots != null) {
                    for (int i = 0; i < jsonShots.size(); i++) {
                        screenshots.add(jsonShots.getString(i));
                    }
                }
                rpkInfo.setScreenShots(screenshots);
                // A missing "rpkType" becomes 0.
                rpkInfo.setRpkType(rpkInfoObj.getIntValue("rpkType"));
                rpkInfo.setOneSentence(rpkInfoObj.getString("oneSentence"));
                rpkInfo.setTagName(rpkInfoObj.getString("tagName"));
                notifySuccess(rpkInfo);
            } else {
                // A successful code without a "rpkInfo" object is still an error, -1.
                notifyError(-1, "rpkInfo missing in response");
            }
        } catch (Exception e) {
            notifyError(-1, "parse response exception");
        }
    }

    private Map<String, String> buildParams(String packageName) {
        // The map is sized for the eleven entries put below.
        Map<String, String> params = new HashMap<>(11);
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceInfo.getPhoneType());
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(context));
        params.put("androidVer", DeviceInfo.getAndroidVersion());
        // The engine version is the version code of the host package itself, turned into a string.
        params.put("engineVer", "" + PackageUtils.getVersionCodeQuietly(context,
                context.getPackageName()));
        params.put("pkgName", packageName);
        params.put("emuiVer", DeviceInfo.getEmuiVersion());
        params.put("supportRpkType", String.valueOf(AppTypeUtils.getSupportRpkType(context)));
        params.put("serviceCountry", AgreementUtil.INSTANCE.getResolvedCountry());
        params.put("locale", DeviceInfo.getLocale(context));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        return params;
    }
}
