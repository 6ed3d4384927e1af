/*
 * TLS host name checker. When the connection host is an IPv4 address, it checks the certificate
 * against the configured host name instead, using non-strict subdomain matching.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class LocalHostVerifier extends AbstractVerifier {

    private String localHost;

    public LocalHostVerifier(@NonNull String localHost) {
        this.localHost = localHost;
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        if (IpUtils.isIpv4Address(host)) {
            host = localHost;
        }

        super.verify(host, cns, subjectAlts, false);
    }
}
