// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: h is its SecureX509TrustManager, trusting the system's CAs.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class h implements X509TrustManager {
    private final X509TrustManager delegate;

    public h(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        this.delegate = new com.huawei.secure.android.common.ssl.k(context);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
