/*
 * Builds and shows a dialog asking whether to keep playing video on a metered network, either
 * mobile data or a metered Wi-Fi hotspot, and reports the answer to a registered callback. The
 * dialog comes from the AGDialog service and is built on the first show call. Its texts can have
 * their "Wi-Fi" wording swapped for wifiWLanStr. State is shared across instances in the
 * companion: isDialogShowing blocks duplicate shows, and isAgreeAutoPlay records consent.
 * Confirming with the box checked stores setting status 0, after which isNeedShowDialog returns
 * false.
 */
package com.huawei.appgallery.videokit.impl.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.huawei.appgallery.ui.dialog.api.IAlertDialog
import com.huawei.appgallery.ui.dialog.api.OnClickListener
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.impl.util.PlayUtil
import com.huawei.appgallery.videokit.impl.util.VideoDialogUtil
import com.huawei.fastapp.NetworkStateUtil
import com.huawei.fastapp.RemoteConnector

class VideoNetChangeDialog {
    private var dialog: IAlertDialog? = null
    private var contentView: View? = null
    private var callBack: EduVideoNetChangeCallBack? = null
    private var mContext: Context? = null
    private var networkTips: TextView? = null
    private var checkBox: CheckBox? = null
    private var checkBoxText: String? = null
    private var newCheckBoxText: String? = null
    private var netWorkText: String? = null
    private var newNetWorkText: String? = null

    constructor()
    constructor(context: Context?) {
        mContext = context
    }

    constructor(context: Context?, wifiWLanStr: String?) {
        mContext = context
        // This runs the setter below, but before initView the views and base texts are still null,
        // so the replacement is applied later in initView.
        this.wifiWLanStr = wifiWLanStr
    }

    var wifiWLanStr: String? = null
        set(value) {
            field = value
            // A null value leaves the current texts as they are.
            if (null == value) return
            // The replacement always starts from the unreplaced base text, so setting different
            // values in turn does not build on earlier replacements.
            newCheckBoxText = checkBoxText?.replace(wi_fi_str,value)
            checkBox?.text = newCheckBoxText
            newNetWorkText = netWorkText?.replace(wi_fi_str,value)
            networkTips?.text = newNetWorkText
        }

