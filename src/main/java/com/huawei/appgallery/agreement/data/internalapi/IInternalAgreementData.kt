/*
 * Internal agreement contract extending IAgreementData with access to the stored status and check
 * record, plus per-service-country checks for cache expiry and upgrades and local agree or reject
 * operations.
 */
package com.huawei.appgallery.agreement.data.internalapi

import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.ICheckRecord

interface IInternalAgreementData : IAgreementData{
    var statusData: IAgreementStatusData

    fun isCacheExpired(serviceCountry: String): Boolean

    fun isNeedUpgrade(serviceCountry:String): Boolean

    /**
     * With no argument the guest check uses AgreementVersion.any.
     */
    fun isSignedForGuest(version:AgreementVersion = AgreementVersion.any):Boolean

    val dataDescription: String?
    val signedVersionForGuest: AgreementVersion
    val signedVersion: AgreementVersion
    /**
     * Both local sign calls use AgreementVersion.latest when no version is passed.
     */
    fun rejectLocalAgreement(serviceCountry:String,version: AgreementVersion = AgreementVersion.latest)
    fun agreeLocalAgreement(serviceCountry:String,version: AgreementVersion = AgreementVersion.latest)
    val onlineSignedDisplayTime: Long?
    fun addRejectSignHistory()
    fun addAgreeSignHistory()
    fun clearData()

    var checkRecord: ICheckRecord?

}
