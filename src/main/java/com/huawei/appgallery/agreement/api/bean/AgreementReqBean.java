/*
 * Carries one size value, fixed in the constructor; there is no setter.
 */
package com.huawei.appgallery.agreement.api.bean;

public class AgreementReqBean {

    /**
     * 请求参数size
     */
    private int size;

    public AgreementReqBean(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
