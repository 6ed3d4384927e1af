/*
 * Gives callers a session id and refreshes it with one getUserInfo request when the cached one is
 * expired, near expiry or a refresh is forced. requestRefreshSession answers at once from the
 * cache or queues the caller's TaskSource in mTaskList. Only the first queued caller sends the
 * request, and later callers wait for its result. postResult routes the response to
 * refreshAndNotify, which stores the new session and user info in AccountSharedPreference, or to
 * handleError. Both paths complete and clear every queued task.
 */
package com.huawei.appgallery.account.userauth.impl;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp;
import com.huawei.appgallery.account.userauth.impl.store.userinfo.GetUserInfoReqBean;
import com.huawei.appgallery.account.userauth.impl.store.userinfo.GetUserInfoRspBean;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.TaskSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionUtils {
    private static final String TAG = "SessionUtils";

    /**
     * Makes the in-flight check and the enqueue one step, so a caller cannot join just as the
     * queue is being completed and cleared.
     */
    private final Object mLock = new Object();

    /**
     * close to expire time five minutes
     */
    private static final long CLOSE_TO_EXPIRE_TIME = 300000;

    /**
     * Eagerly created shared instance; the static response handlers reach the task queue through
     * getInstance().
     */
    private static SessionUtils instance = new SessionUtils();

    /**
     * Send time of the latest getUserInfo request, set just before sending and read by postResult
     * to report how long the request took.
     */
    private static long startTime = 0;

    /**
     * Tasks waiting for the refresh. A non-empty list means a request has been sent and not yet
     * answered.
     */
    private List<TaskSource<ISession>> mTaskList;

    private SessionUtils() {
        this.mTaskList = new CopyOnWriteArrayList<>();
    }

    /**
     * Merges into the cached UserInfo, or into a new one when nothing is cached, so fields not set
     * here keep their cached values. The GetUserInfoRspBean.UserInfo subtype supplies country and
     * nickname from its own getters. Open id and pseudo id come from the preference store, not
     * from userInfo.
     */
    public static void cacheUserInfo(LoginWithAuthCodeRsp.UserInfoByAuthCode userInfo) {
        UserInfo localUserInfo = AccountSharedPreference.getInstance().getUserInfo();
        if (localUserInfo == null) {
            AccountServiceLog.LOG.i(TAG, "user info is null.");
            localUserInfo = new UserInfo();
        }
        String countryCode;
        String nickname;
        if (userInfo instanceof GetUserInfoRspBean.UserInfo) {
            GetUserInfoRspBean.UserInfo getUserInfo = (GetUserInfoRspBean.UserInfo) userInfo;
            countryCode = getUserInfo.getSrvNationalCode();
            nickname = getUserInfo.getNickName();
        } else {
            countryCode = userInfo.getHomeCountry();
            nickname = userInfo.getUserName();
        }
        localUserInfo.setServiceCountryCode(countryCode);
        localUserInfo.setAuthAccount(userInfo.getAuthAccount());
        localUserInfo.setUid(userInfo.getUserId());
        localUserInfo.setPortraitIcon(userInfo.getPortraitIcon());
        localUserInfo.setNickName(nickname);
        localUserInfo.setAge(userInfo.getAge());
        localUserInfo.setAgeRange(userInfo.getAgeRange());
        localUserInfo.setOpenId(AccountSharedPreference.getInstance().getOpenId());
        localUserInfo.setPseudoId(AccountSharedPreference.getInstance().getPseudoId());
        AccountSharedPreference.getInstance().cacheUserInfo(localUserInfo);
    }

    public static SessionUtils getInstance() {
        return instance;
    }

    /**
     * Reports to the BI delegate, then fails every queued task with an AccountException carrying
     * errorCode, which is null when the server gave no code.
     */
    private static void handleError(@Nullable Integer errorCode, String errorMsg) {
        AccountBiDelegate.getReport().globalStartupError(303, errorMsg, 51);
        AccountBiDelegate.getReport().loginError("064", "hmslite.getUserInfo", errorCode, errorMsg);
        SessionUtils.getInstance().setTasksException(new AccountException(errorCode, errorMsg));
    }

    /**
     * Success needs a zero response code, a GetUserInfoRspBean and a zero return code. A non-zero
     * return code fails the tasks with that code. Any other response fails them with its response
     * code, so a response code of 1 fails them with code 1.
     */
    private static void postResult(ResponseBean responseBean) {
        AccountServiceLog.LOG.i(TAG, "postResult result: " + responseBean.getRtnCode_());
        AccountBiDelegate.getReport().globalStartupTime("hmslite.getUserInfo", startTime);
        Integer errorCode = null;
        if (responseBean.getResponseCode() == 0 && responseBean instanceof GetUserInfoRspBean) {
            GetUserInfoRspBean getUserInfoResult = (GetUserInfoRspBean) responseBean;
            if (getUserInfoResult.getRtnCode_() == 0) {
                refreshAndNotify(getUserInfoResult);
            } else {
                errorCode = getUserInfoResult.getRtnCode_();
                String errMsg = "server has something wrong, description: "
                        + getUserInfoResult.getRtnDesc_();
                handleError(errorCode, errMsg);
            }
        } else {
            errorCode = responseBean.getResponseCode();
            String errorMsg = "network error,  responseCode is: " + responseBean.getResponseCode();
            handleError(errorCode, errorMsg);
        }
    }

    /**
     * An empty session id counts as a failure even with a zero return code. The open id is stored
     * before refreshUserInfo, so cacheUserInfo copies the new value. User info is cached before
     * the tasks complete, so resumed callers already see it.
     */
    private static void refreshAndNotify(GetUserInfoRspBean getUserInfoResult) {
        if (!TextUtils.isEmpty(getUserInfoResult.getSessionId())) {
            AccountSharedPreference.getInstance().setSessionId(getUserInfoResult.getSessionId());
            AccountSharedPreference.getInstance().setSessionDueTime(getUserInfoResult.getValidity());
            AccountSharedPreference.getInstance().setSessionValidityTime(getUserInfoResult.getValidity());
            AccountSharedPreference.getInstance().setOpenId(getUserInfoResult.getOpenId());
            SessionTools.getInstance().setSession(getUserInfoResult.getSessionId());
            SessionTools.getInstance().setSessionState(SessionSnapshot.State.SESSION_UPDATED);
            refreshUserInfo(getUserInfoResult);
            SessionUtils.getInstance().setTasksResult(new Session(AccountSharedPreference.getInstance().getSessionId()));
            SessionListenerManager.getInstance().notifyChanged();
        } else {
            String errMsg = "the server return sessionId is empty";
            handleError (null, errMsg);
            AccountServiceLog.LOG.w(TAG, "[getSession]:the server return seesionId is empty");
        }
    }

    /**
     * A missing user info block is reported but does not fail the tasks. The refresh still
     * succeeds, and the previously cached user info stays.
     */
    private static void refreshUserInfo(GetUserInfoRspBean getUserInfoResult) {
        if (getUserInfoResult.getUserInfo() != null) {
            cacheUserInfo(getUserInfoResult.getUserInfo());
        } else {
            String errMsg = "the server return userInfo is empty";
            AccountBiDelegate.getReport().globalStartupError(303, errMsg, 51);
            AccountBiDelegate.getReport().loginError("064", "hmslite.getUserInfo", null, errMsg);
            AccountServiceLog.LOG.i(TAG, "The userInfo returned by the server is empty.");
        }
    }

    public static void setStartTime(long startTime) {
        SessionUtils.startTime = startTime;
    }

    /**
     * Fails every queued task with e and empties the queue under mLock, so the next caller sends a
     * new request.
     */
    private void setTasksException(Exception e) {
        AccountServiceLog.LOG.i(TAG,
                "[getSession]:getUserInfo exception and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskSource<ISession> taskSource : mTaskList) {
                taskSource.setException(e);
            }
            mTaskList.clear();
        }
    }

    private void setTasksResult(Session session) {
        AccountServiceLog.LOG.i(TAG,
                "[getSession]:getUserInfo success and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskSource<ISession> taskSource : mTaskList) {
                taskSource.setResult(session);
            }
            mTaskList.clear();
        }
    }

    /**
     * The session counts as expired once now passes the due time minus five minutes, or the due
     * time itself if that difference is not positive. Example: with due time 1,000,000 the
     * threshold is 700,000, so at now 800,000 a refresh is sent. With due time 200,000 the
     * difference is negative, so now is compared with 200,000.
     */
    void requestRefreshSession(TaskSource<ISession> task, boolean forceRefresh) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:start requestRefreshSession, the forceRefresh is : " + forceRefresh);
        long sessionDueTime = AccountSharedPreference.getInstance().getSessionDueTime();
        long nowTime = System.currentTimeMillis();
        long validTime = sessionDueTime - CLOSE_TO_EXPIRE_TIME;
        boolean sessionIsExpire = false;
        if (nowTime > (validTime > 0 ? validTime : sessionDueTime)) {
            sessionIsExpire = true;
        }
        String cacheSessionId =  AccountSharedPreference.getInstance().getSessionId();
        // With no cached id there is nothing to send, so the task fails at once, even if
        // forceRefresh is set.
        if (TextUtils.isEmpty(cacheSessionId)) {
            String errMsg = "[getSession]:the cache sessionId is empty";
            task.setException(new AccountException(null, "sessionId is null"));
            AccountServiceLog.LOG.i(TAG, errMsg);
            return;
        }
        if (!sessionIsExpire && !forceRefresh) {
            task.setResult(new Session(cacheSessionId));
            SessionListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, "[getSession]:the session is valid and return the local session");
        } else {
            synchronized (mLock) {
                // A request is already in flight, so this task only waits for its result.
                if (!mTaskList.isEmpty()) {
                    mTaskList.add(task);
                    AccountServiceLog.LOG.i(TAG, "[getSession]:The getSession is being requested and the "
                            + "taskList size is :" + mTaskList.size());
                    return;
                }
                mTaskList.add(task);
            }
            GetUserInfoReqBean getUserInfoReq = new GetUserInfoReqBean();
            getUserInfoReq.setSessionId(cacheSessionId);
            setStartTime(System.currentTimeMillis());
            // On the main thread the request is sent asynchronously and the callback handles the
            // response. On other threads the call blocks, and postResult completes the tasks
            // before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ServerReqKitImpl.getInstance().invokeServer(getUserInfoReq,
                    new RefreshSessionCallback());
            } else {
                ResponseBean result = ServerReqKitImpl.getInstance().invokeServer(getUserInfoReq);
                postResult(result);
            }
        }
    }

    /**
     * Callback for main-thread requests; the response is handled in prePostResult, and
     * notifyResult does nothing.
     */
    private static class RefreshSessionCallback implements IServerCallBack {
        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            postResult(responseBean);
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {

        }
    }
}
