/*
 * Runs one payment from start to finish and reports the outcome to PayManager's observer. onCreate
 * registers its handler with PayService, reads the order and transType extras and checks the
 * wallet. A missing or outdated wallet opens the app market page, and pay resumes when that page
 * returns. Otherwise PayService posts a PayState back as message 100. performPay then retries
 * failed states or opens the wallet page named in sysInfo. onActivityResult turns that page's
 * result into a PayResult. Each failure path reports returnCode "-1" and finishes.
 */
package com.huawei.petalpaysdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.util.LogUtil;
import com.huawei.petalpaysdk.util.SimpleLog;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pay Task Activity
 *
 */
public class PayTaskActivity extends FragmentActivity {

    /**
     * log tag
     */
    private static final String TAG = "PayTaskActivity";

    /**
     * REQ_CODE
     */
    private static final int REQ_CODE = 1234;
    /**
     * Request code for the app market page; its return triggers a pay attempt without a new
     * availability check.
     */
    private static final int REQ_CODE_INSTALL_WALLET = 5678;

    /**
     * message what of a pay state result
     */
    private static final int MSG_PAY_RESULT = 100;

    /**
     * message what sent when the pay service disconnects
     */
    private static final int MSG_FINISH_REQUEST = 102;

    /**
     * handler receiving pay service messages
     */
    public WeakHandler handler = new WeakHandler(this);

    /**
     * order
     */
    public String order;

    /**
     * transtype
     */
    public String transType;

    /**
     * retry count max two times
     */
    public volatile AtomicInteger retryCount = new AtomicInteger(2);

    /**
     * WeakHandler to create handler delete memory leak waring
     */
    private static class WeakHandler extends Handler {
        /**
         * activityRef
         */
        public WeakReference<PayTaskActivity> activityRef;

        /**
         * WeakHandler
         *
         * @param activity activity
         */
        public WeakHandler(PayTaskActivity activity) {
            // A weak reference lets the activity be collected while messages from the worker
            // thread are still pending.
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The handler is built during activity construction on the main thread, so these messages
         * are handled on the main thread even though PayRunnable posts from a worker.
         */
        @Override
        public void handleMessage(Message message) {
            PayTaskActivity payTaskActivity = activityRef.get();
            // Messages arriving after the activity is gone are dropped without reporting a result.
            if (payTaskActivity == null) {
                SimpleLog.log("activity is null", false);
                return;
            }
            if (MSG_PAY_RESULT == message.what) {
                payTaskActivity.performPay(message, REQ_CODE);
            }
            if (message.what == MSG_FINISH_REQUEST) {
                PayTaskActivity.finishActivity(payTaskActivity);
            }
        }
    }

    public static void finishActivity(PayTaskActivity payTaskActivity) {
        payTaskActivity.finish();
    }

    /**
     * onCreate
     *
     * @param savedInstanceState state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets PayServiceConnection finish this activity when the service disconnects.
        PayService.getInstance().callbackHandler = handler;
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Extras are read through SafeIntent; either may be null if the launcher omitted them.
        order = safeIntent.getStringExtra("order");
        transType = safeIntent.getStringExtra("transType");
        startPay();
    }

    /**
     * performPay
     *
     * @param message message
     * @param reqCode int
     */
    public final void performPay(Message message, final int reqCode) {
        /*
         * process result
         * start the wallet pay page
         * finish activity on failure
         */
        LogUtil.info(TAG, "performPay", false);
        // A non-PayState object also covers a null obj, since instanceof is false for null.
        if (!(message.obj instanceof PayState)) {
            LogUtil.error(TAG, "msg.obj is null", null, false);
            finishWithFailure();
            return;
        }

        PayState payState = (PayState) message.obj;
        // Success needs status "0" and non-empty sysInfo; anything else counts as a failed
        // attempt.
        if (!TextUtils.equals("0", payState.getStatusCode()) || TextUtils.isEmpty(payState.getSysInfo())) {
            /*
             * pay state failed, retry
             */
            LogUtil.error(TAG, "PayState failed", null, false);
            // getAndDecrement returns the old value: starting at 2 it yields 2, then 1, so two
            // retries run, and the third failure sees 0 and finishes.
            int retry = retryCount.getAndDecrement();
            if (retry > 0) {
                LogUtil.info(TAG, "retryCount " + retryCount.get(), false);
                // A retry is re-sent only when an order exists; otherwise the method just returns.
                if (!TextUtils.isEmpty(order)) {
                    PayService.getInstance().pay(order, transType, MSG_PAY_RESULT, handler);
                }
                return;
            }
            LogUtil.error(TAG, "retry failed and exit", null, false);
            finishWithFailure();
            return;
        }

        LogUtil.info(TAG, "PayState success", false);
        String sysInfo = payState.getSysInfo();
        Gson gson = new Gson();
        try {
            // sysInfo is parsed as a flat string map; malformed JSON makes Gson throw
            // JsonSyntaxException, which the ActivityNotFoundException catch below does not
            // handle.
            Map<String, String> map = gson.fromJson(sysInfo, new SysInfoTypeToken().getType());
            String actionName = map.get("action_name");
            String packageName = map.get("package_name");
            // Both values are needed to build an intent aimed at the wallet's pay page.
            if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(packageName)) {
                LogUtil.error(TAG, "actionName or packageName is null", null, false);
                finishWithFailure();
                return;
            }
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(actionName);
            // key_cache_data is passed through as given and may be null if the map lacks it.
            intent.putExtra("key_cache_data", map.get("key_cache_data"));
            // The page's result comes back to onActivityResult under reqCode, which the handler
            // always passes as REQ_CODE.
            startActivityForResult(intent, reqCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "startActivityForResult Exception", null, false);
            finishWithFailure();
        }
    }

