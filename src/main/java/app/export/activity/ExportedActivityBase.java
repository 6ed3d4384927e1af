/*
 * Base activity for screens opened from outside the app. onCreate builds a sequential checker
 * executor (by default a root check followed by a protocol check) and forwards state restore,
 * state save, permission results and destroy to it. The activity is also the executor's listener
 * and check callback: show and onDismiss display and hide a loading fragment, onError finishes the
 * activity, and onFinished passes control to the subclass through onExecutorFinished. Nothing in
 * this class starts the checks; runExecutor does that when called.
 */
package app.export.activity;

import android.annotation.TargetApi;
import androidx.fragment.app.Fragment;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.protocol.agreement.ProtocolChecker;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskExecutorListener;
import com.huawei.appgallery.foundation.service.export.check.ExportComponentExecutor;
import com.huawei.appgallery.foundation.ui.framework.fragment.LoadingFragment;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.service.export.check.ComponentLifecycle;
import com.huawei.appmarket.service.export.check.RootChecker;
import com.huawei.appmarket.service.export.check.dialog.CheckCallback;

/**
 * 第三方拉取应用市场弹出的Activity，统一初始化Loading指示器的代码
 */
public abstract class ExportedActivityBase extends FragmentActivity implements SequentialTaskExecutorListener, CheckCallback {
    /**
     * The same tag is used to add the loading fragment and to find it again, so show and onDismiss
     * must agree on this value.
     */
    private final String loadingTag = ExportedActivityBase.class.getSimpleName();
    private static final String TAG = "CommonExportedActivity";

    private ComponentLifecycle executor;

    @Override
    public void show() {
        try {
            // Any exception from adding the fragment is logged instead of propagated, so a failed
            // show leaves no indicator and onDismiss later finds nothing to hide.
            new LoadingFragment().show(getSupportFragmentManager(), android.R.id.content, loadingTag);
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "showLoading, e: ", e);
        }
    }

    @Override
    public void onDismiss() {
        Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag(loadingTag);
        if (loadingFragment != null) {
            // The fragment is only hidden, not removed, so it stays in the fragment manager under
            // the same tag.
            getSupportFragmentManager().beginTransaction().hide(loadingFragment).commit();
        }
    }

    /**
     * After initExecutor this is the same object as executor; runExecutor does nothing while it is
     * null.
     */
    ExportComponentExecutor componentExecutor;

    /** 任务执行器初始化 **/
    protected void initExecutor() {
        componentExecutor = createExecutor();
        // An executor returned by a subclass override replaces the default one completely,
        // including its root and protocol checks.
        if (componentExecutor == null) {
            componentExecutor = new ExportComponentExecutor(this);
            componentExecutor.addTask(new RootChecker(this));
            componentExecutor.addTask(new ProtocolChecker(this));
        }
        // restoreState, onDestroy, onSaveInstanceState and onRequestPermissionsResult dereference
        // executor without a null check, so initExecutor must have run first.
        this.executor = componentExecutor;
    }

    /** 创建任务执行器，不想使用默认执行器，可自行重写方法 **/
    protected ExportComponentExecutor createExecutor() {
        return null;
    }

    protected void runExecutor() {
        if (componentExecutor != null) {
            componentExecutor.execute();
        }
    }

    protected abstract void onExecutorFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        CutoutUtils.notchOpen(this);
        initExecutor();
        // Must follow initExecutor because restoring state writes into the executor.
        restoreState(savedInstanceState);
    }

    /** 恢复异常退出时的状态，需要自动恢复时，重写本方法，无须另外调用 **/
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            executor.restoreSavedInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.onDestroy();
    }

    @Override
    public void onError() { finish(); }

    @Override
    public void onFinished() {
        onExecutorFinished();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        executor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // Executor state is written into the bundle before the framework saves its own.
        executor.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
