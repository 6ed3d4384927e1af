/*
 * Builds the hmslite.getUserInfo server request. All four fields start null, and sessionId must be
 * set by the caller. onSetValue fills packageName and version from the app's own package info. The
 * companion maps this method to GetUserInfoRspBean when the class initializes.
 */
package com.huawei.appgallery.account.userauth.impl.store.userinfo

import android.content.pm.PackageManager

import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.fastapp.AppEnvironment

/**
 * 获取用户信息
 */
class GetUserInfoReqBean : BaseRequestBean() {
    companion object {
        const val APIMETHOD = "hmslite.getUserInfo"
        private const val TAG = "GetUserInfoReqBean"

        /**
         * Runs when the class is first initialized, before any constructor, so the reply type is
         * known for every instance.
         */
        init {
            ServerReqRegister.registerResponse(APIMETHOD, GetUserInfoRspBean::class.java)
        }


    }

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String ? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var packageName: String ? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var version: String ? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sdkVersionName: String ? = null

    init {
        method_= APIMETHOD
        isNeedSign = false
    }


    /**
     * The context is read afresh on each call, so these values reflect the current AppEnvironment.
     */
    override fun onSetValue() {
        super.onSetValue()
        val pm = AppEnvironment.getInstance().context.packageManager
        val ownPackage = AppEnvironment.getInstance().context.packageName
        packageName = ownPackage
        // A missing package leaves version null and logs at error level; packageName has already
        // been assigned above.
        try {
            val info = pm.getPackageInfo(ownPackage, 0)
            version = info.versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        }
    }
}
