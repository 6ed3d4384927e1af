package com.huawei.fastapp.api.module.exchange;

import com.alibaba.fastjson.JSONObject;

/**
 * exchange interface
 */
public interface Exchange {
    void getAsync(JSONObject params, ResultCallback2 callback);

    void publishAsync(JSONObject params, ResultCallback2 callback);

    void revokeAsync(String pubPkg, String pubSign, String reqPkg, String key,
                     ResultCallback2 callback);

    void clearAsync(String appPkg, ResultCallback2 callback);

    void removeAsync(String appPkg, String appSign, String key, ResultCallback2 callback);

    void close();

    void grantAsync(JSONObject params, ResultCallback2 callback);

    /**
     * exchange callback
     */
    public interface ResultCallback2 {
        /**
         * onResult
         *
         * @param result returns true if successful; returns false otherwise
         * @param data   return data
         */
        void onResult(boolean result, Object data);
    }
}
