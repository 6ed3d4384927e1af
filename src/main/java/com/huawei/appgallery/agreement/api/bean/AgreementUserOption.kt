/*
 * Pairs an option's numeric ID with its display text.
 */
package com.huawei.appgallery.agreement.api.bean

data class AgreementUserOption(
    val id: Int, // 该选项ID
    val text: String
)
