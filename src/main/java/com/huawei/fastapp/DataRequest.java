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

public class DataRequest extends BaseContextHttpRequest<List<AppInfoParams>>
{
    /**
     * Result sizes for a short list and a full list; search() picks one for each call.
     */
    private static final int MAX_RESULTS_DEFAULT = 2;

    private static final int MAX_RESULTS_LARGE = 50;

    private static final int PAGE_NUM = 1;

    private static final int RTN_SUCCESS = 0;

    private static final String TAG = "SearchFastAppHttpRequest";

    private int maxResults;

    public DataRequest(final Context context) {
        super(context);
        this.maxResults = 2;
    }

    /**
     * Builds the search request parameters. maxResults must be set before this is called, because
     * it is read here.
     */
    private Map<String, String> buildParams(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>(13);
        hashMap.put("deviceId", DeviceInfoUtil2.getUniqueIdString(this.context));
        hashMap.put("method", "rpk.searchApp");
        hashMap.put("phoneType", DeviceUtils.getModel());
        hashMap.put("androidVer", DeviceUtils.getOsVersion());
        hashMap.put("emuiVer", DeviceUtils.getEmuiVersion());
        hashMap.put("engineVer", InstalledPackageUtils.getVersionCodeSafe(this.context, this.context.getPackageName()) + "");
        hashMap.put("keyWords", s);
        hashMap.put("reqPageNum", String.valueOf(1));
        hashMap.put("maxResults", String.valueOf(this.maxResults));
        hashMap.put("serviceType", "28");
        final int supportRpkType = AppInfoUtils.getSupportRpkType(this.context);
        hashMap.put("supportRpkType", String.valueOf(supportRpkType));
        FastLogUtils.d("SearchFastAppHttpRequest", "getRequestParam type: " + supportRpkType);
        hashMap.put("serviceCountry", AgreementRegionHelper.INSTANCE.getCountry());
        hashMap.put("locale", DeviceUtils.getLocaleString(this.context));
        // "3" marks trial mode and "2" any other mode.
        hashMap.put("runMode", RunModeManager.getInstance().isTrialMode(this.context) ? "3" : "2");
        hashMap.put("version", DeviceInfoUtil.getClientVersionNameTop3(this.context));
        hashMap.put("clientPackage", this.context.getPackageName());
        // The sign is added only when an application context holder exists.
        if (AppContextHolder.getInstance() != null) {
            hashMap.put("sign", HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        final HiAnalyticsReporter gradeInfo = HiAnalyticsReporter.getInstance();
        // Grade fields are sent only when a grade mode is active, i.e. not 0.
        if (gradeInfo.getGradeMode() != 0) {
            hashMap.put("gradeType", String.valueOf(gradeInfo.getGradeType()));
            hashMap.put("gradeLevel", String.valueOf(gradeInfo.getGradeLevel()));
        }
        return hashMap;
    }

    @Override
    protected String getApiPath() {
        return "rpk.searchApp";
    }

    @Override
    protected void handleResponse(final Response<ResponseBody> response) {
        try {
            final JSONObject object = JSON.parseObject(BaseHttpRequest.readBodyString(response.getBody()));
            if (object == null) {
                FastLogUtils.e("SearchFastAppHttpRequest", "parseBody resultObj null");
                this.reportError(response.getCode(), -1, "parseBody resultObj null");
            }
            else if (object.getIntValue("rtnCode") == 0) {
                final JSONArray jsonArray = object.getJSONArray("rpks");
                // A missing "rpks" is an error, but an empty array reports success with an empty
                // list.
                if (jsonArray == null) {
                    FastLogUtils.e("SearchFastAppHttpRequest", "parseBody rpks in null ");
                    this.reportError(response.getCode(), -1, "parseBody rpks in null");
                }
                else {
                    final ArrayList<AppInfoParams> list = new ArrayList<AppInfoParams>();
                    for (int i = 0; i < jsonArray.size(); ++i) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Null array entries are skipped, so the list may be shorter than the
                        // array.
                        if (jsonObject != null) {
                            final AppInfoParams appInfoParams = new AppInfoParams();
                            appInfoParams.setTitle(jsonObject.getString("appId"));
                            appInfoParams.setDescription(jsonObject.getString("pkgName"));
                            appInfoParams.setIcon(jsonObject.getString("versionCode"));
                            appInfoParams.setUrl(jsonObject.getString("versionName"));
                            appInfoParams.setPackageName(jsonObject.getString("appName"));
                            appInfoParams.setSubtitle(jsonObject.getString("sha256"));
                            appInfoParams.setCategory(jsonObject.getString("ensize"));
                            appInfoParams.setDownloadUrl(jsonObject.getString("url"));
                            appInfoParams.setTag(jsonObject.getString("icon"));
                            appInfoParams.setVersion(jsonObject.getString("oneSentence"));
                            appInfoParams.setSource(jsonObject.getString("tagName"));
                            final JSONObject jsonObject2 = jsonObject.getJSONObject("safeDetector");
                            if (jsonObject2 != null) {
                                final SafeDetectorInfo extra = new SafeDetectorInfo();
                                extra.setIcon(jsonObject2.getString("icon"));
                                extra.setJobNo(jsonObject2.getString("jobNo"));
                                extra.setName(jsonObject2.getString("name"));
                                extra.setSafeMsg(jsonObject2.getString("safeMsg"));
                                extra.setShortDesc(jsonObject2.getString("shortDesc"));
                                appInfoParams.setExtra(extra);
                            }
                            final JSONArray jsonArray2 = jsonObject.getJSONArray("screenShots");
                            // Always set, even when "screenShots" is absent, so the ids list is
                            // never null.
                            final ArrayList<String> ids = new ArrayList<String>();
                            if (jsonArray2 != null) {
                                for (int j = 0; j < jsonArray2.size(); ++j) {
                                    ids.add(jsonArray2.getString(j));
                                }
                            }
                            appInfoParams.setIds(ids);
                            appInfoParams.setVersion(jsonObject.getString("oneSentence"));
                            appInfoParams.setCount(jsonObject.getIntValue("rpkType"));
                            appInfoParams.setPageSize(jsonObject.getIntValue("nonAdaptType"));
                            appInfoParams.setRefer(jsonObject.getString("nonAdaptIcon"));
                            appInfoParams.setSign(jsonObject.getString("nonAdaptDesc"));
                            appInfoParams.setType(jsonObject.getIntValue("detailType"));
                            appInfoParams.setLocale(jsonObject.getString("showDetailUrl"));
                            appInfoParams.setLevel(jsonObject.getIntValue("exemptionType"));
                            // Set only when the key is present, so a missing flag keeps the
                            // default instead of becoming 0.
                            if (jsonObject.containsKey("isGame")) {
                                appInfoParams.setStatus(jsonObject.getIntValue("isGame"));
                            }
                            list.add(appInfoParams);
                        }
                    }
                    this.reportSuccess(list);
                }
            }
            else {
                final String string = object.getString("resultDesc");
                FastLogUtils.w("SearchFastAppHttpRequest", "parseBody resultDesc " + string);
                this.reportError(response.getCode(), -1, string);
            }
        }
        catch (Exception ex) {
            FastLogUtils.e("SearchFastAppHttpRequest", "parseBody Exception ");
            this.reportError(response.getCode(), -1, ex.getMessage());
        }
    }

    @Override
    protected void recordResult(int code, int subCode, String message, long now) {
        // Records the request with `now` as the start time and the current time as the end time.
        BiReportEvent.BiEventData data = new BiReportEvent.BiEventData(this.getApiPath(), getBaseUrl(), code, subCode, message, now, System.currentTimeMillis());
        Analytics.reportRequest(this.context, data);
    }

    /**
     * Returns false and sends nothing for a null keyword. requestId is passed back to each
     * callback so the caller can match the response to its request.
     */
    public boolean search(final long requestId, @Nullable final String keyword, final boolean isShortList, @Nullable final SearchRequestCallback<List<AppInfoParams>> callback) {
        if (keyword == null) {
            return false;
        }
        // Must come before buildParams, which reads this field.
        this.maxResults = (isShortList ? 2 : 50);
        this.requestAsync(this.buildParams(keyword), new BaseHttpRequest.RequestCallback<List<AppInfoParams>>() {
            @Override
            public void onSuccess(final List<AppInfoParams> list) {
                // A null callback is allowed; the request still runs and its result is dropped.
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

    public interface SearchRequestCallback<T>
    {
        void onException(long p0, int p1, @Nullable Throwable p2);

        void onSuccess3(long p0, T p1);

        void onError(long p0, int p1, String p2);
    }
}
