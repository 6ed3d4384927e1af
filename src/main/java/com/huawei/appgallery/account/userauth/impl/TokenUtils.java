/*
 * Gives callers an access token and refreshes it with one refreshAT request, shared by every
 * caller who arrives while it is in flight. requestRefreshToken answers at once when there is no
 * session id or the cached token is fresh. Otherwise it queues the caller's TaskSource, and only
 * the first queued caller sends the request. postResult routes the response to refreshAndNotify,
 * which stores the token in TokenTools, or to handleError. Both paths complete and clear all
 * queued tasks, but only success and the missing-session path notify token listeners.
 */
package com.huawei.appgallery.account.userauth.impl;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot;
import com.huawei.appgallery.account.userauth.impl.store.token.RefreshATReq;
import com.huawei.appgallery.account.userauth.impl.store.token.RefreshATRes;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.TaskSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TokenUtils {
    private static final String TAG = "TokenUtils";

    private final Object mLock = new Object();

    /**
     * close to expire time ten minutes
     */
    private static final long CLOSE_TO_EXPIRE_TIME = 600000;

    private static TokenUtils instance = new TokenUtils();

    /**
     * Tasks waiting for the refresh; non-empty means a request is outstanding.
     */
    private List<TaskSource<IToken>> mTaskList;

    private TokenUtils() {
        this.mTaskList = new CopyOnWriteArrayList<>();
    }

    public static TokenUtils getInstance() {
        return instance;
    }

    /**
     * Reports the failure and fails every queued task; unlike success, it does not notify token
     * listeners.
     */
    private static void handleError(@Nullable Integer errorCode, String errorMsg) {
        AccountBiDelegate.getReport().loginError("064", "hmslite.refreshAT", errorCode, errorMsg);
        TokenUtils.getInstance().setTasksException(new AccountException(errorCode, errorMsg));
    }

    /**
     * Success needs a zero response code, a RefreshATRes and a zero return code. A non-zero return
     * code fails the tasks with that code. Any other response fails them with its response code.
     */
    private static void postResult(ResponseBean responseBean) {
        AccountServiceLog.LOG.i(TAG, "postResult result: " + responseBean.getRtnCode_());
        if (responseBean.getResponseCode() == 0 && responseBean instanceof RefreshATRes) {
            RefreshATRes refreshATResult = (RefreshATRes) responseBean;
            if (refreshATResult.getRtnCode_() == 0) {
                refreshAndNotify(refreshATResult);
            } else {
                String errMsg = "server has something wrong, retCode is: "
                        + refreshATResult.getRtnCode_() + ", des: " + refreshATResult.getRtnDesc_();
                handleError(refreshATResult.getRtnCode_(), errMsg);
                AccountServiceLog.LOG.e(TAG, "server has something wrong:" + refreshATResult.getRtnCode_()
                        + ":" + refreshATResult.getRtnDesc_());
            }
        } else {
            String accountErrorMsg = "network error, " + " responseCode is: " + responseBean.getResponseCode();
            handleError(responseBean.getResponseCode(), accountErrorMsg);
        }
    }

    /**
     * Token and state go to TokenTools before the tasks complete and listeners are notified, so
     * both see the new token. The due time is set from the stored token validity time, not from
     * the response. Each waiting task gets the new access token paired with the current session
     * id.
     */
    private static void refreshAndNotify(RefreshATRes refreshATResult) {
        AccountServiceLog.LOG.i(TAG, "server request success");
        TokenTools.getInstance().setToken(refreshATResult.getAccessToken());
        TokenTools.getInstance().setTokenState(TokenSnapshot.State.TOKEN_UPDATED);
        int validTime =  AccountSharedPreference.getInstance().getTokenValidityTime();
        AccountSharedPreference.getInstance().setTokenDueTime(validTime);
        TokenUtils.getInstance().setTasksResult(new Token(refreshATResult.getAccessToken(),
                AccountSharedPreference.getInstance().getSessionId()));
        TokenListenerManager.getInstance().notifyChanged();
    }

    /**
     * Fails every queued task with e and empties the queue under mLock, so the next caller sends a
     * new request.
     */
    private void setTasksException(Exception e) {
        AccountServiceLog.LOG.i(TAG,
                "[getToken]:getToken exception and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskSource<IToken> taskSource : mTaskList) {
                taskSource.setException(e);
            }
            mTaskList.clear();
        }

    }

    private void setTasksResult(Token token) {
        AccountServiceLog.LOG.i(TAG,
                "[getToken]:getToken success and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskSource<IToken> taskSource : mTaskList) {
                taskSource.setResult(token);
            }
            mTaskList.clear();
        }
    }

    /**
     * A refresh is sent when now passes the due time minus ten minutes, when forced, or when no
     * token is cached. Example: with due time 2,000,000 the threshold is 1,400,000, so at now
     * 1,500,000 a refresh is sent.
     */
    void requestRefreshToken(TaskSource<IToken> task, boolean forceRefresh) {
        AccountServiceLog.LOG.i(TAG, "[getToken]:start requestRefreshToken, the forceRefresh is : " + forceRefresh);
        String cacheSessionId = AccountSharedPreference.getInstance().getSessionId();
        // With no session id the state becomes TOKEN_INVALID, the task fails and listeners are
        // told, all without a request.
        if (TextUtils.isEmpty(cacheSessionId)) {
            String errMsg = "[getToken]:the cache sessionId is empty and return token is invalid";
            TokenTools.getInstance().setTokenState(TokenSnapshot.State.TOKEN_INVALID);
            task.setException(new AccountException(null, "token is invalid"));
            TokenListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, errMsg);
            return;
        }
        long tokenDueTime = AccountSharedPreference.getInstance().getTokenDueTime();
        boolean tokenIsExpire = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime > (tokenDueTime - CLOSE_TO_EXPIRE_TIME)) {
            tokenIsExpire = true;
        }
        String accessToken = TokenTools.getInstance().getToken();
        if (tokenIsExpire || forceRefresh || TextUtils.isEmpty(accessToken)) {
            synchronized (mLock) {
                // A request is already outstanding, so this task only waits for its result.
                if (!mTaskList.isEmpty()) {
                    mTaskList.add(task);
                    AccountServiceLog.LOG.i(TAG, "[getToken]:The getToken is being requested and the "
                            + "taskList size is :" + mTaskList.size());
                    return;
                }
                mTaskList.add(task);
            }
            RefreshATReq refreshATReq = new RefreshATReq(AccountSharedPreference.getInstance().getSessionId());
            // On the main thread the request is sent asynchronously and the callback handles the
            // response. On other threads the call blocks, and postResult completes the tasks
            // before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ServerReqKitImpl.getInstance().invokeServer(refreshATReq,
                        new RefreshTokenCallback());
            } else {
                ResponseBean result = ServerReqKitImpl.getInstance().invokeServer(refreshATReq);
                postResult(result);
            }
        } else {
            // The cached token is still fresh, so the task completes with it and the current
            // session id, and listeners are notified without a request.
            task.setResult(new Token(accessToken, AccountSharedPreference.getInstance().getSessionId()));
            TokenListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, "[getToken]:the token is valid and return the local token");
        }
    }

    /**
     * Callback for main-thread requests; the response is handled in prePostResult, and
     * notifyResult does nothing.
     */
    private static class RefreshTokenCallback implements IServerCallBack {
        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            postResult(responseBean);
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {

        }
    }
}
