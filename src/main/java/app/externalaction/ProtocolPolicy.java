/*
 * Lifecycle and agreement hooks that a protocol policy implements; DefaultProtocolPolicy
 * implements them through ProtocolPolicyBase.
 */
package app.externalaction;

import android.os.Bundle;

public interface ProtocolPolicy {
    void onStart(ProtocolHost host);

    void requestAgreement(ProtocolHost host, boolean isAsync);

    void onSave(ProtocolHost host, Bundle data);

    void onRestore(ProtocolHost host, Bundle data);

    boolean isAgreed(boolean isAgreed);
}
