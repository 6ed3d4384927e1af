package com.huawei.fastapp.core;

import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording tracker.
 */
public class RecordingTracker {
    public static final RecordingTracker INSTANCE = new RecordingTracker();

    /**
     * A recorder counts while it is in this list; an empty list means not recording.
     */
    private final List<MediaRecorder> recorders = new ArrayList<>(1);

    private final List<RecordingListener> listeners = new ArrayList<>(1);

    /**
     * Last state reported to listeners; starts false, matching an empty recorder list.
     */
    private boolean recording;

    private RecordingTracker() {
    }

    /**
     * Listeners fire only when the state flips between empty and non-empty, and the stored state
     * updates after they all run. This is called with the recorders lock held, so locks are taken
     * recorders first, then listeners.
     */
    private void notifyIfChanged() {
        boolean isRecording = isRecording();
        if (isRecording == recording) {
            return;
        }
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onRecordingChanged(isRecording);
            }
            this.recording = isRecording;
        }
    }

    /**
     * Get the recording tracker instance.
     *
     * @return The tracker instance.
     */
    public static RecordingTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Check if currently recording something.
     *
     * @return true if currently performming a recording operation.
     */
    public boolean isRecording() {
        synchronized (recorders) {
            return !recorders.isEmpty();
        }
    }

    /**
     * Remove a recorder from the tracker.
     *
     * @param recorder The recorder to stop tracking.
     */
    public void removeRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            // Removing a recorder that is not tracked leaves the state unchanged and fires
            // nothing.
            recorders.remove(recorder);
            notifyIfChanged();
        }
    }

    /**
     * Add a recorder to the tracker.
     *
     * @param recorder The recorder to track.
     */
    public void addRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            // Duplicate adds are ignored, so each recorder counts once and a single remove clears
            // it.
            if (!recorders.contains(recorder)) {
                recorders.add(recorder);
                notifyIfChanged();
            }
        }
    }

    /**
     * Add a recording listener.
     *
     * @param listener The listener to add.
     */
    public void addListener(RecordingListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Notify the listeners.
     * @param ignoreCurrentState Ignore the current state.
     */
    public void notifyListeners(boolean ignoreCurrentState) {
        boolean isRecording = isRecording();
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                // With ignoreCurrentState true, listeners are told true whatever the state. This
                // neither changes nor checks the stored state.
                listeners.get(i).onRecordingChanged(ignoreCurrentState | isRecording);
            }
        }
    }

    /**
     * Remove a listener.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(RecordingListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The listener for recording tracker.
     *
     */
    public interface RecordingListener {
        /**
         * Notify when the recording state changes.
         *
         * @param isRecording Current recording state.
         */
        void onRecordingChanged(boolean isRecording);
    }
}
