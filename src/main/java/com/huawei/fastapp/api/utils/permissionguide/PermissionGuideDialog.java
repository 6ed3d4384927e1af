package com.huawei.fastapp.api.utils.permissionguide;

public class PermissionGuideDialog {
}
