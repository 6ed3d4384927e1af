// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.GamesClientBuilder, which makes the game-service client.
package com.huawei.hms.jos.games;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;

public class GamesClientBuilder extends AbstractClientBuilder<GameHmsClient, GameOptions> {
    @Override
    public GameHmsClient buildClient(Context context, GameOptions option) {
        return new GameHmsClient(context);
    }
}
