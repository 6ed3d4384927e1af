// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: the shared part of its socket factories (g, c, b, f): reloading the app's
// certificate store with its password.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

class StoreReloader {
    private final Context context;

    private KeyStore keyStore;

    StoreReloader(Context context) {
        this.context = context;
    }

    void reload(String password) throws KeyManagementException, CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException, IllegalAccessException, UnrecoverableKeyException {
        if (context == null) {
            throw new IllegalAccessException("no context");
        }
        File file = m.store(context);
        if (!file.isFile()) {
            throw new IOException("no certificate store at " + file);
        }
        KeyStore store = KeyStore.getInstance("BKS");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password == null ? new char[0] : password.toCharArray());
        }
        keyStore = store;
    }

    KeyStore getKeyStore() {
        return keyStore;
    }
}
