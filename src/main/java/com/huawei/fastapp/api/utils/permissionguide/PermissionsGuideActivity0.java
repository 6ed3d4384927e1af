package com.huawei.fastapp.api.utils.permissionguide;

/**
 * The permission guide screen of launcher process 0: the manifest binds it to that process, so
 * the guide opens in the task of the quick app that asked for it.
 */
public class PermissionsGuideActivity0 extends PermissionsGuideActivity {
}
