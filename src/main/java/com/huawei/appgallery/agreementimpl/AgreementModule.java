/*
 * Module start-up begins display safe-inset monitoring. It then registers QueryAgreementV2ResBean
 * and SignAgreementV2ResBean with ServerAgent as the response types for the
 * "client.queryAgreementV2" and "client.signAgreementV2" methods.
 */
package com.huawei.appgallery.agreementimpl;

import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ResBean;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.fastapp.ModuleBase;

public class AgreementModule extends ModuleBase {

    @Override
    public void initialize() {
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        ServerAgent.registerResponse("client.queryAgreementV2", QueryAgreementV2ResBean.class);
        ServerAgent.registerResponse("client.signAgreementV2", SignAgreementV2ResBean.class);
    }
}
