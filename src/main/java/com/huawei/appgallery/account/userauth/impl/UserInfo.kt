/*
 * JSON bean implementing IUserInfo with nine nullable, writable profile fields and no logic of its
 * own. Each field carries the same pair of jsonkit annotations: it is marked for network
 * transmission and tagged with the PRIVACY security level. A new profile field should carry both
 * annotations to match the rest.
 */
package com.huawei.appgallery.account.userauth.impl

import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.appgallery.jsonkit.api.JsonBean
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel

class UserInfo : JsonBean(), IUserInfo {
    /**
     * Every field starts as null, so a value that was never set reads as null rather than as an
     * empty string.
     */
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var uid: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var openId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var pseudoId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var nickName: String? = null

    /**
     * Int? keeps a missing age as null instead of a default of 0.
     */
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var age: Int? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var ageRange: Int? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var portraitIcon: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var serviceCountryCode: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    override var authAccount: String? = null
}
