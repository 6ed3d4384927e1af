/*
 * Binds module names and component tags to their classes in FastRegistry when register is called.
 * Modules for navigation, timing and meta come first, then every component tag, then the internal,
 * system, service and other modules. Two bindings depend on the runtime: "rating" takes Rating in
 * NORMAL registry mode and RaingCard in any other mode, and "camera" is bound only on API 21 or
 * newer. Tags that need a custom creator ("input", "web", "progress", "picker") go through a
 * SimpleComponentHolder, with the tag passed as the last argument.
 */
package com.huawei.fastapp.registry;

import android.os.Build;

import com.huawei.fastapp.api.component.A;
import com.huawei.fastapp.api.component.Camera;
import com.huawei.fastapp.api.component.Canvas;
import com.huawei.fastapp.api.component.CocosComponent;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.MarqueeText;
import com.huawei.fastapp.api.component.Popup;
import com.huawei.fastapp.api.component.RaingCard;
import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.api.component.RichText;
import com.huawei.fastapp.api.component.Slider;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.api.component.Stack;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.api.component.input.Label;
import com.huawei.fastapp.api.component.input.Switch;
import com.huawei.fastapp.api.component.input.TextArea;
import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.api.component.map.CustomMarker;
import com.huawei.fastapp.api.component.map.WXMap;
import com.huawei.fastapp.api.component.picker.Picker;
import com.huawei.fastapp.api.component.progress.Progress;
import com.huawei.fastapp.api.component.refresh.Refresh;
import com.huawei.fastapp.api.component.select.Option;
import com.huawei.fastapp.api.component.select.Selector;
import com.huawei.fastapp.api.component.tab.TabBar;
import com.huawei.fastapp.api.component.tab.TabContent;
import com.huawei.fastapp.api.component.tab.Tabs;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.api.module.ApplicationModule;
import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.fastapp.api.module.CardMessageModule;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.NotifyDateTimeModule;
import com.huawei.fastapp.api.module.RecordModule;
import com.huawei.fastapp.api.module.VibratorModule;
import com.huawei.fastapp.api.module.VolumeModule;
import com.huawei.fastapp.api.module.alarm.AlarmModule;
import com.huawei.fastapp.api.module.audio.AudioModule;
import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.fastapp.api.module.bluetooth.BlueTooth;
import com.huawei.fastapp.api.module.brightness.BrightModule;
import com.huawei.fastapp.api.module.calendar.CalendarModule;
import com.huawei.fastapp.api.module.cipher.CipherModule;
import com.huawei.fastapp.api.module.clipboard.WXClipboardModule;
import com.huawei.fastapp.api.module.configuration.ConfigurationModule;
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
import com.huawei.fastapp.api.module.resident.ResidentModule;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.sensor.WXSensorModule;
import com.huawei.fastapp.api.module.settings.SettingsModule;
import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.api.module.video.module.VideoFactoryModule;
import com.huawei.fastapp.api.module.websocket.WebSocketFactoryModule;
import com.huawei.fastapp.api.module.webview.WebViewModule;
import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.fastapp.api.module.zip.ZipModule;
import com.huawei.fastapp.api.service.account.ServiceWXAccount;
import com.huawei.fastapp.api.service.alipay.AliPay;
import com.huawei.fastapp.api.service.hihealth.HiHealth;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.api.service.stats.StatsModule;
import com.huawei.fastapp.api.service.wxpay.WXPay;
import com.huawei.fastapp.callback.CallbackModule;
import com.huawei.fastapp.runtime.FastRegistry;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.hbs2.mediaquery.MediaQuery;
import com.huawei.hbs2.module.updater.UpdaterModule;
import com.taobao.weex.adapter.IApiRegistryAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.module.WXMetaModule;
import com.taobao.weex.ui.module.WXNavigatorModule;
import com.taobao.weex.ui.module.WXTimerModule;

/**
 * 基础框架能力
 */

public class FastAppApiRegistrar implements IApiRegistryAdapter {

