/*
 * Lazily creates and initialises one shared agreement manager from the remote "Agreement" module,
 * and builds the route to that module's sign-info screen.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.api.IAgreementManager;

public class AgreementModuleHelper {

    private static IAgreementManager agreementManager;

    public static IAgreementManager getManager() {
        // Later calls reuse the cached manager; the first call, or any call while it is still
        // null, runs initManager.
        if (agreementManager != null) {
            return agreementManager;
        }

        initManager();
        return agreementManager;
    }

    public static ServiceRequest getSignInfoRoute() {
        return RemoteConnector.getServiceManager()
                .lookup("Agreement")
                .createUIModule("AgreementSignInfoActivity");
    }

    public static void initManager() {
        agreementManager = RemoteConnector.getServiceManager()
                .lookup("Agreement")
                .create(IAgreementManager.class);

        agreementManager.init(AppEnvironment.getInstance().getContext(),
                ProtocolHelperRegister.getInstance().getHelper());
    }

}
