/*
 * Runs an activity check that passes at once when the protocol is agreed. Otherwise it shows the
 * protocol dialog and reports success or failure from the user's choice.
 */
package app.protocol.agreement;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.protocol.ProtocolActivity;
import com.huawei.appmarket.service.export.check.ExportActivityChecker;

public class ProtocolChecker extends ExportActivityChecker {
    public ProtocolChecker(@NonNull Activity activity) {
        this.targetActivity = activity;
    }
    
    @Override
    public void doCheck() {
        ProtocolManager protocolManager = ProtocolManager.getInstance();
        if (!protocolManager.isProtocolAgreed()) {
            // Activities implementing ProtocolActivity have their protocol step set to 8 before
            // the dialog is shown.
            if (targetActivity != null && targetActivity instanceof ProtocolActivity) {
                ((ProtocolActivity) targetActivity).setProtocolStep(8);
            }
            protocolManager.showProtocolDialog(targetActivity, new ProtocolCallbacks.AgreeResultCallback() {
                @Override
                public void agreeResult(boolean agree) {
                    // A finishing activity gets no dismiss call and no result. Otherwise the
                    // dialog is dismissed before checkSuccess or checkFailed runs.
                    if (targetActivity.isFinishing()) {
                        return;
                    }
                    ProtocolManager.getInstance().dismissProtocolDialog(targetActivity);
                    if (agree) {
                        checkSuccess();
                    } else {
                        checkFailed();
                    }
                }
            });
        } else {
            checkSuccess();
        }
    }
    
    @Override
    public String getName() {
        return "ProtocolChecker";
    }
}
