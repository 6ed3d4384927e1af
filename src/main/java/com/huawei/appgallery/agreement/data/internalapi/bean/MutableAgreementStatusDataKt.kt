/*
 * Indexing operators and a per-item edit helper for mutable status data.
 */
@file:JvmName("MutableAgreementStatusDataKt")

package com.huawei.appgallery.agreement.data.internalapi.bean

inline fun MutableMap<Int, MutableAgreementItem>.edit(
        agreementType: Int, function:  MutableAgreementItem.() -> Unit) {
    (this[agreementType] ?: MutableAgreementItem.newItem).apply {
        function(this)
        this@edit.put(agreementType, this)
    }
}

operator fun MutableAgreementStatusData.get(key: String): MutableMap<Int, MutableAgreementItem>? =
        byServiceCountry(key)

operator fun MutableAgreementStatusData.set(
        key: String,
        value: MutableMap<Int, MutableAgreementItem>?) {
    // Assigning null removes the country through setData.
    setData(key, value)
}
