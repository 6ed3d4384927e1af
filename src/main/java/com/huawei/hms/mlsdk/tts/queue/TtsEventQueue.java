/*
 * Holds pending TtsEvent requests in an unbounded first-in, first-out LinkedBlockingQueue behind a
 * volatile field.
 */
package com.huawei.hms.mlsdk.tts.queue;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TtsEventQueue {
    volatile Queue<TtsEvent> queue = new LinkedBlockingQueue();
}
