/*
 * Accepts a TLS connection's host name only when it matches the peer's leaf certificate. The
 * certificate's subject is logged, the certificate is checked with CertValidator.verifyHostname,
 * and any SSLException turns into false; that includes the SSLPeerUnverifiedException thrown by
 * getPeerCertificates.
 */
package com.huawei.fastapp;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier for FastApp Frame
 */
public class CertHostnameVerifier implements HostnameVerifier {

    /**
     * Constructor of CertHostnameVerifier
     */
    public CertHostnameVerifier() {
    }

    @Override
    public final boolean verify(String host, SSLSession session) {
        boolean x;
        try {
            // The peer's own certificate comes first in the returned chain, so index 0 is the one
            // checked.
            Certificate[] cert = session.getPeerCertificates();
            SecurityLogger.debug("", "verify: certificate is : " + ((X509Certificate) (cert[0])).getSubjectDN()
                    .getName());
            CertValidator.verifyHostname(host, ((X509Certificate) cert[0]), true);
            x = true;
        } catch (SSLException e) {
            SecurityLogger.error("", "SSLException : " + e.getMessage());
            x = false;
        }
        return x;
    }
}
