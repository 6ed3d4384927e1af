/*
 * Fetches the client configuration whitelist for a given version and gives it to the callback as a
 * JSON string. Callers may register extra key names with addCustomKey before requesting; those
 * keys are passed to ExposureConfig.parseWhitelist and copied into the returned JSON.
 * requestWhiteList sends the method and version parameters, and getExtraHeaders adds the resolved
 * country code as a header. handleResponse sets apart an empty-string success, when the reply has
 * no config object, from its error cases.
 */
package com.huawei.fastapp.app.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.management.bean.WhitelistBean;
import com.huawei.fastapp.app.clientrequest.ClientApiRequest;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteListRequest extends ClientApiRequest<String> {
    private static final String TAG9 = "WhiteListRequest";

    /**
     * Keys are appended in call order, and duplicates are kept. They take effect only if added
     * before the response is handled.
     */
    private List<String> customKeys = new ArrayList<>();

    public WhiteListRequest(Context context) {
        super(context);
    }

    public static WhiteListRequest buildHttpClient(Context context) {
        return new WhiteListRequest(context);
    }

    private Map<String, String> buildParams(String whiteListVersion) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "quickApp.quickAppClientConfig");
        params.put("version", whiteListVersion);
        return params;
    }

    /**
     * Returns this so that several keys can be chained before requestWhiteList.
     */
    public WhiteListRequest addCustomKey(String keyName) {
        customKeys.add(keyName);
        return this;
    }

    @Override
    public HashMap<String, String> getExtraHeaders() {
        // The country header is resolved again on every call, not cached.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        return headers;
    }

    /**
     * 请求白名单
     */
    public void requestWhiteList(@NonNull String whiteListVersion,
            @NonNull BaseHttpRequest.RequestCallback<String> callback) {
        Map<String, String> params = buildParams(whiteListVersion);
        requestAsync(params, callback);
    }

    /**
     * 解析JSON格式的白名单，生成规定的白名单格式的String类型字符串
     */
    @Override
    protected void handleResponse(ResponseBody body) {
        try {
            String jsonResult = BaseHttpRequest.readBody(body);
            FastAppLog.debug(TAG9, "result:" + jsonResult);
            // An empty body is an error before any parsing is tried.
            if (TextUtils.isEmpty(jsonResult)) {
                notifyError(-1, "response failed");
                return;
            }
            JSONObject resp = JSON.parseObject(jsonResult);
            if (resp == null) {
                notifyError(-1, "parse to json failed");
                return;
            }

            // A "result" object must be present, although nothing inside it is read afterwards.
            JSONObject exposureResult = resp.getJSONObject("result");
            if (exposureResult == null) {
                notifyError(-1, "response failed");
                return;
            }
            // A missing "code" reads as 0.
            int resultCode = resp.getIntValue("code");
            JSONObject whiteListObject = resp.getJSONObject("quickAppClientConfig");
            // A reply without "quickAppClientConfig" counts as success with an empty string, so
            // callers must treat "" as "no newer whitelist" and not as data.
            if (whiteListObject == null) {
                FastAppLog.debug(TAG9, "WhiteList is already latest");
                notifySuccess("");
                return;
            }
            // A nonzero code, or a config object with no entries, is reported with the server's
            // code. For example, code 5 gives notifyError(5, ...).
            if (resultCode != 0 || whiteListObject.size() == 0) {
                notifyError(resultCode, "response failed");
                return;
            }

            WhitelistBean bean = ExposureConfig.parseWhitelist(whiteListObject, customKeys, true);
            // 创建一个 JSONObject 替代 WhitelistBean
            JSONObject returnJSON = new JSONObject();
            returnJSON.put("id", bean.getId());
            returnJSON.put("version", bean.getVersion());
            returnJSON.put("deepLinkWhiteList", bean.getDeepLinkWhiteList());
            returnJSON.put("hwQuickAppWhiteList", bean.getHwQuickAppWhiteList());
            returnJSON.put("foldScreenQuickAppWhiteList", bean.getFoldScreenQuickAppWhiteList());
            returnJSON.put("ext", bean.getExt());
            returnJSON.put("status", bean.getStatus());
            returnJSON.put("createDate", bean.getCreateDate());
            returnJSON.put("modifyDate", bean.getModifyDate());
            if (customKeys != null) {
                // A key absent from the parsed custom map is put as null, and fastjson's default
                // serialization leaves it out of the string.
                for (String keyName : customKeys) {
                    returnJSON.put(keyName, bean.getCustomKeyMap().get(keyName));
                }
            }
            notifySuccess(returnJSON.toJSONString());
        } catch (JSONException | IOException e) {
            notifyError(-1, "parse response exception");
        }
    }
}
