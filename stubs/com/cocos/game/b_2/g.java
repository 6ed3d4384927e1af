// Stand-in for the game runtime SDK interfaces of the Cocos game engine (name-shrunk; not served by any registry).
// g handles a native command with its payload.
package com.cocos.game.b_2;

import android.os.Bundle;

public interface g {
    void a(f callback, Bundle payload);
}
