/*
 * Registers the card modules with ModuleManager, binding each quick.* name to the module class
 * that serves it; the class holds only this static call.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.quickcard.ability.framework.ModuleManager;

/**
 * Registration Module
 */
public class CardModuleRegistry {

    /**
     * Private, so nothing creates instances.
     */
    private CardModuleRegistry() {
    }

    /**
     * Register Module
     */
    public static void registerModules() {
        // Each call binds one name to one module class.
        ModuleManager.registerModule("quick.fetch", FetchModule.class);
        ModuleManager.registerModule("quick.package", PackageModule.class);
        ModuleManager.registerModule("quick.prompt", PromptUIModule.class);
    }

}
