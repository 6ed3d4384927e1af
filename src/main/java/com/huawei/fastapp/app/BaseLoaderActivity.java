package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Base of the activities that load and show an rpk: holds what is being loaded (loaderInfo,
 * appInfo, packageName), the loader, the dialogs the loader shows, and the toolbar commands.
 */
public abstract class BaseLoaderActivity extends Activity {
    private static final String TAG = "BaseLoaderActivity";

    /**
     * Extra set when the app was opened from the kids' launcher ("bloom").
     */
    private static final String EXTRA_BLOOM_JUMP = "jump_for_bloom";

    public AppProcessInfo loaderInfo = new AppProcessInfo();

    public AppInfo2 appInfo;

    public String packageName;

    public String activityId;

    /**
     * The launcher process this activity runs in (ProcessUtils.LAUNCHER_n), set by the entry
     * activities before onCreate.
     */
    public String launcherName;

    public RpkLoader rpkLoader;

    public Dialog tipDialog;

    public Dialog restrictDialog;

    public Dialog cloudDialog;

    public Dialog quickappDialog;

    protected BaseLoaderActivity self = this;

    protected boolean cardMode;

    protected boolean actionBarInitialized;

    protected ViewGroup indexContainer;

    protected ViewGroup container;

    protected View overflowMenu;

    private boolean loadingProgressVisible;

    private String pageName;

    /**
     * Told when a page the app asked for is not in its package.
     */
    public interface PageMissCallback {
        void onMissPage();
    }

    /**
     * Callback of a loading step; gives the loading activity to the step's tasks.
     */
    public class LoaderCallback {
        public final BaseLoaderActivity activity = BaseLoaderActivity.this;
    }

    /**
     * Shows the dialog unless the activity is going away.
     */
    public static void showDialogSafely(BaseLoaderActivity activity, AlertDialog dialog) {
        if (activity == null || dialog == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "show dialog failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the app in loaderInfo; makeIndexUrl asks for the entry page when no page is given.
     */
    public abstract void loadApp(boolean makeIndexUrl);

    public boolean isBloomJump() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        try {
            return intent.getBooleanExtra(EXTRA_BLOOM_JUMP, false);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setLoadingProgressVisible(boolean visible) {
        this.loadingProgressVisible = visible;
    }

    public boolean isLoadingProgressVisible() {
        return loadingProgressVisible;
    }

    /**
     * Shows the load error page; retry offers a new try, errorCode says what failed.
     */
    public void showLoadError(boolean retry, int errorCode) {
        FastLogUtils.e(TAG, "load error " + errorCode + " retry " + retry);
        setLoadingProgressVisible(false);
        showLoadErrorPage();
    }

    protected void showLoadErrorPage() {
        hideActionBar();
    }

    protected void hideActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    public void exitApp() {
        dismiss(tipDialog);
        dismiss(restrictDialog);
        dismiss(cloudDialog);
        dismiss(quickappDialog);
        finish();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getPageName() {
        return pageName;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void onToolbarExit() {
        exitApp();
    }

    public void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Goes back to the app's entry page.
     */
    public void goHome() {
        loaderInfo.setPageUri(null);
        loadApp(true);
    }

    protected void unbindHbsService() {
    }

    protected void requestStoragePermissionAndLoad() {
        loadApp(true);
    }
}
