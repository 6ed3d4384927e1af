/*
 * Fills two registries when register is called. ModuleRegistrar receives script-facing module
 * names bound to module classes, and ComponentFactory receives page tag names bound to the fully
 * qualified names of component classes. All modules are registered first and all component tags
 * after them. Module keys and component tags are separate namespaces here, so a module such as
 * "system.canvas" and the "canvas" tag are independent entries, each pointing at its own class.
 */
package com.huawei.fastapp.page;

import com.huawei.fastapp.component.view.CanvasComponent;
import com.huawei.fastapp.component.view.CoverViewComponent;
import com.huawei.fastapp.component.view.ImageComponent;
import com.huawei.fastapp.component.view.ImageTagComponent;
import com.huawei.fastapp.component.view.MapComponent;
import com.huawei.fastapp.camera.CameraComponent;
import com.huawei.fastapp.input.component.InputComponent;
import com.huawei.fastapp.core.textarea.TextareaComponent;
import com.huawei.fastapp.video.VideoComponent;
import com.huawei.fastapp.webchooser.WebViewComponent;
import com.huawei.fastapp.webapp.module.AppNavigateModule;
import com.huawei.fastapp.webapp.module.AuthorizeManager;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.fastapp.webapp.module.CanvasModule;
import com.huawei.fastapp.webapp.module.ContactModule;
import com.huawei.fastapp.webapp.module.DebugModule;
import com.huawei.fastapp.webapp.module.DownloadTaskManager;
import com.huawei.fastapp.webapp.module.FontFaceModule;
import com.huawei.fastapp.webapp.module.HwAccountPlus;
import com.huawei.fastapp.webapp.module.KeyboardModule;
import com.huawei.fastapp.webapp.module.LocationModule;
import com.huawei.fastapp.webapp.module.MapModule;
import com.huawei.fastapp.webapp.module.MenuModule;
import com.huawei.fastapp.webapp.module.NavigationBarModule;
import com.huawei.fastapp.webapp.module.PageNavigateModule;
import com.huawei.fastapp.webapp.module.PageUiModule;
import com.huawei.fastapp.webapp.module.PerformanceModule;
import com.huawei.fastapp.webapp.module.ScreenModule;
import com.huawei.fastapp.webapp.module.ServiceShareModulePlus;
import com.huawei.fastapp.webapp.module.UploadTaskManager;
import com.huawei.fastapp.webapp.module.VideoManager;
import com.huawei.fastapp.webapp.module.WebSocketModuleManager;
import com.huawei.fastapp.webapp.module.WebViewModule;
import com.huawei.fastapp.webapp.module.audio.AudioManager;
import com.huawei.fastapp.webapp.module.audio.BackgroundAudioManager;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.huawei.fastapp.webapp.module.battery.BatteryModulePlus;
import com.huawei.fastapp.webapp.module.device.DeviceModulePlus;
import com.huawei.fastapp.webapp.module.device.WifiModulePlus;
import com.huawei.fastapp.webapp.module.file.FileStoragePlus;
import com.huawei.fastapp.webapp.module.image.ImageModule;
import com.huawei.fastapp.webapp.module.loading.LoadingModule;
import com.huawei.fastapp.webapp.module.network.NetworkModulePlus;
import com.huawei.fastapp.webapp.module.prompt.PromptUIModulePlus;
import com.huawei.fastapp.webapp.module.record.RecordManager;
import com.huawei.fastapp.webapp.module.request.RequestModule;
import com.huawei.fastapp.webapp.module.sensor.WXSensorModulePlus;
import com.huawei.fastapp.webapp.module.storage.StorageModulePlus;
import com.huawei.fastapp.webapp.module.tabbar.TabBarModule;
import com.taobao.weex.adapter.IApiRegistryAdapter;

/**
 * Registers the web app's native modules and UI components. Module names map to classes; component
 * tags map to class names.
 */
public class WebAppModuleRegistrar implements IApiRegistryAdapter {

