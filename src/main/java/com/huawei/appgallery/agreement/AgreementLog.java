package com.huawei.appgallery.agreement;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the Agreement module: all its lines carry the "Agreement" tag.
 */
public class AgreementLog extends LogAdaptor {

    public static final AgreementLog LOG = new AgreementLog();

    private AgreementLog() {
        super("Agreement", 1);
    }
}
