/*
 * Connects a client app to a wallet app's remote payment service, or launches the wallet's
 * screens. The asynchronous operations each submit a task to a new single-thread executor. Each
 * task takes the shared lock, binds through bindService and passes resultCallback to a remote
 * method. The reply arrives in resultCallback.onEvent. It hands the code to the caller's
 * WalletResultCallback, may cache it in StatusCache, then clears the session and unbinds, so every
 * operation binds anew. Failures go through notifyFailure, which reports code 3. The activity and
 * fragment methods do no binding and return results through onActivityResult.
 */
package app.wallet.openapi;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.wallet.callback.WalletResultCallback;
import app.wallet.util.PackageUtils;
import app.wallet.util.ResultFormatter;
import app.wallet.util.StatusCache;
import bank.service.BankOpenService;
import bank.service.CallBackService;

public class BankOpenSdkTask {
    private final static String TAG = "HwBankOpenSdkTask";
    private static final String COIN_PAY_ACTION = "com.huawei.nfc.intent.action.STARTCOINPAY";
    private static final String BIND_CARD_ACTION = "com.huawei.nfc.intent.action.OPENIAPBINDCARDA";
    private static final String RESULT_WITH_SELF_KEY = "deal_result_with_self";
    private BankOpenService service;
    private Context context;
    /**
     * Zero-length array used only as a monitor. It guards the service field, the binding wait in
     * bindService and every task body, so tasks from separate executors run one at a time.
     */
    private final byte[] lock = new byte[0];
    /**
     * Listener for the current operation. Each new call overwrites it, and it is nulled once a
     * result or failure is delivered, so each assignment is notified at most once.
     */
    private WalletResultCallback callback;
    /**
     * True between a successful bind and unbindService, so unbinding only happens for a live
     * binding.
     */
    private boolean bound;
    private static final String WALLET_PACKAGE = "com.huawei.wallet";
    private static final String AIDL_ACTION = "com.huawei.nfc.action.OPEN_AIDL_API";
    /**
     * Set only by getStatus. onEvent caches a result only when isCacheResult is true and event is
     * COINPAY or ONLINEPAY; the pay and check tasks clear isCacheResult.
     */
    private String event;
    private boolean isCacheResult;
    /**
     * Binder stub given to every remote call. getStatus also invokes onEvent locally to answer
     * from the cache; either way, each call ends the session.
     */
    private CallBackService resultCallback = new CallBackService.CallBackServiceStub() {
        @Override
        public void onEvent(int result, Bundle bundle) throws RemoteException {
            Log.i(TAG, "---onResult---,resultCode = " + result);
            if (callback != null) {
                callback.onResult(result, bundle);
            }
            if (isCacheResult) {
                Log.i(TAG, "save cache for " + event);
                if ("COINPAY".equals(event)) {
                    StatusCache.getInstance(context).putInt("HwWallet_paychange_coinpay_status", result);

                } else if ("ONLINEPAY".equals(event)) {
                    StatusCache.getInstance(context).putInt("sp_online_pay_status", result);
                }
            }
            // Ending the session means any later remote call must bind again through bindService.
            Log.i(TAG, "finishAll for " + event);
            callback = null;
            service = null;
            if (bound) {
                unbindService();
            }
        }
    };

    /**
     * The context serves binding, StatusCache and the package checks; unbindService skips
     * unbinding if it is null.
     */
    public BankOpenSdkTask(Context context) {
        this.context = context;
    }

