// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.queue.SynthesisController, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.tts.queue;

public class SynthesisController {
    public Object config;  // TODO type: VoiceParams voiceParams = params.setSpeed(synthesisController.config.getSpeed())                    

    public Object engine;  // TODO type: synthesisController.engine.updateParams(voiceParams);

    public Object engineListener;  // TODO type: synthesisController.engine.listener = synthesisController.engineListener;

    public Object engineErrorCodes;  // TODO type: synthesisController.engineErrorCodes.put(199, 11399);

    public Object audioPlayer;  // TODO type: AudioPlayer audioPlayer = synthesisController.audioPlayer;

    public Object playerListener;  // TODO type: PlayerEventListener playerListener = audioPlayer.listener = synthesisController.playerListener;

    public Object playerErrorCodes;  // TODO type: synthesisController.playerErrorCodes.put(201, 11305);

    public Object worker;  // TODO type: synthesisController.worker = null;

    public void prepare() {
    }

    public Object controllerThread;  // TODO type: synthesisController.controllerThread.quit();

    public Object handler;  // TODO type: synthesisController.handler.sendMessageDelayed(message, 100L);

    public boolean isReady(String a0) {
        return false;
    }

    public void postCommand(int a0) {
    }

    public Object isShutdown;  // TODO type: synthesisController.isShutdown = true;

    public Object running;  // TODO type: synthesisController.running = false;

    public Object lock;  // TODO type: synthesisController.lock.unlock();

    public Object condition;  // TODO type: synthesisController.condition.signal();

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
