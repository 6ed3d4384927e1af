// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: j.a(context) gives the trust manager of the system's CAs.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

public class j {
    public static X509TrustManager a(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        return new k(context);
    }
}
