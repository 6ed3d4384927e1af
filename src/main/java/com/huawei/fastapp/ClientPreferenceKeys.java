/*
 * Groups string constants into three nested interfaces, UserKeys, ZoneKeys and CardKeys, whose
 * fields are implicitly public, static and final and are read as
 * ClientPreferenceKeys.UserKeys.serviceTokenKey and so on. The string values, not the field names,
 * are the keys, and several values differ from their field names, as serviceTokenKey holds
 * "cacheServiceToken".
 */
package com.huawei.fastapp;

/**
 *
 * Preference key constants
 */
public interface ClientPreferenceKeys {
    /**
     * User preference keys
     */
    interface UserKeys {
        /**
         * Values mix snake_case and camelCase and are matched exactly. Renaming a field leaves the
         * key unchanged, but editing a value changes which entry is looked up, and anything kept
         * under the old string is not found under the new one.
         */
        String firstLaunchTimeKey = "client_first_launch_time";
        String launchVersionKey = "client_launch_version";

        String agreeWifiUpdateAppsKey = "agree_wifi_update_apps";
        String serviceTokenKey = "cacheServiceToken";
        String authAccountKey = "cacheAuthAccount";
        String deviceTypeKey = "cacheDeviceType";
        String userSessionKey = "cacheUserSession";
        String haveNewUpdateManagerViewKey = "isHaveNewUpdateEnterManagerView";
        String enteredMineTabKey = "is_entered_mine_tab";
        String enteredCommunityTabKey = "is_entered_community_tab";
        String enteredHotTabKey = "is_entered_hot_tab";
        String childProtectProtocolShownKey = "hasShowChildProtectProtocol";
        String newUpdateUpdateViewKey = "isHaveNewUpdateEnterUpdateView";
        String haveNewUpdateKey = "isHaveNewUpdate";
        String privilegeLevelRedPointKey = "isShowRedPointOfLevelPrivilege";
        String maxGiftLevelKey = "maxGiftLevel";
        String privilegeGiftRedPointKey = "isShowRedPointOfPrivilegeGift";
        String privilegeGiftAccountKey = "cacheAccountOfPrivilegeGift";
        String waitInstallListKey = "wait_install_list";
        String realNameVerifyKey = "real_name_verify";
        String sharePermissionNoteKey = "share_permission_note_key";
        String overseaPushAgreementKey = "oversea_push_agreement";
        String detailFirstTranslateTimeKey = "detail_first_translate_time";
        String detailOpenAutoTranslateCancelTimeKey = "detail_first_open_auto_translate_dialog_cancel_time";
        String detailCloseAutoTranslateCancelTimeKey = "detail_first_close_auto_translate_dialog_cancel_time";
    }

    /**
     * Zone, pre-download and check date preference keys
     */
    interface ZoneKeys {
        /**
         * Every value across the three groups is distinct, so no two constants here address the
         * same entry.
         */
        String traceInitKey = "appzone_traces_init";
        String predownloadDialogVersionKey = "open_predownload_dialog_version";
        String predownloadDialogShownKey = "is_need_show_open_predownload_dialog";
        String predownloadApkCheckTimeKey = "predownloadapkcheckmanagermenttime";
        String lastCheckDateKey = "lastCheckDate";
        String contentRecommendNotifyTimeKey = "last_show_content_recommend_notify_time";
    }

    /**
     * Card leftover preferences keys
     */
    interface CardKeys {
        /**
         * Some values are spelled as they stand, such as "i_knowed". Any lookup keyed by them
         * depends on these exact characters, so they must stay as written.
         */
        String predownloadLowMemoryNotifyKey = "last_predownload_low_memory_notify";
        String viewAppUpdateFragmentKey = "last_view_app_update_fragment";
        String updateCardKnownTimeKey = "index_update_card_i_knowed_time";
        String reservedDownloadCardKnownFlagKey = "index_reserveddownload_card_i_knowed_flag";
        String reservedDownloadCardShowTimeKey = "index_reserved_download_card_show_time";
        String alarmSetTimeKey = "last_set_alarm";
    }
}
