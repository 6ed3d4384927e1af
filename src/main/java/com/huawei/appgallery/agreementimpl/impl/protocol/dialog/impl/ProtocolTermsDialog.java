/*
 * Shows the terms page through the shared ShowProtocolDialogHelper singleton and turns its agree
 * or reject answer into a call to the base class's procResult. The stored protocol and the
 * base-class listener are passed on unchanged, together with the page info read from
 * AgreementInfoManager at show time. dismiss goes to the same helper keyed by homeCountry, so show
 * and dismiss must see the same homeCountry value.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolResult;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;

/**
 * 展示加载termsActivity的协议页面
 *
 */
public class ProtocolTermsDialog extends ProtocolDialogBase {
    private static final String TAG = "ProtocolTermsDialog";

    /**
     * May be null; it is handed to the helper as given, with no null check here.
     */
    private ITermsActivityProtocol mProtocol;

    public ProtocolTermsDialog(IProtocolDlgClickListener listener,
                               @Nullable ITermsActivityProtocol protocol, String dialogId) {
        super(listener, dialogId);
        mProtocol = protocol;
    }

    private void show(Activity activity, @Nullable ITermsActivityProtocol protocol,
                      IProtocolDlgClickListener diagl,
                      IProtocolResult result) {
        // homeCountry is inherited from ProtocolDialogBase. The page info is fetched on each call,
        // so it reflects the helper's state when the dialog is shown, not when it was built.
        ShowProtocolDialogHelper.getInstance().showProtocol(
                homeCountry,
                activity,
                protocol,
                AgreementInfoManager.getHelper().getAgreementPageInfo(),
                diagl,
                result);
    }

    @Override
    public void dismiss(Activity activity) {
        ShowProtocolDialogHelper.getInstance().dismiss(activity, homeCountry);
    }

    @Override
    public void show(Activity activity) {
        // The anonymous result maps agree to procResult(true) and reject to procResult(false), so
        // both outcomes end in the base class's single result path.
        show(activity, mProtocol, mListener,
                new IProtocolResult() {
                    @Override
                    public void onResultAgree() {
                        procResult(true);
                    }

                    @Override
                    public void onResultReject() {
                        procResult(false);
                    }
                });
    }
}
