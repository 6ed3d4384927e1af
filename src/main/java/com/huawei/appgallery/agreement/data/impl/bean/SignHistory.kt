package com.huawei.appgallery.agreement.data.impl.bean

import com.huawei.appgallery.agreement.data.internalapi.bean.Jsonable

/**
 * 签署记录
 * @param operation 拒绝{@link #OPERATION_REJECT}或同意{@link #OPERATION_AGREE}
 * @param timestamp 授权时间
 * @param version @Deprecated("11.1.1废弃version字段，使用用户通知版本号和隐私声明版本号两个字段代替")
 * @param userAgreementVersion 用户通知版本号
 * @param privacyStatementVersion 隐私声明版本号
 * @param homeCountry 用户的国家
 */
data class SignHistory(
        val operation: Int,
        val timestamp: Long? = null,
        @Deprecated("11.1.1废弃version字段，使用用户通知版本号和隐私声明版本号两个字段代替")
        val version: String? = null,
        val userAgreementVersion: Long,
        val privacyStatementVersion: Long,
        val homeCountry: String? = null,
        val type: Int? = null
): Jsonable{
    /**
     * Builds a record with the deprecated version left null. Unlike the primary constructor, type
     * must be given here.
     */
    constructor(operation: Int, timestamp: Long?, userAgreementVersion: Long, privacyStatementVersion: Long,
                homeCountry: String?, type: Int)
            : this(operation, timestamp, null, userAgreementVersion, privacyStatementVersion, homeCountry, type)

    /**
     * These codes are saved with each record in the stored history, so changing a value changes
     * how older records read back.
     */
    companion object{
        const val OPERATION_REJECT = 0
        const val OPERATION_AGREE = 1
        // 未登录
        const val TYPE_NO_LOGIN = 0
        // 已登录
        const val TYPE_LOGINED = 1
    }
}
