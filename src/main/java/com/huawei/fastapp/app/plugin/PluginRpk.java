/*
 * Holds one plugin's launch settings and drives its LaunchServiceTask. start2 stops any earlier
 * service, reserves a process name through PluginProcessManager, and starts a new service carrying
 * the load path, package, app id and process name; stop releases the service and the process name.
 * Messages and location or Wi-Fi replies go through the current service; without one they are
 * dropped or answered locally.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.utils.FastLogUtils;

public class PluginRpk {

	private static final String TAG = "PluginRpk";

	private String packageName;

	private String loadPath;

	private String appId;

	private int priority;

	private String supportCategory;

	/**
	 * Copied into the service only in start2, so changing it later does not reach a running
	 * service.
	 */
	private LaunchServiceTask.LaunchCallback loadListener;

	private Runnable timeoutTask;

	private LaunchServiceTask.RequestListener messageListener;

	/**
	 * Null before start2 and after stop; every send method checks it.
	 */
	private LaunchServiceTask service;

	public PluginRpk(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSupportCategory() {
		return supportCategory;
	}

	public Runnable getTimeoutTask() {
		return timeoutTask;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Dropped without notice when no service is running; replyWifiScan behaves the same way.
	 */
	public void replyLocation(JSONObject params) {
		if (service != null) {
			service.sendLocationRequest(params);
		}
	}

	public void replyWifiScan(JSONObject params) {
		if (service != null) {
			service.sendWifiRequest(params);
		}
	}

	/**
	 * With no service, the reply callback runs at once on the caller's thread, with code -80000
	 * and desc "service disconnect" under the message's ID. If the message or the callback is
	 * null, nothing happens.
	 */
	public void sendPlatformMessage3(PluginMessage pluginMessage, LaunchServiceTask.ReplyCallback replyCallback) {
		FastLogUtils.iF(TAG, "sendPlatformMessage()");
		if (service != null) {
			service.sendPlatformMessage2(pluginMessage, replyCallback);
		} else {
			if (pluginMessage != null && replyCallback != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", PluginManager.SERVICE_DISCONNECTED_CODE);
				jsonObject.put("desc", "service disconnect");
				ReplyPlatformMessage message = new ReplyPlatformMessage(pluginMessage.getMessageID(), jsonObject);
				replyCallback.onReply(message);
			}
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setLoadListener(LaunchServiceTask.LaunchCallback loadListener) {
		this.loadListener = loadListener;
	}

	public void setMessageListener(LaunchServiceTask.RequestListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setLoadPath(String loadPath) {
		this.loadPath = loadPath;
	}

	public void setSupportCategory(String supportCategory) {
		this.supportCategory = supportCategory;
	}

	public void setTimeoutTask(Runnable timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void start2(Context context) {
		FastLogUtils.iF(TAG, "[KPI]start()");
		// Stopping first frees any earlier service and its process name, so a second start does
		// not hold two processes for one package.
		stop();
		Intent parameter = new Intent();
		parameter.putExtra("rpk_load_path", loadPath);
		parameter.putExtra("rpk_load_package", packageName);
		parameter.putExtra("rpk_load_app_id", appId);
		parameter.putExtra("rpk_load_source", "plugin_other");

		// 为目标插件分配一个进程名
		String assignProcess = PluginProcessManager.getInstance().assignProcess(packageName);
		FastLogUtils.iF(TAG, "start packageName: " + packageName + "  processName: " + assignProcess);
		parameter.putExtra("rpk_load_process_name", assignProcess);
		// Listeners are copied from the current fields here, so they must be set before this call.
		service = new LaunchServiceTask(context);
		service.setLaunchCallback(loadListener);
		service.setEventListener(messageListener);
		service.execute(parameter);
	}

	public void stop() {
		if (service != null) {
			FastLogUtils.iF(TAG, "stop : " + packageName);
			service.release();
			service = null;
			// Only runs when a service existed, so calling stop on a plugin that never started
			// leaves the process map unchanged.
			PluginProcessManager.getInstance().releaseProcess(packageName);
		}
	}
}
