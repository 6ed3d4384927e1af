/*
 * String constants for agreement screens: one general key and, in a nested holder, the simple
 * names of four activities.
 */
package com.huawei.fastapp;

public final class AgreementConstants {
    public static final String AGREEMENT = "Agreement";

    public static final class ActivityNames {
        public static final String SIGN_ACTIVITY = "AgreementSignActivity";
        public static final String SIGN_INFO_ACTIVITY = "AgreementSignInfoActivity";
        public static final String UPGRADE_ACTIVITY = "AgreementUpgradeActivity";
        public static final String WEBVIEW_ACTIVITY = "AgreementWebViewActivity";
    }
}