    private class BindConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder IBinder) {
            // Publishes the binder under the lock and wakes bindService, which is waiting for this
            // callback.
            synchronized (lock) {
                service = BankOpenService.BankOpenServiceStub.asInterface(IBinder);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Notifying here also wakes a waiter in bindService or checkStatus; the task then
            // finds no service and skips its remote call.
            synchronized (lock) {
                service = null;
                lock.notifyAll();
            }
        }
    }

    private ServiceConnection connection = new BindConnection();

    /**
     * Binds to the wallet's service and blocks until it connects, reusing a service already bound.
     * It runs on executor threads because the platform delivers onServiceConnected on the main
     * thread, so waiting there would never end. wait releases the lock so the connection callback
     * can take it.
     */
    private void bindService() {
        synchronized (lock) {
            if (service == null) {
                Intent intent = new Intent(AIDL_ACTION);
                intent.setPackage(WALLET_PACKAGE);
                // BIND_AUTO_CREATE starts the service if needed; a false return means no binding
                // exists, so failure is reported at once.
                Boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                String bindResult = "---bindService---end:" + result;
                if (!result) {
                    notifyFailure();
                } else {
                    bound = true;
                    // The connection may already have arrived; wait only if it has not.
                    if (service == null) {
                        boolean isLock = true;
                        while (isLock) {
                            try {
                                lock.wait();
                                isLock = false;
                            } catch (InterruptedException e) {
                                Log.e(TAG, "---InterruptedException--:" + e.getMessage());
                                notifyFailure();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * get status
     *
     * @param event    event
     * @param callback callback
     */
    public void getStatus(final String event, final WalletResultCallback callback) throws RemoteException {
        Log.i(TAG, "get status start " + event);
        // Without the wallet installed, code 2 is reported immediately and no binding is
        // attempted.
        if (!PackageUtils.isPackageInstalled(context, WALLET_PACKAGE)) {
            Log.i(TAG, "get status end, wallet is not install");
            this.callback = callback;
            resultCallback.onEvent(2, new Bundle());
            return;
        }
        this.event = event;
        this.callback = callback;
        // Unlike the other operations, getStatus caches the fresh remote result for the next call.
        this.isCacheResult = true;
        // COINPAY answers at once from the cache (default 1). Because onEvent then clears
        // callback, the later remote reply only refreshes the cache.
        if ("COINPAY".equals(event)) {
            int statusCache = StatusCache.getInstance(context).getInt("HwWallet_paychange_coinpay_status", 1);
            Log.i(TAG, "statusCache is " + statusCache + " for event " + event);
            resultCallback.onEvent(statusCache, new Bundle());
        } else if ("ONLINEPAY".equals(event)) {
            int statusCache = StatusCache.getInstance(context).getInt("sp_online_pay_status", 2);
            Log.i(TAG, "statusCache is " + statusCache + " for event " + event);
            // For ONLINEPAY with value 2, if the key exists a 2 was stored earlier, so the caller
            // waits for the remote reply. If the key is absent, the local check decides. A non-2
            // check stores and reports 2 and returns without binding. A check of 2 reports 0 and
            // still queries the service.
            if (statusCache == 2) {
                Map<String, ?> map = StatusCache.getInstance(context).getAll();
                if (map != null && map.containsKey("sp_online_pay_status")) {
                    //do nothing, waiting for return status
                } else {
                    int resultCode = PackageUtils.checkOnlinePaySupport(context);
                    if (2 != resultCode) {
                        StatusCache.getInstance(context).putInt("sp_online_pay_status", 2);
                        Log.i(TAG, "get onlinePay local status is not support");
                        resultCallback.onEvent(2, new Bundle());
                        return;
                    } else {
                        Log.i(TAG, "get onlinePay local status is support");
                        resultCallback.onEvent(0, new Bundle());
                    }
                }
            } else {
                resultCallback.onEvent(statusCache, new Bundle());
            }
        }


        // Any other event gets no immediate answer; its remote reply reaches the caller but is not
        // cached.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Holding the lock across the bind and the call serialises this task with the
                // other operations' tasks.
                synchronized (lock) {
                    bindService();
                    if (service != null) {
                        try {
                            String message = "getStatus event = " + event;
                            service.openByName(event, resultCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "getStatus---RemoteException--:" + e.getMessage());
                            notifyFailure();
                        }
                    }
                }
            }
        };
        // submit returns at once, so the result only ever arrives through the callback.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> result = service.submit(task);

        String taskInfo = "getStatusTask start" + result;
    }

    /**
     * check status
     *
     * @param param    param
     * @param callback callback
     */
    public void checkStatus(Map<String, String> param, final WalletResultCallback callback) throws NullPointerException {
        // Null params are rejected synchronously; each entry is copied into the request Bundle as
        // a string.
        if (param == null) {
            throw new NullPointerException("params  null");
        }

        final Bundle request = new Bundle();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            request.putString(entry.getKey(), entry.getValue());
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Callback and flag are set inside the task under the lock, so an earlier
                    // queued task cannot overwrite them mid-request.
                    BankOpenSdkTask.this.callback = callback;
                    isCacheResult = false;
                    bindService();
                    if (service != null) {
                        try {
                            service.updateWithBundle(request, resultCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "checkStatus---RemoteException--:" + e.getMessage());
                            notifyFailure();
                            return;
                        }
                        // Unless out_time_waiting is "false" in any letter case, the task waits up
                        // to 1800 ms; a missing key counts as waiting. If callback is still set
                        // afterwards, no reply cleared it, so code 3 is reported.
                        if (!"false".equalsIgnoreCase(request.getString("out_time_waiting"))) {
                            boolean isLock = true;
                            while (isLock) {
                                try {
                                    lock.wait(1800);
                                    isLock = false;
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "checkStatus---InterruptedException--:" + e.getMessage());
                                }
                            }
                            if (BankOpenSdkTask.this.callback != null) {
                                notifyFailure();
                            }
                        }
                    }
                }
            }
        };
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> result = service.submit(task);

        String taskInfo = "getStatusTask start" + result;
    }


    /**
     * start pay by activity
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param params      params
     */
    public void startCoinPayActivity(Activity activity, int requestCode, Map<String, Object> params) throws NullPointerException {
        Log.i(TAG, "Start coinpay by activity");
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params is null");
        }
        Intent intent = new Intent();
        intent.setAction(COIN_PAY_ACTION);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(RESULT_WITH_SELF_KEY, true);

        // Only non-null values are copied, each stored as its toString form beside the result flag
        // extra.
        Bundle extraBundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (null != entry.getValue()) {
                extraBundle.putString(entry.getKey(), entry.getValue().toString());
            }
        }
        intent.putExtras(extraBundle);

        // The outcome returns in the activity's onActivityResult under this requestCode, not
        // through WalletResultCallback.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start bindCardActivity
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param params      params
     */
    public void startBindCardActivity(Activity activity, int requestCode, Map<String, Object> params) throws NullPointerException {
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params null");
        }

        Intent intent = new Intent();
        intent.setAction(BIND_CARD_ACTION);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(RESULT_WITH_SELF_KEY, true);

        // Every value is stored as its toString form.
        Bundle extraBundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extraBundle.putString(entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(extraBundle);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start bindCardActivity from a fragment
     * @param fragment fragment
     * @param requestCode requestCode
     * @param params params
     * @throws NullPointerException NullPointerException
     */
    public void startBindCardFragment(Fragment fragment, int requestCode, Map<String, Object> params) throws NullPointerException {
        if (fragment == null || params == null) {
            throw new NullPointerException("activity or params null");
        }

        Intent intent = new Intent();
        intent.setAction(BIND_CARD_ACTION);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(RESULT_WITH_SELF_KEY, true);

        Bundle extraBundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extraBundle.putString(entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(extraBundle);

        // Starting from the fragment routes the result to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * start pay
     *
     * @param param    param
     * @param callback callback
     */
    public void startCoinPay(Map<String, Object> param, final WalletResultCallback callback) {
        final Map<String, Object> params = param;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    BankOpenSdkTask.this.callback = callback;
                    isCacheResult = false;
                    bindService();
                    if (service != null) {
                        try {
                            // Coin pay uses closeWithMap; its reply reaches the caller uncached
                            // because isCacheResult was cleared.
                            service.closeWithMap(params, resultCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "startCoinPay---RemoteException--:" + e.getMessage());
                            notifyFailure();
                        }
                    }
                }
            }
        };

        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> result = service.submit(task);

        String taskInfo = "coinPayTask start " + result;
    }

    /**
     * start online pay
     *
     * @param param    param
     * @param callback callback
     */
    public void startOnlinePay(Map<String, Object> param, final WalletResultCallback callback) {
        final Map<String, Object> params = param;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    BankOpenSdkTask.this.callback = callback;
                    isCacheResult = false;
                    bindService();
                    if (service != null) {
                        try {
                            // Online pay uses openWithMap; as with coin pay, the caller gets the
                            // remote reply or code 3 on failure.
                            service.openWithMap(params, resultCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "startPay---RemoteException--:" + e.getMessage());
                            notifyFailure();
                        }
                    }
                }
            }
        };
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> result = service.submit(task);

        String taskInfo = "onlinePayTask start" + result;
    }

    /**
     * Reports code 3 with a resultStr that ResultFormatter builds from 10004 and a message.
     * Clearing callback keeps a second failure silent, and the service and any binding are always
     * dropped.
     */
    private void notifyFailure() {
        Log.e(TAG, "--failResult--:");
        Bundle bundle = new Bundle();
        bundle.putString("resultStr", ResultFormatter.format(10004, "bindService--fail"));
        if (callback != null) {
            callback.onResult(3, bundle);
            callback = null;
        }
        unbindService();
    }

    /**
     * bound is cleared before unbinding, so a repeat call, for example from both onEvent and
     * notifyFailure, only nulls service again.
     */
    private void unbindService() {
        service = null;
        if (context != null && bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

}
