/*
 * Base activity that runs a fixed startup sequence in onCreate. After the framework setup, it
 * finishes at once if the state checker says it must. Otherwise it reads its arguments, runs the
 * pre-load hook, and loads content unless auto-run was turned off. Subclasses supply loadContent
 * and may override the other hooks.
 */
package com.huawei.appmarket.support.emui.permission;

import android.os.Bundle;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

import v1.core.framework.support.check.ActivityStateChecker;
import v1.core.framework.ui.activity.BaseActivity;

public abstract class PermissionBaseActivity<T extends Protocol> extends BaseActivity<T> {

    /**
     * Read only in onCreate after beforeLoad has run, so calling setAutoRun(false) from
     * initArguments or beforeLoad still skips startLoading.
     */
    private boolean autoRun = true;

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (InterfaceBusManager.callMethod(ActivityStateChecker.class).needFinish(this)) {
            finish();
            // Returning here skips every hook below, so an activity that is being finished never
            // reads arguments or loads content.
            return;
        }

        initArguments(savedInstanceState);
        beforeLoad();
        if (autoRun) {
            startLoading();
        }
    }

    /**
     * 提供初始化主窗口入参的方法
     *
     * @param bundle Bundle
     */
    protected void initArguments(Bundle bundle) {
    }

    /**
     * 开始加载界面
     */
    protected void startLoading() {
        loadContent();

    }

    /**
     * startLoading前处理
     */
    protected void beforeLoad() {

    }

    /**
     * 加载界面
     */
    protected abstract void loadContent();
}
