/*
 * Reply to an access-token refresh: it adds only the new access token, which stays null until a
 * value is set.
 */
package com.huawei.appgallery.account.userauth.impl.store.token

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

/**
 * Reply of the refreshAT request: the new access token.
 */
class RefreshATRes : BaseResponseBean() {
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var accessToken: String? = null
}
