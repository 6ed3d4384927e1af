// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.ProcessQueryTask, with only the members this project calls.
// Serves the bytes of one piece of synthesised audio to MediaExtractor as a media data source.
package com.huawei.hms.mlsdk.tts.event;

import android.media.MediaDataSource;

public class ProcessQueryTask extends MediaDataSource {
    private final byte[] data;

    public ProcessQueryTask(AudioData a0) {
        this.data = a0 == null ? new byte[0] : a0.getBytes();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= data.length) {
            return -1;
        }
        int count = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
