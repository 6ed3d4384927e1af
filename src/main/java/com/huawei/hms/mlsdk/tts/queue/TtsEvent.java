/*
 * Holds one text-to-speech request: the text, its locale, a task id and three mode flags, all in
 * public mutable fields. TtsEventBuilder carries the same fields with defaults of empty text and
 * locale, a null task id and false for every flag.
 */
package com.huawei.hms.mlsdk.tts.queue;

public final class TtsEvent {
    public boolean externalPlayback;
    public boolean flushMode;
    public String locale;
    public boolean printStream;
    public String taskId;
    public String text;

    /**
     * The playback argument is stored in externalPlayback, and the other arguments keep their own
     * names.
     */
    public TtsEvent(String text, String locale, String taskId, boolean playback, boolean printStream, boolean flushMode) {
        this.text = text;
        this.locale = locale;
        this.taskId = taskId;
        this.externalPlayback = playback;
        this.printStream = printStream;
        this.flushMode = flushMode;
    }

    @Override
    public final String toString() {
        // Prints the full text and labels flushMode as isFlushMode.
        return "TtsEvent{text='" + this.text + "', locale='" + this.locale + "', taskId='" + this.taskId + "', externalPlayback=" + this.externalPlayback + ", printStream=" + this.printStream + ", isFlushMode=" + this.flushMode + '}';
    }

    public static final class TtsEventBuilder {
        public String text = "";
        public String locale = "";
        public String taskId = null;
        public boolean externalPlayback = false;
        public boolean printStream = false;
        public boolean flushMode = false;
    }
}
