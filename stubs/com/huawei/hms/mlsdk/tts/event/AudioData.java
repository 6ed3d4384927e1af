// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioData, with only the members this project calls.
// One piece of synthesised audio of a TTS task: its bytes and format, the text range it speaks, and how it is to be played.
package com.huawei.hms.mlsdk.tts.event;

public class AudioData {
    public final String taskId;

    public final boolean endOfStream;

    public final boolean flushMode;

    public final int type;

    public final int dataType;

    public final int startIndex;

    public final int endIndex;

    public final int index;

    public final boolean playback;

    public final boolean printStream;

    private final byte[] bytes;

    AudioData(AudioDataBuilder builder) {
        this.taskId = builder.taskId;
        this.endOfStream = builder.endOfStream;
        this.flushMode = builder.flushMode;
        this.type = builder.type;
        this.dataType = builder.dataType;
        this.startIndex = builder.startIndex;
        this.endIndex = builder.endIndex;
        this.index = builder.index;
        this.playback = builder.playback;
        this.printStream = builder.printStream;
        this.bytes = builder.bytes == null ? new byte[0] : builder.bytes;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public static final class AudioDataBuilder {
        public String taskId;

        public boolean endOfStream;

        public boolean flushMode;

        public int type;

        public int dataType;

        public int startIndex;

        public int endIndex;

        public int index;

        public boolean playback;

        public boolean printStream;

        private byte[] bytes;

        public AudioDataBuilder setData(byte[] data) {
            this.bytes = data;
            return this;
        }

        public AudioDataBuilder bytes(byte[] data) {
            return setData(data);
        }

        /** Takes everything but the bytes from another piece of the same task. */
        public AudioDataBuilder from(AudioData other) {
            if (other != null) {
                taskId = other.taskId;
                endOfStream = other.endOfStream;
                flushMode = other.flushMode;
                type = other.type;
                dataType = other.dataType;
                startIndex = other.startIndex;
                endIndex = other.endIndex;
                index = other.index;
                playback = other.playback;
                printStream = other.printStream;
            }
            return this;
        }

        public AudioData build() {
            return new AudioData(this);
        }
    }
}
