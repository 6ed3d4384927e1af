/*
 * Lets status data be indexed by service country with brackets, as data[country].
 */
@file:JvmName("IAgreementStatusDataKt")

package com.huawei.appgallery.agreement.data.internalapi.bean

operator fun IAgreementStatusData.get(key: String): Map<Int, IAgreementItem>? = byServiceCountry(key)
