/*
 * Connects one MediaPlayerHelper to a support-library media session, so media buttons and
 * transport controls reach the player, and publishes the player's title, duration and playback
 * state back to the session. The session is created only on Lollipop or later. On older releases
 * each update method finds no session and returns without effect, so callers need no version
 * checks. State reaches the session only when callers invoke the update methods after the player
 * changes.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

class MediaSessionManager {

    private static final String TAG = "AudioModule";

    /**
     * Transport actions advertised with every playback state published below.
     */
    private static final long ACTIONS_MASK = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO;

    private Context context;
    private MediaPlayerHelper player;

    private MediaSessionCompat mediaSession;

    /**
     * Play and pause both map to the player's playOrPause toggle, and seek positions arrive as
     * long and are cast to int.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            player.playOrPause();
        }

        @Override
        public void onPause() {
            player.playOrPause();
        }

        @Override
        public void onStop() {
            player.stopPlayback();
        }

        @Override
        public void onSeekTo(long pos) {
            player.seekTo((int) pos);
        }
    };

    MediaSessionManager(Context context, MediaPlayerHelper player) {
        this.player = player;
        this.context = context;
        initMediaSession();
    }

    private void initMediaSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = new MediaSessionCompat(context, TAG);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(mediaSessionCallback);
            // The session is activated only after the flags and callback are set, so it receives
            // button events from the start.
            mediaSession.setActive(true);
        }
    }

    /**
     * The artist argument is stored under the title key and the duration is widened to long;
     * without a session the built metadata is dropped.
     */
    void updateMetadata(String artist, int duration) {
        MediaMetadataCompat.Builder metaData =
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, artist)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (this.mediaSession != null) {
            this.mediaSession.setMetadata(metaData.build());
        }
    }

    /**
     * A preparing player is reported as playing, so controls show playing while it loads; every
     * other case is reported as paused. Position comes from the player and speed is fixed at 1.0.
     */
    void updatePlaybackState() {
        int status = PlaybackStateCompat.STATE_PAUSED;
        if (player.isPlaying() || player.isPreparing()) {
            status = PlaybackStateCompat.STATE_PLAYING;
        }
        if (this.mediaSession != null) {
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                    .setActions(ACTIONS_MASK)
                    .setState(status, player.getCurrentPosition(), 1.0f)
                    .build();
            this.mediaSession.setPlaybackState(playbackState);
        }
    }

    /**
     * A state is published only while the player is playing; otherwise the session keeps whatever
     * state it last had.
     */
    void updatePlayingState() {
        if (player.isPlaying()) {
            if (this.mediaSession != null) {
                PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                        .setActions(ACTIONS_MASK)
                        .setState(PlaybackStateCompat.STATE_STOPPED,
                                player.getCurrentPosition(), 1.0f)
                        .build();
                this.mediaSession.setPlaybackState(playbackState);
            }
        }
    }

}
