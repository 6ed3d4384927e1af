/*
 * Creates SSL sockets from an SSLContext that is initialized with a single X509TrustManager. Two
 * lazily built singletons differ only in which trust-manager source the constructor's boolean
 * selects. Every socket the factory makes is restricted to TLSv1.1 and TLSv1.2 (plus TLSv1.3 on
 * API 29 and later). Its enabled cipher suites are also filtered by substring against
 * WEAK_CIPHERS. The filtered list is kept in a static field and reported by
 * getDefaultCipherSuites.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory
 *
 */

public class TlsSocketFactory extends SSLSocketFactory {
    private static volatile TlsSocketFactory strictInstance;

    private static volatile TlsSocketFactory lenientInstance;

    private static final String PROTOCOL = "TLS";

    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException, which is why both constructors
     * declare it.
     */
    private final SSLContext sslContext = SSLContext.getInstance(PROTOCOL);

    /**
     * Static and shared by both instances: each socket that is filtered overwrites it with that
     * socket's result. It stays null until the first socket is created.
     */
    private static String[] enabledCipherSuites;

    private static final String[] WEAK_CIPHERS = {"TEA", "SHA0", "MD2", "MD4", "RIPEMD", "aNULL", "eNULL", "RC4", "DES", "DESX", "DES40", "RC2", "MD5", "ANON",
            "NULL", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"};

    private TlsSocketFactory(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, KeyManagementException,
            IllegalArgumentException {
        // The lenient instance is built through this path, which passes false.
        this(context, false);
    }

    private TlsSocketFactory(Context context, boolean safe)
            throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, KeyManagementException, IllegalArgumentException {
        X509TrustManager x509TrustManager;
        if (safe) {
            x509TrustManager = com.huawei.secure.android.common.ssl.f.a(context);
        } else {
            x509TrustManager = com.huawei.secure.android.common.ssl.j.a(context);
        }
        X509TrustManager[] trustManagers = new X509TrustManager[] {x509TrustManager};
        // Null key managers mean no client certificate is offered. A null SecureRandom lets the
        // provider pick its default.
        sslContext.init(null, trustManagers, null);
    }

    public static TlsSocketFactory getStrictInstance(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
            KeyManagementException, IllegalArgumentException {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads. The context is used only by the first successful call. If construction
        // throws, the field stays null and the next call tries again.
        if (strictInstance == null) {
            synchronized (TlsSocketFactory.class) {
                if (strictInstance == null) {
                    strictInstance = new TlsSocketFactory(context, true);
                }
            }
        }
        return strictInstance;
    }

    public static TlsSocketFactory getLenientInstance(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
            KeyManagementException, IllegalArgumentException {
        if (lenientInstance == null) {
            synchronized (TlsSocketFactory.class) {
                if (lenientInstance == null) {
                    lenientInstance = new TlsSocketFactory(context);
                }
            }
        }
        return lenientInstance;
    }

    private static void filterWeakCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        // Works from the suites the socket already enables and removes some of them, so it never
        // adds a suite.
        String[] currentCipherSuites = socket.getEnabledCipherSuites();
        List<String> availableSuites = new ArrayList<String>();
        for (String cipherSuite : currentCipherSuites) {
            String upperSuite = cipherSuite.toUpperCase(Locale.US);
            boolean add = true;
            for (String weakSuite : WEAK_CIPHERS) {
                // The match is on substrings of the uppercased name. For example,
                // "TLS_RSA_WITH_RC4_128_SHA" contains "RC4" and "TLS_RSA_WITH_3DES_EDE_CBC_SHA"
                // contains "DES", so both are dropped.
                if (upperSuite.contains(weakSuite)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                availableSuites.add(cipherSuite);
            }
        }
        enabledCipherSuites = availableSuites.toArray(new String[availableSuites.size()]);
        socket.setEnabledCipherSuites(enabledCipherSuites);
    }

    private void applyTlsProtocols(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        String[] tlsProtocols;
        // Build.VERSION_CODES.Q is API 29. TLSv1.0 is in neither list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tlsProtocols = new String[] {"TLSv1.1", "TLSv1.2", "TLSv1.3"};
        } else {
            tlsProtocols = new String[] {"TLSv1.1", "TLSv1.2"};
        }

        socket.setEnabledProtocols(tlsProtocols);
    }

    private void applySecuritySettings(Socket socket) {
        // Only SSLSocket results are changed. Any other socket is returned unchanged.
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            applyTlsProtocols(sslSocket);
            filterWeakCipherSuites(sslSocket);
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        applySecuritySettings(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        // Delegates to createSocket(host, port), which applies the protocol and cipher settings.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // getHostAddress yields the textual IP, so the delegate receives an address literal rather
        // than a host name.
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(address.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Used when layering TLS over an already connected socket. The same settings are applied
        // as for new connections.
        Socket socket = this.sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        applySecuritySettings(socket);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        if (enabledCipherSuites != null) {
            // Returns a copy, so callers cannot alter the shared array. Before any socket exists,
            // it returns an empty array.
            return enabledCipherSuites.clone();
        } else {
            return new String[0];
        }
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Always reports an empty array. The suites in use are set per socket by
        // filterWeakCipherSuites.
        return new String[0];
    }
}
