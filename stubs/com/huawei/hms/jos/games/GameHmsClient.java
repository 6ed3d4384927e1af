// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.GameHmsClient, the game-service connection to HMS Core
// (never connected here: HMS Core is not on this device).
package com.huawei.hms.jos.games;

import android.content.Context;

import com.huawei.hms.common.internal.AnyClient;

public class GameHmsClient implements AnyClient {
    private final Context context;

    public GameHmsClient(Context context) {
        this.context = context;
    }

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
}
