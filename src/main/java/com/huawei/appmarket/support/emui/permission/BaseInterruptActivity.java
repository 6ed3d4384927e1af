/*
 * Base activity that gates view setup behind an availability check and an optional interrupter.
 * onCreate first finishes the activity if AvailabilityApi reports it available. It then calls
 * parseBundle and onBeforeCheck, and asks the interrupter created under "rootcheck.interrupter"
 * whether to intervene. initView is reached through continueAfterCheck, either directly or from
 * the interrupter's listener.
 */
package com.huawei.appmarket.support.emui.permission;

import android.os.Bundle;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.fastapp.AppBaseActivity;
import com.huawei.fastapp.AvailabilityApi;
import com.huawei.fastapp.Interrupter;
import com.huawei.fastapp.InterrupterFactory;

/**
 * 有安全提示的activity基类
 */
public abstract class BaseInterruptActivity<T extends Protocol> extends AppBaseActivity<T> {

    // 是否需要检查是否需要弹出提示页面
    private boolean interruptEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 检查结果为真时直接结束
        if (InterfaceBusManager.callMethod(AvailabilityApi.class).isAvailable(this)) {
            finish();
            return ;
        }

        // 解析消息
        parseBundle(savedInstanceState);

        // Hook that runs after parsing and before the interrupter check; it does nothing by
        // default.
        onBeforeCheck();

        // 中断器可以被子类强制屏蔽掉，所以需要先判断
        if (interruptEnabled) {
            // When interruptEnabled is false, neither branch runs, so onCreate does not call
            // continueAfterCheck or initView.
            Interrupter interrupter = InterrupterFactory.create("rootcheck.interrupter", this);
            if (interrupter != null && interrupter.needInterruption()) {
                interrupter.setListener(new Interrupter.Listener() {
                    @Override
                    public void onResult(boolean intercept) {
                        if (intercept) {
                            continueAfterCheck();
                        } else {
                            finish();
                        }
                    }
                });
                interrupter.doInterruption();
            } else {
                // A missing interrupter, or one that needs no interruption, moves straight on to
                // view setup.
                continueAfterCheck();
            }
        }
    }

    protected void onBeforeCheck() {

    }

    /**
     * 解析消息
     */
    protected void parseBundle(Bundle savedInstanceState) {

    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 检查通过后继续
     */
    protected void continueAfterCheck() {
        // 检测完了，可以初始化界面
        initView();
    }

    /**
     * 强制关闭是否要检验是否能够继续下去
     */
    public void setInterruptEnabled(boolean check) {
        // Only has an effect if called before onCreate reaches the check, for example from
        // parseBundle or onBeforeCheck.
        interruptEnabled = check;
    }

}
