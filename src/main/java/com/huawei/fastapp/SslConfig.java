/*
 * Supplies TLS pieces built from the keystore bundled as the asset "hmsrootcas.bks": a hostname
 * verifier taken from the secure library, a trust manager over that store, and a socket factory
 * constructed from such a trust manager.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslConfig {
    public HostnameVerifier getHostnameVerifier() {
        return com.huawei.secure.android.common.ssl.i.i;
    }

    public SSLSocketFactory getSslSocketFactory() {
        try {
            // Each call opens the asset again and builds a new trust manager and factory; checked
            // failures are rethrown as AssertionError, so callers get an unchecked error rather
            // than a null.
            InputStream inputStream = AppContextHolder.getInstance().getContext().getAssets().open("hmsrootcas.bks");
            com.huawei.secure.android.common.ssl.k hmsTrustManager =
                    new com.huawei.secure.android.common.ssl.k(inputStream, "");
            return new com.huawei.secure.android.common.ssl.i(hmsTrustManager);
        } catch (IOException e) {
            throw new AssertionError(e);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    public X509TrustManager getTrustManager() {
        try {
            InputStream inputStream = AppContextHolder.getInstance().getContext().getAssets().open("hmsrootcas.bks");
            return new com.huawei.secure.android.common.ssl.k(inputStream, "");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
