/*
 * Wraps an AlertDialog in a retained DialogFragment whose title and message come from fragment
 * arguments and whose buttons are configured through setters before showing. newInstance stores
 * the texts in a Bundle, onCreateDialog builds the dialog through initDialogBuilder, and onStart
 * applies labels, colours and the key listener once the buttons exist. Button clicks, cancel and
 * dismiss notify the registered listeners, and button clicks then dismiss the fragment with state
 * loss allowed. Showing works on an Activity directly or, from any other Context, by launching
 * VirtualActivity and showing once it resumes; dismissal then also finishes that activity.
 */
package com.huawei.appgallery.videokit.impl.view.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.taskfragment.util.ActivityUtil as VideoActivityUtil
import com.huawei.appgallery.aguikit.device.CutoutUtils as VideoCutoutUtils
import com.huawei.appgallery.videokit.impl.util.VideoDialogUtil
import com.huawei.appgallery.videokit.impl.view.VirtualActivity

class VideoBaseAlertDialogEx : DialogFragment() {

    private var mOnKeyListener: DialogInterface.OnKeyListener? = null

    private var mDismissListener: DialogInterface.OnDismissListener? = null

    private var mCancelListener: DialogInterface.OnCancelListener? = null

    private var iCloseDlgListener: IVideoCloseListener? = null

    /**
     * Notified after onclickListener for every button click, with the host activity and the
     * DialogInterface button constant.
     */
    private var dialogOnClickListener: VideoDialogFragmentListener? = null

    /**
     * A zero in either field means that attribute of the button is left unchanged; see
     * addButtonStyle.
     */
    class ButtonStyle {
        var textColor: Int = 0
        var backgroundRes: Int = 0
    }

    private var confirmBtnText: CharSequence? = null

    private var cancelBtnText: CharSequence? = null

    private var neutralBtnText: CharSequence? = null

    /**
     * Read only in initDialogBuilder: only View.VISIBLE adds the button, while INVISIBLE and GONE
     * both omit it, so visibility must be set before the dialog is created.
     */
    private var confirmBtnVisible: Int = View.VISIBLE

    private var cancelBtnVisible: Int = View.VISIBLE

    /**
     * Unlike the other two buttons, the neutral button is omitted unless it is made visible.
     */
    private var neutralBtnVisible: Int = View.GONE

    private var onclickListener: VideoBaseAlertDialogClickListener? = null

    private var tileContent: CharSequence? = null

    private var content: CharSequence? = null

    private var contentView: View? = null

    /**
     * True only on the VirtualActivity path, so that onDismiss finishes that host activity; reset
     * to false whenever the dialog is shown on a caller's Activity.
     */
    private var needFinishActivity = false

    /**
     * Keyed by DialogInterface button constants, which are passed straight to
     * AlertDialog.getButton.
     */
    private val mButtonStyles = HashMap<Int, ButtonStyle>()

    private fun addButtonStyle(dialog: Dialog?) {
        // mButtonStyles为空则不需要修改
        if (mButtonStyles.size <= 0) {
            return
        }
        // Dialogs that are not AlertDialogs have no getButton, so styling is skipped for them.
        val alertDialog = if (dialog != null && dialog is AlertDialog) dialog else null
        if (alertDialog == null) {
            return
        }
        val entries = mButtonStyles.entries
        for ((key, value) in entries) {
            val button = alertDialog.getButton(key)
            if (button != null) {
                // For example, a style with textColor 0 and a non-zero backgroundRes changes only
                // the background.
                if (value.textColor != 0) {
                    button.setTextColor(value.textColor)
                }
                if (value.backgroundRes != 0) {
                    button.setBackgroundResource(value.backgroundRes)
                }
            }
        }
    }

