/*
 * Carries one permission request from PermissionHelper.startPermissionsActivity to
 * PermissionsActivity. It holds the request code that ties the result back to
 * PermissionRequestManager, the permissions to prompt for, an optional tip resource and whether
 * the request is optional.
 */
package com.huawei.appmarket.service.permissions;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class PermissionsProtocol implements Protocol {

    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return this.request;
    }

    public static class Request implements Protocol.Request {
        
        private int requestCode;
        /**
         * 0 means no tip dialog, since PermissionsActivity shows one only for a positive id;
         * requests default to mandatory.
         */
        private int tipResId = 0;
        private String[] permissionStrings;
        private boolean optional = false;

        public Request() {}

        public void setOptional(boolean optional) {
            this.optional = optional;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getTipResId() {
            return tipResId;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setTipResId(int tipsId) {
            this.tipResId = tipsId;
        }

        public String[] getPermissionStrings() {
            return permissionStrings;
        }

        /**
         * Leaves tipResId at 0, so requests built this way never get the explanation dialog.
         */
        public Request(int requestCode, String... permissionStrings) {
            this.requestCode = requestCode;
            this.permissionStrings = permissionStrings;
        }

        public void setPermissionStrings(String... permissionStrings) {
            this.permissionStrings = permissionStrings;
        }

        public Request(int requestCode, int resId, String... permissionStrings) {
            this.requestCode = requestCode;
            this.permissionStrings = permissionStrings;
            this.tipResId = resId;
        }
    }
}
