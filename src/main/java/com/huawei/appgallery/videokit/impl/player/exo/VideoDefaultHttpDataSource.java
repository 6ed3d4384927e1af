/*
 * Wraps ExoPlayer's HTTP data source so that each connection open is timed and reported. The
 * outcome is published twice with the same fields: posted to the event bus channel named
 * state_changed and pushed directly to every observer of the video state trigger. Reporting
 * happens only when a video key is set, and the underlying result or exception is passed on
 * unchanged.
 */
package com.huawei.appgallery.videokit.impl.player.exo;

import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appgallery.videokit.impl.trigger.VideoStateTrigger;

public class VideoDefaultHttpDataSource extends DefaultHttpDataSource {
    private String videoKey;

    public VideoDefaultHttpDataSource(String key, String userAgent, Predicate<String>
            contentTypePredicate, TransferListener listener, int connectTimeoutMillis,
                                      int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, contentTypePredicate, connectTimeoutMillis,
                readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        // The listener is optional; a null one is not registered.
        if (listener != null) {
            addTransferListener(listener);
        }
        this.videoKey = key;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // elapsedRealtime is monotonic, so the measured cost is not skewed by wall-clock changes.
        long currentSystemTime = SystemClock.elapsedRealtime();
        long length;
        try {
            length = super.open(dataSpec);
        } catch (HttpDataSource.HttpDataSourceException openException) {
            // Response-code and content-type rejections are reported with one status code and
            // every other open failure with another; both carry the exception message.
            if (openException instanceof HttpDataSource.InvalidResponseCodeException || openException instanceof HttpDataSource.InvalidContentTypeException) {
                if (videoKey != null) {
                    // postValue is used because open runs off the main thread, and LiveData
                    // delivers later on the main thread. The trigger call below, by contrast, runs
                    // its observers synchronously on this thread.
                    LiveDataEventBus.with("state_changed").postValue(
                            new StateInfoMessage(videoKey, 6, 3, openException.getMessage()));
                    VideoStateTrigger.getInstance().notifyVideoStateChange(new StateInfoMessage(videoKey, 6, 3
                            , openException.getMessage()));
                }
            } else {
                if (videoKey != null) {
                    LiveDataEventBus.with("state_changed").postValue(
                            new StateInfoMessage(videoKey, 6, 4, openException.getMessage()));
                    VideoStateTrigger.getInstance().notifyVideoStateChange(new StateInfoMessage(videoKey, 6,
                            4,
                            openException.getMessage()));
                }
            }
            // Rethrown so the player still sees the failure after it has been reported.
            throw openException;
        }
        // Example: an open that starts at 1000 ms and returns at 1240 ms reports a cost of 240 ms.
        long costTime = SystemClock.elapsedRealtime() - currentSystemTime;
        if (videoKey != null) {
            LiveDataEventBus.with("state_changed").postValue(
                    new StateInfoMessage(videoKey, 6, 5, costTime));
            VideoStateTrigger.getInstance().notifyVideoStateChange(new StateInfoMessage(videoKey, 6, 5,
                    costTime));
        }
        return length;
    }
}
