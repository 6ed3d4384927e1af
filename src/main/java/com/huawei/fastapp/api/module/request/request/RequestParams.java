/*
 * Bundles one request's options with the SDK instance, shared client and result callback, passing
 * them from RequestFactoryModule to RequestModuleTask.
 */
package com.huawei.fastapp.api.module.request.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import okhttp3.OkHttpClient;

class RequestParams {

	String url;

	String method;

	JSONObject headers;

	/**
	 * Milliseconds, applied as the connect timeout of the per-request client.
	 */
	long timeout;

	Object data;

	String responseType;

	WXSDKInstance instance;

	JSCallback callback;

	OkHttpClient client;

	public RequestParams(WXSDKInstance instance, OkHttpClient client, JSCallback callback) {
		this.instance = instance;
		this.client = client;
		this.callback = callback;
	}
}
