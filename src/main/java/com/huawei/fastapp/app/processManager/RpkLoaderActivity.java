/*
 * Loader activity for LAUNCHER_0 that hooks the load-success step. When ProcessUtils.isH5Generated
 * accepts the loaded app path, it restarts the load in RpkLoaderH5Activity and finishes itself;
 * otherwise the base handling runs. Subclasses change only the loader name, and that name is what
 * the asynchronous process kill targets.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.ProcessUtil;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.app.AbstractRpkLoaderActivity;
import com.huawei.fastapp.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 负责加载RPK，判断是否需要在H5进程中展示
 *
 */
public class RpkLoaderActivity extends AbstractRpkLoaderActivity {

    private static final String TAG30 = "RpkLoaderActivity";

    /**
     * 启动H5应用的LoaderAcitivity
     * @param packageName
     */
    private void launchH5Loader(String packageName) {
        Intent intent = new Intent();
        intent.setClass(this, RpkLoaderH5Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // The extras of getIntent are copied after this, so an incoming rpk_load_package value
        // replaces the app path set here.
        intent.putExtra("rpk_load_package", packageName);
        if (null != getIntent()) {
            intent.putExtras(getIntent());
        }

        startActivity(intent);
        // The starting mark is set before this activity finishes, and then the process named by
        // getLoaderName is killed asynchronously with an empty callback.
        H5ActivityManager.getInstance().markActivityStarting();
        finish();
        ProcessUtil.killProcessAsync(getApplicationContext(), getLoaderName(), result -> {
        });
    }

    /**
     * 是否拦截加载成功事件
     * @param pageInfo
     * @param appInfo
     * @return
     */
    @Override
    protected boolean interceptLoadSuccess(RoutePageInfo pageInfo, RpkAppInfo appInfo) {
        if (null != appInfo) {
            String appPath = appInfo.getAppPath();
            if (ProcessUtils.isH5Generated(appPath)) {
                launchH5Loader(appPath);
                return true;
            }
        }
        return super.interceptLoadSuccess(pageInfo, appInfo);
    }

    /**
     * Gets the loaded Activity name
     * @return the loaded Activity name
     */
    @Override
    @NotNull
    public String getLoaderName() {
        return ProcessUtils.LAUNCHER_0;
    }

}