    /**
     * The two click paths run in a fixed order: the simple listener first, then the fragment
     * listener with the button id.
     */
    private fun negativeButtonCallback(dialog: DialogInterface) {
        if (onclickListener != null) {
            onclickListener!!.performCancel()
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener!!.onClick(activity, dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    private fun neutralButtonCallback(dialog: DialogInterface) {
        if (onclickListener != null) {
            onclickListener!!.performNeutral()
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener!!.onClick(activity, dialog, DialogInterface.BUTTON_NEUTRAL)
        }
    }

    private fun positiveButtonCallback(dialog: DialogInterface) {
        if (onclickListener != null) {
            onclickListener!!.performConfirm()
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener!!.onClick(activity, dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

    /**
     * Runs from onStart, after the buttons exist, so text from setButtonText replaces the resource
     * labels the builder gave the positive and negative buttons; null or empty text keeps the
     * current label.
     */
    private fun setButtonTextColor(dialog: Dialog) {
        val alertDialog = if (dialog is AlertDialog) dialog else null
        if (alertDialog == null) {
            return
        }
        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (positiveButton != null && !TextUtils.isEmpty(confirmBtnText)) {
            positiveButton.text = confirmBtnText
            VideoDialogUtil.setButtonColorFont(
                alertDialog.context, positiveButton, confirmBtnText.toString())
        }

        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (negativeButton != null && !TextUtils.isEmpty(cancelBtnText)) {
            negativeButton.text = cancelBtnText
            VideoDialogUtil.setButtonColorFont(
                alertDialog.context, negativeButton, cancelBtnText.toString())
        }

        val neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        if (neutralButton != null && !TextUtils.isEmpty(neutralBtnText)) {
            neutralButton.text = neutralBtnText
            VideoDialogUtil.setButtonColorFont(
                alertDialog.context, neutralButton, neutralBtnText.toString())
        }
    }

    fun addCenterView(contentView: View) {
        this.contentView = contentView
    }

    /**
     * Re-reads title and message from the arguments on each call, overwriting the fields, so the
     * Bundle set by newInstance is the source of truth after recreation.
     */
    protected fun initDialogBuilder(context: Context): AlertDialog.Builder {
        val arguments = arguments
        if (arguments != null) {
            tileContent = arguments.getCharSequence("tileContent")
            content = arguments.getCharSequence("content")
        }

        val mBuilder = AlertDialog.Builder(context)
        mBuilder.setTitle(tileContent)
        // TextUtils.isEmpty covers both null and zero-length content, and both cases pass null as
        // the message.
        if (TextUtils.isEmpty(content)) {
            mBuilder.setMessage(null)
        } else {
            mBuilder.setMessage(content)
        }

        if (confirmBtnVisible == View.VISIBLE) {
            // Clicks that arrive after the host activity is destroyed are ignored, including
            // dismissal; otherwise callbacks run first and dismissAllowingStateLoss avoids the
            // IllegalStateException a plain dismiss throws after state is saved.
            mBuilder.setPositiveButton(
                R.string.video_exit_confirm,
                DialogInterface.OnClickListener { dialogInterface, i ->
                    if (VideoActivityUtil.isActivityDestroyed(activity)) {
                        return@OnClickListener
                    }
                    positiveButtonCallback(dialogInterface)
                    try {
                        dismissAllowingStateLoss()
                    } catch (exception: IllegalStateException) {
                        Log.e(TAG, exception.toString())
                    }
                })
        }

        if (cancelBtnVisible == View.VISIBLE) {
            mBuilder.setNegativeButton(
                R.string.video_exit_cancel,
                DialogInterface.OnClickListener { dialog, i ->
                    if (VideoActivityUtil.isActivityDestroyed(activity)) {
                        return@OnClickListener
                    }
                    negativeButtonCallback(dialog)
                    try {
                        dismissAllowingStateLoss()
                    } catch (exception: IllegalStateException) {
                        Log.e(TAG, exception.toString())
                    }
                })
        }

        if (neutralBtnVisible == View.VISIBLE) {
            // The neutral label is taken from neutralBtnText at build time, so setButtonText for
            // the neutral button must come before the dialog is created.
            mBuilder.setNeutralButton(
                neutralBtnText,
                DialogInterface.OnClickListener { dialogInterface, i ->
                    if (VideoActivityUtil.isActivityDestroyed(activity)) {
                        return@OnClickListener
                    }

                    neutralButtonCallback(dialogInterface)
                    try {
                        dismissAllowingStateLoss()
                    } catch (exception: IllegalStateException) {
                        Log.e(TAG, exception.toString())
                    }
                })
        }
        // The same View instance is handed to every builder, which is why onDestroyView detaches
        // it from its old parent.
        contentView?.let {
            mBuilder.setView(it)
        }
        return mBuilder
    }

    /**
     * Listeners run in a fixed order, the close listener, then the cancel listener, then the
     * fragment listener, and only after them the base class handling.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (iCloseDlgListener != null) {
            iCloseDlgListener!!.onCloseDlg()
        }
        if (mCancelListener != null) {
            mCancelListener!!.onCancel(dialog)
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener!!.onCancel(activity, dialog)
        }
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so the listeners, texts and contentView held in
        // fields survive rotation without being saved to the Bundle.
        retainInstance = true
    }

    /**
     * Returns null when the fragment is not attached to an activity, since the builder needs an
     * Activity context.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        activity?.let {
            val dialog = initDialogBuilder(it).create()
            VideoCutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.window)
            return dialog
        }
        return null
    }

    override fun onDestroyView() {
        val dialog = dialog
        // For a retained fragment, tearing down the view would otherwise send the dialog's dismiss
        // message and remove the fragment during a configuration change.
        if (dialog != null && retainInstance) {
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
        // Detaching the reused contentView lets the next builder add it again; a View that still
        // has a parent cannot be added to another.
        contentView?.apply {
            var parent = this.parent as ViewGroup
            parent.removeView(contentView)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        try {
            super.onDismiss(dialog)
            // Finishes the VirtualActivity that was started only to host this dialog.
            if (needFinishActivity) {
                activity?.finish()
            }
            if (mDismissListener != null) {
                mDismissListener!!.onDismiss(dialog)
            }
        } catch (error: Exception) {
            Log.e(TAG, "onDismiss error", error)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        // Styles from mButtonStyles are applied after setButtonTextColor, so an explicit textColor
        // wins over the colour that call sets.
        VideoDialogUtil.setButtonTextCap(dialog)
        VideoCutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog?.window)
        setButtonTextColor(dialog)
        addButtonStyle(dialog)
        // The key listener is attached only when one was set; otherwise the dialog keeps its
        // default key handling.
        if (mOnKeyListener != null) {
            dialog.setOnKeyListener(mOnKeyListener)
        }
    }

    /**
     * A buttonType other than the three DialogInterface button constants is ignored.
     */
    fun setButtonText(buttonType: Int, text: CharSequence) {
        when (buttonType) {
            DialogInterface.BUTTON_POSITIVE -> {
                confirmBtnText = text
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                cancelBtnText = text
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                neutralBtnText = text
            }
        }
    }

    fun setButtonVisible(buttonType: Int, visibility: Int) {
        when (buttonType) {
            DialogInterface.BUTTON_POSITIVE -> {
                confirmBtnVisible = visibility
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                cancelBtnVisible = visibility
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                neutralBtnVisible = visibility
            }
        }
    }

    fun setDismissDlgListener(onDismissListener: DialogInterface.OnDismissListener) {
        mDismissListener = onDismissListener
    }

    fun setOnKeyListenter(keyListener: DialogInterface.OnKeyListener) {
        mOnKeyListener = keyListener
    }

    fun setOnclickListener(listener: VideoBaseAlertDialogClickListener) {
        onclickListener = listener
    }

    /**
     * The class's simple name becomes the fragment tag, so closeDialog with that same name finds
     * this dialog.
     */
    fun show(context: Context) {
        var name = VideoBaseAlertDialogEx::class.java.simpleName
        show(context, name)
    }

    /**
     * Shows directly on an Activity that does not hold this fragment yet. Without an Activity it
     * starts VirtualActivity and shows on resume. Returning true then means only that the launch
     * was requested.
     */
    fun show(context: Context?, name: String): Boolean {
        // Example: an Activity on which this fragment is already added fails this check, and,
        // being an Activity, also fails the next one, so the call logs and returns false.
        if (context != null && context is Activity && !isAdded) {
            needFinishActivity = false
            return show(context as Activity, name)
        }
        if (context != null && context !is Activity) {
            // No usable activity: start VirtualActivity and show the dialog once it resumes
            val intent = Intent(context, VirtualActivity::class.java)
            // The hash code pairs the launch intent with the lifecycle callback registered just
            // below.
            intent.putExtra(VirtualActivity.LIFE_CYCLE_KEY, hashCode().toString())
            VirtualActivity.registerLife(hashCode().toString(), object : VirtualActivity.LifeCycle() {
                override fun onResume() {
                    needFinishActivity = true
                    // The isAdded check keeps a second resume of VirtualActivity from showing the
                    // dialog again.
                    if (!isAdded) {
                        show(currentActivity, name)
                    }
                }
            })
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
        // Reached for a null context or for an Activity that already holds this fragment.
        Log.e(TAG, "instance:$context,isAdded: $isAdded")
        return false
    }

    fun show(ac: Activity?, name: String): Boolean {
        if (VideoActivityUtil.isActivityDestroyed(ac)) {
            return false
        }
        val transaction = ac?.fragmentManager?.beginTransaction()
        val oldFrag = ac?.fragmentManager?.findFragmentByTag(name)
        // A fragment left under the same tag is removed only when it is not added, so a visible
        // dialog with that tag stays in place.
        if (oldFrag != null && !oldFrag.isAdded && transaction != null) {
            transaction.remove(oldFrag)
        }
        // Adding to the back stack lets Back pop the dialog as a fragment transaction.
        transaction?.addToBackStack(null)
        try {
            // show commits the transaction; once the activity has saved its state that commit
            // throws IllegalStateException, which becomes a false return.
            show(transaction, name)
            return true
        } catch (exception: IllegalStateException) {
            Log.e(TAG, "show dialog error " + exception)
            return false
        }
    }

    companion object {
        private var TAG: String = "BaseAlertDialogEx"

        /**
         * Does nothing unless the context is an Activity whose fragment manager holds this dialog
         * type under the given tag; every exception is logged, not thrown.
         */
        fun closeDialog(context: Context?, name: String) {
            try {
                if (context == null || context !is Activity) {
                    return
                }
                val frag = context.fragmentManager
                    .findFragmentByTag(name) ?: return
                if (frag is VideoBaseAlertDialogEx) {
                    val dialogFrag = frag
                    try {
                        dialogFrag.dismissAllowingStateLoss()
                    } catch (exception: IllegalStateException) {
                        Log.e(TAG, exception.toString())
                    }
                }
            } catch (exception: Exception) {
                Log.e(TAG, "BaseAlertDialogEx dismiss Exception:", exception)
            }
        }

        fun <T : VideoBaseAlertDialogEx> newInstance(
            context: Context?, type: Class<T>,
            tileContent: CharSequence?, content: CharSequence
        ): VideoBaseAlertDialogEx {
            var frag: VideoBaseAlertDialogEx
            try {
                // Reflective creation needs a public no-argument constructor on the subclass.
                frag = type.newInstance() as VideoBaseAlertDialogEx
                val bundle = Bundle()
                bundle.putCharSequence("tileContent", tileContent)
                bundle.putCharSequence("content", content)

                frag.arguments = bundle
            } catch (e: Fragment.InstantiationException) {
                // Each fallback instance gets no arguments, so initDialogBuilder leaves title and
                // message null.
                frag = VideoBaseAlertDialogEx()
            } catch (e: InstantiationException) {
                frag = VideoBaseAlertDialogEx()
            } catch (e: IllegalAccessException) {
                frag = VideoBaseAlertDialogEx()
            }

            return frag
        }
    }
}
