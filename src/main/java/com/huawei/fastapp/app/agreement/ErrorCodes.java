package com.huawei.fastapp.app.agreement;

/**
 * Error codes of the agreement service.
 */
public interface ErrorCodes {

    /**
     * Service-side codes, separate from the -1 the request classes report for bad parameters and
     * parse failures.
     */
    int AGREEMENT_ERROR = 136;

    int SIGN_ERROR = 10025;
}
