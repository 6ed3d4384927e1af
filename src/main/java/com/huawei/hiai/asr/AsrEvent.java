package com.huawei.hiai.asr;

/**
 * Codes of the events reported through {@link AsrListener#onEvent(int, android.os.Bundle)}.
 */
public class AsrEvent {

    /**
     * Warning that the server is accessed excessively.
     */
    public static final int EVENT_EXCESSIVE_ACCESS_SERVER_WARNING = 3;

    /**
     * Recognition timeout event.
     */
    public static final int EVENT_RECOGNIZE_TIMEOUT = 4;

    /**
     * Event that the recognizer is occupied by the voice assistant.
     */
    public static final int EVENT_OCCUPIED_BY_HWVASSISTANT = 5;

    /**
     * The class holds constants only, and the private constructor prevents instantiation.
     */
    private AsrEvent() {
    }
}
