/*
 * Groups numeric account error codes under one nested object per operation.
 */
package com.huawei.appgallery.account.base.api

interface AccountErrorCode {
    object BindSecurePhone {
        const val USER_CANCELLED = 1
    }
}
