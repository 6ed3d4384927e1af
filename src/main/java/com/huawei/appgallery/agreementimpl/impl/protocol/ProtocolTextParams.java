/*
 * Holds protocol texts: user and privacy titles fixed at construction, plus an optional
 * permission-use description that stays null until set. The title getters are package-private, so
 * only this package reads them.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

public class ProtocolTextParams {
    private String permissionUseDesc;
    private final String privateTitle;
    private final String userTitle;

    public ProtocolTextParams(String userTitle, String privateTitle) {
        this.userTitle = userTitle;
        this.privateTitle = privateTitle;
    }


    public String getPermissionUseDesc() {
        return this.permissionUseDesc;
    }

    String getPrivateTitle() {
        return privateTitle;
    }

    String getUserTitle() {
        return userTitle;
    }

    public void setPermissionUseDesc(String permissionUseDesc) {
        this.permissionUseDesc = permissionUseDesc;
    }
}
