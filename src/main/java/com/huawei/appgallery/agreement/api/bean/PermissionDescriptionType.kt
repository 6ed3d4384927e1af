package com.huawei.appgallery.agreement.api.bean

/**
 * How the permission description of an agreement page is shown.
 */
enum class PermissionDescriptionType {
    DIALOG
}
