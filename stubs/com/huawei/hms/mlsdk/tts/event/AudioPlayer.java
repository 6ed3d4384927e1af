// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioPlayer, with only the members this project calls.
// Plays synthesised PCM (16 kHz, 16 bit, mono) through an AudioTrack on its own playback thread, task by task, and tells its
// listener when a task starts, when a text range starts and when a task has played out (a piece marked end of stream).
package com.huawei.hms.mlsdk.tts.event;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.HandlerThread;

import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    private static final int SAMPLE_RATE = 16000;

    public PlayerEventListener listener;

    public boolean initFailed;

    public volatile boolean running;

    public volatile boolean paused;

    public volatile boolean released;

    public PlaybackRunnable playbackRunnable;

    public AudioTrack audioTrack;

    public final Lock lock = new ReentrantLock();

    public final Condition condition = lock.newCondition();

    public HandlerThread handlerThread;

    private final Deque<AudioData> queue = new ArrayDeque<>();

    private String playingTaskId;

    public AudioPlayer() {
        try {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                    .setBufferSizeInBytes(Math.max(bufferSize, SAMPLE_RATE))
                    .build();
            initFailed = audioTrack.getState() != AudioTrack.STATE_INITIALIZED;
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            TtsLog.error(TAG, "AudioTrack init failed: " + e.getMessage());
            initFailed = true;
        }
    }

    /** Starts the track and the thread the track reports its position on. */
    public void prepare() {
        handlerThread = new HandlerThread("AudioPlayerThread");
        handlerThread.start();
        audioTrack.play();
    }

    /** Queues a piece of audio; a piece marked end of stream closes its task. */
    public void enqueue(AudioData audioData) {
        lock.lock();
        try {
            queue.addLast(audioData);
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    public void pausePlayback() {
        paused = true;
        if (!initFailed) {
            audioTrack.pause();
        }
    }

    public void resumePlayback() {
        lock.lock();
        try {
            paused = false;
            if (!initFailed) {
                audioTrack.play();
            }
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /** Drops what is queued and what the track still holds. */
    public void stopPlayback() {
        lock.lock();
        try {
            queue.clear();
            playingTaskId = null;
        } finally {
            lock.unlock();
        }
        if (!initFailed && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.pause();
            audioTrack.flush();
            if (!released) {
                audioTrack.play();
            }
        }
    }

    private AudioData next() throws InterruptedException {
        lock.lock();
        try {
            while (running && (paused || queue.isEmpty())) {
                condition.await();
            }
            return running ? queue.pollFirst() : null;
        } finally {
            lock.unlock();
        }
    }

    /** Writes the queued audio to the track until the player stops. */
    public class PlaybackRunnable implements Runnable {
        @Override
        public void run() {
            while (running) {
                AudioData data;
                try {
                    data = next();
                } catch (InterruptedException e) {
                    return;
                }
                if (data == null) {
                    continue;
                }
                PlayerEventListener eventListener = listener;
                if (!data.taskId.equals(playingTaskId)) {
                    playingTaskId = data.taskId;
                    if (eventListener != null) {
                        eventListener.onStart(data.taskId);
                    }
                }
                if (!data.isEmpty()) {
                    if (eventListener != null) {
                        eventListener.onRangeStart(data.taskId, data.startIndex, data.endIndex);
                    }
                    int written = audioTrack.write(data.getBytes(), 0, data.getBytes().length);
                    if (written < 0 && eventListener != null) {
                        eventListener.onError(data.taskId, 200, "AudioTrack write error " + written);
                    }
                }
                if (data.endOfStream) {
                    playingTaskId = null;
                    if (eventListener != null) {
                        eventListener.onEnd(data.taskId);
                    }
                }
            }
        }
    }

    /** Logs the track's position reports. */
    public static class AudioPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        private final AudioPlayer player;

        public AudioPositionListener(AudioPlayer player) {
            this.player = player;
        }

        @Override
        public void onMarkerReached(AudioTrack track) {
            TtsLog.debug(TAG, "marker reached, paused=" + player.paused);
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {
            TtsLog.debug(TAG, "position " + track.getPlaybackHeadPosition());
        }
    }
}