    /**
     * Binds every module and component name to its class. A WXException from any call ends the
     * method there, so every name listed after it stays unregistered; order matters when inserting
     * entries.
     */
    @Override
    public void register() throws WXException {
        // module
        FastRegistry.registerModule("navigator", WXNavigatorModule.class);

        // "navigator" leaves out the third argument, while "timer" passes false and "meta" passes
        // true. Entries below mix all three forms.
        FastRegistry.registerModule("timer", WXTimerModule.class, false);

        FastRegistry.registerModule("meta", WXMetaModule.class, true);

        // components register
        FastRegistry.registerComponent("div", Div.class, false);

        // "a" and "text" follow "div" with false as the third argument, the same value used for
        // most of the simple tags here.
        FastRegistry.registerComponent("a", A.class, false);

        FastRegistry.registerComponent("text", Text.class, false);

        // The same "textarea" tag string is given to ComponentFactory by the web-app registrar.
        // Here it goes to FastRegistry with the TextArea class.
        FastRegistry.registerComponent("textarea", TextArea.class, false);

        FastRegistry.registerComponent("switch", Switch.class, false);

        FastRegistry.registerComponent("label", Label.class, false);

        //list
        FastRegistry.registerComponent("list", List.class);

        // "list" uses the two-argument form, while "list-item" passes true.
        FastRegistry.registerComponent("list-item", ListItem.class, true);

        //input
        FastRegistry.registerComponent(new SimpleComponentHolder(Edit.class, new Edit.EditComponentCreator()),
                false, "input");

        //web
        FastRegistry.registerComponent(new SimpleComponentHolder(Web.class, new Web.WebComponentCreator()),
                false, "web");

        // richtext
        FastRegistry.registerComponent("richtext", RichText.class);

        // Refresh
        FastRegistry.registerComponent("refresh", Refresh.class);
        // "stack" passes true, as "list-item" and "swiper" do, while "refresh" just above uses the
        // two-argument form.
        FastRegistry.registerComponent("stack", Stack.class, true);
        //Tabs
        FastRegistry.registerComponent("tabs", Tabs.class);
        // "tab-bar" and "tab-content" follow "tabs", and all three use the two-argument form.
        FastRegistry.registerComponent("tab-bar", TabBar.class);
        FastRegistry.registerComponent("tab-content", TabContent.class);

        //image
        FastRegistry.registerComponent("image", Image.class);

        // "swiper" passes true, while "span" right after it has no third argument.
        FastRegistry.registerComponent("swiper", Swiper.class, true);
        FastRegistry.registerComponent("span", Span.class);
        //popup
        FastRegistry.registerComponent("popup", Popup.class, false);
        //rating
        if (FastRegistry.RegistryMode.NORMAL == FastRegistry.getMode()) {
            // NORMAL mode binds "rating" to Rating.
            FastRegistry.registerComponent("rating", Rating.class, false);
        } else {
            // Every other mode binds the same "rating" tag to RaingCard, so pages use one tag
            // while the class behind it depends on the mode read from FastRegistry.getMode().
            FastRegistry.registerComponent("rating", RaingCard.class, false);
        }

        //progress
        FastRegistry.registerComponent(new SimpleComponentHolder(Progress.class,
                new Progress.ProgressCreator()), false, "progress");

        //picker
        FastRegistry.registerComponent(new SimpleComponentHolder(
                Picker.class, new Picker.PickerCreator()), false, "picker");
        //slider
        FastRegistry.registerComponent("slider", Slider.class, false);
        //video
        FastRegistry.registerComponent("video", Video.class, false);
        //select
        FastRegistry.registerComponent("select", Selector.class, false);
        //option
        FastRegistry.registerComponent("option", Option.class, false);
        //canvas
        FastRegistry.registerComponent("canvas", Canvas.class);
        // "marquee" maps to MarqueeText using the two-argument form.
        FastRegistry.registerComponent("marquee", MarqueeText.class);
        // API 21 is Android 5.0. Below it "camera" is only logged and never registered, so no
        // class is bound to that name on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            FastRegistry.registerComponent("camera", Camera.class);
        } else {
            // This only logs at error level and throws nothing, so registration carries on with
            // "map" and every entry after it.
            FastAppLog.error("can not use Camera Lower than the L version");
        }
        // "map" binds WXMap, and "custommarker" binds CustomMarker from the same map package. Both
        // pass false.
        FastRegistry.registerComponent("map", WXMap.class, false);
        FastRegistry.registerComponent("custommarker", CustomMarker.class, false);
        // "game-view" is the last component tag. Module registration follows.
        FastRegistry.registerComponent("game-view", CocosComponent.class, false);

        //register module
        FastRegistry.registerModule("internal.application", ApplicationModule.class, true);
        // "internal.application" and "internal.jsResult" are the only names with the "internal."
        // prefix.
        FastRegistry.registerModule("internal.jsResult", CallbackModule.class);
        //registerModule
        FastRegistry.registerModule("system.fetch", FetchModule.class, true);
        // storage
        FastRegistry.registerModule("system.storage", StorageModule.class, true);

        // "barcode" and "sensor" pass false, while "fetch", "storage" and "clipboard" around them
        // pass true.
        FastRegistry.registerModule("system.barcode", BarcodeModule.class, false);

