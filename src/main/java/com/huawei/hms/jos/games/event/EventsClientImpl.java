/*
 * Loads event lists and sends event increments for the signed-in player. Each method first reports
 * entry to HiAnalytics to get a transaction id, then checks access and builds a JSON request with
 * attachBaseRequest. It then hands a task call to doGameServiceBusiness together with that id, so
 * the call can report exit. Both list methods send game.loadEventList and differ only in the
 * eventIds string.
 */
package com.huawei.hms.jos.games.event;

import android.app.Activity;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.EventsClient;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  事件获取实现类
 */
public class EventsClientImpl extends GamesBaseClientImpl implements EventsClient {
    /**
     * Kept to hand to GetEventListTaskApiCall, which builds a PlayersClientImpl from it.
     */
    private AuthHuaweiId authHuaweiId;

    /**
     * 构造函数
     * @param activity 上下文
     * @param authAccount 用户信息
     */
    public EventsClientImpl(Activity activity, AuthHuaweiId authAccount) {
        super(activity, authAccount);
        authHuaweiId = authAccount;
    }

    /**
     * Joins the ids with commas and no spaces or escaping: ("a", "b", "c") gives "a,b,c", one id
     * gives itself, and no ids give an empty string. A null element is appended as "null", an id
     * holding a comma cannot be told apart from two ids, and a null array throws at
     * eventIds.length.
     */
    private String joinIds(String... eventIds) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < eventIds.length; i++) {
            if (i == 0) {
                builder.append(eventIds[i]);
            } else {
                builder.append(",");
                builder.append(eventIds[i]);
            }
        }
        return builder.toString();
    }

    @Override
    public Task3<List<Event>> getEventList(boolean forceReload) {
        // function report
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadEventList", g1.a(getContext()));
        Checker.checkNonNull(forceReload);
        ApiException apiException = checkAccess();
        // A failed access check returns an already failed task. No request is sent and no exit
        // report is made.
        if (apiException != null) {
            TaskSource<List<Event>> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("forceReload", forceReload);
            // joinIds gives this same empty string for zero ids, so getEventListByIds with no ids
            // sends the same request as this method.
            jsonReq.put("eventIds", "");
        } catch (JSONException e) {
            HMSLog.e("EventsClientImpl", "getAchievementList create jsonReq failed, forceReload:" + forceReload);
        }
        return doGameServiceBusiness(
            new GetEventListTaskApiCall("game.loadEventList",
                attachBaseRequest(jsonReq).toString(),
                getContext(), authHuaweiId, transactionId));
    }

    @Override
    public Task3<List<Event>> getEventListByIds(boolean forceReload, String... eventIds) {
        // function report
        String transactionId = HiAnalyticsClient.reportEntry(getContext(), "game.loadEventList", g1.a(getContext()));
        Checker.checkNonNull(forceReload);
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<List<Event>> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("forceReload", forceReload);
            jsonReq.put("eventIds", joinIds(eventIds));
        } catch (JSONException e) {
            HMSLog.e("EventsClientImpl", "load create jsonReq failed, forceReload:" + forceReload);
        }

        return doGameServiceBusiness(
            new GetEventListTaskApiCall("game.loadEventList",
                attachBaseRequest(jsonReq).toString(),
                getContext(), authHuaweiId, transactionId));
    }

    @Override
    public void grow(String eventId, int incrementAmount) {
        // function report
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.eventIncrement", g1.a(getContext()));
        Checker.checkNonNull(eventId);
        ApiException apiException = checkAccess();
        if (apiException != null) {
            // grow returns nothing, so an access failure ends here without notice and no request
            // is sent.
            return;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            // Unlike the list methods, the base fields are attached first here. If a put throws,
            // the request is still sent with the fields set so far.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("eventId", eventId);
            jsonReq.put("incrementAmount", incrementAmount);
        } catch (JSONException e) {
            HMSLog.e("EventsClientImpl", "grow create jsonReq failed");
        }
        // The returned task is discarded, so the caller never learns the outcome of the increment.
        doGameServiceBusiness(new EventGrowTaskApiCall("game.eventIncrement",
            jsonReq.toString(), transactionId));
    }

}
