/*
 * Holds one package, permission and status as a plain value object, with equality and hashing
 * based on all three fields.
 */
package com.huawei.fastapp.api.permission;

public class PermissionItem {
    private String packageName;
    private String permission;
    private int status;

    public String getPermission() {
        return this.permission;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PermissionItem.class != obj.getClass() || !(obj instanceof PermissionItem)) {
            return false;
        }
        PermissionItem permissionItem = (PermissionItem) obj;
        if (this.status != permissionItem.status) {
            return false;
        }
        // Two items are equal only when status, package name and permission all match. A null
        // package name or permission makes this return false even against an identical copy; only
        // the same instance, caught earlier, is still equal.
        if (this.packageName != null && this.packageName.equals(permissionItem.packageName)) {
            if (this.permission == null) {
                return false;
            }
            return this.permission.equals(permissionItem.permission);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = 0;
        int result2 = (this.packageName != null ? this.packageName.hashCode() : 0) * 31;
        if (this.permission != null) {
            i = this.permission.hashCode();
        }
        // Computes (packageHash × 31 + permissionHash) × 31 + status, with null fields counting as
        // 0; for example, both fields null with status 2 gives 2.
        return ((i + result2) * 31) + this.status;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
