/*
 * Connects the app to AGD through AgdManager and passes every AGD answer to one
 * InstallConnectionCallbacks supplied by the caller. connect wraps that callback in
 * ConnectionListener. registerDownloadCallback, unregisterDownloadCallback and startDownloadTask
 * each build an IPC request naming the package and hand over a result callback that forwards the
 * status code. DownloadCallback is registered for one package and turns its progress events into
 * download or install success and failure calls. StartDownloadResultCallback tells apart a started
 * download, codes the user can resolve through an Activity, and failures.
 */
package com.huawei.fastapp.app.install

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.huawei.appgallery.agd.api.AgdApiClient
import com.huawei.appgallery.agd.api.ConnectionResult
import com.huawei.appgallery.agd.api.ResultCallback
import com.huawei.appmarket.framework.coreservice.Status
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse
import com.huawei.fastapp.api.module.agd.AgdManager
import com.huawei.fastapp.utils.FastLogUtils

/**
 * AGD Manager
 */
class AgdAdapter {
    companion object AgdWrapper {
        private const val TAG = "AgdAdapter"

        /**
         * Sent as the install type of every start-download request built in startDownloadTask.
         */
        private const val INSTALL_TYPE = "1200"

        /**
         * connect agd
         */
        fun connect(context: Context?, agdCallback: InstallConnectionCallbacks) {
            // The listener only logs each connection event and passes it on unchanged, so the
            // caller's callback sees the same request code and ConnectionResult.
            val connectionListener = ConnectionListener(agdCallback)
            AgdManager.init(context, connectionListener)
        }

        /**
         * disconnect agd
         */
        fun disconnect() {
            AgdManager.disconnect()
        }

        private class ConnectionListener(private val agdCallback: InstallConnectionCallbacks) :
            AgdApiClient.ConnectionCallbacks {
            override fun onConnected() {
                FastLogUtils.i(TAG, "onConnected")
                agdCallback.onConnected()
            }

            override fun onConnectionSuspended(requestCode: Int) {
                FastLogUtils.i(TAG, "onConnectionSuspended:$requestCode")
                agdCallback.onConnectionSuspended(requestCode)
            }

            override fun onConnectionFailed(connectionResult: ConnectionResult) {
                FastLogUtils.i(TAG, "onConnectionFailed:" + connectionResult.getStatusCode())
                agdCallback.onConnectionFailed(connectionResult)
            }
        }

        /**
         * The outcome of the registration arrives in RegisterResultCallback as
         * onRegisterResult(code); later progress arrives through DownloadCallback, which holds
         * both pkgName and agdCallback.
         */
        fun registerDownloadCallback(pkgName: String, agdCallback: InstallConnectionCallbacks) {
            FastLogUtils.d(TAG, "registerDownloadCallback")
            val downloadCallback = RegisterDownloadCallbackIPCRequest()
            downloadCallback.setPackageName(pkgName)
            downloadCallback.setCallback(DownloadCallback(pkgName, agdCallback))
            AgdManager.registerDownloadCallback(downloadCallback, RegisterResultCallback(agdCallback))
        }

        /**
         * Extends IDownloadCallback.Stub so it can travel as a binder object inside the IPC
         * request; it keeps the package it was registered for and uses it to filter events.
         */
        private class DownloadCallback(private val pkgName: String, private val agdCallback: InstallConnectionCallbacks) :
            IDownloadCallback.Stub() {
            override fun refreshAppStatus(packageName: String, appType: Int, status: Int, progress: Int) {
                FastLogUtils.d(
                    TAG,
                    "refreshAppStatus| packageName;$packageName,appType:$appType,status:$status,progress:$progress"
                )
                // Events for any other package are dropped before their type or status is
                // examined.
                if (packageName != pkgName) {
                    return
                }
                // appType 2: download status
                if (appType == 2) {
                    // For download events, status 4 calls onAppDownloadSuccess, and status 5 or 8
                    // calls onAppDownloadFail with that status; for example, appType 2 with status
                    // 8 gives onAppDownloadFail(8). Other statuses are ignored.
                    when (status) {
                        4 -> {
                            FastLogUtils.iF(TAG, "onAppDownloadSuccess status")
                            agdCallback.onAppDownloadSuccess()
                        }
                        5,
                        8 -> {
                            FastLogUtils.wF(TAG, "onAppDownloadFail status=$status")
                            agdCallback.onAppDownloadFail(status)
                        }
                        else -> {}
                    }
                }
                // appType 1: install status
                if (appType == 1) {
                    // For install events, status 2 calls onAppInstallSuccess, and status -1 or -2
                    // calls onAppInstallFail with that status; appType values other than 1 and 2
                    // reach neither branch.
                    when (status) {
                        2 -> {
                            FastLogUtils.iF(TAG, "onAppInstallSuccess ")
                            agdCallback.onAppInstallSuccess()
                        }
                        -2,
                        -1 -> {
                            FastLogUtils.iF(TAG, "onAppInstallFail status=$status")
                            agdCallback.onAppInstallFail(status)
                        }
                        else -> {}
                    }
                }
            }

            override fun getDownloadRegisterKey(): String {
                return ""
            }
        }

        private class RegisterResultCallback(private val agdCallback: InstallConnectionCallbacks) :
            ResultCallback<TaskOperationResponse> {
            /**
             * Passes on only the status code; the TaskOperationResponse inside the Status is not
             * read.
             */
            override fun onResult(result: Status<TaskOperationResponse>) {
                FastLogUtils.iF(TAG, "registerDownloadCallback| onResult:" + result.getStatusCode())
                agdCallback.onRegisterResult(result.getStatusCode())
            }
        }

        /**
         * The request names only the package, not the DownloadCallback registered earlier;
         * agdCallback here receives only the unregister result code.
         */
        fun unregisterDownloadCallback(pkgName: String, agdCallback: InstallConnectionCallbacks) {
            FastLogUtils.d(TAG, "unregisterDownloadCallback")
            val unregisterCallback = UnregisterDownloadCallbackIPCRequest()
            unregisterCallback.setPackageName(pkgName)
            AgdManager.unregisterDownloadCallback(unregisterCallback, UnregisterResultCallback(agdCallback))
        }

        private class UnregisterResultCallback(private val agdCallback: InstallConnectionCallbacks) :
            ResultCallback<TaskOperationResponse> {
            override fun onResult(result: Status<TaskOperationResponse>) {
                FastLogUtils.iF(TAG, "unregisterDownloadCallback| onResult:" + result.getStatusCode())
                agdCallback.onUnregisterResult(result.getStatusCode())
            }
        }

        fun startDownloadTask(context: Context?, pkgName: String, agdCallback: InstallConnectionCallbacks) {
            FastLogUtils.iF(TAG, "startDownloadTask")
            // The request carries the package and INSTALL_TYPE; context is kept only for the
            // resolution case in StartDownloadResultCallback.
            val downloadRequest = StartDownloadV2IPCRequest()
            downloadRequest.setPackageName(pkgName)
            downloadRequest.setInstallType(INSTALL_TYPE)
            AgdManager.startDownloadTaskV2(downloadRequest, StartDownloadResultCallback(agdCallback, context))
        }

        private class StartDownloadResultCallback(
            private val agdCallback: InstallConnectionCallbacks,
            private val context: Context?
        ) : ResultCallback<TaskOperationResponse> {
            override fun onResult(result: Status<TaskOperationResponse>) {
                FastLogUtils.iF(TAG, "startDownloadTask| onResult:" + result.getStatusCode())
                // Code 0 gives onStartDownloadSuccess. Code 6 with an Activity context launches
                // the resolution, while code 6 with any other context gives
                // onStartDownloadFail(6). Any other code, for example 3, gives
                // onStartDownloadFail(3).
                when (result.getStatusCode()) {
                    0 -> {
                        agdCallback.onStartDownloadSuccess()
                    }
                    // these codes can be resolved by the user
                    2,
                    6,
                    15 -> {
                        if (context is Activity) {
                            try {
                                FastLogUtils.iF(TAG, "processInvokeResult| startResolutionForResult")
                                // On this path agdCallback gets neither a success nor a failure
                                // call, whether the resolution starts or a SendIntentException is
                                // caught and logged.
                                result.startResolutionForResult(context, 6)
                            } catch (exception: IntentSender.SendIntentException) {
                                FastLogUtils.eF(TAG, "processInvokeResult| SendIntentException")
                            }
                        } else {
                            FastLogUtils.eF(TAG, "context is not activity")
                            agdCallback.onStartDownloadFail(result.getStatusCode())
                        }
                    }
                    else -> {
                        agdCallback.onStartDownloadFail(result.getStatusCode())
                    }
                }
            }
        }
    }


}
