/*
 * Groups the framework's fixed values in nested interfaces, whose fields are implicitly public,
 * static and final: intent extra keys and action names, mode and item type codes, message ids,
 * sub-package field keys, download, progress and load state codes, lifecycle event names, engine
 * directory paths and engine load settings. The class is final and holds no state or methods of
 * its own. Only the engine paths are computed, once, when EnginePaths is initialized, from the
 * device data directory.
 */
package com.huawei.hbs2.framework;

import android.os.Environment;

/**
 * Define global constants used in the Framework.
 */
public final class FrameworkConstants {
    /**
     * Intent keys in the framework.
     */
    public interface IntentKeys {
        /**
         * 快应用概述页面
         */
        String FASTAPP_LAUNCHER = "com.huawei.fastapp.app.launcher";

        /**
         * 框架的主应用服务
         */
        String FRAMEWORK_SERVICE = "com.huawei.fastapp.hbs2.framework.service";

        /**
         * Stores a fully qualified class name as a plain string, so renaming or moving that class
         * does not update it.
         */
        String HBS_WEB_APP_SERVICE = "com.huawei.hbs2.framework.HbsWebAppService";

        /**
         * 需要被启动的进程名称, 由 Framework 进入到 contextService 中读取使用
         */
        String FASTAPP_PACKAGE = "com.huawei.fastapp";

        /**
         * 传递需要被启动的进程名称, 由 Framework 进入到 contextService 中读取使用
         */
        String APP_ID = "AppID";

        /**
         * 传递Process ID, 由 Framework 进入到 contextService 中读取使用
         */
        String PID = "Pid";

        /**
         * 传递预读取是否出错, 由 Framework 进入到 contextService 中读取使用
         */
        String ERROR = "error";

        /**
         * 数据格式是：filesDir目录下AppID命名的目录/version/mainfest.json
         */
        String MANIFEST_PATH = "manifestPath";

        /**
         * 当前打开应用的 App type, 框架侧内部启动使用
         */
        String APP_TYPE = "appType";

        /**
         * 当前打开应用的 App uid, 框架侧内部启动使用
         */
        String APP_UID = "AppUID";

        /**
         * 是否从rpk加载, 框架侧内部启动使用, 1表示从rpk加载
         */
        String RPK_LOAD_SOURCE = "rpk_load_source";

        /**
         * 用于传递一个 boolean 值 在退出应用的时候, 只有设置这个值为 true 的时候才去关闭 HbsWebAppService
         */
        String KILL_PROCESS = "killProcess";

        /**
         * Extra keys for the package address, package name, activity id and snapshot file; their
         * strings must match wherever the extras are read.
         */
        String PACKAGE_URL = "packageUrl";

        String PACKAGE_NAME = "packageName";

        String ACTIVITY_ID = "activity_id";

        String PACKAGE_SNAPSHOT_FILE = "packageSnapshotFile";

        /**
         * Action name, separate from the PRE_LOADER action below.
         */
        String ACTION_START_SERVICE = "com.huawei.hbs2.framework.START_SERVICE";

        /**
         * Holds a whole key=value pair rather than a key alone, so it can be matched or appended
         * as is.
         */
        String FAST_LOAD_TYPE_DOWNLOAD_STREAM = "fastloadtype=hbsdownloadstream";

        String ACTION_PRE_LOADER = "com.huawei.hbs2.framework.PRE_LOADER";

        /**
         * The $ separates a nested class from its outer class, which is the form Class.forName
         * expects for nested class names.
         */
        String PRE_LOADER_RECEIVER_PREFIX = "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver";

        String FASTAPP_ENGINE = "fastappEngine";

        String RPK_LOAD_HASH = "rpk_load_hash";

        String NEED_CHECK_HASH = "need_check_hash";

        String APP_LOAD_CACHE_PATH = "app_load_cache_path";

        String APP_CERTIFICATE_HASH = "app_certificate_hash";

        /**
         * Nested class name in the same $ form as PRE_LOADER_RECEIVER_PREFIX.
         */
        String SANDBOX_INSTANCE_CLASS = "com.huawei.hbs2.sandbox.HbsWebAppSandbox$SandboxInstance";

        /**
         * Plain file names with no directory part.
         */
        String APP_JS = "app.js";

        String HOME_JS = "home.js";

        String STREAM_INFO = "stream_info";

        String SUBPACKAGE_OFFSET = "subpackage_offset";

        String SUBPACKAGE_LENGTH = "subpackage_length";

        String START_PAGE = "start_page";

        /**
         * The leading underscore lets these suffixes be joined directly onto another name.
         */
        String SUB_SUFFIX = "_sub";

        String HASH_SUFFIX = "_hash";

        /**
         * App type values; game and fastgame are separate strings, so comparisons must use the
         * exact value.
         */
        String TYPE_FASTAPP = "fastapp";

        String TYPE_FASTGAME = "fastgame";

        String TYPE_GAME = "game";

        String NEED_UPDATE_OPEN_RPK = "need_update_open_rpk";

        String FASTAPP_H5 = "com.huawei.fastapp.app.h5";
    }

    /**
     * Mode code.
     */
    public interface ModeCodes {
        /**
         * Modes run from 0 to 2, with 0 as the default.
         */
        int MODE_DEFAULT = 0;

