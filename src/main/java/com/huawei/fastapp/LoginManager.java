/*
 * Coordinates account sign-in flows. Silent sign-in requests are grouped by login type, so
 * concurrent callers of one type share a single sign-in attempt. The first caller starts the
 * attempt and arms a 10-second timeout on a main-looper handler. Success, failure or timeout then
 * settles the waiting tasks of that type and removes the group. Manual login and service-country
 * change start LoginProxyActivity with an event key and a generated callback key. Results come
 * back through onManualLoginFinish or onChangeServiceCountry, which remove the stored callback by
 * that key and invoke it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.accountsdk.activity.LoginProxyActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * LoginManager
 */
public class LoginManager {
    /**
     * extra activity event key
     */
    public static final String EXTRA_ACTIVITY_EVENT_KEY = "activity_event_key";

    /**
     * activity event: login
     */
    public static final String EVENT_LOGIN = "activity_event_login";

    /**
     * activity event: account info
     */
    public static final String EVENT_ACCOUNT_INFO = "activity_event_account_info";

    /**
     * activity event: change service country
     */
    public static final String EVENT_CHANGE_SERVICE_COUNTRY = "activity_event_change_service_country";

    /**
     * EXTRA_SERVICE_COUNTRY_CODE_LIST
     */
    public static final String EXTRA_SERVICE_COUNTRY_CODE_LIST = "serviceCountryCodeList";

    /**
     * extra manual login callback
     */
    public static final String EXTRA_MANUAL_LOGIN_CALLBACK = "manual_login_callback";

    /**
     * extra change service country callback
     */
    public static final String EXTRA_CHANGE_SERVICE_COUNTRY_CALLBACK = "change_service_country_callback";

    private static final String LOG_TAG = "LoginManager";

    /**
     * Bundle key under which the sign-in start time rides in the timeout message, so the timeout
     * report can use the same start time as success and failure reports.
     */
    private static final String KEY_START_TIME = "key_start_time";

    /**
     * Guards the check-then-add and read-then-clear sequences on silentLoginTasks; the concurrent
     * map alone does not make those compound steps atomic.
     */
    private static final Object LOCK = new Object();

    /**
     * instance
     */
    private static LoginManager INSTANCE = new LoginManager();

    /**
     * Per loginType, the callers waiting on the outstanding silent sign-in; a key stays present
     * only until success, failure or timeout removes it.
     */
    private Map<Integer, List<TaskSource<AuthAccount>>> silentLoginTasks = new ConcurrentHashMap<>();

    /**
     * Manual-login callbacks keyed by the string passed to LoginProxyActivity; onManualLoginFinish
     * removes each entry when it delivers its result.
     */
    private Map<String, AuthCallback> manualLoginCallbacks = new ConcurrentHashMap<>();

    /**
     * Service-country callbacks keyed the same way; onChangeServiceCountry removes each entry as
     * it delivers the result.
     */
    private Map<String, EventCallback> serviceCountryCallbacks = new ConcurrentHashMap<>();

