package com.huawei.fastapp.api.module.exchange;

import com.alibaba.fastjson.JSONObject;

/**
 * exchange interface
 */
public interface Exchange {
    void getAsync(JSONObject params, ExchangeCallback callback);

    void publishAsync(JSONObject params, ExchangeCallback callback);

    void revokeAsync(String pubPkg, String pubSign, String reqPkg, String key,
                     ExchangeCallback callback);

    void clearAsync(String appPkg, ExchangeCallback callback);

    void removeAsync(String appPkg, String appSign, String key, ExchangeCallback callback);

    void close();

    void grantAsync(JSONObject params, ExchangeCallback callback);

    /**
     * exchange callback
     */
    public interface ExchangeCallback {
        /**
         * onResult
         *
         * @param result returns true if successful; returns false otherwise
         * @param data   return data
         */
        void onResult(boolean result, Object data);
    }
}
