/*
 * Checks a server certificate's names against backupHost when the connection host is an IPv4
 * literal, and against the host itself otherwise.
 */
package com.huawei.hbs2.framework.dns;

import androidx.annotation.NonNull;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * 如果实际地址是ip则校验域名是否为backupHost
 */
public class BackupHostnameVerifier extends AbstractVerifier {

    private String backupHost;

    public BackupHostnameVerifier(@NonNull String backupHost) {
        this.backupHost = backupHost;
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        if (NetUtils.isIpv4Address(host)) {
            // The last argument is the parent's strict-subdomain flag; false selects its
            // non-strict wildcard matching in both branches.
            super.verify(backupHost, cns, subjectAlts, false);
        } else {
            super.verify(host, cns, subjectAlts, false);
        }
    }
}
