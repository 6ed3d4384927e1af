/*
 * Asks the server through a synchronous CheckRpkUpdateRequest (method rpk.upgrade) whether newer
 * rpk packages exist, and turns the JSON reply into DownloadInfo objects. checkUpdateSync wraps
 * requestRpkUpdateInfo in a once-per-day throttle stored in CheckUpdatePreferences under a per-app
 * key. requestRpkUpdateInfo builds the parameters for one app and parses the reply with
 * parseSingleRpkInfo; getRpkUpdateInfoList does the same for many apps and uses parseRpkInfoList.
 * Both parsers report the outcome through the request's recordResult, together with a start time
 * taken before the call. Every public check returns null when WXEnvironment.isApkLoader() is true.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.CheckUpdatePreferences;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.RpkFileUtils;
import com.huawei.fastapp.TrialModeUtil;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckRpkUpdateManager {
    private static final String LOG_TAG = "CheckRpkUpdateManager";

    /**
     * Joined with the app path to form the preference key that holds the last check time, so each
     * app is throttled separately.
     */
    private static final String CHECK_TIME_KEY_PREFIX = "checkrpktime_";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; this fits easily in an int.
     */
    private static final int CHECK_INTERVAL_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Created eagerly and shared through getInstance; the private constructor below prevents other
     * instances.
     */
    private static CheckRpkUpdateManager INSTANCE = new CheckRpkUpdateManager();

    private CheckRpkUpdateManager() {

    }

    public static CheckRpkUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns only the first parsed entry of rpkInfo. It returns null when rtnCode is not 0 or the
     * array is missing or empty; a body that is not a JSON object also gives null, after HTTP 200
     * is recorded with rtnCode -1. checkUpdateSync relies on a null result to reset its throttle.
     */
    private DownloadInfo parseSingleRpkInfo(Context context, String responseStr, RpkAppInfo appInfo6,
                                            CheckRpkUpdateRequest request, long now) {
        DownloadInfo rpkUpdateInfo = null;
        // Malformed text makes fastjson throw JSONException, which requestRpkUpdateInfo catches;
        // the callers only pass non-empty text here.
        JSONObject jo = JSON.parseObject(responseStr);
        if (jo == null) {
            request.recordResult(200, -1, "rpk checkupload fail because responseBody is null", now);
            return null;
        }
        // getIntValue yields 0 when rtnCode is absent, so a reply without it is treated as
        // success.
        int rtnCode = jo.getIntValue("rtnCode");
        if (rtnCode == 0) {
            JSONArray jsonArray = jo.getJSONArray("rpkInfo");
            if (jsonArray != null && jsonArray.size() > 0) {
                FastLogUtils.iF(LOG_TAG, "rpk checkupload success!");

                int size = jsonArray.size();
                List<DownloadInfo> rpkInfoList = new ArrayList<DownloadInfo>();
                for (int i = 0; i < size; i++) {
                    JSONObject objInfo = jsonArray.getJSONObject(i);
                    if (objInfo == null) {
                        continue;
                    }
                    DownloadInfo rpkUpdateInfoObj = new DownloadInfo();
                    String appId = objInfo.getString("appId");
                    String pkgName = objInfo.getString("pkgName");
                    String appVersion = objInfo.getString("versionCode");
                    String appVersionName = objInfo.getString("versionName");
                    String appName = objInfo.getString("appName");
                    String sha256 = objInfo.getString("sha256");
                    String url = objInfo.getString("url");
                    // getLongValue yields 0 when ensize is absent.
                    long size1 = objInfo.getLongValue("ensize");
                    int rpkType = objInfo.getIntValue("rpkType");
                    rpkUpdateInfoObj.setAppId(appId);
                    rpkUpdateInfoObj.setAppName(appName);
                    rpkUpdateInfoObj.setPackageName(pkgName);
                    rpkUpdateInfoObj.setUrl(url);
                    rpkUpdateInfoObj.setVersionCode(appVersion);
                    rpkUpdateInfoObj.setVersionName(appVersionName);
                    rpkUpdateInfoObj.setSha256(sha256);
                    rpkUpdateInfoObj.setSize(size1);
                    rpkUpdateInfoObj.setRpkType(rpkType);
                    rpkInfoList.add(rpkUpdateInfoObj);
                }
                // Of several entries only the first is returned; for [A, B] the result is A and B
                // is dropped.
                rpkUpdateInfo = rpkInfoList.get(0);
            } else {
                FastLogUtils.iF(LOG_TAG, "checkupload return ok, but has nothing to update");
            }
            // Recorded as success whether or not an update was found.
            request.recordResult(200, rtnCode, "success", now);
        } else {
            // 请求成功但返回码不为0
            FastLogUtils.eF(LOG_TAG, "rpk checkupload fail rtncode " + rtnCode);
            // A nonzero rtnCode is sent to MaintainDataReporter with code 10003 and the app path;
            // nothing is passed to recordResult on this path and the method returns null.
            MaintainDataReporter.getInstance().reportUpdateError(context, appInfo6.getAppPath(), 10003,
                    "rpk checkupload fail rtncode " + rtnCode);
        }
        return rpkUpdateInfo;
    }

    /**
     * Multi-app variant that keeps every valid entry. A body that is not an object yields the
     * immutable Collections.emptyList(), after recordResult; a nonzero rtnCode yields a new,
     * empty, modifiable list and nothing is recorded.
     */
    private List<DownloadInfo> parseRpkInfoList(CheckRpkUpdateRequest request, long now, String responseStr) {
        List<DownloadInfo> rpkUpdateInfoList = new ArrayList<DownloadInfo>();
        JSONObject jo = JSON.parseObject(responseStr);
        if (jo == null) {
            request.recordResult(200, -1, "responseBody is null", now);
            // Immutable: callers that add to the result would get UnsupportedOperationException.
            return Collections.emptyList();
        }
        int rtnCode = jo.getIntValue("rtnCode");
        if (rtnCode == 0) {
            FastLogUtils.i(LOG_TAG, "rpk checkupload success!");

            JSONArray jsonArray = jo.getJSONArray("rpkInfo");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject objInfo = jsonArray.getJSONObject(i);
                    if (objInfo == null) {
                        continue;
                    }
                    DownloadInfo rpkUpdateInfoObj = new DownloadInfo();
                    String appId = objInfo.getString("appId");
                    String pkgName = objInfo.getString("pkgName");
                    String appVersion = objInfo.getString("versionCode");
                    String appVersionName = objInfo.getString("versionName");
                    String appName = objInfo.getString("appName");
                    String sha256 = objInfo.getString("sha256");
                    String url = objInfo.getString("url");
                    long size1 = objInfo.getLongValue("ensize");
                    int rpkType = objInfo.getIntValue("rpkType");

                    rpkUpdateInfoObj.setAppId(appId);
                    rpkUpdateInfoObj.setAppName(appName);
                    rpkUpdateInfoObj.setPackageName(pkgName);
                    rpkUpdateInfoObj.setUrl(url);
                    rpkUpdateInfoObj.setVersionCode(appVersion);
                    rpkUpdateInfoObj.setVersionName(appVersionName);
                    rpkUpdateInfoObj.setSha256(sha256);
                    rpkUpdateInfoObj.setSize(size1);
                    rpkUpdateInfoObj.setRpkType(rpkType);

                    rpkUpdateInfoList.add(rpkUpdateInfoObj);
                }
            }
            // Recorded only for rtnCode 0, including when rpkInfo is empty.
            request.recordResult(200, rtnCode, "success", now);
        }
        return rpkUpdateInfoList;
    }

    /**
     * checkUpdateSync 同步检查单个rpk的更新
     *
     * @param appInfo6 rpk信息
     * @param context 上下文
     * @param isFromCache 为true时距上次检查超过一天才请求
     * @return {@link DownloadInfo}
     */
    public DownloadInfo checkUpdateSync(RpkAppInfo appInfo6, Context context, boolean isFromCache) {
        FastLogUtils.i(LOG_TAG, "checkUpdateSync");
        // Returns before any preference is read or written.
        if (WXEnvironment.isApkLoader()) {
            return null;
        }
        // The app path is needed because it forms the throttle key and is sent as pkgName.
        if (appInfo6 == null || TextUtils.isEmpty(appInfo6.getAppPath())) {
            FastLogUtils.e(LOG_TAG, "paramer error");
            return null;
        }
        DownloadInfo rpkUpdateInfo;
        if (isFromCache) {
            boolean reqToSever = false;
            String key = CHECK_TIME_KEY_PREFIX + appInfo6.getAppPath();
            // -1 means never checked, or reset after a failed or empty check.
            long lastTime =
                    CheckUpdatePreferences.getInstance(context).getLong(key, -1);
            long now = System.currentTimeMillis();
            // Example: lastTime 1,000 and now 86,401,001 differ by 86,400,001, more than one day,
            // so a request is made; a difference of exactly 86,400,000 is not enough.
            if (-1 == lastTime) {
                reqToSever = true;
            } else if ((now - lastTime) > CHECK_INTERVAL_MILLIS) {
                reqToSever = true;
            }
            if (reqToSever) {
                FastLogUtils.iF(LOG_TAG, "isOevrtime true");
                // The stamp is written before the network call, so another cached call made during
                // the request sees a recent check and skips.
                CheckUpdatePreferences.getInstance(context).putLong(key, now);
                reqToSever = true;
            }
            if (reqToSever) {
                // A null result covers both a failure and a reply with nothing to update; either
                // one resets the stamp to -1, so the next cached call asks the server again.
                rpkUpdateInfo = requestRpkUpdateInfo(appInfo6, context);
                if (rpkUpdateInfo == null) {
                    FastLogUtils.eF(LOG_TAG, "rpkUpdateInfo fail");
                    //恢复时间，重新请求
                    CheckUpdatePreferences.getInstance(context).putLong(key, -1);
                }
            } else {
                FastLogUtils.iF(LOG_TAG, "checkUpdateSync fail, not overtime");
                rpkUpdateInfo = null;
            }
        } else {
            // Without the cache flag the server is always asked and the stored time is neither
            // read nor changed.
            rpkUpdateInfo = requestRpkUpdateInfo(appInfo6, context);
        }
        return rpkUpdateInfo;
    }

    /**
     * Asks the server about one app, with no throttle. It returns null in apk-loader mode, on an
     * empty reply, on a JSONException, or when parseSingleRpkInfo finds nothing.
     */
    public DownloadInfo requestRpkUpdateInfo(RpkAppInfo appInfo6, Context context) {
        if (WXEnvironment.isApkLoader()) {
            return null;
        }
        DownloadInfo rpkUpdateInfo = null;
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("method", "rpk.upgrade");
            paramsMap.put("phoneType", DeviceUtils.getModel());
            paramsMap.put("androidVer", DeviceUtils.getOsVersion());
            paramsMap.put("emuiApiLevel", DeviceUtils.getEmuiVersion());
            paramsMap.put("serviceType", "28");
            // The same country value is sent both as zone and as serviceCountry.
            String zone = AgreementRegionHelper.INSTANCE.getCountry();
            paramsMap.put("zone", zone);
            paramsMap.put("locale", DeviceUtils.getLocaleString(context));
            // The engine version comes from this app's level, whereas the list variant sends a
            // fixed value.
            paramsMap.put("engineVer", appInfo6.getLevel() + "");
            JSONObject rpkjsonobj = new JSONObject();
            // The app path is sent as pkgName, the rank as versionCode and the app type as
            // versionName.
            rpkjsonobj.put("pkgName", appInfo6.getAppPath());
            rpkjsonobj.put("versionCode", appInfo6.getRank() + "");
            rpkjsonobj.put("versionName", appInfo6.getAppType());
            FastLogUtils.iF(LOG_TAG, "rpk checkupload rpkjsonobj " + rpkjsonobj);
            JSONArray rpkarray = new JSONArray();
            rpkarray.add(rpkjsonobj);

            // rpks is always a JSON array string, even for one app, matching the shape of the list
            // request.
            paramsMap.put("rpks", rpkarray.toJSONString());

            // 获取支持的rpk类型
            int supportRpkType = AppInfoUtils.getSupportRpkType(context);
            FastLogUtils.d(LOG_TAG, "getRpkUpdateInfo type: " + supportRpkType);
            paramsMap.put("supportRpkType", String.valueOf(supportRpkType));

            paramsMap.put("serviceCountry", zone);

            paramsMap.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
            paramsMap.put("clientPackage", context.getPackageName());
            AppEnvironment appEnvironment = AppEnvironment.getInstance();
            // sign is added only when AppEnvironment.getInstance() is non-null; the "" +
            // concatenation turns a null sign into the text "null".
            if (appEnvironment != null) {
                paramsMap.put("sign",
                        "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
            }
            // Trial mode sends runMode "3", otherwise "2".
            paramsMap.put("runMode", TrialModeUtil.isTrialMode(context) ? "3" : "2");

            // Taken before the request, so the start time passed to recordResult covers the whole
            // network call.
            long now = System.currentTimeMillis();
            CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(context);
            // The method is sent both as the "method" parameter and as the API path, because
            // getApiPath returns what setRequestMethod stored.
            String method = "rpk.upgrade";
            request.setRequestMethod(method);
            String responseStr = request.requestSync(paramsMap);
            // requestSync returns "" when there is no body or reading fails; then nothing is
            // parsed or recorded and the result stays null.
            if (!TextUtils.isEmpty(responseStr)) {
                FastLogUtils.iF(LOG_TAG, "CheckRpkUpdateTask response");
                rpkUpdateInfo = parseSingleRpkInfo(context, responseStr, appInfo6, request, now);
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "JSONException");
        }
        return rpkUpdateInfo;
    }


    /**
     * 获取所有需要更新的rpk包信息
     *
     * @param appInfos 本地rpk记录
     * @param context 上下文
     * @return 需要更新的rpk信息列表
     */
    public List<DownloadInfo> getRpkUpdateInfoList(List<AppUsageInfo> appInfos, Context context) {
        // This gives null, not an empty list; null is also returned for empty input and for an
        // empty reply, while an empty list comes only from parseRpkInfoList.
        if (WXEnvironment.isApkLoader()) {
            return null;
        }
        List<DownloadInfo> rpkUpdateInfoList = null;
        if (appInfos == null || appInfos.size() <= 0) {
            return rpkUpdateInfoList;
        }
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("method", "rpk.upgrade");
            paramsMap.put("phoneType", DeviceUtils.getModel());
            paramsMap.put("androidVer", DeviceUtils.getOsVersion());
            paramsMap.put("emuiApiLevel", DeviceUtils.getEmuiVersion());
            paramsMap.put("serviceType", "28");
            String zone = AgreementRegionHelper.INSTANCE.getCountry();
            paramsMap.put("zone", zone);
            paramsMap.put("locale", DeviceUtils.getLocaleString(context));
            // A fixed engine version is sent for all apps in the batch.
            paramsMap.put("engineVer", "1079");
            JSONArray rpkarray = new JSONArray();

            // Each AppUsageInfo adds one entry in list order; the reply is not matched back to
            // these entries.
            for (AppUsageInfo appInfo : appInfos) {
                JSONObject rpkjsonobj = new JSONObject();
                rpkjsonobj.put("pkgName", appInfo.getPackageName());
                rpkjsonobj.put("versionCode", appInfo.getAppVersion() + "");
                rpkjsonobj.put("versionName", appInfo.getVersionName());
                rpkarray.add(rpkjsonobj);
            }

            paramsMap.put("rpks", rpkarray.toJSONString());
            paramsMap.put("supportRpkType", String.valueOf(AppInfoUtils.getSupportRpkType(context)));

            paramsMap.put("serviceCountry", zone);

            paramsMap.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
            paramsMap.put("clientPackage", context.getPackageName());
            AppEnvironment appEnvironment = AppEnvironment.getInstance();
            if (appEnvironment != null) {
                paramsMap.put("sign",
                        "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
            }
            paramsMap.put("runMode", TrialModeUtil.isTrialMode(context) ? "3" : "2");

            long now = System.currentTimeMillis();
            CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(context);
            String method = "rpk.upgrade";
            request.setRequestMethod(method);
            String responseStr = request.requestSync(paramsMap);
            if (!TextUtils.isEmpty(responseStr)) {
                // Logs the whole response at debug level, twice.
                FastLogUtils.d(LOG_TAG, "CheckRpkUpdateTask response" + responseStr);
                FastLogUtils.d(LOG_TAG, "needUpdate getRpkUpdateInfoList response " + responseStr);
                rpkUpdateInfoList = parseRpkInfoList(request, now, responseStr);
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "JSONException");
        }
        return rpkUpdateInfoList;
    }
}
