/*
 * Key names for values in the SP preferences file, used by ProtocolCacheManager to store device
 * and user signing state, version, zone, language, times, the stop-service flag and the site id.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

interface Constants {
    String AGREE_ONLINE_PROTOCOL = "agree_online_protocol";
    String AGREE_LOCAL_PROTOCOL = "agree_protocol";
    String AGREE_LOCAL_PROTOCOL_OOBE = "agree_protocol_oobe";
    String AGREEMENT_VERSION = "agreement_version";
    String ACCOUNT_SERVICE_ZONE = "account_service_zone";
    String SUPPORT_ASSOCIATE_AGREEMENT = "support_associate_agreement";
    String LAST_QUERY_SUCCESS_TIME = "last_query_success_time";
    String SIGNED_AGREEMENT = "signed_agreement";
    String LANGUAGE_SERVICE_ZONE = "language_service_zone";
    /**
     * USER_SING_TIME_OFFLINE is written by setSignedForUser and checked against a 15-day window,
     * while USER_SING_TIME_ONLINE is only set and shown as a date.
     */
    String USER_SING_TIME_OFFLINE = "user_sing_time_offline";
    String USER_SING_TIME_ONLINE = "sign_protocol_time_long";
    String STOP_SERVICE = "stop_service";
    String AGREEMENT_SITE_ID = "agreement_site_id";
}
