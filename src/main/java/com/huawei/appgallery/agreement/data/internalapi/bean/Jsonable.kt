package com.huawei.appgallery.agreement.data.internalapi.bean

/**
 * 实现类为[MutableAgreementStatusData]、[MutableAgreementItem]等，其字段均为var类型。
 */
interface Jsonable
