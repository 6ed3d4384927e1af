package com.huawei.appgallery.account.userauth.impl.store.userinfo

import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

/**
 * Reply of the getUserInfo request: a new session (id, validity, open id) and the user's
 * information, whose country and name come in their own fields.
 */
class GetUserInfoRspBean : BaseResponseBean() {
    @NetworkTransmission
    var userInfo: UserInfo? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var openId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sessionId: String? = null

    @NetworkTransmission
    var validity: Int? = null

    class UserInfo : LoginWithAuthCodeRsp.UserInfoByAuthCode() {
        @NetworkTransmission
        var srvNationalCode: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var nickName: String? = null
    }
}
