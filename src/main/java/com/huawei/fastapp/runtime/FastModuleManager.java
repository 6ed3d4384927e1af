/*
 * Runs Weex module method calls for this runtime and turns sub-module factories returned by those
 * calls into descriptors the script side can call. callModuleMethod is the module-manager hook: it
 * runs a method through the instance's native invoke helper, and if the method returns a
 * TypeModuleFactory it registers that factory under a fresh "internal." name. callCompModuleMethod
 * does the same for modules attached to one component, falling back to the bridge's regular module
 * call when the component lacks the module. Before the component call runs,
 * dispatchCallModuleMethod replays the keyed arguments of a StringTask "execute" as separate
 * method calls. Both paths invoke through invokeModule and share one stateless singleton.
 */
package com.huawei.fastapp.runtime;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.StringTask;
import com.huawei.fastapp.core.ComponentModuleInvoker;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IModuleManagerHooks;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.module.WXTimerModule;

import java.util.Map;
import java.util.UUID;

/**
 *
 * for module method invoker
 *
 */
public class FastModuleManager implements IModuleManagerHooks {

    private static final String TAG = "fastapp";
    /**
     * One shared hooks object; the class holds no instance fields, so every SDK instance can use
     * the same one.
     */
    private static final FastModuleManager INSTANCE = new FastModuleManager();

