/*
 * Builds one consent-history entry from the currently signed agreement version and hands it to
 * ConsentRecordSp. editSignHistory returns null when there is nothing to record: no service
 * country, a placeholder in the signed version, or a missing user-protocol or app-privacy version.
 * Callers save only non-null results. An entry holds the flag passed in, the current time, both
 * versions, the country, and the login state as 1 or 0. saveRecord loads the existing history and
 * passes it, together with the new entry, to saveAgreementHistory.
 */
package com.huawei.appgallery.agreement.data.impl

import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.impl.bean.SignHistory
import com.huawei.appgallery.agreement.data.impl.sp.ConsentRecordSp

internal object AgreementHistoryManager {
    private const val TAG = "AgreementHistoryManager"

    fun editSignHistory(isAgreeHistory: Int): SignHistory? {
        val serviceCountry = AgreementDataManager.delegate?.serviceCountry ?: return null
        // The flag true selects the same lookup used for guests elsewhere.
        val signedVersion = AgreementDataManager.getSignedVersion(serviceCountry, true)

        // 含占位版本时不需要记录
        if (signedVersion.hasUnrealVersion) {
            AgreementDataLog.LOG.i(TAG, "AgreementVersion is latest placeholder, don't need record")
            return null
        }
        var userVersion: Long? = null
        var appVersion: Long? = null
        // If several entries share a type, the last one iterated wins.
        signedVersion.versions.forEach {
            if (it.key.type == AgreementType.Type.USER_PROTOCOL) {
                userVersion = it.value
            }
            if (it.key.type == AgreementType.Type.APP_PRIVACY) {
                appVersion = it.value
            }
        }
        // A null hasLogin counts as not logged in, which gives 0 below.
        val hasLogin = AgreementDataManager.delegate?.hasLogin == true
        if (userVersion == null || appVersion == null) {
            return null
        }
        // Vars written inside a lambda cannot be smart-cast, so !! is used; the null check above
        // has already excluded null.
        return SignHistory(
            isAgreeHistory,
            System.currentTimeMillis(),
            userVersion!!,
            appVersion!!,
            AgreementDataManager.delegate?.serviceCountry,
            if (hasLogin) {
                1
            } else {
                0
            }
        )
    }

    fun saveRecord(historyBean: SignHistory) {
        val consentRecord = ConsentRecordSp.getAgreementHistory()
        ConsentRecordSp.saveAgreementHistory(historyBean, consentRecord)
    }
}
