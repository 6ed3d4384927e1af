/*
 * Signing entity constants, marked Jsonable, that the delegate maps service countries to.
 */
package com.huawei.appgallery.agreement.data.api.bean

import com.huawei.appgallery.agreement.data.internalapi.bean.Jsonable

/**
 * 签署实体
 */
enum class SigningEntity : Jsonable {
    CHINA, SECOND_CENTER, ASPIEGEL
}
