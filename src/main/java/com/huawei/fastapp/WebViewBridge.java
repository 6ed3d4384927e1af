/*
 * Receives calls from page JavaScript through the @JavascriptInterface method invoke and turns
 * accepted ones into navigation requests on the app's page controller, or hands them to the router
 * as posted messages. invoke parses a two-element JSON array, checks the url in the second
 * element's options, and passes that element's data on. dispatchMessage then hops to the main
 * thread, checks the web view's own url, and switches on the message name. Results go back to the
 * page as a callBackInvoke script carrying the callbackId and a success flag.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppController;
import com.taobao.weex.WXSDKInstance;

public class WebViewBridge {

	private static final String TAG = "WebViewBridge";

	private WebAppController appController;
	private Looper mainLooper = Looper.getMainLooper();
	/**
	 * JavascriptInterface calls arrive off the main thread, so work touching the web view or the
	 * controller is posted through this main-looper handler.
	 */
	private Handler handler = new Handler(mainLooper);
	private JsBridgeCallback router;
	private JsWebView webView;

	WebViewBridge(WXSDKInstance instance, final JsWebView webView, final JsBridgeCallback router) {
		this.webView = webView;
		this.router = router;
		// The instance is expected to be an AppInstance; its page delegate becomes the controller
		// used by every navigation request.
		AppInstance appInstance = CommonUtils.castTo(instance, AppInstance.class, false);
		appController = appInstance.getPageDelegate();
	}

	private void dispatchMessage(JSONObject data) {
		if (data == null) {
			return;
		}
		final String name = data.getString("name");
		final JSONObject args = data.getJSONObject("args");
		// The name, args and callbackId are read before posting so the Runnable captures final
		// values.
		final int callbackId = data.getInteger("callbackId");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The url in the message's options is the page's own word; the web view's address
				// is read here on the main thread, where the web view answers.
				String url = webView.getUrl();
				if (!webView.isTrustedUrl(url)) {
					FastLogUtils.e(TAG, "Not trust url:" + url);
					sendCallback(false, callbackId);
					return;
				}
				// A name outside this list sends no callback, and postMessage sends none either,
				// so the page is answered only for the five navigation calls.
				switch (name) {
					case "redirectTo":
						redirectTo(args, callbackId);
						break;
					case "navigateTo":
						navigateTo(args, callbackId);
						break;
					case "switchTab":
						switchTab(args, callbackId);
						break;
					case "reLaunch":
						reLaunch(args, callbackId);
						break;
					case "navigateBack":
						navigateBack(args, callbackId);
						break;
					case "postMessage":
						postMessage(args);
						break;
				}
			}
		});
	}

	private void sendCallback(boolean isSuccess, int callbackId) {
		JSONObject message = new JSONObject();
		message.put("callbackId", callbackId);
		message.put("isSuccess", isSuccess);
		invokeJsCallback(message);
	}

	private void invokeJsCallback(JSONObject data) {
		String dataString = data.toString();
		FastLogUtils.d(TAG, "invokeJsCallBack: " + dataString);
		// The JSON text is placed inside a javascript: URL that calls callBackInvoke, so the page
		// must define that function.
		webView.loadJavascript("javascript:callBackInvoke(" + dataString
				+ ")");
	}

	private void navigateBack(JSONObject data, int callbackId) {
		// When the page omits delta, the default of 1 goes back one page.
		int delta = data.containsKey("delta") ? data.getInteger("delta") : 1;
		sendCallback(appController.navigateBack(delta),
				callbackId);
	}

	/**
	 * Each navigation helper passes the controller's boolean result straight back under the
	 * request's callbackId.
	 */
	private void navigateTo(JSONObject data, int callbackId) {
		String targetUri = data.getString("url");
		sendCallback(appController.navigateTo(targetUri),
				callbackId);
	}

	private void postMessage(JSONObject data) {
		// No callback is sent; the raw args object goes to the router.
		router.onPostMessage(data);
	}

	private void reLaunch(JSONObject data, int callbackId) {
		String targetUri = data.getString("url");
		sendCallback(appController.relaunch(targetUri),
				callbackId);
	}

	private void redirectTo(JSONObject data, int callbackId) {
		String targetUri = data.getString("url");
		sendCallback(appController.redirectTo(targetUri),
				callbackId);
	}

	private void switchTab(JSONObject data, int callbackId) {
		String targetUri = data.getString("url");
		sendCallback(appController.switchTab(targetUri),
				callbackId);
	}

	@JavascriptInterface
	public void invoke(String responseText) {
		FastLogUtils.d(TAG, "handleMessage: " + responseText);
		JSONArray data;
		try {
			data = JSON.parseArray(responseText);
		} catch (JSONException e) {
			// Text that does not parse is logged and dropped; no callback can be sent because no
			// callbackId is known yet.
			FastLogUtils.e("Parse JS SDK invoke failed");
			return;
		}
		// Only index 1 is used, e.g. [first,
		// {"options":{"url":u},"data":{"name":"navigateTo","args":{"url":t},"callbackId":3}}].
		if (data == null || 2 != data.size()) {
			FastLogUtils.e(TAG, "postMessage: message size is error.");
			return;
		}
		try {
			JSONObject message = data.getJSONObject(1);
			JSONObject options = message.getJSONObject("options");
			String url = options.getString("url");
			if (!webView.isTrustedUrl(url)) {
				FastLogUtils.e(TAG, "Not trust url:" + url);
				// A rejected url still gets an answer when data is present: a failure callback
				// with an explanatory message is posted to the main thread.
				if (message.getJSONObject("data") != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							JSONObject returnData = new JSONObject();
							returnData.put("callbackId", message.getJSONObject("data").getInteger("callbackId"));
							returnData.put("isSuccess", false);
							returnData.put("data", "The url is not be trusted, please check the trusted urls.");
							invokeJsCallback(returnData);
						}
					});
				}
				return;
			}
			// dispatchMessage returns quietly when data is null.
			dispatchMessage(message.getJSONObject("data"));
		} catch (JSONException e) {
			// Failures while reading the message body are logged and dropped without any callback
			// to the page.
			FastLogUtils.e("Parse JS SDK invoke failed");
		}
	}

}
