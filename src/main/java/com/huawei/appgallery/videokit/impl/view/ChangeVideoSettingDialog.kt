/*
 * A right-aligned dialog holding a vertical list of text items for picking a playback speed or a
 * clarity. The constructor builds the empty container and sizes the window. A caller then fills
 * the list with setSpeedGrade (five speed entries) or setClarityGrade (one automatic entry) and
 * registers listeners. Showing the dialog hides the player's bottom view that was passed in, and
 * every dismiss notifies both listeners. The current choice is kept in mCurrentCheckedIndex and
 * mirrored by each child's isSelected flag.
 */
package com.huawei.appgallery.videokit.impl.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper
import huawei.widget.HwTextView

/**
 * 清晰度和倍数修改选择弹窗
 */
class ChangeVideoSettingDialog(context: Context?, mBottom: RelativeLayout?) :
    Dialog(context!!, R.style.VideoSettingChangeClarity) {
    private var mLinearLayout: LinearLayout? = null
    private var mClarityListener: OnClarityChangedListener? = null
    /**
     * Index of the selected item. Clicking this same index reports "not changed" instead of a
     * change.
     */
    private var mCurrentCheckedIndex = 0
    private var mBottom: RelativeLayout? = null
    private var mSpeedListener: OnSpeedChangedListener? = null

    private var isShow = false

    /**
     * 修改界面view
     */
    private fun init() {
        mLinearLayout = LinearLayout(context)
        mLinearLayout?.gravity = Gravity.CENTER_VERTICAL
        mLinearLayout?.orientation = LinearLayout.VERTICAL
        mLinearLayout?.setBackgroundColor(context.resources.getColor(R.color.videokit_settingbg_color))
        val windowParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // mLinearLayout was assigned just above, so the non-null assertion holds here.
        setContentView(mLinearLayout!!, windowParams)
        val dialogWindow = window
        val params = dialogWindow?.attributes
        params?.gravity = Gravity.END
        params?.alpha = 0.9f
        // DIALOG_WIDTH is in dp and converted to pixels; a null result gives a width of 0.
        params?.width = VideoUiHelper.dp2px(context, DIALOG_WIDTH) ?: 0
        // The height comes from the screen height in landscape and from the screen width
        // otherwise, so the result depends on what VideoUiHelper reports for the current
        // orientation.
        if (VideoUiHelper.isScreenLandscape(context)) {
            params?.height = VideoUiHelper.getScreenHeight(context)
        } else {
            params?.height = VideoUiHelper.getScreenWidth(context)
        }
        // Assigning the attributes back makes the window apply the gravity, alpha and size
        // changes.
        dialogWindow?.attributes = params
    }

    /**
     * dialog 弹窗时 隐藏播放器底部视图，并显示自身View
     */
    override fun show() {
        super.show()
        isShow = true
        mBottom?.visibility = View.INVISIBLE
    }

    /**
     * dialog 消失时 通知监听器
     */
    override fun dismiss() {
        // Both listeners are notified whichever one is set. This happens after an item click as
        // well as after a back press.
        super.dismiss()
        isShow  = false
        if (mClarityListener != null) {
            mClarityListener!!.onDisMissChanged()
        }
        if (mSpeedListener != null) {
            mSpeedListener!!.onDisMissChanged()
        }
    }

    /**
     * The clarity listener hears onClarityNotChanged first. super.onBackPressed then cancels the
     * dialog, which leads to dismiss and onDisMissChanged.
     */
    override fun onBackPressed() {
        if (mClarityListener != null) {
            mClarityListener!!.onClarityNotChanged()
        }
        super.onBackPressed()
    }

    /**
     * Adds a single "automatic" item, tagged with defaultChecked and shown as selected. Clicking
     * it only dismisses, so this class does not call onClarityChanged.
     */
    fun setClarityGrade(defaultChecked: Int) {
        mCurrentCheckedIndex = defaultChecked
        val linearInflater = LayoutInflater.from(context)
        val textView = linearInflater.inflate(
            R.layout.wisevideo_fullscreen_item_change, mLinearLayout, false
        ) as HwTextView
        textView.tag = defaultChecked
        textView.isSelected = true
        textView.text = context.getString(R.string.video_automatic)
        textView.setOnClickListener {
            dismiss()
        }
        mLinearLayout?.addView(textView)
    }

    /**
     * 设置清晰度监听
     */
    fun setOnClarityCheckedListener(listener: OnClarityChangedListener) {
        mClarityListener = listener
    }

    fun setOnSpeedCheckedListener(listener: OnSpeedChangedListener) {
        mSpeedListener = listener
    }

    /**
     * 添加具体的倍速选项
     */
    fun setSpeedGrade(defaultChecked: Int) {
        // Appends items 0 to 4, each tagged with its index, which matches the positions in
        // STRING_SPEED_LIST and FLOAT_SPEED_LIST. defaultChecked sets the initial selection.
        mCurrentCheckedIndex = defaultChecked
        for (i in 0..4) {
            val mInflater = LayoutInflater.from(context)
            val textView = mInflater.inflate(
                R.layout.wisevideo_fullscreen_item_change, mLinearLayout, false
            ) as HwTextView
            textView.tag = i
            textView.setOnClickListener { v -> //点击不同项修改UI
                if (mSpeedListener != null) {
                    val index = v.tag as Int
                    if (index != mCurrentCheckedIndex) {
                        // Assumes the speed items are the first five children of mLinearLayout,
                        // which holds only if nothing else was added to the container before them.
                        for (i in 0..4) {
                            val child = mLinearLayout!!.getChildAt(i)
                            child.isSelected = index == i
                        }
                        // For example, with 1 (1.0X) selected, tapping 3 (1.5X) calls
                        // onSpeedChanged(1, 3) and then stores 3. The old index is passed before
                        // it is updated.
                        mSpeedListener!!.onSpeedChanged(mCurrentCheckedIndex, index)
                        mCurrentCheckedIndex = index
                    } else {
                        mSpeedListener!!.onSpeedNotChanged()
                    }
                }
                // Runs after the listener call, so onDisMissChanged always follows onSpeedChanged
                // or onSpeedNotChanged.
                dismiss()
            }
            textView.text = STRING_SPEED_LIST[i]
            textView.isSelected = i == defaultChecked
            mLinearLayout!!.addView(textView)
        }
    }

    /**
     * 清晰度改变监听
     */
    interface OnClarityChangedListener {
        /**
         * 清晰度改变
         */
        fun onClarityChanged(oldIndex: Int, clarityIndex: Int)

        /**
         * dialog消失
         */
        fun onDisMissChanged()

        /**
         * 清晰度没改变
         */
        fun onClarityNotChanged()
    }

    interface OnSpeedChangedListener {
        /**
         * 倍速改变
         */
        fun onSpeedChanged(oldIndex: Int, speedyIndex: Int)

        /**
         * dialog消失
         */
        fun onDisMissChanged()

        /**
         * 倍速没改变
         */
        fun onSpeedNotChanged()
    }

    companion object {
        private const val DIALOG_WIDTH = 256
        /**
         * Parallel lists: the same index gives the label and the speed factor, e.g. index 2 is
         * "1.25X" and 1.25F. Any edit must keep both with the five entries setSpeedGrade indexes.
         */
        var STRING_SPEED_LIST: MutableList<String> = mutableListOf("0.75X", "1.0X", "1.25X", "1.5X", "2.0X")
        var FLOAT_SPEED_LIST: MutableList<Float> = mutableListOf(0.75F, 1.0F, 1.25F, 1.5F, 2.0F)
    }

    /**
     * mBottom is stored before init(), and this block follows the property declarations so their
     * null defaults do not overwrite it.
     */
    init {
        this.mBottom = mBottom
        init()
    }
}
