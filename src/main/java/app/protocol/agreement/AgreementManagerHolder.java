/*
 * Lazily creates and caches one agreement manager from the remote connector's service lookup, and
 * initialises it with the SDK context and the registered agreement helper. It also builds the
 * activity request for the agreement sign info screen.
 */
package app.protocol.agreement;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appmarket.sdk.context.SdkContext;

import remote.module.ConnectorFacade;
import remote.ui.activity.ActivityRequest;

/**
 * Holder of the agreement manager of the Agreement module
 */

public class AgreementManagerHolder {
    private static IAgreementManager manager;

    /**
     * Returns the cached manager, calling initManager first when none exists yet.
     */
    public static IAgreementManager getManager() {
        if (manager != null) {
            return manager;
        } else {
            initManager();
        }
        return manager;
    }

    /**
     * Creates the request for the agreement sign info activity
     *
     * @return ActivityRequest
     */
    public static ActivityRequest getSignInfoRequest() {
        return ConnectorFacade.getRegistry().lookup("Agreement").createActivityRequest("AgreementSignInfoActivity");
    }

    public static void initManager() {
        manager = com.huawei.fastapp.RemoteConnector.getServiceManager().lookup("Agreement")
                .create(IAgreementManager.class, null);
        // init runs right after creation, so getManager hands out an initialised manager. The
        // helper passed is whatever ProtocolHelperRegistry holds at this moment, and is null if
        // registerHelper has not succeeded before.
        manager.init(SdkContext.getInstance().getContext(), ProtocolHelperRegistry.getInstance().getHelper());
    }
}
