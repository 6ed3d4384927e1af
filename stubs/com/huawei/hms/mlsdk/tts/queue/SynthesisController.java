// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.queue.SynthesisController, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.queue;

public class SynthesisController {
    public Object config;

    public Object engine;

    public Object engineListener;

    public Object engineErrorCodes;

    public Object audioPlayer;

    public Object playerListener;

    public Object playerErrorCodes;

    public Object worker;

    public void prepare() {
    }

    public Object controllerThread;

    public Object handler;

    public boolean isReady(String a0) {
        return false;
    }

    public void postCommand(int a0) {
    }

    public Object isShutdown;

    public Object running;

    public Object lock;

    public Object condition;

    public void clearTasks() {
    }

    public void sendMessage(int a0, String a1) {
    }

    public static boolean isValidText(String a0) {
        return false;
    }

    public static boolean isQueueFlush(int a0) {
        return false;
    }

    public void sendMessage(int a0, TtsEvent a1) {
    }
}
