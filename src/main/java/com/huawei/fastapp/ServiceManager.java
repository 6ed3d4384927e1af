/*
 * Singleton that drives the webapp's JS side. It posts tasks to the JS bridge thread that run
 * framework init, the app's app.js and each subpackage's index.js through invokeExecJS, and it
 * sends app status events through the web bridge. startWebapp loads app.js, posts the start task,
 * then releases webappLoadedLatch and enables the subpackage manager with the app's code path as
 * root. loadSubpackage blocks its caller on that latch before posting its own task, so a
 * subpackage start is queued only after the app start has been posted. It then counts down that
 * subpackage's own load latch.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.page.WebAppModuleRegistrar;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    public ModuleInvoker webappCallback;

    private static final ServiceManager instance = new ServiceManager();

    /**
     * Set before the init task is posted and cleared if that task throws, so a later call can try
     * again.
     */
    private boolean frameworkInitialized = false;

    /**
     * Released once the webapp has been started; subpackage loading waits on it.
     */
    private CountDownLatch webappLoadedLatch = new CountDownLatch(1);

    public static ServiceManager getInstance() {
        return instance;
    }

    private ServiceManager() {

    }

    /**
     * Posts an event to the web bridge.
     *
     * @param event event name
     * @param param event payload
     * @param instanceId target instance id
     */
    public void sendEvent(String event, String param, String instanceId) {
        // postSubscribeEvent takes the instance id first, so the arguments are passed in a
        // different order than this method receives them.
        WebBridgeManager.getInstance().postSubscribeEvent(instanceId, event, param);
    }

    /**
     * Initializes the webapp framework on the JS thread; runs again when remote debugging is on.
     */
    public void initWebappFramework() {
        FastLogUtils.i(TAG, "initWebappFramework");
        // In remote debug mode the flag is ignored and the framework is set up again. Otherwise
        // only the first call, or the first one after a failed run, goes through.
        if (frameworkInitialized && !WXEnvironment.sRemoteDebugMode) {
            return;
        }
        frameworkInitialized = true;

        Runnable webappFrameworkRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    FastLogUtils.i(TAG, "_initWebappFramework");

                    WXJSObject[] paramArray = new WXJSObject[1];

                    paramArray[0] = new WXJSObject(2, "123");

                    WXBridgeManager.getInstance().invokeExecJS("", null, "_initWebappFramework", paramArray, true);
                } catch (Throwable e) {
                    FastLogUtils.d(TAG, "[FastBridgeManager] initWebappFramework " + e.getCause());
                    frameworkInitialized = false;
                }
            }
        };

        // The runnable runs later on the bridge thread, while module registration below happens
        // right away on the calling thread, so registration does not wait for the framework
        // script.
        WXBridgeManager.getInstance().post(webappFrameworkRunnable);

        WebAppModuleRegistrar webappRegistrar = new WebAppModuleRegistrar();
        webappRegistrar.register();
    }

    /**
     * Loads a subpackage's index.js once the webapp has been started.
     *
     * @param name subpackage name
     * @param appCodePath app code root path
     */
    public void loadSubpackage(final String name, final String appCodePath) {
        FastLogUtils.iF(TAG, "loadSubpackage " + name);

        // A name the subpackage manager cannot resolve falls back to an empty folder. For
        // appCodePath "/code", the bundle is then "/code/index.js".
        String tempName = WebViewSubpackageManager.getInstance().resolvePackageName(name);
        if (TextUtils.isEmpty(tempName)) {
            FastLogUtils.e(TAG, "subpackage resource is not exist try packageName folder");
            tempName = "";
        }
        String jsBundleLocation;
        try {
            // getCanonicalPath resolves "." and ".." segments: with appCodePath "/code/app" and a
            // resolved name "../pkgA", the bundle is "/code/pkgA/index.js". An IOException ends
            // the call without waiting and without counting down any latch.
            jsBundleLocation = new File(appCodePath + File.separator + tempName).getCanonicalPath() + File.separator + "index.js";
        } catch (IOException e) {
            FastLogUtils.e(TAG, "appCodePath is not exist");
            return;
        }

        // The script is read on the calling thread before the wait, so only the JS call is held
        // back.
        final String script = WXFileUtils.loadFile(jsBundleLocation);

        try {
            if (this.webappLoadedLatch != null) {
                FastLogUtils.d(TAG, "wait webapp load begin");
                // Blocks the calling thread until startWebapp has released the latch. If the wait
                // is interrupted, loading goes on without it.
                this.webappLoadedLatch.await();
                FastLogUtils.d(TAG, "wait webapp load end");
            }
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "load sub package await failed.");
        }

        Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    WXJSObject[] args = new WXJSObject[3];
                    args[0] = new WXJSObject(2, name);
                    args[1] = new WXJSObject(2, script);
                    JSONObject jsonObject = new JSONObject();
                    args[2] = new WXJSObject(
                        3, WXJsonUtils.fromObjectToJSONString(jsonObject));
                    WXBridgeManager.getInstance().invokeExecJS("", null, "_startSubPackage", args, true);
                } catch (Throwable e) {
                    FastLogUtils.d(TAG, "[FastBridgeManager] loadSubpackage " + e.getCause());
                }
            }
        };

        WXBridgeManager.getInstance().post(frameRunnable);

        // Counted down right after posting, so threads waiting on this subpackage's load latch are
        // released once its start task is queued, not when it has run.
        WebViewSubpackageManager.getInstance().getSubpackage(name).getLoadLatch().countDown();
    }

    public void setWebappCallback(ModuleInvoker callback) {
        webappCallback = callback;
    }

    /**
     * Starts the webapp from app.js.
     *
     * @param appId app id
     * @param appCodePath app code root path
     * @param launchOption launch options passed to the webapp
     * @param context context used to load the script
     * @param config app config supplying the platform features
     */
    public void startWebapp(
        final String appId, String appCodePath, final JSONObject launchOption, Context context, final AppConfig config) {
        FastLogUtils.i(TAG, "startWebapp");
        // app.js is read on the calling thread, from the file path or through the context's
        // assets, before the start task is posted.
        final String scriptContent = WXFileUtils.loadFileOrAsset(appCodePath + File.separator + "app.js", context);

        Runnable appRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    WXJSObject[] args = new WXJSObject[3];
                    args[0] = new WXJSObject(2, appId);
                    args[1] = new WXJSObject(2, scriptContent);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("launchOption", launchOption);
                    // platformFeature is added only when the config has one; otherwise the JS side
                    // receives launchOption alone.
                    if (config.getPlatformFeature() != null) {
                        jsonObject.put("platformFeature", config.getPlatformFeature());
                    }
                    args[2] = new WXJSObject(
                        3, WXJsonUtils.fromObjectToJSONString(jsonObject));
                    WXBridgeManager.getInstance().invokeExecJS("", null, "_startWebapp", args, true);
                } catch (Throwable e) {
                    FastLogUtils.d(TAG, "[FastBridgeManager] startWebapp " + e.getCause());
                }
            }
        };

        WXBridgeManager.getInstance().post(appRunnable);

        // Releasing the latch here lets waiting loadSubpackage calls proceed. The latch is created
        // once and never replaced, so after the first start every later wait returns at once.
        if (this.webappLoadedLatch != null) {
            this.webappLoadedLatch.countDown();
            WebViewSubpackageManager.getInstance().setEnabled(true);
            WebViewSubpackageManager.getInstance().setRootPackage(appCodePath);
        }
    }

    /**
     * @param param params of onPageNotFound
     */
    public void notifyPageNotFound(JSONObject param) {
        // The payload sent is like {"eventType":"onPageNotFound","params":{...}}; the other notify
        // methods send only an eventType.
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onPageNotFound");
            eventDesc.put("params", param);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        // All app status events go out under the name AppStatusEvent with an empty instance id,
        // and the eventType field inside the payload tells them apart.
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }

    public void notifyAudioInterruptionBegin() {
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onAudioInterruptionBegin");
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }

    public void notifyAudioInterruptionEnd() {
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onAudioInterruptionEnd");
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }

    public void notifyShow() {
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onShow");
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }

    public void notifyExit() {
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onExit");
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }

    public void notifyHide() {
        JSONObject eventDesc = new JSONObject();
        try {
            eventDesc.put("eventType", "onHide");
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        sendEvent("AppStatusEvent", eventDesc.toString(), "");
    }


}
