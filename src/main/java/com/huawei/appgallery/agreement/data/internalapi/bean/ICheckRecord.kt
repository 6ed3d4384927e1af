/*
 * Read-only check record of timestamp, user hash and service country, copyable to mutable form.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

interface ICheckRecord {
    val timeStamp: Long?
    val userIdHash: String?
    val serviceCountry: String?
    val mutable: MutableCheckRecord
        get() = MutableCheckRecord(timeStamp, userIdHash, serviceCountry)
}
