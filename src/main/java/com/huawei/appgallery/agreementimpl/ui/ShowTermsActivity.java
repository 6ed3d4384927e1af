/*
 * Shows the terms-signing dialog inside its own activity and records a refusal when display is
 * blocked. onCreate first copies the intent parameters into the base class fields (sign for user,
 * view type, service type, dialog id) before calling super.onCreate. For view type 1 it saves the
 * current font scale and disables font changes, and onDestroy writes the saved scale back. The
 * helper then decides through a callback whether to intercept: flag 1 records the result as not
 * signed, any other flag builds and shows a ProtocolTermsDialog.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementActivityUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementFontUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.hmf.annotation.ActivityDefine;

/**
 * 协议签署页面
 *
 */
@ActivityDefine(alias = "AgreementSignActivity", protocol = ITermsActivityProtocol.class)
public class ShowTermsActivity extends AbsBaseProtocolActivity {
    private static final String TAG = "ShowTermsActivity";
    /**
     * Font scale saved before it is locked; only set, and only restored, when mViewType is 1.
     */
    private float mOldFontScale;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ProtocolDialogBase.Type getDialogType() {
        return ProtocolDialogBase.Type.TERMS;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pending action is reset to 0 before anything else on each creation.
        AgreementManager.setPendingAction(0);

        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        // When no parameters are present, the fields keep the base class defaults.
        ITermsActivityProtocol protocol = (ITermsActivityProtocol) mDelegate.getIntentParams();
        if (protocol != null) {
            mIsSignForUser = protocol.isSignForUser();
            mViewType = protocol.getViewType();
            mServiceType = protocol.getServiceType();
            dialogId = protocol.getDialogId();
        }
        if (mViewType == 1) {
            mOldFontScale = getResources().getConfiguration().fontScale;
            AgreementFontUtil.disabledFontChange(getResources());
        }
        super.onCreate(savedInstanceState);
        AgreementActivityUtil.requestNoTitle(this);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.emui_white);
        if (mViewType != 1) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.emui_white));
        }
        // Flag 1 means display is intercepted: no dialog is shown and the result is handled as not
        // signed; the home country is read only when the callback runs.
        AgreementInfoManager.getHelper().interceptShowProtocol(this, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG, "ShowTermsActivity afterIntercept, flag = " + flag + ", signingEntity = "
                + signingEntity);
            mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
            if (flag != 1) {
                // protocol may be null here, when the intent carried no parameters.
                dialog = new ProtocolTermsDialog(ShowTermsActivity.this, protocol, mHomeCountry);
                dialog.show(ShowTermsActivity.this);
            } else {
                doSignResult(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same mViewType check as in onCreate, so a scale of 0 that was never saved is never
        // applied.
        if (mViewType == 1) {
            Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = mOldFontScale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

}
