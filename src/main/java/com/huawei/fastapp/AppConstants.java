/*
 * Holds shared constants grouped into nested interfaces: keys for trace and report parameters,
 * event identifiers and click-event names, numbered result codes, button states, a guide key,
 * secure-storage keys, on/off/pending status codes and content-restriction keys. Only compile-time
 * constants are declared, so nothing is computed or stored at run time.
 */
package com.huawei.fastapp;

public class AppConstants {
    /**
     * Parameter key names for trace data. Some values differ from their field names in case or
     * form, for example LAYOUT_ID maps to "layoutid", so the value string is what must be matched.
     */
    public interface TraceKeys {
        String TRACE = "trace";
        String APP_ID = "appid";
        String PACKAGE_NAME = "packageName";
        String C_TYPE = "cType";
        String SUBMIT_TYPE = "submitType";
        String DETAIL_TYPE = "detailType";
        String FILE_NAME = "fileName";
        String TYPE = "type";
        String ANCHOR = "anchor";
        String RED_STATUS = "redStatus";
        String LAYOUT_ID = "layoutid";
        String DETAIL_ID = "detailid";
        String TAB_ID = "tabid";
        String KEYWORD = "keyword";
        String SERVICE_TYPE = "service_type";
        String TAB_NAME = "tabname";
    }

    public interface EventKeys {
        /**
         * Event identifiers are kept as digit strings, not numbers, so they compare as text.
         */
        String APP_ID_1070200301 = "1070200301";
        String APP_ID_1011800101 = "1011800101";
        String APP_ID_1010600101 = "1010600101";
        String APP_ID_1011800201 = "1011800201";
        String APP_ID_1070100101 = "1070100101";
        String CARD_INSTALL_CLICK = "card_installbtn_click";
        String WAP_INSTALL_CLICK = "wap_installbtn_click";
        String WAP_ITEM_CLICK = "wap_item_click";
        String CARD_ITEM_CLICK = "card_item_click";
        String DATAFILTER_SWITCH_CLICK = "datafilter_switchbtn_click";
        String CLIENT_TAB_CLICK = "client_tab_click";
    }

    public interface ResultCodes {
        /**
         * Each CODE_n constant equals n, with CODE_NONE as 0, so codes run from 0 to 22 without
         * gaps.
         */
        int CODE_NONE = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_7 = 7;
        int CODE_8 = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_12 = 12;
        int CODE_13 = 13;
        int CODE_14 = 14;
        int CODE_15 = 15;
        int CODE_16 = 16;
        int CODE_17 = 17;
        int CODE_18 = 18;
        int CODE_19 = 19;
        int CODE_20 = 20;
        int CODE_21 = 21;
        int CODE_22 = 22;
    }

    public interface ButtonStatusKeys {
        String BUTTON_STATUS = "button_status";
        /**
         * -1 marks a status not yet known, kept apart from the idle 0 and active 1 states.
         */
        int STATUS_UNKNOWN = -1;
        int STATUS_IDLE = 0;
        int STATUS_ACTIVE = 1;
    }

    public interface GuideKeys {
        String GUIDE_FROM_AG = "guidefromag";
    }

    public interface SecureStorageKeys {
        String PASSWORD = "password";
        String FIRST_VISIT_FLAG = "first_visit_flag";
        String RETRY_TIME = "retry_time";
        String LAST_INPUT_TS = "last_input_ts";
        String SECRET_IV = "secrect_iv";
    }

    public interface StatusCodes {
        int STATUS_OFF = 0;
        int STATUS_ON = 1;
        int STATUS_PENDING = 2;
    }

    public interface ContentRestrictKeys {
        String CONTENT_RESTRICT_STATUS = "content_restrict_status";
        String SETTINGS_GRADE_CACHE = "settings_grade_cache";
        String CHILD_PROTECT = "child_protect";
        String GRADE_NAME = "grade_name";
        String GRADE_CHILD_CACHE = "grade_child_cache";
    }
}
