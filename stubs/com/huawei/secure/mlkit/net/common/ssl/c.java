// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: c is its second socket-factory holder; c.d(context).i(password) reloads the
// app's certificate store.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class c {
    private static c instance;

    private final StoreReloader reloader;

    private c(Context context) {
        this.reloader = new StoreReloader(context);
    }

    public static synchronized c d(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    public void i(String password) throws KeyManagementException, CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException, IllegalAccessException, UnrecoverableKeyException {
        reloader.reload(password);
    }
}
