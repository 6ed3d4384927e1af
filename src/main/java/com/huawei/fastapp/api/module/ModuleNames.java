/*
 * Holds the module name strings as public constants, grouped into abstract nested classes that
 * serve only as namespaces and are never instantiated. Most values are dotted names whose first
 * segment (service, hap, android, internal, card, system) matches the group they sit in. The
 * exceptions are ComponentNames, which holds bare words, and SystemModuleNames, which holds both
 * "system." and "service." names.
 */
package com.huawei.fastapp.api.module;

/**
 * store module names
 */
public abstract class ModuleNames {
    /** service names */
    public static abstract class ServiceNames {
        /**
         * Each value here starts with "service." and ends in a single camel-case word.
         */
        public static final String AGD = "service.agd";
        public static final String BI_REPORT = "service.biReport";
        public static final String KEYRING = "service.keyring";
        public static final String ML = "service.ml";
        public static final String PETALPAY = "service.petalpay";
    }

    /** hap names */
    public static abstract class HapNames {
        /**
         * ENGINE sits directly under HapNames. The I/O names are nested one level deeper and share
         * the longer "hap.io." prefix.
         */
        public static final String ENGINE = "hap.engine";

        /** hap io names */
        public static abstract class HapIoNames {
            /**
             * The last segment keeps its capital letter, unlike the lower-case names elsewhere.
             * Any exact string comparison against these values must use this casing.
             */
            public static final String MESSAGE_CHANNEL = "hap.io.MessageChannel";
            public static final String VIDEO = "hap.io.Video";
        }
    }

    /** Android names */
    public static abstract class AndroidNames {
        /**
         * This is the only name under the "android." prefix.
         */
        public static final String SETTINGS = "android.settings";
    }

    /** component names */
    public static abstract class ComponentNames {
        /**
         * These component names have no dotted prefix, unlike every other group in this class.
         */
        public static final String NAVIGATOR = "navigator";
        public static final String TIMER = "timer";
        public static final String META = "meta";
    }

    /** internal names */
    public static abstract class InternalNames {
        /**
         * Both values share the "internal." prefix and are kept apart from the public system and
         * service names.
         */
        public static final String JS_RESULT = "internal.jsResult";
        public static final String APPLICATION = "internal.application";
    }

    /** card names */
    public static abstract class CardNames {
        /**
         * This is the only name under the "card." prefix.
         */
        public static final String MESSAGE = "card.message";
    }

    /** system module names */
    public static abstract class SystemModuleNames {
        /**
         * The group is not decided by prefix: it mixes "system." names with "service." names such
         * as PUSH, PAY and ACCOUNT.
         */
        public static final String NOTIFY_DATE_TIME = "system.notifydatetime";

        /**
         * PUSH and PUSH_SERVICE hold the identical string "service.push", so either constant
         * refers to the same name.
         */
        public static final String PUSH = "service.push";

        public static final String PAY = "service.pay";

        public static final String ACCOUNT = "service.account";

        public static final String PACKAGE = "system.package";

        public static final String WIFI = "system.wifi";

        public static final String GEOLOCATION = "system.geolocation";

        public static final String REQUEST = "system.request";

        public static final String SHORTCUT = "system.shortcut";

        public static final String ZIP = "system.zip";

        public static final String MEDIA = "system.media";

        public static final String NETWORK = "system.network";

        public static final String VIBRATOR = "system.vibrator";

        /**
         * WXPAY and ALIPAY are kept separate from PAY ("service.pay"). Each is its own name rather
         * than an alias.
         */
        public static final String WXPAY = "service.wxpay";

        public static final String ALIPAY = "service.alipay";

        public static final String SMS = "system.sms";

        public static final String STORAGE = "system.storage";

        public static final String UPDATER = "system.updater";

        public static final String PROMPT = "system.prompt";

        public static final String FETCH = "system.fetch";

        public static final String DOWNLOAD_TASK = "system.downloadtask";

        public static final String FILE = "system.file";

        public static final String SENSOR = "system.sensor";

        public static final String CONFIGURATION = "system.configuration";

        public static final String WEBSOCKET_FACTORY = "system.websocketfactory";

        public static final String AUDIO = "system.audio";

        public static final String APP = "system.app";

        public static final String UPLOAD_TASK = "system.uploadtask";

        public static final String BRIGHTNESS = "system.brightness";

        public static final String AWARENESS = "system.awareness";

        /**
         * HEALTH ("service.health") and HIHEALTH ("service.hihealth") are two distinct strings.
         */
        public static final String HEALTH = "service.health";

        public static final String WX_ACCOUNT = "service.wxaccount";

        public static final String BLUETOOTH = "system.bluetooth";

        /**
         * SHARE uses the "service." prefix. SYSTEM_SHARE below holds the different string
         * "system.share".
         */
        public static final String SHARE = "service.share";

        public static final String CLIPBOARD = "system.clipboard";

        public static final String DEVICE = "system.device";

        public static final String WEBVIEW = "system.webview";

        public static final String ALARM = "system.alarm";

        public static final String CONTACT = "system.contact";

        public static final String BATTERY = "system.battery";

        public static final String CALENDAR = "system.calendar";

        public static final String PUSH_SERVICE = "service.push";

        public static final String RECORD = "system.record";

        public static final String BARCODE = "system.barcode";

        public static final String STATS = "service.stats";

        public static final String WB_ACCOUNT = "service.wbaccount";

        public static final String CIPHER = "system.cipher";

        public static final String VOLUME = "system.volume";

        /**
         * This differs from AWARENESS ("system.awareness") only in its prefix, so the two
         * constants name different modules.
         */
        public static final String SERVICE_AWARENESS = "service.awareness";

        public static final String EXCHANGE = "service.exchange";

        public static final String BIOMETRIC_VERIFY = "service.biometriverify";

        public static final String MEDIA_QUERY = "system.mediaquery";

        public static final String AD = "service.ad";

        public static final String IMAGE = "system.image";

        public static final String SYSTEM_SHARE = "system.share";

        public static final String REQUEST_TASK = "system.requesttask";

        public static final String ROUTER = "system.router";

        public static final String AI = "system.ai";

        public static final String RESIDENT = "system.resident";

        public static final String HIHEALTH = "service.hihealth";

        public static final String NOTIFICATION = "system.notification";
    }
}
