package com.huawei.appgallery.videokit.impl.util

import android.content.Context
import com.huawei.appgallery.videokit.impl.util.store.StoreFlag

object PlayUtil {

    /**
     * Get the settings for video playback
     * @param context : context
     * @return the stored setting status, 1 when none is stored
     */
    fun getVideoSettingStatus(context: Context?): Int {
        val store = StoreFlag.getInstance(context)
        // A missing store also gives 1, the same as an unset value.
        return store?.getInt("video_setting_status", 1) ?: 1
    }

    /**
     * Save settings for video playback
     * @param context : context
     * @param status : setting status to save
     */
    fun setVideoSettingStatus(context: Context?, status: Int) {
        val store = StoreFlag.getInstance(context)
        // Nothing is saved when no store is available.
        store?.putInt("video_setting_status", status)
    }

}
