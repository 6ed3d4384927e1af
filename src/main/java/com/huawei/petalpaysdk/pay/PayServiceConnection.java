/*
 * Receives bind and unbind callbacks for the wallet's pay service and updates the binder held by
 * PayService under PayService.LOCK. Every callback ends by waking threads waiting on that lock, so
 * a PayRunnable blocked in wait can proceed or time out.
 */
package com.huawei.petalpaysdk.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.huawei.petalpay.aidl.IPetalPayService;
import com.huawei.petalpaysdk.util.LogUtil;

/**
 * connection to the wallet's pay AIDL service
 *
 */
public class PayServiceConnection implements ServiceConnection {

    /**
     * PayService
     */
    public final PayService payService;

    /**
     * PayServiceConnection
     *
     * @param payService payService
     */
    public PayServiceConnection(PayService payService) {
        this.payService = payService;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.info(PayService.TAG, "onServiceConnected ", false);
        synchronized (PayService.LOCK) {
            // Both the expected service class name and the package and certificate check must pass
            // before the binder is stored.
            if (componentName.getClassName().equals("com.huawei.petalpay.aidl.PetalPayService")
                    && PayService.verifyWalletPackage(payService, componentName.getPackageName())) {
                PayService.setPayBinder(payService, IPetalPayService.Stub.asInterface(iBinder));
                // Wakes PayRunnable threads waiting for the binder so they can call startPay right
                // away.
                PayService.LOCK.notifyAll();
            } else {
                // The binder stays null here, so a waiting PayRunnable times out after 1500 ms and
                // posts a failure.
                LogUtil.error(PayService.TAG, "PackageName or PrintCert is not match", null, false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtil.error(PayService.TAG, "onServiceDisconnected ", null, false);
        synchronized (PayService.LOCK) {
            // Clearing the binder makes the next pay call rebind first.
            PayService.setPayBinder(payService, null);
            if (PayService.getCallbackHandler(payService) != null) {
                Message message = Message.obtain();
                // asks the pay activity to finish
                message.what = 102;
                // Message 102 matches PayTaskActivity's MSG_FINISH_REQUEST, which makes that
                // activity finish.
                PayService.getCallbackHandler(payService).sendMessage(message);
            }
            // Wakes any thread still waiting for a binder; it will see null and report failure.
            PayService.LOCK.notifyAll();
        }
    }
}
