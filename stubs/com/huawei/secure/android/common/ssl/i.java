// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: i is its SecureSSLSocketFactory, TLS sockets that check
// the server against a trust manager; i.i is its strict host name verifier.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Passes every socket call to a TLS factory built on one trust manager; unlike the library's
 * SecureSSLSocketFactory, which narrows the enabled protocols and cipher suites of each socket it
 * makes, this stub leaves the platform's defaults.
 */
public class i extends SSLSocketFactory {
    /** The strict host name verifier. */
    public static final HostnameVerifier i = HttpsURLConnection.getDefaultHostnameVerifier();

    private static i instance;

    private final SSLSocketFactory delegate;

    public i(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trustManager}, null);
        this.delegate = context.getSocketFactory();
    }

    /** The factory trusting the system's CAs. */
    public static synchronized i b(Context context) throws IOException {
        if (instance == null) {
            try {
                // The context is never used: only the system's CAs are trusted.
                instance = new i(k.systemTrustManager(null));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return instance;
    }

    public static i f(Context context) throws IOException, NoSuchAlgorithmException, java.security.cert.CertificateException,
        java.security.KeyStoreException, IllegalAccessException, KeyManagementException {
        return b(context);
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
