// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.api.HuaweiApiClient, a connection to HMS Core with its APIs.
// HMS Core is not on this device: connect() reports SERVICE_MISSING to the failure listener.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient implements ApiClient {
    private final Context context;

    private final List<Api<?>> apis;

    private final List<Scope> scopes;

    private ConnectionCallbacks connectionCallbacks;

    private OnConnectionFailedListener connectionFailedListener;

    private boolean connecting;

    protected HuaweiApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.scopes = builder.scopes;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.connectionFailedListener = builder.connectionFailedListener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isConnected() {
        // Always false here, as connect never succeeds; the real client reports whether it is
        // connected to HMS Core.
        return false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public String getAppID() {
        return com.huawei.hms.utils.Util.getAppId(context);
    }

    @Override
    public String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public void setConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.connectionCallbacks = callbacks;
    }

    public void setConnectionFailedListener(OnConnectionFailedListener listener) {
        this.connectionFailedListener = listener;
    }

    /**
     * Ignores the activity and never calls onConnected, whereas the real client binds to HMS Core
     * and calls onConnected when that succeeds.
     */
    public void connect(Activity activity) {
        final int code = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                OnConnectionFailedListener listener = connectionFailedListener;
                if (listener != null) {
                    // Even an installed HMS Core cannot be bound by this build.
                    listener.onConnectionFailed(new ConnectionResult(
                        code == ConnectionResult.SUCCESS ? ConnectionResult.SERVICE_MISSING : code));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    public interface ConnectionCallbacks {
        int CAUSE_API_CLIENT_EXPIRED = 3;

        int CAUSE_NETWORK_LOST = 2;

        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;

        private final List<Api<?>> apis = new ArrayList<>();

        private final List<Scope> scopes = new ArrayList<>();

        private ConnectionCallbacks connectionCallbacks;

        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped here, unlike the real builder, which keeps them with the API.
         */
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.connectionFailedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
