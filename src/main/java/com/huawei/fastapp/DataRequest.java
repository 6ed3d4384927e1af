package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches for quick apps by keyword through BaseContextHttpRequest. search sets the result limit
 * and then builds the query parameters, so that order matters. It starts an asynchronous request
 * whose outcome is forwarded to the caller's callback, tagged with the caller's requestId.
 * handleResponse parses the JSON body into a list of AppInfoParams and ends in exactly one
 * reportSuccess or reportError call. The base class routes these to the anonymous callback that
 * search registered. recordResult sends each request's outcome to analytics.
 */
public class DataRequest extends BaseContextHttpRequest<List<AppInfoParams>>
{
    /**
     * Result limit for a short list; MAX_RESULTS_LARGE is used otherwise.
     */
    private static final int MAX_RESULTS_DEFAULT = 2;

    private static final int MAX_RESULTS_LARGE = 50;

    private static final int PAGE_NUM = 1;

    private static final int RTN_SUCCESS = 0;

    private static final String TAG = "SearchFastAppHttpRequest";

    /**
     * Written by search just before buildParams reads it, so each request carries the limit of the
     * call that built it.
     */
    private int maxResults;

    public DataRequest(final Context context) {
        super(context);
        this.maxResults = MAX_RESULTS_DEFAULT;
    }

