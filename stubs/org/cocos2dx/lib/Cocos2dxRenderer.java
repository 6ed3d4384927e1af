// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    /** Surface width and height in pixels. */
    public int b;
    public int c;
    /** Frames that may be skipped before a warning is logged. */
    public int e;
    /** Told when the first frame is drawn. */
    public O000000000 f;
    /** Told when the surface is created and the engine may start. */
    public O0000000000 g;

    private boolean started;

    void onSurfaceReady() {
        if (started) {
            return;
        }
        started = true;
        if (g != null) {
            g.a();
        }
        if (f != null) {
            f.a();
        }
    }

    public interface O0000000000 {
        void a();
    }

    public interface O000000000 {
        void a();
    }
}
