package com.huawei.fastapp.api.utils.permissionguide;

/**
 * The permission guide screen of launcher process 3: the manifest binds it to that process, so
 * the guide opens in the task of the quick app that asked for it.
 */
public class PermissionsGuideActivity3 extends PermissionsGuideActivity {
}
