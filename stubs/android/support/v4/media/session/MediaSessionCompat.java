// Stand-in for android.support.v4.media.session.MediaSessionCompat (support-media-compat): wraps the platform
// MediaSession and hands its transport controls to the Callback.
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = 1;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = 1 << 1;

    private final MediaSession mSession;

    public MediaSessionCompat(Context context, String tag) {
        mSession = new MediaSession(context, tag);
    }

    public void setCallback(final Callback callback) {
        if (callback == null) {
            mSession.setCallback(null);
            return;
        }
        mSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                callback.onPlay();
            }

            @Override
            public void onPause() {
                callback.onPause();
            }

            @Override
            public void onStop() {
                callback.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                callback.onSeekTo(pos);
            }

            @Override
            public void onSkipToNext() {
                callback.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                callback.onSkipToPrevious();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return callback.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                callback.onCustomAction(action, extras);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void setFlags(int flags) {
        mSession.setFlags(flags);
    }

    public void setActive(boolean active) {
        mSession.setActive(active);
    }

    public boolean isActive() {
        return mSession.isActive();
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        mSession.setMetadata(metadata == null ? null : (android.media.MediaMetadata) metadata.getMediaMetadata());
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        mSession.setPlaybackState(state == null ? null : (android.media.session.PlaybackState) state.getPlaybackState());
    }

    public void release() {
        mSession.release();
    }

    public Object getMediaSession() {
        return mSession;
    }

    public abstract static class Callback {
        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onSeekTo(long pos) {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return false;
        }

        public void onCustomAction(String action, Bundle extras) {
        }
    }
}