    /**
     * Fills the query with device, engine, locale, region and run-mode values plus the keyword and
     * paging. The map is sized for the entries that are always present; sign and the two grade
     * entries are added only when their conditions hold.
     */
    private Map<String, String> buildParams(final String keyword) {
        final HashMap<String, String> params = new HashMap<String, String>(13);
        params.put("deviceId", DeviceInfoUtil2.getUniqueIdString(this.context));
        params.put("method", "rpk.searchApp");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("androidVer", DeviceUtils.getOsVersion());
        params.put("emuiVer", DeviceUtils.getEmuiVersion());
        // The version code of the host package, turned into text by concatenation.
        params.put("engineVer", InstalledPackageUtils.getVersionCodeSafe(this.context, this.context.getPackageName()) + "");
        params.put("keyWords", keyword);
        params.put("reqPageNum", String.valueOf(PAGE_NUM));
        params.put("maxResults", String.valueOf(this.maxResults));
        params.put("serviceType", "28");
        final int supportRpkType = AppInfoUtils.getSupportRpkType(this.context);
        params.put("supportRpkType", String.valueOf(supportRpkType));
        FastLogUtils.d("SearchFastAppHttpRequest", "getRequestParam type: " + supportRpkType);
        params.put("serviceCountry", AgreementRegionHelper.INSTANCE.getCountry());
        params.put("locale", DeviceUtils.getLocaleString(this.context));
        // "3" when the run mode is trial, "2" otherwise.
        params.put("runMode", RunModeManager.getInstance().isTrialMode(this.context) ? "3" : "2");
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(this.context));
        params.put("clientPackage", this.context.getPackageName());
        if (AppContextHolder.getInstance() != null) {
            // Concatenating with "" makes the value text even when getSign returns null.
            params.put("sign", HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        final HiAnalyticsReporter gradeInfo = HiAnalyticsReporter.getInstance();
        // Grade type and level are sent only when the grade mode is not 0.
        if (gradeInfo.getGradeMode() != 0) {
            params.put("gradeType", String.valueOf(gradeInfo.getGradeType()));
            params.put("gradeLevel", String.valueOf(gradeInfo.getGradeLevel()));
        }
        return params;
    }

    @Override
    protected String getApiPath() {
        return "rpk.searchApp";
    }

    @Override
    protected void handleResponse(final Response<ResponseBody> response) {
        try {
            final JSONObject resultObj = JSON.parseObject(BaseHttpRequest.readBodyString(response.getBody()));
            if (resultObj == null) {
                FastLogUtils.e("SearchFastAppHttpRequest", "parseBody resultObj null");
                this.reportError(response.getCode(), -1, "parseBody resultObj null");
            }
            else if (resultObj.getIntValue("rtnCode") == RTN_SUCCESS) {
                final JSONArray rpks = resultObj.getJSONArray("rpks");
                if (rpks == null) {
                    FastLogUtils.e("SearchFastAppHttpRequest", "parseBody rpks in null ");
                    this.reportError(response.getCode(), -1, "parseBody rpks in null");
                }
                else {
                    final ArrayList<AppInfoParams> list = new ArrayList<AppInfoParams>();
                    // Null entries in rpks are skipped, so the list can be shorter than the array.
                    for (int i = 0; i < rpks.size(); ++i) {
                        final JSONObject rpkObject = rpks.getJSONObject(i);
                        if (rpkObject != null) {
                            final AppInfoParams appInfoParams = new AppInfoParams();
                            // Each JSON key goes into the setter beside it regardless of the
                            // setter's name (appId into title, pkgName into description, and so
                            // on). Code that reads AppInfoParams must follow this mapping.
                            appInfoParams.setTitle(rpkObject.getString("appId"));
                            appInfoParams.setDescription(rpkObject.getString("pkgName"));
                            appInfoParams.setIcon(rpkObject.getString("versionCode"));
                            appInfoParams.setUrl(rpkObject.getString("versionName"));
                            appInfoParams.setPackageName(rpkObject.getString("appName"));
                            appInfoParams.setSubtitle(rpkObject.getString("sha256"));
                            appInfoParams.setCategory(rpkObject.getString("ensize"));
                            appInfoParams.setDownloadUrl(rpkObject.getString("url"));
                            appInfoParams.setTag(rpkObject.getString("icon"));
                            appInfoParams.setVersion(rpkObject.getString("oneSentence"));
                            appInfoParams.setSource(rpkObject.getString("tagName"));
                            final JSONObject safeDetectorObject = rpkObject.getJSONObject("safeDetector");
                            // Without a safeDetector object, extra is left unset on this entry.
                            if (safeDetectorObject != null) {
                                final SafeDetectorInfo extra = new SafeDetectorInfo();
                                extra.setIcon(safeDetectorObject.getString("icon"));
                                extra.setJobNo(safeDetectorObject.getString("jobNo"));
                                extra.setName(safeDetectorObject.getString("name"));
                                extra.setSafeMsg(safeDetectorObject.getString("safeMsg"));
                                extra.setShortDesc(safeDetectorObject.getString("shortDesc"));
                                appInfoParams.setExtra(extra);
                            }
                            final JSONArray screenShots = rpkObject.getJSONArray("screenShots");
                            // ids is set on every entry, as an empty list when screenShots is
                            // absent.
                            final ArrayList<String> ids = new ArrayList<String>();
                            if (screenShots != null) {
                                for (int j = 0; j < screenShots.size(); ++j) {
                                    ids.add(screenShots.getString(j));
                                }
                            }
                            appInfoParams.setIds(ids);
                            appInfoParams.setVersion(rpkObject.getString("oneSentence"));
                            // Missing integer keys give 0 through getIntValue.
                            appInfoParams.setCount(rpkObject.getIntValue("rpkType"));
                            appInfoParams.setPageSize(rpkObject.getIntValue("nonAdaptType"));
                            appInfoParams.setRefer(rpkObject.getString("nonAdaptIcon"));
                            appInfoParams.setSign(rpkObject.getString("nonAdaptDesc"));
                            appInfoParams.setType(rpkObject.getIntValue("detailType"));
                            appInfoParams.setLocale(rpkObject.getString("showDetailUrl"));
                            appInfoParams.setLevel(rpkObject.getIntValue("exemptionType"));
                            // Status is set only when isGame is present, so otherwise
                            // AppInfoParams keeps its own default.
                            if (rpkObject.containsKey("isGame")) {
                                appInfoParams.setStatus(rpkObject.getIntValue("isGame"));
                            }
                            list.add(appInfoParams);
                        }
                    }
                    // Success is reported even when the list is empty.
                    this.reportSuccess(list);
                }
            }
            else {
                // The server's resultDesc, possibly null, becomes the error message.
                final String resultDesc = resultObj.getString("resultDesc");
                FastLogUtils.w("SearchFastAppHttpRequest", "parseBody resultDesc " + resultDesc);
                this.reportError(response.getCode(), -1, resultDesc);
            }
        }
        catch (Exception ex) {
            FastLogUtils.e("SearchFastAppHttpRequest", "parseBody Exception ");
            this.reportError(response.getCode(), -1, ex.getMessage());
        }
    }

    @Override
    protected void recordResult(int code, int subCode, String message, long now) {
        // The event pairs the request start time now with the current time as its end, together
        // with the API path, base URL and codes.
        BiReportEvent.BiEventData data = new BiReportEvent.BiEventData(this.getApiPath(), getBaseUrl(), code, subCode, message, now, System.currentTimeMillis());
        Analytics.reportRequest(this.context, data);
    }

    /**
     * Returns false without any request only when keyword is null. Otherwise it returns true at
     * once, and the outcome arrives later through the callback with the same requestId, so callers
     * can match replies to requests. A null callback lets the request run but drops its outcome.
     */
    public boolean search(final long requestId, @Nullable final String keyword, final boolean isShortList, @Nullable final SearchRequestCallback<List<AppInfoParams>> callback) {
        if (keyword == null) {
            return false;
        }
        this.maxResults = (isShortList ? MAX_RESULTS_DEFAULT : MAX_RESULTS_LARGE);
        this.requestAsync(this.buildParams(keyword), new BaseHttpRequest.RequestCallback<List<AppInfoParams>>() {
            @Override
            public void onSuccess(final List<AppInfoParams> list) {
                if (callback != null) {
                    callback.onSuccess3(requestId, list);
                }
            }

            @Override
            public void onError(final int code, final String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
            }

            @Override
            public void onException(final int code, @Nullable final Throwable t) {
                if (callback != null) {
                    callback.onException(requestId, code, t);
                }
            }
        });
        return true;
    }

    /**
     * Receives search outcomes, each carrying the requestId passed to search.
     */
    public interface SearchRequestCallback<T>
    {
        void onException(long requestId, int code, @Nullable Throwable t);

        void onSuccess3(long requestId, T result);

        void onError(long requestId, int code, String message);
    }
}
