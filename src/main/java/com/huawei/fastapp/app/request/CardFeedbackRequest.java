/*
 * Reports card actions to the server as the "rpk.reportCardOper" method. reportCardOperations
 * turns the action records into a JSON array of operations, adds the client version, and hands the
 * form parameters to requestAsync from the base class. The response body is passed to the callback
 * as raw text, and any read failure becomes error -1. Every request carries the resolved country
 * code as an extra header.
 */
package com.huawei.fastapp.app.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.management.bean.ActionRecordBean;
import com.huawei.fastapp.app.clientrequest.ClientApiRequest;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardFeedbackRequest extends ClientApiRequest<String> {
    private static final String TAG5 = "CardFeedbackRequest";

    public CardFeedbackRequest(Context context) {
        super(context);
    }

    /**
     * Both arguments are marked non-null; an empty list still sends a request with an empty
     * operation array.
     */
    public void reportCardOperations(@NonNull List<ActionRecordBean> actionRecordBeans,
            @NonNull BaseHttpRequest.RequestCallback<String> callback) {
        requestAsync(buildReportParams(actionRecordBeans), callback);
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        // Any exception while reading the body is reported as error -1 with a fixed message; no
        // content of the body is checked.
        try {
            String result = BaseHttpRequest.readBody(response);
            notifySuccess(result);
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
     * Each record becomes one object: its type and time, its dp and sp package names under the
     * plugin and service-provider keys, its sp card id as cardId and its service link as
     * contentId.
     */
    private Map<String, String> buildReportParams(@NonNull List<ActionRecordBean> actionRecordBeans) {
        JSONArray operList = new JSONArray();
        for (int i = 0; i < actionRecordBeans.size(); i++) {
            ActionRecordBean actionRecordBean = actionRecordBeans.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actionType", actionRecordBean.getType());
            jsonObject.put("actionTime", actionRecordBean.getTime());
            jsonObject.put("pluginPackageName", actionRecordBean.getDpPackageName());
            jsonObject.put("serviceProviderPackageName", actionRecordBean.getSpPackageName());
            jsonObject.put("cardId", actionRecordBean.getSpCardId());
            jsonObject.put("contentId", actionRecordBean.getServiceLink());
            operList.add(jsonObject);
        }
        // Sized for the three parameters below; the operation list is sent as one JSON string
        // value.
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "rpk.reportCardOper"); // 接口名称
        params.put("operList", operList.toJSONString());
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        FastAppLog.debug(TAG5, "getParams()," + params.toString());
        return params;
    }
}