        FastRegistry.registerModule("system.sensor", WXSensorModule.class, false);
        //clipboard
        FastRegistry.registerModule("system.clipboard", WXClipboardModule.class, true);
        //geolocation
        FastRegistry.registerModule("system.geolocation", WXGeolocationModule.class, false);
        //prompt
        FastRegistry.registerModule("system.prompt", PromptUIModule.class, false);
        //register module
        FastRegistry.registerModule("system.network", NetworkModule.class);
        // From "system.network" through "system.image", most entries use the two-argument form.
        // "share" passes false, and "request" and "record" pass true.
        FastRegistry.registerModule("system.media", MediaModule.class);
        FastRegistry.registerModule("system.calendar", CalendarModule.class);
        FastRegistry.registerModule("system.alarm", AlarmModule.class);
        FastRegistry.registerModule("system.share", ShareModule.class, false);
        FastRegistry.registerModule("system.router", RouterModule.class);
        FastRegistry.registerModule("system.app", AppModule.class);
        FastRegistry.registerModule("system.device", DeviceModule.class);
        FastRegistry.registerModule("system.vibrator", VibratorModule.class);
        // "system.webview" is a different key from "system.web-view" in the web-app registrar, and
        // it binds the WebViewModule from the api.module.webview package.
        FastRegistry.registerModule("system.webview", WebViewModule.class);
        FastRegistry.registerModule("system.file", FileStorage.class);
        FastRegistry.registerModule("system.request", RequestModule.class,true);
        FastRegistry.registerModule("system.record", RecordModule.class,true);
        FastRegistry.registerModule("system.volume", VolumeModule.class);
        FastRegistry.registerModule("system.brightness", BrightModule.class);
        FastRegistry.registerModule("system.battery", BatteryModule.class);
        // "system.image" binds the ImageModule from api.module.image, a separate class from the
        // one the web-app registrar binds to "system.imageContext".
        FastRegistry.registerModule("system.image", ImageModule.class);

        // The first "service." names appear here, interleaved with "system." ones below.
        FastRegistry.registerModule("service.stats", StatsModule.class);
        FastRegistry.registerModule("service.share", ServiceShareModule.class);
        FastRegistry.registerModule("service.wxaccount", ServiceWXAccount.class);
        FastRegistry.registerModule("system.cipher", CipherModule.class);
        FastRegistry.registerModule("system.audio", AudioModule.class, true);
        FastRegistry.registerModule("system.updater", UpdaterModule.class, true);
        FastRegistry.registerModule("service.hihealth", HiHealth.class, true);
        // "wxpay" and "alipay" bind their own classes, and the plain "service.pay" binds HwPay.
        // Each is a separate key.
        FastRegistry.registerModule("service.wxpay", WXPay.class);
        FastRegistry.registerModule("service.alipay", AliPay.class);
        FastRegistry.registerModule("service.pay", HwPay.class);
        FastRegistry.registerModule("service.account", HwAccount.class);
        FastRegistry.registerModule("system.package", PackageModule.class);
        // "system.contact" binds api.module.contact.ContactModule, separate from the
        // "system.contactPlus" entry in the web-app registrar.
        FastRegistry.registerModule("system.contact", ContactModule.class);
        // "websocketfactory" passes false as its third argument.
        FastRegistry.registerModule("system.websocketfactory",
                WebSocketFactoryModule.class,false);
        FastRegistry.registerModule("system.sms", WXSendMessageModule.class);
        // "system.wifi" passes true, and "system.ai" after it uses the two-argument form.
        FastRegistry.registerModule("system.wifi", WifiModule.class, true);

        FastRegistry.registerModule("system.ai", HiAiModule.class);
        // "mediaquery" binds MediaQuery and passes false.
        FastRegistry.registerModule("system.mediaquery",MediaQuery.class,false);
        // "android.settings" is the only name here with the "android." prefix.
        FastRegistry.registerModule("android.settings", SettingsModule.class, true);
        FastRegistry.registerModule("system.bluetooth", BlueTooth.class);
        FastRegistry.registerModule("service.health", HealthModule.class);
        // "card.message" is the only name with the "card." prefix. "service.exchange" returns to
        // the "service." group.
        FastRegistry.registerModule("card.message", CardMessageModule.class);
        FastRegistry.registerModule("service.exchange", ExchangeModule.class);
        // "system.configuration" passes true.
        FastRegistry.registerModule("system.configuration", ConfigurationModule.class, true);

        // These two bind factory module classes under the hap.io. prefix rather than system. or
        // service.
        FastRegistry.registerModule("hap.io.MessageChannel", MessageChannelFactoryModule.class);
        // "hap.io.Video" binds VideoFactoryModule. It is separate from the "video" component tag
        // registered above.
        FastRegistry.registerModule("hap.io.Video", VideoFactoryModule.class);
        // "zip" and "notifydatetime" use the two-argument form.
        FastRegistry.registerModule("system.zip", ZipModule.class);
        FastRegistry.registerModule("system.notifydatetime", NotifyDateTimeModule.class);
        // "system.resident" passes true and is the final entry in the method.
        FastRegistry.registerModule("system.resident", ResidentModule.class, true);
    }
}
