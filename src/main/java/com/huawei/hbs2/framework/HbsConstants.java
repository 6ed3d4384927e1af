package com.huawei.hbs2.framework;

import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.utils.HostUtil;

/**
 * HbsConstants
 */
public final class HbsConstants {

    /**
     * ActionType interface.
     */
    public interface ActionType {
        /**
         * ACTION_ONE
         */
        int ACTION_ONE = 1;

        /**
         * ACTION_TWO
         */
        int ACTION_TWO = 2;
    }

    /**
     * MessageType interface.
     */
    public interface MessageType {
        /**
         * MSG_START
         */
        int MSG_START = 0x801;

        /**
         * MSG_PROGRESS
         */
        int MSG_PROGRESS = 0x803;

        /**
         * MSG_RESPONSE
         */
        int MSG_RESPONSE = 0x805;

        /**
         * MSG_END
         */
        int MSG_END = 0x808;
    }

    /**
     * ServiceMethods interface.
     */
    public interface ServiceMethods {
        /**
         * START_HBS_SERVICE
         */
        String START_HBS_SERVICE = "startHbsService";

        /**
         * ON_START_COMMAND
         */
        String ON_START_COMMAND = "onStartCommand";

        /**
         * SELF_PACKAGE_START_DOWNLOAD
         */
        String SELF_PACKAGE_START_DOWNLOAD = "selfPackageStartDownload";

        /**
         * SELF_PACKAGE_DOWNLOAD_RESPONSE
         */
        String SELF_PACKAGE_DOWNLOAD_RESPONSE = "selfPackageDownloadResponse";

        /**
         * SELF_PACKAGE_END_DOWNLOAD
         */
        String SELF_PACKAGE_END_DOWNLOAD = "selfPackageEndDownload";

        /**
         * SELF_PACKAGE_SIZE
         */
        String SELF_PACKAGE_SIZE = "selfPackageSize";

        /**
         * PREFETCH_START
         */
        String PREFETCH_START = "prefetchStart";

        /**
         * PREFETCH_RESPONSE
         */
        String PREFETCH_RESPONSE = "prefetchResponse";

        /**
         * PREFETCH_END
         */
        String PREFETCH_END = "prefetchEnd";
    }

    /**
     * IntentKeys interface.
     */
    public interface IntentKeys {
        /**
         * Prefix of the names of the app processes; the slot number 0 to 5 follows it.
         */
        String APP_PROCESS_PREFIX = com.huawei.fastapp.LauncherConstants.LAUNCHER_PACKAGE;

        /**
         * HOME_JS_FILE
         */
        String HOME_JS_FILE = "home.js";

        /**
         * stream info
         */
        String STREAM_INFO = "stream_info";

        /**
         * subpackage offset
         */
        String SUBPACKAGE_OFFSET = "subpackage_offset";

        /**
         * subpackage length
         */
        String SUBPACKAGE_LENGTH = "subpackage_length";

        /**
         * start page
         */
        String START_PAGE = "start_page";

        /**
         * Suffix for sub package.
         */
        String SUB_SUFFIX = "_sub";

        /**
         * Suffix for hash value.
         */
        String HASH_SUFFIX = "_hash";

        /**
         * fastapp type
         */
        String FASTAPP_TYPE = "fastapp";

        /**
         * fastgame type
         */
        String FASTGAME_TYPE = "fastgame";

        /**
         * game type
         */
        String GAME_TYPE = "game";

        /**
         * need update open rpk
         */
        String NEED_UPDATE_OPEN_RPK = "need_update_open_rpk";

        /**
         * preload
         */
        String IS_FOR_PRELOAD = "isForPreload";

        /**
         * LAUNCHER_PACKAGE
         */
        String LAUNCHER_PACKAGE = LauncherConstants.LAUNCHER_PACKAGE;

        /**
         * hbs service name
         */
        String HBS_SERVICE_NAME = HostUtil.getPackageName() + ".hbs2.framework.service";

        /**
         * HBS_WEB_APP_SERVICE_CLASS
         */
        String HBS_WEB_APP_SERVICE_CLASS = "com.huawei.hbs2.framework.HbsWebAppService";

        /**
         * Key for rpk app id.
         */
        String APP_ID = "AppID";

        /**
         * Key for rpk app pid.
         */
        String PID = "Pid";

        /**
         * error
         */
        String ERROR = "error";

        /**
         * Key for rpk manifest path.
         */
        String MANIFEST_PATH = "manifestPath";

        /**
         * Key for rpk app type.
         */
        String APP_TYPE = "appType";

        /**
         * Key for rpk app uid.
         */
        String APP_UID = "AppUID";

        /**
         * Key for rpk load source.
         */
        String RPK_LOAD_SOURCE = "rpk_load_source";

        /**
         * Key for rpk kill process.
         */
        String KILL_PROCESS = "killProcess";

        /**
         * Key for rpk package url.
         */
        String PACKAGE_URL = "packageUrl";