        int MODE_PRIMARY = 1;

        int MODE_SECONDARY = 2;
    }

    /**
     * Item type.
     */
    public interface ItemTypes {
        /**
         * Item types start at 1 and have no 0 value, unlike ModeCodes.
         */
        int ITEM_TYPE_PRIMARY = 1;

        int ITEM_TYPE_SECONDARY = 2;
    }

    /**
     * Message ids.
     */
    public interface MessageIds {
        /**
         * The ids are not consecutive, and any new id must differ from all four.
         */
        int MSG_FIRST = 2049;

        int MSG_SECOND = 2051;

        int MSG_THIRD = 2053;

        int MSG_FOURTH = 2056;
    }

    /**
     * Sub package keys.
     */
    public interface SubPackageKeys {
        String SUB_PACKAGE_NAME = "sub_package_name";

        String SUB_PACKAGE_INDEX = "sub_package_index";

        String OFFSET = "offset";

        String LENGTH = "length";

        String STATUS = "status";

        String FILE_INDEX = "file_index";

        String HASH = "hash";
    }

    /**
     * Download status codes.
     */
    public interface DownloadStatusCodes {
        /**
         * Failure is -1, outside the 0 to 2 run of normal states.
         */
        int STATUS_INIT = 0;

        int STATUS_RUNNING = 1;

        int STATUS_DONE = 2;

        int STATUS_FAILED = -1;
    }

    /**
     * Progress codes.
     */
    public interface ProgressCodes {
        /**
         * Progress runs from 0 to 100; the error code is negative so it never reads as a valid
         * percentage.
         */
        int PROGRESS_START = 0;

        int PROGRESS_COMPLETE = 100;

        int PROGRESS_ERROR = -2;
    }

    /**
     * Load state codes.
     */
    public interface LoadStateCodes {
        /**
         * Two-state flag: 0 is not loaded, 1 is loaded.
         */
        int STATE_NOT_LOADED = 0;

        int STATE_LOADED = 1;
    }

    /**
     * Life cycle event names.
     */
    public interface LifecycleEvents {
        /**
         * Camel-case event names; each string must stay unique.
         */
        String START_HBS_SERVICE = "startHbsService";

        String ON_START_COMMAND = "onStartCommand";

        String SELF_PACKAGE_START_DOWNLOAD = "selfPackageStartDownload";

        String SELF_PACKAGE_DOWNLOAD_RESPONSE = "selfPackageDownloadResponse";

        String SELF_PACKAGE_END_DOWNLOAD = "selfPackageEndDownload";

        String SELF_PACKAGE_SIZE = "selfPackageSize";

        String PREFETCH_START = "prefetchStart";

        String PREFETCH_RESPONSE = "prefetchResponse";

        String PREFETCH_END = "prefetchEnd";
    }

    /**
     * Define where to store engine related files.
     */
    public interface EnginePaths {
        /**
         * Both relative directories start with "/" so they join onto FASTAPP_DATA_DIR without
         * another separator.
         */
        String ENGINE_DIR = "/app_resource/fastappEngine";

        String ENGINE_CACHE_DIR = "/cache/fastappEngine";

        /**
         * Computed once at initialization from Environment.getDataDirectory(), normally /data,
         * giving /data/data/com.huawei.fastapp.
         */
        String FASTAPP_DATA_DIR = Environment.getDataDirectory().getPath() + "/data/com.huawei.fastapp";

        /**
         * 包名+ engine所在目录:com.huawei.fastapp/app_resource/fastappEngine
         */
        String ENGINE_PATH = FASTAPP_DATA_DIR + ENGINE_DIR;

        /**
         * 包名+ cache所在目录:com.huawei.fastapp/cache/fastappEngine
         */
        String ENGINE_CACHE_PATH = FASTAPP_DATA_DIR + ENGINE_CACHE_DIR;
    }

    /**
     * Store configuration items related to downloading the engine and starting the engine.
     */
    public interface LoadConfig {
        /**
         * 最大重试次数
         */
        int MAX_RETRY_COUNT = 6;

        /**
         * 重试间隔时间(毫秒)
         */
        long RETRY_INTERVAL_MS = 10000L;

        /**
         * MIN下载速率(默认150KB/s)
         */
        int MIN_DOWNLOAD_SPEED_KB = 150;

        /**
         * MAX下载速率(默认6MB/s)
         */
        int MAX_DOWNLOAD_SPEED_MB = 6;

        /**
         * 硬盘最小剩余空间值(默认为10MB)
         */
        int MIN_FREE_SPACE_MB = 10;

        /**
         * 成功码
         */
        int CODE_SUCCESS = 0;

        /**
         * 未传递引擎url
         */
        int CODE_NO_ENGINE_URL = 1;

        /**
         * 检测hash码错误
         */
        int CODE_HASH_ERROR = 2;

        /**
         * QA测试的引擎升级地址可能配置错误
         */
        int CODE_URL_CONFIG_ERROR = -1;

        /**
         * 提供启动链接或者下载链接为空时，提供给用户一个可能因为网络问题的反馈值
         */
        int CODE_NETWORK_ERROR = -2;

        /**
         * venus启动分支引擎冷启动
         */
        int START_COLD = 0;

        /**
         * venus启动分支引擎快启动
         */
        int START_FAST = 1;
    }
}
