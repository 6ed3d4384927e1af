/*
 * Holds string constants with no behaviour of their own. One nested holder lists module names for
 * web-side APIs, each a dotted name under a "system." or "service." prefix. The other lists
 * lower-case component tag names, some of them hyphenated. Both holders are abstract and expose
 * only public static final strings, so callers read them as WebModuleConstants.ApiNames.X without
 * creating objects.
 */
package com.huawei.fastapp.webapp.module;

/**
 * The outer class only groups the two nested holders and declares no fields or methods itself.
 */
public class WebModuleConstants {
    // web部分支持的API
    public abstract static class ApiNames {
        /**
         * The values mix casing styles: "system.fileplus" is all lower-case while
         * "system.fontFace" keeps camel case. Strings compare by exact characters, so
         * "system.fontface" would not equal FONT_FACE.
         */
        public static final String FILE_PLUS = "system.fileplus";
        public static final String PROMPT_PLUS = "system.promptplus";
        public static final String SENSOR_PLUS = "system.sensorplus";
        public static final String STORAGE_PLUS = "system.storageplus";
        public static final String NETWORK_PLUS = "system.networkplus";
        public static final String FONT_FACE = "system.fontFace";
        public static final String APP_NAVIGATE = "system.appNavigate";
        /**
         * This constant carries the "system." prefix, which keeps it apart from the bare
         * "web-view" value of ComponentTags.WEB_VIEW below.
         */
        public static final String WEB_VIEW_API = "system.web-view";
        public static final String WIFI_PLUS = "system.wifiplus";
        public static final String TABBAR = "system.tabbar";
        public static final String MENU = "system.menu";
        /**
         * This name, ACCOUNT_PLUS and AUTHORIZE use the "service." prefix instead of "system.".
         */
        public static final String SHARE_PLUS = "service.shareplus";
        public static final String ACCOUNT_PLUS = "service.accountplus";
        public static final String UPLOAD = "system.upload";
        public static final String DOWNLOAD = "system.download";
        public static final String WEBSOCKET = "system.websocket";
        public static final String RECORDER = "system.recorder";
        public static final String DEBUG = "system.debug";
        public static final String SCREEN = "system.screen";
        public static final String PERFORMANCE = "system.performance";
        public static final String INNER_AUDIO = "system.inneraudio";
        public static final String BACKGROUND_AUDIO = "system.backgroundaudio";
        public static final String CAMERA_CONTEXT = "system.cameraContext";
        public static final String VIDEO_CONTEXT = "system.videoContext";
        public static final String KEYBOARD = "system.keyboard";
        public static final String IMAGE_CONTEXT = "system.imageContext";
        public static final String CANVAS_API = "system.canvas";
        public static final String NAVIGATE = "system.navigate";
        public static final String NAVIGATION_BAR = "system.navigationBar";
        public static final String PAGE_UI = "system.pageui";
        public static final String MAP_API = "system.map";
        public static final String LOCATION = "system.location";
        public static final String PROMPT_LOADING = "system.promptLoading";
        public static final String AUTHORIZE = "service.authorize";
        public static final String CONTACT_PLUS = "system.contactPlus";
        public static final String REQUEST_WX = "system.requestWx";
        public static final String DEVICE_PLUS = "system.deviceplus";
        public static final String BARCODE_PLUS = "system.barcodeplus";
        public static final String BATTERY_PLUS = "system.batteryplus";
    }

    /**
     * Tag names carry no prefix. Several of them (canvas, video, map, web-view) share a base word
     * with an API name above but are separate strings.
     */
    public abstract static class ComponentTags {
        public static final String COVER_IMAGE = "cover-image";
        public static final String COVER_VIEW = "cover-view";
        public static final String CAMERA = "camera";
        public static final String CANVAS = "canvas";
        public static final String IMAGE = "image";
        public static final String INPUT = "input";
        public static final String TEXTAREA = "textarea";
        public static final String VIDEO = "video";
        public static final String WEB_VIEW = "web-view";
        public static final String MAP = "map";
    }
}
