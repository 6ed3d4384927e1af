/*
 * Declares the contract for a video playback controller view: it is bound to a
 * MediaController.MediaPlayerControl, shows or hides itself and its title bar, drives start,
 * pause, stop and progress, and switches full screen, while four nested single-method listener
 * interfaces let callers react to seek, volume and full-screen changes.
 */
package com.huawei.fastapp;

import android.widget.MediaController;

interface VideoControllerView {

    /**
     * Registered through setOnSeekBarChangeListener; onSeekComplete receives a position, separate
     * from the progress value passed to onProgressChanged.
     */
    interface ProgressListener {
        // SeekBar控件的进度值发生更改时回调
        public void onProgressChanged(int progress);

        public void onSeekComplete(int position);
    }

    interface VolumeChangeListener {
        public void onVolumeChanged();
    }

    interface FullScreenChangeListener {
        public void onFullScreenChanged();
    }

    interface ExitFullScreenListener {
        public void onExitFullScreen();
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void show();

    public void hide();

    public String getTitle();

    public boolean isShowing();

    public void setTitleBatText(String text);

    public void setTitleBarVisibility(boolean isVisible);

    public boolean getTitleBarVisibility();

    public void setControllerDirection(String direction);

    public void start();

    public void pause();

    public void stop();

    public void setProgress(int progress);

    public void setOnSeekBarChangeListener(ProgressListener progressListener);

    public void setFullScreenChangeListener(FullScreenChangeListener listener);

    public void setVolumeChangeListener(VolumeChangeListener listener);

    public void setExitFullChangeListener(ExitFullScreenListener listener);

    public void enterFullScreen();

    public void exitFullScreen();

    public void setFullScreen(boolean fullscreen);

    public void setCanShow(boolean canShow);

    public void dismiss();

    public void release();
}
