/*
 * Keeps one shared static HuaweiApiClient with the pay API and relays connection outcomes to a
 * caller's ConnectCallback. getClient builds and connects it on first use, rebinds listeners and
 * reconnects when it is not connected, or reports success at once. disconnect clears the shared
 * client so the next getClient builds a fresh one.
 */
package app.hms.connect;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.pay.HuaweiPay;

public abstract class HmsConnectionManager {
    private static final String TAG = "HiAppHmsConnectionManager";
    /**
     * Null before the first getClient, after disconnect, or when no application context was
     * available.
     */
    private static HuaweiApiClient client;

    /**
     * get connection client with provided callback.
     *
     * @param callback callback
     * @return connection client
     */
    public static HuaweiApiClient getClient(final ConnectCallback callback) {
        if (client == null) {
            com.huawei.appmarket.sdk.log.HiAppLogger.info2(TAG, "Get hwpayClient is null , will init hwpayClient");
            // A connection started here is usually still pending when getClient returns; the
            // callback hears the outcome later.
            initClient(callback);
        } else if (!client.isConnected()) {
            // Binds new listeners to this caller's callback before reconnecting.
            client.setConnectionCallbacks(new ClientConnectionCallbacks(callback, client));
            client.setConnectionFailedListener(new ConnectionFailedListener(callback));
            client.connect(null);
        } else if (callback != null) {
            callback.onConnected();
        }

        // May be null when initClient found no context; in that case the callback is never
        // invoked.
        return client;
    }

    private static void initClient(ConnectCallback callback) {
        Context context = com.huawei.appgallery.base.simopt.ApplicationContext.getContext();

        if (context == null) {
            return;
        }

        // The failure listener is registered through the builder, and the connection callbacks are
        // set afterwards; both wrap the same callback.
        client = (new HuaweiApiClient.Builder(context))
                .addApi(HuaweiPay.PAY_API)
                .addOnConnectionFailedListener(new ConnectionFailedListener(callback)).build();
        client.setConnectionCallbacks(new ClientConnectionCallbacks(callback, client));
        com.huawei.appmarket.sdk.log.HiAppLogger.info2(TAG, "initHwpayClient init finish,will connect hmsClient");
        client.connect(null);
    }

    public static void disconnect() {
        if (client != null) {
            client.disconnect();
            // Clearing the field forces the next getClient to build a new client.
            client = null;
        }
    }

    /**
     * connection call back implementation.
     */
    public static class ClientConnectionCallbacks implements HuaweiApiClient.ConnectionCallbacks {
        /**
         * May be null; every use is guarded.
         */
        private ConnectCallback callback;

        private HuaweiApiClient client;

        /**
         * new instance method of ClientConnectionCallback.
         *
         * @param callback callback of connection callback
         * @param hmsClient hwpay client
         */
        public ClientConnectionCallbacks(ConnectCallback callback, HuaweiApiClient hmsClient) {
            this.callback = callback;
            this.client = hmsClient;
        }

        @Override
        public void onConnected() {
            com.huawei.appmarket.sdk.log.HiAppLogger.info2(TAG, "initHwpayClient Connect Successed");
            if (callback != null) {
                callback.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            com.huawei.appmarket.sdk.log.HiAppLogger.info2(TAG, "initHwpayClient Connect Interrupted");
            if (callback != null) {
                callback.onError(cause);
            }
            if (client != null) {
                client.connect(null);
            }
        }
    }

    /**
     * implementation for connection failed listener.
     */
    private static class ConnectionFailedListener
            implements HuaweiApiClient.OnConnectionFailedListener {
        private ConnectCallback callback;


        /**
         * new instance method of ConnectionFailedListener.
         *
         * @param callback callback
         */
        public ConnectionFailedListener(ConnectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            com.huawei.appmarket.sdk.log.HiAppLogger.error(TAG, "initHwpayClient Connect fialed，ErrorCode："
                    + connectionResult.getErrorCode());
            if (HuaweiApiAvailability.getInstance()
                    .isUserResolvableError(connectionResult.getErrorCode())) {
                if (callback != null) {
                    callback.onResolvableError(connectionResult.getErrorCode());
                }
            } else {
                if (callback != null) {
                    callback.onError(connectionResult.getErrorCode());
                }
            }
        }
    }
}
