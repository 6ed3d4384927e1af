/*
 * Gates Weex component and module registration behind two static name blocklists, and holds
 * process-wide run mode, restriction level and three adapters. Each single registration call
 * checks its type name first: a blocked name returns false without reaching WXSDKEngine. Batch
 * registration drops blocked entries and forwards the rest. Blocking therefore takes effect only
 * before the matching registration, since nothing here unregisters what the engine already holds.
 * The adapters are filled by initFromConfig on the singleton and read back through its getters.
 */
package com.huawei.fastapp.core;

import android.text.TextUtils;

import com.huawei.fastapp.ComponentDescriptor;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Registers components and modules with the Weex engine, skipping blocked names, and holds shared adapters.
 */
public class FastAppRegistry {

    private static FastAppRegistry instance = new FastAppRegistry();

    /**
     * Looked up by type or descriptor name on every component registration path; no code here
     * removes entries.
     */
    private static final Set<String> blockedComponents = new HashSet<>();

    private static final Set<String> blockedModules = new HashSet<>();

    /**
     * Defaults to NORMAL until setRestrictionLevel is called; any value, including null, is stored
     * as given.
     */
    private static RestrictionLevel restrictionLevel = RestrictionLevel.NORMAL;

    /**
     * Null until setRunMode receives a recognised name, and reset to null by an empty or null
     * name.
     */
    private static RunMode runMode;

    CommonAdapterApi adapterFactory;

    ImageViewFactory imageViewFactory;

    PackageInfoAdapter adapter;

    /**
     * Current restriction level
     */
    public enum RestrictionLevel {
        /**
         * Normal level.
         */
        NORMAL,

        /**
         * Restricted level.
         */
        RESTRICTION,

        /**
         * Quick sprite level.
         */
        QUICK_SPRITE
    }

    public enum RunMode {
        FULL,
        LITE,
        QUICKCARD
    }

    /**
     * Hide the "public" access constructor.
     */
    private FastAppRegistry() {
    }

    /**
     * Affects only registrations made after this call; a component already registered with the
     * engine stays registered.
     */
    public static void blockComponent(String name) {
        blockedComponents.add(name);
    }

    public static void blockModule(String name) {
        blockedModules.add(name);
    }

    /**
     * Returns the instance of "FastAppRegistry".
     *
     * @return The only instance of the registry
     */
    public static FastAppRegistry getInstance() {
        return instance;
    }

    public static RunMode getRunMode() {
        return runMode;
    }

    public static boolean registerComponentHolder(IFComponentHolder holder, boolean appendTree, String type)
            throws WXException {
        if (blockedComponents.contains(type)) {
            return false;
        }
        return WXSDKEngine.registerComponent(holder, appendTree, type);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponentClass(type, clazz, false);
    }

    public static boolean registerComponentClass(String type, Class<? extends WXComponent> clazz, boolean appendTree)
            throws WXException {
        if (blockedComponents.contains(type)) {
            return false;
        }
        return WXSDKEngine.registerComponent(type, clazz, appendTree);
    }

    public static void registerComponents(List<ComponentDescriptor> descriptors) {
        // Walks from the end so that removing index i does not shift entries not yet visited; with
        // blocked names at indices 1 and 2, index 2 goes first and index 1 stays in place. The
        // caller's list is modified in place.
        for (int i = descriptors.size() - 1; i >= 0; --i) {
            ComponentDescriptor descriptor = descriptors.get(i);
            if (blockedComponents.contains(descriptor.getName())) {
                descriptors.remove(i);
            }
        }
        // Receives the filtered list, which is empty if every descriptor was blocked.
        WXSDKEngine.registerComponents(descriptors);
    }

    public static boolean registerModule(String type, Class<? extends WXModule> clazz) throws WXException {
        return registerModuleClass(type, clazz, false);
    }

    public static <T extends WXModule> boolean registerModuleClass(String type, Class<T> clazz, boolean appendTree)
            throws WXException {
        if (blockedModules.contains(type)) {
            return false;
        }
        return WXSDKEngine.registerModule(type, clazz, appendTree);
    }

    public static void registerModules(List<ModuleInfo> modulesInfoList) {
        // Same backward removal as registerComponents, matching ModuleInfo names against the
        // module blocklist, so the caller's list loses its blocked entries.
        for (int i = modulesInfoList.size() - 1; i >= 0; --i) {
            ModuleInfo module = modulesInfoList.get(i);
            if (blockedModules.contains(module.getName())) {
                modulesInfoList.remove(i);
            }
        }
        WXSDKEngine.registerModules(modulesInfoList);
    }

    /**
     * Get restriction level.
     *
     * @return restriction level of current app.
     */
    public static RestrictionLevel getRestrictionLevel() {
        return restrictionLevel;
    }

    /**
     * Set restriction level.
     *
     * @param level Restriction level of current app.
     */
    public static void setRestrictionLevel(RestrictionLevel level) {
        FastAppRegistry.restrictionLevel = level;
    }

    /**
     * Upper-cases with Locale.ROOT before matching, so "lite" yields LITE whatever the device
     * locale.
     */
    public static void setRunMode(String mode) {
        try {
            if (!TextUtils.isEmpty(mode)) {
                runMode = RunMode.valueOf(mode.toUpperCase(Locale.ROOT));
            } else {
                runMode = null;
            }
        } catch (IllegalArgumentException e) {
            // An unrecognised name such as "web" is only logged, and runMode keeps its previous
            // value.
            WXLogUtils.e("setRunMode: unknown run mode");
        }
    }

    /**
     * get CommonAdapter
     *
     * @return adapterFactory
     */
    public CommonAdapterApi getAdapterFactory() {
        return adapterFactory;
    }

    /**
     * get PackageInfoAdapter
     *
     * @return adapter
     */
    public PackageInfoAdapter getAdapter() {
        return adapter;
    }

    /**
     * get imageViewFactory
     *
     * @return imageViewFactory
     */
    public ImageViewFactory getImageViewFactory() {
        return imageViewFactory;
    }

    /**
     * init from adapterHolder
     *
     * @param adapterHolder adapterHolder
     */
    public void initFromConfig(AdapterHolder adapterHolder) {
        // A null holder leaves all three adapters unchanged; otherwise each field is overwritten
        // with whatever the holder returns.
        if (null != adapterHolder) {
            adapter = adapterHolder.getPrimaryAdapter();
            adapterFactory = adapterHolder.getSecondaryAdapter();
            imageViewFactory = adapterHolder.getConfig();
        }
    }
}
