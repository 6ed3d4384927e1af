/*
 * Read-only view of one agreement's signing state, with a rule for whether the user must sign
 * again and a copy into a mutable item.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity

interface IAgreementItem {
    val type: AgreementType?
    val serviceCountry: String?
    val signingEntity: SigningEntity?
    val language: String?
    val signedVersion: Long?
    val latestVersion: Long?
    val localSignTime: Long?
    val cloudSignTime: Long?
    val userIdHash: String?

    fun needSign(userIdHash: String?): Boolean {
        val signedVersion = this.signedVersion
        val latestVersion = this.latestVersion
        // Signing is required if the signed version is missing or below -1, if a non-blank
        // userIdHash differs from the stored one, or if latest is null or above signed; signed 3
        // and latest 3 for the same user returns false.
        return if (signedVersion == null || signedVersion < -1) {
            true
        } else if (!userIdHash.isNullOrBlank() && userIdHash != this.userIdHash) {
            true
        } else if (latestVersion != null && signedVersion >= latestVersion) {
            false
        } else
            true
    }

    /**
     * Each access builds a new MutableAgreementItem copy.
     */
    val mutable: MutableAgreementItem
        get() = MutableAgreementItem(
                type, serviceCountry, signingEntity, language, signedVersion, latestVersion, localSignTime, userIdHash, cloudSignTime
        )
}
