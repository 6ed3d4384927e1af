/*
 * Fetches card details from the server as the "rpk.getCardInfo" method. requestCardInfo turns
 * name/value pairs into a JSON list of package name and card id, adds the client version, and
 * sends the form parameters through requestAsync. handleResponse parses the body as a JSON array
 * into CardDetailBean objects and hands the list to the callback, or reports error -1 if reading
 * or parsing throws. The resolved country code goes with each request as a header.
 */
package com.huawei.fastapp.app.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.NameValueBean;
import com.huawei.fastapp.app.clientrequest.ClientApiRequest;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardInfoRequest extends ClientApiRequest<List<CardDetailBean>> {
    private static final String TAG6 = "CardInfoRequest";

    public CardInfoRequest(Context context) {
        super(context);
    }

    /**
     * The callback receives the parsed list on success or an error code of -1 on failure.
     */
    public void requestCardInfo(@NonNull List<NameValueBean> nameValueBeans,
            @NonNull BaseHttpRequest.RequestCallback<List<CardDetailBean>> callback) {
        requestAsync(buildParams(nameValueBeans), callback);
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        // A body that parses to a null array gives an empty list as success; non-object or null
        // entries are skipped, so the result can be shorter than the server array.
        try {
            String result = BaseHttpRequest.readBody(response);
            FastAppLog.debug(TAG6, "result---------->" + result);
            List<CardDetailBean> cardBeans = new ArrayList<>();
            // A body that is not a JSON array makes parseArray throw, which lands in the catch and
            // becomes error -1.
            JSONArray cardJa = JSON.parseArray(result);
            if (cardJa != null) {
                for (int i = 0; i < cardJa.size(); i++) {
                    JSONObject cardObj = cardJa.getJSONObject(i);
                    if (cardObj != null) {
                        CardDetailBean cardBean2 = new CardDetailBean();
                        // Each server key goes into the setter on its line, for example "sha256"
                        // into setCardUrl. Readers of CardDetailBean depend on these exact pairs.
                        cardBean2.setCardId(cardObj.getString("packageName"));
                        cardBean2.setCardName(cardObj.getString("rpkName"));
                        cardBean2.setCardPackageName(cardObj.getString("versionCode"));
                        cardBean2.setCardIcon(cardObj.getString("cardId"));
                        cardBean2.setCardDescription(cardObj.getString("path"));
                        cardBean2.setCardUrl(cardObj.getString("sha256"));
                        cardBean2.setMinPlatformVersion(cardObj.getString("minPlatformVersion")); // 最低版本
                        cardBeans.add(cardBean2);
                    }
                }
            }
            notifySuccess(cardBeans);
        } catch (Exception e) {
            notifyError(-1, "parseResponseBody Exception ");
        }
    }

    @Override
    public HashMap<String, String> getExtraHeaders() {
        // Sent with every request so the server receives the resolved country.
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        return extraHeaders;
    }

    /**
     * Each pair's name goes under packageName and its value under cardId; a null or empty input
     * still sends "[]" as the card list.
     */
    private Map<String, String> buildParams(List<NameValueBean> nameValueBeans) {
        JSONArray cardInfoList = new JSONArray();
        if (!CollectionUtils.isEmpty(nameValueBeans)) {
            for (int i = 0; i < nameValueBeans.size(); i++) {
                JSONObject cardInfoObj = new JSONObject();
                cardInfoObj.put("packageName", nameValueBeans.get(i).getName());
                cardInfoObj.put("cardId", nameValueBeans.get(i).getValue());
                cardInfoList.add(cardInfoObj);
            }
        }
        // Sized for the three parameters put next.
        Map<String, String> params = new HashMap<>(3);
        params.put("cardInfoList", cardInfoList.toJSONString());
        params.put("method", "rpk.getCardInfo"); // 接口名称
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        return params;
    }
}
