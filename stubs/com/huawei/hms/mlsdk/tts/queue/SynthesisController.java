// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.queue.SynthesisController, with only the members this project calls.
// Runs an engine's TTS tasks: commands come to its handler thread (4 queue a task, 5 pause, 6 resume, 7 stop, 8 report an
// error code); a worker thread takes the queued tasks one by one and has the cloud engine synthesise them; the audio goes to
// the player (or, for external playback, to the app) and everything is reported through the SynthesisCallback.
package com.huawei.hms.mlsdk.tts.queue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.hms.mlsdk.tts.engine.TtsEngineListener;
import com.huawei.hms.mlsdk.tts.engine.analyzer.HttpClientUtils;
import com.huawei.hms.mlsdk.tts.engine.analyzer.SynthesisEngine;
import com.huawei.hms.mlsdk.tts.engine.model.TtsInput;
import com.huawei.hms.mlsdk.tts.engine.model.TtsRequest;
import com.huawei.hms.mlsdk.tts.engine.voice.SpeakerProvider;
import com.huawei.hms.mlsdk.tts.event.AudioData;
import com.huawei.hms.mlsdk.tts.event.AudioPlayer;
import com.huawei.hms.mlsdk.tts.event.PlayerEventListener;
import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SynthesisController {
    private static final String TAG = "SynthesisController";

    private static final int MAX_TEXT_LENGTH = 500;

    private static final int SAMPLE_RATE = 16000;

    public final MLTtsConfig config = new MLTtsConfig();

    public final SynthesisEngine engine = new SynthesisEngine();

    public final TtsEngineListener engineListener = new EngineListener();

    public final SparseIntArray engineErrorCodes = new SparseIntArray();

    public final AudioPlayer audioPlayer = new AudioPlayer();

    public final PlayerEventListener playerListener = new PlayerListener();

    public final SparseIntArray playerErrorCodes = new SparseIntArray();

    public SynthesisWorker worker;

    public HandlerThread controllerThread;

    public Handler handler;

    public volatile boolean isShutdown;

    public volatile boolean running;

    public final Lock lock = new ReentrantLock();

    public final Condition condition = lock.newCondition();

    private final Deque<TtsEvent> queue = new ArrayDeque<>();

    private final SynthesisCallback callback;

    private volatile String currentTaskId;

    public SynthesisController(SynthesisCallback callback, MLTtsConfig request) {
        this.callback = callback;
        this.config.attach(request);
    }

    /** What the controller tells the engine's user. */
    public interface SynthesisCallback {
        void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle);

        void onDispatchError(String taskId, MLTtsError error);

        void onDispatchPause(String taskId);

        void onDispatchRangeStart(String taskId, int start, int end);

        void onDispatchResume(String taskId);

        void onDispatchStart(String taskId);

        void onDispatchStop(String taskId, boolean interrupted);

        void onDispatchSynthesisComplete(String taskId, boolean interrupted);

        void onDispatchSynthesisEnd(String taskId);

        void onDispatchSynthesisStart(String taskId);

        void onDispatchWarn(String taskId, MLTtsWarn warn);
    }

    public static boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && text.trim().length() > 0 && text.length() <= MAX_TEXT_LENGTH;
    }

    public static boolean isQueueFlush(int queueMode) {
        return (queueMode & 1) == 1;
    }

    public void prepare() {
        running = true;
    }

    /** False (and logged) once the controller is shut down or before its handler runs. */
    public boolean isReady(String taskId) {
        if (isShutdown || handler == null) {
            TtsLog.warn(TAG, "engine not ready or shut down, task " + taskId);
            return false;
        }
        return true;
    }

    public void postCommand(int command) {
        handler.sendEmptyMessage(command);
    }

    public void sendMessage(int what, String value) {
        handler.obtainMessage(what, value).sendToTarget();
    }

    public void sendMessage(int what, TtsEvent event) {
        handler.obtainMessage(what, event).sendToTarget();
    }

    public void clearTasks() {
        lock.lock();
        try {
            queue.clear();
        } finally {
            lock.unlock();
        }
    }

    private void dispatchError(String taskId, int errorId, String message) {
        callback.onDispatchError(taskId, new MLTtsError.Builder().setErrorId(errorId).setErrorMsg(message).build());
    }

    final void handle(Message msg) {
        switch (msg.what) {
            case 4:
                lock.lock();
                try {
                    queue.addLast((TtsEvent) msg.obj);
                    condition.signal();
                } finally {
                    lock.unlock();
                }
                break;
            case 5:
                audioPlayer.pausePlayback();
                callback.onDispatchPause(currentTaskId);
                break;
            case 6:
                audioPlayer.resumePlayback();
                callback.onDispatchResume(currentTaskId);
                break;
            case 7:
                clearTasks();
                engine.stopSynthesis();
                if (!audioPlayer.initFailed) {
                    audioPlayer.stopPlayback();
                }
                break;
            case 8:
                TtsLog.error(TAG, "request rejected, code [" + msg.obj + "]");
                break;
            default:
                break;
        }
    }

    /** Takes the queued tasks one by one and has the engine synthesise them. */
    public class SynthesisWorker implements Runnable {
        @Override
        public void run() {
            while (running) {
                TtsEvent event;
                lock.lock();
                try {
                    while (running && queue.isEmpty()) {
                        condition.await();
                    }
                    event = running ? queue.pollFirst() : null;
                } catch (InterruptedException e) {
                    return;
                } finally {
                    lock.unlock();
                }
                if (event == null) {
                    continue;
                }
                currentTaskId = event.taskId;
                callback.onDispatchSynthesisStart(event.taskId);
                TtsRequest request = new TtsRequest(new TtsInput(event.text, event.locale), engine.voiceConfig);
                engine.new SynthesisTask(HttpClientUtils.createHttpClient(), event, request).run();
            }
        }
    }

    /** Hands the messages of the controller thread to the controller. */
    public static class SynthesisHandler extends Handler {
        private final SynthesisController controller;

        public SynthesisHandler(SynthesisController controller, Looper looper) {
            super(looper);
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            controller.handle(msg);
        }
    }

    /** Logs how loading the speaker list went. */
    public static class SpeakerLoadCallback implements SpeakerProvider.SpeakerListCallback {
        private final SynthesisController controller;

        public SpeakerLoadCallback(SynthesisController controller) {
            this.controller = controller;
        }

        @Override
        public void onResult(int result) {
            TtsLog.info(TAG, "speaker list loaded, result " + result + ", shut down " + controller.isShutdown);
        }
    }

    private final class EngineListener implements TtsEngineListener {
        @Override
        public void onStart(String utteranceId) {
            callback.onDispatchSynthesisStart(utteranceId);
        }

        @Override
        public void onInfo(String utteranceId, String info) {
            callback.onDispatchWarn(utteranceId, new MLTtsWarn.Builder()
                    .setWarnId(MLTtsWarn.WARN_INSUFFICIENT_BANDWIDTH).setExtension(info).build());
        }

        @Override
        public void onProgress(String utteranceId, int progress, String audioData) {
            dispatchError(utteranceId, engineErrorCodes.get(progress, MLTtsError.ERR_UNKNOWN), audioData);
        }

        @Override
        public void onProgressBundle(String utteranceId, int progress, Bundle zipData) {
            if (progress == 1) {
                callback.onDispatchSynthesisEnd(utteranceId);
                callback.onDispatchSynthesisComplete(utteranceId, false);
                AudioData.AudioDataBuilder end = new AudioData.AudioDataBuilder();
                end.taskId = utteranceId;
                end.endOfStream = true;
                if (!audioPlayer.initFailed) {
                    audioPlayer.enqueue(end.build());
                }
            }
        }

        @Override
        public void onStop(String utteranceId) {
            callback.onDispatchStop(utteranceId, true);
        }

        @Override
        public void onEvent(AudioData msg) {
            if (msg.playback) {
                Bundle bundle = new Bundle();
                bundle.putInt("sampleRate", SAMPLE_RATE);
                callback.onDispatchAudioAvailable(msg.taskId,
                        new MLTtsAudioFragment(msg.getBytes(), MLTtsAudioFragment.FORMAT_PCM_16BIT, 1, SAMPLE_RATE),
                        msg.index, new Pair<>(msg.startIndex, msg.endIndex), bundle);
            } else if (!audioPlayer.initFailed) {
                audioPlayer.enqueue(msg);
            } else {
                dispatchError(msg.taskId, playerErrorCodes.get(299, MLTtsError.ERR_UNKNOWN), "System AudioTrack error!");
            }
        }
    }

    private final class PlayerListener implements PlayerEventListener {
        @Override
        public void onStart(String taskId) {
            callback.onDispatchStart(taskId);
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            callback.onDispatchRangeStart(taskId, start, end);
        }

        @Override
        public void onEnd(String taskId) {
            callback.onDispatchStop(taskId, false);
        }

        @Override
        public void onError(String taskId, int code, String message) {
            dispatchError(taskId, playerErrorCodes.get(code, MLTtsError.ERR_UNKNOWN), message);
        }
    }
}
