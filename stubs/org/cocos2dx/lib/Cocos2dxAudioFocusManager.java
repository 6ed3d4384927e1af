// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioManager;

public class Cocos2dxAudioFocusManager {
    private static final AudioManager.OnAudioFocusChangeListener LISTENER = focusChange -> {
    };

    private Cocos2dxAudioFocusManager() {
    }

    /** Takes audio focus for the game. */
    public static boolean a(Context context) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** Gives audio focus back. */
    public static void b(Context context) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(LISTENER);
        }
    }
}
