/*
 * Checks a TLS peer against the requested host name by passing the first certificate of the peer
 * chain to CertValidator.validate. An SSLException, whether thrown while reading the peer chain or
 * during validation, is logged and makes verify return false; otherwise it returns true.
 */
package com.huawei.fastapp;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class CertificateHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            // Only index 0, the peer's own certificate, is checked; the rest of the chain is not
            // examined here.
            X509Certificate x509Certificate = (X509Certificate) certs[0];
            SecurityLogger.debug("", "verify: certificate is : "
                    + x509Certificate.getSubjectDN().getName());
            CertValidator.validate(hostname, x509Certificate, false);
        } catch (SSLException e) {
            SecurityLogger.error("", "SSLException : " + e.getMessage());
            return false;
        }
        return true;
    }
}
