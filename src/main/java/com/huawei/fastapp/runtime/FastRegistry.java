package com.huawei.fastapp.runtime;

import com.huawei.fastapp.api.view.image.ImageCreator;
import com.huawei.fastapp.commons.adapter.CommonAdapter;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * register custom modules or widgets
 *
 */
public class FastRegistry {

    private static FastRegistry INSTANCE = new FastRegistry();

    // AppStorage adapter
    PackageInfoAdapter storageAdapter;

    // 图片适配器
    ImageCreator viewAdapter;

    /**
     * Get fast registry.
     *
     * @return the fast registry
     */
    public static FastRegistry getInstance() {
        return INSTANCE;
    }

    // Network adapter
    CommonAdapter networkAdapter;

    private static final Set<String> restrictedComponents = new HashSet<>();

    private static final Set<String> restrictedModules = new HashSet<>();

    /**
     * Restriction applies only to registrations made while the mode is RESTRICTION. Names
     * registered earlier are not removed.
     */
    private static RegistryMode mode = RegistryMode.NORMAL;

    private FastRegistry() {
    }

    public static RegistryMode getMode() {
        return mode;
    }

    /**
     * Add adapter.
     *
     * @param config the config
     */
    public void configure(FastAdapterConfig config) {
        // A null config keeps the previous adapters. A non-null config replaces all three,
        // including with null values.
        if (config != null) {
            storageAdapter = config.getStorageAdapter();
            networkAdapter = config.getNetworkAdapter();
            viewAdapter = config.getViewAdapter();
        }
    }

    /**
     * Gets storage adapter.
     *
     * @return the storage adapter
     */
    public PackageInfoAdapter getStorageAdapter() {
        return storageAdapter;
    }

    /**
     * Gets view adapter.
     *
     * @return the view adapter
     */
    public ImageCreator getViewAdapter() {
        return viewAdapter;
    }

    /**
     * add restricted module
     * 
     * @param name module name
     */
    public static void addRestrictedModule(String name) {
        restrictedModules.add(name);
    }
    /**
     * Register module.
     *
     * @param name        the name
     * @param moduleClass the module class
     * @return the boolean
     * @throws WXException the wx exception
     */
    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    /**
     * Register module.
     *
     * @param <T>         the type parameter
     * @param name        module name
     * @param clazz       模块
     * @param appendMode  是否追加模式
     * @return the boolean
     * @throws WXException the wx exception
     */
    public static <T extends WXModule> boolean registerModule(String name, Class<T> clazz, boolean appendMode) throws
        WXException {
        // A restricted name is rejected by returning false, not by throwing. The restricted set
        // has no effect in NORMAL mode.
        if (mode == RegistryMode.RESTRICTION && restrictedModules.contains(name)) {
            return false;
        } else {
            return WXSDKEngine.registerModule(name, clazz, appendMode);
        }
    }

    /**
     * get network adapter
     * @return the network adapter
     */
    public CommonAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    /**
     * set mode
     * @param mode the registration mode
     */
    public static void setMode(RegistryMode mode) {
        FastRegistry.mode = mode;
    }

    /**
     * add restricted component
     * @param name component name
     */
    public static void addRestrictedComponent(String name) {
        restrictedComponents.add(name);
    }

    public enum RegistryMode {
        NORMAL,
        RESTRICTION
    }


    /**
     * Register component.
     *
     * @param name   the name
     * @param clazz  the clazz
     * @return the boolean
     * @throws WXException the wx exception
     */
    public static boolean registerComponent(String name, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(name, clazz, false);
    }

    /**
     * Register component.
     *
     * @param name   the name
     * @param clazz  the clazz
     * @param append the append
     * @return the boolean
     * @throws WXException the wx exception
     */
    public static boolean registerComponent(
        String name, Class<? extends WXComponent> clazz,
        boolean append) throws WXException {
        // Same restriction rule as modules, checked against the component name.
        if (mode == RegistryMode.RESTRICTION && restrictedComponents.contains(name)) {
            return false;
        } else {
            return  WXSDKEngine.registerComponent(name, clazz, append);
        }
    }

    public static boolean registerComponent(IFComponentHolder holder, boolean append,
                                            String componentType) throws WXException {
        // Here the restriction check uses componentType as the name.
        if (mode == RegistryMode.RESTRICTION && restrictedComponents.contains(componentType)) {
            return false;
        } else {
            return WXSDKEngine.registerComponent(holder, append, componentType);
        }
    }
}
