/*
 * Holds the process-wide AgreementHelper in a static field that starts as an EmptyHelper;
 * setHelper ignores null, so getHelper never returns null.
 */
package com.huawei.appgallery.agreementimpl.impl;

import com.huawei.appgallery.agreement.api.AgreementHelper;

/**
 * 管理{@link AgreementHelper}的存储
 */
public class AgreementInfoManager {
    private static AgreementHelper sHelper = new EmptyHelper();

    public static AgreementHelper getHelper() {
        return sHelper;
    }

    public static void setHelper(AgreementHelper helper) {
        if (helper != null) {
            sHelper = helper;
        }
    }
}
