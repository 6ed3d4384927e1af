/*
 * Tracks the MediaRecorder instances in use and tells listeners when recording switches between
 * none and at least one. addRecorder and removeRecorder change the list under its lock, then
 * compare the new state with the last reported one and notify only on a change.
 * notifyStateListeners notifies unconditionally. Duplicate recorders and listeners are ignored.
 */
package com.huawei.fastapp.runtime;

import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理正在使用的录音器并通知录音状态变化
 */
public class RecordingManager {
    public static final RecordingManager INSTANCE = new RecordingManager();

    private final List<MediaRecorder> recorders = new ArrayList<>(1);

    private final List<RecordingStateListener> stateListeners = new ArrayList<>(1);

    /**
     * Last state reported to listeners. It starts false, so adding the first recorder triggers a
     * notification.
     */
    private boolean recording;

    private RecordingManager() {
    }

    public static RecordingManager getInstance() {
        return INSTANCE;
    }

    /**
     * 添加状态监听
     *
     * @param stateListener 监听
     */
    public void addStateListener(RecordingStateListener stateListener) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(stateListener)) {
                stateListeners.add(stateListener);
            }
        }
    }

    /**
     * 删除监听
     *
     * @param stateListener 监听
     */
    public void removeStateListener(RecordingStateListener stateListener) {
        synchronized (stateListeners) {
            stateListeners.remove(stateListener);
        }
    }

    /**
     * 添加录音器
     *
     * @param recorder 录音器
     */
    public void addRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            // Adding a recorder that is already present does nothing and sends no notification.
            if (!recorders.contains(recorder)) {
                recorders.add(recorder);
                notifyIfStateChanged();
            }
        }
    }

    /**
     * 返回当前是否在录音
     *
     * @return 是否存在录音器
     */
    public boolean isRecording() {
        synchronized (recorders) {
            return !recorders.isEmpty();
        }
    }

    /**
     * 删除录音器
     *
     * @param recorder 录音器
     */
    public void removeRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            recorders.remove(recorder);
            // Removing a recorder that is not present leaves the state unchanged, so no listener
            // is called.
            notifyIfStateChanged();
        }
    }

    private void notifyIfStateChanged() {
        boolean recording = isRecording();
        // For example, adding the first recorder gives true against a cached false, so listeners
        // are told true. Adding a second gives true against true, so nothing is sent.
        if (recording != this.recording) {
            synchronized (stateListeners) {
                for (int i = 0; i < stateListeners.size(); i++) {
                    stateListeners.get(i).onRecordingStateChanged(recording);
                }
                // The cached state is updated only after every listener has been called.
                this.recording = recording;
            }
        }
    }

    /**
     * 通知
     *
     * @param recorderAdded 为true时按录音中通知
     */
    public void notifyStateListeners(boolean recorderAdded) {
        boolean recording = isRecording();
        synchronized (stateListeners) {
            for (int i = 0; i < stateListeners.size(); i++) {
                // Reports recording whenever recorderAdded is true, even with no recorder
                // registered, and leaves the cached state unchanged.
                stateListeners.get(i).onRecordingStateChanged(recorderAdded || recording);
            }
        }
    }

    /**
     * 监听状态
     */
    public interface RecordingStateListener {
        /**
         * 录音状态改变
         *
         * @param isRecording true or false
         */
        void onRecordingStateChanged(boolean isRecording);
    }
}
