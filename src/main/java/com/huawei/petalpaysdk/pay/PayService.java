/*
 * Singleton client for the wallet's AIDL pay service. init stores the application context and
 * starts binding; the binder arrives later through PayServiceConnection, which verifies the
 * package and certificate before storing it. pay makes sure a bind is in progress and then runs
 * PayRunnable on a new thread, which waits for the binder, sends the request JSON and posts the
 * PayState to the caller's handler. LOCK coordinates the binder field between the connection
 * callbacks and the worker thread. callbackHandler is set by PayTaskActivity so a disconnect can
 * close it.
 */
package com.huawei.petalpaysdk.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.huawei.fastapp.SignatureUtil;
import com.huawei.petalpay.aidl.IPetalPayService;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpaysdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * pay service client bound to the wallet's AIDL service
 *
 */
public class PayService {
    /**
     * log tag
     */
    static final String TAG = "PayService";

    /**
     * lock guarding the pay binder
     */
    public static final byte[] LOCK = new byte[] {};

    /**
     * instance
     *
     * @return instance
     */
    public static synchronized PayService getInstance() {
        // The ServiceHolder class is initialized on first access, so the instance is created
        // lazily and once.
        return ServiceHolder.INSTANCE;
    }

    private static class ServiceHolder {
        /**
         * INSTANCE
         * instance
         */
        public static final PayService INSTANCE = new PayService();
    }

    /**
     * Receives message 102 from PayServiceConnection when the service disconnects; null until
     * PayTaskActivity assigns its handler.
     */
    public Handler callbackHandler;

    /**
     * Created with this instance so the connection callbacks write the binder back into this same
     * PayService.
     */
    public ServiceConnection connection = new PayServiceConnection(this);

    public Context context;

    public IPetalPayService payBinder;

    /**
     * intialize payservice
     *
     * @param ctx ctx
     */
    public void init(Context ctx) {
        // Keeping the application context avoids holding an activity, and bindService later uses
        // it; ctx must not be null.
        context = ctx.getApplicationContext();
        bindPayService();
    }

    public static IPetalPayService getPayBinder(PayService payService) {
        return payService.payBinder;
    }

    public static String buildPayParams(PayService payService, String transType) {
        return payService.buildRequestJson(transType);
    }

    /**
     * Called from PayServiceConnection under LOCK, both to set a verified binder and to clear it
     * on disconnect.
     */
    public static IPetalPayService setPayBinder(PayService payService, IPetalPayService payBinder) {
        payService.payBinder = payBinder;
        return payBinder;
    }

    public static boolean verifyWalletPackage(PayService payService, String packageName) {
        // The signing certificate's SHA-256 digest of the bound package is compared against two
        // fixed digests below.
        String mCert = SignatureUtil.getSignatureSha256(payService.context, packageName);
        // Both conditions must hold: the package name must be the wallet's (case-insensitive) and
        // its digest must equal one of the two accepted values.
        return "com.huawei.wallet".equalsIgnoreCase(packageName)
                && ("0FC9AAAA2FC794154883CD65CBE82C42CBE225A4A944F6B9BBCF4DD86FB7E08A".equalsIgnoreCase(mCert)
                || "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05".equalsIgnoreCase(mCert));
    }

    public static void sendResult(PayService payService, PayState payState, Handler handler, int resultWhat) {
        payService.postResult(payState, handler, resultWhat);
    }

    /**
     * build cashier request json
     *
     * @param transType transaction type
     * @return request json
     */
    public final String buildRequestJson(String transType) {
        // The map yields a JSON object with sysFlag "android" and the given transType; key order
        // in the output is not fixed because HashMap is unordered.
        Map<String, String> paramsMap = new HashMap<>();
        Gson gson = new Gson();

        paramsMap.put("sysFlag", "android");

        paramsMap.put("transType", transType);

        return gson.toJson(paramsMap);
    }

    public final void postResult(PayState payState, Handler handler, int resultWhat) {
        // Without a handler the result is only logged and dropped, so the caller never hears back.
        if (handler != null) {
            // The PayState rides in msg.obj; the what value lets the receiver tell it apart from
            // the disconnect message 102.
            Message msg = handler.obtainMessage(resultWhat);
            msg.obj = payState;
            handler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "doRequestExit handle is null", null, false);
        }
    }

    /**
     * start pay through the wallet service
     *
     * @param orderId    orderId
     * @param transType  transType
     * @param resultWhat message what of the result
     * @param handler    handler receiving the result
     */
    public void pay(String orderId, String transType, int resultWhat, Handler handler) {

        // Rebinds only when no binder is held; if bindService returns true but the connection has
        // not arrived yet, PayRunnable waits for it.
        if (null == payBinder) {
            LogUtil.info(TAG, "pay need to connect and bind", false);
            if (!bindPayService()) {
                LogUtil.error(TAG, "pay bindService failed", null, false);
                // Status "1" marks failure, the same default PayRunnable uses, so the receiver
                // treats both paths alike.
                PayState payState = new PayState();
                payState.setStatusCode("1");
                postResult(payState, handler, resultWhat);
                return;
            }
        }
        // Runs on a new thread because PayRunnable may block on the lock and on the remote call.
        new Thread(new PayRunnable(this, handler, resultWhat, orderId, transType)).start();
    }

    /**
     * connectPayService
     *
     * @return boolean
     */
    public final boolean bindPayService() {
        // Context is null until init has run, in which case binding is skipped and false is
        // returned.
        if (null != context) {
            try {
                Intent intent = new Intent();
                intent.setPackage("com.huawei.wallet");
                intent.setAction("com.huawei.petalpay.aidl.IPetalPayService");
                // Package, action and explicit component are all set, so the intent can only
                // target the wallet's service class.
                intent.setComponent(new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));
                // BIND_AUTO_CREATE starts the service if needed; true means a bind was requested,
                // not that the binder is ready.
                boolean bindResult = context.bindService(intent, connection,
                        Context.BIND_AUTO_CREATE);
                LogUtil.info(PayService.TAG, "bindService bindResult " + bindResult, false);
                return bindResult;
            } catch (IllegalArgumentException ex) {
                LogUtil.error(PayService.TAG, "bindService IllegalArgumentException", null, false);
                LogUtil.error(PayService.TAG, "bindService failure", null, false);
            }
        } else {
            LogUtil.error(PayService.TAG, "bindService mContext is null ", null, false);
        }
        return false;
    }

    public static Handler getCallbackHandler(PayService payService) {
        return payService.callbackHandler;
    }
}
