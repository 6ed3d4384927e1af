/*
 * Base for activities that show a protocol dialog and turn the user's answer into stored sign
 * state. An answer comes from a dialog button through onClick or from the back key. For service
 * type 99 it can also come from the activity pausing before any click. Every path notifies
 * ProtocolTrigger with dialogId and finishes. doSignResult also updates the agreement history and
 * the device cache, and for user signing the user cache and a server report.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.agreementimpl.view.activity.AbstractBaseActivity;
import com.huawei.fastapp.ActivityModuleDelegate;

public abstract class AbsBaseProtocolActivity extends AbstractBaseActivity implements
        IProtocolDlgClickListener {
    protected int mServiceType;
    protected int mViewType;
    protected String mHomeCountry;
    protected boolean mIsSignForUser;
    protected ActivityModuleDelegate mDelegate = ActivityModuleDelegate.of(this);
    protected String dialogId;
    protected ProtocolDialogBase dialog;

    /**
     * Set before doSignResult runs, so the onPause caused by finish does not send a second,
     * negative result.
     */
    protected boolean mHasClicked = false;

    protected OnKeyUpListener onKeyUpListener;

    protected abstract ProtocolDialogBase.Type getDialogType();

    protected abstract String getTag();

    protected void doSignResult(boolean signed) {
        AgreementLog.LOG.i(getTag(), "doSignResult, isSigned: " + signed + ", isSignForUser: " + mIsSignForUser);
        int result = AgreementHomeCountryUtil.getSigningEntity(mHomeCountry);
        AgreementHistoryManager mgr = new AgreementHistoryManager();
        // 记录隐私声明
        if (signed && (getDialogType().ordinal() == ProtocolDialogBase.Type.TERMS.ordinal()
                || result == 3
                || (getDialogType().ordinal() == ProtocolDialogBase.Type.UPGRADE.ordinal()
                && !mgr.isRecordAgree(mHomeCountry) && result == 2))) {
            mgr.onAgree();
        }

        // 本地签署缓存
        ProtocolCacheManager.setSignedForDevice(mHomeCountry, signed);
        // 服务端签署缓存
        if (mIsSignForUser) {
            ProtocolCacheManager.setSignedForUser(mHomeCountry, signed);
            if (signed) {
                ProtocolReportTask task = new ProtocolReportTask(true);
                // Once the report completes, a fresh protocol query runs only when the callback
                // asks for one, whether or not the report succeeded.
                task.setCallback((success, needQuery) -> {
                    if (needQuery) {
                        new ProtocolQueryTask().execute();
                    }
                });
                task.execute();
            }
        }

        // 通知所有弹出协议界面
        ProtocolTrigger.getInstance().notifyResult(dialogId, getDialogType().ordinal(), signed);
        finish();
    }

    @Override
    public void onClick(boolean isSigned) {
        mHasClicked = true;
        doSignResult(isSigned);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed when the activity is destroyed, whichever path ended it.
        if (dialog != null) {
            dialog.dismiss(this);
        }
    }

    /**
     * 键盘事件，点击返回按钮
     *
     * @param keyCode 键盘的keyCode
     * @param event   键盘事件
     * @return boolean
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A registered listener sees the key first; if it consumes the key, no result is sent.
        if ((onKeyUpListener != null) && onKeyUpListener.onKeyUp(keyCode, event)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 通知所有弹出协议界面
            mHasClicked = true;
            // Back counts as a refusal: the result is false and the activity finishes, and
            // super.onKeyUp still runs afterwards.
            doSignResult(false);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Leaving a service-type-99 screen without any click reports a refused TERMS result and
        // closes the screen; unlike doSignResult, this path touches no cache.
        super.onPause();
        // 判断用户是否点击按钮触发ontrigger
        if (mServiceType == 99
                && !mHasClicked) {
            // 通知所有弹出协议界面
            ProtocolTrigger.getInstance().notifyResult(dialogId, ProtocolDialogBase.Type.TERMS.ordinal(), false);
            finish();
        }
    }

    @Override
    public void setOnKeyUpListener(OnKeyUpListener listener) {
        this.onKeyUpListener = listener;
    }
}
