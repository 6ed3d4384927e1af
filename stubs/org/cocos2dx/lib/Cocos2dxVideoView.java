// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/** The engine's video player, here Android's VideoView with the engine's fields and listeners. */
public class Cocos2dxVideoView extends VideoView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;

    /** Player state (4 = stopped). */
    public int a;
    /** Width and height of the video. */
    public int d;
    public int e;
    /** Left, top, width and height of the view's frame. */
    public int k_2;
    public int l;
    public int m;
    public int n;

    private int scaleType;
    private boolean fullScreenEnabled;
    private O000000 progressListener;
    private O00000000 bufferChangeListener;
    private O000000000 bufferStateListener;

    public Cocos2dxVideoView(Context context) {
        super(context);
        setOnPreparedListener(this::onPrepared);
        setOnInfoListener(this::onInfo);
    }

    private void onPrepared(MediaPlayer mp) {
        d = mp.getVideoWidth();
        e = mp.getVideoHeight();
        mp.setOnBufferingUpdateListener((player, percent) -> {
            if (bufferChangeListener != null) {
                bufferChangeListener.a(percent);
            }
        });
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (bufferStateListener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                bufferStateListener.a(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                bufferStateListener.a(false);
            }
        }
        return false;
    }

    /** Binds the view to the engine activity with a scale type. */
    public void a(Cocos2dxActivity activity, int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void start() {
        super.start();
        a = STATE_PLAYING;
        if (progressListener != null) {
            progressListener.a(getCurrentPosition());
        }
    }

    /** Stops playback and rewinds. */
    public void c() {
        if (a == STATE_STOPPED) {
            seekTo(0);
            start();
            return;
        }
        pause();
        seekTo(0);
        a = STATE_STOPPED;
    }

    public void setFullScreenEnabled(boolean enabled) {
        fullScreenEnabled = enabled;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public void setOnProgressChangeListener(O000000 listener) {
        progressListener = listener;
    }

    public void setOnVideoBufferChangeListener(O00000000 listener) {
        bufferChangeListener = listener;
    }

    public void setOnBufferStateChangeListener(O000000000 listener) {
        bufferStateListener = listener;
    }

    /** Told the play position (ms). */
    public interface O000000 {
        void a(int progress);
    }

    /** Told the buffered percentage. */
    public interface O00000000 {
        void a(int percent);
    }

    /** Told when buffering starts (true) or ends (false). */
    public interface O000000000 {
        void a(boolean buffering);
    }
}
