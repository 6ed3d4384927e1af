/*
 * Transparent proxy activity that runs one account flow per launch and relays its outcome.
 * onCreate reads an event key from the launch intent, records the flow in requestCode along with
 * the caller's callbackId and a start time, and launches sign-in, the account settings screen or
 * the service country change screen. onActivityResult sends the returned data to the handler for
 * that request code. The handler updates AccountCache, reports an EventRecord through
 * AccountBiReporter and calls back into LoginManager, and then the activity finishes. onDestroy
 * sends a further LoginManager notice for the sign-in and country flows, so LoginManager can hear
 * about one flow twice.
 */
package com.huawei.fastapp.accountsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.fastapp.AccountAuthParamsFactory;
import com.huawei.fastapp.AccountBiReporter;
import com.huawei.fastapp.AccountCache;
import com.huawei.fastapp.EventRecord;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

/**
 * 用于承载能力中代理态的activity
 * 目前支持登录、查看账号信息和切换服务国家/地区三个能力
 */
public class LoginProxyActivity extends Activity {
    private static final String TAG = "LoginProxyActivity";

    /**
     * Action of the account settings screen, opened in the package reported by HMSPackageManager;
     * jumpToAccountInfo does not wait for a result from it.
     */
    private static final String ACTION_MAIN_SETTINGS = "com.huawei.hwid.ACTION_MAIN_SETTINGS";

    /**
     * Deep link opened with ACTION_VIEW to start the service country change screen; its result
     * comes back under REQUEST_CHANGE_SERVICE_COUNTRY.
     */
    private static final String SERVICE_COUNTRY_URI = "hwid://com.huawei.hwid/Private/ServiceCountryChange";

    /**
     * Extra key used both to read the allowed country codes from the launch intent and to pass
     * them on to the country change screen.
     */
    private static final String SERVICE_COUNTRY_CODE_LIST_KEY = "serviceCountryCodeList";

    /**
     * Result extra that holds the chosen service country when the country screen returns
     * RESULT_OK.
     */
    private static final String EXTRA_SERVICE_COUNTRY = "extraServiceCountry";

    /**
     * Request codes passed to startActivityForResult; the same values are stored in the
     * requestCode field so that onDestroy can tell which flow was running.
     */
    private static final int REQUEST_SIGN_IN = 1001;

    private static final int REQUEST_CHANGE_SERVICE_COUNTRY = 1002;

    private static final int REQUEST_ACCOUNT_INFO = 1003;

    /**
     * Identifies the caller waiting in LoginManager; only the sign-in and country flows set it, so
     * it stays null in the account info flow.
     */
    private String callbackId;
    /**
     * Flow chosen in onCreate; it stays 0 when the event key is unknown, and onDestroy then only
     * logs.
     */
    private int requestCode;
    /**
     * Set once in onCreate and passed to every reported event as the start time of the flow.
     */
    private long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 存在EMUI透明主题时使用该主题
        int resId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (resId != 0) {
            this.setTheme(resId);
        }

