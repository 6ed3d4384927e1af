// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: f is a socket-factory holder made from a key store and a context;
// f.d(keyStore, context).k(password) reloads the app's certificate store.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class f {
    private static f instance;

    private final StoreReloader reloader;

    private f(Context context) {
        this.reloader = new StoreReloader(context);
    }

    public static synchronized f d(KeyStore keyStore, Context context) {
        if (instance == null) {
            instance = new f(context);
        }
        return instance;
    }

    public void k(String password) throws KeyManagementException, CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException, IllegalAccessException, UnrecoverableKeyException {
        reloader.reload(password);
    }
}
