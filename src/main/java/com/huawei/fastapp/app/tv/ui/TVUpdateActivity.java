/*
 * Shows a TV upgrade dialog for the ApkUpgradeInfo passed in the intent, downloads the package
 * when the user confirms, and then hands the file to the installer. Three layouts act as the
 * dialog's states: the upgrade details with confirm and cancel, the download progress, and a
 * cancel confirmation. onClick switches between these layouts and moves D-pad focus to the button
 * on the visible one. Download callbacks are turned into messages for UpdateHandler, which runs
 * updateProgress, installApk or handleInstallFailure on the thread that started the download. A
 * local broadcast receiver, registered in onCreate and unregistered in onDestroy, also sends
 * install failures to handleInstallFailure.
 */
package com.huawei.fastapp.app.tv.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.weex.R;
import com.huawei.fastapp.api.file.FileUriUtils;
import com.huawei.fastapp.app.download.DownloadListener;
import com.huawei.fastapp.app.download.DownloadManager;
import com.huawei.fastapp.app.download.bean.DownloadRequest;
import com.huawei.fastapp.app.install.ApkInstaller;
import com.huawei.fastapp.app.install.InstallRequest;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger;
import com.huawei.uikit.tv.hwbutton.widget.HwButton;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

public class TVUpdateActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TVUpdateActivity";

    /**
     * Upgrade info extra.
     */
    public static final String EXTRA_UPDATE_INFO = "update_info";

    /**
     * Set once in onCreate from the intent extra; when it is missing the activity finishes before
     * initViews, so later methods read it without a null check.
     */
    private ApkUpgradeInfo upgradeInfo;

    private View contentLayout;

    private View progressLayout;

    private View cancelLayout;

    private ProgressBar progressBar;

    private TextView progressText;

    private HwButton progressCancelButton;

    private HwButton cancelCancelButton;

    private BroadcastReceiver installReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the style does not exist on the device, so the window
        // animation is only applied where that resource is present.
        int dialogTheme = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        if (dialogTheme > 0) {
            getWindow().setWindowAnimations(dialogTheme);
        }
        getWindow().setFlags(1024, 1024);
        Intent intent = getIntent();
        // A missing or invalid intent closes the activity before any layout is inflated or any
        // receiver is registered.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            finish();
            return;
        }
        try {
            setContentView(R.layout.tv_update);
        } catch (InflateException e) {
            Logger.e(TAG, e.getMessage());
            return;
        }
        dimBackground();
        // Only an ApkUpgradeInfo is accepted; a missing extra or any other Serializable leaves
        // upgradeInfo null, and the next check finishes the activity.
        Serializable updateInfoExtra = intent.getSerializableExtra(EXTRA_UPDATE_INFO);
        if (updateInfoExtra instanceof ApkUpgradeInfo) {
            upgradeInfo = (ApkUpgradeInfo) updateInfoExtra;
        }
        if (upgradeInfo == null) {
            finish();
            return;
        }
        initViews();
        // The receiver is registered only once the upgrade info is known to be present, so an
        // install failure always finds initialised views.
        installReceiver = new InstallFailReceiver();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(installReceiver, new IntentFilter("action_install_info_fail"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.tv_update_layout);
        progressLayout = findViewById(R.id.tv_update_progress_layout);
        cancelLayout = findViewById(R.id.tv_update_cancel_layout);
        progressBar = findViewById(R.id.tv_update_progressbar);
        progressText = findViewById(R.id.tv_update_progress_text);

        HwButton dialogConfirm = findViewById(R.id.tv_update_confirm);
        HwButton dialogCancel = findViewById(R.id.tv_update_cancel);
        dialogConfirm.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
        dialogConfirm.requestFocus();
        TextView versionText = findViewById(R.id.tv_update_dlg_version);
        String version = upgradeInfo.getVersion_();
        // formatFileSize turns the raw byte count into a localized size string with a unit for the
        // size label.
        String size = Formatter.formatFileSize(this, upgradeInfo.getSize_());
        versionText.setText(getString(R.string.tv_version, version));

        TextView featureText = findViewById(R.id.tv_update_dlg_feature);
        String feature = upgradeInfo.getNewFeatures_();
        // A null or empty feature description is replaced by a generic update prompt so the text
        // view is never blank.
        if (feature == null || TextUtils.isEmpty(feature)) {
            feature = getString(R.string.tv_choice_update);
        }
        featureText.setText(feature);
        TextView sizeText = findViewById(R.id.tv_size);
        sizeText.setText(getString(R.string.tv_update_dlg_version, size));

        progressCancelButton = findViewById(R.id.tv_update_progress_cancel);
        progressCancelButton.setOnClickListener(this);
        // The bar's maximum is the upgrade size, so download progress values must be in the same
        // unit for the bar to reach its end when the download completes.
        progressBar.setMax(upgradeInfo.getSize_());

        cancelCancelButton = findViewById(R.id.tv_update_cancel_cancel);
        cancelCancelButton.setOnClickListener(this);
        findViewById(R.id.tv_update_cancel_confirm).setOnClickListener(this);
    }

    private void dimBackground() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        window.setAttributes(params);
    }

    /**
     * Requests automatic install and passes the expected SHA-256 along with the URL; the handler
     * is created here, so it binds to the Looper of the calling thread, the main thread when
     * called from onClick.
     */
    private void startDownload() {
        Logger.d(TAG, "start download upgrade app.");
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setUrl(upgradeInfo.getDownurl_());
        downloadRequest.setAutoInstall(true);
        downloadRequest.setSha256(upgradeInfo.getSha256_());
        UpdateHandler updateHandler = new UpdateHandler(this);
        DownloadManager.getInstance().download(downloadRequest, this, new DownloadCallback(updateHandler));
    }

    private void stopDownload() {
        Logger.d(TAG, "stop download upgrade app.");
        // Cancels through the DownloadManager singleton without naming a request.
        DownloadManager.getInstance().cancel();
    }

    /**
     * An installResult of 4 closes the dialog silently; any other value, including the 0 sent by
     * the receiver and the error codes from failed downloads, first shows an install-failed toast.
     * The activity finishes in both cases.
     */
    public void handleInstallFailure(int installResult) {
        if (installResult != 4) {
            ToastHelper.makeText(this, getString(R.string.fastapp_install_failed), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public void updateProgress(int current, int total) {
        progressBar.setProgress(current);
        // The bar gets the raw count and the label gets a percentage, e.g. current 512 and total
        // 2048 give 0.25, shown as "25%". With total 0 and current 0 the quotient is NaN, the
        // comparison fails and the label keeps its previous text.
        float percent = (float) current / (float) total;
        if (percent > 0) {
            NumberFormat current2 = NumberFormat.getPercentInstance();
            String pro = current2.format(percent);
            progressText.setText(pro);
        }
    }

    public void installApk(String filePath) {
        // Hiding the progress layout leaves all three layouts hidden, which is the only state in
        // which onBackPressed lets back close the activity.
        ApkInstaller.install(getApplicationContext(), new InstallRequest(getPackageName(), filePath));
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        boolean isDialogVisible = contentLayout.getVisibility() == View.GONE
                && progressLayout.getVisibility() == View.GONE
                && cancelLayout.getVisibility() == View.GONE;
        // back is ignored while any of the dialog layouts is shown
        if (isDialogVisible) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_update_confirm:
                // Switches from the details to the progress layout before the download starts, so
                // the first progress message lands on a visible bar.
                progressLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                progressCancelButton.requestFocus();
                startDownload();
                break;
            case R.id.tv_update_cancel:
                finish();
                break;
            case R.id.tv_update_progress_cancel:
                // Only the view changes here; the download keeps running and updateProgress keeps
                // filling the hidden bar until the user confirms or returns.
                cancelLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                cancelCancelButton.requestFocus();
                break;
            case R.id.tv_update_cancel_cancel:
                cancelLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressCancelButton.requestFocus();
                break;
            case R.id.tv_update_cancel_confirm:
                // The download is stopped before finishing, so no further callbacks are needed for
                // this screen.
                stopDownload();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reacts only to the install-failure action; any other action reaching it is ignored.
     */
    class InstallFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || IntentUtils.isInvalid(intent)) {
                return;
            }
            Logger.w(TAG, "install failed.");
            String action = intent.getAction();
            if ("action_install_info_fail".equals(action)) {
                // 0 is not 4, so handleInstallFailure shows the failure toast before it finishes
                // the activity.
                handleInstallFailure(0);
            }
        }
    }

    /**
     * Holds the activity only weakly, so pending download messages do not keep a closed activity
     * in memory.
     */
    static class UpdateHandler extends Handler {
        static final int MSG_PROGRESS = 1;

        static final int MSG_DOWNLOAD_SUCCESS = MSG_PROGRESS + 1;

        static final int MSG_DOWNLOAD_FAIL = MSG_DOWNLOAD_SUCCESS + 1;

        private WeakReference<TVUpdateActivity> activityRef;

        UpdateHandler(TVUpdateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TVUpdateActivity activity = activityRef.get();
            // Messages that arrive after the activity was collected, or while it is finishing or
            // destroyed, are dropped instead of touching its views.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    int current = msg.arg1;
                    int total = msg.arg2;
                    activity.updateProgress(current, total);
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    // A non-String payload becomes null, and installApk is still called with it.
                    String filePath = msg.obj instanceof String ? (String) msg.obj : null;
                    activity.installApk(filePath);
                    break;
                case MSG_DOWNLOAD_FAIL:
                    activity.handleInstallFailure(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns download callbacks, which may come from another thread, into messages for
     * UpdateHandler so that all view changes happen on the handler's thread.
     */
    static class DownloadCallback implements DownloadListener {
        private UpdateHandler handler;

        DownloadCallback(UpdateHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onDownloadProgress(int current, int totalSize) {
            Logger.d(TAG, "download progress:" + current + "/" + totalSize);
            // Message.obtain takes a message from the shared pool with the handler as target;
            // sendToTarget queues it on that handler.
            Message message = Message.obtain(handler, UpdateHandler.MSG_PROGRESS);
            message.arg1 = current;
            message.arg2 = totalSize;
            message.sendToTarget();
        }

        @Override
        public void onDownloadSuccess(File file) {
            Logger.d(TAG, "download success.");
            Message message = Message.obtain(handler, UpdateHandler.MSG_DOWNLOAD_SUCCESS);
            // The payload is whatever getUri returns, and the handler passes it on only if it is a
            // String.
            message.obj = FileUriUtils.getUri(file);
            message.sendToTarget();
        }

        @Override
        public void onDownloadFail(int errorCode) {
            Logger.d(TAG, "download fail:" + errorCode);
            Message message = Message.obtain(handler, UpdateHandler.MSG_DOWNLOAD_FAIL);
            message.arg1 = errorCode;
            message.sendToTarget();
        }
    }
}
