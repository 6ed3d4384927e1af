/*
 * Hands one registry object to twenty static entry points, one after another, from a single
 * method. Each call gets the same instance, so modules attached earlier are already on it when
 * later ones run.
 */
package com.huawei.fastapp;

/**
 * Attaches the modules of the tree's registrars to the module registry.
 */
public final class ModuleRegistrars {
    /**
     * Attaches every registrar's module to the registry, in this order.
     */
    public static void registerAll(RemoteModule registry) {
        // Calls run in sequence on the caller's thread. An exception from any one ends registerAll
        // and skips every call after it, so a later call can rely on earlier ones only when no
        // exception occurs.
        AgreementModuleRegistrar.register(registry);
        AgreementDataRegistry.register(registry);
        GlobalConfigModule.register(registry);
        PresetConfigRegistrar.registerPresetConfig(registry);
        WlacKitLoader.registerWlacKit(registry);
        PageReplaceLauncher.startPageReplace(registry);
        JsonKitHelper.report(registry);
        SdkReporter.sendReport(registry);
        AppGalleryBasementHelper.start(registry);
        AccountBaseRegistrar.registerAccountService(registry);
        UserAuthRegistrar.registerUserAuth(registry);
        BiReportModule.register(registry);
        AGDialogUtils.registerDialogBuilders(registry);
        DeviceStateKitHelper.startDeviceStateKit(registry);
        ChannelManagerModule.register(registry);
        DeviceKitRegistration.register(registry);
        RemoteModuleFacade.registerModule(registry);
        ServerReqKitLoader.register(registry);
        ExposureFrameRegistrar.register(registry);
        ImageLoaderRegistrar.register(registry);
    }
}
