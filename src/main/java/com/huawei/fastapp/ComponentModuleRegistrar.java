/*
 * Registers UI components, view creators and API modules with FastAppRegistry, ViewCreatorRegistry
 * and SimpleComponentHolder as an IApiRegistryAdapter. Two constructor flags choose whether
 * components, modules or both are registered. register() runs in a fixed order: the global module
 * factory, then component holders and descriptors, then view creators, then the module list, and
 * last CallbackRegistry.initializeRegistrables, which runs whatever the flags say. When
 * HostUtil.isHostApp() is true, the input, switch and video components and the system.device and
 * system.audio modules are left out.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.component.A;
import com.huawei.fastapp.api.component.Canvas;
import com.huawei.fastapp.api.component.CocosComponent;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.api.component.DivViewCreator;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.ImageViewCreator;
import com.huawei.fastapp.api.component.MarqueeText;
import com.huawei.fastapp.api.component.Popup;
import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.api.component.RichText;
import com.huawei.fastapp.api.component.Slider;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.api.component.Stack;
import com.huawei.fastapp.api.component.StackViewCreator;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.api.component.input.Label;
import com.huawei.fastapp.api.component.input.Switch;
import com.huawei.fastapp.api.component.input.TextArea;
import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.api.component.list.ListViewCreator;
import com.huawei.fastapp.api.component.picker.Picker;
import com.huawei.fastapp.api.component.progress.Progress;
import com.huawei.fastapp.api.component.refresh.Refresh;
import com.huawei.fastapp.api.component.select.Option;
import com.huawei.fastapp.api.component.select.Selector;
import com.huawei.fastapp.api.component.tab.TabBar;
import com.huawei.fastapp.api.component.tab.TabBarViewCreator;
import com.huawei.fastapp.api.component.tab.TabContent;
import com.huawei.fastapp.api.component.tab.TabContentViewCreator;
import com.huawei.fastapp.api.component.tab.Tabs;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.configuration.ConfigurationModule;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.api.module.ApplicationModule;
import com.huawei.fastapp.api.module.CardMessageModule;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.NotifyDateTimeModule;
import com.huawei.fastapp.api.module.RecordModule;
import com.huawei.fastapp.api.module.VibratorModule;
import com.huawei.fastapp.api.module.VolumeModule;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.api.module.alarm.AlarmModule;
import com.huawei.fastapp.api.module.audio.AudioModule;
import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.fastapp.api.module.bireport.BIReportModule;
import com.huawei.fastapp.api.module.bluetooth.BlueTooth;
import com.huawei.fastapp.api.module.brightness.BrightModule;
import com.huawei.fastapp.api.module.calendar.CalendarModule;
import com.huawei.fastapp.api.module.cipher.CipherModule;
import com.huawei.fastapp.api.module.clipboard.WXClipboardModule;
import com.huawei.fastapp.api.module.contact.ContactModule;
import com.huawei.fastapp.api.module.exchange.ExchangeModule;
import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.api.module.file.FileStorage;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.api.module.health.HealthModule;
import com.huawei.fastapp.api.module.image.ImageModule;
import com.huawei.fastapp.api.module.media.MediaModule;
import com.huawei.fastapp.api.module.message.WXSendMessageModule;
import com.huawei.fastapp.api.module.messagechannel.MessageChannelFactoryModule;
import com.huawei.fastapp.api.module.network.NetworkModule;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.api.module.request.RequestModule;
import com.huawei.fastapp.api.module.request.download.DownloadFactoryModule;
import com.huawei.fastapp.api.module.request.request.RequestFactoryModule;
import com.huawei.fastapp.api.module.request.upload.UploadFactoryModule;
import com.huawei.fastapp.api.module.resident.ResidentModule;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.securitydatashield.QuickAppDataShieldModule;
import com.huawei.fastapp.api.module.sensor.WXSensorModule;
import com.huawei.fastapp.api.module.settings.SettingsModule;
import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.api.module.updater.UpdaterModule;
import com.huawei.fastapp.api.module.video.module.VideoFactoryModule;
import com.huawei.fastapp.api.module.websocket.WebSocketFactoryModule;
import com.huawei.fastapp.api.module.webview.WebViewModule;
import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.fastapp.api.module.zip.ZipModule;
import com.huawei.fastapp.api.service.account.ServiceWXAccount;
import com.huawei.fastapp.api.service.alipay.AliPay;
import com.huawei.fastapp.api.service.apptoolkit.DevToolKitModule;
import com.huawei.fastapp.api.service.hihealth.HiHealth;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.api.service.stats.StatsModule;
import com.huawei.fastapp.api.service.wxpay.WXPay;
import com.huawei.fastapp.callback.CallbackModule;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.ModuleFactoryProvider;
import com.huawei.fastapp.core.CanvasTypeModuleFactory;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.petalpayquickapp.PayCheckoutQuickSDKOpenModule;
import com.taobao.weex.adapter.IApiRegistryAdapter;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.mediaquery.MediaQuery;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.ViewCreatorRegistry;
import com.taobao.weex.ui.component.Scroller;
import com.taobao.weex.ui.module.WXMetaModule;
import com.taobao.weex.ui.module.WXNavigatorModule;
import com.taobao.weex.ui.module.WXTimerModule;

import java.util.ArrayList;

public class ComponentModuleRegistrar implements IApiRegistryAdapter {
    /**
     * Each flag is set once by the constructor and gates its own steps of register().
     */
    private boolean registerComponents;
    private boolean registerModules;

    public ComponentModuleRegistrar(boolean registerComponents, boolean registerModules) {
        this.registerComponents = registerComponents;
        this.registerModules = registerModules;
    }

    /**
     * The no-argument form registers both components and modules.
     */
    public ComponentModuleRegistrar() {
        this(true, true);
    }

    /**
     * Registers six view creators with ViewCreatorRegistry, one per class. register() calls this
     * only when components are enabled, right after the component classes are added.
     */
    private void registerViewCreators() {
        ViewCreatorRegistry.registerViewCreator(new DivViewCreator());
        ViewCreatorRegistry.registerViewCreator(new StackViewCreator());
        ViewCreatorRegistry.registerViewCreator(new ImageViewCreator());
        ViewCreatorRegistry.registerViewCreator(new ListViewCreator());
        ViewCreatorRegistry.registerViewCreator(new TabBarViewCreator());
        ViewCreatorRegistry.registerViewCreator(new TabContentViewCreator());
    }

    @Override
    public void register() throws WXException {
        // The module factory belongs to the module step, so it is set on SimpleComponentHolder
        // before addComponents builds any holder. With registerModules false, no factory is
        // installed at all.
        if (registerModules) {
            registerModuleFactory();
        }

        if (registerComponents) {
            addComponents();
            registerViewCreators();
        }

        // The same flag is checked again so modules come after components; a WXException thrown
        // while adding components ends register() before any module list is registered.
        if (registerModules) {
            addModules();
        }

        CallbackRegistry.initializeRegistrables();
    }

    /**
     * Builds the whole module table and hands it to FastAppRegistry.registerModules in a single
     * call, so a WXException from that call covers the entire list.
     */
    private void addModules() throws WXException {
        // The list is an anonymous ArrayList subclass whose instance initializer adds each
        // ModuleInfo in order. Because it is created in an instance method, it keeps a reference
        // to this registrar for as long as the list is held. Each entry pairs a registration name
        // with its class and a boolean that is passed through unchanged.
        FastAppRegistry.registerModules(new ArrayList<ModuleInfo>() {{
            // weex ability.
            add(new ModuleInfo("navigator", WXNavigatorModule.class,
                    false));
            add(new ModuleInfo("timer", WXTimerModule.class,
                    false));
            add(new ModuleInfo("meta", WXMetaModule.class,
                    true));

            // internal modules.
            add(new ModuleInfo("internal.application", ApplicationModule.class,
                    true));

            // callback modules.
            add(new ModuleInfo("internal.jsResult", CallbackModule.class,
                    false));

            // interface for system.
            add(new ModuleInfo("system.fetch", FetchModule.class, true));
            add(new ModuleInfo("system.storage", StorageModule.class, true));
            add(new ModuleInfo("system.sensor", WXSensorModule.class, false));
            add(new ModuleInfo("system.clipboard", WXClipboardModule.class, true));
            add(new ModuleInfo("system.geolocation", WXGeolocationModule.class, false));
            add(new ModuleInfo("system.prompt", PromptUIModule.class, false));
            add(new ModuleInfo("system.network", NetworkModule.class, false));
            add(new ModuleInfo("system.media", MediaModule.class, false));
            add(new ModuleInfo("system.calendar", CalendarModule.class, false));
            add(new ModuleInfo("system.alarm", AlarmModule.class, false));
            add(new ModuleInfo("system.share", ShareModule.class, false));
            add(new ModuleInfo("system.router", RouterModule.class, false));
            add(new ModuleInfo("system.app", AppModule.class, false));

            // Only registered outside the host app; inside it, this list has no entry for
            // system.device or system.audio.
            if (!HostUtil.isHostApp()) {
                add(new ModuleInfo("system.device", DeviceModule.class, false));
                add(new ModuleInfo("system.audio", AudioModule.class, true));
            }

            add(new ModuleInfo("system.vibrator", VibratorModule.class, false));
            add(new ModuleInfo("system.webview", WebViewModule.class, false));
            add(new ModuleInfo("system.file", FileStorage.class, false));
            add(new ModuleInfo("system.request", RequestModule.class, true));
            add(new ModuleInfo("system.record", RecordModule.class, true));
            add(new ModuleInfo("system.volume", VolumeModule.class, false));
            add(new ModuleInfo("system.brightness", BrightModule.class, false));
            add(new ModuleInfo("system.battery", BatteryModule.class, false));
            add(new ModuleInfo("system.image", ImageModule.class, false));


            // Names starting with service. share one flat list with the system. ones, as
            // system.cipher and system.updater show here; the prefix is only part of the name
            // string.
            add(new ModuleInfo("service.stats", StatsModule.class, false));
            add(new ModuleInfo("service.share", ServiceShareModule.class, false));
            add(new ModuleInfo("service.wxaccount", ServiceWXAccount.class, false));
            add(new ModuleInfo("system.cipher", CipherModule.class, false));
            add(new ModuleInfo("system.updater", UpdaterModule.class, true));
            add(new ModuleInfo("service.hihealth", HiHealth.class, true));


            // Four service entries, each registered with the flag false.
            add(new ModuleInfo("service.wxpay", WXPay.class, false));
            add(new ModuleInfo("service.alipay", AliPay.class, false));
            add(new ModuleInfo("service.pay", HwPay.class, false));
            add(new ModuleInfo("service.account", HwAccount.class, false));

            add(new ModuleInfo("system.package", PackageModule.class, false));
            add(new ModuleInfo("system.contact", ContactModule.class, false));
            add(new ModuleInfo("system.websocketfactory", WebSocketFactoryModule.class, false));
            add(new ModuleInfo("system.sms", WXSendMessageModule.class, false));
            // add for wifi
            add(new ModuleInfo("system.wifi", WifiModule.class, true));
            // system.mediaquery is the one system. entry whose class, MediaQuery, comes from
            // outside the api.module packages.
            add(new ModuleInfo("system.mediaquery", MediaQuery.class, false));
            add(new ModuleInfo("android.settings", SettingsModule.class, true));
            //add for bluetooth
            add(new ModuleInfo("system.bluetooth", BlueTooth.class, false));
            add(new ModuleInfo("service.health", HealthModule.class, false));

            add(new ModuleInfo("card.message", CardMessageModule.class, false));
            add(new ModuleInfo("service.exchange", ExchangeModule.class, false));
            add(new ModuleInfo("system.configuration", ConfigurationModule.class, true));
            add(new ModuleInfo("hap.io.MessageChannel", MessageChannelFactoryModule.class, false));
            //add for fastappengine
            add(new ModuleInfo("hap.engine", DevToolKitModule.class, false));
            //add for fastappvideo
            add(new ModuleInfo("hap.io.Video", VideoFactoryModule.class, false));
            //add for fastappzip
            add(new ModuleInfo("system.zip", ZipModule.class, false));

            //add for notifydatetime
            add(new ModuleInfo("system.notifydatetime", NotifyDateTimeModule.class, false));
            //add for resident
            add(new ModuleInfo("system.resident", ResidentModule.class, true));
            add(new ModuleInfo("service.agd", AgdModule.class, false));

            add(new ModuleInfo("service.biReport", BIReportModule.class, false));

            // Upload, download and request tasks each get their own factory module alongside the
            // plain system.request module, and all four are registered with true.
            add(new ModuleInfo("system.uploadtask", UploadFactoryModule.class, true));
            add(new ModuleInfo("system.downloadtask", DownloadFactoryModule.class, true));
            add(new ModuleInfo("system.requesttask", RequestFactoryModule.class, true));
            add(new ModuleInfo("service.petalpay",
                    PayCheckoutQuickSDKOpenModule.class, true));

            add(new ModuleInfo("service.keyring", QuickAppDataShieldModule.class, true));

        }});
    }

    /**
     * Installs a global module factory on SimpleComponentHolder. Only a class whose simple name
     * equals Canvas's gets a CanvasTypeModuleFactory. Every other class, and a null argument, gets
     * null.
     */
    private void registerModuleFactory() {
        // Installs an anonymous ModuleFactoryProvider. createModuleFactory receives a component
        // class and the module class to wrap.
        SimpleComponentHolder.setIModuleFactory(new ModuleFactoryProvider() {
            @Override
            public DynaTypeModuleFactory<?> createModuleFactory(Class<?> clazz, Class<?> moduleClass) {
                if (clazz == null || moduleClass == null) {
                    return null;
                } else if (clazz.getSimpleName().equals(Canvas.class.getSimpleName())) {
                    return new CanvasTypeModuleFactory<>(moduleClass.asSubclass(WXModule.class));
                }
                return null;
            }
        });
    }

    /**
     * Registers components in two ways: four holders, each built with an explicit nested creator
     * and registered under one tag through registerComponentHolder, then a list of
     * ComponentDescriptors in one registerComponents call. A WXException from any call stops the
     * rest.
     */
    private void addComponents() throws WXException {
        FastAppRegistry.registerComponentHolder(new SimpleComponentHolder(Web.class,
                new Web.WebComponentCreator()), false, "web");

        FastAppRegistry.registerComponentHolder(new SimpleComponentHolder(Progress.class,
                new Progress.ProgressCreator()), false, "progress");

        FastAppRegistry.registerComponentHolder(new SimpleComponentHolder(Picker.class,
                new Picker.PickerCreator()), false, "picker");

        // input is registered only outside the host app, matching the switch and video descriptors
        // below.
        if (!HostUtil.isHostApp()) {
            FastAppRegistry.registerComponentHolder(new SimpleComponentHolder(Edit.class,
                    new Edit.EditCreator()), false, "input");
        }

        // Same anonymous-list pattern as addModules. Each descriptor pairs a tag with its class
        // and a flag, and the flag is true only for list-item, stack and swiper.
        FastAppRegistry.registerComponents(new ArrayList<ComponentDescriptor>() {{
            // the page's root container that VDomActionApplier.applyCreateBody asks for
            add(new ComponentDescriptor("body", Scroller.class, false));
            add(new ComponentDescriptor("div", Div.class, false));
            add(new ComponentDescriptor("a", A.class, false));
            add(new ComponentDescriptor("text", Text.class, false));
            add(new ComponentDescriptor("textarea", TextArea.class, false));
            add(new ComponentDescriptor("label", Label.class, false));

            add(new ComponentDescriptor("list", List.class, false));
            add(new ComponentDescriptor("list-item", ListItem.class, true));

            add(new ComponentDescriptor("richtext", RichText.class, false));
            add(new ComponentDescriptor("refresh", Refresh.class, false));
            add(new ComponentDescriptor("stack", Stack.class, true));

            // tab-bar and tab-content also get view creators in registerViewCreators, as do div,
            // stack, image and list.
            add(new ComponentDescriptor("tabs", Tabs.class, false));
            add(new ComponentDescriptor("tab-bar", TabBar.class, false));
            add(new ComponentDescriptor("tab-content", TabContent.class, false));
            add(new ComponentDescriptor("image", Image.class, false));
            add(new ComponentDescriptor("swiper", Swiper.class, true));
            add(new ComponentDescriptor("span", Span.class, false));
            add(new ComponentDescriptor("popup", Popup.class, false));
            add(new ComponentDescriptor("rating", Rating.class, false));
            add(new ComponentDescriptor("slider", Slider.class, false));

            // Left out in the host app, as are input, system.device and system.audio.
            if (!HostUtil.isHostApp()) {
                add(new ComponentDescriptor("switch", Switch.class, false));
                add(new ComponentDescriptor("video", Video.class, false));
            }

            add(new ComponentDescriptor("select", Selector.class, false));
            add(new ComponentDescriptor("option", Option.class, false));
            // canvas maps to Canvas, the class whose simple name the module factory installed by
            // registerModuleFactory tests for.
            add(new ComponentDescriptor("canvas", Canvas.class, false));

            add(new ComponentDescriptor("marquee", MarqueeText.class, false));


            add(new ComponentDescriptor("game-view", CocosComponent.class, false));

        }});
    }
}
