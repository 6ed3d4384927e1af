/*
 * Holds the fields of the delivery-country store request and turns them into a form-encoded body
 * and a request URL. DeliveryRegion fills an instance through the nested Builder. The method name,
 * store API path and timestamp are fixed by the constructor. The store URL must be supplied
 * through setStoreUrl before getStoreUrl or getRequestUrl return anything but "".
 */
package com.huawei.appgallery.devicekit.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IInvokerParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvokerParams implements IInvokerParams {

    private static final String TAG = "InvokerParams";

    private String mDeliverCountry;

    private String mLocale;

    private String mMcc;

    private String mMethod;

    private String mMnc;

    private String mStoreApi;

    private String mStoreUrl;

    private String mTs;

    private String mVersion;

    public InvokerParams() {
        mStoreApi = "tlsApis";
        mMethod = "client.https.getDeliverCountry";
        // The timestamp is taken when the params are created, not when they are sent, so reusing
        // one instance resends the same ts.
        mTs = String.valueOf(System.currentTimeMillis());
    }

    @NonNull
    private static String doURLEncode(String data) {
        // Null maps to "", so an unset field still appears in the body as "key=".
        if (data == null) {
            return "";
        }
        try {
            data = URLEncoder.encode(data, "UTF-8");

            // URLEncoder turns spaces into "+" and encodes a literal "+" as %2B first, so this
            // replace only rewrites spaces, for example "a b" becomes "a%20b". The other
            // replacements produce percent forms of "*" and "~".
            return data.replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
        } catch (UnsupportedEncodingException ignore) {
            DeviceKitLog.LOG.w(TAG, "Exception when URL-encoding the request data.");
            // will never happen.
            return "";
        }
    }

    @Override
    public String getDeliverCountry() {
        return mDeliverCountry;
    }

    @Override
    public String getLocale() {
        return mLocale;
    }

    @Override
    public String getMcc() {
        return mMcc;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getMnc() {
        return mMnc;
    }

    @Override
    public String getRequestBody() {
        StringBuilder body = new StringBuilder();
        // The keys always appear in this fixed order joined by '&', with no trailing separator
        // after version. The dots in the method name are left as they are by the encoder.
        body.append("method=").append(doURLEncode(mMethod)).append('&');
        body.append("ts=").append(doURLEncode(mTs)).append('&');
        body.append("deliverCountry=").append(doURLEncode(mDeliverCountry)).append('&');
        body.append("locale=").append(doURLEncode(mLocale)).append('&');
        body.append("mcc=").append(doURLEncode(mMcc)).append('&');
        body.append("mnc=").append(doURLEncode(mMnc)).append('&');
        body.append("version=").append(doURLEncode(mVersion));
        return body.toString();
    }

    @Override
    public String getRequestUrl() {
        // Returns "" rather than null so callers can test with isEmpty.
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker'"
                + " first.");
            return "";
        }
        // A separator is added only when one is missing: "abc/" and "abc" both give "abc/tlsApis".
        return mStoreUrl.endsWith("/") ? (mStoreUrl + mStoreApi) : mStoreUrl + "/" + mStoreApi;
    }

    @Override
    public String getStoreApi() {
        return mStoreApi;
    }

    @Override
    public String getStoreUrl() {
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog
                .LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        return mStoreUrl;
    }

    @Override
    public String getTs() {
        return mTs;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public void setStoreUrl(String url) {
        // Rejecting null and empty values keeps mStoreUrl non-empty once it has been set.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not be null or empty.");
        }
        mStoreUrl = url;
    }

    /**
     * Every setter writes into one shared instance and build returns that same object, so setters
     * called after build still change the returned params.
     */
    static class Builder {

        private InvokerParams params;

        Builder() {
            params = new InvokerParams();
        }

        public IInvokerParams build() {
            return params;
        }

        Builder setDeliverCountry(String deliverCountry) {
            params.mDeliverCountry = deliverCountry;
            return this;
        }

        Builder setLocale(String locale) {
            params.mLocale = locale;
            return this;
        }

        Builder setMcc(String mcc) {
            params.mMcc = mcc;
            return this;
        }

        Builder setMnc(String mnc) {
            params.mMnc = mnc;
            return this;
        }

        public Builder setVersion(String version) {
            params .mVersion = version;
            return this;
        }
    }
}
