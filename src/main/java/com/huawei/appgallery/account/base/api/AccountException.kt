package com.huawei.appgallery.account.base.api

/**
 * A normalized exception thrown by the account module.
 */
data class AccountException(
    /**
     * An error code indicate the specific failed reason.
     */
    val code: Int?,
    override val message: String?
) : Exception(message) {
    /**
     * Copies code only from another AccountException; any other exception, or null, gives a null
     * code.
     */
    constructor(exception: Exception?) : this(
        (exception as? AccountException)?.code,
        exception?.message
    )
}
