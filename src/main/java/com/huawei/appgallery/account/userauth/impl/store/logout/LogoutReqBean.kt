/*
 * Builds the request for the hmslite.logout server method, whose reply is decoded as a plain
 * BaseResponseBean. The init block fixes the method name and turns off signing. The caller sets
 * sessionId and sdkVersionName, and onSetValue fills in the host package name and version. Unlike
 * the login request, it sets no route strategy and does not clear authorization.
 */
package com.huawei.appgallery.account.userauth.impl.store.logout

import android.content.pm.PackageManager

import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean
import com.huawei.fastapp.AppEnvironment

class LogoutReqBean : BaseRequestBean() {

    init {
        method_ = APIMETHOD
        isNeedSign = false
    }

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var packageName: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var version: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sdkVersionName: String? = null

    /**
     * The caller has to fill this in, because onSetValue does not set it and it stays null unless
     * assigned.
     */
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sessionId: String? = null

    override fun onSetValue() {
        super.onSetValue()
        val packageManager: PackageManager = AppEnvironment.getInstance().context.packageManager
        this.packageName = AppEnvironment.getInstance().context.packageName
        try {
            // A failed lookup is only logged, which leaves version null unless it was set earlier.
            this.version = packageManager.getPackageInfo(packageName.toString(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        }
    }

    companion object {
        const val APIMETHOD =  "hmslite.logout"
        private const val TAG = "LogoutReqBean"
        /**
         * Registering the base class means that only the common response fields are decoded for
         * logout.
         */
        init {
            ServerReqRegister.registerResponse(
                APIMETHOD,
                BaseResponseBean::class.java
            )
        }
    }


}
