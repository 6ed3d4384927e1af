/*
 * Runs a single HTTP request per instance, starting it as soon as the task is constructed.
 * sendRequest builds an OkHttp Request through FetchRequestProcessor, derives a per-request client
 * carrying the timeout and a header interceptor, and enqueues the call. The asynchronous callback
 * turns the outcome into a JS result, and also hands it to the BI reporter when the instance is a
 * FastSdkInstance. Scripts can register header and progress listeners and abort the call; because
 * the request starts in the constructor, a listener registered later receives only events that
 * arrive after it was set.
 */
package com.huawei.fastapp.api.module.request.request;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.api.module.request.upload.ProgressRequestBody;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.Trace;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class RequestModuleTask extends WXSDKEngine.DestroyableModule {

	private static final String UPLOAD_PROCESS = "progress";

	private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";

	private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";

	private static final String KEY_HEADER = "header";

	private static final String TAG = "RequestModule";

	/**
	 * Holds the url, options, client, instance and result callback, fixed at construction.
	 */
	private final RequestParams mBean;

	/**
	 * Assigned in sendRequest during construction, so abort and destroy see the live call.
	 */
	private Call mCall;

	private JSCallback mProgressListener;

	private JSCallback mHeaderListener;

	public RequestModuleTask(RequestParams bean) {
		mBean = bean;

		sendRequest();
	}

	/**
	 * newBuilder keeps the shared client's settings and adds this task's timeout as the connect
	 * timeout and the header interceptor.
	 */
	private OkHttpClient addClientInterceptor(OkHttpClient client) {
		Interceptor netWorkInterceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Response mResponse = chain.proceed(chain.request());
				Headers headers = mResponse.headers();
				onHeadersReceivedCallBack(headers);
				// Headers are reported to the listener before the response is returned for the
				// body to be read.
				return mResponse.newBuilder().build();
			}
		};
		OkHttpClient newClient = client.newBuilder().connectTimeout(mBean.timeout, TimeUnit.MILLISECONDS)
				.addInterceptor(netWorkInterceptor).build();

		return newClient;
	}

	private Callback buildCall(final FetchRequestProcessor processor) {
		return new Callback() {
			@Override
			public void onFailure(final @NotNull Call call, final IOException e) {
				// The message carries the exception class name, e.g. "fetch
				// failed:java.net.SocketTimeoutException".
				String errorCode = "fetch failed:" + e.getClass().getName();
				FastLogUtils.eF(TAG, ("fetch failed: " + e.getMessage()));
				FastLogUtils.print2Ide(Log.ERROR, ("fetch failed: " + e.getMessage()));

				// 异常上报
				if (mBean.instance instanceof FastSdkInstance) {
					String pagePath = null;
					if (mBean.instance.getActivityPageInfoSetter() != null) {
						pagePath = mBean.instance.getActivityPageInfoSetter().getPagePath();
					}
					BiReporter reporter = WXSDKManager.getInstance().getmBiNormAdapter();
					if (reporter != null && mBean.instance instanceof FastSdkInstance) {
						reporter.reportError(mBean.instance.getContext(),
								((FastSdkInstance) mBean.instance).getPageConfig().getPackageName(), pagePath,
								-1001, e.getMessage());
					}
				}
				// Transport failures reach the script as code 200, while the BI report above uses
				// -1001.
				handleFail(mBean.callback, 200, errorCode);
			}

			@Override
			public void onResponse(@NotNull final Call call, @NotNull final Response response) {
				Trace.beginSection("fetch new callback onResponse()");
				FastLogUtils.d(TAG, "[KPI]fetch onResponse: " + response.code() + "|" + mBean.url);

				if (mBean.instance instanceof FastSdkInstance) {
					String pagePath = null;
					if (mBean.instance.getActivityPageInfoSetter() != null) {
						pagePath = mBean.instance.getActivityPageInfoSetter().getPagePath();
					}
					BiReporter reporter = WXSDKManager.getInstance().getmBiNormAdapter();
					// The HTTP status code is passed as the error code with a null message.
					if (reporter != null) {
						reporter.reportError(mBean.instance.getContext(), mBean.instance.getPackageName(), pagePath,
								response.code(), null);
					}
				}
				if (mBean.callback != null) {
					// The payload is built from the requested response type; with no callback the
					// response is only logged.
					Result.Payload payload = processor.buildResult(mBean.responseType, response);
					mBean.callback.invoke(payload);

				} else {
					FastLogUtils.wF(TAG, "The call back is null, cannot report to js");
				}
				Trace.endSection();
			}
		};
	}

	/**
	 * Headers that arrive while no listener is registered are dropped, not queued.
	 */
	private void onHeadersReceivedCallBack(Headers headers) {
		if (mHeaderListener == null) {
			return;
		}
		Map<String, Object> result = new WXHashMap<>();
		if (headers != null) {
			JSONObject header = new JSONObject();
			// a header name seen more than once is reported with the list of all its values
			Set<String> multiKeys = new HashSet<>();
			int size = headers.size();
			String key;
			for (int i = 0; i < size; ++i) {
				key = headers.name(i);
				if (multiKeys.contains(key)) {
					continue;
				}
				Object value;
				// For "Set-Cookie: a" then "Set-Cookie: b", the first pass stores "a", the second
				// replaces it with the list [a, b], and any later copy is skipped through
				// multiKeys.
				if (header.containsKey(key)) {
					multiKeys.add(key);
					value = headers.values(key);
				} else {
					value = headers.value(i);
				}

				header.put(key, value);
			}
			result.put(KEY_HEADER, header);
		}
		// invokeAndKeepAlive keeps the listener usable for further events.
		mHeaderListener.invokeAndKeepAlive(result);
	}

	private void sendRequest() {
		Request.Builder builder = new Request.Builder();
		FetchRequestProcessor processor = new FetchRequestProcessor(mBean.instance);
		ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
			@Override
			public void onProgress(long cur, long contentLength, boolean done) {
				FastLogUtils.d(TAG, "Receive on progress callback. cur = " + cur + " | contentLength = " + contentLength);
				if (mProgressListener == null) {
					return;
				}
				// Integer percentage: 512 of 2048 bytes gives 25.
				long progress = cur * 100 / contentLength;
				JSONObject result = new JSONObject();
				result.put(UPLOAD_PROCESS, progress);
				result.put(UPLOAD_TOTAL_SEND, cur);
				result.put(UPLOAD_TOTAL_EXPECT, contentLength);
				mProgressListener.invokeAndKeepAlive(result);
			}
		};
		// Headers are added before the method and body are applied; the progress listener is
		// handed on with the body.
		processor.addRequestHeaders(builder, mBean.headers);
		processor.applyRequestMethod(builder, mBean.url, mBean.method, mBean.headers, mBean.data, progressListener);
		Request request = builder.build();
		Callback callback = buildCall(processor);
		mCall = addClientInterceptor(mBean.client).newCall(request);
		mCall.enqueue(callback);
	}

	@JSMethod(uiThread = false)
	public void abort() {
		if (mCall != null && !mCall.isCanceled()) {
			mCall.cancel();
		} else {
			FastLogUtils.e(TAG, "No requests are being sent.");
		}
	}

	@Override
	public void destroy() {
		if (mCall != null && !mCall.isCanceled()) {
			mCall.cancel();
		}
	}

	protected void handleFail(JSCallback callback, int code, String msg) {
		if (callback != null) {
			Map<String, Object> response = new HashMap<>(1);
			response.put("errMsg", msg);
			callback.invoke(Result.builder().fail(response, code));
			// Under the RESTRICTION level, a failure is also reported to a FastSdkInstance as a
			// render error with the code as text.
			if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()
					&& mBean.instance instanceof FastSdkInstance) {
				((FastSdkInstance) mBean.instance).onRenderError(code + "", msg);
			}
		} else {
			FastLogUtils.wF(TAG, "Send request failed. code = " + code + "  |  msg = " + msg);
		}
	}

	@JSMethod(uiThread = false)
	public void offHeadersReceived(JSCallback callback) {
		mHeaderListener = null;
	}

	@JSMethod(uiThread = false)
	public void offProgressUpdate(JSCallback callback) {
		mProgressListener = null;
	}

	@JSMethod(uiThread = false)
	public void onHeadersReceived(JSCallback callback) {
		mHeaderListener = callback;
	}

	@JSMethod(uiThread = false)
	public void onProgressUpdate(JSCallback callback) {
		mProgressListener = callback;
	}
}
