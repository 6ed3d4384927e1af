/*
 * Runs online speech synthesis tasks and streams the returned audio to a listener. A SynthesisTask
 * builds the JSON body from its TtsRequest and sends it through the HttpClientUtils instance. It
 * then either decodes the binary audio stream segment by segment or turns an error reply into a
 * listener error. Two pieces of state are shared: activeClients maps task ids to their
 * OkHttpClient, and cancelledIds records ids stopped by stopSynthesis. parseAudioStream and
 * notifyError both consult cancelledIds, so a stopped task stops reading and its later errors are
 * dropped. A task that ends while still registered gets onStop and its client cancelled.
 */
package com.huawei.hms.mlsdk.tts.engine.analyzer;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.event.AudioData;
import com.huawei.hms.mlsdk.tts.engine.TtsEngineListener;
import com.huawei.hms.mlsdk.tts.engine.model.AudioHeader;
import com.huawei.hms.mlsdk.tts.engine.model.TtsConfig;
import com.huawei.hms.mlsdk.tts.engine.model.TtsInput;
import com.huawei.hms.mlsdk.tts.engine.model.TtsRequest;
import com.huawei.hms.mlsdk.tts.engine.model.TtsStatus;
import com.huawei.hms.mlsdk.tts.engine.voice.VoiceParams;
import com.huawei.hms.mlsdk.tts.queue.TtsEvent;
import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SynthesisEngine {

    /**
     * May be null; every notification path checks it and returns without delivering.
     */
    public TtsEngineListener listener;

    public TtsInput textParams;

    public VoiceParams config;

    /**
     * Ids are only ever added, so once a task id is stopped it stays cancelled for the lifetime of
     * this engine.
     */
    private List<String> cancelledIds = new ArrayList<>();

    /**
     * Task id to client. Both stopSynthesis and the end of SynthesisTask.run change it only while
     * holding its monitor.
     */
    public Map<String, OkHttpClient> activeClients = new HashMap<>();

    /**
     * Mirrors the fields of config; applyConfig keeps the two in step.
     */
    public TtsConfig voiceConfig = new TtsConfig();

    /**
     * Default voice: speaker "Female-zh", reset speed, pitch and volume 1.0, type 1.
     */
    public SynthesisEngine() {
        VoiceParams voiceParams = new VoiceParams().setSpeaker("Female-zh").resetSpeed();
        voiceParams.type = 1;
        config = voiceParams.setPitch(1.0f).setVolume(1.0f);
    }

    /**
     * Wraps one block of audio with its text range, segment index and playback flags, and passes
     * it to the listener. Nothing is sent when the listener is null.
     */
    private void sendSegment(TtsEvent msg, byte[] segment, int format, int startOffset, int endOffset,
                             int index) {
        if (listener == null) {
            TtsLog.warn("SynthesisEngineOnline", "Listener has been clear");
            return;
        }
        AudioData.AudioDataBuilder audioDataBuilder = new AudioData.AudioDataBuilder();
        audioDataBuilder.taskId = msg.taskId;
        audioDataBuilder = audioDataBuilder.setData(segment);
        audioDataBuilder.type = format;
        audioDataBuilder.startIndex = startOffset;
        audioDataBuilder.endIndex = endOffset;
        audioDataBuilder.index = index;
        audioDataBuilder.playback = msg.externalPlayback;
        audioDataBuilder.printStream = msg.printStream;
        final AudioData audioData = audioDataBuilder.build();
        listener.onEvent(audioData);
    }

    /**
     * Stops all running synthesis tasks: marks them as cancelled and cancels their HTTP calls.
     */
    public final void stopSynthesis() {
        // The size is read outside the lock and is used only for the log line.
        int size = activeClients.size();
        TtsLog.info("SynthesisEngineOnline", "stopSpeechSynthesis taskRecording:" + size);
        // Each id is marked cancelled before its calls are cancelled. A parse loop that is woken
        // by the resulting IOException then finds the task cancelled, and notifyError drops its
        // error.
        synchronized (activeClients) {
            for (Map.Entry<String, OkHttpClient> entry : activeClients.entrySet()) {
                cancelledIds.add(entry.getKey());
                HttpClientUtils.InstanceHolder.getInstance().cancelAll2(entry.getValue());
                if (listener != null) {
                    listener.onStop(entry.getKey());
                }
            }
            // With the map cleared, the task's own cleanup finds no entry, so the listener gets no
            // second onStop.
            activeClients.clear();
        }
    }

    /**
     * parseAudioStream reads config.format on every segment, so this choice decides how later
     * segments are read.
     */
    public final void applyConfig(VoiceParams params) {
        config = params;
        voiceConfig.person = params.speakerName;
        voiceConfig.pitch = params.pitch;
        voiceConfig.speed = params.speed;
        voiceConfig.volume = params.volume;
        voiceConfig.setCodec(params.format);
    }

    /**
     * Broadcast normal result
     *
     * @param taskId task id
     * @param code   result code
     * @param bundle result data
     */
    final void notifyEvent(final String taskId, final int code, final Bundle bundle) {
        // Within this class, code 0 marks the stream start, 2 a new text range, and 1 completion.
        if (listener == null) {
            TtsLog.warn("SynthesisEngineOnline", "Listener has been clear");
            return;
        }
        listener.onProgressBundle(taskId, code, bundle);
    }

    /**
     * Send exception message
     *
     * @param taskId   task id
     * @param code     error code
     * @param message: error string
     */
    final void notifyError(String taskId, int code, String message) {
        // Errors for cancelled tasks are dropped, so a stopped task reports only onStop.
        if (listener == null) {
            TtsLog.warn("SynthesisEngineOnline", "sendErrorResult listener has been clear");
            return;
        }
        if (!isCancelled(taskId)) {
            listener.onProgress(taskId, code, message);
        }
    }

    /**
     * Returns true only when the body parses into a TtsStatus whose retCode is numeric; that code
     * is then reported. A null parse, an I/O failure or a non-numeric retCode such as "abc"
     * returns false, and the caller reports its own error instead. The body is consumed either
     * way.
     */
    final boolean handleErrorResponse(TtsEvent msg, TtsResponseAnalyzer analyzer) {
        String errorMessage = "The error code returned by the cloud cannot be identified.";
        final String taskId = msg.taskId;
        try {
            TtsStatus obj = TtsResponseAnalyzer.parseResult(analyzer.response.body().string());
            TtsLog.debug("SynthesisEngineOnline", "TtsErrorResponse is " + obj);
            if (obj == null) {
                TtsLog.error("SynthesisEngineOnline", "Unresolvable error.");
                return false;
            }
            TtsLog.error("SynthesisEngineOnline", "Cloud error code = " + obj.retCode);
            notifyError(taskId, Integer.parseInt(obj.retCode), obj.retMsg);
            return true;
        } catch (IOException e) {
            errorMessage = "getErrResponse failed" + e.getMessage();
        } catch (NumberFormatException e) {
            // the default message applies
        }
        TtsLog.error("SynthesisEngineOnline", errorMessage);
        return false;
    }

    final boolean isCancelled(String taskId) {
        return cancelledIds != null && cancelledIds.contains(taskId);
    }

    /**
     * process audio result
     */
    final boolean parseAudioStream(TtsEvent msg, TtsResponseAnalyzer analyzer) {
        // Returns false when reading fails, true when the task is not cancelled or the last
        // segment was reached. The caller reports the negation as "interrupted".
        boolean isFinal = false;
        final String taskId = msg.taskId;
        int index = -1;
        AudioHeader header = null;
        int startOffset = 0;
        int endOffset = 0;
        boolean isInspectContinuity = false;
        try {
            while (!isFinal && !isCancelled(taskId)) {
                index++;
                if (index == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("playExter", msg.externalPlayback);
                    notifyEvent(msg.taskId, 0, bundle);
                }
                // every segment starts with an 8-byte header
                byte[] buffer = analyzer.response.body().source().readByteArray(8L);
                int errCode = buffer[0] >> 4 & 0x0F;
                int replyType = buffer[0] & 0x0F;
                int currentLen = ((buffer[1] & 0xFF) << 14) + ((buffer[2] & 0xFF) << 6) + ((buffer[3] & 0xFF) >> 2);
                int hasMore = buffer[3] & 0x03;
                startOffset = ((buffer[4] & 0xFF) << 8) + (buffer[5] & 0xFF);
                int currentLength = ((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF);
                TtsLog.info("TtsResponseAnalyzer", "The start offset is " + startOffset + ", and the currentLength is "
                        + currentLength);
                AudioHeader responseHeader = new AudioHeader(errCode, replyType, currentLen, hasMore);
                responseHeader.startOffset = startOffset;
                responseHeader.currentLength = currentLength;

                // Only errCode 0 with replyType 0 carries audio. A range event is sent only when
                // the offsets differ from the previous header, and only for internal playback.
                if (responseHeader.errCode == 0 && responseHeader.replyType == 0) {
                    if (header == null || responseHeader.startOffset != header.startOffset
                            || responseHeader.currentLength != header.currentLength) {
                        startOffset = responseHeader.startOffset;
                        endOffset = responseHeader.startOffset + responseHeader.currentLength;
                        header = responseHeader;
                        TtsLog.info("SynthesisEngineOnline", "TtsResponseHeader start=" + startOffset + " len = "
                                + responseHeader.currentLength);
                        if (!msg.externalPlayback) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("startIndex", startOffset);
                            bundle.putInt("endIndex", endOffset);
                            bundle.putBoolean("playExter", msg.externalPlayback);
                            notifyEvent(taskId, 2, bundle);
                        }
                    }

                    // Formats other than 2 and 9 read and send nothing for this segment.
                    int responseFormat = config.format;
                    switch (responseFormat) {
                        case 2:
                            // The first format-2 segment is split into 2000-byte blocks. For a
                            // length of 4500, blocks indexed 0 and 1 carry 2000 bytes each and
                            // block 2 carries the remaining 500; index advances with each block.
                            if (index == 0) {
                                int wholeTimes = responseHeader.length / 2000;
                                int remainder = responseHeader.length % 2000;
                                for (int i = 0; i < wholeTimes; i++) {
                                    byte[] audioData = analyzer.readBody(2000);
                                    sendSegment(msg, audioData, 2, startOffset, endOffset, index);
                                    index++;

                                }
                                byte[] audioData = analyzer.readBody(remainder);
                                sendSegment(msg, audioData, 2, startOffset, endOffset, index);
                            } else {
                                long startTime = System.currentTimeMillis();
                                byte[] audioData = analyzer.readBody(responseHeader.length);
                                long endTime = System.currentTimeMillis();
                                // Audio time is bytes*1000/32000 ms; for example, 64000 bytes give
                                // 2000 ms. If reading those bytes took longer, say 2500 ms, onInfo
                                // fires once and the check stops for the rest of the stream.
                                if (!isInspectContinuity) {
                                    int audioDuration = audioData.length * 1000 / 32000;
                                    long readBufferDuration = endTime - startTime;
                                    if (audioDuration < readBufferDuration) {
                                        TtsLog.warn("SynthesisEngineOnline",
                                                "The current bandwidth is insufficient." + "audioDuration["
                                                        + audioDuration + "]," + "requestDuration["
                                                        + readBufferDuration + "]");
                                    }
                                    isInspectContinuity = audioDuration < readBufferDuration;
                                    if (isInspectContinuity && listener != null) {
                                        listener.onInfo(taskId, "Insufficient network bandwidth");
                                    }
                                }
                                sendSegment(msg, audioData, 2, startOffset, endOffset, index);
                            }
                            break;
                        case 9:
                            byte[] audioData = analyzer.readBody(responseHeader.length);
                            sendSegment(msg, audioData, 9, startOffset, endOffset, index);
                            break;
                        default:
                            break;
                    }
                    // A hasMore value of 0 ends the loop; any non-zero value reads another header.
                    isFinal = !(responseHeader.hasMore != 0);
                    TtsLog.debug("SynthesisEngineOnline", "Has more segment? " + !isFinal);
                } else {
                    // An error segment reports 102 but reads no body, and the loop continues while
                    // hasMore is non-zero.
                    TtsLog.error("SynthesisEngineOnline", "Error happened during processing this request: "
                            + "getErrCode=" + responseHeader.errCode + " getReplyType = "
                            + responseHeader.replyType);
                    final String errorMessage = "An audio segment is abnormal.";
                    notifyError(taskId, 102, errorMessage);
                    isFinal = !(responseHeader.hasMore != 0);
                }
            }

        } catch (IOException e) {
            TtsLog.error("SynthesisEngineOnline", "while getting the buffer, catch an exception: "
                    + e.getClass().getSimpleName() + " " + e.getMessage());
            final String errorMessage = "An I/O exception occurred when parsing audio streams.";
            notifyError(taskId, 100, errorMessage);
            return false;
        }
        return !isCancelled(taskId) || isFinal;
    }

    /**
     * One Runnable per synthesis request. Everything runs inside a single do-while(false) so that
     * any break jumps to the shared cleanup.
     */
    public final class SynthesisTask implements Runnable {

        private String taskId;

        private OkHttpClient client;

        private TtsEvent request;

        private TtsRequest params;

        public SynthesisTask(OkHttpClient client, TtsEvent request, TtsRequest params) {
            this.client = client;
            this.request = request;
            this.taskId = request.taskId;
            this.params = params;
        }

        @Override
        public final void run() {
            // A task stopped before it starts sends nothing.
            if (isCancelled(taskId)) {
                return;
            }

            OkHttpClient client = this.client;
            TtsEvent request = this.request;
            TtsRequest params = this.params;
            String errorMessage = "get Json string wrong";
            do {
                String requestJson;
                try {
                    JSONObject requestBody = new JSONObject();
                    Object data;
                    // A null input or config is sent as an empty string rather than an object.
                    if (params.ttsInput == null) {
                        data = "";
                    } else {
                        TtsInput inputParams = params.ttsInput;
                        JSONObject inputJson = new JSONObject();
                        inputJson.put("text", inputParams.text == null ? "" : inputParams.text);
                        inputJson.put("language", inputParams.language == null ? "" : inputParams.language);
                        data = inputJson;
                    }
                    requestBody.put("data", data);

                    Object config;
                    if (params.ttsConfig == null) {
                        config = "";
                    } else {
                        TtsConfig ttsConfig = params.ttsConfig;
                        JSONObject configJson = new JSONObject();
                        configJson.put("person", ttsConfig.person == null ? "" : ttsConfig.person);
                        configJson.put("codec", ttsConfig.codec);
                        configJson.put("sampleRate", ttsConfig.sampleRate);
                        // speed, volume and pitch are sent as strings, while codec and sampleRate
                        // are sent as numbers.
                        configJson.put("speed", String.valueOf(ttsConfig.speed));
                        configJson.put("volume", String.valueOf(ttsConfig.volume));
                        configJson.put("pitch", String.valueOf(ttsConfig.pitch));
                        config = configJson;
                    }
                    requestBody.put("config", config);

                    requestJson = requestBody.toString();
                    TtsLog.debug("SynthesisEngineOnline", "requestJson:" + requestJson);
                } catch (JSONException e) {
                    notifyError(taskId, 103, errorMessage);
                    break;
                }

                if (TextUtils.isEmpty(requestJson)) {
                    TtsLog.error("SynthesisEngineOnline", "RequestJson is empty");
                    errorMessage = "input is empty";
                    notifyError(taskId, 103, errorMessage);
                    break;
                }

                long RequestStart = System.currentTimeMillis();
                RequestResult requestResult;
                // Flush-mode requests run concurrently. Others take the engine's monitor so only
                // one is sending at a time; the lock covers only sendRequest, not the reading of
                // the audio stream.
                if (request.flushMode) {
                    requestResult = HttpClientUtils.InstanceHolder.getInstance().sendRequest(client,
                            "/v1/tts/text2audio", requestJson);
                } else {
                    synchronized (SynthesisEngine.this) {
                        requestResult = HttpClientUtils.InstanceHolder.getInstance().sendRequest(client,
                                "/v1/tts/text2audio", requestJson);
                    }
                }
                TtsLog.debug("SynthesisEngineOnline", "Network request duration:"
                        + (System.currentTimeMillis() - RequestStart));
                Response response = requestResult.response;

                // Maps RequestResult codes to listener errors: 1, 2 and 4 become 198, 3 becomes
                // 104, and anything else becomes 105. Code 0 with no response, for example when no
                // URLs were resolved, gives 105.
                if (response == null) {
                    TtsLog.error("SynthesisEngineOnline", "Speech synthesis request failed!");

                    switch (requestResult.code) {
                        case 1:
                            errorMessage = "Failed to receive streams." + "Reason: " + requestResult.message;
                            notifyError(taskId, 198, errorMessage);
                            break;

                        case 2:
                            errorMessage = "the call has already been executed";
                            notifyError(taskId, 198, errorMessage);
                            break;

                        case 3:
                            errorMessage = "The network is unavailable.";
                            notifyError(taskId, 104, errorMessage);
                            break;

                        case 4:
                            errorMessage = "Socket connection timed out.";
                            notifyError(taskId, 198, errorMessage);
                            break;

                        default:
                            errorMessage = "network no response";
                            notifyError(taskId, 105, errorMessage);
                            break;
                    }
                    break;
                }

                // A non-200 reply from every URL leaves a non-successful response, which goes to
                // the error branch below.
                if (response.isSuccessful()) {
                    TtsResponseAnalyzer analyzer = new TtsResponseAnalyzer(response);
                    // headers() returns a list whose toString looks like
                    // "[application/octet-stream]", so contains still matches.
                    String contentType = analyzer.response.headers("Content-Type").toString();
                    if (contentType.contains("application/octet-stream")) {
                        boolean isFinish = parseAudioStream(request, analyzer);
                        Bundle result = new Bundle();
                        result.putBoolean("interrupted", !isFinish);
                        result.putBoolean("playExter", request.externalPlayback);
                        notifyEvent(request.taskId, 1, result);
                    } else {
                        if (!handleErrorResponse(request, analyzer)) {
                            errorMessage = "Unknown Error.";
                            notifyError(taskId, 199, errorMessage);
                        }
                    }
                } else {
                    if (!handleErrorResponse(request, new TtsResponseAnalyzer(response))) {
                        TtsLog.error("SynthesisEngineOnline", "HTTP ERROR:" + response.code());
                        notifyError(taskId, response.code(), "http error.");
                    }
                }
                // Closes the response after its body has been read or parsed; the failure branches
                // above break before reaching this.
                response.close();
            } while (false);

            // If stopSynthesis already removed this id, it has already sent onStop, so nothing is
            // repeated here. Otherwise the task reports onStop, cancels its client and unregisters
            // it.
            synchronized (activeClients) {
                if (activeClients.containsKey(taskId)) {
                    if (listener != null) {
                        listener.onStop(taskId);
                    }
                    HttpClientUtils.InstanceHolder.getInstance().cancelAll2(activeClients.get(taskId));
                    activeClients.remove(taskId);
                }
            }
        }

    }
}
