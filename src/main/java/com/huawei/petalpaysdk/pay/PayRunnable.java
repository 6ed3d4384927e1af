/*
 * Worker-thread task that performs one payment call over the wallet binder and posts the resulting
 * PayState to a handler. It waits on PayService.LOCK for up to 1500 ms if the binder has not
 * connected yet. PayServiceConnection calls notifyAll on the same lock when the binder is set or
 * cleared. Every path that reaches the end, and the no-binder path, posts exactly one result
 * message.
 */
package com.huawei.petalpaysdk.pay;

import android.os.Handler;
import android.os.RemoteException;

import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpaysdk.util.LogUtil;

/**
 * PayRunnable
 *
 */
public class PayRunnable implements Runnable {

    /**
     * payService
     */
    public final PayService payService;

    /**
     * handler
     */
    public final Handler handler;

    /**
     * resultWhat
     */
    public final int resultWhat;

    /**
     * orderId
     */
    public final String orderId;

    /**
     * transType
     */
    public final String transType;

    /**
     * PayRunnable
     *
     * @param payService payService
     * @param handler    handler
     * @param resultWhat resultWhat
     * @param orderId    orderId
     * @param transType  transType
     */
    public PayRunnable(PayService payService, Handler handler, int resultWhat, String orderId, String transType) {
        this.payService = payService;
        this.handler = handler;
        this.resultWhat = resultWhat;
        this.orderId = orderId;
        this.transType = transType;
    }

    @Override
    public void run() {
        // Defaults to failure status "1", so a RemoteException or interrupt still sends a failed
        // state rather than nothing.
        PayState payState = new PayState();
        payState.setStatusCode("1");
        try {
            // The null check and wait share the lock with PayServiceConnection, so a connection
            // arriving between the check and the wait cannot be missed.
            synchronized (PayService.LOCK) {
                if (PayService.getPayBinder(payService) == null) {
                    PayService.LOCK.wait(1500);
                }
            }

            // Checked again outside the lock because the wait may end by timeout, or by a
            // disconnect that set the binder to null.
            if (null == PayService.getPayBinder(payService)) {
                LogUtil.error(PayService.TAG, "get binder failed", null, false);
                PayService.sendResult(payService, payState, handler, resultWhat);
                return;
            }

            LogUtil.info(PayService.TAG, "start startPay", false);
            // Blocking cross-process call; its returned PayState replaces the default failure
            // state.
            payState = PayService.getPayBinder(payService).startPay(orderId, PayService.buildPayParams(payService, transType));
        } catch (RemoteException ex1) {
            LogUtil.error(PayService.TAG, "ConnectViaAidl RemoteException", null, false);
        } catch (InterruptedException e) {
            LogUtil.error(PayService.TAG, "startPay InterruptedException", null, false);
        }
        PayService.sendResult(payService, payState, handler, resultWhat);
    }
}
