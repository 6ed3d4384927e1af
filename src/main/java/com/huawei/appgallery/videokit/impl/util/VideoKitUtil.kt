/*
 * Stores playback progress and volume status per media id, and answers small device queries:
 * battery level, the auto-rotate setting, display rotation and whether a class can be loaded.
 * Progress goes to one of three stores. With saveLocal and a user id from VideoEntireManager it
 * goes to VideoProgressDAO. With saveLocal and no user id it goes to StoreFlag. Without saveLocal
 * it goes to an in-memory map that lasts only as long as the process. getSavedProgress reads
 * through the same choice, so a value is found again only when saveLocal matches on both calls.
 */
package com.huawei.appgallery.videokit.impl.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.provider.Settings
import android.text.TextUtils
import android.view.Surface
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.impl.util.store.StoreFlag
import com.huawei.appgallery.videokit.impl.util.store.db.VideoProgressDAO
import com.huawei.secure.android.common.intent.SafeIntent

object VideoKitUtil {
    /**
     * Used only when saveLocal is false; progress is narrowed from Long with toInt() before it is
     * stored.
     */
    private val videoPositionMap = hashMapOf<String, Int>()
    /**
     * Only ever filled by setPlayVolumeStatus, so it never holds a null key.
     */
    private val videoVolumeStatusMap = hashMapOf<String, Int>()

    /**
     * Returns true when Class.forName can load the class; only ClassNotFoundException is caught,
     * so other loading errors still propagate.
     */
    fun checkClassIsExit(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    fun getBatteryLevel(context: Context?): Int {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing, so nothing has to be unregistered.
        val batteryBroadcast = context?.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Level is scaled to a percentage with integer division: level 45 with scale 50 gives 45 *
        // 100 / 50 = 90.
        return if (batteryBroadcast != null)
            SafeIntent(batteryBroadcast).getIntExtra(
                BatteryManager.EXTRA_LEVEL, 0) * 100 /
                    SafeIntent(batteryBroadcast).getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        else 0
    }

    /**
     * A null context or a missing setting gives false; the missing setting is also logged.
     */
    fun isRotateEnabled(context: Context?): Boolean {
        context?.let {
            try {
                val activityRotateOn = Settings.System.getInt(
                    it.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION)
                return activityRotateOn != 0
            } catch (e: Settings.SettingNotFoundException) {
                VideoKitLog.LOG.e("VideoKitUtil", "SettingNotFoundException: $e")
            }
        }
        return false
    }

    /**
     * Returns the degree to lock at for the current display rotation:
     * 270 for a 90 degree rotation, 90 for a 270 degree rotation, otherwise 0.
     */
    fun getLockInitDegree(activity: Activity): Int {
        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay
        val rotate = display.rotation
        if (rotate == Surface.ROTATION_90) {
            return 270
        } else if (rotate == Surface.ROTATION_270) {
            return 90
        }
        return 0
    }

    fun saveProgress(context: Context?, mediaId: String?, progress: Long, saveLocal: Boolean) {
        if (context != null && !mediaId.isNullOrEmpty()) {
            if (saveLocal) {
                val userId = VideoEntireManager.getUserId()
                // Zero is treated as a reset: the stored entry is cleared in whichever store
                // applies, instead of writing 0.
                if (progress == 0.toLong()) {
                    if (userId != null) {
                        VideoProgressDAO.getInstance(context.applicationContext)
                            .clearProgressByMediaId(userId, mediaId!!)
                    } else {
                        clearSavedProgressByMediaId(context, mediaId)
                    }
                    return
                }
                if (userId != null) {
                    VideoProgressDAO.getInstance(context.applicationContext)
                        .insertProgress(userId, mediaId!!, progress)
                } else {
                    // Without a user id, the progress is narrowed to Int under the media id as
                    // key.
                    StoreFlag.getInstance(context)?.putInt(mediaId!!, progress.toInt())
                }
            } else {
                // In memory, zero is not special and is stored like any other value.
                videoPositionMap[mediaId!!] = progress.toInt()
            }
        }
    }

    /**
     * A null or empty media id gives 0 and touches no store; null can come back when
     * StoreFlag.getInstance yields no instance.
     */
    fun getSavedProgress(context: Context?, mediaId: String?, saveLocal: Boolean): Long? {
        if (mediaId.isNullOrEmpty()) {
            return 0
        }
        if (saveLocal) {
            val userId = VideoEntireManager.getUserId()
            if (userId != null) {
                return VideoProgressDAO.getInstance(context?.applicationContext)
                    .queryProgress(userId, mediaId!!)
            }
            return StoreFlag.getInstance(context)?.getInt(mediaId!!, 0)?.toLong()
        }
        // An id that was never saved reads as 0, the same as a start from the beginning.
        if (!videoPositionMap.containsKey(mediaId)) {
            return 0
        }
        return videoPositionMap[mediaId]?.toLong()
    }

    private fun clearSavedProgressByMediaId(context: Context?, mediaId: String?) {
        if (mediaId.isNullOrEmpty()) {
            return
        }
        StoreFlag.getInstance(context)?.clearByMediaId(mediaId!!)
    }

    /**
     * A null id is ignored; a repeat call for the same id overwrites the earlier status.
     */
    fun setPlayVolumeStatus(mediaId: String?, volumeStatus: Int) {
        mediaId ?: return
        videoVolumeStatusMap[mediaId] = volumeStatus
    }

    fun getPlayVolumeStatus(mediaId: String?): Int? {
        // An id that was never set, null included, reports -1.
        return if (videoVolumeStatusMap.containsKey(mediaId)) {
            videoVolumeStatusMap[mediaId]
        } else {
            -1
        }
    }
}
