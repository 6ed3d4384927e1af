/*
 * Gates a page on the user agreement. When the page's visibility changes, it shows the agreement
 * check dialog unless the latest terms are already signed, and AgreeResultListener then calls
 * onAgree or dismiss on the AgreementView. createInstance lets an AbstractEventSource subclass
 * registered through setPolicyClass replace this default for every later instance.
 */
package com.huawei.fastapp;

import android.os.Bundle;

/**
 * 默认的协议策略
 *
 */
public class DefaultProtocolPolicy extends AbstractEventSource {
    private static final String TAG = "DefaultProtocolPolicy";

    /**
     * Static, so one registration applies process-wide; null, or a later setPolicyClass(null),
     * makes createInstance return this default class.
     */
    private static Class<? extends AbstractEventSource> policyClass;

    /**
     * 创建实例
     *
     * @return PageLifecycleListener
     */
    public static PageLifecycleListener createInstance() {
        if (policyClass == null) {
            return new DefaultProtocolPolicy();
        }

        try {
            // Reflective construction needs an accessible no-arg constructor; if that fails, the
            // warning is logged and the default policy is returned instead.
            return policyClass.newInstance();
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG, "can not instance class:" + policyClass);
            return new DefaultProtocolPolicy();
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "can not instance class:" + policyClass);
            return new DefaultProtocolPolicy();
        }
    }

    /**
     * 设置策略Class
     *
     * @param policyClass 策略Class
     */
    public static void setPolicyClass(Class<? extends AbstractEventSource> policyClass) {
        DefaultProtocolPolicy.policyClass = policyClass;
    }

    @Override
    public boolean handleBackPress(boolean isBackConsumed) {
        // Returns the incoming flag unchanged, so this policy never consumes a back press itself.
        return isBackConsumed;
    }

    @Override
    public void onPageCreated(AgreementView agreementView, Bundle savedInstanceState) {}

    @Override
    public void onPageDestroyed(AgreementView agreementView) {}

    @Override
    public void onPageVisibilityChanged(AgreementView agreementView, boolean visible) {
        // 未签署最新协议时显示协议签署框，否则直接按已同意处理
        AgreementServiceHelper agreementManager = AgreementServiceHelper.getInstance();
        if (!agreementManager.isLatestTermSigned()) {
            agreementView.onShow();
            agreementManager.showCheckDialog(agreementView.getActivity(), new AgreeResultListener(agreementView));
        } else {
            agreementView.onAgree();
        }
    }

    @Override
    public void onPageSaved(AgreementView agreementView, Bundle outState) {}

    /**
     * Static nested class, so it keeps only the view and no reference to an outer policy instance.
     */
    private static class AgreeResultListener implements UserAgreement.AgreementListener {
        private AgreementView view;

        public AgreeResultListener(AgreementView view) {
            this.view = view;
        }

        @Override
        public void agreeResult(boolean isAgree) {
            // Ignores the result once the activity is finishing, so onAgree or dismiss is not run
            // on a closing screen.
            if (view.getActivity().isFinishing()) {
                return;
            }

            if (isAgree) {
                view.onAgree();
            } else {
                view.dismiss();
            }
        }
    }
}
