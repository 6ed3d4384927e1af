// Stand-in for android.support.v4.media.session.PlaybackStateCompat (support-media-compat): wraps the platform
// PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

public final class PlaybackStateCompat {
    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
    public static final long ACTION_REWIND = PlaybackState.ACTION_REWIND;
    public static final long ACTION_SKIP_TO_PREVIOUS = PlaybackState.ACTION_SKIP_TO_PREVIOUS;
    public static final long ACTION_SKIP_TO_NEXT = PlaybackState.ACTION_SKIP_TO_NEXT;
    public static final long ACTION_FAST_FORWARD = PlaybackState.ACTION_FAST_FORWARD;
    public static final long ACTION_SEEK_TO = PlaybackState.ACTION_SEEK_TO;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;
    public static final int STATE_NONE = PlaybackState.STATE_NONE;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final int STATE_BUFFERING = PlaybackState.STATE_BUFFERING;
    public static final int STATE_ERROR = PlaybackState.STATE_ERROR;

    final PlaybackState mState;

    PlaybackStateCompat(PlaybackState state) {
        mState = state;
    }

    public int getState() {
        return mState.getState();
    }

    public long getPosition() {
        return mState.getPosition();
    }

    public long getActions() {
        return mState.getActions();
    }

    public Object getPlaybackState() {
        return mState;
    }

    public static final class Builder {
        private final PlaybackState.Builder mBuilder = new PlaybackState.Builder();

        public Builder() {
        }

        public Builder setState(int state, long position, float playbackSpeed) {
            mBuilder.setState(state, position, playbackSpeed);
            return this;
        }

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            mBuilder.setState(state, position, playbackSpeed, updateTime);
            return this;
        }

        public Builder setActions(long capabilities) {
            mBuilder.setActions(capabilities);
            return this;
        }

        public Builder setBufferedPosition(long bufferedPosition) {
            mBuilder.setBufferedPosition(bufferedPosition);
            return this;
        }

        public Builder setErrorMessage(CharSequence error) {
            mBuilder.setErrorMessage(error);
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(mBuilder.build());
        }
    }
}
