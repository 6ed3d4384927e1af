/*
 * Pairs the texts of the first and second permission pages. Each is null until its setter is
 * called, and each getter returns the object that was set.
 */
package com.huawei.appgallery.agreement.api.bean;

/**
 * The texts of the two permission pages of the agreement.
 */
public class AgreementPermissionStringBean {
    private AgreementPermissionFirstStringBean firstStringBean;

    private AgreementPermissionSecondStringBean secondStringBean;

    public AgreementPermissionFirstStringBean getFirstStringBean() {
        return firstStringBean;
    }

    public void setFirstStringBean(AgreementPermissionFirstStringBean firstStringBean) {
        this.firstStringBean = firstStringBean;
    }

    public AgreementPermissionSecondStringBean getSecondStringBean() {
        return secondStringBean;
    }

    public void setSecondStringBean(AgreementPermissionSecondStringBean secondStringBean) {
        this.secondStringBean = secondStringBean;
    }
}
