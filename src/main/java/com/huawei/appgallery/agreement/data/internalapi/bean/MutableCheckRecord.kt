/*
 * Mutable, nullable holder for a check record's timestamp, user ID hash and service country.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

class MutableCheckRecord(
    override var timeStamp: Long?,
    override var userIdHash: String?,
    override var serviceCountry: String?
) : ICheckRecord, Jsonable
