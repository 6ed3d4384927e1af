// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: g is its SecureSSLSocketFactory (system CAs) with the strict host name
// verifier g.g; i(password) reloads the app's certificate store.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every socket and cipher-suite call is passed unchanged to the factory built once by d(context);
 * later d calls ignore their context and return that same instance. The store that i(password)
 * loads stays in the reloader and never reaches that factory.
 */
public class g extends SSLSocketFactory {
    public static final HostnameVerifier g = com.huawei.secure.android.common.ssl.i.i;

    private static g instance;

    private final SSLSocketFactory delegate;

    private final StoreReloader reloader;

    private g(Context context) throws IOException {
        this.delegate = com.huawei.secure.android.common.ssl.i.b(context);
        this.reloader = new StoreReloader(context);
    }

    public static synchronized g d(Context context) throws IOException, NoSuchAlgorithmException, CertificateException,
        KeyStoreException, IllegalAccessException, KeyManagementException {
        if (instance == null) {
            instance = new g(context);
        }
        return instance;
    }

    public void i(String password) throws KeyManagementException, CertificateException, NoSuchAlgorithmException,
        KeyStoreException, IOException, IllegalAccessException, UnrecoverableKeyException {
        reloader.reload(password);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
