/*
 * Turns touch gestures on a Cocos2dxVideoView into playback controls, acting only on events fed to
 * the public gestureDetector. A single tap runs onTapListener; a scroll is classified once per
 * touch as seek, volume or brightness, and onDown clears that choice so the next touch is
 * classified afresh. Each mode captures its starting value on its first scroll event and derives
 * the new value from the total finger travel since the down event, scaled by 1.2, then clamps it;
 * volume and brightness are applied directly, while seek is only reported through seekListener.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxVideoView;
import org.cocos2dx.lib.O000000000;

public final class VideoGestureController {

    public Runnable onTapListener;
    public GestureDetector gestureDetector;
    /**
     * Optional listeners: brightness as 0 to 1, seek as a position clamped to the duration, volume
     * as a fraction of the stream maximum.
     */
    public GestureValueListener<Float> brightnessListener;
    public GestureValueListener<Integer> seekListener;
    public GestureValueListener<Float> volumeListener;

    /**
     * -1 means the starting volume has not been read yet for the current volume gesture.
     */
    int initialVolume = -1;
    Cocos2dxVideoView videoView;
    /**
     * -2 marks "not captured yet"; it must stay below -1 because the window's own screenBrightness
     * uses -1 for "no override", which the brightness code handles separately.
     */
    float initialBrightness = -2.0f;
    GestureState state;
    Context context;
    float initialSeekPosition = -1;

    /**
     * Current gesture mode, held in value using the codes below; onDown resets it to NONE and the
     * first scroll of a touch sets it.
     */
    static final class GestureState {
        static final int NONE = 0;
        static final int SEEK = 3;
        static final int BRIGHTNESS = 2;
        static final int VOLUME = 1;

        int value = 0;
    }

    public VideoGestureController(Context ctx, Cocos2dxVideoView videoView) {
        context = ctx;
        state = new GestureState();
        this.videoView = videoView;

        gestureDetector = new GestureDetector(ctx, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // 点击会触发，清空之前的状态
                state.value = GestureState.NONE;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null != onTapListener) {
                    onTapListener.run();
                }
                return true;
            }

            /**
             * 处理滑动手势：调节进度、亮度或音量
             * @param e1 起始按下事件
             * @param e2 当前移动事件
             * @param distanceX X方向滚动距离
             * @param distanceY Y方向滚动距离
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null || e2 == null) {
                    return true;
                }
                if (state.value == GestureState.NONE) {
                    // 仅在手势开始时根据滑动方向和起点位置确定手势类型
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        initialSeekPosition = -1;
                        state.value = GestureState.SEEK;
                    } else {
                        float screenW = videoView.getWidth();
                        if (e1.getX() > screenW / 2) {
                            initialVolume = -1;
                            state.value = GestureState.VOLUME;
                        } else {
                            initialBrightness = -2.0f;
                            state.value = GestureState.BRIGHTNESS;
                        }
                    }
                }

                switch (state.value) {
                    case GestureState.SEEK: {
                        // Distance is the whole travel since the down event, not the per-event
                        // delta, so each call recomputes from the starting position. With width
                        // 1000, duration 60000 ms and a 250-pixel drag right, distance is 300,
                        // percent 0.3 and pos the start plus 18000, clamped to 0..duration.
                        float distance = (e2.getX() - e1.getX()) * 1.2f;
                        // Without a seek listener nothing is computed; the video itself is never
                        // moved here, only reported.
                        if (seekListener == null) {
                            return true;
                        }
                        if (initialSeekPosition < 0) {
                            initialSeekPosition = videoView.getCurrentPosition();
                        }
                        float percent = (float) distance / videoView.getMeasuredWidth();
                        int pos = (int) (initialSeekPosition + percent * videoView.getDuration());
                        if (pos < 0) {
                            pos = 0;
                        } else if (pos > videoView.getDuration()) {
                            pos = videoView.getDuration();
                        }

                        seekListener.accept(pos);
                    }
                    break;

                    case GestureState.BRIGHTNESS: {
                        // Dragging down gives positive distance and lowers brightness. With height
                        // 800, a start of 0.5 and a 200-pixel drag up, distance is -240, percent
                        // -0.3 and brightness 0.8.
                        float distance = (e2.getY() - e1.getY()) * 1.2f;
                        Window w = ((Activity) O000000000.d()).getWindow();
                        WindowManager.LayoutParams lp = w.getAttributes();
                        if (initialBrightness < -1.0f) {
                            initialBrightness = lp.screenBrightness;
                            // A negative window value means no override, so the start falls back
                            // to the system setting scaled from 0..255 to 0..1, defaulting to full
                            // brightness.
                            if (initialBrightness < 0f) {
                                initialBrightness = Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
                            }
                        }
                        float percent = (float) distance / videoView.getMeasuredHeight();
                        float brightness = initialBrightness - percent;
                        if (brightness < 0f) {
                            brightness = 0f;
                        } else if (brightness > 1.0f) {
                            brightness = 1.0f;
                        }

                        lp.screenBrightness = brightness;
                        w.setAttributes(lp);
                        if (null != brightnessListener) {
                            brightnessListener.accept((float) brightness);
                        }
                    }
                    break;

                    case GestureState.VOLUME: {
                        float distance = (e2.getY() - e1.getY()) * 1.2f;

                        AudioManager mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // A zero maximum would make the pixels-per-step and the reported fraction
                        // divide by zero.
                        if (maxVolume == 0) {
                            return true;
                        }

                        if (initialVolume < 0) {
                            initialVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }

                        float screenH = videoView.getMeasuredHeight();
                        // The view height is split into maxVolume steps and the result is
                        // truncated toward zero. With height 900 and maximum 15, each step is 60
                        // pixels, so a start of 5 and a 100-pixel drag up (distance -120) gives 7.
                        int volume2Add = (int) (initialVolume - distance / (screenH / maxVolume));
                        if (volume2Add < 0) {
                            volume2Add = 0;
                        } else if (volume2Add > maxVolume) {
                            volume2Add = maxVolume;
                        }

                        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume2Add, volume2Add);
                        if (null != volumeListener) {
                            // Reports the applied volume as a fraction of the maximum, for example
                            // 7 of 15 as about 0.47.
                            volumeListener.accept((float) volume2Add / maxVolume);
                        }
                    }
                    break;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are not handled and are reported as not consumed.
                return false;
            }
        });
    }
}
