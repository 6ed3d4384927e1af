/*
 * Holds the module name and the names of its two activities as string constants, for callers that
 * refer to them by name.
 */
package com.huawei.appgallery.agreement.api;

public final class Agreement {

    public static final String name = "Agreement";

    public static final class Activity {
        public static final String AgreementSignInfoActivity = "AgreementSignInfoActivity";
        public static final String AgreementWebViewActivity = "AgreementWebViewActivity";
    }
}