        SafeIntent intent = new SafeIntent(getIntent());
        String activityEvent = intent.getStringExtra("activity_event_key");
        // Taken before dispatching, so every event reported from this activity is timed from its
        // creation.
        startTimeMillis = System.currentTimeMillis();
        if ("activity_event_login".equals(activityEvent)) {
            callbackId = intent.getStringExtra("manual_login_callback");
            requestCode = REQUEST_SIGN_IN;
            startSignIn();
        } else if ("activity_event_account_info".equals(activityEvent)) {
            requestCode = REQUEST_ACCOUNT_INFO;
            jumpToAccountInfo();
        } else if ("activity_event_change_service_country".equals(activityEvent)) {
            requestCode = REQUEST_CHANGE_SERVICE_COUNTRY;
            ArrayList<String> countryCodeList =
                    intent.getStringArrayListExtra(SERVICE_COUNTRY_CODE_LIST_KEY); // 当前支持切换的国码国表
            callbackId = intent.getStringExtra("change_service_country_callback");
            startChangeServiceCountry(countryCodeList);
        } else {
            // An unknown or missing event key closes the activity at once; requestCode is still 0,
            // so onDestroy sends no callback.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy of the sign-in or country flow, even after onActivityResult has
        // already called LoginManager, and sends code 90008 with a null result. When a result
        // handler returned early on null data, this is the only callback the caller gets.
        if (requestCode == REQUEST_SIGN_IN) {
            LoginManager.getInstance().onManualLoginFinish(null, callbackId, 90008,
                    "LoginProxtActivity destroy");
        } else if (requestCode == REQUEST_CHANGE_SERVICE_COUNTRY) {
            LoginManager.getInstance().onChangeServiceCountry(null, callbackId, 90008,
                    "LoginProxtActivity destroy");
        } else {
            FastLogUtils.d(TAG, "onDestroy other case");
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent safeData) {
        // The result data may be null; each handler returns early in that case.
        SafeIntent safeIntent = safeData != null ? new SafeIntent(safeData) : null;
        super.onActivityResult(requestCode, resultCode, safeIntent);
        // Dispatches on the request code passed in, not on the field, which it shadows; for any
        // flow started here the two hold the same value.
        if (requestCode == REQUEST_SIGN_IN) {
            handleSignInResult(safeIntent);
        } else if (requestCode == REQUEST_CHANGE_SERVICE_COUNTRY) {
            handleServiceCountryResult(safeIntent, resultCode);
        } else {
            FastLogUtils.d(TAG, "onActivityResult other case");
        }
        // Finishing after any result leads to onDestroy, which sends its own 90008 notice for the
        // sign-in and country flows.
        finish();
    }

    /**
     * On RESULT_OK it saves the chosen country to AccountCache and reports success with code 0.
     * Any other result code goes into the event unchanged but reaches LoginManager as 90008. For
     * example, a cancel arrives as RESULT_CANCELED (0), so the event records 0 while the callback
     * gets 90008.
     */
    private void handleServiceCountryResult(Intent safeIntent, int resultCode) {
        // A null data intent returns without a report or a callback, which leaves only the
        // onDestroy notice for the caller.
        if (safeIntent == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String serviceCountry = safeIntent.getStringExtra(EXTRA_SERVICE_COUNTRY);
            AccountCache.getInstance().setServiceCountry(serviceCountry);
            reportEvent("ChangeServiceCountry",
                    0, "change serviceCountry success", startTimeMillis);
            FastLogUtils.iF(TAG, "change serviceCountry success");
            LoginManager.getInstance().onChangeServiceCountry(serviceCountry, callbackId, 0,
                    "change serviceCountry success");
        } else {
            final String errorLog =
                    "change serviceCountry cancel or failed, errorCode = " + resultCode;
            reportEvent("ChangeServiceCountry",
                    resultCode, errorLog, startTimeMillis);
            FastLogUtils.iF(TAG,  errorLog);
            LoginManager.getInstance().onChangeServiceCountry(null, callbackId, 90008, errorLog);
        }
    }

    /**
     * Parses the sign-in result. On success it caches the account and passes it to LoginManager
     * with code 0; on failure the error code comes from the ApiException status when there is one,
     * and is 90003 otherwise.
     */
    private void handleSignInResult(Intent safeIntent) {
        if (safeIntent == null) {
            return;
        }
        // 登录，解析返回结果
        Task3<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(safeIntent);
        // A null task counts as cancel or failure and is reported with code 90003.
        if (authAccountTask == null) {
            reportEvent("SignIn",
                    90003, "sign in cancel or failed, authAccountTask is null", startTimeMillis);
            LoginManager.getInstance().onManualLoginFinish(null, callbackId, 90003,
                    "sign in cancel or failed, authAccountTask is null");
            return;
        }
        if (authAccountTask.isSuccessful()) {
            AuthAccount authAccount = authAccountTask.getResult();
            AccountCache.getInstance().saveAccount(authAccount);
            reportEvent("SignIn", 0, "sign in success", startTimeMillis);
            LoginManager.getInstance().onManualLoginFinish(authAccount, callbackId, 0,
                    "sign in success");
        } else {
            Exception exception = authAccountTask.getException();
            int errorCode = 90003;
            // Example: an ApiException with status 7 gives errorCode 7 in both the event and the
            // callback, while any other exception type, or no exception, keeps 90003.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                errorCode = apiException.getStatusCode();
            }
            final String errorLog =
                    "sign in cancel or failed, errorCode = " + errorCode;
            reportEvent("SignIn", errorCode, errorLog, startTimeMillis);
            LoginManager.getInstance().onManualLoginFinish(null, callbackId, errorCode, errorLog);
        }
    }

    /**
     * Opens the account settings screen without asking for a result and finishes at once. Because
     * requestCode is REQUEST_ACCOUNT_INFO, onDestroy sends no callback, and a failure to start is
     * only reported and logged.
     */
    private void jumpToAccountInfo() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_MAIN_SETTINGS);
            intent.setPackage(HMSPackageManager.getInstance(getApplicationContext()).getHMSPackageName());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            reportEvent("JumpToAccountInfo",
                    90007, "jump to account info page failed, start activity exception", startTimeMillis);
            FastLogUtils.eF(TAG, "jump to account info page failed, start activity exception");
            finish();
        }
    }

    /**
     * The sign-in intent is built from the application context. If it fails to start, the failure
     * is reported with 90007 and passed to LoginManager before finishing, and onDestroy then also
     * sends 90008.
     */
    private void startSignIn() {
        Intent intent = AccountAuthParamsFactory.getSignInIntent(getApplicationContext());
        try {
            startActivityForResult(intent, REQUEST_SIGN_IN);
        } catch (Exception e) {
            reportEvent("SignIn",
                    90007, "sign in failed, start activity exception", startTimeMillis);
            LoginManager.getInstance().onManualLoginFinish(null, callbackId, 90007,
                    "sign in failed, start activity exception");
            finish();
        }
    }

    /**
     * Forwards the allowed country codes, which are null when the launch intent lacked them, to
     * the country change screen. If the screen fails to start, this method only reports and logs,
     * so the caller's callback comes from onDestroy with 90008.
     */
    private void startChangeServiceCountry(ArrayList<String> countryCodeList) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_COUNTRY_URI));
            intent.setPackage(HMSPackageManager.getInstance(getApplicationContext()).getHMSPackageName());
            intent.putStringArrayListExtra(SERVICE_COUNTRY_CODE_LIST_KEY, countryCodeList);
            startActivityForResult(intent, REQUEST_CHANGE_SERVICE_COUNTRY);
        } catch (Exception e) {
            reportEvent("ChangeServiceCountry",
                    90007, "change service country failed, start activity exception", startTimeMillis);
            FastLogUtils.eF(TAG, "change service country failed, start activity exception");
            finish();
        }
    }

    /**
     * Wraps the values in an EventRecord and hands it to AccountBiReporter; the startTimeMillis
     * parameter shadows the field, and every caller passes the field.
     */
    private void reportEvent(String eventKey, int resultCode, String errorReason, long startTimeMillis) {
        EventRecord record = new EventRecord(eventKey, resultCode, errorReason, startTimeMillis);
        AccountBiReporter.report(getApplicationContext(), record);
    }


}
