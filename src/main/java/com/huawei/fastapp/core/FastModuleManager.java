/*
 * Routes module method calls from the script bridge to native module instances.
 * callCompModuleMethod handles modules attached to a component: it finds the component, falls back
 * to the global bridge when no module is attached, fans out batched "execute" calls, then invokes
 * the named method through the ComponentModuleInvoker's factory. callModuleMethod is the
 * IModuleManagerHooks entry for ordinary modules and reports the outcome in a ResultObject. In
 * both paths, a returned module factory is registered under a module name and replaced by a
 * descriptor (__DynaModule, moduleName, methods) so the script side can call the new module.
 */
package com.huawei.fastapp.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Menu;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IModuleManagerHooks;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class FastModuleManager implements IModuleManagerHooks {
    private static final FastModuleManager INSTANCE = new FastModuleManager();
    private static final String TAG = "fastapp";

    /**
     * Returns null when the component is missing, when its invoker is not a
     * ComponentModuleInvoker, when the instance is missing, or when the invocation throws.
     */
    static Object callCompModuleMethod(String instanceId, String componentRef, String module, String method, JSONArray arguments) {
        WXComponent component = WXSDKManager.getInstance().findComponent(instanceId, componentRef);
        if (component == null) {
            FastLogUtils.e(TAG, "[FastModuleManager] callCompModuleMethod ,component = null");
            return null;
        }
        WXModule wxModule = component.getModule(module);
        if (wxModule == null) {
            FastLogUtils.e(TAG, "[FastModuleManager] callCompModuleMethod ,wxModule = null");
            // With no module attached to this component, the call goes through the bridge's
            // regular module path with the same arguments.
            return WXBridgeManager.getInstance().callModuleMethod(instanceId, module, method, arguments);
        }
        WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        // The instance is set before dispatch; the finally block below clears it again for
        // ExtensionMarker modules.
        wxModule.setWXSDKInstance(wxsdkInstance);
        Invoker methodInvoker = component.getHolder().getMethodInvoker(module);
        // Batched calls run before the main call, so for "execute" the listed methods run first
        // and "execute" itself is still invoked below.
        dispatchExecuteCalls(method, arguments, wxModule, wxsdkInstance, methodInvoker);
        if (methodInvoker instanceof ComponentModuleInvoker) {
            Invoker invoker = ((ComponentModuleInvoker)methodInvoker).getMethodInvoker(method);
            try {
                if (wxsdkInstance != null) {
                    // The argument array is changed in place: ["a"] for a __CRun__ method becomes
                    // ["a", true], while an empty array is left as is.
                    if (method.contains("__CRun__") && arguments.size() != 0) {
                        arguments.add(true);
                    }

                    Object returnValue = invokeNativeMethod(wxsdkInstance, wxModule, arguments, invoker);
                    if (returnValue instanceof DynaTypeModuleFactory) {
                        DynaTypeModuleFactory dynaTypeModuleFactory = (DynaTypeModuleFactory) returnValue;
                        // A random suffix gives each returned factory its own registration, so
                        // repeated calls never reuse or overwrite a name.
                        String moduleName = "internal." + UUID.randomUUID().toString();
                        WXModuleManager.registerNativeModule(moduleName, dynaTypeModuleFactory);

                        JSONObject moduleInfo = new JSONObject();
                        moduleInfo.put("__DynaModule", true);
                        if (dynaTypeModuleFactory.getNeedPromise()) {
                            moduleInfo.put("__needPromise", true);
                        }
                        moduleInfo.put("moduleName", moduleName);
                        moduleInfo.put("methods", dynaTypeModuleFactory.getMethods());
                        return moduleInfo;
                    }
                    return returnValue;
                } else {
                    FastLogUtils.e(TAG,"FastModuleManager >>> callCompModuleMethod instance is null");
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG,"FastModuleManager >>> callCompModuleMethod invoke module:" + module + ", method:" + method + " failed.", e);
            } finally {
                // Runs on every exit from the try, including the return of a result.
                if (wxModule instanceof ExtensionMarker) {
                    wxModule.setWXSDKInstance(null);
                }
            }
        }
        return null;
    }

    /**
     * invoke module method.
     */
    static Object invokeNativeMethod(@NonNull WXSDKInstance wxsdkInstance,
                                     @NonNull WXModule module, @NonNull JSONArray args, @NonNull Invoker invoker)
        throws Exception {
        return wxsdkInstance.getNativeInvokeHelper().invoke(module, invoker, args);
    }

    /**
     * For an "execute" call on a command module, invokes every method named in the
     * batched argument objects with its own arguments.
     */
    private static void dispatchExecuteCalls(String method, JSONArray args, WXModule module, WXSDKInstance wxsdkInstance, Invoker invoker) {
        // Other modules and methods pass through untouched.
        if (module instanceof CommandExecutor &&
            method.equals("execute")) {
            if (!(invoker instanceof ComponentModuleInvoker)) {
                return;
            }
            // Each element is expected to be an object mapping method names to their arguments;
            // for example [{"setColor":["red"],"draw":[]}] invokes setColor with ["red"] and then
            // draw with [], in the map's iteration order.
            if (args.size() > 0) {
                try {
                    for (int i = 0; i < args.size(); i++) {
                        JSONObject onceJson = (JSONObject) args.get(i);
                        Iterator<Map.Entry<String, Object>> iterable = onceJson.entrySet().iterator();
                        while (iterable.hasNext()) {
                            Map.Entry<String, Object> next = iterable.next();
                            Invoker callbackInvoker = ((ComponentModuleInvoker)invoker).getMethodInvoker(next.getKey());

                            JSONArray jsonArray = null;
                            try {
                                // A value that is not an array, such as "red", fails the cast and
                                // is wrapped into ["red"].
                                jsonArray = (JSONArray) next.getValue();
                            } catch (Exception e) {
                                FastLogUtils.d("WXModuleManager >>> Exception >>> " + next.getValue().toString());
                                JSONArray wrapperJsonArray = new JSONArray();
                                wrapperJsonArray.add(next.getValue());
                                jsonArray = wrapperJsonArray;
                            }

                            if (next.getKey().contains("__CRun__")) {
                                // Batched __CRun__ calls get false appended, unlike the true added
                                // for a direct call.
                                jsonArray.add(false);
                            }

                            // A failing batched call is logged and the loop moves on to the next
                            // entry.
                            try {
                                invokeNativeMethod(wxsdkInstance, module, jsonArray, callbackInvoker);
                            } catch (Exception e) {
                                FastLogUtils.e(TAG, "[WXModuleManager] dispatchCallModuleMethod failed");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when an element is not a JSONObject, which abandons the rest of the
                    // batch.
                    FastLogUtils.e("[WXModuleManager] callModuleMethod cache failed");
                }
            }
        }
    }

    public static FastModuleManager getInstance() {
        return INSTANCE;
    }

    @Override
    public ResultObject callModuleMethod(String instanceId, WXModule wxModule, JSONArray arguments, Invoker invoker) {
        ResultObject invokerResult = new ResultObject();
        if (wxModule == null || invoker == null) {
            FastLogUtils.e(TAG, "[FastModuleManager] callModuleMethod module or invoker is null");
            return invokerResult;
        }
        // Detailed call logging is built only in debuggable builds.
        if (WXEnvironment.isApkDebugable()) {
            FastLogUtils.d(TAG,
                "[FastModuleManager] callModuleMethod ,instance:" + instanceId
                    +" moduleStr:" + wxModule.getModuleName()
                    + " invoker:" + invoker.toString()
                    + " args:" + arguments.toJSONString());

        }
        Object returnValue = null;
        try {
            WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
            if (wxsdkInstance != null) {
                returnValue = invokeNativeMethod(wxsdkInstance, wxModule, arguments, invoker);

                invokerResult.called = true;
                invokerResult.result = returnValue;

                // Factory results are not returned to the script directly but turned into a module
                // descriptor below.
                if (returnValue != null && returnValue instanceof TypeModuleFactory) {
                    String moduleName = WXModuleManager.getModuleName((TypeModuleFactory) returnValue);
                    boolean isExist = false;
                    // A plain TypeModuleFactory keeps isExist false and so is always registered
                    // under a new name, and isLazyCreate true so it is not created eagerly.
                    boolean isLazyCreate = true;
                    if (returnValue instanceof DynaTypeModuleFactory) {
                        isExist = ((DynaTypeModuleFactory) returnValue).isExist();
                        isLazyCreate = ((DynaTypeModuleFactory) returnValue).isLazyCreate();
                    }
                    // An existing name is reused only when it is non-empty and the factory reports
                    // that the module exists.
                    if (TextUtils.isEmpty(moduleName) || !isExist) {
                        moduleName = "internal." + UUID.randomUUID().toString();
                        TypeModuleFactory typeModuleFactory = (TypeModuleFactory) returnValue;
                        WXModuleManager.registerNativeModule(moduleName, typeModuleFactory);
                        // Non-lazy factories get their module instance created right away for this
                        // instance.
                        if (!isLazyCreate) {
                            WXModuleManager.createModule(instanceId, moduleName, (ModuleFactory) typeModuleFactory);
                        }
                    }
                    JSONObject moduleInfo = new JSONObject();
                    moduleInfo.put("__DynaModule", true);
                    moduleInfo.put("moduleName", moduleName);
                    moduleInfo.put("methods", ((TypeModuleFactory) returnValue).getMethods());

                    // The descriptor replaces the raw factory while called stays true.
                    invokerResult.result = moduleInfo;
                    return invokerResult;
                }
            } else {
                FastLogUtils.w(TAG, "[FastModuleManager] callModuleMethod >>> instance is null");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG,"[FastModuleManager] callModuleMethod >>> invoke module:" + wxModule.getModuleName() + ", invoker:" + invoker.toString() + " failed. ", e);
        }
        return invokerResult;
    }

    /**
     * The lifecycle and instance hooks below are empty; the manager has no instance fields to
     * update.
     */
    @Override
    public void onActivityCreate(String activityName) {

    }

    @Override
    public void onActivityStart(String activityName) {

    }

    @Override
    public void onActivityPause(String activityName) {

    }

    @Override
    public void onActivityResume(String activityName) {

    }

    @Override
    public void onActivityStop(String activityName) {

    }

    @Override
    public void onActivityDestroy(String activityName) {

    }

    @Override
    public void onActivityResult(String activityName, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void destroyInstanceModules(String instanceId) {

    }

    @Override
    public void onActivityBack(String activityName) {

    }

    @Override
    public void onActivityConfigurationChanged(String activityName, Configuration configuration) {

    }

    @Override
    public void onCreateOptionsMenu(String activityName, Menu menu) {

    }

    @Override
    public void onRequestPermissionsResult(String activityName, int requestCode, String[] permissions, int[] grantResults) {

    }
}
