/*
 * Identifies an agreement by id, branchId and kind; data-class equality over all three makes it
 * the key of version maps.
 */
package com.huawei.appgallery.agreement.data.api.bean

/**
 * 签署条款
 * id主要用来区分不同类型的条款，branchId主要用来区分是海外哪个环境
 */
data class AgreementType(
    val id: Int,
    val branchId: Int,
    val type: Type
) {
    enum class Type {
        /** 用户协议 */
        USER_PROTOCOL,

        /** 用户联合运营协议 */
        ASSOCIATE_USER_PROTOCOL,

        /** 隐私保护声明 */
        APP_PRIVACY,
    }
}
