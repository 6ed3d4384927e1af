/*
 * Forwards protocol callbacks to OperationDataReporter. Dialog results pass straight through,
 * while onAccept and onReject only store a state code that the next showProtocol report carries,
 * so they must run before showProtocol to show up.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.sdk.ProtocolListener;

public class BiReportAdapter implements ProtocolListener {
    /**
     * Starts at 11 until onAccept or onReject overwrites it, and is never reset, so the last
     * decision sticks for later reports.
     */
    private int operationState = 11;

    @Override
    public void showProtocolDialog(Context context, String appPkg, String protocolHash, int state, String failReason) {
        OperationDataReporter.getInstance().reportRequestResult(context, appPkg, protocolHash, state, failReason);
    }

    @Override
    public void onReject() {
        operationState = 8;
    }

    @Override
    public void showProtocol(Context context, String appPkg) {
        OperationDataReporter.getInstance().reportViaShareBI(context, appPkg, operationState);
    }

    @Override
    public void onAccept() {
        operationState = 7;
    }

}