    /**
     * finishWithFailure
     */
    public final void finishWithFailure() {
        // Only returnCode is set; the other fields stay null for observers to read.
        PayResult payResult = new PayResult();
        payResult.setReturnCode("-1");
        PayManager payManager = PayManager.getInstance();
        // The changed flag must be set first, otherwise notifyObservers delivers nothing.
        PayManager.PayObservable.markChanged(payManager.observable);
        payManager.observable.notifyObservers(payResult);
        finish();
    }

    /**
     * startPay
     */
    public void startPay() {
        // Requires wallet API level 2 or higher; see PayManager.checkPayAvailable for how the
        // level is read.
        PayManager.AvailabilityStatus status = PayManager.getInstance().checkPayAvailable(this, 2);
        if (PayManager.AvailabilityStatus.NOT_INSTALLED.equals(status)
                || PayManager.AvailabilityStatus.NEED_UPDATE.equals(status)) {
            LogUtil.error(TAG, "wallet apk need install or update", null, false);
            try {
                // Opens the app market details page for the wallet so the user can install or
                // update it.
                SafeIntent intent = new SafeIntent(new Intent());
                intent.setPackage("com.huawei.appmarket");
                intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("APP_PACKAGENAME", "com.huawei.wallet");
                intent.putExtras(bundle);
                // The result arrives as REQ_CODE_INSTALL_WALLET, and onActivityResult then starts
                // pay.
                startActivityForResult(intent, REQ_CODE_INSTALL_WALLET);
            } catch (ActivityNotFoundException e) {
                LogUtil.error(TAG, "install or update wallet failed", null, false);
                finishWithFailure();
            }
        } else if (PayManager.AvailabilityStatus.INNER_ERROR.equals(status)) {
            LogUtil.error(TAG, "inner error and pay failed", null, false);
            finishWithFailure();
        } else {
            LogUtil.info(TAG, "isPayAvailable true and startPay", false);
            // Only SUCCESS reaches this branch; the PayState arrives later as MSG_PAY_RESULT on
            // the handler.
            PayService.getInstance().pay(order, transType, MSG_PAY_RESULT, handler);
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode req
     * @param resultCode  res
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult", false);
        PayResult payResult;
        // An OK result for the pay request is reported to observers here; any other result for it
        // is reported as a failure.
        if ((REQ_CODE == requestCode) && (Activity.RESULT_OK == resultCode)) {

            // A successful result without extras cannot carry a PayResult, so it is treated as
            // failure.
            if (data == null || data.getExtras() == null) {
                LogUtil.error(TAG, "data or bundle is null onActivityResult", null, false);
                finishWithFailure();
                return;
            }

            String json = new SafeBundle(data.getExtras()).getString("PayResult");
            // If the JSON is empty or fails to parse, this empty PayResult with all fields null is
            // what observers receive.
            payResult = new PayResult();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                try {
                    // Gson maps JSON keys to PayResult's public fields by name.
                    payResult = gson.fromJson(json, PayResult.class);
                } catch (Exception ex) {
                    LogUtil.error(TAG, "payResult json exception", null, false);
                }
            }

            PayManager payManager = PayManager.getInstance();
            // Sets the changed flag so the following notify actually reaches the observer.
            PayManager.PayObservable.markChanged(payManager.observable);
            payManager.observable.notifyObservers(payResult);
            finish();
        } else if (REQ_CODE == requestCode) {
            LogUtil.error(TAG, "pay page returned without OK result", null, false);
            finishWithFailure();
        }
        // Checked separately from REQ_CODE because the two request codes never coincide.
        if (REQ_CODE_INSTALL_WALLET == requestCode) {
            LogUtil.info(TAG, "install return and pay continue", false);
            // Pay resumes only if an order was given, whatever the market page returned.
            if (!TextUtils.isEmpty(order)) {
                PayService.getInstance().pay(order, transType, MSG_PAY_RESULT, handler);
            }
        }
    }
}
