// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
// O000000000 is the shrunk name of the engine activity layer that owns the GL thread: b(r) queues r for it
// and d() gives the engine's context.
package org.cocos2dx.lib;

import android.content.Context;

public class O000000000 extends QQOOOOOOO {
    static Context context;

    /** The context the engine runs in (the game's host activity once a game is started). */
    public static Context d() {
        return context;
    }

    /** There is no GL thread: queued events run in order on the main thread. */
    public void b(Runnable runnable) {
        if (runnable != null) {
            MAIN.post(runnable);
        }
    }
}
