package com.huawei.appgallery.agreementimpl;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * This class wraps logging for the Agreement agent. It defines a generic log tag for the
 * agreement agent. More context tag could be added if needed.
 *
 */
public class AgreementLog extends LogAdaptor {

    /**
     * The single shared instance, because the constructor is private.
     */
    public static final AgreementLog LOG = new AgreementLog();

    private AgreementLog() {
        // All messages use the "Agreement" tag.
        super("Agreement", 1);
    }
}
