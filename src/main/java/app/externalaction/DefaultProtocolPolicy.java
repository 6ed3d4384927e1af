/*
 * Default agreement policy: if ProtocolManager reports the protocol already agreed, the host is
 * told at once. Otherwise the host is notified through onShow, and the result of ProtocolManager's
 * dialog reaches onAgreed or onRejected through AgreeResultListener. createPolicy lets a
 * registered ProtocolPolicyBase subclass replace this default, and the save, restore and start
 * hooks do nothing.
 */
package app.externalaction;

import android.os.Bundle;

import app.protocol.agreement.ProtocolCallbacks;
import app.protocol.agreement.ProtocolManager;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public class DefaultProtocolPolicy extends ProtocolPolicyBase {
    private static final String TAG = "DefaultProtocolPolicy";
    /**
     * Set through setPolicyClass; when it is null or cannot be instantiated, createPolicy returns
     * a DefaultProtocolPolicy.
     */
    private static Class<? extends ProtocolPolicyBase> policyClass = null;

    private static class AgreeResultListener implements ProtocolCallbacks.AgreeResultCallback {
        private ProtocolHost host;

        public AgreeResultListener(ProtocolHost protocolHost) {
            host = protocolHost;
        }

        @Override
        public void agreeResult(boolean isAgreed) {
            // A result that arrives after the host activity has started finishing is dropped, so
            // neither callback runs.
            if (!host.getActivity().isFinishing()) {
                if (isAgreed) {
                    host.onAgreed();
                } else {
                    host.onRejected();
                }
            }
        }
    }

    public static ProtocolPolicy createPolicy() {
        if (policyClass != null) {
            try {
                // Needs an accessible no-argument constructor; if instantiation fails, the failure
                // is logged and the default policy is returned.
                return (ProtocolPolicy) policyClass.newInstance();
            } catch (InstantiationException e) {
                HiAppLogger.warn2(TAG,"can not instance class:" + policyClass);
            } catch (IllegalAccessException e2) {
                HiAppLogger.warn2(TAG,"can not instance class:" + policyClass);
            }
        }
        return new DefaultProtocolPolicy();
    }

    public static void setPolicyClass(Class<? extends ProtocolPolicyBase> theClass) {
        policyClass = theClass;
    }

    @Override
    public boolean isAgreed(boolean isAgreed) {
        // Returns the given flag unchanged.
        return isAgreed;
    }

    @Override
    public void requestAgreement(ProtocolHost host, boolean isLocal) {
        ProtocolManager protocolManager = ProtocolManager.getInstance();
        // When the protocol is already agreed, onAgreed runs directly, with no onShow call and no
        // dialog.
        if (protocolManager.isProtocolAgreed()) {
            host.onAgreed();
            return;
        }
        host.onShow();
        protocolManager.showProtocolDialog(host.getActivity(), new AgreeResultListener(host));
    }

    @Override
    public void onSave(ProtocolHost host, Bundle bundle) {
    }

    @Override
    public void onRestore(ProtocolHost host, Bundle bundle) {
    }

    @Override
    public void onStart(ProtocolHost host) {
    }
}
