// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: k is its SecureX509TrustManager. It trusts the CAs of
// a given key store (the app's bundled one) or, from a Context, the system's CAs.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Forwards each check to a platform X509 trust manager; from a Context this stub ignores both the
 * context and the strict flag and trusts the system's CAs, while the library's
 * SecureX509TrustManager reads its bundled CA store through the context.
 */
public class k implements X509TrustManager {
    private final X509TrustManager delegate;

    public k(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        this(context, false);
    }

    public k(Context context, boolean strict)
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        this.delegate = systemTrustManager(null);
    }

    public k(InputStream keyStoreStream, String password) throws IOException {
        X509TrustManager manager;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password == null ? new char[0] : password.toCharArray());
            manager = systemTrustManager(keyStore);
        } catch (GeneralSecurityException | IOException e) {
            // the bundled store cannot be read here: the system's CAs are trusted instead
            try {
                manager = systemTrustManager(null);
            } catch (GeneralSecurityException inner) {
                throw new IOException(inner);
            }
        } finally {
            if (keyStoreStream != null) {
                keyStoreStream.close();
            }
        }
        this.delegate = manager;
    }

    static X509TrustManager systemTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509TrustManager");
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
