/*
 * Implements the agreement-data API by forwarding each query to AgreementDataManager, reading the
 * service country from the manager's delegate on every call. init must run before anything else.
 * It hands the context and delegate to the manager, then compares the installed app version name
 * with the stored one. When they differ, it stores the new name and clears the check record. Any
 * query made without a delegate or service country returns null or false.
 */
package com.huawei.appgallery.agreement.data.impl

import android.content.Context
import android.text.TextUtils
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SignType
import com.huawei.fastapp.ListenableTask
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.annotation.Singleton

@Singleton
@ApiDefine(uri = IAgreementData::class)
open class AgreementDataImpl : IAgreementData {
    /**
     * Last message isSigned logged; an identical result is logged only once, however often it
     * repeats.
     */
    private var isSignedLogMsg: String? = null

    override val delegate: IAgreementData.Delegate?
        get() {
            return AgreementDataManager.delegate
        }

    override val signType: SignType?
        get() {
            val country = AgreementDataManager.delegate?.serviceCountry ?: return null
            // Uses the same guest-style lookup (flag true) as signedVersionForGuest. Only an exact
            // match with AgreementVersion.trial gives TRIAL; any other version gives null.
            return if (AgreementDataManager.getSignedVersion(country, true) == AgreementVersion.trial) {
                SignType.TRIAL
            } else {
                null
            }
        }

    override val dataStream: ListenableTask<AgreementVersion>
        get() {
            return AgreementDataManager.dataStreamSource.taskStream
        }

    override fun isSigned(version: AgreementVersion): Boolean {
        // The delegate property reads the manager's delegate, so with no service country the
        // answer is simply not signed.
        val country = delegate?.serviceCountry ?: return false
        val result = AgreementDataManager.isSigned(country, version)
        val currentMsg = "isSigned, result = $result, serviceCountry = $country, version = $version"
        if (currentMsg != isSignedLogMsg) {
            AgreementDataLog.LOG.d(TAG, currentMsg)
            isSignedLogMsg = currentMsg
        }
        return result
    }

    override val isSupportAssociateAgreement: Boolean
        get() {
            val country = AgreementDataManager.delegate?.serviceCountry ?: return false
            return AgreementDataManager.isSupportAssociateAgreement(country)
        }

    override fun init(context: Context, delegate: IAgreementData.Delegate) {
        AgreementDataLog.LOG.i(TAG, "init, context = $context, delegate = $delegate")
        AgreementDataManager.init(context, delegate)
        handleClientVersionUpgrade(context)
    }

    /**
     * Falls back to "UnknownVersion" when versionName is null or the lookup throws. Two such
     * failures in a row compare equal, so the data is not cleared again.
     */
    private fun getClientVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "UnknownVersion"
        } catch (ex: Exception) {
            "UnknownVersion"
        }
    }

    private fun handleClientVersionUpgrade(context: Context) {
        val newClientVersion = getClientVersionName(context)
        val oldClientVersion = AgreementDataManager.getData().clientVersion
        // TextUtils.equals treats two nulls as equal, but the new name is never null, so a stored
        // null always counts as a change.
        if (TextUtils.equals(newClientVersion, oldClientVersion)) {
            return
        }
        AgreementDataLog.LOG.i(TAG, "client version upgraded from $oldClientVersion to $newClientVersion")
        // Reads and writes the manager's data, so it must follow AgreementDataManager.init above.
        AgreementDataManager.modifyData {
            it.clientVersion = newClientVersion
            // 客户端版本改变时清空检查记录
            it.checkRecord = null
        }
    }

    companion object {
        private const val TAG = "AgreementDataImpl"
    }
}
