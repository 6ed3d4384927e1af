/*
 * String keys and values used in start-by-type report events: the event id, parameter names,
 * start-source labels and numeric operation codes held as strings, plus the two OAID flag values
 * used by the Builder.
 */
package com.huawei.appgallery.distreport.api;

public interface DistReportConstant {

    String EVENT_ID = "action_start_by_type";

    String SERVICE_TYPE = "service_type";

    String USER_AGENT = "user_agent";

    /**
     * Parameter key whose value is one of the FROM_ source labels below.
     */
    String START_SYPE = "start_type";

    String FROM_BUOY_HEAD = "buoy_head";

    String FROM_BUOY_WEBVIEW = "buoy_webview";

    String FROM_FOREGROUND = "foreground";

    String FROM_BACKGROUND = "background";

    String FROM_PUSH = "push";

    String FROM_BACK_PRESSED = "back_pressed";

    String FROM_LAUNCHER = "desktop";

    String FROM_30_MINUTES = "thirty_minutes";

    String FROM_STOP_SERVICE = "stop_service";

    String FROM_TRIRD_API = "thirdapi";

    String PAGE_ID = "page_id";

    String THIRD_ID = "third_id";

    /**
     * Operation codes run from "1" to "19" with no "15" defined here.
     */
    String TAB_OPER = "1";

    String DETAIL_COMMENT_OPER = "2";

    String ENTER_GAME = "3";

    String GOOGLE_APP = "4";

    String FAST_APP = "5";

    String DEEPLINK_OPER = "6";

    String OPEN_APP_OPER = "7";

    String SHARE_OPER = "8";

    String LOGIN_OPER = "9";

    String VIDEO_PLAY_OPER = "10";

    String RATATOR_SEARCH_OPER = "11";

    String AUTO_COMPLETE_SEARCH_OPER = "12";

    String HOT_WORD_SEARCH_OPER = "13";

    String ESSENTIAL_APP_OPER = "14";

    String CLICK_ENTRANCE_OPER = "16";

    String ACTIVITY_OPEN_APP_OPER = "17";

    String WAP_EXIT_OPER = "18";

    String CREATE_SHORTCUT_OPER = "19";

    /**
     * Values for Builder.setNeedReportOaid; the builder defaults to NEEDREPORTOAID_NO.
     */
    int NEEDREPORTOAID_NO = 0;

    int NEEDREPORTOAID_YES = 1;

}
