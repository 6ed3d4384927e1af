// Stand-in for the game runtime SDK interfaces of the Cocos game engine (name-shrunk; not served by any registry).
// b is the host interface of a running game; its nested callbacks carry results back to the game.
package com.cocos.game;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;

public interface b {
    /** Result of a native command, one method per value type. */
    interface f {
        void a(String error);

        void b(String[] value);

        void c(double value);

        void d(long value);

        void e(boolean value);

        void f(double[] value);

        void g(byte[] value);

        void h(float[] value);

        void i(short[] value);

        void j(int[] value);

        void k(boolean[] value);

        void l(String value);

        void m();

        void success();
    }

    /** Handles a native command with its payload. */
    interface g {
        void a(f callback, Bundle payload);
    }

    /** Result of an image pick. */
    interface c {
        void a();

        void b(ArrayList<HashMap<String, String>> list);

        void cancel();
    }

    /** Result of a file pick or an image preview. */
    interface m {
        void a();

        void cancel();

        void success();
    }

    /** Picks images for the game: the result goes to callback. */
    interface ChooseImageHandler {
        void onResult(c callback, int count);
    }

    /** An image picker that also takes the request's options. */
    interface e extends ChooseImageHandler {
        void handle(c callback, Bundle params);
    }
}
