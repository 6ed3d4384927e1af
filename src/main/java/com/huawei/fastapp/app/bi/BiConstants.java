/*
 * Plain literal constants for BI reporting: event ids, dialog names, parameter keys and values,
 * and two system manager package names, with no logic of their own. Several entries share a value,
 * for example APP_MANAGE_EVENT and APP_MANAGE_TAG are both "appManage", and ELEVEN_CODE_FIRST and
 * ELEVEN_CODE_SECOND are both 11, so code that compares values cannot tell such pairs apart.
 */
package com.huawei.fastapp.app.bi;

public interface BiConstants {
    /**
     * Every constant named with a _DIALOG suffix has a value ending in "-dialog" after a camelCase
     * or lowercase prefix; new dialog names should keep that form.
     */
    String HISTORY_DIALOG = "history-dialog";

    String HISTORY_LIST_DIALOG = "historyList-dialog";

    String MANAGER_DIALOG = "manager-dialog";

    String MENU_DIALOG = "menu-dialog";

    String MY_APPS_DIALOG = "myapps-dialog";

    String SEARCH_DIALOG = "search-dialog";

    String QUICK_SEARCH_DIALOG = "quickSearch-dialog";

    String SEARCH_RECOMMEND_DIALOG = "searchRecommend-dialog";

    String SEARCH_RECOMMEND_LIST_DIALOG = "searchRecommendList-dialog";

    /**
     * CARD_OPERATE_EVENT is the event id that BiReport.reportCardOperate sends, so changing its
     * value changes the event name seen in reports.
     */
    String CARD_OPERATE_EVENT = "cardOperate";
    String PUSH_RECEIVE_EVENT = "pushReceive";
    String PWA_QUICKAPP_CREATE_EVENT = "pwaQuickappCreate";
    String PWA_QUICKAPP_RUN_EVENT = "pwaQuickappRun";
    String APP_SHARE_EVENT = "appShare";
    String SEARCH_EVENT = "searchEvent";
    String MY_APP_ACTION_EVENT = "myAppAction";
    String APP_MANAGE_EVENT = "appManage";
    String CARD_CLICK_EVENT = "cardClick";
    String APP_RUN_TIME_EVENT = "appRunTime";

    String MENU_ACTION_EVENT = "menuAction";
    String SWITCH_TO_BACK_EVENT = "switchToBack";

    String STARTUP_SUCCESS_RATE_EVENT = "startupSuccessRate";
    String APK_SIGNATURE_EVENT = "apkSignature";

    String HISTORY_PROVIDER_EVENT = "historyProvider";

    int VALUE_ONE = 1;

    String RPK_OPEN_COST_EVENT = "rpkOpenCost";
    /**
     * The key to get the quick app client config.
     */
    String QUICK_APP_CLIENT_CONFIG_KEY = "quickAppClientConfig";

    /**
     * The key to get the quick app center config.
     */
    String QUICK_APP_CENTER_CONFIG_KEY = "quickAppCenterConfig";

    /**
     * Flags are carried as strings because the report maps in this package are
     * LinkedHashMap<String, String>.
     */
    String TRUE_VALUE = "true";

    String FALSE_VALUE = "false";

    /**
     * {@code true_but_failed}
     */
    String TRUE_BUT_FAILED_VALUE = "true_but_failed";

    /**
     * {@code "0"}
     */
    String ZERO_STRING = "0";
    /**
     * {@code "1"}
     */
    String ONE_STRING = "1";

    int VALUE_TWO = 2;

    int VALUE_ZERO = 0;

    String PAGE_START_TIME_KEY = "mPageStartTime";

    String SETTINGS_EVENT = "settings";

    String INTERCEPT_STRATEGY_RECEIVER_NAME = "InterceptStrategyReceiver";

    String APP_MANAGE_TAG = "appManage";

    String SWITCH_TO_TRIAL_MODE_EVENT = "switchToTrialMode";

    String SWITCH_TO_FULL_MODE_EVENT = "switchToFullMode";

    String SHORT_CUT_EVENT = "shortCut";

    int ELEVEN_CODE_FIRST = 11;

    int ELEVEN_CODE_SECOND = 11;

    String HI_APP_MARKET_NAME = "HiAppMarket";

    String DATABASE_UPGRADE_EVENT = "databaseUpgrade";

    String INTERFACE_NAME = "Interface";

    String MODE_SWITCH_EVENT = "modeSwitch";

    String JS_INTERFACE_NAME = "jsInterface";

    String START_FAST_APP_SELECT_FROM_WEB_EVENT = "StartFastAppSelectFromWeb";
    String DIALOG_EVENT = "dialog";

    int TWELVE_CODE = 12;

    String CREATE_SHORT_CUT_EVENT = "createShortCut";
    String DELETE_SHORT_CUT_EVENT = "deleteShortCut";
    String SET_TOP_EVENT = "setTop";
    String UNSET_TOP_EVENT = "unsetTop";
    String DEL_DATA_EVENT = "delData";
    String JUMP_TO_APP_EVENT = "jumpToApp";
    String STORE_API_EVENT = "StoreAPI";

    String APPLICATION_START_UP_EVENT = "ApplicationStartUp";
    String GRS_EVENT = "GRS";
    String FEEDBACK_EVENT = "feedback";

    String EXCEPTION_EVENT = "exception";

    String PROTOCOL_EVENT = "protocol";

    String DELETE_RECORD_EVENT = "deleteRecord";

    String SYSTEM_MANAGER_PACKAGE_HUAWEI = "com.huawei.systemmanager";

    String OPEN_NOTIFICATION_EVENT = "openNotification";

    String CLOSE_NOTIFICATION_EVENT = "closeNotification";

    String DIALOG_FOR_JUMP_TO_OTHER_APP_EVENT = "dialogForJumpToOtherApp";

    String HTTP_STATS_EVENT = "httpStats";

    String SYSTEM_MANAGER_PACKAGE_HONOR = "com.hihonor.systemmanager";

    int FIVE_VALUE = 5;

    String APP_TAB_DIALOG = "appTab-dialog";

    String GAME_TAB_DIALOG = "gameTab-dialog";

    String FRESCO_INIT_NOT_FINISH_EVENT = "frescoInitNotFinish";

    /**
     * Same literal as BiReport's private CARD_EXCEPTION_EVENT; the two are separate constants, so
     * a change here does not reach BiReport.
     */
    String CARD_EXCEPTION_EVENT = "cardException";

    /**
     * As a report value this matches what HiAnalyticsReporter.fillCommonParams puts in for a
     * missing or empty detail.
     */
    String EMPTY_STRING = "";
}
