/*
 * Implements the agreement API as an HMF singleton. Sign-state queries and updates go to
 * ProtocolCacheManager, sign results go out through ProtocolReportTask, and the sign, privacy and
 * upgrade screens are opened from here. A static pendingAction decides whether a pending upgrade
 * screen replaces the requested dialog, and the show paths clear it once they run. Screens started
 * through HMF are tied back to the caller by a dialog id made from the class name and the activity
 * hash. A DialogObserver registered under that id in ProtocolTrigger passes the user's choice to
 * the ProtocolHandler. The intent extras view_type and service_type are read once and then reset
 * to 0.
 */
package com.huawei.appgallery.agreementimpl.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.TermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.service.CheckNewAgreementShowTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.agreement.Agreement;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ServiceLauncher;
import com.huawei.fastapp.UIModule;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.secure.android.common.intent.SafeIntent;

@ApiDefine(uri = IAgreementManager.class)
@Singleton
public class AgreementManager implements IAgreementManager {
    /**
     * 无待处理的协议动作
     */
    public static final int PENDING_ACTION_NONE = 0;
    /**
     * 待显示签署对话框
     */
    public static final int PENDING_ACTION_SIGN = 1;
    /**
     * 待显示升级对话框
     */
    public static final int PENDING_ACTION_UPGRADE = 2;


    private static final String TAG = "AgreementManager";

    /**
     * Static, so it is shared by every caller in the process and changed from outside through
     * setPendingAction. Only PENDING_ACTION_UPGRADE changes which screen the show methods open;
     * any other non-zero value only makes isNeedShowProtocol return true until it is cleared.
     */
    private static int pendingAction = PENDING_ACTION_NONE;

    /**
     * Runs after the helper's interceptor lets the request through. A pending upgrade wins.
     * Otherwise the pending flag is cleared, an existing signature answers the handler with true
     * at once, and only an unsigned state opens the in-process terms dialog through
     * ShowTermsDialog.
     */
    private void doShowProtocolDialog(Activity activity, boolean signForUser, ProtocolHandler handler) {
        if (pendingAction == PENDING_ACTION_UPGRADE) {
            // 显示升级对话框
            showUpgradeDialog(activity, handler);
            // No reset here, because showUpgradeDialog clears pendingAction itself as its first
            // step.
            return;
        }
        setPendingAction(PENDING_ACTION_NONE);

        if (Agreement.isSigned()) {
            AgreementLog.LOG.i(TAG, "showProtocolDialog skipped, already signed");
            handler.agreeResult(true);
            return;
        }

        // Reading the view type consumes the extra: a second show request from the same activity
        // gets 0 unless the intent is set again.
        int viewType = AgreementManager.getViewType(activity);

        ITermsActivityProtocol protocol = new TermsActivityProtocol();
        protocol.setViewType(viewType);
        protocol.setSignForUser(signForUser);
        ShowTermsDialog.showProtocol(activity, protocol, handler);
    }

    // 读取Intent中的参数，读取后将该参数重置为默认值
    private static int getActivityParam(Activity activity, String paramKey, int defVal) {
        int val = defVal;
        Intent intent = activity.getIntent();
        if (null != intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            val = safeIntent.getIntExtra(paramKey, defVal);
            try {
                // Writing the default back is what makes the read one-shot. For example, view_type
                // 2 is returned once, and the next call on the same activity returns 0.
                intent.putExtra(paramKey, defVal);
            } catch (Exception e) {
                // A failed write is only logged; the value already read is still returned, so that
                // value may be read again later.
                AgreementLog.LOG.e(TAG, "putExtra exception = " + e);
            }
            // The changed intent is set back on the activity so later getIntent calls see the
            // reset value.
            activity.setIntent(intent);
        }
        return val;
    }

    /**
     * Same one-shot read as view_type, default 0; only the upgrade screen uses it.
     */
    private static int getServiceType(Activity activity) {
        return getActivityParam(activity, "service_type", 0);
    }

    /**
     * 从Activity的Intent中读取viewType
     */
    public static int getViewType(Activity activity) {
        return getActivityParam(activity, "view_type", 0);
    }

    /**
     * 设置pendingAction的值
     */
    public static void setPendingAction(int value) {
        AgreementLog.LOG.i(TAG, "setPendingAction: " + pendingAction + " -> " + value);
        pendingAction = value;
    }

