// Stand-in for android.support.v4.media.MediaMetadataCompat (support-media-compat): wraps the platform
// MediaMetadata.
package android.support.v4.media;

import android.media.MediaMetadata;

public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
    public static final String METADATA_KEY_ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
    public static final String METADATA_KEY_ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
    public static final String METADATA_KEY_DURATION = MediaMetadata.METADATA_KEY_DURATION;
    public static final String METADATA_KEY_ART = MediaMetadata.METADATA_KEY_ART;
    public static final String METADATA_KEY_ALBUM_ART = MediaMetadata.METADATA_KEY_ALBUM_ART;
    public static final String METADATA_KEY_DISPLAY_TITLE = MediaMetadata.METADATA_KEY_DISPLAY_TITLE;

    final MediaMetadata mMetadata;

    MediaMetadataCompat(MediaMetadata metadata) {
        mMetadata = metadata;
    }

    public String getString(String key) {
        return mMetadata.getString(key);
    }

    public long getLong(String key) {
        return mMetadata.getLong(key);
    }

    public Object getMediaMetadata() {
        return mMetadata;
    }

    public static final class Builder {
        private final MediaMetadata.Builder mBuilder = new MediaMetadata.Builder();

        public Builder() {
        }

        public Builder putString(String key, String value) {
            mBuilder.putString(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            mBuilder.putLong(key, value);
            return this;
        }

        public Builder putText(String key, CharSequence value) {
            mBuilder.putText(key, value);
            return this;
        }

        public Builder putBitmap(String key, android.graphics.Bitmap value) {
            mBuilder.putBitmap(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(mBuilder.build());
        }
    }
}
