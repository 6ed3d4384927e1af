/*
 * Collects shared constants: request codes, flag and state values, keys, report event IDs and
 * broadcast action strings, grouped into nested interfaces whose fields are implicitly public
 * static final. Literal values are compile-time constants. The action strings in
 * InstalledAppActions, UserCenterActions and AppZoneActions are instead computed when their
 * interface is initialized, by prefixing the running app's package name taken from
 * AppContextHolder. Reading one of those computed fields for the first time therefore needs
 * AppContextHolder to hold a context by then.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.action.ApkBroadcastAction;

public class FastAppConstants {

    /**
     * Top-level request codes; together with RequestCodes.REQUEST_CODE_EXTRA (1002), the values
     * 1001, 1002, 1003, 1011 and 1012 are all distinct.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_1003 = 1003;
    public static final int REQUEST_CODE_1011 = 1011;
    public static final int REQUEST_CODE_1012 = 1012;
    /**
     * Default value.
     */
    public static final int DEFAULT_FLAG = 1;
    /**
     * Key for appId in extra data.
     */
    public static final String APP_ID_KEY = "aId";
    /**
     * China country code.
     */
    public static final String COUNTRY_CODE_CN = "CN";

    public interface AppLinkKeys {
        String KEY_PKG_NAME = "pkgName";
        String PLUGIN_DOWNLOAD_CODE = "390101";
        String KEY_URL = "url";
    }

    /**
     * Broadcast actions for installed apps.
     */
    public interface InstalledAppActions {
        /**
         * action string.
         */
        String ACTION_GET_INSTALLED_READY = AppContextHolder.getInstance().getContext().getPackageName() + ".broadcast.getinstalledappready";
        /**
         * Each action is the app's package name plus a fixed suffix, so builds with different
         * package names use different actions; for package name p this one is p +
         * ".broadcast.addinstalledapp".
         */
        String ACTION_ADD_INSTALLED = AppContextHolder.getInstance().getContext().getPackageName() + ".broadcast.addinstalledapp";
        String ACTION_REMOVE_INSTALLED = AppContextHolder.getInstance().getContext().getPackageName() + ".broadcast.removedinstallapp";
        String ACTION_REFRESH_INSTALLED = AppContextHolder.getInstance().getContext().getPackageName() + ".broadcast.refreshinstallapp";
    }

    public interface ResultStates {
        int STATE_NONE = 0;
        int STATE_ONE = 1;
        int STATE_TWO = 2;
    }

    public interface ToggleFlags {
        int FLAG_OFF = 0;
        int FLAG_ON = 1;
    }

    public interface UserCenterActions {
        /**
         * Zero is the OK case and the others are negative; ErrorCodes reuses 0, -1 and -2, so an
         * int alone does not say which set it came from.
         */
        int RESULT_OK_CODE = 0;
        int RESULT_NOT_FOUND = -1;
        int RESULT_ERROR = -2;
        String ACTION_USER_INFO_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".service.usercenter.personal.view.fragment.userInfoChange";
        String ACTION_NICKNAME_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".service.usercenter.personal.view.fragment.nickNameChange";
        String ACTION_ORDER_COUNT_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".action.personal.view.orderCountChange";
        String ACTION_HEAD_INFO_REFRESH = AppContextHolder.getInstance().getContext().getPackageName() + ".action.personal.view.headInfoRefresh";
        String ACTION_HUAWEI_GIFT_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".service.usercenter.personal.view.fragment.huaweiGiftChange";
    }

    public interface AppZoneActions {
        String ACTION_APPZONE_INFO_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".appzone_info_change_broadcast";
        String ACTION_COMMENT_TRACE_SIZE_CHANGE = AppContextHolder.getInstance().getContext().getPackageName() + ".appzone_info_comment_trace_size_change_broadcast";
        /**
         * These three are the ACTION_COMMENT_TRACE_SIZE_CHANGE string with .accountid,
         * .commentsize or .tracesize appended, so they share its prefix and are unique per package
         * name.
         */
        String ACTION_COMMENT_TRACE_ACCOUNT_ID = AppContextHolder.getInstance().getContext().getPackageName() + ".appzone_info_comment_trace_size_change_broadcast" + ".accountid";
        String ACTION_COMMENT_SIZE = AppContextHolder.getInstance().getContext().getPackageName() + ".appzone_info_comment_trace_size_change_broadcast" + ".commentsize";
        String ACTION_TRACE_SIZE = AppContextHolder.getInstance().getContext().getPackageName() + ".appzone_info_comment_trace_size_change_broadcast" + ".tracesize";
    }

    public interface StatEventIds {
        /**
         * IDs are strings so that leading zeros, as in 01060306, are kept; an int literal would
         * drop them.
         */
        String STAT_EVENT_PRIMARY = "01060306";
        String STAT_EVENT_SECONDARY = "01060206";
        String STAT_TYPE_FIRST = "01";
        String STAT_TYPE_SECOND = "02";
    }

    /**
     * keys for error code.
     */
    public interface ErrorCodes {
        /**
         * Error code.
         */
        int ERR_NONE = 0;
        int ERR_NETWORK = -1;
        int ERR_SERVER = -2;
        int ERR_UNKNOWN = -3;
    }

    /**
     * event id for statistic report system.
     */
    public interface ReportEventIds {
        String EVENT_APP_OPEN = "071102";
        String EVENT_APP_DETAIL = "A04000";
        String EVENT_APP_INSTALL = "070606";
        String EVENT_APP_UPDATE = "071306";
        String EVENT_APP_SHARE = "071406";
        String EVENT_APP_RATE = "071506";
    }

    public interface TabPositions {
        /**
         * Positions run from 0 to 5 with no gaps.
         */
        int TAB_HOME = 0;
        int TAB_DISCOVER = 1;
        int TAB_MY = 2;
        int TAB_CATEGORY = 3;
        int TAB_MESSAGE = 4;
        int TAB_OTHER = 5;
    }

    public interface RequestCodes {
        int REQUEST_CODE_EXTRA = 1002;
    }

    public static final String FROM_WEB_VIEW = "fromWebView";

    public interface ShortcutEventIds {
        /**
         * SHORTCUT_TYPE has the same "01" value as ShortcutStatIds.EVENT_TYPE_DEFAULT and
         * StatEventIds.STAT_TYPE_FIRST.
         */
        String SHORTCUT_TYPE = "01";
        String SHORTCUT_EVENT_ID = "070306";
    }

    /**
     * events id for 统计上报
     */
    public interface ShortcutStatIds {
        String EVENT_ID_SHORTCUT = "070103";
        String EVENT_TYPE_DEFAULT = "01";
    }

    public interface ApkManagerKeys {
        /**
         * Fully qualified Android framework class names held as plain strings, so nothing here
         * links against those classes at compile time.
         */
        String PACKAGE_PARSER_CLASS = "android.content.pm.PackageParser";
        String ASSET_MANAGER_CLASS = "android.content.res.AssetManager";
        /**
         * These re-export ApkBroadcastAction values under local names; their contents come from
         * that class.
         */
        String APK_REFRESH_ACTION = ApkBroadcastAction.REFRESH_APKMANAGER_BROADCAST;
        String APK_REMOVE_PATH_KEY = ApkBroadcastAction.APKMANAGER_BROADCAST_REMOVEFILE_PATH_KEY;
    }

    public static final String CHANGE_KIND = "changeKind";

}
