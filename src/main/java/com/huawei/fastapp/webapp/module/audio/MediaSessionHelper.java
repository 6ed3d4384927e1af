/*
 * Connects a MediaPlayerHelper to an Android media session, so that system media buttons and
 * transport controls drive playback and the session shows the player's state and track
 * information. The session is created only on Lollipop and later. On older versions mediaSession
 * stays null, and every publishing method skips the session call. Play, pause, seek and stop
 * commands reach the player through the callback. Callers push state with updatePlaybackState or
 * updatePlaybackStatePlaying, and push track details with setMetadata.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

class MediaSessionHelper {

    private static final String SESSION_TAG = "AudioModule";

    /**
     * These actions are advertised with every published state, so controllers can offer play,
     * pause, stop, seek and the toggle whatever the current state is.
     */
    private static final long ALL_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PLAY_PAUSE;

    private MediaSessionCompat mediaSession;
    private MediaPlayerHelper player;

    /**
     * Play and pause both call playOrPause(), so the result follows the current state, not the
     * button pressed. onSeekTo narrows the long position to an int.
     */
    private MediaSessionCompat.Callback sessionCallback =
            new MediaSessionCompat.Callback() {
                @Override
                public void onPause() {
                    player.playOrPause();
                }

                @Override
                public void onPlay() {
                    player.playOrPause();
                }

                @Override
                public void onSeekTo(long pos) {
                    player.seekTo((int) pos);
                }

                @Override
                public void onStop() {
                    player.stopPlayback();
                }
            };
    private Context context;

    /**
     * The session is built and activated during construction, so the helper is live once it
     * exists; player must not be null, because callbacks and updates dereference it.
     */
    MediaSessionHelper(Context context, MediaPlayerHelper player) {
        this.player = player;
        this.context = context;
        initMediaSession();
    }

    private void initMediaSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = new MediaSessionCompat(context, SESSION_TAG);
            // These flags let the session receive hardware media buttons and transport controls,
            // and setActive(true) is needed before it is offered those events.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS|
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(sessionCallback);
            mediaSession.setActive(true);
        }
    }


    void updatePlaybackStatePlaying() {
        // Nothing is published unless the player reports playing and a session exists; a paused
        // player leaves the last state in place.
        if (player.isPlaying() && (mediaSession != null)) {
            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setActions(ALL_ACTIONS)
                            .setState(PlaybackStateCompat.STATE_STOPPED,
                                    player.getCurrentPosition(),
                                    1.0f)
                            .build());
        }
    }

    void updatePlaybackState() {
        // A track that is still preparing counts as playing. For example, isPlaying false with
        // isPreparing true gives STATE_PLAYING, and both false gives STATE_PAUSED; the position is
        // read at call time and the speed is fixed at 1.0.
        int playbackState = PlaybackStateCompat.STATE_PAUSED;
        if (player.isPlaying() || player.isPreparing()) {
            playbackState = PlaybackStateCompat.STATE_PLAYING;
        }
        if (mediaSession != null) {
            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setActions(ALL_ACTIONS)
                            .setState(
                                    playbackState,
                                    player.getCurrentPosition(),
                                    1.0f)
                            .build());
        }
    }

    void setMetadata(String url, int duration) {
        // The URL itself is the published title, and duration goes into the long duration key
        // unchanged; the metadata is built even when no session exists and is then discarded.
        String title = url;

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

        if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }
}
