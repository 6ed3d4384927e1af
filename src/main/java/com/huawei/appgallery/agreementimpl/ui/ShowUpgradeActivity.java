/*
 * Shows the agreement-upgrade prompt inside its own activity. onCreate resets the pending action,
 * calls super.onCreate, then reads the home country and intent parameters and always marks the
 * signing as per user. The helper's interception callback either records a refusal (flag 1) or
 * calls show. show picks the dialog from the home country's signing entity: 1 and 2 get the
 * upgrade dialog, 3 gets the terms dialog with a white background unless view type is 1, and any
 * other value logs an error and shows nothing.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementActivityUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.hmf.annotation.ActivityDefine;

/**
 * 用户协议升级弹窗
 *
 */
@ActivityDefine(alias = "AgreementUpgradeActivity", protocol = IUpgradeActivityProtocol.class)
public class ShowUpgradeActivity extends AbsBaseProtocolActivity {
    private static final String TAG = "ShowUpgradeActivity";

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ProtocolDialogBase.Type getDialogType() {
        return ProtocolDialogBase.Type.UPGRADE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AgreementManager.setPendingAction(0);

        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);
        AgreementActivityUtil.requestNoTitle(this);
        mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
        // Unlike the terms activity, parameters are read after super.onCreate, so the base
        // onCreate sees the default field values.
        IUpgradeActivityProtocol protocol = (IUpgradeActivityProtocol) mDelegate.getIntentParams();
        if (protocol != null) {
            mServiceType = protocol.getServiceType();
            mViewType = protocol.getViewType();
            dialogId = protocol.getDialogId();
        }
        // Set to true whatever the parameters say, so a result here is always saved for the user
        // as well.
        mIsSignForUser = true;
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.emui_white);

        AgreementInfoManager.getHelper().interceptShowProtocol(this, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG,
                    "ShowUpgradeActivity afterIntercept, flag = " + flag + ", signingEntity = " + signingEntity);
            if (flag != 1) {
                show();
            } else {
                // 被拦截时不展示弹窗，按未签署处理
                doSignResult(false);
            }
        });
    }

    private void show() {
        // Example: an entity of 2 gives a ProtocolUpgradeDialog, 3 gives a ProtocolTermsDialog, 0
        // falls to the default branch.
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity(mHomeCountry);
        switch (signingEntity) {
            case 1:
            case 2:
                dialog = new ProtocolUpgradeDialog(this, mHomeCountry);
                break;
            case 3:
                // 其他签署实体展示协议弹窗
                dialog = new ProtocolTermsDialog(this, (ITermsActivityProtocol) mDelegate.getIntentParams(), mHomeCountry);
                if (mViewType != 1) {
                    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.emui_white));
                }
                break;
            default:
                AgreementLog.LOG.e(TAG, "ShowUpgradeActivity invalid SigningEntity. homeCountry = " + mHomeCountry);
                // Returns before dialog.show, so no dialog is created or shown for an unknown
                // entity.
                return;
        }
        // Reached only from entities 1, 2 or 3, so dialog is set here.
        dialog.show(this);
    }
}
