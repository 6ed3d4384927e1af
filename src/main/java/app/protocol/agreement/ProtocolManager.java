/*
 * Singleton entry point for protocol operations. Each method fetches the ProtocolApi
 * implementation through InterfaceBusManager and delegates one call to it, so callers never hold
 * the implementation. When that implementation is ProtocolComponentImpl, the default named on
 * ProtocolApi, calls reach the agreement manager. Several method names here map to differently
 * named API methods, which matters when tracing a call.
 */
package app.protocol.agreement;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

public class ProtocolManager {
    private static final Object LOCK = new Object();
    // Keys of the stored protocol and privacy version codes
    public static final String PROTOCOL_VERSION_KEY = "protocol_lastest_version_code";
    public static final String PRIVACY_VERSION_KEY = "privacy_lastest_version_code";
    
    private static ProtocolManager instance;
    
    /**
     * Creation is guarded by LOCK, so concurrent first calls share one instance.
     */
    public static ProtocolManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolManager();
            }
            return instance;
        }
    }
    
    /**
     * Routes to showProtocolDialog3. ProtocolChecker uses this path and later closes the dialog
     * through dismissProtocolDialog.
     */
    public void showProtocolDialog(Activity activity, ProtocolCallbacks.AgreeResultCallback callback) {
        // The API is fetched again on each call instead of being kept in a field.
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.showProtocolDialog3(activity,callback);
    }

    /**
     * Routes to showProtocolDialog22, the second dialog variant.
     */
    public void showProtocolDialog2(Activity activity,ProtocolCallbacks.AgreeResultCallback callback) {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.showProtocolDialog22(activity,callback);
    }

    /**
     * Whether the local protocol has been agreed.
     *
     * @return Is Local protocol agreed
     */
    public boolean isLocalProtocolAgreed() {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        return protocolApi.isLocalProtocolAgreed();
    }
    
    /**
     * Whether the protocol has been agreed,
     * considering additional protocol policies
     *
     * @return Whether the protocol has been agreed
     */
    public boolean isProtocolAgreed() {
        // ProtocolChecker and canRunBackgroundTask use this policy-aware check, while
        // initTermVersion uses isLocalProtocolAgreed.
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        return protocolApi.isProtocolAgreed();
    }

    public void showProtocolDialogWithFlag(Activity activity, boolean isShowRecord,ProtocolCallbacks.AgreeResultCallback callback) {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.showProtocolDialogWithFlag(activity, isShowRecord,callback);
    }

    public void closeDialogActivity2(){
            ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
            protocolApi.closeDialogActivity();
    }

    /**
     * Method to close the Protocol popover.
     *
     * @param activity
     * parentActivity
     */
    public void dismissProtocolDialog(Activity activity) {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.dismissProtocolDialog2(activity);
    }

    // Clear online Protocol and Privacy local tags
    public void clearOnlineSign2() {
        // With the default implementation, this also deletes the stored protocol and privacy
        // version codes.
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.clearOnlineSign();
    }

    /**
     * The report-task callback is handed on exactly as given.
     */
    public void clearAllSign2(IAgreementReportTaskCallback agreementReportTaskCallback) {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.clearAllSign(agreementReportTaskCallback);
    }

    public void checkOnLineTerm2(Activity context, IAgreementCheckCallback localCallback, IAgreementUserSignCallback cloudCallback) {
        ProtocolApi protocolApi = InterfaceBusManager.callMethod(ProtocolApi.class);
        protocolApi.checkOnLineTerm(context, localCallback,cloudCallback);
    }
}