    private fun initView() {
        // initView runs only from show and only while dialog is null, so the views and listeners
        // are built once per instance.
        dialog = RemoteConnector.getServiceManager().lookup("AGDialog")
            .create(IAlertDialog::class.java)
        val mLayoutInflater = LayoutInflater.from(mContext)
        contentView = mLayoutInflater.inflate(R.layout.wisevideo_net_dialog,null)
        networkTips = contentView?.findViewById<TextView>(R.id.video_network_tips)
        checkBox = contentView?.findViewById<CheckBox>(R.id.check_box)
        checkBoxText = mContext?.getString(R.string.video_open_auto_play_check_box_text)
        newCheckBoxText = checkBoxText
        wifiWLanStr?.let {
            newCheckBoxText = checkBoxText?.replace(wi_fi_str,it)
        }
        checkBox?.text = newCheckBoxText
        // A metered Wi-Fi connection gets the hotspot wording; any other case gets the mobile
        // network wording.
        netWorkText = if (NetworkStateUtil.isMeteredWifi(mContext)){
            mContext?.getString(R.string.video_using_wifi_hotspot_network)
        }else{
            mContext?.getString(R.string.video_using_mobile_network_text)
        }
        newNetWorkText = netWorkText
        wifiWLanStr?.let {
            newNetWorkText = netWorkText?.replace(wi_fi_str,it)
        }
        networkTips?.text = newNetWorkText
        // The custom view is attached only when both the view and a context exist; bottom padding
        // is 0, leaving the buttons below it.
        contentView?.let {
            mContext?.let { context ->
                val padding = VideoDialogUtil.getDilaogPadding(context)
                contentView?.setPadding(padding, padding, padding, 0)
                dialog?.setCustomView(contentView)
            }
        }
        mContext?.getString(R.string.video_exit_cancel)?.let {
            // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE,
            // which the click listener below checks.
            dialog?.setButtonText(-2,it)
        }
        mContext?.getString(R.string.video_continue_playing)?.let {
            dialog?.setButtonText(-1,it)
        }

        dialog?.setOnKeyListener(object :DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@VideoNetChangeDialog.dialog?.dismissDialog(DIALOG_NAME)
                    VideoKitLog.LOG.i(
                        TAG, "OnKeyDown callBack onCancel"
                    )
                    callBack?.onCancel()
                    // Returning true consumes the back key, so the dialog's own cancel path is not
                    // taken for it.
                    return true
                }
                return false
            }
        })
        dialog?.apply {
            setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    VideoKitLog.LOG.d(TAG, "dialog dismiss")
                    // Every way of closing the dialog ends here, clearing the shared showing flag.
                    setIsDialogShowing(false)
                }
            })
            setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    isAgreeAutoPlay = false
                    setIsDialogShowing(false)
                    callBack?.onCancel()
                    VideoKitLog.LOG.i(TAG, "VideoNetChangeDialog cancel to play")
                }
            })
            setOnClickListener(object : OnClickListener {
                override fun onClick(activity: Activity?, dialog: DialogInterface?, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        isAgreeAutoPlay = true
                        setIsDialogShowing(false)
                        // A checked box stores status 0, so isNeedShowDialog returns false from
                        // then on.
                        if (checkBox?.isChecked == true) {
                            PlayUtil.setVideoSettingStatus(mContext, 0)
                        }
                        VideoKitLog.LOG.i(TAG, "callBack continuePlaying")
                        callBack?.continuePlaying()
                        // The callback runs while isAgreeAutoPlay is true; the consent is kept
                        // afterwards only when isOnlyAgreeOne() is true.
                        if (!VideoEntireManager.isOnlyAgreeOne()) {
                            isAgreeAutoPlay = false
                        }
                    }else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        isAgreeAutoPlay = false
                        setIsDialogShowing(false)
                        callBack?.onCancel()
                        VideoKitLog.LOG.i(TAG, "VideoNetChangeDialog cancel to play")
                    }
                }
            })
        }
    }
    /**
     * The callback is read when an event fires, so it can be set before or after show.
     */
    fun setOnclickListener(callBack: EduVideoNetChangeCallBack?) {
        this.callBack = callBack
    }
    fun show() {
        if (dialog == null) {
            initView()
        }
        dialog?.run {
            // Both the shared flag and the service's check by dialog name are consulted, so a
            // second instance cannot open the dialog while one is up.
            if (isDialogShowing || isShowing(DIALOG_NAME)) {
                VideoKitLog.LOG.i(TAG, "dialog is showing")
            } else {
                VideoKitLog.LOG.i(TAG, "dialog show")
                show(mContext, DIALOG_NAME)
                setIsDialogShowing(true)
            }
        }
    }
    interface EduVideoNetChangeCallBack {
        fun continuePlaying()
        fun onCancel()
    }

    companion object {
        private const val TAG = "VideoNetChangeDialog"
        /**
         * These companion fields are shared by every instance, so one dialog's outcome is seen by
         * all.
         */
        private var isDialogShowing = false
        var isAgreeAutoPlay = false
        const val DIALOG_NAME = "video.clickStartPlay"
        private const val wi_fi_str: String = "Wi-Fi"

        fun isNeedShowDialog(context: Context?): Boolean {
            // Any status other than 0, including one never stored, means the dialog should be
            // shown.
            return PlayUtil.getVideoSettingStatus(context) != 0
        }

        /**
         * Clears both the consent and the showing flag, allowing the next show call to open the
         * dialog again.
         */
        fun resetIsAgreeAtoPlay() {
            isAgreeAutoPlay = false
            isDialogShowing = false
        }
        fun setIsDialogShowing(isDialogShowing: Boolean) {
            Companion.isDialogShowing = isDialogShowing
        }
    }
}