    public static FastModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The Weex bridge calls this for each module method on instances that registered this manager
     * as their module hooks, which FastSDKInstance does at construction.
     */
    @Override
    public ResultObject callModuleMethod(String instanceID, WXModule module, final JSONArray args,
        final Invoker invoker) {
        // Starts empty and is returned as is on every early exit, so called is set only after the
        // invoke returned without throwing.
        ResultObject result = new ResultObject();
        if (module == null || invoker == null) {
            FastAppLog.error(TAG, "[FastModuleManager] callModuleMethod module or invoker is null");
            return result;
        }
        // Builds the log string only in debuggable builds.
        if (WXEnvironment.isApkDebugable()) {
            FastAppLog.debug(TAG, "[FastModuleManager] callModuleMethod ,instance:" + instanceID + " moduleStr:"
                + module.getModuleName() + " invoker:" + invoker.toString() + " args:" + args.toJSONString());
        }
        try {
            // The module runs only while the instance id still maps to a live SDK instance;
            // otherwise a warning is logged and the empty result goes back.
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceID);
            if (instance != null) {
                Object ret = invokeModule(instance, module, args, invoker);
                result.called = true;
                result.result = ret;
                // A factory as return value means the method produced a sub-module with its own
                // methods rather than a plain value. It is registered under a random name such as
                // internal.<uuid>, so repeated calls never collide, and the caller receives a
                // descriptor instead of the factory.
                if (ret != null && ret instanceof TypeModuleFactory) {
                    String moduleName = "internal." + UUID.randomUUID().toString();
                    WXModuleManager.registerNativeModule(moduleName, (TypeModuleFactory<?>)ret);
                    // A factory that is not lazy (a request task, say) has its module made and
                    // kept for this instance now, so that it starts without a method call.
                    if (ret instanceof DynaTypeModuleFactory && !((DynaTypeModuleFactory<?>) ret).isLazyCreate()) {
                        WXModuleManager.findModule(instanceID, moduleName, (TypeModuleFactory<?>) ret);
                    }
                    // Descriptor shape: __DynaModule marks it, moduleName is the key for later
                    // calls into the sub-module, and methods lists the names the factory exposes.
                    // It overwrites the raw factory stored in result.result just above.
                    JSONObject output = new JSONObject();
                    output.put("__DynaModule", true);
                    output.put("moduleName", moduleName);
                    output.put("methods", ((TypeModuleFactory<?>)ret).getMethods());
                    result.result = output;
                }
            } else {
                FastAppLog.warn(TAG, "[FastModuleManager] callModuleMethod >>> instance is null");
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "[FastModuleManager] callModuleMethod >>> invoke module:" + module.getModuleName()
                + ", invoker:" + invoker.toString() + " failed. ", e);
        }
        return result;
    }

    /**
     * Shared by both call paths. It delegates to the instance's native invoke helper, which for
     * FastSDKInstance is a PromiseInvokeHelper, and lets exceptions reach the caller.
     */
    static Object invokeModule(@NonNull WXSDKInstance instance, @NonNull WXModule module, @NonNull JSONArray args,
        @NonNull Invoker invoker) throws Exception {
        return instance.getNativeInvokeHelper().invoke(module, invoker, args);
    }

    /**
     * The activity lifecycle hooks and destroyInstanceModules below are left empty; this manager
     * only handles method calls.
     */
    @Override
    public void onActivityStop(String activityName) {

    }

    @Override
    public void onActivityResult(String activityName, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onCreateOptionsMenu(String activityName, Menu menu) {

    }

    @Override
    public void onActivityPause(String activityName) {

    }

    @Override
    public void onActivityCreate(String activityName) {

    }

    @Override
    public void onActivityStart(String activityName) {

    }

    @Override
    public void onActivityBack(String activityName) {

    }

    @Override
    public void onActivityDestroy(String activityName) {

    }

    @Override
    public void onRequestPermissionsResult(String activityName, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityConfigurationChanged(String activityName, Configuration configuration) {

    }

    @Override
    public void destroyInstanceModules(String instanceId) {

    }

    @Override
    public void onActivityResume(String activityName) {

    }

    /**
     * Returns null when the component is not found, when the instance is missing, when the holder
     * is not a ComponentModuleInvoker, or when the call throws. If the component has no module of
     * that name, the call falls back to the bridge's regular module call.
     */
    static Object callCompModuleMethod(String instanceId, String componentRef,
                                       String moduleName, String method, JSONArray args) {
        // A component ref that cannot be resolved in the instance returns null, with no fallback
        // to global modules.
        WXComponent component = WXSDKManager.getInstance().findComponent(instanceId, componentRef);
        if (component == null) {
            FastAppLog.error(TAG, "[FastModuleManager] callCompModuleMethod ,component = null");
            return null;
        }

        WXModule wxModule = component.getModule(moduleName);
        // When the component has no module of this name, the whole call goes to the bridge's
        // ordinary callModuleMethod and its result is returned unchanged.
        if (wxModule == null) {
            FastAppLog.error(TAG,"[FastModuleManager] callCompModuleMethod ,wxModule = null");
            return WXBridgeManager.getInstance().callModuleMethod(instanceId, moduleName, method, args);
        }

        WXSDKInstance wxInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        // Binds the component's module to the current instance before any call. wxInstance may be
        // null here, which later skips the main invoke but not the dispatch step.
        wxModule.mWXSDKInstance = wxInstance;

        // The holder's invoker for this module name. It is handed to the dispatch step, and the
        // main call below runs only if it is a ComponentModuleInvoker.
        Invoker moduleInvokerHolder = component.getHolder().getMethodInvoker(moduleName);
        // 支持component级别的module方法执行
        dispatchCallModuleMethod(method, args, wxModule, wxInstance, moduleInvokerHolder);

        //检查方法是否合法
        if (moduleInvokerHolder != null && moduleInvokerHolder instanceof ComponentModuleInvoker) {

            ComponentModuleInvoker holder = (ComponentModuleInvoker) moduleInvokerHolder;

            // Resolves the invoker for the requested method inside the module's holder.
            Invoker invoker = holder.getMethodInvoker(method);

            try {
                if (wxInstance != null) {
                    // A method whose name contains __CRun__ gets a trailing true when it already
                    // has arguments, while the replay in dispatchCallModuleMethod appends false.
                    // The last argument therefore differs between a direct call and a replayed
                    // one. Example: [{...}] becomes [{...}, true], and [] stays empty.
                    if (method.indexOf("__CRun__") != -1 && args.size() != 0) {
                        args.add(true);
                    }
                    Object returnValue = invokeModule(wxInstance, wxModule, args, invoker);

                    // Component methods report sub-modules as ArgsModuleFactory rather than
                    // TypeModuleFactory. Registration and the descriptor match callModuleMethod,
                    // except that __needPromise is added when the factory caches its instance, and
                    // no eager findModule happens here.
                    if (returnValue != null && returnValue instanceof ArgsModuleFactory) {
                        ArgsModuleFactory factory = (ArgsModuleFactory)returnValue;
                        String innerModuleName = "internal." + UUID.randomUUID().toString();
                        WXModuleManager.registerNativeModule(innerModuleName, factory);
                        JSONObject result = new JSONObject();
                        result.put("__DynaModule", true);
                        if (factory.getCacheInstance()) {
                            result.put("__needPromise", true);
                        }
                        result.put("moduleName", innerModuleName);
                        result.put("methods", factory.getMethods());
                        return result;
                    }
                    return returnValue;
                }

                // Reached only when the instance id had no SDK instance; execution falls through
                // to return null.
                FastAppLog.error(TAG, "FastModuleManager >>> callCompModuleMethod instance is null");
            } catch (Exception e) {
                FastAppLog.error(TAG, "FastModuleManager >>> callCompModuleMethod invoke module:"
                    + moduleName + ", method:" + method + " failed.", e);
            } finally {
                // In finally, so a timer module's instance binding is cleared after both
                // successful and failing calls.
                if (wxModule instanceof WXTimerModule) {
                    wxModule.mWXSDKInstance = null;
                }
            }
        }
        // Null here means the holder was missing or not a ComponentModuleInvoker, the instance was
        // gone, or the invoke threw.
        return null;
    }

    /**
     * 支持组件模块调用中调用普通模块的功能
     */
    private static void dispatchCallModuleMethod(String message, JSONArray args, WXModule module,
                                                 WXSDKInstance instance, Invoker invoker) {
        // Acts only for a StringTask module receiving execute with at least one argument; any
        // other call returns at once with nothing done.
        if (module instanceof StringTask) {
            if (message.equals("execute") && args.size() > 0) {
                try {
                    for (int i = 0; i < args.size(); i++) {
                        // Each argument becomes a map from method name to that method's arguments.
                        // For example, {"setUrl": ["x"]} invokes setUrl with ["x"].
                        Map<String, Object> params = IntentUtils.convert(args.get(i), JSONObject.class,
                            false);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            // Checked for every entry; if the holder is not a
                            // ComponentModuleInvoker, every entry is skipped.
                            if (invoker != null && invoker instanceof ComponentModuleInvoker) {
                                Invoker methodInvoker =
                                    ((ComponentModuleInvoker)invoker).getMethodInvoker(entry.getKey());
                                JSONArray newArgs;
                                // A value that cannot be converted to an array is wrapped as a
                                // one-element array, e.g. a value 1 that fails conversion becomes
                                // [1].
                                try {
                                    newArgs = IntentUtils.convert(entry.getValue(),
                                        JSONArray.class, true);
                                } catch (Exception e) {
                                    FastAppLog.debug("WXModuleManager >>> Exception >>> "
                                        + entry.getValue().toString());
                                    newArgs = new JSONArray();
                                    newArgs.add(entry.getValue());
                                }
                                // Counterpart to the true appended in callCompModuleMethod,
                                // letting a __CRun__ method tell a replayed call from a direct
                                // one.
                                if (entry.getKey().indexOf("__CRun__") != -1) {
                                    newArgs.add(false);
                                }
                                // Each replayed call fails on its own: the error is logged and the
                                // loop continues with the next entry.
                                try {
                                    invokeModule(instance, module, newArgs, methodInvoker);
                                } catch (Exception e) {
                                    FastAppLog.error(TAG, "[WXModuleManager] dispatchCallModuleMethod failed");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure turning an argument into a map ends the replay for all remaining
                    // arguments. callCompModuleMethod still goes on to its main call afterwards.
                    FastAppLog.error("[WXModuleManager] callModuleMethod cache failed");
                }
            }
        }
    }
}
