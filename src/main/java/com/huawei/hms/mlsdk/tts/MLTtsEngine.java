/*
 * Provides the public text-to-speech entry point. The constructor builds a SynthesisController
 * from the supplied config, then startup wires its speech engine, audio player, worker loop,
 * error-code tables and controller handler thread. Public methods turn calls into numbered
 * commands or messages for that controller after an isReady check. Speech requests get a task ID
 * at once and are processed asynchronously, so results arrive later through the anonymous
 * SynthesisCallback, which relays controller events to the registered MLTtsCallback and records
 * analytics on the shared SynthesisTracker singleton. Speaker and language queries read the
 * process-wide SpeakerProvider, whose list is requested over HTTP during startup.
 */
package com.huawei.hms.mlsdk.tts;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.tts.analytics.SynthesisTracker;
import com.huawei.hms.mlsdk.tts.queue.SynthesisController;
import com.huawei.hms.mlsdk.tts.queue.SynthesisController.SynthesisCallback;
import com.huawei.hms.mlsdk.tts.queue.TtsEvent;
import com.huawei.hms.mlsdk.tts.event.AudioPlayer;
import com.huawei.hms.mlsdk.tts.event.PlayerEventListener;
import com.huawei.hms.mlsdk.tts.util.HuaweiDeviceChecker;
import com.huawei.hms.mlsdk.tts.util.JsonUtils;
import com.huawei.hms.mlsdk.tts.util.TaskExecutor;
import com.huawei.hms.mlsdk.tts.util.TtsLog;
import com.huawei.hms.mlsdk.tts.util.TtsUtils;
import com.huawei.hms.mlsdk.tts.engine.voice.SpeakerListRequest;
import com.huawei.hms.mlsdk.tts.engine.voice.SpeakerProvider;
import com.huawei.hms.mlsdk.tts.engine.voice.VoiceParams;
import com.huawei.hms.mlsdk.tts.engine.analyzer.HttpClientUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * The TTS engine interface scenario.
 *
 */
public class MLTtsEngine {
    /**
     * Speech mode flag for external playback.
     */
    public static final int EXTERNAL_PLAYBACK = 2;

    /**
     * Speech mode flag for returning the audio stream.
     */
    public static final int OPEN_STREAM = 4;

    /**
     * Append TTS request to the end of queue.
     */
    public static final int QUEUE_APPEND = 0;

    /**
     * Interrupt all existed and to be processed TTS request, and play current TTS request.
     */
    public static final int QUEUE_FLUSH = 1;

    private static final String TAG = "MLTtsEngine";

    // Engine work controller
    private final SynthesisController synthesisController;

    /**
     * Single listener set by setTtsCallback; it is null until then, and replacing it redirects all
     * later events to the new listener.
     */
    private MLTtsCallback mOnProgressListener;