    /**
     * Shared by the HMF-launched sign screen paths: signType 0 comes from showProtocolDialog2 and
     * signType 1 from showPrivacyDialog. Only signType 0 skips the screen when already signed, so
     * the privacy screen opens even after signing. The result arrives later through
     * DialogObserver, not through a return value.
     */
    private void showProtocolOrSignedDialog(Activity activity, boolean signForUser,
                                            ProtocolHandler handler, int signType) {
        if (pendingAction == PENDING_ACTION_UPGRADE) {
            // 显示升级对话框
            showUpgradeDialog(activity, handler);
            return;
        }
        setPendingAction(PENDING_ACTION_NONE);
        if (signType == 0) {
            if (Agreement.isSigned()) {
                AgreementLog.LOG.i(TAG, "showProtocolDialog2 skipped, already signed");
                handler.agreeResult(true);
                return;
            }
        }

        // The id depends only on the activity instance, so two requests from the same activity
        // produce the same id and the same observer key.
        String dialogId = AgreementManager.class.getName() + activity.hashCode();
        // The observer is registered before the screen is started, so a result the screen reports
        // under this id has a listener.
        ProtocolTrigger.getInstance()
                .registerObserver(dialogId, new DialogObserver(handler, dialogId));

        // 通过HMF框架启动签署页面
        UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementSignActivity");
        int viewType = AgreementManager.getViewType(activity);
        ITermsActivityProtocol protocol =
                (ITermsActivityProtocol) uiModule.newComponent();
        protocol.setSignType(signType);
        protocol.setViewType(viewType);
        protocol.setSignForUser(signForUser);
        // The screen receives the same id, and DialogObserver matches the id it reports back
        // against its own key.
        protocol.setDialogId(dialogId);

        ServiceLauncher serviceLauncher = ServiceLauncher.getInstance();
        serviceLauncher.start(activity, uiModule);
    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback checkCallback,
                                IAgreementUserSignCallback userSignCallback) {
        new CheckNewAgreementShowTask(activity, checkCallback, userSignCallback).queryOnlineProtocol();
    }

    @Override
    public void clearAllSign(@Nullable IAgreementReportTaskCallback reportTaskCallback) {
        // Local sign history is cleared first in every case. A logged-in user gets a disagree
        // report to the server, which also marks the service stopped. Without login the service is
        // marked stopped and the callback gets (false, false) with no request sent.
        new AgreementHistoryManager().onDisagree();
        if (UserSession.getInstance().isLoginSuccessful()) {
            reportSignResult(false, reportTaskCallback);
        } else {
            ProtocolCacheManager.setStoppedService(true);
            if (reportTaskCallback != null) {
                reportTaskCallback.onReportResult(false, false);
            }
        }
    }

    @Override
    public void clearOnlineSign() {
        ProtocolCacheManager.clear();
    }

    @Override
    public void closeDialogActivity() {
        // Only a local in-app broadcast is sent; whichever component listens for this action does
        // the closing, and nothing here waits for it.
        Intent intent = new Intent("com.huawei.appmarket.close.tips.protocol");
        LocalBroadcastHelper.getInstance(AppEnvironment.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void dismissProtocolDialog(Activity activity) {
        ShowTermsDialog.dismissProtocol(activity);
    }

    @Override
    public int getSigningEntity() {
        return AgreementHomeCountryUtil.getSigningEntity();
    }

    @Override
    public void init(Context context, AgreementHelper helper) {
        // The app environment is set up before the helper is stored; a null helper leaves the
        // current one, the EmptyHelper by default, in place.
        AppEnvironment.init(context);
        AgreementInfoManager.setHelper(helper);
    }

    @Override
    public boolean isAgreeLoclProtocol() {
        // Gives the same answer as isSignedForDevice.
        return ProtocolCacheManager.isSignedForDevice();
    }

    @Override
    public boolean isNeedShowProtocol() {
        // True for both PENDING_ACTION_SIGN and PENDING_ACTION_UPGRADE.
        return pendingAction != PENDING_ACTION_NONE;
    }

    @Override
    public boolean isSignedForDevice() {
        return ProtocolCacheManager.isSignedForDevice();
    }

    @Override
    public boolean isSignedForDeviceByOOBE() {
        return ProtocolCacheManager.isSignedForDeviceByOOBE();
    }

    @Override
    public boolean isSignedForUser() {
        return ProtocolCacheManager.isSignedForUser();
    }

    @Override
    public boolean isSupportAssociateAgreement() {
        return ProtocolCacheManager.isServerSupportAssociateAgreement();
    }

    @Override
    public void reportSignResult(boolean agreement, @Nullable IAgreementReportTaskCallback reportTaskCallback) {
        if (!agreement) {
            // The service is marked stopped locally before the disagree report is sent, so it is
            // stopped even if the report fails.
            ProtocolCacheManager.setStoppedService(true);
        }
        ProtocolReportTask task = new ProtocolReportTask(agreement);
        // The caller is told first. Only an agreement report that the callback marks as synced
        // starts a fresh ProtocolQueryTask.
        task.setCallback((result, synced) -> {
            if (reportTaskCallback != null) {
                reportTaskCallback.onReportResult(result, synced);
            }
            if (synced && agreement) {
                new ProtocolQueryTask().execute();
            }
        });
        task.execute();
    }

    @Override
    public void resetIsNeedShowProtocol() {
        setPendingAction(PENDING_ACTION_NONE);
    }

    @Override
    public void setSignedForDevice(String signingEntityCode, boolean isSigned) {
        ProtocolCacheManager.setSignedForDevice(signingEntityCode, isSigned);
    }

    @Override
    public void setSignedForDeviceByOOBE(String signingEntityCode, boolean isSigned) {
        ProtocolCacheManager.setSignedForDeviceByOOBE(signingEntityCode, isSigned);
    }

    @Override
    public void setSignedForUser(String signingEntityCode, boolean isSigned) {
        ProtocolCacheManager.setSignedForUser(signingEntityCode, isSigned);
    }

    public void showPrivacyDialog(Activity activity, ProtocolHandler handler) {
        // Privacy path: signForUser is forced to true and signType 1. It bypasses both the
        // helper's interceptor and the already-signed shortcut.
        showProtocolOrSignedDialog(activity, true, handler, 1);
    }

    @Override
    public void showProtocolDialog(Activity activity, ProtocolHandler handler) {
        showProtocolDialog(activity, false, handler);
    }

    @Override
    public void showProtocolDialog(Activity activity, boolean signForUser, ProtocolHandler handler) {
        // The helper's interceptor decides first, and the dialog logic runs only inside its
        // callback. With the default EmptyHelper the callback is never called, so nothing is shown
        // and the handler gets no answer.
        AgreementInfoManager.getHelper().interceptShowProtocol(activity, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG, "showProtocolDialog afterIntercept, flag = " + flag + ", signingEntity = " + signingEntity);
            // Flag 1 answers the handler with false and shows nothing; any other flag continues.
            // The signing entity is only logged.
            if (flag == 1) {
                handler.agreeResult(false);
                return;
            }
            doShowProtocolDialog(activity, signForUser, handler);
        });
    }

