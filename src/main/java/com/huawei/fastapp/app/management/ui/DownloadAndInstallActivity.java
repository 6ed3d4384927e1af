/*
 * Downloads a package file from a URL given in the launching intent, shows a percentage progress
 * dialog, and hands the finished file to the system installer. Download callbacks never touch
 * views; they post numbered messages to a weak-referencing handler, and handleDownloadMessage
 * applies them on the main thread. The install outcome can arrive through a system package-added
 * broadcast, through local fail or success broadcasts, or through a version check in onResume, and
 * each path ends in onInstallSucceed, onInstallFailed or launchMiniGame. Dialogs and receivers are
 * created in onCreate and released in onDestroy. The downloaded file is deleted once success or
 * failure is reported.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.FileDownloader;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultInfo;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.FastAppPlainActivity;
import com.huawei.fastapp.app.install.InstallInfo;
import com.huawei.fastapp.app.install.InstallProcess;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.pubsub.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

public class DownloadAndInstallActivity extends FastAppPlainActivity implements View.OnClickListener {
    /**
     * Launch action for entering more fast apps after the install.
     */
    public static final String ENTER_MORE_FASTAPP_ACTION = "enter_more_fastapp";

    /**
     * Launch action for entering the fast app detail page after the install.
     */
    public static final String ENTER_FASTAPP_DETAIL_ACTION = "enter_fastapp_detail";
    public static final String PERCENT_SIGN = "%";
    public static final String ACTION_INSTALL_INFO_FAIL = "action_install_info_fail";
    public static final String ACTION_INSTALL_INFO_SUCCESS = "action_install_info_success";
    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    public static final String EXTRA_APK_SHA256 = "apk_sha256";

    /**
     * package name of the app to install
     */
    public static final String EXTRA_APP_PACKAGE_NAME = "app_package_name";

    /**
     * whether to open the app after it is installed
     */
    public static final String EXTRA_OPEN_AFTER_INSTALL = "open_after_install";
    /**
     * The extra key for the fast app package name.
     */
    public static final String EXTRA_FASTAPP_PACKAGE_NAME = "fastapp_packageName";

    private static final String TAG = "DownloadAndInstallActivity";
    /**
     * Used both for the filter's action and to check each received intent's action, so the
     * receiver reacts only to new package installs.
     */
    private final String packageAddedAction = "android.intent.action.PACKAGE_ADDED";

    /**
     * Created in showProgressDialog and cleared in onDestroy; onInstallSucceed and onInstallFailed
     * null-check it because broadcasts can call them at any time.
     */
    private AlertDialog progressDialog;

    /**
     * Rebuilt on every showCancelDialog call, so it always holds the most recently shown
     * confirmation prompt.
     */
    private AlertDialog cancelDialog;

    private ProgressBar progressBar;

    private TextView progressText;

    /**
     * Created in onCreate before startDownload, because the download callbacks post to it.
     */
    private ActivityHandler handler;

    // downloader
    private FileDownloader downloadManager;

    // Download url.
    private String downloadUrl = "";

    /**
     * Set when the download reports a ready file; onInstallSucceed and onInstallFailed pass it to
     * deleteDownloadedFile, so it is still null if an install result arrives before the download
     * finishes.
     */
    private File downloadedFile;

    // Package name of the app being installed.
    private String packageName = "";

    // Whether the fast app is displayed after the fast app is installed
    private boolean openAfterInstall = false;

    private int totalSize = 0;

    // Action of the launching intent
    private String launchAction;

    // Listens for package installs
    private PackageAddedReceiver packageReceiver;

    // Receives the install result broadcasts.
    private InstallResultReceiver installResultReceiver;

    /**
     * The "package" data scheme is required because package-added broadcasts carry the package as
     * a package: URI, and a filter without that scheme would not match them.
     */
    private void registerPackageReceiver() {
        packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageAddedAction);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    /**
     * Asks the user to confirm stopping the download. Confirming clears the bar and text, closes
     * both dialogs, cancels the downloader and finishes the page. Declining only closes this
     * prompt and leaves the download running.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.fastapp_dl_cancel_download_prompt_ex);
        builder.setPositiveButton(R.string.fastapp_dl_sure_cancel_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setProgress(0);
                progressBar.setMax(0);
                progressText.setText("");
                cancelDialog.dismiss();
                progressDialog.dismiss();

                if (downloadManager != null) {
                    downloadManager.cancel();
                }
                finish();
            }
        });
        builder.setNegativeButton(R.string.fastapp_exit_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog = builder.create();
        // Shares the back-key handling with the progress dialog, so Back on this prompt closes the
        // prompt instead of the page.
        cancelDialog.setOnKeyListener(new BackKeyListener());
        // Set this parameter to false, otherwise the dialog box will be closed when users click beyond the dialog box.
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
    }

    /**
     * Builds the dialog from a layout with 24 dp padding on each side and starts the text at zero
     * percent. This is where the bar and text fields are assigned, so handleDownloadMessage
     * depends on this having run before any message is handled.
     */
    private void showProgressDialog() {
        progressDialog = new AlertDialog.Builder(this).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.fastapp_progress_dialog, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.fastapp_third_app_dl_progressbar);
        progressText = (TextView) contentView.findViewById(R.id.fastapp_third_app_dl_progress_text);
        contentView.findViewById(R.id.fastap_cancel_imageview).setOnClickListener(this);

        int margin = UiHelper.dpToPx(this, 24);
        progressDialog.setView(contentView, margin, margin, margin, margin);
        progressDialog.setOnKeyListener(new BackKeyListener());
        // Set this parameter to false, otherwise the dialog box will be closed when users click beyond the dialog box.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String progressString = NumberFormat.getPercentInstance().format(0.0);
        progressText.setText(progressString);
    }

    /**
     * Starts a forced download of url and adds the SHA-256 only when one was given. The callbacks
     * wrap their results into messages with what 1 (progress), 3 (file ready) or 4 (failure) and
     * post them to the handler.
     */
    private void startDownload(String url, String sha256) {
        ResultInfo resultInfo = new ResultInfo();
        downloadManager = FileDownloader.getInstance();
        resultInfo.setUrl(url);
        resultInfo.setForceDownload(true);
        if (!TextUtils.isEmpty(sha256)) {
            resultInfo.setSha256(sha256);
        }
        downloadManager.download(resultInfo, this, new DownloadCallback() {
            @Override
            public void onFileReady(File file) {
                FastLogUtils.d(TAG, "startDownload success");
                downloadedFile = file;
                Message message = new Message();
                message.what = 3;
                Bundle bundle = new Bundle();
                try {
                    // If the canonical path cannot be read, the bundle has no "path" entry and the
                    // install step receives a null path.
                    bundle.putString("path", file.getCanonicalPath());
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "startDownload IOException");
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(int now, int total) {
                FastLogUtils.e(TAG, "DownloadManager progress, " + now + "/" + total);
                Message message = new Message();
                message.what = 1;
                // now and total travel in arg1 and arg2 and feed the percentage formula in
                // handleDownloadMessage.
                message.arg1 = now;
                message.arg2 = total;
                totalSize = total;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode) {
                FastLogUtils.e("DownloadManager failure,", "" + errorCode);
                // Error code 4 posts no message, so the progress dialog stays open and the page is
                // not finished.
                if (4 == errorCode) {
                    return;
                }
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * Called only through ActivityHandler after it confirms the activity is alive; branches on the
     * what code set by the download callbacks.
     */
    public void handleDownloadMessage(Message msg) {
        switch(msg.what) {
            case 1: // update app progress
                // This is the percent of bytes received. For example, arg1 512 and arg2 2048 give
                // 512/2048*100 = 25.0, which casts to 25. A total of 0 with nothing received gives
                // NaN, which casts to 0, so the bar is not updated.
                double progressDouble = msg.arg1 * 1.0 / msg.arg2 * 100.0;
                FastLogUtils.d(TAG, "download, progressDouble" + progressDouble);
                int progress = (int) progressDouble;
                long now = msg.arg1;
                // The text fraction comes from the bar's progress over its max, and it is read
                // here before the new value is set below.
                float resetFloatProgress = progressBar.getProgress() * 1.0F / progressBar.getMax();
                int percentP = (int) (resetFloatProgress * 100);
                FastLogUtils.d(TAG, "download, " + progress + "/" + now + "/" + resetFloatProgress + "/" + percentP);
                // Only positive percentages are applied, so a 0 from an early or empty total never
                // resets the bar.
                if (progress > 0) {
                    progressBar.setProgress(progress);
                    String progressString = NumberFormat.getPercentInstance().format(resetFloatProgress);
                    progressText.setText(progressString);
                }
                break;
            case 3: // download app successful
                // Sets the bar and text to 100 percent, so the dialog shows completion whatever
                // the last progress message reported.
                progressBar.setProgress(100);
                String progressString = NumberFormat.getPercentInstance().format(1.0);
                progressText.setText(progressString);

                Bundle bundle = msg.getData();
                String path = bundle.getString("path");
                // The InstallInfo is built with this activity's own package name from
                // getPackageName, not with the packageName field.
                InstallProcess.installWithSystemInstaller(getApplicationContext(), new InstallInfo(getPackageName(), path));
                break;
            case 4: // download app failure Toast
                // Returns without a toast or finish once the activity is destroyed.
                if (ContextUtils.isActivityDestroyed(this)) {
                    return;
                }
                Toast.makeText(this, getString(R.string.fastapp_install_failed), Toast.LENGTH_SHORT).show();
                // Dismiss is wrapped because it can throw IllegalArgumentException, which is only
                // logged here.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException exception) {
                    FastLogUtils.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
                }
                finish();
                FastLogUtils.i(TAG, "download activity on download failed.");
                break;
            default:
                FastLogUtils.e(TAG, "unknown message " + msg.what);
                break;
        }
    }

    /**
     * Reached from the local fail broadcast. It shows a toast, closes the progress dialog, deletes
     * the downloaded file and finishes the page.
     */
    public void onInstallFailed() {
        FastLogUtils.i(TAG, "install failed.");
        Toast.makeText(this, getString(R.string.fastapp_install_failed), Toast.LENGTH_SHORT).show();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (downloadManager != null) {
            downloadManager.deleteDownloadedFile(downloadedFile);
        }

        finish();
    }

    /**
     * Shared end point for a matching package-added broadcast and for the onResume check. The
     * isDestroyed guard stops a late broadcast from touching dialogs or starting pages after
     * teardown.
     */
    public void onInstallSucceed() {
        FastLogUtils.i(TAG, "onInstallSucceed :");
        if (isDestroyed()) {
            return;
        }

        if (downloadManager != null) {
            downloadManager.deleteDownloadedFile(downloadedFile);
        }

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException exception) {
                FastLogUtils.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
            }
        }

        if (cancelDialog != null) {
            try {
                cancelDialog.dismiss();
            } catch (IllegalArgumentException exception) {
                FastLogUtils.d(TAG, "dlCancelDialog dismiss IllegalArgumentException");
            }
        }

        // The launch action decides the next page. The more-apps action opens the app market list.
        // The detail action opens the detail page only when the intent carries the fast app
        // package name. Any other action just finishes.
        if (ENTER_MORE_FASTAPP_ACTION.equals(launchAction)) {
            ContextUtils.jumpToAppMarketMoreFastApps(this);
        } else if (ENTER_FASTAPP_DETAIL_ACTION.equals(launchAction)) {
            if (null != getIntent() && getIntent().hasExtra(EXTRA_FASTAPP_PACKAGE_NAME)) {
                ContextUtils.openDetailPage(this, getIntent().getStringExtra(EXTRA_FASTAPP_PACKAGE_NAME), null);
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        finish();
    }

    /**
     * Does nothing without a target package name. Otherwise it looks up the consumer registered
     * under "LaunchMiniGame" in QuickAppManager's listener map and passes this activity to it; a
     * missing entry is ignored.
     */
    public void launchMiniGame() {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Consumer<Activity> consumer =
                (Consumer) QuickAppManager.getInstance().getConfig().getListenerMap().get("LaunchMiniGame");
        if (consumer != null) {
            consumer.accept(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel icon opens the confirmation prompt only while the progress dialog is showing.
        if (v.getId() == R.id.fastap_cancel_imageview) {
            if (progressDialog != null && progressDialog.isShowing()) {
                FastLogUtils.i(TAG, "click key back, down dialog dismiss.");
                showCancelDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the translucent system theme only when the device defines it; otherwise
        // getIdentifier returns 0 and the default theme stays.
        int resId = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (0 != resId) {
            setTheme(resId);
        }

        Intent intent = getIntent();
        // With no usable intent the method returns before the handler, dialogs and receivers are
        // created, so nothing is started.
        if (null == intent || CommonUtils.hasParseException(intent)) {
            return;
        }
        launchAction = intent.getAction();
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        String sha256 = intent.getStringExtra(EXTRA_APK_SHA256);
        if (intent.hasExtra(EXTRA_APP_PACKAGE_NAME)) {
            packageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
        }
        if (intent.hasExtra(EXTRA_OPEN_AFTER_INSTALL)) {
            openAfterInstall = intent.getBooleanExtra(EXTRA_OPEN_AFTER_INSTALL, false);
        }
        // The handler must exist before startDownload because the callbacks post to it. Their
        // messages queue on this thread and are handled only after onCreate returns, by which time
        // showProgressDialog has set the bar and text.
        handler = new ActivityHandler(DownloadAndInstallActivity.this);
        // download the target app
        startDownload(downloadUrl, sha256);
        // show the progress dialog
        showProgressDialog();
        registerPackageReceiver();

        installResultReceiver = new InstallResultReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_INSTALL_INFO_FAIL);
        // The success action is registered only when the intent asked to open the app after
        // install, so launchMiniGame is reached only in that case. Failure is always listened for.
        if (openAfterInstall) {
            intentFilter.addAction(ACTION_INSTALL_INFO_SUCCESS);
        }
        LocalBroadcastHelper.getInstance(this)
                .registerReceiver(installResultReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy");
        // Receivers are removed first so that no broadcast can call back into the page while its
        // dialogs are being released.
        unregisterPackageReceiver();
        LocalBroadcastHelper.getInstance(this)
                .unregisterReceiver(installResultReceiver);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastLogUtils.d(TAG, "onResume");
        // With no target package name, a passing version check on the fixed market package counts
        // as a completed install. Because onResume follows onCreate, this can end the page on its
        // first resume.
        if (TextUtils.isEmpty(packageName) && InstalledPackageUtils.isAppVersionSupported(this, "com.huawei.appmarket", 80003000)) {
            onInstallSucceed();
        }
    }

    /**
     * Static and holding only a weak reference, so queued download messages do not keep a finished
     * activity alive. Messages for a cleared or destroyed activity are logged and dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<DownloadAndInstallActivity> activityRef;

        public ActivityHandler(DownloadAndInstallActivity dlInstallActivity) {
            activityRef = new WeakReference<>(dlInstallActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadAndInstallActivity activity = this.activityRef.get();
            if (activity == null || ContextUtils.isActivityDestroyed(activity)) {
                FastLogUtils.wF(TAG, "handleMessage :ActivityDestroyed");
                return;
            }

            activity.handleDownloadMessage(msg);
        }
    }

    /**
     * Attached to both dialogs. On Back press-down it closes the cancel prompt if that is showing;
     * otherwise it opens the prompt over a showing progress dialog. Both cases consume the key,
     * and any other key or state returns false for default handling.
     */
    private class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    FastLogUtils.i(TAG, "click key back, cancel down dialog dismiss.");
                    cancelDialog.dismiss();
                    return true;
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    FastLogUtils.i(TAG, "click key back, down dialog dismiss.");
                    showCancelDialog();
                    return true;
                } else {
                    FastLogUtils.i(TAG, "click key back, other case.");
                }
            }
            return false;
        }
    }

    /**
     * receive the Application installed Broadcast.
     */
    public class PackageAddedReceiver extends BroadcastReceiver {
        /**
         * Matches the data string, in package:name form, against the target package, or against
         * the fixed market package when no target was given.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (null != intent
                    && !CommonUtils.hasParseException(intent)
                    && packageAddedAction.equals(intent.getAction())) {
                String installData = intent.getDataString();
                FastLogUtils.i(TAG, "install :" + installData);
                if (TextUtils.isEmpty(packageName)) {
                    if ("package:com.huawei.appmarket".equals(installData)) {
                        onInstallSucceed();
                    }
                } else {
                    if (("package:" + packageName).equals(installData)) {
                        onInstallSucceed();
                    }
                }
            }
        }
    }

    /**
     * Handles the local broadcasts registered in onCreate: failure runs onInstallFailed and
     * success runs launchMiniGame.
     */
    private class InstallResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || CommonUtils.hasParseException(intent)) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_INSTALL_INFO_FAIL.equals(action)) {
                onInstallFailed();
            }
            if (ACTION_INSTALL_INFO_SUCCESS.equals(action)) {
                launchMiniGame();
            }
        }
    }
}
