/*
 * A centered overlay that starts hidden and shows one of two panels: a seek-position panel with
 * text and a linear progress bar, or a brightness/volume panel with an icon, text and a circular
 * progress bar. Call setSeekType first, because setProgress and setTextView send their values to
 * whichever panel the stored seekType selects. Type 0 means the position panel, and any other
 * value means the brightness/volume panel. If the context is null, nothing is inflated and every
 * setter does nothing through the nullable view fields.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.huawei.appgallery.videokit.R
import huawei.widget.HwProgressBar
import huawei.widget.HwTextView

/**
 * 播放中间状态窗口，主要显示改变状态提示
 */
class CenterView(context: Context?) : LinearLayout(context) {
    private var changePositionVideoRound: VideoRoundCornerLayout? = null
    private var changePositionText: HwTextView? = null
    private var changePositionProgress: HwProgressBar? = null
    private var changeBrightnessVolumenVideoRound: VideoRoundCornerLayout? = null
    private var changeBrightnessVolumeImage: ImageView? = null
    private var changeBrightnessVolumeText: HwTextView? = null
    private var circleProgressBar: VideoCircleProgressBar? = null
    /**
     * Defaults to 0, so until setSeekType is called, progress and text go to the position panel.
     */
    private var seekType = 0

    /**
     * 初始化view，引入 wisevideo_center_window.xml文件
     */
    private fun init() {
        gravity = Gravity.CENTER
        // With a null context the view fields stay null, and each later safe call on them is
        // skipped.
        if (context == null) {
            return
        }
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the lookups below find them.
        val rootView = LayoutInflater.from(context).inflate(R.layout.wisevideo_center_window, this)
        changePositionVideoRound = rootView.findViewById(R.id.change_position_round)
        changePositionText = rootView.findViewById(R.id.change_position_text)
        changePositionProgress = rootView.findViewById(R.id.change_position_progress)
        changeBrightnessVolumenVideoRound = rootView.findViewById(R.id.change_brightness_volume_round)
        changeBrightnessVolumeImage = rootView.findViewById(R.id.change_brightness_volume_image)
        circleProgressBar = rootView.findViewById(R.id.change_brightness_volume_progress)
        changeBrightnessVolumeText = rootView.findViewById(R.id.change_brightness_volume_text)
    }

    /**
     * 设置View的显示图片
     */
    fun setIcon(src: Int) {
        changeBrightnessVolumeImage?.setImageResource(src)
    }

    /**
     * 设置View的数值
     */
    fun setProgress(progress: Int) {
        // Any nonzero type, not only 1, routes the value to the circular bar.
        if (seekType == 0) {
            changePositionProgress?.progress = progress
        } else {
            circleProgressBar?.setProgress(progress)
        }
    }

    /**
     * 根据滑动类型 设置不同的view显示
     */
    fun setSeekType(seekType: Int) {
        this.seekType = seekType
        // Exactly one panel is visible at a time. GONE, rather than INVISIBLE, keeps the hidden
        // panel from taking space in the centered layout.
        if (seekType == 0) {
            changePositionVideoRound?.visibility = View.VISIBLE
            changeBrightnessVolumenVideoRound?.visibility = View.GONE
        } else {
            changeBrightnessVolumenVideoRound?.visibility = View.VISIBLE
            changePositionVideoRound?.visibility = View.GONE
        }
    }

    /**
     * 设置view显示的文字
     */
    fun setTextView(text: String) {
        if (seekType == 0) {
            changePositionText?.text = text
        } else {
            changeBrightnessVolumeText?.text = text
        }
    }

    /**
     * This block sits after the property declarations, so their null initializers run first and
     * init() then fills the fields; placed above them, the fields would be reset to null. The view
     * stays GONE until a caller shows it.
     */
    init {
        init()
        visibility = View.GONE
    }
}
