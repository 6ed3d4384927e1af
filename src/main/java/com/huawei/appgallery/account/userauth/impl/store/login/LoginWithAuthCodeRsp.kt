/*
 * Holds the decoded reply to hmslite.loginWithAuthCode. The token, ids, session, site and expiry
 * values sit at the top level, and the account's profile sits in the nested UserInfoByAuthCode.
 * Every field starts as null and stays null when the reply leaves it out, so each one has to be
 * null-checked before use.
 */
package com.huawei.appgallery.account.userauth.impl.store.login

import com.huawei.appgallery.jsonkit.api.JsonBean
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

class LoginWithAuthCodeRsp : BaseResponseBean() {
    /**
     * This nested object is decoded as its own JsonBean and is null when the reply has no user
     * info block.
     */
    @NetworkTransmission
    var userInfo: UserInfoByAuthCode? = null
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var accessToken: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var openId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var pseudoId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var userCenterURL: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sessionId: String? = null

    /**
     * siteID, expire and validity have no PRIVACY marking, unlike the token, id, URL and session
     * fields above.
     */
    @NetworkTransmission
    var siteID: String? = null

    @NetworkTransmission
    var expire: Int? = null

    @NetworkTransmission
    var validity: Int? = null

    /**
     * Declared open so that it can be subclassed. homeCountry, userSiteId and portraitIcon are the
     * only fields in it without the PRIVACY marking.
     */
    open class UserInfoByAuthCode : JsonBean() {
        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var userId: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var userName: String? = null

        @NetworkTransmission
        var homeCountry: String? = null

        /**
         * userSiteId is an Int, while the top-level siteID is a String, so one must be converted
         * before the two are compared.
         */
        @NetworkTransmission
        var userSiteId: Int? = null

        @NetworkTransmission
        var portraitIcon: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var ageRange: Int? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var authAccount: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var age: Int? = null
    }
}
