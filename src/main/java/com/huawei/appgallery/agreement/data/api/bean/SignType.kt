/*
 * Agreement sign types; TRIAL, for trial mode, is the only constant.
 */
package com.huawei.appgallery.agreement.data.api.bean

enum class SignType {

    /**
     * 试用模式。
     */
    TRIAL,
}
