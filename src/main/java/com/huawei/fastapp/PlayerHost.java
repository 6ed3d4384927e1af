package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import com.huawei.fastapp.api.component.Video;

public class PlayerHost {
    private boolean cardFullScreen;
    private Video component;
    private PageConfig displayInfo;
    private boolean isLazyCreate;
    private boolean muted;
    private Object onPlayingListener;
    private PreparedListener onPreparedListener;
    private Object onStartListener;
    private boolean preIsInPlayingState;
    private boolean userPaused;

    public Video getComponent() {
        return component;
    }

    public Context getContext() {
        return null;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public int getMeasuredWidth() {
        return 0;
    }

    public int getOriginOrientation() {
        return 0;
    }

    public boolean getParent() {
        return false;
    }

    public boolean getPreIsInPlayingState() {
        return preIsInPlayingState;
    }

    public Object getProgressBar() {
        return null;
    }

    public Resources getResources() {
        return null;
    }

    public int getVH() {
        return 0;
    }

    public int getVW() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoView() {
        return 0;
    }

    public boolean getVideoViewIsFullScreen() {
        return false;
    }

    public int getVideoWidth() {
        return 0;
    }

    public boolean isFullScreen() {
        return cardFullScreen;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    public PlayerHost lazyCreateView() {
        return this;
    }

    public void onBuffering() {
    }

    public void onCompletion() {
    }

    public void onError(int arg0) {
    }

    public void onFirstFrame() {
    }

    public void onIdle() {
    }

    public void onPause() {
    }

    public void onPlaying() {
    }

    public void onPrepared() {
    }

    public void onPreparing() {
    }

    public void onReady() {
    }

    public void onSeekComplete() {
    }

    public void onStart() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setCardFullScreen(boolean cardFullScreen) {
        this.cardFullScreen = cardFullScreen;
    }

    public void setComponent(Video component) {
        this.component = component;
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setIsLazyCreate(boolean isLazyCreate) {
        this.isLazyCreate = isLazyCreate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Object setOnPlayingListener(Object arg0) {
        this.onPlayingListener = arg0;
        return null;
    }

    public Object setOnPreparedListener(PreparedListener arg0) {
        this.onPreparedListener = arg0;
        return null;
    }

    public Object setOnStartListener(Object arg0) {
        this.onStartListener = arg0;
        return null;
    }

    public void setPreIsInPlayingState(boolean preIsInPlayingState) {
        this.preIsInPlayingState = preIsInPlayingState;
    }

    public Object setUserPaused(boolean arg0) {
        this.userPaused = arg0;
        return null;
    }

    public void startVideo() {
    }

}
