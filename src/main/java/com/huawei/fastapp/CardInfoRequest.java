/*
 * Builds form parameters from package/card-id pairs, sends them asynchronously through the base
 * request class, and parses the JSON array reply into beans handed to the callback via
 * reportSuccess or reportError. Every result is also recorded to analytics with its start and end
 * times, and a country code is supplied as an extra parameter.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.KeyValueBean;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server for card details of the given package/card pairs and maps the reply into
 * CardDetailBean objects.
 */
public class CardInfoRequest extends BaseHttpRequestWithParams<List<CardDetailBean>> {
    private static final String TAG = "CardInfoRequest";

    public CardInfoRequest(Context context) {
        super(context);
    }

    /**
     * Each pair becomes a JSON object with packageName from the key and cardId from the value,
     * collected into an array sent as the cardInfoList string; when isListEmpty reports the list
     * empty, the array stays empty and is sent as "[]".
     */
    private Map<String, String> buildRequestParams(List<KeyValueBean> list) {
        HashMap hashMap = new HashMap(3);
        JSONArray jSONArray = new JSONArray();
        if (!CollectionUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("packageName", list.get(i).getKey());
                jSONObject2.put("cardId", list.get(i).getValue());
                jSONArray.add(jSONObject2);
            }
        }
        hashMap.put("method", "rpk.getCardInfo");
        hashMap.put("cardInfoList", jSONArray.toJSONString());
        if (AppEnvironment.getInstance() != null) {
            // The sign is added only when the environment instance exists; concatenating with an
            // empty string converts the result to text.
            hashMap.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        hashMap.put("clientPackage", this.context.getPackageName());
        // serviceType is always sent as the fixed 28, independent of the default service type used
        // for the sign.
        hashMap.put("serviceType", String.valueOf(28));
        // runMode is "3" in trial mode and "2" otherwise.
        hashMap.put("runMode", RunModeManager.getInstance().isTrialMode(this.context) ? "3" : "2");
        hashMap.put("version", DeviceInfoUtil.getClientVersionNameTop3(this.context));
        return hashMap;
    }

    public void requestCardInfo(@NonNull List<KeyValueBean> list, @NonNull BaseHttpRequest.RequestCallback<List<CardDetailBean>> requestCallback) {
        requestAsync(buildRequestParams(list), requestCallback);
    }

    @Override
    protected String getApiPath() {
        return "rpk.getCardInfo";
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            // The body is parsed as a JSON array; each non-null element becomes one bean and null
            // elements are skipped, while a null parse result gives an empty list that is still
            // reported as success.
            String body = BaseHttpRequest.readBodyString(response.getBody());
            ArrayList arrayList = new ArrayList();
            JSONArray parseArray = JSON.parseArray(body);
            if (parseArray != null) {
                for (int i = 0; i < parseArray.size(); i++) {
                    JSONObject jSONObject = parseArray.getJSONObject(i);
                    if (jSONObject != null) {
                        CardDetailBean cardBean = new CardDetailBean();
                        cardBean.setCardName(jSONObject.getString("packageName"));
                        cardBean.setCardUrl(jSONObject.getString("rpkName"));
                        cardBean.setCardIcon(jSONObject.getString("versionCode"));
                        cardBean.setCardId(jSONObject.getString("cardId"));
                        cardBean.setCardPackageName(jSONObject.getString("path"));
                        cardBean.setCardDescription(jSONObject.getString("sha256"));
                        cardBean.setMinPlatformVersion(jSONObject.getString("minPlatformVersion"));
                        arrayList.add(cardBean);
                    }
                }
            }
            reportSuccess(arrayList);
        } catch (Exception unused) {
            // Any exception while reading or parsing, such as malformed JSON, is reported with the
            // HTTP code and retCode -1, and no partial list is delivered.
            reportError(response.getCode(), -1, "parseResponseBody Exception ");
        }
    }

    @Override
    protected void recordResult(int httpCode, int retCode, String retMsg, long startTime) {
        // The end time is taken here, so the recorded span runs from startTime to the moment the
        // result is recorded.
        Analytics.reportRequest(this.context, new BiReportEvent.BiEventData(getApiPath(), getBaseUrl(), httpCode, retCode, retMsg, startTime, System.currentTimeMillis()));
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        // A fresh map is built on each call, carrying only the country code from the agreement
        // region helper.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        return hashMap;
    }
}
