/*
 * Singleton bridge hook that the Weex bridge calls around JS-native traffic, and the entry point
 * native code uses to send app-level events to JS. Most hook methods only log their inputs when
 * the APK is debuggable and return a default. callNativeModule and callTask do real work by
 * routing calls to components found by instance id and ref. Page-not-found, screen change, show,
 * hide, destroy, locale and error events are each wrapped in a Runnable that calls invokeExecJS.
 * That Runnable is posted to the instance's JsRuntime when one is registered, otherwise to
 * WXBridgeManager's own thread.
 */
package com.huawei.fastapp.core;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.InstanceExecutorManager;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRefreshData;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the class used for handling bridge events
 */
public final class FastBridgeManager implements IBridgeMangerHooks {

    /**
     * Log tag and the JSON keys and JS function name used in the payloads built below.
     */
    private static final String TAG = "FastBridge";
    private static final String APP_ERROR = "appError";
    private static final String KEY_URI = "uri";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_STACK = "stack";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final FastBridgeManager INSTANCE = new FastBridgeManager();

    public static FastBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * app page not found hooker
     *
     * @param packageName package name
     * @param pageName page name
     */
    public void callPageNotFound(final String packageName, final String pageName) {
        // Runs later on the bridge thread, so failures there are caught and logged rather than
        // reaching the caller.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(WXEnvironment.isApkDebugable()) {
                        FastLogUtils.d(TAG, "callPageNoFound >>>> pageName:" + pageName);
                    }
                    WXJSObject packageInfo = new WXJSObject(WXJSObject.String, packageName);
                    HashMap<String, String> errorInfo = new HashMap<>();
                    errorInfo.put(KEY_URI, pageName);
                    // The JS side receives the package name as a string and {"uri": pageName} as
                    // JSON.
                    WXJSObject errorJsonObject = new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(errorInfo));
                    WXJSObject[] args = {packageInfo, errorJsonObject};
                    // An empty instance id marks this as an app-level call rather than one bound
                    // to a page instance.
                    WXBridgeManager.getInstance().invokeExecJS("", null, "appPageNotFound", args, true);
                } catch (Throwable e) {
                    FastLogUtils.e(TAG, "[FastBridgeManager] callPageNoFound " + e.getCause());
                }
            }
        };
        // The caller returns as soon as the task is queued.
        WXBridgeManager.getInstance().post(runnable);
    }

    /**
     * hooker called for screen changing
     *
     * @param packageName package name
     * @param screenMode screen mode string
     */
    public void callScreenChange(final String packageName, final String screenMode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(WXEnvironment.isApkDebugable()) {
                        FastLogUtils.d(TAG, "callScreenChange >>>> packageName:" + packageName);
                    }
                    WXJSObject packageInfo = new WXJSObject(WXJSObject.String, packageName);
                    // Both values are passed to JS as plain strings, the package first and the
                    // screen mode second.
                    WXJSObject screenInfo = new WXJSObject(WXJSObject.String, screenMode);
                    WXJSObject[] args = {packageInfo, screenInfo};
                    WXBridgeManager.getInstance().invokeExecJS("", null, "appScreenChange", args, true);
                } catch (Throwable e) {
                    FastLogUtils.e(TAG, "[FastBridgeManager] callScreenChange " + e.getCause());
                }
            }
        };
        WXBridgeManager.getInstance().post(runnable);
    }

    /**
     * add custom element hooker
     *
     * @param instanceId instance
     * @param ref ref
     * @param dom dom json object
     * @param type type
     * @param callback callback
     * @return whether the instance is in prefetch mode
     */
    @Override
    public boolean callAddElement(String instanceId, String ref, String dom, String type, String callback) {
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callNative::callAddElement >>>> instanceId:");
            stringBuilder.append(instanceId);
            stringBuilder.append(", ref:");
            stringBuilder.append(ref);
            stringBuilder.append(", dom:");
            stringBuilder.append(dom);
            stringBuilder.append(", callback:");
            stringBuilder.append(callback);
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }

        // A null return for an unknown instance id makes the result false.
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);

        // The result is true only when the instance exists and is in prefetch mode.
        return instance != null && instance.isPrefetchMode();
    }

    /**
     * called for native instance
     *
     * @param instanceId instance
     * @param tasks task json string
     * @param callback callback
     * @return always false
     */
    @Override
    public boolean callNative(String instanceId, String tasks, String callback) {
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callNative >>>> instanceId:");
            stringBuilder.append(instanceId);
            stringBuilder.append(", tasks:");
            stringBuilder.append(tasks);
            stringBuilder.append(", callback:");
            stringBuilder.append(callback);
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }

        // After logging, the result is false for every input.
        return false;
    }

    /**
     * called for component call
     *
     * @param instanceId instance
     * @param componentRef component reference
     * @param module method name
     * @param arguments call arguments
     * @param options attached options
     * @return result object
     */
    @Override
    public ResultObject callNativeComponent(String instanceId, String componentRef,
                                            String module, JSONArray arguments, Object options) {
        ResultObject resultObject = new ResultObject();
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callNativeComponent >>>> instanceId:");
            stringBuilder.append(instanceId);
            stringBuilder.append(", componentRef:");
            stringBuilder.append(componentRef);
            stringBuilder.append(", method:");
            stringBuilder.append(module);
            stringBuilder.append(", arguments:");
            stringBuilder.append(arguments);
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }

        // Returned without setting result or called, for every input.
        return resultObject;
    }

    /**
     * called for module call
     *
     * @param instanceId instance
     * @param module module
     * @param method call methods
     * @param arguments call arguments
     * @param options attached options
     * @return result obj
     */
    @Override
    public ResultObject callNativeModule(String instanceId, String module,
                                         String method, JSONArray arguments, Object options) {
        ResultObject nativeResult = new ResultObject();
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callNativeModule >>>> instanceId:");
            stringBuilder.append(instanceId);
            stringBuilder.append(", module:");
            stringBuilder.append(module);
            stringBuilder.append(", method:");
            stringBuilder.append(method);
            stringBuilder.append(", arguments:");
            stringBuilder.append(arguments);
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }
        try {
            // Calls to the "dom" module return at once with called left unset.
            if ("dom".equals(module)) {
                return nativeResult;
            }
            // The fallback path is tried only for system.ai and only outside the China region.
            // Because of the && chain, it returns early only when invokeWithFallback reports true;
            // otherwise the call continues with the options checks below.
            if ("system.ai".equals(module) && !AgreementRegionHelper.INSTANCE.isChinaCountry()
                    && ModuleInvoker.invokeWithFallback(instanceId, module, method, arguments, nativeResult)) {
                return nativeResult;
            }
            // Options that are not a JSONObject, including null, skip all routing, and the empty
            // result is returned.
            if (options instanceof JSONObject) {
                JSONObject playload = (JSONObject) options;
                if (playload.get("moduleComp") != null) {
                    // moduleComp calls are handed to FastModuleManager with the component ref
                    // taken from the options.
                    Object result = FastModuleManager.callCompModuleMethod(instanceId, playload.getString("ref"), module, method, arguments);
                    nativeResult.result = result;
                    nativeResult.called = true;
                } else if (playload.get("fieldComp") != null) {
                    WXComponent<?> component = WXSDKManager.getInstance().findComponent(instanceId, playload.getString("ref"));
                    if (component == null) {
                        // wait up to about one second for the component to appear
                        int i = 0;
                        // Polls every 10 ms on the calling thread; i counts elapsed milliseconds,
                        // so at most 100 retries happen before giving up.
                        while (component == null && i < 1000) {
                            Thread.sleep(10);
                            component = WXSDKManager.getInstance().findComponent(instanceId, playload.getString("ref"));
                            i += 10;
                        }
                    }
                    if (component == null) {
                        // A component that never appears leaves called false.
                        return nativeResult;
                    }
                    nativeResult.result = component.invoke(method, arguments);
                    nativeResult.called = true;
                } else {
                    /**
                     * 其他情况的调用请在这里补充处理逻辑
                     */
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        } catch (Exception e) {
            // Exceptions from the component call are logged, including an InterruptedException
            // from the sleep, and whatever fields were set before the failure are returned.
            FastLogUtils.e(TAG, "[FastBridgeManager] callNative exception", e);
        }
        return nativeResult;
    }


    /**
     * called for native task calling
     *
     * @param instance instance id
     * @param task task json object
     * @return true when the task was handled by a component
     */
    @Override
    public boolean callTask(String instance, JSONObject task) {
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callNative::callTask >>>> instanceId:");
            stringBuilder.append(instance);
            stringBuilder.append(", task:");
            stringBuilder.append(task.toJSONString());
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }

        // Only tasks that name no module and name the component "moduleComp" are handled here; any
        // other task returns false.
        if (task.get("module") == null && task.get("component") != null
                && "moduleComp".equals(task.getString("component"))) {
            // castTo converts the raw JSON values to the expected types before the lookup and the
            // call.
            final WXComponent<?> targetComp = WXSDKManager.getInstance().findComponent(instance,
                    CommonUtils.castTo(task.get("ref"), String.class, true));
            if (targetComp != null) {
                targetComp.invoke(CommonUtils.castTo(task.get("method"), String.class, true),
                        CommonUtils.castTo(task.get("args"), JSONArray.class, true));
                // True tells the bridge the task was consumed; a missing component falls through
                // to false.
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the "appDestroy" package event to JS asynchronously.
     */
    public void callAppDestroy(String packageName) {
        callPackageEvent("appDestroy", packageName);
    }

    /**
     * page hooker: fire event for sync events
     *
     * @param instanceId instance id
     * @param type type name
     * @param data page data
     * @param domChanges dom changes
     * @param extra extra data
     */
    public void fireEventSync(String instanceId, final String type, final String data, final Map<String, Object> domChanges,
                              final Map<String, Object> extra) {
        // Any empty instance id, type or data makes this a silent no-op. Only non-empty input is
        // checked against the main thread.
        if (!TextUtils.isEmpty(instanceId) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(data)) {
            if (!isMainThread()) {
                // Called from a non-main thread with valid input, this throws instead of
                // dispatching.
                throw new WXRuntimeException("fireEventSync must be called by main thread");
            }
        } else {
            return;
        }

        // Dispatch is queued for the JS thread, so this returns before JS handles the event. The
        // arguments reach JS in the order type, data, domChanges, extra.
        asyncCallJSEvent("fireEventSync", instanceId, type, data, domChanges, extra);
    }

    /**
     * Only logs; nothing is created here.
     */
    @Override
    public void invokeCreateInstance(String instanceId, String template, Map<String, Object> options, String data) {
        if(WXEnvironment.isApkDebugable()) {
            FastLogUtils.d(TAG, "[FastBridgeManager] createInstance "+
                    ">>>> instanceId:" + instanceId + ", options:" + WXJsonUtils.fromObjectToJSONString(options) +
                    ", data:" + data);
        }
    }

    /**
     * Only logs the instance id and function name.
     */
    @Override
    public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args, boolean destroyInstanceOnFinish) {
        if(WXEnvironment.isApkDebugable()) {
            StringBuilder stringBuilder = new StringBuilder(50);
            stringBuilder.append("[FastBridgeManager] callJS >>>> instanceId:");
            stringBuilder.append(instanceId);
            stringBuilder.append("function:");
            stringBuilder.append(function);
            FastLogUtils.d(TAG, stringBuilder.substring(0));
            stringBuilder.setLength(0);
        }
    }

    /**
     * Only logs, and reads data's fields when debuggable, so data is expected to be non-null then.
     */
    @Override
    public void invokeRefreshInstance(String instanceId, WXRefreshData data) {
        if(WXEnvironment.isApkDebugable()) {
           FastLogUtils.d(TAG, "[FastBridgeManager] refreshInstance >>>> instanceId:" + instanceId +
                   ", data:" + data.data + ", isDirty:" + data.isDirty);
        }
    }

    public void callAppHide(String packageName) {
        // Both show and hide depend on the top page; with no top page they only log a warning.
        RuntimeAppInfo info = AppRuntime.INSTANCE.getTopPage();
        if (info != null) {
            // The event goes out only when the top page's version code is at least 1065; for
            // example, 1064 sends nothing and logs nothing.
            if (info.getVersionCode() >= 1065) {
                callPackageEvent("appHide", packageName);
            }
        } else {
            FastLogUtils.w(TAG, "packageInfo is null when call appHide");
        }
    }

    public void callAppShow(String packageName) {
        RuntimeAppInfo info = AppRuntime.INSTANCE.getTopPage();
        if (info != null) {
            if (info.getVersionCode() >= 1065) {
                callPackageEvent("appShow", packageName);
            }
        } else {
            FastLogUtils.w(TAG, "packageInfo is null when call appShow");
        }
    }

    /**
     * Sends the locale object as JSON to the JS function updateLocale, bound to this instance
     * rather than to the app.
     */
    public void callUpdateLocale(String instance, final String packageName, final JSONObject locale) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(WXEnvironment.isApkDebugable()) {
                        FastLogUtils.d(TAG, "updateLocale >>>> packageName:" + packageName);
                    }
                    WXJSObject localeInfo = new WXJSObject(WXJSObject.JSON,
                            WXJsonUtils.fromObjectToJSONString(locale));
                    WXJSObject[] args = {localeInfo};
                    WXBridgeManager.getInstance().invokeExecJS(instance, null, "updateLocale", args, true);
                } catch (Throwable e) {
                    FastLogUtils.e(TAG, "[FastBridgeManager] updateLocale " + e.getCause());
                }
            }
        };

        // The instance's own JsRuntime is preferred, and the shared bridge thread is used when
        // none is registered.
        JsRuntime executor = InstanceExecutorManager.getInstance().getExecutor(instance);
        if (executor != null) {
            executor.postToJsThread(runnable);
        } else {
            WXBridgeManager.getInstance().post(runnable);
        }
    }

    /**
     * Shared sender for package-level events: the one argument is the package name and the
     * instance id is empty.
     */
    private void callPackageEvent(final String event, final String packageName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(WXEnvironment.isApkDebugable()) {
                        FastLogUtils.d(TAG, event + " >>>> packageName:" + packageName);
                    }
                    WXJSObject packageInfo = new WXJSObject(WXJSObject.String, packageName);
                    WXJSObject[] args = {packageInfo};
                    WXBridgeManager.getInstance().invokeExecJS("", null, event, args, true);
                } catch (Throwable e) {
                    FastLogUtils.e(TAG, "[FastBridgeManager] " + event + " " + e.getCause());
                }
            }
        };
        WXBridgeManager.getInstance().post(runnable);
    }

    @Override
    public void reportJSException(String instance, String function, String exception) {
        if(WXEnvironment.isApkDebugable()) {
            FastLogUtils.e(TAG, "[FastBridgeManager] reportJSException >>>> instanceId:" + instance +
                    ", exception function:" + function + ", exception:" + exception);
        }
        // The package name comes from the current top page, or is null when there is none, and not
        // from the instance id.
        reportAppError(instance, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorMsg(), exception,
                AppRuntime.INSTANCE.getTopPage() != null ? AppRuntime.INSTANCE.getTopPage().getPackageName() : null);
    }

    /**
     * Wraps a JS-side method call as {"method": method, "args": [...]} inside a one-element array
     * and passes it to the JS function callJS for the given instance. For example,
     * fireEventSync("3", "click", d, dom, extra) yields
     * [{"method":"fireEventSync","args":["click", d, dom, extra]}].
     */
    private void asyncCallJSEvent(final String method, String instance, final Object... args) {
        if (args == null || args.length == 0) {
            // With no arguments nothing is sent.
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List list = new ArrayList();
                    for (final Object arg : args) {
                        list.add(arg);
                    }
                    WXHashMap map = new WXHashMap();
                    map.put("method", method);
                    map.put("args", list);
                    Object[] arguments = {map};
                    WXJSObject[] jsArgs = {
                            new WXJSObject(WXJSObject.String, instance),
                            new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(arguments))};
                    // String.valueOf turns a null instance id into the text "null".
                    WXBridgeManager.getInstance().invokeExecJS(String.valueOf(instance), null, "callJS", jsArgs, true);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "asyncCallJSEventWithResult ");
                }
            }
        };
        // Same executor choice as callUpdateLocale: the instance's JsRuntime first, otherwise the
        // shared bridge thread.
        JsRuntime executor = InstanceExecutorManager.getInstance().getExecutor(instance);
        if (executor != null) {
            executor.postToJsThread(task);
        } else {
            WXBridgeManager.getInstance().post(task);
        }
    }

    /**
     * Sends {"message": message, "stack": stack} with the package name to the JS appError
     * function. The task runs on the instance's JsRuntime when one exists, although the JS call
     * itself uses an empty instance id.
     */
    private void reportAppError(final String instanceId, final String message, final String stack, final String packageName) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if(WXEnvironment.isApkDebugable()) {
                        FastLogUtils.d("destroyApp >>>> packageName:" + packageName);
                    }
                    WXJSObject packageInfo = new WXJSObject(WXJSObject.String, packageName);
                    Map<String, String> errorData = new HashMap<>(2);
                    errorData.put(KEY_MESSAGE, message);
                    errorData.put(KEY_STACK, stack);
                    WXJSObject errorJO = new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(errorData));
                    WXJSObject[] args = {packageInfo, errorJO};
                    WXBridgeManager.getInstance().invokeExecJS("", null, APP_ERROR, args, true);
                } catch (Throwable e) {
                    FastLogUtils.e("[WXBridgeManager] destroyApp " + e.getCause());
                }
            }
        };
        JsRuntime executor = InstanceExecutorManager.getInstance().getExecutor(instanceId);
        if (executor != null) {
            executor.postToJsThread(task);
        } else {
            WXBridgeManager.getInstance().post(task);
        }
    }

    private boolean isMainThread() {
        // Compares loopers to decide whether the current thread is the main thread; a thread with
        // no looper returns null and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
