package com.huawei.appgallery.videokit.impl.util

class LabelVideoUtil {
    private var key = 0

    /**
     * Get the next wisevideo key; the counter starts again after it passes 2000.
     * @return wisevideo key
     */
    val videoKey: String
        get() {
            if (key > 2000) {
                key = 0
            }
            // Keys run wisevideo1 to wisevideo2001, then restart at wisevideo1.
            return WISE_VIDEO_KEY + ++key
        }

    companion object {
        private const val WISE_VIDEO_KEY = "wisevideo"
        /**
         * One shared counter, created lazily under a lock.
         */
        val instance: LabelVideoUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LabelVideoUtil() }
    }
}
