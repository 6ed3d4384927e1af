// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
// QQOOOOOOO is the shrunk name of the engine activity's base: a(r) runs r on the UI thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class QQOOOOOOO {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void a(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
