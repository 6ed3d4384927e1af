package app.protocol.agreement;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Annotated with ProtocolComponentImpl as the default implementation.
 */
@DefaultImpl(ProtocolComponentImpl.class)
public interface ProtocolApi extends IApi {
    // Show the protocol dialog
    void showProtocolDialog3(Activity activity,ProtocolCallbacks.AgreeResultCallback callback);

    /**
     * Is the local protocol agreed.
     *
     * @return boolean
     */
    boolean isLocalProtocolAgreed();

    // Whether to agree
    boolean isProtocolAgreed();

    // This is to check whether the terms of the online protocol have been updated
    void checkOnLineTerm(Activity context, IAgreementCheckCallback localCallback,IAgreementUserSignCallback cloudCallback);

    // Clear all signs
    void clearAllSign(IAgreementReportTaskCallback agreementReportTaskCallback);

    /**
     * In the default implementation, also removes the stored protocol and privacy version codes.
     */
    void clearOnlineSign();

    /**
     * Closes the agreement dialog activity through the agreement manager.
     */
    void closeDialogActivity() ;

    // Show the second protocol dialog
    void showProtocolDialog22(Activity activity,ProtocolCallbacks.AgreeResultCallback callback);

    // Show the second protocol dialog with a flag
    void showProtocolDialogWithFlag(Activity activity, boolean isShowRecord,ProtocolCallbacks.AgreeResultCallback callback);

    // Close Protocol pop-Dialog method
    void dismissProtocolDialog2(Activity activity);
}
