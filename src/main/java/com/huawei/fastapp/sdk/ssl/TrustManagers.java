/*
 * Builds X509TrustManager instances for TLS setup; both methods construct the same class from the
 * context and differ only in the boolean passed, false for createTrustManager and true for
 * createStrictTrustManager, which SslSettings uses. Checked exceptions from construction pass
 * straight to the caller.
 */
package com.huawei.fastapp.sdk.ssl;

import android.content.Context;

import com.huawei.secure.android.common.ssl.k;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * create TrustManager
 *
 */
public class TrustManagers {

    /**
     * Create X509TrustManager
     *
     * @param context not null
     * @return trustManager
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws IOException
     */
    public static X509TrustManager createTrustManager(Context context)
        throws CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException {
        return new k(context, false);
    }

    public static X509TrustManager createStrictTrustManager(Context context)
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        return new k(context, true);
    }
}
