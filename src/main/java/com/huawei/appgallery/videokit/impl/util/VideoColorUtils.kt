package com.huawei.appgallery.videokit.impl.util

object VideoColorUtils {

    /**
     * Determine if a color is dark
     *
     * @param rgbColor color value
     */
    fun isDarkRGB(rgbColor: Int): Boolean {
        val rgbArray = intArrayOf(
            (0xff0000 and rgbColor) shr 16, (0x00ff00 and rgbColor) shr 8,
            0x0000ff and rgbColor
        )
        // Weighted luminance from 0 to 255, with the alpha byte masked out; pure green gives about
        // 150, so it counts as dark.
        val grayLevel = rgbArray[0] * 0.299 + rgbArray[1] * 0.587 + rgbArray[2] * 0.114
        return grayLevel < 192
    }
}
