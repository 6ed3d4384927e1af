package com.huawei.appmarket.sdk.network.http;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.cookie.CookieCaptureInterceptor;
import com.huawei.appmarket.sdk.cookie.CookieInterceptor;
import com.huawei.appmarket.sdk.network.util.StringUtil;
import com.huawei.appmarket.sdk.network.util.SystemPropertiesUtil;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.secure.android.common.ssl.i;
import com.huawei.secure.android.common.ssl.k;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Http2Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;

/**
 * 对外部使用的OkHttp客户端管理实例.
 * <p>同时本类还提供了用于上传的独立{@link OkHttpClient}实例,通道连接超时为15s</p>
 */
public class OkHttpManager {
    // OkHttpManager log tag
    private static final String TAG = "OKHttpManager";

    //connect timeout
    private static final int TIMEOUT_SECONDS = 10;
    /**
     * Used instead of TIMEOUT_SECONDS for connect, read and write when isChinaRegion() is true at
     * the time a shared client is first built.
     */
    private static final int CN_TIMEOUT_SECONDS = 6;

    //上传大文件通道连接超时时间.
    private static final int LONG_TIMEOUT_SECONDS = 15;

    //建立连接尝试的时间间隔,200ms.
    private static final int CONNECTION_ATTEMPT_DELAY_MILLIS = 200;

    //default KEEP-ALIVE 10minutes
    public static final int DEFAULT_KEEP_ALIVE_MINUTES = 10;

    //default max idle connections in pool.
    public static final int DEFAULT_MAX_IDLE_CONNECTIONS = 8;

    /**
     * The client to do network for http or https request.
     */
    private static OkHttpClient sharedClient = null;
    /**
     * Clients registered by key.
     */
    private static Map<String,OkHttpClient> clientsByKey = new HashMap<>();

    /**
     * The client to do upload work
     */
    private static OkHttpClient uploadClient = null;

    /**
     * The boolean value for trusting all SSL certificates.
     */
    private static boolean globalTrustAll = false;

    /**
     * The lock of the shared clients.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * The same key replaces the earlier client. Registering null makes getClient return null for
     * that key, because containsKey still finds it.
     */
    public static void registerClient(String key, OkHttpClient client){
        clientsByKey.put(key, client);
    }

    /**
     * Set global trust all.
     * @param trustAll {@code true} means using the platform's default trusted certificates. {@code false} otherwise.
     */
    public static void setGlobalTrustAll(boolean trustAll){

        // Read only when a client is built. Clients already cached keep the trust setting they
        // were built with.
        globalTrustAll = trustAll;

    }