        /**
         * Key for package name.
         */
        String PACKAGE_NAME = "packageName";

        /**
         * Key for rpk activity id.
         */
        String ACTIVITY_ID = "activity_id";
        
        /**
         * kay for package snapshot file
         */
        String PACKAGE_SNAPSHOT_FILE = "packageSnapshotFile";

        /**
         * for start service
         */
        String START_SERVICE_ACTION = "com.huawei.hbs2.framework.START_SERVICE";

        /**
         * FASTLOAD_TYPE_DOWNLOAD_STREAM
         */
        String FASTLOAD_TYPE_DOWNLOAD_STREAM = "fastloadtype=hbsdownloadstream";

        /**
         * intent for pre loader
         */
        String PRE_LOADER_ACTION = "com.huawei.hbs2.framework.PRE_LOADER";

        /**
         * receiver class for pre loader
         */
        String PRE_LOADER_RECEIVER_CLASS = "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver";

        /**
         * fastapp engine intent key
         */
        String FASTAPP_ENGINE = "fastappEngine";

        /**
         * Key for rpk load hash.
         */
        String RPK_LOAD_HASH = "rpk_load_hash";

        /**
         * Key for rpk check hash.
         */
        String NEED_CHECK_HASH = "need_check_hash";

        /**
         * Key for app cache path.
         */
        String APP_LOAD_CACHE_PATH = "app_load_cache_path";

        /**
         * Key for app certificate hash.
         */
        String APP_CERTIFICATE_HASH = "app_certificate_hash";

        /**
         * HbsWebAppSandbox Sandbox Instance class
         */
        String SANDBOX_INSTANCE_CLASS = "com.huawei.hbs2.sandbox.HbsWebAppSandbox$SandboxInstance";

        /**
         * app js file
         */
        String APP_JS_FILE = "app.js";

        /**
         * H5 fast app package name
         */
        String APP_H5_PACKAGE_NAME = HostUtil.getPackageName() + ".app.h5";
    }

    /**
     * ProgressCode interface.
     */
    public interface ProgressCode {
        /**
         * Start progress.
         */
        int PROGRESS_START = 0;

        /**
         * Full progress.
         */
        int PROGRESS_FULL = 100;

        /**
         * Error progress.
         */
        int PROGRESS_ERROR = -2;
    }

    /**
     * StateCode interface.
     */
    public interface StateCode {
        /**
         * Idle state.
         */
        int STATE_IDLE = 0;

        /**
         * Running state.
         */
        int STATE_RUNNING = 1;

        /**
         * Done state.
         */
        int STATE_DONE = 2;

        /**
         * Unknown state.
         */
        int STATE_UNKNOWN = -1;
    }

    /**
     * ResultCode interface.
     */
    public interface ResultCode {
        /**
         * Success code.
         */
        int SUCCESS = 0;

        /**
         * Failure code.
         */
        int FAILURE = 1;
    }

    /**
     * SubPackageKeys interface.
     */
    public interface SubPackageKeys {
        /**
         * Sub packageName.
         */
        String SUB_PACKAGE_NAME = "sub_package_name";

        /**
         * Sub Package index.
         */
        String SUB_PACKAGE_INDEX = "sub_package_index";

        /**
         * Sub offset.
         */
        String OFFSET = "offset";

        /**
         * Sub length.
         */
        String LENGTH = "length";

        /**
         * Sub status.
         */
        String STATUS = "status";

        /**
         * Sub fileindex.
         */
        String FILE_INDEX = "file_index";

        /**
         * Sub hash.
         */
        String HASH = "hash";
    }

    /**
     * Load mode interface.
     */
    public interface LoadMode {
        /**
         * Normal Mode.
         */
        int MODE_NORMAL = 0;

        /**
         * Preload Mode.
         */
        int MODE_PRELOAD = 1;

        /**
         * Stream Mode.
         */
        int MODE_STREAM = 2;
    }

    /**
     * Load limit interface.
     */
    public interface LoadLimits {
        /**
         * Maximum number of retries.
         */
        int MAX_RETRIES = 6;

        /**
         * Timeout in milliseconds.
         */
        long TIMEOUT_MS = 10000L;

        /**
         * Maximum number of items.
         */
        int MAX_ITEMS = 150;

        /**
         * Maximum number of threads.
         */
        int MAX_THREADS = 6;

        /**
         * Maximum queue capacity.
         */
        int MAX_QUEUE = 10;

        /**
         * Return code 0.
         */
        int CODE_NONE = 0;

        /**
         * Return code 1.
         */
        int CODE_ONE = 1;

        /**
         * Return code 2.
         */
        int CODE_TWO = 2;

        /**
         * Return code -1.
         */
        int CODE_MINUS_ONE = -1;

        /**
         * Return code -2.
         */
        int CODE_MINUS_TWO = -2;

        /**
         * Load Package Mode 0
         */
        int MODE_ZERO = 0;

        /**
         * Load Package Mode 1
         */
        int MODE_ONE = 1;
    }
}
