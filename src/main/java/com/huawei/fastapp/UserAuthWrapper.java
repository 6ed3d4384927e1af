/*
 * Obtains a session string for the signed-in account, falling back to a code login when no usable
 * session exists, and fans the outcome out to every caller waiting on it. getSession moves work
 * off the main thread into getSessionInternal, which either asks the session provider or joins the
 * code login: addCodeLoginTask runs a silent sign-in, signInWithCode trades its authorization code
 * for a token, and onSignInWithCodeSuccess or onSignInWithCodeFailure resolves and clears the
 * shared taskList. That list, guarded by lock, doubles as the in-progress flag.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserAuthWrapper {
    private static final String TAG = "UserAuthWrapper";

    /**
     * Created during class initialization, so the constructor's UserAuth lookup runs once, on
     * first use of the class.
     */
    private static UserAuthWrapper instance = new UserAuthWrapper();

    private IAuthProvider authProvider;

    private ISessionProvider sessionProvider;

    /**
     * Guards every check-then-add and every dispatch-then-clear on taskList; a thread-safe list
     * alone would not stop two callers from both seeing it empty and each starting a sign-in.
     */
    private final Object lock = new Object();

    /**
     * Callers waiting on the current code login; non-empty means a login is under way. Entries are
     * completed by onSignInWithCodeSuccess or onSignInWithCodeFailure, which then empty the list.
     */
    private List<TaskSource<String>> taskList = new CopyOnWriteArrayList<>();

    private UserAuthWrapper() {
        ServiceRouter userAuth = RemoteConnector.getServiceManager().lookup("UserAuth");
        authProvider = userAuth.resolve(IAuthProvider.class);
        sessionProvider = userAuth.resolve(ISessionProvider.class);
    }

    public static UserAuthWrapper getInstance() {
        return instance;
    }

    /**
     * Joins or starts the code login: the task source is queued, and its outcome arrives through
     * the shared taskList rather than from this method.
     */
    private void addCodeLoginTask(Context context, TaskSource<String> taskSource) {
        FastLogUtils.i(TAG, "addCodeLoginTask");
        synchronized (lock) {
            // Only the caller that finds taskList empty goes on to start a silent sign-in; later
            // callers just queue and are resolved together with it.
            if (!taskList.isEmpty()) {
                taskList.add(taskSource);
                FastLogUtils.i(TAG, "codeLogin is running, taskList size is :" + taskList.size());
                return;
            } else {
                taskList.add(taskSource);
            }
        }
        // The silent sign-in reports into its own task source, whose listeners bridge the result
        // into signInWithCode or the shared failure path.
        TaskSource<AuthAccount> authAccountTaskSource = new TaskSource<>();
        LoginManager.getInstance().silentSignIn(context, 1, authAccountTaskSource);
        authAccountTaskSource.getTask().addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                String reason = "silentSignInWithAuthCode fail, unknown reason";
                // Default code when the exception is not an AccountException or carries no code.
                // Example: an AccountException with code 2001 and message m gives code 2001 and
                // reason "silentSignInWithAuthCode fail, errorCode = 2001, errorReason = m"; with
                // a null code it keeps 90003.
                int code = 90003;
                if (exception instanceof AccountException) {
                    AccountException accountException = (AccountException) exception;
                    Integer errorCode = accountException.getCode();
                    code = errorCode == null ? code : errorCode;
                    reason = "silentSignInWithAuthCode fail, errorCode = " + code
                            + ", errorReason = " + accountException.getMessage();
                }
                onSignInWithCodeFailure(code, reason);
            }
        });
        authAccountTaskSource.getTask().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The authorization code and service country code of the signed-in account feed
                // the server sign-in; an empty code is rejected in signInWithCode.
                String authCode = authAccount.getAuthorizationCode();
                String serviceCountryCode = authAccount.getServiceCountryCode();
                signInWithCode(context, authCode, serviceCountryCode, taskSource);
            }
        });
    }

    /**
     * Exchanges the authorization code for a token through the auth provider, reports a
     * SignInWithCode event for each outcome, and settles all queued tasks through the shared
     * success or failure handlers.
     */
    private void signInWithCode(Context context, String authCode, String serviceCountryCode,
        TaskSource<String> taskSource) {
        FastLogUtils.iF(TAG, "signInWithCode enter");
        final long startTime = System.currentTimeMillis();
        // Both preconditions fail fast with their own codes, 90006 for an empty code and 90005 for
        // missing client parameters, before the provider is called.
        if (TextUtils.isEmpty(authCode)) {
            String reason = "signInWithCode fail, authCode is null";
            EventRecord eventRecord = new EventRecord("SignInWithCode", 90006, reason, startTime);
            AccountBiReporter.report(context, eventRecord);
            onSignInWithCodeFailure(90006, reason);
            return;
        }

        if (AccountParam.getClientParam() == null) {
            String reason = "signInWithCode fail, not init clientParam";
            EventRecord eventRecord = new EventRecord("SignInWithCode", 90005, reason, startTime);
            AccountBiReporter.report(context, eventRecord);
            onSignInWithCodeFailure(90005, reason);
            return;
        }
        String clientId = AccountParam.getClientParam().clientId;
        Task3<IToken> signTask =
                authProvider.signInWithCode(authCode, clientId, serviceCountryCode);

        signTask.addOnSuccessListener(new OnSuccessListener<IToken>() {
            @Override
            public void onSuccess(IToken iToken) {
                EventRecord eventRecord = new EventRecord(
                        "SignInWithCode", 0, "signInWithCode success", startTime);
                AccountBiReporter.report(context, eventRecord);
                // The refresh token is what gets cached as the session and handed to every waiting
                // caller.
                String refreshToken = iToken.getRefreshToken();
                onSignInWithCodeSuccess(refreshToken);
            }
        });

        signTask.addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                String reason = "signInWithCode fail, unknown reason";
                // Same code fallback as the silent sign-in failure, with 90004 as the default.
                int code = 90004;
                if (exception instanceof AccountException) {
                    AccountException accountException = (AccountException) exception;
                    Integer errorCode = accountException.getCode();
                    code = errorCode == null ? code : errorCode;
                    reason =
                            "signInWithCode fail, errorCode = " + code + ", errorReason = " + accountException
                            .getMessage();
                }
                EventRecord eventRecord =
                        new EventRecord("SignInWithCode", code, reason, startTime);
                AccountBiReporter.report(context, eventRecord);
                onSignInWithCodeFailure(code, reason);
            }
        });
    }

    /**
     * Picks one of three routes: fail at once if the cache records a logged-out state, join the
     * code login when forced or already running, or ask the session provider and fall back to code
     * login when it yields no session or fails.
     */
    private void getSessionInternal(Context context, boolean isForceCodeLogin,
        boolean isForceRefresh, TaskSource<String> taskSource) {
        FastLogUtils.iF(TAG,
                "enter getSession, isForceCodeLogin: " + isForceCodeLogin + ", isForceRefresh: "
                        + isForceRefresh);

        // 本地记录为未登录态时，直接返回未登录
        if (AccountCache.getInstance().isLoginStatusCached() && !AccountCache.getInstance().isLoggedIn()) {
            // Only a cached logged-out status short-circuits; with no cached status the flow goes
            // on to the provider.
            FastLogUtils.iF(TAG, "getSession: not login");
            taskSource.setException(new AccountException(90001, "getSession fail, not login"));
            return;
        }

        if (isForceCodeLogin) {
            addCodeLoginTask(context, taskSource);
        } else {
            synchronized (lock) {
                // A running code login will produce a fresh session anyway, so this caller waits
                // for it instead of issuing its own session request.
                if (!taskList.isEmpty()) {
                    taskList.add(taskSource);
                    FastLogUtils.i(TAG, "is doCodeLogin, the taskList size is :" + taskList.size());
                    return;
                }
            }
            final long startTime = System.currentTimeMillis();
            Task3<ISession> task3 = sessionProvider.getSession(isForceRefresh);
            task3.addOnSuccessListener(new OnSuccessListener<ISession>() {
                @Override
                public void onSuccess(ISession iSession) {
                    FastLogUtils.iF(TAG, "getSession success");
                    // A null session is routed into code login like a failure, but without a
                    // GetSession failure event.
                    if (iSession != null) {
                        EventRecord eventRecord = new EventRecord(
                                "GetSession", 0, "getSession success", startTime);
                        eventRecord.setParams("forceRefresh: " + isForceRefresh);
                        AccountBiReporter.report(context, eventRecord);
                        String sessionString = iSession.getSessionString();
                        // Session and, when known, the user's age are cached before the result is
                        // delivered, so code reacting to the result already sees them.
                        AccountCache.getInstance().setSession(sessionString);
                        IUserInfo userInfo = getCurrentUser();
                        if (userInfo != null) {
                            Integer age = userInfo.getAge();
                            if (age != null) {
                                AccountCache.getInstance().setAge(age);
                            }
                        }
                        // Resolved directly because this caller was never added to taskList.
                        taskSource.setResult(sessionString);
                    } else {
                        addCodeLoginTask(context, taskSource);
                    }
                }
            });
            task3.addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception exception) {
                    reportGetSessionFailure(context, isForceRefresh, startTime, exception);
                    // The failure is reported first, then the same task source enters the
                    // code-login path, so a failed session fetch still ends with a session or an
                    // error.
                    addCodeLoginTask(context, taskSource);
                }
            });
        }
    }

    /**
     * Builds the GetSession failure event with the same code fallback as the sign-in paths: the
     * AccountException code if present, else 90004.
     */
    private void reportGetSessionFailure(Context context, boolean isForceRefresh, long startTime,
        Exception exception) {
        String reason = "getSession fail, unknown reason";
        int code = 90004;
        if (exception instanceof AccountException) {
            AccountException accountException = (AccountException) exception;
            Integer errCode = accountException.getCode();
            code = errCode == null ? code : errCode;
            reason = "getSession fail, errorCode = " + code
                    + ", errorReason = " + accountException.getMessage();
        }
        EventRecord eventRecord =
                new EventRecord("GetSession", code, reason, startTime);
        eventRecord.setParams("forceRefresh: " + isForceRefresh);
        AccountBiReporter.report(context, eventRecord);
        FastLogUtils.eF(TAG, "getSession fail, errorCode = " + code);
    }

    private IUserInfo getCurrentUser() {
        return authProvider.getCurrentUser();
    }

    /**
     * if signInWithCode failure, then sign out and fail all waiting tasks
     */
    private void onSignInWithCodeFailure(int errCode, String reason) {
        FastLogUtils.eF(TAG, "UserAuth signInWithCode failed : code: " + errCode);
        // Local session state is wiped before the waiters are failed, so none of them can read the
        // old session from the cache afterwards.
        signOut();
        synchronized (lock) {
            // Every add in this class also holds lock, so no task can join between this loop and
            // clear() and be left unresolved.
            for (TaskSource<String> taskSource : taskList) {
                taskSource.setException(new AccountException(errCode, reason));
            }
            taskList.clear();
        }
    }

    private void onSignInWithCodeSuccess(String token) {
        FastLogUtils.iF(TAG, "UserAuth signInWithCode success");
        AccountCache.getInstance().setSession(token);
        IUserInfo userInfo = getCurrentUser();
        if (userInfo != null) {
            Integer age = userInfo.getAge();
            if (age != null) {
                AccountCache.getInstance().setAge(age);
            }
        }
        synchronized (lock) {
            for (TaskSource<String> taskSource : taskList) {
                taskSource.setResult(token);
            }
            taskList.clear();
        }
    }

    /**
     * 获取session
     *
     * @param isForceCodeLogin 是否走重新登录
     * @param isForceRefresh   是否强制刷新session
     * @param taskSource       回调
     */
    public void getSession(@NonNull Context context, boolean isForceCodeLogin,
        boolean isForceRefresh,
        @NonNull TaskSource<String> taskSource) {
        // Only the application context travels into the asynchronous callbacks, so they do not
        // keep the caller's context reachable.
        final Context appContext = context.getApplicationContext();
        // 判断当前主线程还是子线程，如果主线程派发到子线程执行，子线程直接执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main-thread callers have the work handed to ThreadUtil.INSTANCE; other threads run
            // it in place.
            ThreadUtil.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    getSessionInternal(appContext, isForceCodeLogin, isForceRefresh, taskSource);
                }
            });
        } else {
            getSessionInternal(appContext, isForceCodeLogin, isForceRefresh, taskSource);
        }
    }

    /**
     * 登出
     */
    public Task3<Void> signOut() {
        // Clears the cached session and cache state unconditionally, then signs out of the
        // provider only when it still reports a current user.
        AccountCache.getInstance().setSession(null);
        AccountCache.getInstance().clear();
        if (authProvider.getCurrentUser() != null) {
            return authProvider.signOut();
        }
        // A null return means no provider sign-out was made; callers must check before using the
        // task.
        return null;
    }
}
