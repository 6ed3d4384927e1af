// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/** The engine's drawing surface: here a plain view that never draws. */
public class Cocos2dxGLSurfaceView extends View {
    private Cocos2dxRenderer renderer;
    private boolean resumed;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /** Once a renderer is set the surface counts as created: the renderer's ready callbacks run. */
    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
        if (renderer != null) {
            post(renderer::onSurfaceReady);
        }
    }

    public Cocos2dxRenderer getCocos2dxRenderer() {
        return renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.b = w;
            renderer.c = h;
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
