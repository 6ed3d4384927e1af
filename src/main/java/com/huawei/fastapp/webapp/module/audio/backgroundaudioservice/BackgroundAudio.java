/*
 * An Android service that owns one MediaPlayerHelper and exposes it in two ways. Bound clients get
 * an AudioBinder whose methods forward to the player, and started intents carry an action string
 * that onStartCommand maps to play/pause, pause, cancel, previous or next. The player is created
 * in onCreate or onStartCommand and cleared on cancel or destroy, so binder methods check it for
 * null first. currentPath lets playSource tell a new source from the one already loaded.
 */
package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.audio.AudioListener;
import com.huawei.fastapp.webapp.module.audio.MediaPlayerHelper;
import com.taobao.weex.WXSDKInstance;

public class BackgroundAudio extends Service {

    private static final String TAG = "BackgroundAudio";
    /**
     * Source loaded into the player; null before the first playSource and after reset.
     */
    String currentPath = null;
    PlaybackCancelListener stopListener;
    MediaPlayerHelper player = null;

    public BackgroundAudio() {
    }

    public void setStopListener(PlaybackCancelListener stopListener) {
        this.stopListener = stopListener;

    }

    public class AudioBinder extends Binder {
        /**
         * Set by startPlayback and cleared by resume, so resume restarts the progress timer at
         * most once per startPlayback.
         */
        boolean active = false;

        public int getDuration() {
            return player == null ? 0 : player.getBufferedPosition();
        }

        public int getPosition() {
            return player == null ? 0 : player.getCurrentPosition();
        }

        public int getBufferedPosition() {
            return player == null ? 0 : player.getDuration();
        }

        public boolean isPrepared() {
            return player == null ? false : player.isReady();
        }

        public boolean isPlaying() {
            return player != null ? player.isPlaying() : false;
        }

        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        public void play() {
            if (player != null) {
                player.resume();
            }
        }


        public void resume() {
            if (!active) {
                return;
            }
            active = false;
            if (player != null) {
                player.startProgressTimer();
            }
        }

        public void seekTo(int positionMs) {
            if (player != null) {
                player.seekTo(positionMs);
            }
        }

        public void setTitle(String title) {
            if (player != null && title != null) {
                player.setArtist(title);
            }
        }

        public void setArtist(String coverUrl) {
            if (player != null && coverUrl != null) {
                player.setCoverUrl(coverUrl);
            }
        }

        public void setAlbum(String album) {
            if (player != null && album != null) {
                player.setAlbum(album);
            }
        }

        public void setInstance(WXSDKInstance instance) {
        }

        public void setListener(AudioListener listener) {
            if (player != null) {
                player.setListener(listener);
            }
        }

        /**
         * Seconds become milliseconds, e.g. 90 becomes 90000; the int product overflows above
         * 2147483 seconds.
         */
        public void seekToSeconds(int seconds) {
            if (player == null) {
                return;
            }
            int milli = seconds * 1000;
            player.seekToMillis(milli);
        }


        public void setStopListener(PlaybackCancelListener stopListener) {
            BackgroundAudio.this.setStopListener(stopListener);

        }

        public void setCover(String cover) {
            if (player != null && cover != null) {
                player.setTitle(cover);
            }
        }


        /**
         * Example: with currentPath a.mp3, passing b.mp3 stops playback, loads b.mp3 and resumes,
         * and passing a.mp3 again only resumes. With no currentPath the source is loaded first.
         */
        public void playSource(String src) {
            if (player == null || src == null) {
                return;
            }
            FastLogUtils.d(TAG, "CurrentPath:" + currentPath + "|src:" + src);
            if (currentPath != null && !currentPath.equals(src)) {
                player.stopPlayback();
                currentPath = src;
                player.setSource(currentPath);
                player.resume();
                FastLogUtils.d(TAG, "Current playing file is change. stop the last playing instance");
                return;
            }

            if (currentPath == null) {
                currentPath = src;
                player.setSource(currentPath);
                player.resume();
            }
            player.resume();
        }

        /**
         * Clearing currentPath makes the next playSource load its source again, even if it equals
         * the old one.
         */
        public void reset() {
            currentPath = null;
            if (player != null) {
                player.stopPlayback();
            }
        }

        /**
         * Marks the binder active and stops the player's timers until a later resume restarts the
         * progress timer.
         */
        public void startPlayback() {
            active = true;
            if (player != null) {
                player.cancelTimers();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "Background Audio IBinder onBind");
        AudioBinder binder = new AudioBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (player == null) {
            player = new MediaPlayerHelper(this);
            MediaPlayerHelper.setGlobalMute(false);
        }
    }

    @Override
    public void onDestroy() {
        FastLogUtils.e(TAG, "Service onDestroy called");
        // Leaves the foreground state and removes its notification before the player is torn down.
        stopForeground(true);
        if (player != null) {

            player.stopPlayback();
            player.release();
            player.cancelNotification();
            player = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start can arrive after cancel has cleared the player, so it is recreated before any
        // action is handled.
        if (player == null) {
            player = new MediaPlayerHelper(this);
            MediaPlayerHelper.setGlobalMute(false);
        }
        FastLogUtils.i(TAG, " onStartCommand intent=" + intent);
        boolean isValidIntent = intent != null && !CommonUtils.hasParseException(intent)
                && intent.getAction() != null;
        if (isValidIntent) {
            String action = intent.getAction();
            int actionType;

            // Action strings are first mapped to a code, and the second switch runs the matching
            // command; unknown actions get -1 and do nothing.
            switch (action) {
                case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE":
                    actionType = 0;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_PAUSE":
                    actionType = 1;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                    actionType = 2;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                    actionType = 3;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                    actionType = 4;
                    break;
                default:
                    actionType = -1;
            }

            switch (actionType) {
                case 0:
                    player.playOrPause();
                    break;
                case 1:
                    FastLogUtils.i(TAG, " onStartCommand Pause");
                    player.pause();
                    break;
                // Cancel releases and clears the player, notifies the stop listener set through
                // the binder, and stops the service.
                case 2:
                    FastLogUtils.e(TAG, "ACTION_MEDIA_CANCEL Called");
                    player.stopPlayback();
                    player.release();
                    player.cancelNotification();
                    player = null;
                    stopListener.onCancelled();
                    stopSelf();
                    break;
                case 3:
                    player.playPrevious();
                    break;
                case 4:
                    player.playNext();
                    break;
                default:

            }


        }
        // The system does not restart this service after killing it; only a new start or bind
        // brings it back.
        return START_NOT_STICKY;
    }

    /**
     * Receives the notice sent when a cancel action stops the service.
     */
    public interface PlaybackCancelListener {
        void onCancelled();
    }
}