    /**
     * Get the shared client with the cookie interceptors, timeouts are shorter in the cn region.
     */
    public static OkHttpClient getInterceptorClient(){
        // Built once under LOCK and then cached, so region, trust flag and proxy are fixed at
        // first use.
        synchronized (LOCK) {
            if (sharedClientWithInterceptors == null) {
                ClientConfig config = new ClientConfig();
                // These override the ClientConfig defaults of 5 idle connections and 5 minutes for
                // the shared clients only; the upload client keeps 5 minutes.
                config.setMaxIdleConnections(DEFAULT_MAX_IDLE_CONNECTIONS);
                config.setKeepAliveMinutes(DEFAULT_KEEP_ALIVE_MINUTES);
                // cn timeout is different
                if (isChinaRegion()) {
                    config.setConnectTimeout(CN_TIMEOUT_SECONDS);
                    config.setReadTimeout(CN_TIMEOUT_SECONDS);
                    config.setWriteTimeout(CN_TIMEOUT_SECONDS);
                } else {
                    config.setConnectTimeout(TIMEOUT_SECONDS);
                    config.setReadTimeout(TIMEOUT_SECONDS);
                    config.setWriteTimeout(TIMEOUT_SECONDS);
                }

                config.applyGlobalTrustAll();

                Builder builder = OkHttpManager.buildClientBuilder(config);
                // Application interceptors run in the order added, so CookieInterceptor sees the
                // request before CookieCaptureInterceptor.
                builder.addInterceptor(new CookieInterceptor()).addInterceptor(new CookieCaptureInterceptor());
                builder.connectionAttemptDelay(CONNECTION_ATTEMPT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
                sharedClientWithInterceptors = builder.build();
            }
            return sharedClientWithInterceptors;
        }
    }


    /**
     * The shared client with the cookie interceptors.
     */
    private static OkHttpClient sharedClientWithInterceptors = null;

    /**
     * Get the default client which trust root certificates with TLS or the platform's default trusted certificates.
     * @return an okhttp client.
     */
    public static OkHttpClient getDefaultClient(){

        synchronized (LOCK) {

            // Same settings as the interceptor client but without cookie interceptors. It has its
            // own dispatcher and pool, so the limits are not shared with it.
            if (sharedClient == null) {
                ClientConfig config = new ClientConfig();
                config.setMaxIdleConnections(DEFAULT_MAX_IDLE_CONNECTIONS);
                config.setKeepAliveMinutes(DEFAULT_KEEP_ALIVE_MINUTES);
                // cn timeout is different
                if( isChinaRegion()){
                    config.setConnectTimeout(CN_TIMEOUT_SECONDS);
                    config.setReadTimeout(CN_TIMEOUT_SECONDS);
                    config.setWriteTimeout(CN_TIMEOUT_SECONDS);
                }else {
                    config.setConnectTimeout(TIMEOUT_SECONDS);
                    config.setReadTimeout(TIMEOUT_SECONDS);
                    config.setWriteTimeout(TIMEOUT_SECONDS);
                }

                config.applyGlobalTrustAll();

                Builder builder = OkHttpManager.buildClientBuilder(config);
                builder.connectionAttemptDelay(CONNECTION_ATTEMPT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
                sharedClient = builder.build();
            }
            return sharedClient;
        }
    }

    public static AllowAllHostnameVerifier newAllowAllHostnameVerifier() {
        return new AllowAllHostnameVerifier();
    }

    private static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            // A missing TLS implementation is treated as impossible and raised as AssertionError
            // instead of being returned.
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManager[] trustAll = new TrustManager[] {newTrustAllManager() };
            context.init(null, trustAll, null);
            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    private static TrustAllManager newTrustAllManager() {
        return new TrustAllManager();
    }

    /**
     * if system is cn version
     * @return {@code true} if the product locale or region contains "CN"
     */
    private static boolean isChinaRegion() {
        String locale = SystemPropertiesUtil.get("ro.product.locale");
        // Matches any value containing "CN", e.g. "zh-CN". The region property is checked only
        // when the locale does not match.
        if (!StringUtil.isBlank(locale) && locale.contains("CN")) {
            return true;
        }
        String region = SystemPropertiesUtil.get("ro.product.locale.region");
        return !StringUtil.isBlank(region) && region.contains("CN");
    }

    /**
     * @return The global trust all value, see property {@link #globalTrustAll}
     */
    public static boolean isGlobalTrustAll(){
        return globalTrustAll;
    }

    /**
     * Function for subclass to get an okhttp client by string key.
     * @param key the identity of okhttp client
     *            if you want to get a client registered, the key is what
     *            you already know and give it when req
     * @return the valid okhttp client or default okhttp client if
     *         you give a wrong or non-key when requesting
     */
    public static OkHttpClient getClient(String key){
        // An empty registry skips the lookup. An unknown key also falls back to the default
        // client.
        if(TextUtils.isEmpty(key) || clientsByKey.isEmpty()){
            return OkHttpManager.getDefaultClient();
        }
        if(clientsByKey.containsKey(key)){
            return clientsByKey.get(key);
        }
        return OkHttpManager.getDefaultClient();
    }

    /**
     * Create an RootCA permitted socket factory.
     * NOTICE : RootCA is read from the Bouncy Castle keystore file(.bks) which
     * located in the assets folder named "hmsrootcas.bks".
     * @return The socket factory.
     */
    private static SSLSocketFactory createRootCaSocketFactory() {
        try {
            // The asset is opened again for every client built, and a missing asset ends in
            // AssertionError.
            InputStream  in= SdkContext.getInstance().getContext().getAssets().open("hmsrootcas.bks");
            k trustManager = new k(in, "");
            return new i(trustManager);
        } catch (IOException e) {
            throw new AssertionError(e);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager loadRootCaTrustManager(){
        try {
            // Opened separately from the socket factory's stream, so each client reads the asset
            // twice.
            InputStream in = SdkContext.getInstance().getContext().getAssets().open("hmsrootcas.bks");
            return new k(in, "");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }


    /**
     * Create the okhttp builder with config {@link ClientConfig}, with proxy settings if UN(ue) does.
     * @param config Config the connection pool, timeout and trust all params appropriately.
     * @return The okhttp client builder
     */
    public static Builder buildClientBuilder(ClientConfig config){
        // every builder gets its own dispatcher.
        Http2Dispatcher dispatcher = new Http2Dispatcher();
        // Each builder gets a new dispatcher, so these limits apply per client, not across
        // clients.
        dispatcher.setMaxRequests(config.getMaxRequests());
        dispatcher.setMaxHttp1RequestsPerHost(config.getMaxRequestsPerHost());
        dispatcher.setMaxHttp2RequestsPerHost(config.getMaxRequestsPerHostHttp2());

        Builder builder = new Builder();
        builder.dispatcher(dispatcher);

        // Redirects are followed, including switches between http and https.
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        builder.connectionPool(new ConnectionPool(config.getMaxIdleConnections(), config.getKeepAliveMinutes(), TimeUnit.MINUTES));
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);

        // The hostname verifier, socket factory and trust manager are all chosen from the same
        // flag and must stay in step. OkHttp requires the trust manager passed with the socket
        // factory to match it.
        if(config.isTrustAll()){
            builder.hostnameVerifier(newAllowAllHostnameVerifier());
        }else{
            builder.hostnameVerifier(i.i);
        }

        builder.sslSocketFactory(socketFactoryFor(config.isTrustAll()), trustManagerFor(config.isTrustAll()));

        // The proxy is looked up only at build time, and none is set when NetworkUtil returns
        // null.
        Proxy proxy = NetworkUtil.getProxyIfEnabled(SdkContext.getInstance().getContext());
        if (null != proxy) {
            builder.proxy(proxy);
        }

        return builder;
    }

    /**
     * Get the TrustManager according to the parameter {@code trustAll}.
     * @param trustAll {@code true} means using the platform's default trusted certificates. {@code false} otherwise.
     * @return X509TrustManager
     */
    public static X509TrustManager trustManagerFor(boolean trustAll){

        return trustAll ? newTrustAllManager() : loadRootCaTrustManager();
    }

    /**
     * The upload shared client.
     * @return the valid client for upload(it has longer timeout)
     */
    public static OkHttpClient getUploadClient(){
        //对于上传文件的长时间通道使用独立的client来进行处理.
        if(null == uploadClient){
            // The upload client allows two concurrent requests and uses 15 s timeouts. It has no
            // cookie interceptors and no connection attempt delay.
            ClientConfig config = new ClientConfig();
            config.setMaxRequests(2);
            config.setMaxRequestsPerHost(2);
            config.setMaxRequestsPerHostHttp2(2);
            config.setMaxIdleConnections(2);
            config.setConnectTimeout(LONG_TIMEOUT_SECONDS);
            config.setReadTimeout(LONG_TIMEOUT_SECONDS);
            config.setWriteTimeout(LONG_TIMEOUT_SECONDS);
            config.applyGlobalTrustAll();

            uploadClient = OkHttpManager.buildClientBuilder(config).build();
        }

        return uploadClient;
    }

    /**
     * Choose the socket factory by configuration {@code trustAll}
     * @param trustAll{@code true} means using the platform's default trusted certificates. {@code false} otherwise.
     * @return the SSLSocketFactory
     */
    public static SSLSocketFactory socketFactoryFor(boolean trustAll) {
        return trustAll ? createTrustAllSocketFactory() : createRootCaSocketFactory();
    }



    /**
     * A verifier using the platform's default host name check.
     */
    private static class AllowAllHostnameVerifier implements HostnameVerifier{

        @Override
        public boolean verify(String hostName, SSLSession session) {
            // Delegates to the platform verifier used by HttpsURLConnection, so hostnames are
            // still checked.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
        }
    }

    /**
     * Trust the certificates of the platform's default trust store.
     */
    private static class TrustAllManager implements X509TrustManager {

        /**
         * Resolved once per instance. Every check is delegated to the platform trust store.
         */
        private final X509TrustManager delegate = platformTrustManager();

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the system default store. The first
                // X509TrustManager found is used.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
                throw new AssertionError("no X509TrustManager available");
            } catch (NoSuchAlgorithmException e) {
                throw new AssertionError(e);
            } catch (KeyStoreException e) {
                throw new AssertionError(e);
            }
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

}
