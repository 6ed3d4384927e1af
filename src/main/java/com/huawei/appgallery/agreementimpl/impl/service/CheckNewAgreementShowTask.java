/*
 * Checks whether the user has to sign or re-sign the agreement and acts on the answer.
 * queryOnlineProtocol starts the check: unless the service is stopped, it first resends a report
 * that has no stored result, then runs ProtocolQueryTask. That task reports back through onSigned,
 * onNotSigned, onUpgrade or onError. The not-signed and upgrade paths update ProtocolCacheManager,
 * notify the query callback, register this object with ProtocolTrigger and start the sign or
 * upgrade activity with observerKey as its dialog id. onDialogResult later receives the user's
 * choice. It queries again after a confirmed error; otherwise it stores the signed flags and
 * notifies the sign callback.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowUpgradeActivity;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.ServiceLauncher;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.UIModule;

import java.util.List;

public class CheckNewAgreementShowTask implements QueryTaskCallback, ProtocolDialogObserver {

    private static final String TAG = "CheckNewAgreementShowTask";
    private final Activity mActivity;
    private final IAgreementCheckCallback mQueryCallback;
    private final IAgreementUserSignCallback mSignCallback;

    /**
     * Derived from this instance. It is both the observer registration key and the dialog id
     * passed to the launched activity, which lets onDialogResult ignore results meant for other
     * tasks.
     */
    private String observerKey = ProtocolTrigger.getObserverKey(this);
    /**
     * Captured at each query, so it is null before the first one. onSigned compares it with the
     * current home country to detect a change.
     */
    private String mHomeCountry;

    public CheckNewAgreementShowTask(Activity activity, IAgreementCheckCallback queryCallback,
                                     IAgreementUserSignCallback signCallback) {
        this.mActivity = activity;
        this.mQueryCallback = queryCallback;
        this.mSignCallback = signCallback;
    }

    /**
     * Asks for at most one running task, the one in front, and returns its top activity. It
     * returns null when the context is null or no task comes back.
     */
    @Nullable
    private static ComponentName getTopActivity(Context context) {
        if (context == null) {
            AgreementLog.LOG.e(TAG, "getTopActivity, context is null");
            return null;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (!ListUtils.isEmpty(runningTaskInfos)) {
            return runningTaskInfos.get(0).topActivity;
        }

        return null;
    }

    /**
     * The home country is recorded before the task starts so that onSigned can tell whether it
     * changed while the query ran.
     */
    private void query() {
        mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
        ProtocolQueryTask task = new ProtocolQueryTask();
        task.setCallback(this);
        task.execute();
    }

    // 处理弹框结果
    @Override
    public void onDialogResult(@Nullable String dialogId, int dialogCode, boolean isSignOrCancel) {

        AgreementLog.LOG.i(TAG, "onDialogResult, "
                + " dialogId = " + dialogId
                + " observerKey = " + observerKey
                + " action = " + dialogCode
                + " result = " + isSignOrCancel);

        // Results with a null or empty id, or with another task's id, are dropped without any
        // state change.
        if (StringCheckUtils.isEmpty(dialogId) || !dialogId.equals(observerKey)) {
            return;
        }

        ProtocolTrigger.getInstance().unregisterObserver(TAG + hashCode());
        AgreementLog.LOG.i(TAG, "onDialogResult, action: " + dialogCode + ", result: " + isSignOrCancel);

        // 当前操作为报错状态，并且弹框确认，则重新拉取协议
        if ((dialogCode == ProtocolDialogBase.Type.ERROR.ordinal()) && isSignOrCancel) {
            AgreementLog.LOG.i(TAG, "query again, user retry.");
            query();
            return;
        }

        // Any other result, including an error dialog that the user declined, is stored for the
        // country captured at query time. For example, a declined sign dialog writes false to both
        // the device and user flags and passes false to the sign callback.
        ProtocolCacheManager.setSignedForDevice(mHomeCountry, isSignOrCancel);
        ProtocolCacheManager.setSignedForUser(mHomeCountry, isSignOrCancel);
        if (mSignCallback != null) {
            AgreementLog.LOG.i(TAG, "onDialogResult, fire signCallback: " + isSignOrCancel);
            mSignCallback.onCheckResult(isSignOrCancel);
        }
    }

    // 拉取协议、报告失败
    @Override
    public void onError() {
        // When the user is already recorded as signed (by the sign-time check), a failure counts
        // as signed without a report. onSigned(false) then sets only the device flag. Otherwise
        // the sign dialog is shown with sign type 0.
        boolean isSignedForUserCheckSignTime = ProtocolCacheManager.isSignedForUserCheckSignTime();
        AgreementLog.LOG.i(TAG, "onError, isSignedForUserCheckSignTime: " + isSignedForUserCheckSignTime
                + ", Activity: " + mActivity);
        if (isSignedForUserCheckSignTime) {
            onSigned(false);
        } else {
            onNotSigned(0);
        }
    }

    // 未签署协议，展示签署协议框
    @Override
    public void onNotSigned(int signType) {
        AgreementLog.LOG.i(TAG, "onNotSigned, Activity: " + mActivity);
        // The user flag and stored report result are cleared, and pending action 1 marks a sign in
        // progress (onUpgrade uses 2). The query callback is notified before the finished-activity
        // check, so the caller hears the result even when no dialog can be shown.
        ProtocolCacheManager.setSignedForUser(mHomeCountry, false);
        ProtocolCacheManager.setReportResult(null);
        AgreementManager.setPendingAction(1);

        mQueryCallback.onNotSign(mActivity);
        if (ActivityStateUtils.isActivityFinished(mActivity)) {
            return;
        }

        // 防止对话框重复启动
        ComponentName topActivity = getTopActivity(mActivity);
        if (topActivity != null && StringCheckUtils.isEqual(topActivity.getClassName(), ShowTermsActivity.class.getName())) {
            AgreementLog.LOG.i(TAG, "onNotSigned, already show, Activity: " + mActivity);
            return;
        }

        // Registration happens before the activity starts so that its result can reach
        // onDialogResult. The view type, sign type and dialog id are set on the component before
        // launch, and the sign is marked as being for the user.
        ProtocolTrigger.getInstance().registerObserver(observerKey, this);
        UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementSignActivity");
        ITermsActivityProtocol protocol = (ITermsActivityProtocol) uiModule.newComponent();
        protocol.setViewType(AgreementManager.getViewType(mActivity));
        protocol.setSignType(signType);
        protocol.setDialogId(observerKey);
        protocol.setSignForUser(true);
        ServiceLauncher.getInstance().start(mActivity, uiModule);
    }

    // 已经签署，直接走回调
    @Override
    public void onSigned(boolean isReport) {
        AgreementLog.LOG.i(TAG, "onSigned, isQueryResult: " + isReport + ", Activity: " + mActivity);
        String homeCountry = AgreementHomeCountryUtil.getHomeCountry();

        // 如果homeCountry发生变化，则需要重新拉取
        if (!homeCountry.equals(mHomeCountry)) {
            AgreementLog.LOG.i(TAG, "query again, country is changed: " + mHomeCountry + " -> " + homeCountry);
            query();
            return;
        }

        // History records an agreement only when the result comes from a report and the device was
        // not yet marked signed. This check must come before the device flag is set to true below,
        // or it could never pass.
        if (isReport && !ProtocolCacheManager.isSignedForDevice()) {
            AgreementHistoryManager agreementHistoryManager = new AgreementHistoryManager();
            agreementHistoryManager.onAgree();
        }

        ProtocolCacheManager.setSignedForDevice(mHomeCountry, true);
        // Only a reported result sets the user flag. The onError path, which passes false, leaves
        // the user flag unchanged.
        if (isReport) {
            ProtocolCacheManager.setSignedForUser(mHomeCountry, true);
        }
        mQueryCallback.onSign(mActivity);
    }

    // 协议更新，展示更新框
    @Override
    public void onUpgrade(int signType, @NonNull List<Integer> upgradeVersions) {
        AgreementLog.LOG.i(TAG, "onUpgrade, Activity: " + mActivity + ", upgradeList = " + upgradeVersions);
        // The upgrade ids are stored before the upgrade activity launches. The user flag and
        // report result are then cleared in the same way as in onNotSigned.
        ProtocolUpgradeDialog.setLatestUpgradeIds(upgradeVersions);
        ProtocolCacheManager.setSignedForUser(mHomeCountry, false);
        ProtocolCacheManager.setReportResult(null);
        AgreementManager.setPendingAction(2);
        mQueryCallback.onUpgrade(mActivity);
        if (ActivityStateUtils.isActivityFinished(mActivity)) {
            return;
        }

        // Like the sign path, this does not start a second upgrade screen when ShowUpgradeActivity
        // is already on top.
        ComponentName topActivity = getTopActivity(mActivity);
        if (topActivity != null && StringCheckUtils.isEqual(topActivity.getClassName(), ShowUpgradeActivity.class.getName())) {
            AgreementLog.LOG.i(TAG, "onUpgrade, already show, Activity: " + mActivity + ", upgradeList = " + upgradeVersions);
            return;
        }

        ProtocolTrigger.getInstance().registerObserver(observerKey, this);
        UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementUpgradeActivity");
        IUpgradeActivityProtocol protocol = (IUpgradeActivityProtocol) uiModule.newComponent();
        protocol.setViewType(AgreementManager.getViewType(mActivity));
        protocol.setSignType(signType);
        protocol.setDialogId(observerKey);
        ServiceLauncher.getInstance().start(mActivity, uiModule);
    }

    // 重新拉取协议
    public void queryOnlineProtocol() {
        // service被停用，则_nothing_
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not query or report.");
            return;
        }

        // 历史报告失败
        if (ProtocolCacheManager.getReportResult() == null && ProtocolCacheManager.isSignedForUser()) {
            AgreementLog.LOG.i(TAG, "report after login successful, the last report failed.");
            ProtocolReportTask task = new ProtocolReportTask(true);
            task.setCallback(new IAgreementReportTaskCallback() {
                @Override
                public void onReportResult(boolean isReportOK, boolean isSignedForUser) {
                    AgreementLog.LOG.i(TAG, "query after reporting, isSignedForUser: , isReportOK: " + isSignedForUser);
                    query();
                }
            });
            task.execute();
        } else {
            AgreementLog.LOG.i(TAG, "query after login successful.");
            query();
        }
    }
}
