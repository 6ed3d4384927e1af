package com.huawei.fastapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxAudioFocusManager;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Created by GameHandle for one game run: it takes audio focus for the game and registers itself
 * on the game's activity, which unregisters it and gives the focus back in onDestroy. When audio
 * is about to become noisy (headset unplugged) the game is told its audio was interrupted, unless
 * the game is paused.
 */
public class GameBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GameBroadcastReceiver";

    public final Context context;

    public boolean paused = false;

    public GameBroadcastReceiver(Activity activity) {
        this.context = activity;
        Cocos2dxAudioFocusManager.a(activity);
        activity.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (paused || intent == null || !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            return;
        }
        FastLogUtils.d(TAG, "audio becoming noisy");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (JNI.nativeReady) {
                    JNI.nativeOnAudioInterrupted();
                }
            }
        });
    }
}
