/*
 * Holds per-video playback facts, namely play, view and mute state, progress, error code, position
 * and duration, in maps keyed by video key and shared through one lazily created instance. Setters
 * overwrite the entry for a key and getters read it back, falling back to a default when the key
 * was never set. clear wipes every map at once.
 */
package com.huawei.appgallery.videokit.api

import kotlin.LazyThreadSafetyMode

class VideoEntireObserver {
    /**
     * Keys may be null, and a null key is a separate entry like any other.
     */
    private var playMap = mutableMapOf<String?, Int?>()
    private var viewMap = mutableMapOf<String?, Int?>()
    private var muteMap = mutableMapOf<String?, Int?>()
    private var progressMap = mutableMapOf<String?, Int?>()
    private var errorCodeMap = mutableMapOf<String?, String?>()
    private var currentPositionMap = mutableMapOf<String?, Long?>()
    private var durationMap = mutableMapOf<String?, Long?>()

    companion object {
        val instance: VideoEntireObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoEntireObserver()
        }
    }

    /**
     * Resets the state of all videos, not just one; afterwards every getter returns its default.
     */
    fun clear(){
        playMap.clear()
        viewMap.clear()
        muteMap.clear()
        progressMap.clear()
        errorCodeMap.clear()
        currentPositionMap.clear()
        durationMap.clear()
    }


    /**
     * Returns 0L both when the key is absent and when null was stored, since setCurrentPosition
     * accepts null; for example, setCurrentPosition("a", null) followed by getCurrentPosition("a")
     * gives 0.
     */
    fun getCurrentPosition(videoKey: String?): Long {
        return if (currentPositionMap.containsKey(videoKey)) (currentPositionMap.get(
            videoKey
        ) ?: 0L) else 0L
    }

    fun getDuration(videoKey: String?): Long {
        return if (durationMap.containsKey(videoKey)) (durationMap.get(
            videoKey
        ) ?: 0L) else 0L
    }

    fun getErrorCode(videoKey: String?): String? {
        // setErrorCode accepts only non-null codes, so this yields the stored code, or an empty
        // string when the key was never set.
        return if (errorCodeMap.containsKey(videoKey)) errorCodeMap.get(videoKey) else ""
    }

    /**
     * Missing keys give 0, so callers cannot tell a key that was never set from one set to 0.
     */
    fun getMuteState(videoKey: String?): Int {
        return if (muteMap.containsKey(videoKey)) (muteMap.get(
            videoKey
        ) ?: 0) else 0
    }

    fun getPlayState(videoKey: String?): Int {
        return if (playMap.containsKey(videoKey)) (playMap.get(
            videoKey
        ) ?: 0) else 0
    }

    fun getProgress(videoKey: String?): Int {
        return if (progressMap.containsKey(videoKey)) (progressMap.get(
            videoKey
        ) ?: 0) else 0
    }

    fun getViewState(videoKey: String?): Int {
        return if (viewMap.containsKey(videoKey)) (viewMap.get(
            videoKey
        ) ?: 0) else 0
    }

    fun setCurrentPosition(videoKey: String?, currentPosition: Long?) {
        currentPositionMap.put(videoKey, currentPosition)
    }

    fun setDuration(videoKey: String?, duration: Long?) {
        durationMap.put(videoKey, duration)
    }

    fun setErrorCode(videoKey: String?, errorCode: String) {
        errorCodeMap.put(videoKey, errorCode)
    }

    fun setMuteState(videoKey: String?, muteState: Int) {
        muteMap.put(videoKey, muteState)
    }

    fun setPlayState(videoKey: String?, playState: Int) {
        playMap.put(videoKey, playState)
    }

    fun setProgress(videoKey: String?, progress: Int) {
        progressMap.put(videoKey, progress)
    }

    fun setViewState(videoKey: String?, viewState: Int) {
        viewMap.put(videoKey, viewState)
    }
}
