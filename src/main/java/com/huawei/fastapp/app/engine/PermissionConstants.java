/*
 * The suffix that forms the permission for the lifetime broadcasts, added to the app's package
 * name by both sender and receiver.
 */
package com.huawei.fastapp.app.engine;

public class PermissionConstants {

    public static final String PERMISSION_SUFFIX = ".permissions.COMMON_REC_BROADCAST";
}
