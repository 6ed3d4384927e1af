package com.huawei.fastapp.quickcard.ability.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.bridge.IModuleManagerHooks;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module Manager
 */
public class ModuleManager implements IModuleManagerHooks {
    /**
     * Static registry shared by every ModuleManager. Factories are global, while module objects
     * belong to each manager. It is a plain HashMap with no locking.
     */
    private static final Map<String, ModuleFactory> FACTORIES = new HashMap<>();

    private FastSdkInstance instance;

    /**
     * Holds one module object per name, created on first invoke and reused afterwards.
     */
    private Map<String, WXModule> modules = new HashMap<>();

    /**
     * constructor
     *
     * @param instance fast sdk instance
     */
    public ModuleManager(FastSdkInstance instance) {
        this.instance = instance;
    }

    private WXModule getOrCreateModule(String module, ModuleFactory factory) throws Exception {
        // An unregistered module name has no factory. It yields null, which invokeModuleMethod
        // returns as null.
        if (module == null || factory == null) {
            return null;
        }
        WXModule wxModule = modules.get(module);
        if (wxModule == null) {
            // The module is named and bound before it is cached. If building or setup throws,
            // nothing is cached and the exception propagates.
            wxModule = factory.buildInstance();
            wxModule.setModuleName(module);
            wxModule.setWXSDKInstance(instance);
            modules.put(module, wxModule);
        }
        return wxModule;
    }

    /**
     * invoke a method of a registered module
     *
     * @param module   ability name
     * @param function ability method name
     * @param args     ability method args
     * @return result
     * @throws Exception an exception
     */
    public Object invokeModuleMethod(String module, String function, Object... args) throws Exception {
        ModuleFactory factory = FACTORIES.get(module);
        WXModule wxModule = getOrCreateModule(module, factory);
        if (wxModule != null) {
            // The invoker comes from the shared factory, so the same function name resolves alike
            // in every manager.
            Invoker invoker = factory.getMethodInvoker(function);
            return invoker.invoke(wxModule, args);
        }
        return null;
    }

    /**
     * module method call hook, not handled here
     *
     * @param moduleName ability name
     * @param module     ability module
     * @param params     ability method  params
     * @param invoker    method invoker
     * @return result
     */
    @Override
    public ResultObject callModuleMethod(String moduleName, WXModule module,
            JSONArray params, Invoker invoker) {
        // Returning null leaves the call unhandled by this hook.
        return null;
    }

    /**
     * destroy instance modules
     *
     * @param desc description
     */
    @Override
    public void destroyInstanceModules(String desc) {
        // Do nothing
    }

    /**
     * on activity back
     *
     * @param s args
     */
    @Override
    public void onActivityBack(String s) {
        // Lifecycle events reach only modules already created through invokeModuleMethod.
        // Registered but unused modules never see them. The string argument is ignored here and in
        // the hooks below.
        for (WXModule module : modules.values()) {
            module.onActivityBack();
        }
    }

    /**
     * on activity configuration changed
     *
     * @param s             args
     * @param configuration configuration
     */
    @Override
    public void onActivityConfigurationChanged(String s, Configuration configuration) {
        for (WXModule module : modules.values()) {
            module.onActivityConfigurationChanged(configuration);
        }
    }

    /**
     * on activity create
     *
     * @param s args
     */
    @Override
    public void onActivityCreate(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityCreate();
        }
    }

    /**
     * on activity destroy
     *
     * @param s args
     */
    @Override
    public void onActivityDestroy(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityDestroy();
        }
    }

    /**
     * on activity pause
     *
     * @param s args
     */
    @Override
    public void onActivityPause(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityPause();
        }
    }

    /**
     * on activity result
     *
     * @param s           args
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(String s, int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * on activity resume
     *
     * @param s args
     */
    @Override
    public void onActivityResume(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityResume();
        }
    }

    /**
     * on activity start
     *
     * @param s args
     */
    @Override
    public void onActivityStart(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityStart();
        }
    }

    /**
     * on activity stop
     *
     * @param s args
     */
    @Override
    public void onActivityStop(String s) {
        for (WXModule module : modules.values()) {
            module.onActivityStop();
        }
    }

    /**
     * on create options menu
     *
     * @param s    args
     * @param menu menu
     */
    @Override
    public void onCreateOptionsMenu(String s, Menu menu) {
        for (WXModule module : modules.values()) {
            module.onCreateOptionsMenu(menu);
        }
    }

    /**
     * on request permissions result
     *
     * @param s            args
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(String s, int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : modules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * register a module
     *
     * @param name      the module name
     * @param clazz     the module class
     * @param <B> ability module sub class
     */
    public static <B extends WXModule> void registerModule(String name, Class<B> clazz) {
        // Registering a name again replaces its factory. Managers that already built a module
        // under that name keep their cached instance.
        FACTORIES.put(name, new TypeModuleFactory<>(clazz));
    }
}
