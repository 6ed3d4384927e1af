// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.ClientSettings, which makes the keyring client.
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;

public class ClientSettings extends AbstractClientBuilder<AnyClient, KeyringOptions> {
    @Override
    public AnyClient buildClient(final Context context, KeyringOptions option) {
        return new AnyClient() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isConnected() {
                return false;
            }

            @Override
            public void disconnect() {
            }
        };
    }
}
