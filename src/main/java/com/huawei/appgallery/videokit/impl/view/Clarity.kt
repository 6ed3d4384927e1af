/*
 * Holds one clarity option of a video (media id, grade, clarity value and URL), plus constants for
 * four resolution labels.
 */
package com.huawei.appgallery.videokit.impl.view

/**
 * 清晰度类型：
 * 流畅（270P）
 * 高清（720P）
 * 标清（480P）
 * 蓝光（1080P）
 */
class Clarity(val mediaId: String, val grade: String, val clarityValue: String, val videoUrl: String) {
    companion object {
        const val  VIDEO_HIGH_DEFINITION  = "720P"
        const val  VIDEO_STANDARD_DEFINITION = "480P"
        const val  VIDEO_FLUENCY  = "270P"
        const val  VIDEO_BLU_RAY  = "1080P"
    }
}
