package com.huawei.fastapp;

import java.security.cert.X509Certificate;

public class CertValidator {
    public static void validate(String arg0, X509Certificate arg1, boolean arg2) {
    }

    public static void verifyHostname(String arg0, X509Certificate arg1, boolean arg2) {
    }

}
