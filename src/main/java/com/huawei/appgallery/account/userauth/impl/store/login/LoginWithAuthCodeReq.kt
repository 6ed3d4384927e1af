/*
 * Builds the request for the hmslite.loginWithAuthCode server method. The constructor fixes the
 * method name, turns off signing and routes the call by the given service country. The caller
 * fills authCode, clientId and sdkVersionName, and onSetValue adds the host package name and its
 * version. Replies are decoded as LoginWithAuthCodeRsp through the registration in the companion
 * object.
 */
package com.huawei.appgallery.account.userauth.impl.store.login

import android.content.pm.PackageManager

import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy
import com.huawei.fastapp.AppEnvironment

class LoginWithAuthCodeReq(serviceCountry: String?) : BaseRequestBean() {

    /**
     * A null serviceCountry is stored in the route strategy as it is, because no default country
     * is picked here.
     */
    init {
        method_ = APIMETHOD
        isNeedSign = false
        val routeStrategy = RouteStrategy()
        routeStrategy.specifiedHomeCountry = serviceCountry
        setRouteStrategy(routeStrategy)
    }

    /**
     * authCode, clientId and sdkVersionName are left for the caller to assign, since onSetValue
     * never sets them.
     */
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var authCode: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var clientId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var packageName: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var version: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sdkVersionName: String? = null

    override fun onSetValue() {
        super.onSetValue()
        // Clears the inherited authorization value so that this request carries none.
        // LogoutReqBean leaves that value alone.
        authorization = null
        val packageManager: PackageManager = AppEnvironment.getInstance().context.packageManager
        this.packageName = AppEnvironment.getInstance().context.packageName
        try {
            // If the package lookup fails, the error is only logged. version then keeps its
            // earlier value, which is null unless a caller set it, and the request is still sent.
            this.version = packageManager.getPackageInfo(packageName.toString(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        }

    }

    companion object {
        const val APIMETHOD =  "hmslite.loginWithAuthCode"
        private const val TAG = "LoginWithAuthCodeReq"
        /**
         * Runs when the class is initialized, so the method name is bound to LoginWithAuthCodeRsp
         * before any request instance exists.
         */
        init {
            ServerReqRegister.registerResponse(
                APIMETHOD,
                LoginWithAuthCodeRsp::class.java
            )
        }
    }

}
