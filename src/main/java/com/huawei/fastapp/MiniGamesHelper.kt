/*
 * Runs the prompt and install flow for the package MiniGamesUtils.GAME_PACKAGE_NAME from an
 * Activity. showInstallDialog shows a GuideHelper dialog; its listeners track the never-ask
 * checkbox in neverAskAgain, save it as a preference and report analytics. The positive button
 * calls downloadMiniGames, which asks GuideHelper for an update check and then either forwards a
 * status code or opens DownloadAndInstallActivity. downloadMiniGamesWithAgd connects through
 * AgdAdapter instead, and InstallStatusCallback starts the download once connected and disconnects
 * when the flow ends.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.widget.CompoundButton
import android.widget.Toast
import com.alibaba.weex.R
import com.huawei.appgallery.agd.api.ConnectionResult
import com.huawei.fastapp.app.bi.Analytics
import com.huawei.fastapp.app.install.AgdAdapter
import com.huawei.fastapp.app.install.InstallConnectionCallbacks
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity
import com.huawei.fastapp.utils.FastLogUtils

class MiniGamesHelper(context: Activity) {

    /**
     * Set once in init and non-null afterwards, which the !! uses below rely on.
     */
    private var installHelper: GuideHelper? = null
    /**
     * One shared instance is passed to connect, register, start and unregister, so each unregister
     * call names the same callback that was registered.
     */
    private var installCallback: InstallConnectionCallbacks = InstallStatusCallback()
    /**
     * Holds the constructor's Activity, so the is Activity checks in the callbacks pass while it
     * is set.
     */
    private var context: Context? = null
    /**
     * Written by NeverAskCheckedListener and read when a dialog button is pressed or the dialog is
     * dismissed.
     */
    private var neverAskAgain: Boolean = false
    /**
     * When true, the AgdAdapter flow registers a download callback, passes open_after_install to
     * DownloadAndInstallActivity and launches the game after install success. When false, the
     * connection is released as soon as the download starts.
     */
    var openAfterInstall = false

    companion object {
        private const val TAG = "MiniGamesHelper"
    }

    init {
        installHelper = GuideHelper(context)
        this.context = context
    }

    private fun releaseInstaller() {
        AgdAdapter.disconnect()
    }

    /**
     * Called only from onConnected, so AgdAdapter is already connected when the download task
     * starts. Registering first lets install results reach installCallback.
     */
    private fun startInstallFlow() {
        if (openAfterInstall) {
            AgdAdapter.registerDownloadCallback(MiniGamesUtils.GAME_PACKAGE_NAME, installCallback)
        }
        AgdAdapter.startDownloadTask(context, MiniGamesUtils.GAME_PACKAGE_NAME, installCallback)
    }

    /**
     * Each callback returns early if the activity is destroyed, so no message is shown and no
     * activity is started from a finished screen. onStatus hands the status code back to
     * GuideHelper. onEvent passes the download URL and SHA-256 to DownloadAndInstallActivity.
     */
    fun downloadMiniGames() {
        if (context == null) {
            FastLogUtils.eF(TAG, "downloadMiniGames mContext == null")
            return
        }
        installHelper!!.checkAppUpdate(
            context,
            MiniGamesUtils.GAME_PACKAGE_NAME,
            object : StatusListener {
                override fun onStatus(hmsStatus: Int) {
                    if (ContextUtils.isActivityDestroyed(context)) {
                        FastLogUtils.wF(TAG, "onFail ActivityDestroyed")
                        return
                    }
                    installHelper!!.sendResultMessage(hmsStatus)
                }

                override fun onEvent(downloadUrl: String, appSha256: String) {
                    if (ContextUtils.isActivityDestroyed(context)) {
                        FastLogUtils.wF(TAG, "onAppInfo ActivityDestroyed")
                        return
                    }
                    val intent = Intent(context, DownloadAndInstallActivity::class.java)
                    intent.putExtra("apk_sha256", appSha256)
                    intent.putExtra("download_url", downloadUrl)
                    intent.putExtra(
                        "app_package_name",
                        MiniGamesUtils.GAME_PACKAGE_NAME
                    )
                    if (openAfterInstall) {
                        intent.putExtra("open_after_install", true)
                    }
                    FastLogUtils.d(TAG, "downloadMiniGames startActivity")
                    context!!.startActivity(intent)
                }
            })
    }

    /**
     * Only opens the connection; the download starts later in onConnected, and a failed connection
     * goes to onConnectionFailed.
     */
    fun downloadMiniGamesWithAgd() {
        if (context == null) {
            FastLogUtils.eF(TAG, "downloadMiniGamesWithAgd mContext == null")
            return
        }
        AgdAdapter.connect(context, installCallback)
    }

    /**
     * On dismiss, the preference is written from neverAskAgain whether or not the box is checked,
     * so an unchecked box resets an earlier true. The backClick event is always reported on
     * dismiss.
     */
    fun showInstallDialog(activity: Activity) {
        val dialogButtonOnClick = InstallDialogClickListener()
        val checkBoxOnChecked = NeverAskCheckedListener()
        installHelper?.showGuideInstallAppDialog(
            activity,
            dialogButtonOnClick,
            checkBoxOnChecked,
            object : GuideHelper.OnDismissCallback {
                override fun onDismiss() {
                    if (neverAskAgain) {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            true
                        )
                        Analytics.reportEvent(
                            context,
                            "petalLiteGame",
                            "notRemindMark"
                        )
                    } else {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            false
                        )
                    }
                    Analytics.reportEvent(context, "petalLiteGame", "backClick")
                }
            }
        )
    }

    /**
     * Both buttons store neverAskAgain under game_shortcut_never_ask_for_7_days.
     * MiniGamesUtils.checkAndShowGuide reads that key together with the last prompt time.
     */
    inner class InstallDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    FastLogUtils.iF(TAG, "button onClick downloadMiniGamesWithAgd")
                    Analytics.reportEvent(context, "petalLiteGame", "confirmClick")
                    if (neverAskAgain) {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            true
                        )
                        Analytics.reportEvent(
                            context,
                            "petalLiteGame",
                            "notRemindMark"
                        )
                    } else {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            false
                        )
                    }

                    // After the download flow starts, the list of opened game names is cleared, so
                    // recordOpenedGame counts from empty again.
                    downloadMiniGames()
                    FastAppPreferences.getInstance(context).putStringList(
                        "game_open_names",
                        null
                    )
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (neverAskAgain) {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            true
                        )
                        Analytics.reportEvent(
                            context,
                            "petalLiteGame",
                            "notRemindMark"
                        )
                    } else {
                        FastAppPreferences.getInstance(context).putBooleanByProvider(
                            "game_shortcut_never_ask_for_7_days",
                            false
                        )
                    }
                    Analytics.reportEvent(context, "petalLiteGame", "cancelClick")
                }
                else -> {
                    FastLogUtils.iF(TAG, "button onClick error")
                }
            }
        }
    }

    inner class NeverAskCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            FastLogUtils.iF(
                TAG,
                "never ask onCheckedChanged KEY_CHECK_INSTALL_MINI_GAMES_NEVER_ASK:$isChecked"
            )
            // Only stored here; the value takes effect when a dialog button is pressed or the
            // dialog is dismissed.
            neverAskAgain = isChecked
        }
    }

    inner class InstallStatusCallback : InstallConnectionCallbacks {
        override fun onInstallStarted() {
            // no-op
        }

        /**
         * Launches the installed game in a new task, then unregisters the callback and
         * disconnects. When openAfterInstall is false, this callback does nothing.
         */
        override fun onAppInstallSuccess() {
            if (openAfterInstall) {
                FastLogUtils.d(TAG, "install success, jump to miniGames...")

                context?.packageManager?.getLaunchIntentForPackage(MiniGamesUtils.GAME_PACKAGE_NAME)
                    ?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        context?.startActivity(this)
                    }
                AgdAdapter.unregisterDownloadCallback(MiniGamesUtils.GAME_PACKAGE_NAME, installCallback)
                releaseInstaller()
            }
        }

        /**
         * Disconnects, then posts the toast through runOnUiThread so that it is shown from the UI
         * thread whatever thread delivers this callback.
         */
        override fun onStartDownloadFail(errorCode: Int) {
            FastLogUtils.wF(
                TAG,
                "startDownLoadSucceed by agd Failed try to download by fast app center: $errorCode"
            )
            releaseInstaller()
            // 当agd失败时，弹窗提示安装失败
            if (context is Activity) {
                (context as Activity).runOnUiThread {
                    Toast.makeText(context, R.string.app_not_install, Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onDownloadProgress(progress: Int) {
            // no-op
        }

        /**
         * If the result offers a resolution and context is an Activity, this starts the resolution
         * with the status code as request code and returns. A SendIntentException falls through
         * and logs "start resolution failed"; without a resolution, the other message is logged.
         */
        override fun onConnectionFailed(connectionResult: ConnectionResult) {
            FastLogUtils.wF(TAG, "onConnectFailed: " + connectionResult.statusCode)
            val logMsg: String
            if (connectionResult.hasResolution() && context is Activity) {
                logMsg = "start resolution failed"
                try {
                    FastLogUtils.wF(TAG, "start resolution")
                    connectionResult.startResolutionForResult(
                        context as Activity,
                        connectionResult.statusCode
                    )
                    return
                } catch (e: IntentSender.SendIntentException) {
                    // no-op
                }
            } else {
                logMsg = "onConnectFailed：hasResolution is false or context is not activity"
            }
            FastLogUtils.eF(TAG, logMsg)
        }

        override fun onConnectionSuspended(errorCode: Int) {
            FastLogUtils.wF(TAG, "onConnectionSuspended: $errorCode")
        }

        /**
         * Without openAfterInstall nothing more is awaited, so the connection is released right
         * away. With it, the connection stays open until install success or an install or download
         * failure.
         */
        override fun onStartDownloadSuccess() {
            FastLogUtils.iF(TAG, "startDownLoadSucceed by agd Succeed")
            if (!openAfterInstall) {
                releaseInstaller()
            }
        }

        override fun onAppDownloadFail(errorCode: Int) {
            // no-op
        }

        /**
         * Once connected, the whole flow runs, including registering the callback again when
         * openAfterInstall is set.
         */
        override fun onConnected() {
            startInstallFlow()
        }

        override fun onDisconnected() {
            // no-op
        }

        override fun onDownloadEnqueued(state: Int) {
            // no-op
        }

        override fun onDownloading(state: Int) {
            // no-op
        }

        override fun onDownloadCompleted(state: Int) {
            // no-op
        }

        override fun onAppDownloadSuccess() {
            // no-op
        }

        override fun onInstallFinished() {
            // no-op
        }

        override fun onRegisterResult(statusCode: Int) {
            FastLogUtils.iF(TAG, "onRegisterResult: $statusCode")
        }

        override fun onUnregisterResult(statusCode: Int) {
            FastLogUtils.iF(TAG, "onUnregisterResult: $statusCode")
        }

        /**
         * Install failure and download failure do the same cleanup as install success, so the
         * registration never outlives the flow.
         */
        override fun onAppInstallFail(errorCode: Int) {
            if (openAfterInstall) {
                AgdAdapter.unregisterDownloadCallback(MiniGamesUtils.GAME_PACKAGE_NAME, installCallback)
                releaseInstaller()
            }
        }

        override fun onDownloadFailed(errorCode: Int) {
            if (openAfterInstall) {
                AgdAdapter.unregisterDownloadCallback(MiniGamesUtils.GAME_PACKAGE_NAME, installCallback)
                releaseInstaller()
            }
        }
    }
}
