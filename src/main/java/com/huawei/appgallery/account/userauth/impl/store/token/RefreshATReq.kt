/*
 * Builds the request for the hmslite.refreshAT server method, carrying the given service token as
 * sessionId. The companion registers RefreshATRes as the reply type when the class initializes.
 * onSetValue fills in the app's own package name and version name from the PackageManager.
 */
package com.huawei.appgallery.account.userauth.impl.store.token

import android.content.pm.PackageManager

import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.fastapp.AppEnvironment

class RefreshATReq(serviceToken: String) : BaseRequestBean() {

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String = serviceToken

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var packageName: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var version: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sdkVersionName: String? = null

    init {
        // This is the same key the companion registered RefreshATRes under, so the reply to this
        // request is parsed as RefreshATRes.
        method_ = APIMETHOD
        isNeedSign = false
    }

    override fun onSetValue() {
        super.onSetValue()
        val pm = AppEnvironment.getInstance().getContext().getPackageManager()
        val ownPackage = AppEnvironment.getInstance().getContext().getPackageName()
        // packageName is set before the lookup, so it stays filled even if the version lookup
        // below fails.
        packageName = ownPackage
        // On NameNotFoundException, version stays null and only an info log is written; the
        // request is still built.
        try {
            val info = pm.getPackageInfo(ownPackage, 0)
            version = info.versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.i(TAG, "not found version")
        }

    }

    companion object {
        const val APIMETHOD = "hmslite.refreshAT"
        private const val TAG = "RefreshATReq"

        /**
         * Runs when RefreshATReq is first initialized, before any instance's init block, so the
         * reply type is registered by the time a request exists.
         */
        init {
            ServerReqRegister.registerResponse(RefreshATReq.APIMETHOD,
                    RefreshATRes::class.java)
        }
    }
}