    @Override
    public void showProtocolDialog2(Activity activity, ProtocolHandler handler) {
        showProtocolDialog2(activity, false, handler);
    }

    @Override
    public void showProtocolDialog2(Activity activity, boolean signForUser, ProtocolHandler handler) {
        // signType 0 keeps the already-signed shortcut in showProtocolOrSignedDialog.
        showProtocolOrSignedDialog(activity, signForUser, handler, 0);
    }

    @Override
    public void showUpgradeDialog(Activity activity, ProtocolHandler handler) {
        // The flag is cleared before the signed check, so a pending upgrade is consumed even when
        // the user has already signed.
        setPendingAction(PENDING_ACTION_NONE);
        if (Agreement.isSigned()) {
            AgreementLog.LOG.i(TAG, "showUpgradeDialog skipped, already signed");
            handler.agreeResult(true);
            return;
        }

        String dialogId = AgreementManager.class.getName() + activity.hashCode();
        ProtocolTrigger.getInstance()
                .registerObserver(dialogId, new DialogObserver(handler, dialogId));

        // 通过HMF框架启动升级页面
        UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementUpgradeActivity");
        // Both view_type and service_type extras are consumed here, so a later upgrade request
        // from this activity reads 0 for each.
        int viewType = AgreementManager.getViewType(activity);
        int serviceType = AgreementManager.getServiceType(activity);

        IUpgradeActivityProtocol protocol = (IUpgradeActivityProtocol) uiModule.newComponent();
        protocol.setViewType(viewType);
        protocol.setServiceType(serviceType);
        protocol.setDialogId(dialogId);

        ServiceLauncher serviceLauncher = ServiceLauncher.getInstance();
        serviceLauncher.start(activity, uiModule);
    }

    /**
     * One-shot bridge from a screen's result to the ProtocolHandler of the request that opened it,
     * keyed by the dialog id.
     */
    private static class DialogObserver implements ProtocolDialogObserver {

        private ProtocolHandler protocolHandler;

        private String observerKey;

        private DialogObserver(ProtocolHandler protocolHandler, String observerKey) {
            this.protocolHandler = protocolHandler;
            this.observerKey = observerKey;
        }

        @Override
        public void onDialogResult(@Nullable String dialogId, int actionType, boolean agree) {
            AgreementLog.LOG.i(TAG, "onDialogResult, " +
                    " dialogId = " + dialogId +
                    " observerKey = " + observerKey +
                    " action = " + actionType +
                    " result = " + agree);
            // Results with an empty id or another request's id are ignored. For example, an
            // observer keyed on one activity's hash skips results reported for another activity.
            if (StringCheckUtils.isEmpty(dialogId) || !dialogId.equals(observerKey)) {
                return;
            }
            // The observer is unregistered before the handler is called, so it is no longer held
            // under this id once it has answered.
            ProtocolTrigger.getInstance().unregisterObserver(dialogId);
            protocolHandler.agreeResult(agree);
        }
    }
}
