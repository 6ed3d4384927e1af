/*
 * Adds internal operations to AgreementDataImpl. These record agree and reject history, agree or
 * reject agreements locally, read or replace the persisted status data and check record, and
 * answer cache and upgrade questions. Each call forwards to AgreementDataManager or
 * AgreementHistoryManager, most of them logging inputs and results at info level. Getters that
 * need a country return AgreementVersion.none when the delegate gives none. isSignedForGuest
 * suppresses repeated identical debug messages, the same way isSigned does.
 */
package com.huawei.appgallery.agreement.data.impl

import com.google.gson.GsonBuilder
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.internalapi.IInternalAgreementData
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.ICheckRecord
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.annotation.Singleton

@Singleton
@ApiDefine(uri = IInternalAgreementData::class)
open class InternalAgreementDataImpl : AgreementDataImpl(), IInternalAgreementData {
    companion object {
        private const val TAG = "InternalAgreementDataImpl"
    }

    /**
     * Kept apart from the isSigned message, so alternating the two checks does not defeat either
     * one's suppression.
     */
    private var isSignedForGuestLogMsg: String? = null

    override fun addAgreeSignHistory() {
        AgreementDataLog.LOG.i(TAG, "addAgreeSignHistory")
        // 1 marks agreement; when editSignHistory returns null, nothing is saved and no error is
        // raised.
        val newBean = AgreementHistoryManager.editSignHistory(1)
        if (newBean != null) {
            AgreementHistoryManager.saveRecord(newBean)
        }
    }

    override fun addRejectSignHistory() {
        AgreementDataLog.LOG.i(TAG, "addRejectSignHistory")
        // 0 marks rejection; the same null rule applies as for agreement.
        val newBean = AgreementHistoryManager.editSignHistory(0)
        if (newBean != null) {
            AgreementHistoryManager.saveRecord(newBean)
        }
    }

    override fun agreeLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        val signingEntity = delegate?.getSignEntity(serviceCountry)
        AgreementDataLog.LOG.i(
            TAG,
            "agreeLocalAgreement, serviceCountry = $serviceCountry, signingEntity = $signingEntity, version = $version"
        )
        // Without a sign entity for the country, the attempt is logged but nothing is stored.
        if (signingEntity == null) {
            return
        }
        AgreementDataManager.agreeLocalAgreement(serviceCountry, signingEntity, version)
    }

    override fun clearData() {
        AgreementDataLog.LOG.i(TAG, "clearData")
        AgreementDataManager.clearData()
    }

    override var checkRecord: ICheckRecord?
        get() {
            // Read through statusData, so it reflects whatever getData currently returns.
            return statusData.checkRecord
        }
        set(value) {
            AgreementDataLog.LOG.i(TAG, "set checkRecord, value = $value")
            AgreementDataManager.modifyData {
                checkRecord = value?.mutable
            }
        }

    override val dataDescription: String?
        get() {
            // A new pretty-printing Gson is built on every read, and the whole stored data object
            // is serialized.
            val gson = GsonBuilder().setPrettyPrinting().create()
            return gson.toJson(AgreementDataManager.getData())
        }

    override val onlineSignedDisplayTime: Long?
        get() {
            // Picks the entry whose pair has the largest first value and returns that value. For
            // example, firsts of 100 and 250 give 250. A null or empty map gives null.
            return AgreementDataManager.getTimeAndLanguageMap()?.entries?.maxWithOrNull(compareBy {
                it.value.first
            })?.value?.first
        }

    override val signedVersion: AgreementVersion
        get() {
            val country = delegate?.serviceCountry ?: return AgreementVersion.none
            // Default lookup; signedVersionForGuest below differs only by passing true.
            val result = AgreementDataManager.getSignedVersion(country)
            AgreementDataLog.LOG.i(TAG, "signedVersion, result = $result")
            return result
        }

    override val signedVersionForGuest: AgreementVersion
        get() {
            val country = delegate?.serviceCountry ?: return AgreementVersion.none
            val result = AgreementDataManager.getSignedVersion(country, true)
            AgreementDataLog.LOG.i(TAG, "signedVersion for guest, result = $result")
            return result
        }

    override var statusData: IAgreementStatusData
        get() {
            return AgreementDataManager.getData()
        }
        set(value) {
            AgreementDataLog.LOG.i(TAG, "set statusData")
            // Replaces the stored data as a whole through saveData rather than through modifyData.
            AgreementDataManager.saveData(value)
        }

    override fun isCacheExpired(serviceCountry: String): Boolean {
        val result = AgreementDataManager.isCacheExpired(serviceCountry)
        AgreementDataLog.LOG.i(TAG, "isCacheExpired, serviceCountry = $serviceCountry, result = $result")
        return result
    }

    override fun isNeedUpgrade(serviceCountry: String): Boolean {
        val result = AgreementDataManager.needUpgrade(serviceCountry)
        AgreementDataLog.LOG.i(TAG, "isNeedUpgrade, serviceCountry = $serviceCountry, result = $result")
        return result
    }

    override fun isSignedForGuest(version: AgreementVersion): Boolean {
        val country = delegate?.serviceCountry ?: return false
        // The message includes the country and version, so a change in either is logged again.
        val result = AgreementDataManager.isSignedForGuest(country, version)
        val currentMsg = "isSigned for guest, result, result = $result, serviceCountry = $country, version = $version"
        if (currentMsg != isSignedForGuestLogMsg) {
            AgreementDataLog.LOG.d(TAG, currentMsg)
            isSignedForGuestLogMsg = currentMsg
        }
        return result
    }

    override fun rejectLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        AgreementDataLog.LOG.i(TAG, "rejectLocalAgreement, serviceCountry = $serviceCountry, version = $version")
        // Unlike agreeLocalAgreement, no sign entity is looked up, so rejection is forwarded
        // whatever the delegate returns.
        AgreementDataManager.rejectLocalAgreement(serviceCountry, version)
    }
}