    /**
     * Runs on the main looper; each message's what is the loginType, so removeMessages(loginType)
     * in the success and failure paths cancels only that type's pending timeout.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            FastLogUtils.eF(LOG_TAG, "silentlogin timeout");
            if (msg == null) {
                FastLogUtils.eF(LOG_TAG, "silentlogin timeout, msg null");
                return;
            }

            int loginType = msg.what; // 不同loginType校验不一样，用来区分taskList
            // Messages whose what is not 0, 1 or 2 are logged and dropped without settling any
            // task.
            if (loginType != 0 && loginType != 2 && loginType != 1) {
                FastLogUtils.eF(LOG_TAG, "silentlogin timeout, msg.what error");
                return;
            }

            synchronized (LOCK) {
                List<TaskSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
                // An absent or empty list means success or failure already settled the callers, so
                // nothing is reported either.
                if (taskList == null || taskList.isEmpty()) {
                    return;
                } else {
                    FastLogUtils.i(LOG_TAG, "silentLogIn timeout notify, taskList is: " + taskList.size());
                }
                for (TaskSource<AuthAccount> task : taskList) {
                    // Every waiting caller fails with code 90009.
                    task.setException(new AccountException(90009, "silentlogin timeout"));
                }
                taskList.clear();
                // Removing the key lets the next doSilentLogin of this type start a fresh attempt
                // instead of queueing behind the timed-out one.
                silentLoginTasks.remove(loginType);
            }

            // Start time from scheduleTimeout, so the reported event spans the whole wait.
            long startTime = msg.getData().getLong(KEY_START_TIME);
            EventRecord eventRecord = new EventRecord("SilentSignIn", 90009, "silentlogin timeout", startTime);
            AccountBiReporter.report(AppEnvironment.getInstance().getContext(), eventRecord);
        }
    };

    /**
     * Cancels the timeout first so it cannot fail tasks resolved here, then caches the account and
     * reports before settling tasks. If a timeout already removed the group, the account is still
     * cached and reported, but no task is notified.
     */
    private void onSilentLoginSuccess(Context context, int loginType, AuthAccount account, long startTime) {
        FastLogUtils.iF(LOG_TAG, "silentLogIn success, loginType: " + loginType);
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(loginType);
        }

