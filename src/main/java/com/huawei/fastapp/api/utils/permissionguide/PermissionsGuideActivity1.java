package com.huawei.fastapp.api.utils.permissionguide;

/**
 * The permission guide screen of launcher process 1: the manifest binds it to that process, so
 * the guide opens in the task of the quick app that asked for it.
 */
public class PermissionsGuideActivity1 extends PermissionsGuideActivity {
}