    /**
     * Each module name is passed once. Changing a name changes the key the module is registered
     * under.
     */
    @Override
    public void register() {
        // The string given here is the exact key scripts use to reach the module. Renaming the
        // literal changes that key, even when the class stays the same.
        ModuleRegistrar.registerModule("system.debug", DebugModule.class);
        ModuleRegistrar.registerModule("system.upload", UploadTaskManager.class);
        ModuleRegistrar.registerModule("system.download", DownloadTaskManager.class);
        ModuleRegistrar.registerModule("system.websocket", WebSocketModuleManager.class);
        ModuleRegistrar.registerModule("system.screen", ScreenModule.class);
        ModuleRegistrar.registerModule("system.performance", PerformanceModule.class);
        ModuleRegistrar.registerModule("system.recorder", RecordManager.class);
        // "inneraudio" and "backgroundaudio" bind two different audio classes, so the two names
        // are not aliases of one module.
        ModuleRegistrar.registerModule("system.inneraudio", AudioManager.class);
        ModuleRegistrar.registerModule("system.backgroundaudio", BackgroundAudioManager.class);
        // The "cameraContext" module is a separate entry from the "camera" tag registered at the
        // end, which maps to CameraComponent instead.
        ModuleRegistrar.registerModule("system.cameraContext", Camera.class);
        ModuleRegistrar.registerModule("system.canvas", CanvasModule.class);
        // Like "canvas" above, "videoContext" names a module class. The "video" page tag is bound
        // separately to VideoComponent in ComponentFactory.
        ModuleRegistrar.registerModule("system.videoContext", VideoManager.class);
        ModuleRegistrar.registerModule("system.navigate", PageNavigateModule.class);
        ModuleRegistrar.registerModule("system.navigationBar", NavigationBarModule.class);
        ModuleRegistrar.registerModule("system.pageui", PageUiModule.class);
        ModuleRegistrar.registerModule("system.keyboard", KeyboardModule.class);
        // Only "system.map" passes the extra true argument. Keep it if the map module is moved or
        // renamed.
        ModuleRegistrar.registerModule("system.map", MapModule.class, true);
        // The "imageContext" module binds ImageModule, while neither "image" tag entry below uses
        // that class.
        ModuleRegistrar.registerModule("system.imageContext", ImageModule.class);
        ModuleRegistrar.registerModule("system.location", LocationModule.class);
        ModuleRegistrar.registerModule("system.promptLoading", LoadingModule.class);
        // This and the two "service." entries below use the "service." prefix, not "system.".
        ModuleRegistrar.registerModule("service.authorize", AuthorizeManager.class);
        // "contactPlus" keeps a capital P, unlike the lowercase "plus" suffix on "deviceplus"
        // through "networkplus" below. Keys are written exactly as given.
        ModuleRegistrar.registerModule("system.contactPlus", ContactModule.class);

        // "requestWx" binds the RequestModule from the webapp request package, not any other
        // request class.
        ModuleRegistrar.registerModule("system.requestWx", RequestModule.class);
        ModuleRegistrar.registerModule("system.deviceplus", DeviceModulePlus.class);
        ModuleRegistrar.registerModule("system.barcodeplus", BarcodeModulePlus.class);

        // "batteryplus" through "networkplus" form a run of "plus"-suffixed system names, each
        // mapped to a class of the same suffix.
        ModuleRegistrar.registerModule("system.batteryplus", BatteryModulePlus.class);
        ModuleRegistrar.registerModule("system.fileplus", FileStoragePlus.class);
        ModuleRegistrar.registerModule("system.promptplus", PromptUIModulePlus.class);
        ModuleRegistrar.registerModule("system.sensorplus", WXSensorModulePlus.class);
        ModuleRegistrar.registerModule("system.storageplus", StorageModulePlus.class);
        ModuleRegistrar.registerModule("system.networkplus", NetworkModulePlus.class);
        // "fontFace" and "appNavigate" keep their inner capitals in the key, as "cameraContext"
        // and "navigationBar" do above.
        ModuleRegistrar.registerModule("system.fontFace", FontFaceModule.class);
        ModuleRegistrar.registerModule("system.appNavigate", AppNavigateModule.class);
        // "system.web-view" is a module. The "web-view" tag registered below is a separate
        // component.
        ModuleRegistrar.registerModule("system.web-view", WebViewModule.class);
        // "wifiplus" binds WifiModulePlus from the device package, not a wifi package.
        ModuleRegistrar.registerModule("system.wifiplus", WifiModulePlus.class);
        ModuleRegistrar.registerModule("system.tabbar", TabBarModule.class);
        ModuleRegistrar.registerModule("system.menu", MenuModule.class);

        // "shareplus" and "accountplus" end the module list. From here on only component tags are
        // registered.
        ModuleRegistrar.registerModule("service.shareplus", ServiceShareModulePlus.class);
        ModuleRegistrar.registerModule("service.accountplus", HwAccountPlus.class);
        // The "image" tag maps to ImageTagComponent, while "cover-image" maps to ImageComponent.
        // Swapping them changes which class renders each tag.
        ComponentFactory.register("image", ImageTagComponent.class.getName());
        // Each tag maps to the class name string from getName, read from the class literal when
        // this runs. A moved or renamed class therefore still registers under the same tag.
        ComponentFactory.register("textarea", TextareaComponent.class.getName());
        ComponentFactory.register("camera", CameraComponent.class.getName());
        ComponentFactory.register("canvas", CanvasComponent.class.getName());
        ComponentFactory.register("video", VideoComponent.class.getName());
        ComponentFactory.register("input", InputComponent.class.getName());
        // "cover-image" binds ImageComponent, the class that the plain "image" tag above does not
        // use.
        ComponentFactory.register("cover-image", ImageComponent.class.getName());
        ComponentFactory.register("cover-view", CoverViewComponent.class.getName());
        ComponentFactory.register("web-view", WebViewComponent.class.getName());
        // The "map" tag pairs with the "system.map" module registered above. They remain two
        // separate entries in two registries.
        ComponentFactory.register("map", MapComponent.class.getName());
    }
}
