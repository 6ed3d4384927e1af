/*
 * Holds the settings for one upload request: the SDK instance, client, url, method, headers, form
 * data, files, result callback and timeout. The nested Builder starts from defaults and copies its
 * current values into a new config on build. The sending code reads those values straight from the
 * package-private fields.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * upload request config
 */
class UploadConfig {
    WXSDKInstance instance;

    OkHttpClient client;

    String url;

    String method;

    JSONObject header;

    JSONArray data;

    JSONArray files;

    JSCallback callback;

    /**
     * Timeout in milliseconds; UploadModule applies it as the connect timeout of the client it
     * derives.
     */
    long timeout;

    /**
     * upload request config builder
     */
    static class Builder {
        /**
         * Instance and client are fixed at construction, and every other setting can be changed
         * before build.
         */
        private final WXSDKInstance instance;
        private final OkHttpClient client;
        /**
         * Stays null unless url() is called; the factory module rejects blank urls before the
         * builder is used.
         */
        private String url = null;
        /**
         * Default verb, kept whenever method() receives a null or empty string.
         */
        private String method = "POST";
        /**
         * Header, files and data start as empty containers, so a config built without calling
         * their setters still holds non-null values.
         */
        private JSONObject header = new JSONObject();
        private JSONArray files = new JSONArray();
        private JSONArray data = new JSONArray();
        private JSCallback callback = null;
        /**
         * Ten seconds in milliseconds.
         */
        private long timeout = 10000L;

        public Builder(WXSDKInstance instance, OkHttpClient client) {
            this.instance = instance;
            this.client = client;
        }

        public Builder callback(JSCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder data(JSONArray data) {
            this.data = data;
            return this;
        }

        public Builder files(JSONArray files) {
            this.files = files;
            return this;
        }

        public Builder header(JSONObject header) {
            this.header = header;
            return this;
        }

        public Builder method(String method) {
            // Null or empty input leaves the current method unchanged. Otherwise Locale.US
            // upper-casing turns "put" into "PUT" on any device locale.
            if (!TextUtils.isEmpty(method)) {
                this.method = method.toUpperCase(Locale.US);
            }
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Copies the builder's current field values into a fresh config. Reassigning a builder
         * field afterwards does not affect configs already built, though header, data and files
         * are shared references.
         */
        public UploadConfig build() {
            UploadConfig config = new UploadConfig();
            config.instance = instance;
            config.client = client;
            config.url = url;
            config.method = method;
            config.header = header;
            config.data = data;
            config.files = files;
            config.callback = callback;
            config.timeout = timeout;
            return config;
        }
    }
}
