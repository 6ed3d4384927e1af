/*
 * Sends a keyword search for quick apps and converts the JSON reply into a list of SearchAppItem
 * objects. searchApps first stores the result limit in the maxResults field, then
 * buildSearchParams reads that field while assembling the query, so the field must be set before
 * the map is built. handleResponse parses the body and calls either notifySuccess with the list or
 * notifyError with code -1. The anonymous callback in searchApps relays outcomes to the caller's
 * FastAppCallback with the caller's requestId.
 */
package com.huawei.fastapp.app.search;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.clientrequest.TlsApiRequest;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.app.location.request.SearchAppItem;
import com.huawei.fastapp.SafeDetectorInfo;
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

/**
 * Runs an "rpk.searchApp" query and turns each entry of the "rpks" array into a SearchAppItem.
 */
public class SearchFastAppHttpRequest extends TlsApiRequest<List<SearchAppItem>> {

    private static final String TAG = "SearchFastAppHttpRequest";

    private static final int PAGE_NUM_FIRST = 1;

    /**
     * Limit sent as "maxResults"; every searchApps call overwrites it with 2 or 50, and only
     * buildSearchParams reads it.
     */
    private int maxResults = 2;

    /**
     * Value of "rtnCode" that marks a successful reply; any other value leads to an error carrying
     * "resultDesc".
     */
    private static final int RESULT_OK = 0;

    private static final int MAX_RESULTS_SHORT = 2;

    private static final int MAX_RESULTS_LONG = 50;

    /**
     * Outcome listener for searchApps; every method receives the requestId passed to searchApps.
     */
    public interface FastAppCallback<T> {
        void onSuccess2(long requestId, T response);

        void onFailure(long requestId, int code, String msg);

        void onHttpError(long requestId, int code, @Nullable Throwable throwable);
    }

    public SearchFastAppHttpRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleResponse(ResponseBody responseBody) {
        String responseBodyString = "";
        try {
            responseBodyString = BaseHttpRequest.readBody(responseBody);
            FastAppLog.debug(TAG, "responseBody.string() " + responseBodyString);
            JSONObject resultObj = JSON.parseObject(responseBodyString);
            if (resultObj == null) {
                FastAppLog.error(TAG, "parseBody resultObj null");
                notifyError(-1, "parseBody resultObj null");
                return;
            }
            // fastjson's getIntValue returns 0 when the key is absent, so a reply with no
            // "rtnCode" is treated as success.
            int errCode = resultObj.getIntValue("rtnCode");
            if (errCode == RESULT_OK) {
                JSONArray rpks = resultObj.getJSONArray("rpks");
                if (rpks != null) {
                    List<SearchAppItem> appData = new ArrayList<>();
                    // Null entries of the array are skipped, so the list can be shorter than
                    // "rpks"; an empty array still leads to notifySuccess with an empty list.
                    for (int i = 0; i < rpks.size(); i++) {
                        JSONObject appObj = rpks.getJSONObject(i);
                        if (appObj == null) {
                            continue;
                        }
                        // Each JSON key is stored through the setter on its line, and the setter
                        // names differ from the keys. Code reading SearchAppItem must follow
                        // this same pairing.
                        SearchAppItem appInfo = new SearchAppItem();
                        appInfo.setAppName(appObj.getString("appId"));
                        appInfo.setDescription(appObj.getString("pkgName"));
                        appInfo.setAbility(appObj.getString("versionCode"));
                        appInfo.setPath(appObj.getString("versionName"));
                        appInfo.setIcon(appObj.getString("appName"));
                        appInfo.setUrl(appObj.getString("sha256"));
                        appInfo.setPackageName(appObj.getString("ensize"));
                        appInfo.setScene(appObj.getString("url"));
                        appInfo.setVersion(appObj.getString("icon"));
                        appInfo.setSource(appObj.getString("oneSentence"));
                        appInfo.setTitle(appObj.getString("tagName"));

                        // The safety info is attached only when the entry has a "safeDetector"
                        // object; otherwise the item keeps whatever SearchAppItem holds by
                        // default.
                        JSONObject safeObj = appObj.getJSONObject("safeDetector");
                        if (safeObj != null) {
                            SafeDetectorInfo safeInfo = new SafeDetectorInfo();
                            safeInfo.setIcon(safeObj.getString("icon"));
                            safeInfo.setJobNo(safeObj.getString("jobNo"));
                            safeInfo.setName(safeObj.getString("name"));
                            safeInfo.setSafeMsg(safeObj.getString("safeMsg"));
                            safeInfo.setShortDesc(safeObj.getString("shortDesc"));
                            appInfo.setSafeDetector(safeInfo);
                        }

                        // A list is always set, empty when "screenShots" is absent; elements are
                        // copied in order, and a null element stays null in the list.
                        JSONArray shortImages = appObj.getJSONArray("screenShots");
                        List<String> screenShotsArray = new ArrayList<>();
                        if (shortImages != null) {
                            for (int j = 0; j < shortImages.size(); j++) {
                                String shortImage = shortImages.getString(j);
                                screenShotsArray.add(shortImage);
                            }
                        }
                        appInfo.setTags(screenShotsArray);
                        appInfo.setSource(appObj.getString("oneSentence"));
                        // These numeric keys are read with getIntValue, so a missing key becomes
                        // 0.
                        appInfo.setCount(appObj.getIntValue("rpkType"));
                        appInfo.setFlags(appObj.getIntValue("nonAdaptType"));
                        appInfo.setLabel(appObj.getString("nonAdaptIcon"));
                        appInfo.setExtra(appObj.getString("nonAdaptDesc"));
                        appInfo.setStatus(appObj.getIntValue("detailType"));
                        appInfo.setToken(appObj.getString("showDetailUrl"));
                        appInfo.setLevel(appObj.getIntValue("exemptionType"));
                        appData.add(appInfo);
                    }
                    notifySuccess(appData);
                } else {
                    FastAppLog.error(TAG, "parseBody rpks in null ");
                    notifyError(-1, "parseBody rpks in null");
                }
            } else {
                String resultDesc = resultObj.getString("resultDesc");
                FastAppLog.warn(TAG, "parseBody resultDesc " + resultDesc);
                notifyError(-1, resultDesc);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "parseBody Exception ");
            notifyError(-1, e.getMessage());
        }
    }

