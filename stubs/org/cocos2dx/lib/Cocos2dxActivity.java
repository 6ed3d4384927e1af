// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class Cocos2dxActivity extends O000000000 {
    /** Bundle key of the screen mode given to b(Bundle). */
    protected static final String s = "screen_mode";
    /** Screen modes: landscape and portrait. */
    protected static final int t = 0;
    protected static final int u = 1;

    /** The host activity of the running game. */
    public static Activity w;

    /** The game's root view. */
    protected RelativeLayout q;
    /** The surface the engine would draw on. */
    protected Cocos2dxGLSurfaceView r;
    /** The engine's renderer. */
    public Cocos2dxRenderer v;

    private int screenMode = t;

    public static Context getContext() {
        return w;
    }

    /** Engine setup for w: builds the root view, the surface and the renderer. */
    protected void b(Bundle bundle) {
        if (bundle != null) {
            screenMode = bundle.getInt(s, t);
        }
        context = w;
        Cocos2dxHelper.init(this);
        q = new RelativeLayout(w);
        r = new Cocos2dxGLSurfaceView(w);
        q.addView(r, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        v = new Cocos2dxRenderer();
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void runOnUiThread(Runnable action) {
        a(action);
    }

    public void onResume() {
        if (r != null) {
            r.onResume();
        }
    }

    public void onPause() {
        if (r != null) {
            r.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        Cocos2dxHelper.init(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && r != null) {
            r.onResume();
        }
    }
}
