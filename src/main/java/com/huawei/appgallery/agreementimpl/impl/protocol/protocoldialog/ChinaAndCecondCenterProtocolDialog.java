/*
 * Mainland variant of ProtocolDialog that only chooses its content layout; all other behaviour
 * comes from the base class. View type 1 picks one of two mini layouts by screen height, any other
 * view type uses the full alert layout, and a null context yields a null view.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.fastapp.DisplayUtil;

/**
 * 国内 Dialog
 *
 */
public class ChinaAndCecondCenterProtocolDialog extends ProtocolDialog {

    private static final String TAG = "ChinaAndCecondCenterProtocolDialog";

    public ChinaAndCecondCenterProtocolDialog(Activity activity, @Nullable ITermsActivityProtocol protocol,
                                              AgreementPageInfo agreementPageInfo, IProtocolDlgClickListener listener) {
        super(activity, protocol, agreementPageInfo, listener);
    }

    @Override
    protected View getContentView(Context context, @Nullable ITermsActivityProtocol protocol) {
        if (context == null) {
            AgreementLog.LOG.e(TAG, "getContentView missing mContext, viewType = " + viewType);
            return null;
        }
        View view;
        // Mini layout choice: 60% of the screen height is compared with 458 dp in pixels. For
        // example, a 2400 px screen gives 1440, which exceeds 1374 px (458 dp at 3x density), so
        // the larger c_protocol_mini is used. At or below the limit, the small layout stays.
        if (viewType == 1) {
            double screenHeight = DisplayUtil.getScreenHeight(context);
            double base = screenHeight * 0.6;
            int resId = R.layout.c_protocol_mini_small;
            int maxMiniSmallHeight = DisplayUtil.dpToPx(context, 458);
            if (base > maxMiniSmallHeight) {
                resId = R.layout.c_protocol_mini;
            }
            view = LayoutInflater.from(context).inflate(resId, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.c_protocl_alert_china_dialog, null);
        }
        return view;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
