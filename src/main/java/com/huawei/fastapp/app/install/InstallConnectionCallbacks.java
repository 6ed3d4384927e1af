package com.huawei.fastapp.app.install;

import com.huawei.appgallery.agd.api.ConnectionResult;

import org.jetbrains.annotations.NotNull;

/**
 * InstallConnectionCallbacks.
 *
 */
public interface InstallConnectionCallbacks {
    /**
     * begin install.
     */
    void onInstallStarted();

    /**
     * download progress.
     *
     * @param progress download progress.
     */
    void onDownloadProgress(int progress);

    /**
     * enqueue.
     *
     * @param state enqueue state.
     */
    void onDownloadEnqueued(int state);

    /**
     * download.
     *
     * @param state download state.
     */
    void onDownloading(int state);

    /**
     * download completed
     *
     * @param state download completed state.
     */
    void onDownloadCompleted(int state);

    /**
     * download failed
     *
     * @param state download failed state.
     */
    void onDownloadFailed(int state);

    /**
     * install finished.
     */
    void onInstallFinished();

    /**
     * agd service connected
     */
    void onConnected();

    /**
     * connection suspended.
     *
     * @param i connect state.
     */
    void onConnectionSuspended(int i);

    /**
     * connection failed.
     *
     * @param connectionResult the result of connection.
     */
    void onConnectionFailed(@NotNull ConnectionResult connectionResult);

    /**
     * agd service disconnected
     */
    void onDisconnected();

    /**
     * the package finished downloading.
     */
    void onAppDownloadSuccess();

    /**
     * the package failed to download.
     *
     * @param status download status.
     */
    void onAppDownloadFail(int status);

    /**
     * the package is installed.
     */
    void onAppInstallSuccess();

    /**
     * the package failed to install.
     *
     * @param status install status.
     */
    void onAppInstallFail(int status);

    /**
     * result of registering the download callback.
     *
     * @param statusCode result code.
     */
    void onRegisterResult(int statusCode);

    /**
     * result of unregistering the download callback.
     *
     * @param statusCode result code.
     */
    void onUnregisterResult(int statusCode);

    /**
     * the download task was started.
     */
    void onStartDownloadSuccess();

    /**
     * the download task could not be started.
     *
     * @param statusCode result code.
     */
    void onStartDownloadFail(int statusCode);
}
