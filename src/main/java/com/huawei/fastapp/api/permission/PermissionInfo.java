/*
 * Value object pairing a permission name and an app name with an integer state, each set through a
 * plain setter. equals and hashCode both compare all three fields.
 */
package com.huawei.fastapp.api.permission;

/**
 * 权限信息对象
 */
public class PermissionInfo {
    private int state;

    private String appName;

    private String permission;

    /**
     * 获取appName
     *
     * @return appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取权限
     *
     * @return 权限名称
     */
    public String getPermission() {
        return permission;
    }

    /**
     * 获取权限状态
     *
     * @return 权限状态
     */
    public int getState() {
        return state;
    }

    /**
     * 设置appName
     *
     * @param appName appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 设置权限
     *
     * @param permission 权限名称
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * Equal only to an object of exactly this class with the same state, an equal non-null
     * permission and an equal non-null appName. Two separate instances with a null permission or
     * appName are therefore never equal, though each still equals itself.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || PermissionInfo.class != object.getClass()) {
            return false;
        }

        if (!(object instanceof PermissionInfo)) {
            return false;
        }
        PermissionInfo permissionInfo = (PermissionInfo) object;
        if (state != permissionInfo.state) {
            return false;
        }
        if (this.permission == null || (!this.permission.equals(permissionInfo.permission))) {
            return false;
        } else {
            if (this.appName == null) {
                return false;
            }
            return this.appName.equals(permissionInfo.appName);
        }
    }

    /**
     * 设置权限状态
     *
     * @param state 权限状态
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int hashCode() {
        // Folds permission, appName and state together with multiplier 31, counting a null field
        // as 0. For example, a null permission, a null appName and state 2 give a hash of 2.
        int result = 0;
        result = 31 * result + (this.permission != null ? this.permission.hashCode() : 0);
        result = 31 * result + (this.appName != null ? this.appName.hashCode() : 0);
        result = 31 * result + this.state;
        return result;
    }
}
