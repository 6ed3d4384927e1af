/*
 * Sends a POST to a card URL, with the URL's query parameters repeated as a form body, and parses
 * the JSON reply on OkHttp's callback thread. A reply succeeds only with HTTP 200, parseable JSON
 * and a "result" object whose "code" is "0". On success the card template, data and minimum
 * platform version go to CardCallback.onSuccess, and a reply with templateType 2 is also stored in
 * QuickCardV2Info first. Every other outcome ends in onError, which carries the server's "msg"
 * only when "code" is something other than "0". The callback may be null.
 */
package com.huawei.fastapp;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求接口的辅助类
 */

public class CardRequestHelper {
    /**
     * 卡片接口类型
     */
    public static final int TYPE_QUICK_CARD_V2 = 2;
    private static final String TAG = "HttpUtils";
    private static final String SUCCESS_CODE = "0";
    private static final long TIMEOUT_SECONDS = 10L;
    private static final int CARD_FORMAT_COMBO = 2;

    /**
     * getQueryParameterNames returns a set, so each key is added once with the first value
     * getQueryParameter finds; a URL with no query gives an empty form body.
     */
    private static FormBody buildFormBody(String queryParams) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Uri uri = Uri.parse(queryParams);
        Set<String> paramKeys = uri.getQueryParameterNames();
        for (String key : paramKeys) {
            formBuilder.add(key, uri.getQueryParameter(key));
        }
        return formBuilder.build();
    }

    /**
     * post方法
     *
     * @param requestUrl url
     * @param callback 网络访问结果回调
     */
    public static void postCard(String requestUrl, CardCallback callback) {
        // A new client is built for every request, with 10-second connect, read and write
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // url中的所有query封装form
        FormBody formBody = buildFormBody(requestUrl);
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(formBody)
                .build();

        builder.hostnameVerifier(com.huawei.secure.android.common.ssl.h.j_3);

        OkHttpClient client = builder.build();
        // enqueue returns at once; the outcome arrives later through one of the two methods below,
        // off the calling thread.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures and timeouts end here, and callers get no message.
                        FastLogUtils.e(TAG, "http request onFailure");
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                            // The body can be read only once, so the whole reply is taken as a
                            // string here.
                            String json = response.body().string();
                            if (json == null) {
                                FastLogUtils.e(TAG, "response body is empty");
                                if (callback != null) {
                                    callback.onError(null);
                                }
                                return;
                            }
                            // A JSON parse error leaves this null, so malformed input follows the
                            // same path as an empty object.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = JSON.parseObject(json);
                            } catch (JSONException e) {
                                FastLogUtils.e(TAG, "response body is not valid JSON");
                            }
                            if (jsonObject == null) {
                                if (callback != null) {
                                    callback.onError(null);
                                }
                                return;
                            }
                            JSONObject result = jsonObject.getJSONObject("result");
                            if (result == null) {
                                if (callback != null) {
                                    callback.onError(null);
                                }
                                return;
                            }
                            // The code must be exactly the string "0"; a missing code also fails
                            // here, and msg may then be null.
                            if (!SUCCESS_CODE.equals(result.getString("code"))) {
                                String msg = result.getString("msg");
                                if (callback != null) {
                                    callback.onError(msg);
                                }
                                return;
                            }

                            // These fields are read from the top level of the reply, not from
                            // "result".
                            String cardTemplate = jsonObject.getString("cardContent");
                            String localData = jsonObject.getString("data");
                            Integer minPlatformVer = jsonObject.getInteger("minPlatformVer");
                            if (minPlatformVer == null) {
                                // A missing minPlatformVer is reported as 0.
                                minPlatformVer = 0;
                            }
                            // This runs before onSuccess, so QuickCardV2Info already holds the new
                            // info when the callback reads it.
                            final boolean isQuickCardV2 = handleQuickCardV2(jsonObject);
                            if (callback != null) {
                                callback.onSuccess(cardTemplate, localData, minPlatformVer, isQuickCardV2);
                            }
                        } else {
                            FastLogUtils.e(TAG, response == null ? "error request, response==null"
                                    : "response code:" + response.code());
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the shared QuickCardV2Info only when templateType is 2: it resets the old info,
     * maps the whole reply onto a new instance, and sets its type from cardFormat.
     */
    private static boolean handleQuickCardV2(JSONObject jsonObject) {
        if (jsonObject.containsKey("templateType") &&
                jsonObject.getInteger("templateType").intValue() == TYPE_QUICK_CARD_V2) {
            QuickCardV2Info.reset();
            QuickCardV2Info info = JSON.parseObject(jsonObject.toString(), QuickCardV2Info.class);
            // Comparing through Integer.equals treats a missing cardFormat (null) as a non-combo
            // card instead of failing on unboxing.
            if (Integer.valueOf(CARD_FORMAT_COMBO).equals(jsonObject.getInteger("cardFormat"))) {
                info.type = "comboCard";
            } else {
                info.type = "quickCard2.0";
            }
            QuickCardV2Info.setInfo(info);
            return true;
        }
        return false;
    }

    /**
     * 成功和失败
     */
    public interface CardCallback {
        /**
         * 成功回调方法
         *
         * @param cardTemplate 快应用卡片模板
         * @param localData 卡片本地数据
         * @param minPlatformVer 最小平台版本
         * @param quickCardV2 是否为quickCardV2
         */
        void onSuccess(String cardTemplate, String localData, int minPlatformVer, boolean quickCardV2);

        /**
         * 失败回调方法
         *
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);
    }
}
