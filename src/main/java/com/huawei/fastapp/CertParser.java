package com.huawei.fastapp;

import java.security.cert.X509Certificate;

public class CertParser {
    public static String getCertContent(String arg0) {
        return null;
    }

    public static String getCertPath(String arg0) {
        return null;
    }

    public static String getCertificate(String arg0) {
        return null;
    }

    public static String parseCertContent(String arg0) {
        return null;
    }

    public static String parseCertPath(String arg0) {
        return null;
    }

    public static X509Certificate[][] readCertificates(String arg0) {
        return null;
    }

}
