/*
 * Holds agreement page data. Only permissionDescriptionType is a var, so it can be reassigned
 * after creation.
 */
package com.huawei.appgallery.agreement.api.bean

data class AgreementPageInfo(
    // 所属国家，标识用户所属国家的国家码
    val serviceCountry: String,

    /**
     * 签约主体
     */
    val signingEntity: Int,

    // 用户选择项列表，每个选择项有一个编号和对应的描述文本
    val userOptions:  List<AgreementUserOption>,

    var permissionDescriptionType: PermissionDescriptionType
) {
    /**
     * Lets callers omit the type, which then defaults to DIALOG.
     */
    constructor(
        serviceCountry: String,
        signingEntity: Int,
        userOptions: List<AgreementUserOption>
    ): this(serviceCountry, signingEntity, userOptions,
            PermissionDescriptionType.DIALOG)
}
