// Stand-in for the JS bridge's manager (com.taobao.weex.bridge.WXBridgeManager): owns the bridge
// thread, routes calls by name from the script side to native modules, and hands results and
// events towards the script side. No script engine is rebuilt: what would go to it is logged.
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hbs2.sandbox.HbsV8Sandbox;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKInstanceRegistry;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class WXBridgeManager {
    private static final String TAG = "WXBridgeManager";
    public static final String METHOD_CALLBACK = "callback";
    public static final String METHOD_FIRE_EVENT = "fireEvent";
    public static final String METHOD_CALL_JS = "callJS";
    public static final String METHOD_SET_TIMEOUT = "setTimeoutCallback";

    private static volatile WXBridgeManager mBridgeManager;

    private WXThread mJSThread;
    public Handler mJSHandler;
    public final WXBridge mWXBridge = new WXBridge();
    /** No sandbox process is started without a script engine. */
    public boolean isSandboxStart = false;
    /** The sandbox process's engine binder while connected; none is ever bound here. */
    public HbsV8Sandbox hbsV8Sandbox;

    private WXBridgeManager() {
        mJSThread = new WXThread("WeexJSBridgeThread");
        mJSHandler = mJSThread.getHandler();
    }

    public static WXBridgeManager getInstance() {
        if (mBridgeManager == null) {
            synchronized (WXBridgeManager.class) {
                if (mBridgeManager == null) {
                    mBridgeManager = new WXBridgeManager();
                }
            }
        }
        return mBridgeManager;
    }

    public Looper getJSLooper() {
        return mJSThread == null ? null : mJSThread.getLooper();
    }

    public boolean isJSThread() {
        return mJSThread != null && mJSThread.getId() == Thread.currentThread().getId();
    }

    public void post(Runnable r) {
        if (r == null || mJSHandler == null) {
            return;
        }
        mJSHandler.post(WXThread.secure(r));
    }

    public void post(Runnable r, Object token) {
        post(r);
    }

    public void postDelay(Runnable r, long delayMillis) {
        if (r == null || mJSHandler == null) {
            return;
        }
        mJSHandler.postDelayed(WXThread.secure(r), delayMillis);
    }

    private static IBridgeMangerHooks hooksOf(String instanceId) {
        WXSDKInstance instance = WXSDKInstanceRegistry.get(instanceId);
        return instance == null ? null : instance.getBridgeManagerHooks();
    }

    /**
     * A module call by name from the script side: the instance's bridge hooks first, then the
     * registered module.
     */
    public Object callNativeModule(String instanceId, String module, String method, JSONArray arguments,
            Object options) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null) {
            IBridgeMangerHooks.ResultObject result = hooks.callNativeModule(instanceId, module, method, arguments,
                    options);
            if (result != null && result.called) {
                return result.result;
            }
        }
        return WXModuleManager.callModuleMethod(instanceId, module, method, arguments);
    }

    /**
     * A batch of calls from the script side: a JSON array of tasks, each {"module", "method", "args"}
     * (a module call) or {"component", "ref", "method", "args"} (a call on a component of the page).
     * The instance's bridge hooks may take the whole batch. Answers how many tasks ran.
     */
    public int callNative(String instanceId, String tasks, String callback) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null && hooks.callNative(instanceId, tasks, callback)) {
            return 1;
        }
        JSONArray array;
        try {
            array = JSONArray.parseArray(tasks);
        } catch (RuntimeException e) {
            WXLogUtils.e(TAG, "callNative: tasks are no JSON array: " + e.getMessage());
            return 0;
        }
        int ran = 0;
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject task = array.getJSONObject(i);
            if (task == null) {
                continue;
            }
            if (hooks != null && hooks.callTask(instanceId, task)) {
                ran++;
                continue;
            }
            JSONArray args = task.getJSONArray("args");
            if (task.containsKey("module")) {
                callNativeModule(instanceId, task.getString("module"), task.getString("method"), args,
                        task.get("options"));
                ran++;
            } else if (task.containsKey("component")) {
                callNativeComponent(instanceId, task.getString("ref"), task.getString("method"), args,
                        task.get("options"));
                ran++;
            }
        }
        return ran;
    }

    /**
     * A component method called from the script side: the component with this ref in the
     * instance's tree runs its @JSMethod of that name.
     */
    public void callNativeComponent(String instanceId, String ref, String method, JSONArray arguments,
            Object options) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null) {
            IBridgeMangerHooks.ResultObject result = hooks.callNativeComponent(instanceId, ref, method, arguments,
                    options);
            if (result != null && result.called) {
                return;
            }
        }
        WXSDKInstance instance = WXSDKInstanceRegistry.get(instanceId);
        com.taobao.weex.ui.component.WXComponent root = instance == null ? null : instance.getRootComponent();
        com.taobao.weex.ui.component.WXComponent component = root == null ? null : root.findComponentById(ref);
        if (component == null || component.getHolder() == null) {
            WXLogUtils.e(TAG, "callNativeComponent: no component " + ref + " in " + instanceId);
            return;
        }
        Invoker invoker = component.getHolder().getMethodInvoker(method);
        if (invoker == null) {
            WXLogUtils.e(TAG, "callNativeComponent: no method " + method + " on " + ref);
            return;
        }
        try {
            NativeInvokeHelper helper = instance.getNativeInvokeHelper() != null ? instance.getNativeInvokeHelper()
                    : new NativeInvokeHelper(instanceId);
            helper.invoke(component, invoker, arguments == null ? new JSONArray() : arguments);
        } catch (Exception e) {
            WXLogUtils.e(TAG, "callNativeComponent " + ref + "." + method + " failed: " + e);
        }
    }

    /**
     * Elements the script side adds to a page: only the instance's bridge hooks can build them (no
     * script engine renders here). Answers 1 when the hooks took them.
     */
    public int callAddElement(String instanceId, String ref, String dom, String index, String callback) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null && hooks.callAddElement(instanceId, ref, dom, index, callback)) {
            return 1;
        }
        WXLogUtils.d(TAG, "callAddElement (no renderer) instance:" + instanceId + " parent:" + ref);
        return 0;
    }

    /**
     * A script exception: the instance's bridge hooks hear it, else the configured exception
     * adapter, else the log.
     */
    public void reportJSException(String instanceId, String function, String exception) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null) {
            hooks.reportJSException(instanceId, function, exception);
            return;
        }
        com.taobao.weex.InitConfig config = WXSDKInstanceRegistry.getInitConfig();
        com.taobao.weex.adapter.IWXJSExceptionAdapter adapter = config == null ? null : config.getJSExceptionAdapter();
        if (adapter != null) {
            WXSDKInstance instance = WXSDKInstanceRegistry.get(instanceId);
            adapter.onJSException(new com.taobao.weex.common.WXJSExceptionInfo(instanceId,
                    instance == null ? null : instance.getBundleUrl(),
                    com.taobao.weex.common.WXErrorCode.WX_ERR_JS_EXECUTE, function, exception, null));
            return;
        }
        WXLogUtils.e(TAG, "JS exception in " + instanceId + " " + function + ": " + exception);
    }

    /**
     * A script timer: after time ms the script side is called back with the timer's id.
     */
    public void setTimeout(String callbackId, String time) {
        setTimeout(null, callbackId, time);
    }

    public void setTimeout(final String instanceId, final String callbackId, String time) {
        long delay;
        try {
            delay = (long) Double.parseDouble(time);
        } catch (RuntimeException e) {
            delay = 0L;
        }
        postDelay(new Runnable() {
            @Override
            public void run() {
                invokeExecJS(instanceId, null, METHOD_SET_TIMEOUT, new WXJSObject[]{
                        new WXJSObject(WXJSObject.String, callbackId)});
            }
        }, Math.max(0L, delay));
    }

    public Object executeScript(String code, long contextId) {
        return mWXBridge.executeScript(code, contextId);
    }

    public void releaseContext(long contextId) {
        mWXBridge.releaseContextX(contextId);
    }

    public Object callModuleMethod(String instanceId, String moduleStr, String methodStr, JSONArray args) {
        return WXModuleManager.callModuleMethod(instanceId, moduleStr, methodStr, args);
    }

    /**
     * Hands a callback result to the script side of the instance.
     */
    public void callbackJavascript(String instanceId, String callback, Object data, boolean keepAlive) {
        if (instanceId == null || callback == null) {
            return;
        }
        Map<String, Object> task = new HashMap<>();
        task.put("method", METHOD_CALLBACK);
        JSONArray args = new JSONArray();
        args.add(callback);
        args.add(data);
        args.add(keepAlive);
        task.put("args", args);
        JSONArray tasks = new JSONArray();
        tasks.add(task);
        invokeExecJS(instanceId, null, METHOD_CALL_JS, new WXJSObject[]{
                new WXJSObject(WXJSObject.String, instanceId),
                new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(tasks))});
    }

    public void callback(String instanceId, String callback, Object data, boolean keepAlive) {
        callbackJavascript(instanceId, callback, data, keepAlive);
    }

    public void callback(String instanceId, String callback, Map<String, Object> data) {
        callbackJavascript(instanceId, callback, data, false);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data,
            Map<String, Object> domChanges) {
        fireEventOnNode(instanceId, ref, type, null, data, domChanges);
    }

    /**
     * Sends an event (or, when eventName is given, a call of that name) to a node of the instance's
     * page on the script side.
     */
    public void fireEventOnNode(String instanceId, String ref, String type, String eventName,
            Map<String, Object> data, Map<String, Object> domChanges) {
        String name = eventName != null ? eventName : type;
        if (instanceId == null || name == null) {
            return;
        }
        Map<String, Object> task = new HashMap<>();
        task.put("method", METHOD_FIRE_EVENT);
        JSONArray args = new JSONArray();
        args.add(ref);
        args.add(name);
        args.add(data == null ? new JSONObject() : data);
        args.add(domChanges);
        task.put("args", args);
        JSONArray tasks = new JSONArray();
        tasks.add(task);
        invokeExecJS(instanceId, null, METHOD_CALL_JS, new WXJSObject[]{
                new WXJSObject(WXJSObject.String, instanceId),
                new WXJSObject(WXJSObject.JSON, WXJsonUtils.fromObjectToJSONString(tasks))});
    }

    public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args) {
        invokeExecJS(instanceId, namespace, function, args, true);
    }

    /**
     * The script side is absent: the instance's bridge hooks hear the call, else it is logged.
     */
    public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args,
            boolean logTaskDetail) {
        IBridgeMangerHooks hooks = hooksOf(instanceId);
        if (hooks != null) {
            hooks.invokeExecJS(instanceId, namespace, function, args, logTaskDetail);
            return;
        }
        WXLogUtils.d(TAG, "execJS (no script engine) instance:" + instanceId + " function:" + function);
    }

    public void terminateJS(String instanceId) {
        WXLogUtils.d(TAG, "terminateJS " + instanceId);
    }

    public void destroyInstance(String instanceId) {
        WXModuleManager.destroyInstanceModules(instanceId);
    }

    public void destroy() {
        if (mJSThread != null) {
            mJSThread.quit();
        }
        mBridgeManager = null;
    }

    // ---- script engine lifecycle: no engine is rebuilt, so these answer as an absent engine ----

    public long createRuntime() {
        return mWXBridge.createRuntime();
    }

    public long createContext() {
        return mWXBridge.createContext();
    }

    public long createContext(long scriptEngine) {
        return mWXBridge.createContextX(scriptEngine);
    }

    public boolean initFramework(long runtimeId) {
        return mWXBridge.initFrameworkX(runtimeId, null);
    }

    public void initGlobal(long runtimeId) {
        mWXBridge.initGlobal(runtimeId, null);
    }

    public boolean registerComponents(long runtimeId, WXJSObject[] args) {
        return mWXBridge.registerComponents(runtimeId, args);
    }

    public boolean registerModules(long runtimeId, WXJSObject[] args) {
        return mWXBridge.registerModules(runtimeId, args);
    }

    public void releaseRuntime(long runtimeId) {
        mWXBridge.releaseRuntime(runtimeId);
    }

    public void releaseContextX(long contextId) {
        mWXBridge.releaseContextX(contextId);
    }

    /**
     * No script engine runs, so no sandbox service is bound: the request is only logged and
     * isSandboxStart stays false.
     */
    public void connectSandbox(android.content.Context context, android.content.ComponentName service) {
        WXLogUtils.d(TAG, "connectSandbox (no sandbox): " + service);
    }

    public void disconnectSandbox() {
        WXLogUtils.d(TAG, "disconnectSandbox (no sandbox)");
    }

    /**
     * Keeps nothing: without a sandbox there is no buffer to hand over, so the id is -1.
     */
    public long sendBufferToSandbox(WXJSObject buffer) {
        return -1L;
    }

    public void reportJSANR(String instanceId, String instructs) {
        WXLogUtils.w(TAG, "JS ANR in " + instanceId + ": " + instructs);
    }

    public static class TimerInfo {
        public String callbackId;
        public long time;
        public String instanceId;
    }
}
