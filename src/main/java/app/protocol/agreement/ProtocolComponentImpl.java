/*
 * Default ProtocolApi implementation that forwards each call to the agreement manager from
 * AgreementManagerHolder, which is created and initialised on first use. Dialog calls wrap the
 * caller's callback in ProtocolHandlerAdapter, so a result reaches both that callback and the
 * global ProtocolResultNotifier listener. Agreement state comes from the manager's local flag,
 * either raw or passed through a protocol policy. Clearing online signs also removes the stored
 * protocol and privacy version codes.
 */
package app.protocol.agreement;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.country.HomeCountryUtils;
import app.externalaction.DefaultProtocolPolicy;
import app.externalaction.ProtocolPolicy;
import app.storage.IsFlagStore;

public class ProtocolComponentImpl implements ProtocolApi {
    private static String TAG = "ProtocolComponent";

    // Keys of the stored protocol and privacy version codes
    public static final String PROTOCOL_VERSION_KEY = "protocol_lastest_version_code";
    public static final String PRIVACY_VERSION_KEY = "privacy_lastest_version_code";

    /**
     * Shows the protocol dialog
     *
     * @param activity
     * parentActivity
     */
    @Override
    public void showProtocolDialog3(Activity activity,
        ProtocolCallbacks.AgreeResultCallback callback) {
        // Logs the activity and the home country at error level before the dialog is shown.
        HiAppLogger.error(TAG, "showProtocol: " + activity + ", country: " + HomeCountryUtils.getHomeCountry2());
            AgreementManagerHolder.getManager().showProtocolDialog(activity, new ProtocolHandlerAdapter(callback));
    }

    @Override
    public boolean isLocalProtocolAgreed() {
        return AgreementManagerHolder.getManager().isAgreeLoclProtocol();
    }

    /**
     * Unlike isLocalProtocolAgreed, the result is the policy's verdict rather than the raw manager
     * flag.
     */
    @Override
    public boolean isProtocolAgreed() {
        ProtocolPolicy defaultProtocolPolicy = DefaultProtocolPolicy.createPolicy();
        // The policy decides based on the local agreement state
        return defaultProtocolPolicy.isAgreed(AgreementManagerHolder.getManager().isAgreeLoclProtocol());
    }

    /**
     * This is to check whether the terms of the online protocol have been updated.
     *
     * @param context
     *            Activity context
     * @param localCallback
     *            Agreed listener locally
     * @param cloudCallback
     *            Agreed listener cloud
     */
    @Override
    public void checkOnLineTerm(Activity context, IAgreementCheckCallback localCallback, IAgreementUserSignCallback cloudCallback) {
        AgreementManagerHolder.getManager().checkOnLineTerm(context, localCallback, cloudCallback);
    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback agreementReportTaskCallback) {
        AgreementManagerHolder.getManager().clearAllSign(agreementReportTaskCallback);
    }

    @Override
    public void clearOnlineSign() {
        AgreementManagerHolder.getManager().clearOnlineSign();
        // Besides the manager's online sign, both stored version codes are removed from
        // IsFlagStore, so no earlier protocol or privacy version stays recorded.
        IsFlagStore.getInstance().remove(PROTOCOL_VERSION_KEY);
        IsFlagStore.getInstance().remove(PRIVACY_VERSION_KEY);
    }

    @Override
    public void closeDialogActivity(){
        AgreementManagerHolder.getManager().closeDialogActivity();
    }

    @Override
    public void showProtocolDialog22(Activity activity,ProtocolCallbacks.AgreeResultCallback callback) {
        HiAppLogger.error(TAG, "showProtocol2: " + activity + ", country: " + HomeCountryUtils.getHomeCountry2());

            // Uses the manager's second dialog variant. showProtocolDialogWithFlag makes the same
            // call and passes isShowRecord through.
            AgreementManagerHolder.getManager().showProtocolDialog2(activity, new ProtocolHandlerAdapter(callback));

    }

    @Override
    public void showProtocolDialogWithFlag(Activity activity, boolean isShowRecord,ProtocolCallbacks.AgreeResultCallback callback) {
        HiAppLogger.error(TAG, "showProtocol2: " + activity + ", country: " + HomeCountryUtils.getHomeCountry2());

            AgreementManagerHolder.getManager().showProtocolDialog2(activity, isShowRecord, new ProtocolHandlerAdapter(callback));

    }

    @Override
    public void dismissProtocolDialog2(Activity activity) {
        HiAppLogger.error(TAG, "dismissProtocol:" + activity);
        // Dismisses through the same cached manager that showed the dialog.
        AgreementManagerHolder.getManager().dismissProtocolDialog(activity);
    }

    /**
     * Bridges the manager's ProtocolHandler to AgreeResultCallback. A null callback is skipped,
     * and the notifier is called in every case, after the caller's callback.
     */
    private static class ProtocolHandlerAdapter implements ProtocolHandler {
        private ProtocolCallbacks.AgreeResultCallback resultCallback;

        public ProtocolHandlerAdapter(ProtocolCallbacks.AgreeResultCallback callback) {
            resultCallback = callback;
        }
        
        @Override
        public void agreeResult(boolean agree) {
            if (resultCallback != null) {
                resultCallback.agreeResult(agree);
            }
            ProtocolResultNotifier.notifyAgreeResult(agree);
        }
    }
}