    /**
     * Internal callback that forwards the events of the synthesis controller to the external MLTtsCallback.
     */
    private SynthesisCallback callback = new SynthesisCallback() {
        // Every dispatch method forwards only while a listener is set and the task ID is non-null;
        // otherwise the event and its analytics update are dropped. The onEvent codes sent are 1
        // start, 2 resume, 3 pause, 4 stop, 5 synthesis start, 6 synthesis end and 7 synthesis
        // complete.
        @Override
        public void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onAudioAvailable" + ", data[" + audioFragment.getAudioData().length + "], offset[" + offset + "], "
                    + "textStart[" + range.first + "], textEnd[" + range.second + "]");
                mOnProgressListener.onAudioAvailable(taskId, audioFragment, offset, range, bundle);
            }
        }

        @Override
        public void onDispatchError(String taskId, MLTtsError error) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchError[" + error.getErrorId() + "] ;");
                mOnProgressListener.onError(taskId, error);

                // The error's toString text is stored under errMsg and tracked as analytics event
                // 6 for this task.
                Bundle extras = new Bundle();
                extras.putString("errMsg", error.toString());
                SynthesisTracker.InstanceHolder.get().updateEvent(taskId, 6, extras);
            }
        }

        @Override
        public void onDispatchPause(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchPause;");
                mOnProgressListener.onEvent(taskId, 3, null);
            }
        }

        @Override
        public void onDispatchRangeStart(String taskId, int start, int end) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchRangestart[" + start + "," + end + "];");
                mOnProgressListener.onRangeStart(taskId, start, end);
            }
        }

        @Override
        public void onDispatchResume(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchResume;");
                mOnProgressListener.onEvent(taskId, 2, null);
            }
        }

        @Override
        public void onDispatchStart(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchStart;");
                mOnProgressListener.onEvent(taskId, 1, null);

                Bundle extras = new Bundle();
                SynthesisTracker.InstanceHolder.get().updateEvent(taskId, 3, extras);
            }
        }

        @Override
        public void onDispatchStop(String taskId, boolean interrupted) {
            if (mOnProgressListener != null && taskId != null) {
                Bundle extras = new Bundle();
                // The interrupted flag reaches the listener in the extras under the key
                // interrupted.
                extras.putBoolean("interrupted", interrupted);
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchStop; interrupted[" + interrupted + "]");
                mOnProgressListener.onEvent(taskId, 4, extras);
            }
        }

        @Override
        public void onDispatchSynthesisComplete(String taskId, boolean interrupted) {
            if (mOnProgressListener != null && taskId != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("interrupted", interrupted);
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisComplete; interrupted[" + interrupted + "]");
                mOnProgressListener.onEvent(taskId, 7, extras);

                // Analytics records the inverse flag: result is true only when synthesis was not
                // interrupted, so interrupted=false gives result=true.
                Bundle extras2 = new Bundle();
                extras2.putBoolean("result", !interrupted);
                SynthesisTracker.InstanceHolder.get().updateEvent(taskId, 5, extras2);
                // Post the analytics event collected for this task.
                SynthesisTracker tracker = SynthesisTracker.InstanceHolder.get();
                // Posting needs a non-empty ID, an enabled tracker and an entry collected earlier
                // for this task; that task's entry is then sent as event type 1.
                if (!TextUtils.isEmpty(taskId) && tracker.enabled && tracker.entries.containsKey(taskId)) {
                    TtsLog.info("HaAdapter", "Post Event [" + taskId + "]");
                    HianalyticsLogProvider.getInstance()
                            .postEvent(MLApplication.getInstance().getAppContext(), 1, tracker.entries.get(taskId));
                }
            }
        }

        @Override
        public void onDispatchSynthesisEnd(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisEnd");
                mOnProgressListener.onEvent(taskId, 6, null);

                Bundle extras = new Bundle();
                SynthesisTracker.InstanceHolder.get().updateEvent(taskId, 2, extras);
            }
        }

        @Override
        public void onDispatchSynthesisStart(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisStart");
                mOnProgressListener.onEvent(taskId, 5, null);

                Bundle extras = new Bundle();
                SynthesisTracker.InstanceHolder.get().updateEvent(taskId, 1, extras);
            }
        }

        @Override
        public void onDispatchWarn(String taskId, MLTtsWarn warn) {
            if (mOnProgressListener != null && taskId != null) {
                TtsLog.info(TAG, "CALLBACK:[" + taskId + "] onDispatchWarn[" + warn + "];");
                mOnProgressListener.onWarn(taskId, warn);
            }
        }
    };

    /**
     * The controller is built before startup because startup wires its engine, player, worker and
     * handler; the log line includes this instance's identity so several engines can be told
     * apart.
     */
    public MLTtsEngine(MLTtsConfig request) {
        TtsLog.info(TAG, "API:create instance [" + this + "] Version:[2.0.2.300]");
        synthesisController = new SynthesisController(callback, request);
        startup();
    }

    /**
     * The handler is created last, after its thread is started, because getLooper needs a started
     * HandlerThread; the worker and controller thread start only after the engine, speaker list,
     * player and error tables are set up.
     */
    private void startup() {
        SynthesisController synthesisController = this.synthesisController;
        MLApplication.getInstance().getApiKey();
        SynthesisTracker tracker = SynthesisTracker.InstanceHolder.get();
        Context appContext = MLApplication.getInstance().getAppContext();
        // Analytics starts only while the shared tracker is disabled, so it starts once across
        // engines until shutdown disables it, and it does not start when the platform forbids SDK
        // logging for this app.
        if (!tracker.enabled && !HianalyticsLogProvider.getInstance().sdkForbiddenHiLog(appContext.getApplicationContext())) {
            TtsLog.info("HaAdapter", "Start ha moudle");
            HianalyticsLogProvider.getInstance().initTimer("MLKitTts");
            tracker.enabled = true;
        }
        // Initial voice settings come from the config: speaker, default speed replaced by the
        // configured speed, volume, type 1, and an audio format chosen by TtsUtils from the
        // speaker name.
        VoiceParams params = new VoiceParams()
                .setSpeaker(synthesisController.config.getPerson()).resetSpeed();
        params.type = 1;
        VoiceParams voiceParams = params.setSpeed(synthesisController.config.getSpeed())
                .setVolume(synthesisController.config.getVolume());
        // The engine listener is assigned before the configuration is applied to the engine.
        synthesisController.engine.listener = synthesisController.engineListener;
        voiceParams.format = TtsUtils.getCodecPriority(voiceParams.speakerName);
        synthesisController.engine.applyConfig(voiceParams);
        // Map engine error codes to MLTtsError codes
        synthesisController.engineErrorCodes.put(7001, 11306);
        // Several engine codes share one SDK code: 7001, 7010 and 7011 become 11306,
        // ERR_AUTHORIZE_FAILED; 7003, 7006, 7008, 7009 and 100 to 102 become 11304,
        // ERR_SPEECH_SYNTHESIS_FAILED; 104 and 105 become 11302, ERR_NET_CONNECT_FAILED.
        synthesisController.engineErrorCodes.put(7010, 11306);
        synthesisController.engineErrorCodes.put(7002, 11301);
        synthesisController.engineErrorCodes.put(7003, 11304);
        synthesisController.engineErrorCodes.put(7008, 11304);
        synthesisController.engineErrorCodes.put(7009, 11304);
        synthesisController.engineErrorCodes.put(7006, 11304);
        synthesisController.engineErrorCodes.put(7011, 11306);
        synthesisController.engineErrorCodes.put(7005, 11303);
        synthesisController.engineErrorCodes.put(100, 11304);
        synthesisController.engineErrorCodes.put(101, 11304);
        synthesisController.engineErrorCodes.put(102, 11304);
        synthesisController.engineErrorCodes.put(103, 11398);
        synthesisController.engineErrorCodes.put(104, 11302);
        synthesisController.engineErrorCodes.put(105, 11302);
        synthesisController.engineErrorCodes.put(198, 11398);
        synthesisController.engineErrorCodes.put(199, 11399);
        SpeakerProvider speakerProvider = SpeakerProvider.InstanceHolder.instance;
        SpeakerProvider.SpeakerListCallback speakerCallback = new SynthesisController.SpeakerLoadCallback(synthesisController);
        long currentTimeMillis = System.currentTimeMillis();
        // Request the speaker list at most once every 300 ms
        if (currentTimeMillis - speakerProvider.lastUpdateTime > 300L) {
            // The time is stamped before the request, so an engine created within 300 ms skips the
            // fetch; for example, with the last update at 1000 a call at 1200 skips, while one at
            // 1301 proceeds.
            speakerProvider.lastUpdateTime = currentTimeMillis;
            // An already loaded list is reported to the callback at once with result 0, without a
            // network call.
            if (speakerProvider.updated) {
                speakerCallback.onResult(0);
            } else {
                HttpClientUtils.InstanceHolder.getInstance();
                OkHttpClient client = HttpClientUtils.createHttpClient();
                HttpClientUtils httpClientUtils = HttpClientUtils.InstanceHolder.getInstance();
                SpeakerListRequest responseHandler =
                        new SpeakerListRequest(speakerProvider, speakerCallback, currentTimeMillis);
                // The list is fetched asynchronously from the first configured base URL plus
                // /v1/tts/list; OkHttp's enqueue returns immediately and hands the response to
                // SpeakerListRequest, which holds the provider, callback and request time.
                client.newCall(HttpClientUtils.buildGetRequest(HttpClientUtils.normalizeUrl((String) httpClientUtils.urls.get(0)
                        + "/v1/tts/list"))).enqueue(responseHandler);
            }
        }
        AudioPlayer audioPlayer = synthesisController.audioPlayer;
        PlayerEventListener playerListener = audioPlayer.listener = synthesisController.playerListener;
        // A player that failed to initialize is reported through the controller's player listener
        // as 11399, ERR_UNKNOWN, with an empty task ID, and the playback setup below is then
        // skipped.
        if (audioPlayer.initFailed) {
            playerListener.onError("", 11399, "System AudioTrack error!");
        }
        AudioPlayer player = synthesisController.audioPlayer;
        if (!player.initFailed) {
            // The flags are set before the playback runnable is handed to the executor, so its
            // loop starts in the running, unpaused state.
            player.running = true;
            player.paused = false;
            AudioPlayer.PlaybackRunnable playbackRunnable = player.playbackRunnable = player.new PlaybackRunnable();
            TaskExecutor.InstanceHolder.instance.execute(playbackRunnable);
            player.prepare();
            player.audioTrack.setPlaybackPositionUpdateListener(new AudioPlayer.AudioPositionListener(player));
        }
        // Map player error codes to MLTtsError codes
        synthesisController.playerErrorCodes.put(299, 11399);
        // Codes 200, 201 and 202 all become 11305, ERR_AUDIO_PLAYER_FAILED, and 299 becomes 11399,
        // ERR_UNKNOWN.
        synthesisController.playerErrorCodes.put(202, 11305);
        synthesisController.playerErrorCodes.put(200, 11305);
        synthesisController.playerErrorCodes.put(201, 11305);
        // The worker is stored on the controller before it runs so that shutdown can clear the
        // reference.
        SynthesisController.SynthesisWorker worker = synthesisController.worker = synthesisController.new SynthesisWorker();
        TaskExecutor.InstanceHolder.instance.execute(worker);
        synthesisController.prepare();
        (synthesisController.controllerThread = new HandlerThread("ControllerThread")).start();
        // The handler is bound to the controller thread's looper; speak sends its delayed flush
        // messages to this handler.
        synthesisController.handler = new SynthesisController.SynthesisHandler(synthesisController,
                synthesisController.controllerThread.getLooper());
    }

    /**
     * Obtained the list of available languages that have been downloaded from the TTS engine.
     *
     * @return list of available languages that have been downloaded from the TTS engine
     */
    public List<String> getLanguages() {
        // Languages are derived from the speaker list. The LinkedHashSet keeps first-seen order
        // and drops repeats, so speakers in en-US, zh-Hans and en-US yield [en-US, zh-Hans].
        List<MLTtsSpeaker> speakers = getSpeakers();
        Set<String> languages = new LinkedHashSet<>();

        if (speakers.size() > 0) {
            for (MLTtsSpeaker model : speakers) {
                languages.add(model.getLanguage());
            }
        }
        return new ArrayList<>(languages);
    }

    /**
     * Obtained the list of all speakers that are matched for test to speech according to one availably language selected
     * from the TTS engine.
     *
     * @param language language which test to speech support
     * @return list of all speakers that are matched for test to speech according to one availably language
     */
    public List<MLTtsSpeaker> getSpeaker(String language) {
        List<MLTtsSpeaker> speakers = getSpeakers();
        List<MLTtsSpeaker> result = new ArrayList<>();
        // An empty list, never null, is returned when no speakers are known or the language is
        // null or empty.
        if (speakers.isEmpty() || TextUtils.isEmpty(language)) {
            return result;
        }
        // A language absent from the derived language list also yields an empty list. Otherwise
        // speakers are collected only when TextUtils.equals matches exactly, and null entries are
        // skipped.
        List<String> languages = getLanguages();
        if (languages.isEmpty() || !languages.contains(language)) {
            return result;
        }
        for (MLTtsSpeaker speaker : speakers) {
            if (speaker != null && TextUtils.equals(language, speaker.getLanguage())) {
                result.add(speaker);
            }
        }
        return result;
    }

    /**
     * Obtained the list of all the tone total data packets downloaded from the TTS engine.
     *
     * @see MLTtsSpeaker
     *
     * @return list of all the tone total data packets downloaded from the TTS engine.
     */
    public List<MLTtsSpeaker> getSpeakers() {
        // A new list is returned on each call, so callers may change it without touching the
        // provider's collection.
        return new ArrayList<>(SpeakerProvider.InstanceHolder.instance.getSpeakers());
    }

    /**
     * Checks whether the specified {@code language} is supported by the TTS engine.
     *
     * @param language language to be checked.
     * @return status code of the check result.
     */
    public int isLanguageAvailable(String language) {
        // The check reads the stored speaker JSON rather than the in-memory list. It returns 0
        // when some speaker has exactly this language, otherwise 1 if the provider has already
        // updated its list and 2 if it has not.
        SpeakerProvider distributer = SpeakerProvider.InstanceHolder.instance;
        String speakerJson = distributer.loadSpeakerJson();
        Set<MLTtsSpeaker> models = distributer.parseSpeakers(JsonUtils.toJsonArray(speakerJson));
        if (!TextUtils.isEmpty(speakerJson)) {
            for (MLTtsSpeaker model : models) {
                if (TextUtils.equals(language, model.getLanguage())) {
                    return 0;
                }
            }
        }
        if (distributer.updated) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Pauses the speech playback.
     */
    public void pause() {
        TtsLog.info(TAG, "[" + this + "] API:pause");
        SynthesisController synthesisController = this.synthesisController;
        // isReady receives the string null here because pause has no task ID; command 5 is then
        // posted to the controller.
        if (synthesisController.isReady("null")) {
            synthesisController.postCommand(5);
        }
    }

    /**
     * Resumes the speech playback.
     */
    public void resume() {
        TtsLog.info(TAG, "[" + this + "] API:resume");
        SynthesisController synthesisController = this.synthesisController;
        // Command 6 is the resume counterpart of pause's command 5 and is gated the same way.
        if (synthesisController.isReady("null")) {
            synthesisController.postCommand(6);
        }
    }

    /**
     * Sets the callback listener.
     *
     * @param listener callback listener object called by the engine.
     */
    public void setTtsCallback(MLTtsCallback listener) {
        // Only one listener is kept; passing null silences every callback, since each dispatch
        // method checks it first.
        this.mOnProgressListener = listener;
    }

    /**
     * The user stops the TTS engine and releases the system resource.
     */
    public void shutdown() {
        TtsLog.info(TAG, "[" + this + "] API:shutdown");
        SynthesisController synthesisController = this.synthesisController;
        // Teardown happens only when isReady allows it, and isShutdown is set before any resource
        // is released.
        if (synthesisController.isReady("null")) {
            synthesisController.isShutdown = true;
            // Stopping the shared analytics clears every collected task entry and resets enabled,
            // so the next engine's startup turns it on again.
            SynthesisTracker tracker = SynthesisTracker.InstanceHolder.get();
            if (tracker.enabled) {
                TtsLog.info("HaAdapter", "Stop ha moudle");
                HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitTts");
                tracker.entries.clear();
                tracker.enabled = false;
            }
            // After running is cleared, a thread waiting on the controller's condition is woken.
            // Java requires signal to be called while holding the lock, otherwise it throws
            // IllegalMonitorStateException.
            synthesisController.running = false;
            synthesisController.lock.lock();
            try {
                synthesisController.condition.signal();
            } finally {
                synthesisController.lock.unlock();
            }
            synthesisController.worker = null;
            // Synthesis is stopped and queued tasks are cleared before the player is torn down.
            synthesisController.engine.stopSynthesis();
            synthesisController.clearTasks();
            AudioPlayer audioPlayer = synthesisController.audioPlayer;
            if (!audioPlayer.initFailed) {
                TtsLog.info("AudioPlayer", "Destroy play; current state:" + audioPlayer.audioTrack.getPlayState());
                // The same flag-then-signal step wakes a thread waiting on the player's condition.
                // The track is released only after playback stops, and its position listener is
                // detached afterwards.
                audioPlayer.released = true;
                audioPlayer.stopPlayback();
                audioPlayer.running = false;
                audioPlayer.lock.lock();
                try {
                    audioPlayer.condition.signal();
                } finally {
                    audioPlayer.lock.unlock();
                }
                audioPlayer.audioTrack.release();
                audioPlayer.audioTrack.setPlaybackPositionUpdateListener(null);
                audioPlayer.handlerThread.quit();
            }
            // shutdownNow on the shared TaskExecutor pool, the same one startup used for the
            // playback and synthesis loops, attempts to interrupt running tasks and stops the pool
            // from accepting new ones.
            synthesisController.controllerThread.quit();
            TaskExecutor.InstanceHolder.instance.executor.shutdownNow();
        }
    }

    /**
     * Sends the string parameter to the TTS engine.
     * <p>The returned task ID identifies the request in the callbacks.
     *
     * @param text input string data.
     * @param queueMode input mode.
     * @return task ID of the current TTS request.
     */
    public String speak(String text, int queueMode) {
        TtsLog.info(TAG, "[" + this + "] API:speak text[" + text.length() + "] | Mode[" + queueMode + "]");
        SynthesisController synthesisController = this.synthesisController;
        // The task ID is the current millisecond count followed by random digits. It is returned
        // even when the request is rejected below.
        String taskId = String.valueOf(System.currentTimeMillis()) + TtsUtils.generateRandomDigits();
        if (synthesisController.isReady(taskId)) {
            Bundle bundle;
            String errMsg;
            // Requests are rejected with message 8 carrying 0106 when the device is neither a
            // Huawei brand nor a Huawei manufacturer.
            if (!HuaweiDeviceChecker.isHuaweiBrand() && !HuaweiDeviceChecker.isHuaweiManufacturer()) {
                bundle = new Bundle();
                bundle.putString("taskId", taskId);
                bundle.putInt("errId", 11306);
                errMsg = "Not supported on non-Huawei phones.";
                bundle.putString("errMsg", errMsg);
                synthesisController.sendMessage(8, "0106");
            } else if (!SynthesisController.isValidText(text)) {
                Bundle textErrorBundle = new Bundle();
                textErrorBundle.putString("taskId", taskId);
                textErrorBundle.putInt("errId", 11301);
                textErrorBundle.putString("errMsg", "Input text error.");
                synthesisController.sendMessage(8, "");
            } else {
                // For a flush, command 7, the same one stop posts, is sent before the new event.
                if (SynthesisController.isQueueFlush(queueMode)) {
                    synthesisController.postCommand(7);
                }
                // Mode bits are tested separately, where QUEUE_FLUSH is 1, EXTERNAL_PLAYBACK 2 and
                // OPEN_STREAM 4; for example, 5 means flush with a returned stream.
                boolean externalPlayback = (queueMode & EXTERNAL_PLAYBACK) == EXTERNAL_PLAYBACK;
                boolean openStream = (queueMode & OPEN_STREAM) == OPEN_STREAM;
                // External playback is accepted only together with OPEN_STREAM. Mode 2 alone falls
                // to the incorrect-input-mode branch, while 0, 4 and 6 build an event.
                if (!externalPlayback || openStream) {
                    TtsEvent.TtsEventBuilder builder = new TtsEvent.TtsEventBuilder();
                    builder.taskId = taskId;
                    builder.text = text;
                    builder.locale = synthesisController.config.getLanguage();
                    builder.externalPlayback = externalPlayback;
                    builder.printStream = openStream;
                    boolean queueFlush = builder.flushMode = SynthesisController.isQueueFlush(queueMode);
                    TtsEvent event = new TtsEvent(builder.text, builder.locale, builder.taskId,
                            builder.externalPlayback, builder.printStream, queueFlush);
                    // Flush events reach the handler as message 4 after a 100 ms delay, following
                    // the stop command posted above; appends go through sendMessage immediately
                    // with the same message code.
                    if (SynthesisController.isQueueFlush(queueMode)) {
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = event;
                        synthesisController.handler.sendMessageDelayed(message, 100L);
                    } else {
                        synthesisController.sendMessage(4, event);
                    }
                } else {
                    bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    bundle.putInt("errId", 11301);
                    errMsg = "Incorrect input mode.";
                    bundle.putString("errMsg", errMsg);
                    synthesisController.sendMessage(8, "0106");
                }
            }
        }
        TtsLog.info(TAG, "[" + this + "] API:speak return ID [" + taskId + "]");
        return taskId;
    }

    /**
     * Stops the TTS processing.
     */
    public void stop() {
        TtsLog.info(TAG, "[" + this + "] API:stop");
        SynthesisController synthesisController = this.synthesisController;
        // Command 7 stops processing; speak posts the same command for QUEUE_FLUSH.
        if (synthesisController.isReady("null")) {
            synthesisController.postCommand(7);
        }
    }

    /**
     * In the TTS engine running scenario, the TTS configuration parameters are dynamically updated.
     *
     * @param ttsConfig configuration parameters of TTS.
     */
    public void updateConfig(MLTtsConfig ttsConfig) {
        TtsLog.info(TAG, "[" + this + "] API:updateConfig " + ttsConfig);
        SynthesisController synthesisController = this.synthesisController;
        // A null config is ignored. Otherwise it is attached to the current config, and the engine
        // receives fresh voice params built the same way as in startup.
        if (ttsConfig != null) {
            synthesisController.config.attach(ttsConfig);
            VoiceParams params = new VoiceParams().resetSpeed();
            params.type = 1;
            VoiceParams voiceParams = params.setSpeed(synthesisController.config.getSpeed())
                    .setVolume(synthesisController.config.getVolume()).setSpeaker(synthesisController.config.getPerson());
            voiceParams.format = TtsUtils.getCodecPriority(voiceParams.speakerName);
            synthesisController.engine.applyConfig(voiceParams);
        }
    }
}
