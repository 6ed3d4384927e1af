/*
 * Process-wide singleton that drives the web app JavaScript runtime through the Weex bridge: it
 * initializes the framework, starts the app script, loads subpackage scripts and sends app status
 * events. Each script call is wrapped in a runnable posted to the bridge, so it runs there later
 * and not on the caller's thread. A one-shot latch links startWebapp and loadSubpackage, so a
 * subpackage load blocks its caller until startWebapp has been entered. Status notifications build
 * a small JSON event and go out through dispatchEvent.
 */
package com.huawei.fastapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.WebAppModuleRegistrar;
import com.huawei.fastapp.bridge.web.WebBridgeManager;
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ServiceManager {
    private static final String TAG = "ServiceManager";

    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * Stops initWebappFramework from running more than once; it is reset to false when the posted
     * init script throws, so a later call can retry.
     */
    private boolean initialized = false;

    /**
     * Starts at one and is counted down by startWebapp; it is never replaced in this class, so
     * once open it stays open.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public Context context;

    public WebEventListener bridge;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * This method and the four notify methods after it each send an AppStatusEvent whose payload
     * is {"eventType": name} and whose callback id is empty.
     */
    public void notifyAudioInterruptionBegin() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onAudioInterruptionBegin");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    public void notifyAudioInterruptionEnd() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onAudioInterruptionEnd");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    public void notifyExit() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onExit");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    public void notifyHide() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onHide");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    public void notifyShow() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onShow");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    /**
     * Runs once per process unless remote debug mode is on, in which case every call re-runs the
     * init script.
     */
    public void initWebappFramework() {
        FastAppLog.info(TAG,"initWebappFramework");
        if (initialized && !WXEnvironment.sRemoteDebugMode) {
            return;
        }
        // Set before the script runs, so a second call made while the posted runnable is still
        // queued returns early.
        initialized = true;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    FastAppLog.info(TAG,"_initWebappFramework");
                    WXJSObject implIdParams = new WXJSObject(WXJSObject.String, "123");
                    WXJSObject[] params = {implIdParams};
                    WXBridgeManager.getInstance().invokeExecJS("", null, "_initWebappFramework", params, true);
                } catch (Throwable e) {
                    DebugLog.error(TAG, "[FastBridgeManager] initWebappFramework " + e.getCause());
                    initialized = false;
                }
            }
        };
        WXBridgeManager.getInstance().post(runnable);

        // Module registration happens right away on the caller's thread and does not wait for the
        // posted init script to finish.
        WebAppModuleRegistrar moduleRegistrar = new WebAppModuleRegistrar();
        moduleRegistrar.register();
    }

    /**
     * app.js is read on the caller's thread; the script text, the app id and the launch options
     * are then passed to _startWebapp on the bridge.
     */
    public void startWebapp(final String appId, String appJsPath, final JSONObject launchOption, Context context) {
        FastAppLog.info(TAG,"startWebapp");
        final String appJs = WXFileUtils.loadFileOrAsset(appJsPath + File.separator + "app.js", context);

        // Opens the latch before the start script is even posted, which releases any
        // loadSubpackage call that is already waiting.
        if (readyLatch != null) {
            readyLatch.countDown();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    WXJSObject implIdParams = new WXJSObject(WXJSObject.String, appId);
                    WXJSObject scriptParams = new WXJSObject(WXJSObject.String, appJs);
                    JSONObject content = new JSONObject();
                    // The launch options are wrapped under a "launchOption" key instead of being
                    // sent as the top-level object.
                    content.put("launchOption", launchOption);
                    WXJSObject optionParams = new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(content));
                    WXJSObject[] appParams = {implIdParams, scriptParams, optionParams};

                    WXBridgeManager.getInstance().invokeExecJS("", null, "_startWebapp", appParams, true);
                } catch (Throwable e) {
                    DebugLog.error(TAG, "[FastBridgeManager] startWebapp " + e.getCause());
                }
            }
        };
        WXBridgeManager.getInstance().post(runnable);
    }

    /**
     * Reads index.js first, then blocks the calling thread until startWebapp has counted down the
     * latch, and then posts _startSubPackage with the subpackage name, the script text and an
     * empty options object.
     */
    public void loadSubpackage(final String name, String subpackagePath, Context context) {
        FastAppLog.info(TAG,"loadSubpackage");
        final String indexJs = WXFileUtils.loadFileOrAsset(subpackagePath + File.separator + "index.js", context);

        try {
            if (readyLatch != null) {
                FastAppLog.debug(TAG,"wait webapp load begin");
                readyLatch.await();
                FastAppLog.debug(TAG,"wait webapp load end");
            }
        } catch (InterruptedException e) {
            FastAppLog.error(TAG,"load sub package await failed.");
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    WXJSObject implIdParams = new WXJSObject(WXJSObject.String, name);
                    WXJSObject scriptparams = new WXJSObject(WXJSObject.String, indexJs);
                    JSONObject optionsJsonObj = new JSONObject();
                    WXJSObject optionsParams = new WXJSObject(WXJSObject.JSON,
                        WXJsonUtils.fromObjectToJSONString(optionsJsonObj));
                    WXJSObject[] appParams = {implIdParams, scriptparams, optionsParams};

                    WXBridgeManager.getInstance().invokeExecJS("", null, "_startSubPackage", appParams, true);
                } catch (Throwable e) {
                    DebugLog.error(TAG, "[FastBridgeManager] loadSubpackage " + e.getCause());
                }
            }
        };
        WXBridgeManager.getInstance().post(runnable);
    }

    public void setBridge(WebEventListener bridge) {
        this.bridge = bridge;
    }

    /**
     * Unlike the other notifications, this one also carries the given object under "params".
     */
    public void notifyPageNotFound(JSONObject param) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("eventType", "onPageNotFound");
            paramJson.put("params", param);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        dispatchEvent("AppStatusEvent", paramJson.toString(), "");
    }

    /**
     * Hands an event to the web bridge manager.
     */
    public void dispatchEvent(String eventName, String param, String callbackId) {
        // The bridge manager takes the callback id first, ahead of the event name and the payload.
        WebBridgeManager.getInstance().executeSubscribe(callbackId, eventName, param);
    }
}
