/*
 * Measures elapsed milliseconds since a start point and stores them under string tags. start()
 * clears every tag and sets startTime. recordTimeTag then stores the current time minus startTime
 * for a tag. getTimeTag returns that duration as text, or an empty string when the map is empty,
 * the tag is absent or the stored value is zero.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils

class AppStartUpTimeMonitor(monitorId: Int) {

    var startTime: Long = 0L
    private val timeTags = HashMap<String, Long>()

    companion object {
        const val TAG = "AppStartUpTimeMonitor"
    }

    init {
        FastLogUtils.i(
            TAG,
            "init monitorId：$monitorId"
        )
    }

    fun getTimeTag(timeTagId: String?): String {
        if (timeTags == null || timeTags.isEmpty()) {
            FastLogUtils.i(TAG, "mTimeTagMap is empty")
            return ""
        }
        if (!timeTags.containsKey(timeTagId)) {
            FastLogUtils.i(TAG, "mTimeTagMap not containsKey：$timeTagId")
            return ""
        }

        val value: Long? = timeTags.get(timeTagId)
        if (value == 0L) {
            FastLogUtils.i(
                TAG,
                "mStartTime Incorrect value assignment."
            )
            return ""
        }
        return timeTags.get(timeTagId).toString()
    }

    /**
     * Records nothing until start() has set startTime, and a repeated tag replaces the earlier
     * duration. For example, startTime 1000 and a call at 1250 store 250.
     */
    fun recordTimeTag(timeTagId: String?) {
        if (startTime == 0L) {
            FastLogUtils.i(TAG, "mStartTime Incorrect value assignment.")
            return
        }
        if (timeTagId == null) {
            return
        }
        if (timeTags[timeTagId] != null) {
            timeTags.remove(timeTagId)
        }
        val costDuration: Long = System.currentTimeMillis() - startTime
        timeTags[timeTagId] = costDuration
    }

    fun start() {
        if (!timeTags.isEmpty()) {
            timeTags.clear()
        }
        startTime = System.currentTimeMillis()
    }
}