    /**
     * Returns false without sending anything when key is null; true only means the request was
     * handed to requestAsync, not that it succeeded. limitSix true asks for 2 results, false for
     * 50. A null callback is allowed, and then every outcome is dropped.
     */
    public boolean searchApps(final long requestId, @Nullable String key, boolean limitSix,
        @Nullable final FastAppCallback<List<SearchAppItem>> callback) {
        if (key == null) {
            return false;
        }
        if (limitSix) {
            maxResults = MAX_RESULTS_SHORT;
        } else {
            maxResults = MAX_RESULTS_LONG;
        }
        // buildSearchParams reads maxResults, which is why the limit is chosen above before this
        // call.
        requestAsync(buildSearchParams(key), new BaseHttpRequest.RequestCallback<List<SearchAppItem>>() {
            @Override
            public void onSuccess(List<SearchAppItem> response) {
                if (callback != null) {
                    callback.onSuccess2(requestId, response);
                }
            }

            @Override
            public void notifyError(int errCode, String errContent) {
                if (callback != null) {
                    callback.onFailure(requestId, errCode, errContent);
                }
            }

            @Override
            public void notifyError(int errCode, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onHttpError(requestId, errCode, throwable);
                }
            }
        });
        return true;
    }

    /**
     * "reqPageNum" is always 1, so only the first page of results is requested here, and
     * "engineVer" is the version code of this app's own package. The grade fields are added only
     * when RpkRestrictionsManager reports valid grade info and are left out entirely otherwise.
     */
    private Map<String, String> buildSearchParams(String key) {
        Map<String, String> params = new HashMap<>(13);
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(context));

        params.put("method", "rpk.searchApp");
        params.put("phoneType", DeviceInfo.getPhoneType());
        params.put("androidVer", DeviceInfo.getAndroidVersion());
        params.put("emuiVer", DeviceInfo.getEmuiVersion());
        params.put("engineVer", "" + PackageUtils.getVersionCodeQuietly(context,
            context.getPackageName()));

        params.put("keyWords", key); //搜索关键字

        params.put("reqPageNum", String.valueOf(PAGE_NUM_FIRST));
        params.put("maxResults", String.valueOf(maxResults));
        int supportRpkType = AppTypeUtils.getSupportedRpkType(context);
        params.put("supportRpkType", String.valueOf(supportRpkType));
        FastAppLog.debug(TAG, "getRequestParam type: " + supportRpkType);
        params.put("serviceCountry", AgreementUtil.INSTANCE.getResolvedCountry());
        String locale = DeviceInfo.getLocale(context);
        params.put("locale", locale);
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));

        RpkRestrictionsManager rpkRestrictionsManager =
            RpkRestrictionsManager.getInstance();
        if (rpkRestrictionsManager.isGradeInfoValid()) {
            params.put("gradeType",
                String.valueOf(rpkRestrictionsManager.getGradeCount()));
            params.put("gradeLevel",
                String.valueOf(rpkRestrictionsManager.getGradeLevel()));
        }
        return params;
    }
}
