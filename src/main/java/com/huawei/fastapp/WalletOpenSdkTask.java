/*
 * Client for a wallet app's payment, card-binding and status APIs. Card binding and the coinpay
 * cashier open wallet screens for a result. Each service request runs on a new background thread
 * that binds the wallet's AIDL service, blocks on lock until OpenServiceConnection reports the
 * connection, and then calls one BankOpenService method with resultCallback. resultCallback passes
 * a result to the single pending BundleCallback, caches COINPAY and ONLINEPAY statuses in
 * WalletPrefsStore, drops the service reference and unbinds. getStatus answers from that cache
 * when it can before querying the service, and deleteCacheInfo clears the cache.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WalletOpenSdkTask {
    private static final String TAG = "HwBankOpenSdkTask";
    private static final String EXTRA_DEAL_RESULT_WITH_SELF = "deal_result_with_self";
    private static final String ACTION_START_COINPAY = "com.huawei.nfc.intent.action.STARTCOINPAY";
    private static final String ACTION_OPEN_AIDL_API = "com.huawei.nfc.action.OPEN_AIDL_API";
    private static final String ACTION_BIND_CARD = "com.huawei.nfc.intent.action.OPENIAPBINDCARDA";
    private static final String WALLET_PACKAGE = "com.huawei.wallet";
    /**
     * The version value passed to WalletChecks.isApiSupported before a COINPAY status is looked
     * up.
     */
    private static final long MIN_WALLET_VERSION = 900092110L;
    /**
     * An empty array used only as a monitor. It guards openService and the binding handshake, and
     * bindWalletService waits on it until OpenServiceConnection calls notifyAll.
     */
    private final byte[] lock = new byte[0];
    /**
     * unbindWalletService sets this to null and bindWalletService recreates it, so null means
     * nothing is bound through it.
     */
    private ServiceConnection connection = new OpenServiceConnection();
    private BankOpenService openService;
    private Context context;
    /**
     * Only getStatus sets this. resultCallback reads it to choose the cache key, so results of
     * other requests are cached under the event of the latest getStatus call, or not at all if
     * none was made.
     */
    private String event;
    /**
     * The single pending caller callback shared by all requests. Each request overwrites it, so a
     * newer request replaces an older pending one. resultCallback and onBindFailure clear it after
     * delivering, so later results reach no caller until a new request sets it.
     */
    private BundleCallback callback;
    /**
     * Set after bindService succeeds. It tells resultCallback to unbind once a result arrives.
     */
    private boolean unbindOnFinish;
    /**
     * Receives every result from the wallet service, and is also called directly by getStatus for
     * cached and error results. For each result it delivers to the pending callback, updates the
     * cache for the current event, clears openService and possibly unbinds.
     */
    private CallbackService resultCallback =
            new CallbackService.Stub() {
                @Override
                public void onCallbackResult(int paramInt, Bundle paramBundle) throws RemoteException {
                    Log.i("HwBankOpenSdkTask", "NEW WalletPaySDK, getStatus---onResult---");
                    Log.i("HwBankOpenSdkTask", "getStatus---onResult---, resultCode = " + paramInt + ", event = " + event);
                    // Delivered only while a callback is pending; clearing it stops a later
                    // result, such as the remote answer after a cached one, from reaching the same
                    // caller.
                    if (callback != null) {
                        Log.d("HwBankOpenSdkTask", "iCallback is not null");
                        callback.onResult(paramInt, paramBundle);
                        callback = null;
                    }
                    WalletPrefsStore instance;
                    // The status code is cached under a per-event key so getStatus can answer
                    // later calls without the service; other events are not cached.
                    if ("COINPAY".equals(event)) {

                        //CoinPay Payment Status
                        instance = WalletPrefsStore.getInstance(context);
                        String status_key = "HwWallet_paychange_coinpay_status";
                        instance.putInt3(status_key, paramInt);

                    } else if ("ONLINEPAY".equals(event)) {
                        //Wallet Payment Status
                        instance = WalletPrefsStore.getInstance(context);
                        String status_key = "sp_online_pay_status";
                        instance.putInt3(status_key, paramInt);
                    }

                    Log.i("HwBankOpenSdkTask", "save cache for event = " + event);
                    // drop the service reference once a result has arrived
                    openService = null;
                    Log.i("HwBankOpenSdkTask", "getStatus---finishAll---, event = " + event);
                    // Unbinding also clears connection, and with openService cleared, the next
                    // request goes through a fresh bindService call.
                    if (unbindOnFinish) {
                        unbindWalletService();
                    }
                }
            };

    public WalletOpenSdkTask(Context context) {
        this.context = context;
    }

    /**
     * Unbinds at most once per connection object. Clearing connection turns repeated calls, for
     * example from both resultCallback and onBindFailure, into no-ops until bindWalletService
     * creates a new one.
     */
    private void unbindWalletService() {
        if (context != null && connection != null) {
            Log.i("HwBankOpenSdkTask", "---unbindService---start");
            context.unbindService(connection);
            connection = null;
        }
    }

    /**
     * Gives the pending callback result code 3 with a resultStr built from code 10004, clears it
     * so nothing more is delivered to it, and unbinds. Remote-call errors, interrupted waits and
     * the checkStatus timeout also use it, besides a failed bindService.
     */
    private void onBindFailure() {
        Log.e("HwBankOpenSdkTask", "--failResult--:");
        BundleCallback iCallbackTmp = callback;
        Bundle errBundle = new Bundle();
        errBundle.putString("resultStr", ResultMessages.build(10004, "bindService--fail"));
        if (iCallbackTmp != null) {
            iCallbackTmp.onResult(3, errBundle);
            callback = null;
        }
        unbindWalletService();
    }

    /**
     * bind wallet service
     */
    private void bindWalletService() {
        // Must run off the main thread: it blocks in lock.wait() until onServiceConnected, which
        // the platform delivers on the main thread, calls notifyAll. wait releases the monitor so
        // that callback can enter. Callers already hold lock, which is allowed because Java
        // monitors are reentrant.
        synchronized (lock) {
            if (openService == null) {
                Intent intent = new Intent(ACTION_OPEN_AIDL_API);
                intent.setPackage(WALLET_PACKAGE);
                Log.i("HwBankOpenSdkTask", "---bindService---start");
                // unbindWalletService clears connection, so a new one is created after any earlier
                // unbind.
                if (connection == null) {
                    connection = new OpenServiceConnection();
                }
                boolean isConnection = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                Log.i("HwBankOpenSdkTask", "---bindService---end:" + isConnection);
                // bindService returns false when the service cannot be found or bound. The caller
                // is told at once, and openService stays null, so callers skip their remote call.
                if (!isConnection) {
                    Log.d("HwBankOpenSdkTask", "---bindService--fail:");
                    onBindFailure();
                    return;
                }
                unbindOnFinish = true;
                if (openService == null) {
                    // The wait ends on any notifyAll from the connection callbacks. After a
                    // disconnect openService is still null, and the caller skips its request. On
                    // interrupt the failure is reported and the loop waits again.
                    boolean isWait = true;
                    while (isWait) {
                        try {
                            Log.d("HwBankOpenSdkTask", "--waiting--");
                            lock.wait();
                            isWait = false;
                        } catch (InterruptedException e) {
                            Log.e("HwBankOpenSdkTask", "---InterruptedException--:" + e.getMessage());
                            onBindFailure();
                        }
                    }
                } else {
                    Log.d("HwBankOpenSdkTask", "---initNfcService---isConnection mOpenService not null");
                }
            } else {
                Log.d("HwBankOpenSdkTask", "---initNfcService---mOpenService not null");
            }
        }
    }

    /**
     * Connects the platform's connection callbacks to threads blocked in bindWalletService. Both
     * callbacks update openService under lock and wake every waiter.
     */
    private class OpenServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                // asInterface turns the raw binder into a BankOpenService proxy for the remote
                // calls.
                openService = BankOpenService.Stub.asInterface(service);
                Log.i("HwBankOpenSdkTask", "---onServiceConnected---");
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                Log.i("HwBankOpenSdkTask", "---onServiceDisconnected---");
                // Clearing openService makes the next request bind again, and a thread still
                // waiting in bindWalletService wakes with openService null.
                openService = null;
                lock.notifyAll();
            }
        }
    }

    /**
     * start open service bind card.
     *
     * @param activity    Activity
     * @param requestCode int
     * @param params      Map<String, Object>
     */
    public void startBindCardFromActivity(Activity activity, int requestCode, Map<String, Object> params)
            throws NullPointerException {
        // Opens the wallet's bind-card screen directly, with no service binding. Each param value
        // travels as its toString() string extra, for example Integer 5 as "5", and the outcome
        // comes back through the activity's onActivityResult under requestCode.
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_BIND_CARD);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(EXTRA_DEAL_RESULT_WITH_SELF, true);
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start open service bind card.
     *
     * @param fragment    Fragment
     * @param requestCode int
     * @param params      Map<String, Object>
     */
    public void startBindCardFromFragment(Fragment fragment, int requestCode, Map<String, Object> params)
            throws NullPointerException {
        // Same intent as startBindCardFromActivity, but started from a platform Fragment, so the
        // result goes to that fragment's onActivityResult.
        if (fragment == null || params == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_BIND_CARD);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(EXTRA_DEAL_RESULT_WITH_SELF, true);
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * coinpay cashier page
     *
     * @param activity    Activity
     * @param requestCode int
     * @param params      Map<String, Object>
     */
    public void startCoinPayActivity(Activity activity, int requestCode, Map<String, Object> params)
            throws NullPointerException {
        Log.i(TAG, "Start coinpay by activity");
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params is null");
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_START_COINPAY);
        intent.setPackage(WALLET_PACKAGE);
        intent.putExtra(EXTRA_DEAL_RESULT_WITH_SELF, true);
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Entries with null values are left out of the extras.
            if (entry.getValue() != null) {
                extras.putString(entry.getKey(), entry.getValue().toString());
            }
        }
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start coinpay
     *
     * @param params   params   Map<String, Object>
     * @param callback callback IBundleCallback
     */
    public void startCoinPay(final Map<String, Object> params, final BundleCallback callback) throws NullPointerException {
        // Sets the shared callback and binds under lock, then sends params with updateMap. The
        // outcome arrives on resultCallback, or through onBindFailure if the remote call throws.
        Runnable coinPyTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    WalletOpenSdkTask.this.callback = callback;
                    bindWalletService();
                    if (openService != null) {
                        try {
                            Log.d("HwBankOpenSdkTask", "startCoinPay");
                            openService.updateMap(params, resultCallback);
                        } catch (RemoteException e) {
                            Log.e("HwBankOpenSdkTask", "startCoinPay---RemoteException--:" + e.getMessage());
                            onBindFailure();
                        }
                    }
                }
            }
        };
        // Each call creates a new single-thread executor, so the request runs on its own
        // background thread where bindWalletService may block. This method returns before anything
        // is sent.
        Future future = Executors.newSingleThreadExecutor().submit(coinPyTask);
        Log.d("HwBankOpenSdkTask", "coinPayTask start " + future);
    }

    /**
     * starPay
     *
     * @param params   params 	Map<String, Object>
     * @param callback callback 	IBundleCallback
     */
    public void startOnlinePay(final Map<String, Object> params, final BundleCallback callback) {
        // Like startCoinPay, but sends params with sendMap after possibly adding fields to them.
        Runnable onLinePayTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    WalletOpenSdkTask.this.callback = callback;
                    bindWalletService();
                    if (openService != null) {
                        try {
                            Log.d("HwBankOpenSdkTask", "startPay");
                            Map<String, Object> pMap = params;
                            // Only a non-empty map containing isStartUnionPay is changed. For
                            // example, {"isStartUnionPay": Boolean.TRUE} is not a String, so
                            // isStartTSM stays empty and the value becomes "true", along with
                            // seType "04" and mode "00".
                            if (pMap != null && pMap.entrySet().size() > 0) {
                                if (pMap.containsKey("isStartUnionPay")) {
                                    String isStartTSM = "";
                                    if (pMap.get("isStartUnionPay") instanceof String) {
                                        isStartTSM = (String) pMap.get("isStartUnionPay");
                                    }

                                    // Entries are written into the caller's map, so a map with
                                    // this key must be mutable.
                                    pMap.put("seType", "04");
                                    Log.i(TAG, "seType:04");
                                    pMap.put("mode", "00");
                                    Log.i(TAG, "mode:00");

                                    if (TextUtils.isEmpty(isStartTSM)) {
                                        pMap.put("isStartUnionPay", "true");
                                        Log.i(TAG, "isStartUnionPay:true");
                                    }
                                }

                            }
                            // Null or empty params are sent unchanged.
                            openService.sendMap(pMap, resultCallback);
                        } catch (RemoteException e) {
                            Log.e("HwBankOpenSdkTask", "startPay---RemoteException--:" + e.getMessage());
                            onBindFailure();
                        }
                    }
                }
            }
        };
        Future future = Executors.newSingleThreadExecutor().submit(onLinePayTask);
        Log.d("HwBankOpenSdkTask", "onlinePayTask start" + future);
    }

    /**
     * check status
     *
     * @param params   params   Map<String, String>
     * @param callback callback IBundleCallback
     */
    public void checkStatus(Map<String, String> params, final BundleCallback callback) throws NullPointerException {
        // Null params throw here on the caller's thread before any work starts. The entries are
        // copied into a Bundle for queryWithBundle.
        if (params == null) {
            throw new NullPointerException("params  null");
        }
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        Runnable checkSignTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    WalletOpenSdkTask.this.callback = callback;
                    bindWalletService();
                    if (openService != null) {
                        try {
                            Log.d("HwBankOpenSdkTask", "checkStatus");
                            openService.queryWithBundle(bundle, resultCallback);
                        } catch (RemoteException e) {
                            Log.e("HwBankOpenSdkTask", "checkStatus---RemoteException--:" + e.getMessage());
                            onBindFailure();
                            return;
                        }
                        // wait for the result unless the caller turned off out_time_waiting
                        String waitingKey = "out_time_waiting";
                        String waiting = "true";
                        String waitings = bundle.getString(waitingKey, waiting);
                        // A missing out_time_waiting key defaults to "true". Any other value, such
                        // as "false", returns right after the query is sent.
                        if (TextUtils.equals(waitings, waiting)) {
                            boolean isWait = true;
                            // wait(1800L) releases the monitor so connection callbacks can run.
                            // resultCallback does not notify lock, so the wait normally lasts 1800
                            // ms unless a connection callback wakes it. An interrupt starts a
                            // fresh 1800 ms wait.
                            while (isWait) {
                                try {
                                    lock.wait(1800L);
                                    isWait = false;
                                } catch (InterruptedException e) {
                                    Log.e("HwBankOpenSdkTask", "checkStatus---InterruptedException--:" + e.getMessage());
                                }
                            }
                            // A callback that is still set means no result was delivered during
                            // the wait, so the caller gets the code-3 failure instead.
                            if (WalletOpenSdkTask.this.callback != null) {
                                onBindFailure();
                            }
                        }
                    }
                }
            }
        };
        Future future = Executors.newSingleThreadExecutor().submit(checkSignTask);
        Log.d("HwBankOpenSdkTask", "getStatusTask start" + future);
    }

    /**
     * clear cache
     *
     * @return bool
     */
    public boolean deleteCacheInfo() {
        // Removes both cached statuses and returns true only if both removals report success. The
        // second key is removed even if the first removal failed, because both results are
        // computed before they are combined.
        Log.i("HwBankOpenSdkTask", "deleteCacheInfo start");
        WalletPrefsStore instance;
        boolean success_coinpay_true = false;
        boolean success_huaweipay_true = false;
        instance = WalletPrefsStore.getInstance(context);
        String key = "HwWallet_paychange_coinpay_status";
        success_coinpay_true = instance.remove3(key);

        instance = WalletPrefsStore.getInstance(context);
        key = "sp_online_pay_status";
        success_huaweipay_true = instance.remove3(key);

        Log.i("HwBankOpenSdkTask", "deleteCacheInfo end, " +
                "coinPayStatus: " + success_coinpay_true + " huaweiPayStatus: " + success_huaweipay_true);
        boolean success_true = success_coinpay_true && success_huaweipay_true;
        return success_true;
    }


    /**
     * get coinpay cardno
     *
     * @param params   Map<String, Object>
     * @param callback callback IBundleCallback
     */
    public void getCoinPayCardNo(final Map<String, Object> params, final BundleCallback callback) throws NullPointerException {
        // Same flow as startCoinPay, but sends params with submitMap.
        Runnable sendTransferInfo = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    WalletOpenSdkTask.this.callback = callback;
                    bindWalletService();
                    if (openService != null) {
                        try {
                            Log.d("HwBankOpenSdkTask", "getCoinPayCardNo");
                            openService.submitMap(params, resultCallback);
                        } catch (RemoteException e) {
                            Log.e("HwBankOpenSdkTask", "getCoinPayCardNo---RemoteException--:" + e.getMessage());
                            onBindFailure();
                        }
                    }
                }
            }
        };
        Future future = Executors.newSingleThreadExecutor().submit(sendTransferInfo);
        Log.d("HwBankOpenSdkTask", "getCoinPayCardNo start " + future);
    }

    /**
     * get status
     *
     * @param event    event
     * @param callback callback IBundleCallback
     */
    public void getStatus(String event, BundleCallback callback) throws RemoteException {
        // Answers from checks and the status cache first, through resultCallback, and then, unless
        // an early return is taken, queries the service with invokeByName(event) on a background
        // thread. Once the callback has been answered from the cache, the remote result only
        // refreshes the cache.
        Log.i("HwBankOpenSdkTask", "NEW WalletPaySDK, getStatus---start---");
        Log.i("HwBankOpenSdkTask", "getStatus---start---, event = " + event);
        // Set on the caller's thread, not under lock, so these replace whatever a pending request
        // had set.
        this.event = event;
        this.callback = callback;
        Bundle bundle = new Bundle();

        WalletPrefsStore instance;
        int status_code;
        if ("COINPAY".equals(event)) {
            // Because event is already set, these error results pass through resultCallback's
            // caching too, so -1 is stored under the coinpay key.
            if (!WalletChecks.isInstalled(context, WALLET_PACKAGE)) {
                bundle.putString("resultStr", ResultMessages.build(11001, "wallet is not installed"));
                resultCallback.onCallbackResult(-1, bundle);
                Log.e("HwBankOpenSdkTask", "getStatus---end---, wallet is not installed. event = " + event);
                return;
            }

            if (!WalletChecks.isApiSupported(context, WALLET_PACKAGE, MIN_WALLET_VERSION)) {
                bundle.putString("resultStr", ResultMessages.build(11002, "wallet is not support IAP"));
                resultCallback.onCallbackResult(-1, bundle);
                Log.e("HwBankOpenSdkTask", "getStatus---end---, wallet is not support IAP. event = " + event);
                return;
            }
            instance = WalletPrefsStore.getInstance(context);
            String key = "HwWallet_paychange_coinpay_status";

            // With no cached value the caller gets no answer here and waits for the remote result.
            if (!instance.hasKey(key)) {
                Log.w("HwBankOpenSdkTask", "getStatus statusCache is null ! event = " + event);
            } else {
                status_code = WalletPrefsStore.getInstance(context).getInt(key, -1);
                Log.i("HwBankOpenSdkTask", "getStatus statusCache is " + status_code + " event = " + event);
                resultCallback.onCallbackResult(status_code, new Bundle());
            }
        } else if ("ONLINEPAY".equals(event)) {
            // This error result is cached as 3 under the online-pay key by resultCallback.
            if (!WalletChecks.isInstalled(context, WALLET_PACKAGE)) {
                Log.e("HwBankOpenSdkTask", "getStatus---end---, wallet is not installed. event = " + event);
                bundle.putString("resultStr", ResultMessages.build(10004, "wallet is not installed"));
                resultCallback.onCallbackResult(3, bundle);
                return;
            } else {
                String key = "sp_online_pay_status";
                // -9999 marks a missing cached value.
                status_code = WalletPrefsStore.getInstance(context).getInt(key, -9999);
                Log.i("HwBankOpenSdkTask", "getStatus statusCache is " + status_code + " event = " + event);
                if (status_code == -9999) {
                    // Any local status other than 2 caches and reports 2 with no remote query.
                    // Later calls then find the cached 2, report it, and still run the remote
                    // query.
                    if (2 != WalletChecks.getOnlinePayStatus(context)) {
                        //Hw ONLINEPAY Payment Status
                        WalletPrefsStore.getInstance(context).putInt3("sp_online_pay_status", 2);
                        Log.i("HwBankOpenSdkTask", "getStatus get onlinePay local status is not support");
                        resultCallback.onCallbackResult(2, new Bundle());
                        return;
                    } else {
                        Log.i("HwBankOpenSdkTask", "getStatus get onlinePay local status is support");
                        // resultCallback also caches this 0, and the method goes on to the remote
                        // query.
                        resultCallback.onCallbackResult(0, new Bundle());
                    }
                } else {
                    resultCallback.onCallbackResult(status_code, new Bundle());
                }
            }
        }

        // Reached whenever no early return was taken, including for events other than COINPAY and
        // ONLINEPAY, which skip the cache and rely only on the remote result.
        Runnable getStatus = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    bindWalletService();
                    if (openService != null) {
                        try {
                            Log.i("HwBankOpenSdkTask", "getStatusTask---run---, event = " + event);
                            openService.invokeByName(event, resultCallback);
                        } catch (RemoteException e) {
                            Log.e("HwBankOpenSdkTask", "getStatusTask---RemoteException--- : " + e.getMessage() + ", event = " + event);
                            onBindFailure();
                        }
                    } else {
                        // No remote query is made when binding failed or the service disconnected
                        // first. A bindService failure was already reported by onBindFailure.
                        Log.e("HwBankOpenSdkTask", "---getStatusTask---" + "mOpenService is null");
                    }
                }
            }

        };
        // A new executor per call, so bindWalletService blocks on a background thread and not on
        // the caller's.
        Future future = Executors.newSingleThreadExecutor().submit(getStatus);
        Log.i("HwBankOpenSdkTask", "getStatusTask start" + future);
    }
}
