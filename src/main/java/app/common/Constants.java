/*
 * Holds app store constants in nested interfaces: numbered result codes, trace and stored-setting
 * key names, mode and button states, grade-setting keys and click event names. It has no
 * behaviour. Each group only gives names to values that other code compares or stores.
 */
package app.common;

/**
 * App store constants
 */
public class Constants {
    /**
     * CODE_NONE is 0 and the other codes follow in order, 1 to 18.
     */
    public interface ResultCode {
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
    }

    public interface TraceKeys {
        String TAB_ID_KEY = "tabid";
        String TAB_NAME_KEY = "tabname";
        String LAYOUT_ID_KEY = "layoutid";
        String APP_ID_KEY = "appid";
        String DETAIL_ID_KEY = "detailid";
        String TYPE_KEY = "type";
        String SERVICE_TYPE_KEY = "service_type";
        String ANCHOR_KEY = "anchor";
        String TRACE_KEY = "trace";
    }

    public interface SecureKeys {
        String RETRY_TIME_KEY = "retry_time";
        /**
         * The value is the exact stored key string, so it must stay as written or existing stored
         * data will no longer be found.
         */
        String IV_KEY = "secrect_iv";
        String PASSWORD_KEY = "password";
        String LAST_INPUT_TS_KEY = "last_input_ts";
        String FIRST_VISIT_FLAG_KEY = "first_visit_flag";
    }

    public interface ModeState {
        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
    }

    public interface ButtonStatus
    {
        String BUTTON_STATUS_KEY = "button_status";
        /**
         * -1 is the not-yet-known state, kept apart from the explicit off (0) and on (1).
         */
        int STATUS_NONE = -1;
        int STATUS_OFF = 0;
        int STATUS_ON = 1;
    }

    public interface GradeSettings {
        String GRADE_NAME_KEY = "grade_name";
        String GRADE_CACHE_KEY = "settings_grade_cache";
        String CONTENT_RESTRICT_STATUS_KEY = "content_restrict_status";
        String GRADE_CHILD_CACHE_KEY = "grade_child_cache";
    }

    public interface ClickEvents
    {
        String CLIENT_TAB_CLICK = "client_tab_click";
        String DATAFILTER_SWITCH_CLICK = "datafilter_switchbtn_click";
        String CARD_ITEM_CLICK = "card_item_click";
        String CARD_INSTALL_CLICK = "card_installbtn_click";
        String WAP_ITEM_CLICK = "wap_item_click";
        String WAP_INSTALL_CLICK = "wap_installbtn_click";
    }
}
