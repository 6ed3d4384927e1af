/*
 * Read-only status data with items keyed by service country and then by an Int key, plus a check
 * record and client version.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

interface IAgreementStatusData {
    val items: Map<String, Map<Int, IAgreementItem>>?
    val checkRecord: ICheckRecord?
    val clientVersion: String?

    fun byServiceCountry(serviceCountry: String?): Map<Int, IAgreementItem>? =
            items?.get(serviceCountry)

    /**
     * Each access makes a deep mutable copy of every nested item and the check record.
     */
    val mutable: MutableAgreementStatusData
        get() = MutableAgreementStatusData(
                items?.map { it.key to it.value.map { it.key to it.value.mutable }.toMap().toMutableMap() }
                        ?.toMap()?.toMutableMap(),
                checkRecord?.mutable,
                clientVersion
        )
}