        // 缓存用户信息
        AccountCache.getInstance().saveAccount(account);
        EventRecord eventRecord = new EventRecord("SilentSignIn", 0, "silent sign in success", startTime);
        try {
            // If the params cannot be serialized, only the params are missing from the report; the
            // report is still sent.
            eventRecord.setParams("AccountAuthParams: "
                    + AccountAuthParamsFactory.createParams(context, loginType).toJson());
        } catch (JSONException e) {
            FastLogUtils.w(LOG_TAG, "AccountAuthParams toJson exception");
        }
        AccountBiReporter.report(context, eventRecord);
        synchronized (LOCK) {
            List<TaskSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
            // A null list means the timeout already failed these callers.
            if (taskList == null) {
                return;
            } else {
                FastLogUtils.i(LOG_TAG, "silentLogIn success notify, taskList is: " + taskList.size());
            }
            for (TaskSource<AuthAccount> task : taskList) {
                task.setResult(account);
            }
            taskList.clear();
            silentLoginTasks.remove(loginType);
        }
    }

    /**
     * get instance
     *
     * @return LoginManager
     */
    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Mirrors onSilentLoginFailed's counterpart for success, but first clears the cached account
     * and signs out. Every waiting task then gets its own AccountException carrying the given code
     * and message.
     */
    private void onSilentLoginFailed(Context context, int loginType, int errorCode, String message, long startTime) {
        FastLogUtils.eF(LOG_TAG,
                "silentLogIn failed : code: " + errorCode + ", message: " + message + ", loginType: " + loginType);
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(loginType);
        }

        AccountCache.getInstance().clearAccount();
        UserAuthWrapper.getInstance().signOut();
        EventRecord eventRecord = new EventRecord("SilentSignIn", errorCode, message, startTime);
        try {
            eventRecord.setParams("AccountAuthParams: "
                    + AccountAuthParamsFactory.createParams(context, loginType).toJson());
        } catch (JSONException e) {
            FastLogUtils.w(LOG_TAG, "AccountAuthParams toJson exception");
        }
        AccountBiReporter.report(context, eventRecord);
        synchronized (LOCK) {
            List<TaskSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
            if (taskList == null) {
                return;
            } else {
                FastLogUtils.i(LOG_TAG, "silentLogIn failed notify, taskList is: " + taskList.size());
            }
            for (TaskSource<AuthAccount> task : taskList) {
                task.setException(new AccountException(errorCode, message));
            }
            taskList.clear();
            silentLoginTasks.remove(loginType);
        }
    }

    /**
     * Posts a message with what = loginType and the start time, delayed 10 * 1000 = 10000 ms;
     * timeoutHandler fires it unless success or failure removes it first.
     */
    private void scheduleTimeout(long startTime, int loginType) {
        FastLogUtils.i(LOG_TAG, "setTimeOut");
        Message msg = Message.obtain();
        msg.what = loginType; // loginType是什么，是用用户哪种授权方式授权的
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_START_TIME, startTime);
        msg.setData(bundle);
        timeoutHandler.sendMessageDelayed(msg, 10 * 1000); // 超时时间10秒
    }

    /**
     * Joins an outstanding attempt or starts one. For example, two calls with type 1: the first
     * stores [A], arms the timeout and starts sign-in. The second finds [A], makes it [A, B] and
     * returns, so both get the same result.
     */
    private void doSilentLogin(Context context, int loginType, TaskSource<AuthAccount> task) {
        FastLogUtils.iF(LOG_TAG, "enter silentlogin, loginType = " + loginType);
        synchronized (LOCK) {
            if (silentLoginTasks.containsKey(loginType)) {
                List<TaskSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
                // A key mapped to an empty list counts as no attempt and is replaced below.
                if (taskList != null && !taskList.isEmpty()) {
                    taskList.add(task);
                    FastLogUtils.i(LOG_TAG, "silentlogin task is running, loginType = " + loginType
                            + ", taskList size is :" + taskList.size());
                    return;
                }
            }

            List<TaskSource<AuthAccount>> newTaskList = new CopyOnWriteArrayList<>();
            newTaskList.add(task);
            // Written under LOCK before the sign-in starts, so callers arriving meanwhile join
            // this list.
            silentLoginTasks.put(loginType, newTaskList); // 不同loginType分别创建taskList
        }
        // The timeout is armed before the sign-in call, so even the immediate failure path for a
        // null task cancels it through removeMessages.
        long startTime = System.currentTimeMillis();
        scheduleTimeout(startTime, loginType);
        Task3<AuthAccount> hwIdTask = AccountAuthParamsFactory.silentSignIn(context, loginType);
        // A null task counts as a failure with code 90003, which also clears the cached account
        // and signs out.
        if (hwIdTask == null) {
            onSilentLoginFailed(context, loginType, 90003, "silent sign in failed, task is null", startTime);
        } else {
            hwIdTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount account) {
                    onSilentLoginSuccess(context, loginType, account, startTime);
                }
            });
            hwIdTask.addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception exception) {
                    // 90003 is the default; an ApiException's status code replaces it, e.g. status
                    // 2002 gives code 2002 and message "silent sign in failed, errorCode = 2002".
                    int errorCode = 90003;
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        errorCode = apiException.getStatusCode();
                    }
                    onSilentLoginFailed(context, loginType, errorCode,
                            "silent sign in failed, errorCode = " + errorCode, startTime);
                }
            });
        }
    }

    /**
     * launch account info detail
     *
     * @param context context
     */
    public void launchAccountDetail(Context context) {
        FastLogUtils.iF(LOG_TAG, "enter launchAccountDetail");
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as the
        // application context.
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_EVENT_KEY, EVENT_ACCOUNT_INFO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * launch service country change
     *
     * @param context context
     * @param serviceCountryList 符合条件的国家列表
     * @param callback result callback
     */
    public void launchServiceCountryChange(Context context, ArrayList<String> serviceCountryList,
        TaskSource<String> callback) {
        FastLogUtils.iF(LOG_TAG, "enter launchServiceCountryChange");
        // Maps the activity's report onto the caller's TaskSource: code 0 sets the chosen country,
        // any other code sets an AccountException with that code and message.
        EventCallback eventCallback = new EventCallback() {
            @Override
            public void onEvent(String country, int code, String message) {
                if (code == 0) {
                    callback.setResult(country);
                } else {
                    callback.setException(new AccountException(code, message));
                }
            }
        };
        // Key in the default Object.toString form (class name, "@", hex hash code); it is sent in
        // the intent so the result can find this callback again.
        String callbackKey = eventCallback.getClass().getName() + "@"
            + Integer.toHexString(eventCallback.hashCode());
        serviceCountryCallbacks.put(callbackKey, eventCallback);
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_EVENT_KEY, EVENT_CHANGE_SERVICE_COUNTRY);
        intent.putExtra(EXTRA_CHANGE_SERVICE_COUNTRY_CALLBACK, callbackKey);
        intent.putStringArrayListExtra(EXTRA_SERVICE_COUNTRY_CODE_LIST, serviceCountryList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * manual login
     *
     * @param context context
     * @param callback auth callback
     */
    public void manualLogin(@NonNull Context context, TaskSource<AuthAccount> callback) {
        FastLogUtils.iF(LOG_TAG, "enter manualLogin");
        // Same mapping as launchServiceCountryChange: code 0 delivers the account, other codes
        // deliver an AccountException.
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onAuthResult(AuthAccount account, int code, String message) {
                if (code == 0) {
                    callback.setResult(account);
                } else {
                    callback.setException(new AccountException(code, message));
                }
            }
        };
        // Built like the service-country key and sent to LoginProxyActivity as
        // EXTRA_MANUAL_LOGIN_CALLBACK.
        String callbackKey = authCallback.getClass().getName() + "@"
                + Integer.toHexString(authCallback.hashCode());
        manualLoginCallbacks.put(callbackKey, authCallback);
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_EVENT_KEY, EVENT_LOGIN);
        intent.putExtra(EXTRA_MANUAL_LOGIN_CALLBACK, callbackKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Remove-then-invoke runs each callback at most once; an empty, unknown or already used key is
     * ignored.
     */
    public void onChangeServiceCountry(String country, String callbackKey, int code, String message) {
        FastLogUtils.i(LOG_TAG, "onChangeServiceCountry enter: callback=" + callbackKey);
        if (TextUtils.isEmpty(callbackKey)) {
            return;
        }
        EventCallback eventCallback = serviceCountryCallbacks.remove(callbackKey);
        if (eventCallback == null) {
            return;
        }
        FastLogUtils.iF(LOG_TAG,
                "onChangeServiceCountry execute: callback=" + callbackKey + ", code=" + code + ", message=" + message);
        eventCallback.onEvent(country, code, message);
    }

    /**
     * on manual login finish
     *
     * @param account auth account result
     * @param callbackKey callback key
     * @param errorCode error code
     * @param errMsg error message
     */
    public void onManualLoginFinish(AuthAccount account, String callbackKey, int errorCode, String errMsg) {
        FastLogUtils.i(LOG_TAG, "onManualLoginFinish: callback=" + callbackKey);
        if (TextUtils.isEmpty(callbackKey)) {
            return;
        }
        // Same remove-then-invoke rule: a repeated result for one key finds nothing and is
        // dropped.
        AuthCallback manualLoginCallback = manualLoginCallbacks.remove(callbackKey);
        if (manualLoginCallback == null) {
            return;
        }
        FastLogUtils.iF(LOG_TAG, "onManualLoginFinish execute: callback=" + callbackKey + ", code=" + errorCode
                + ", message=" + errMsg);
        manualLoginCallback.onAuthResult(account, errorCode, errMsg);
    }

    /**
     * silent authorization login
     *
     * @param context context
     * @param loginType loginType
     * @param task task
     */
    public void silentSignIn(@NonNull Context context, int loginType, TaskSource<AuthAccount> task) {
        // The application context is kept because it is captured by the sign-in listeners and used
        // for reporting after this call returns.
        final Context appContext = context.getApplicationContext();
        // From the main thread the work moves to ThreadUtil's executor; from any other thread it
        // runs on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtil.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    doSilentLogin(appContext, loginType, task);
                }
            });
        } else {
            doSilentLogin(appContext, loginType, task);
        }
    }
}
