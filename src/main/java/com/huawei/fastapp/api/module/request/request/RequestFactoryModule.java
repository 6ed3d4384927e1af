/*
 * Turns a script's request options into a network request task and a shared HTTP client. request
 * lazily builds one OkHttpClient per module, checks for a non-blank url and a live network, then
 * copies each option (or its default) into a RequestParams together with the instance, client and
 * callback. It returns a DynaTypeModuleFactory naming RequestModuleTask with that RequestParams as
 * the constructor argument. Invalid input or no network sends a failure to the callback and
 * returns null instead.
 */
package com.huawei.fastapp.api.module.request.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.HttpClientFactory;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

public class RequestFactoryModule extends WXModule {

	private static final String TAG = "RequestFactoryModule";
	private static final String KEY_URL = "url";
	private static final String KEY_METHOD = "method";
	private static final String KEY_HEADER = "header";
	private static final String KEY_DATA = "data";
	private static final String KEY_RESPONSE_TYPE = "responseType";
	private static final String KEY_TIMEOUT = "timeout";
	/**
	 * Milliseconds; a requested timeout at or below DEFAULT_TIME_OUT_MIN_LIMIT falls back to this
	 * value.
	 */
	private static final long DEFAULT_TIME_OUT = 10000;
	private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200;

	/**
	 * Built on the first request and then reused by every later request from this module instance.
	 */
	private OkHttpClient mClient;

	@JSMethod(uiThread = false)
	public DynaTypeModuleFactory<RequestModuleTask> request(JSONObject options, JSCallback callback) {
		// Client setup runs before validation, so even a rejected first call creates the client.
		if (mClient == null) {
			initOkHttpClient();
		}
		if (!checkInput(options)) {
			FastLogUtils.eF(TAG, "request err, the params must contain a url.");
			handleFail(callback, 202, "ERR_INVALID_REQUEST");
			return null;
		} else if (!DeviceInfoUtil2.isNetworkAvailable(mWXSDKInstance.getContext())) {
			FastLogUtils.eF(TAG, "request err, you should connect to network.");
			handleFail(callback, 203, "Network not available!");
		} else {
			// Every field is set through a getter that supplies a default, so the task sees "GET",
			// "text" and 10000 when those keys are absent.
			RequestParams mBean = new RequestParams(mWXSDKInstance, mClient, callback);
			mBean.url = getUrl(options);
			mBean.method = getMethod(options);
			mBean.headers = getHeaders(options);
			mBean.timeout = getTimeout(options);
			mBean.data = getData(options);
			mBean.responseType = getResponseType(options);
			return new DynaTypeModuleFactory<>(RequestModuleTask.class, new Object[] { mBean }, true, false);
		}
		return null;
	}

	/**
	 * Fails for a missing key and for a url that is empty or only whitespace, e.g. "  ".
	 */
	private boolean checkInput(JSONObject options) {
		if (!options.containsKey(KEY_URL)) {
			return false;
		}
		String uri = options.getString(KEY_URL);
		return !(TextUtils.isEmpty(uri) || TextUtils.isEmpty(uri.trim()));
	}

	/**
	 * The failure payload is a one-entry map holding errMsg, sent with the given code; with no
	 * callback the failure is only logged.
	 */
	protected void handleFail(JSCallback callback, int code, String msg) {
		if (callback != null) {
			Map<String, Object> response = new HashMap<>(1);
			response.put("errMsg", msg);
			callback.invoke(Result.builder().fail(response, code));
		} else {
			FastLogUtils.wF(TAG, "Send request failed. code = " + code + "  |  msg = " + msg);
		}
	}

	private Object getData(JSONObject options) {
		if (!options.containsKey(KEY_DATA)) {
			return null;
		}
		return options.get(KEY_DATA);
	}

	/**
	 * Returns null when the key is absent or when its value cannot be read as a JSON object, in
	 * which case a warning is logged.
	 */
	private JSONObject getHeaders(JSONObject options) {
		JSONObject result = null;
		try {
			result = options.getJSONObject(KEY_HEADER);
		} catch (JSONException e) {
			FastLogUtils.wF(TAG, "can not obtain head argument, can not be case to json object");
		}
		return result;
	}

	private String getMethod(JSONObject options) {
		if (!options.containsKey(KEY_METHOD)) {
			return "GET";
		}
		// Upper-cased with Locale.US so "post" becomes "POST" whatever the device locale.
		return options.getString(KEY_METHOD).toUpperCase(Locale.US);
	}

	private long getTimeout(JSONObject options) {
		if (!options.containsKey(KEY_TIMEOUT)) {
			return DEFAULT_TIME_OUT;
		}
		long timeout;
		try {
			timeout = options.getLongValue(KEY_TIMEOUT);
		} catch (JSONException e) {
			FastLogUtils.e(TAG, "Parse timeout failed.");
			timeout = DEFAULT_TIME_OUT;
		}

		// Only values above 200 are kept: 500 stays 500, while 150, 200, 0 or a negative value
		// become 10000.
		return timeout > DEFAULT_TIME_OUT_MIN_LIMIT ? timeout : DEFAULT_TIME_OUT;
	}

	private String getUrl(JSONObject options) {
		return options.getString(KEY_URL);
	}

	private String getResponseType(JSONObject options) {
		if (!options.containsKey(KEY_RESPONSE_TYPE)) {
			return "text";
		}
		return options.getString(KEY_RESPONSE_TYPE);
	}

	/**
	 * The builder passes through HttpClientFactory and HttpClientConfigurer before building, and
	 * gets a FetchInterceptor as a network interceptor only when an inspector is present.
	 */
	private void initOkHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// A non-FastSdkInstance is passed to the factory as null.
		builder = (mWXSDKInstance instanceof FastSdkInstance)
				? HttpClientFactory.getInstance().configureBuilder(builder, (FastSdkInstance) mWXSDKInstance)
				: HttpClientFactory.getInstance().configureBuilder(builder, null);
		HttpClientConfigurer.apply(builder);
		if (FetchInterceptor.isInspectorPresent()) {
			builder.addNetworkInterceptor(new FetchInterceptor());
		}
		mClient = builder.build();
	}
}
