/*
 * Sends achievement requests to the game service. Each public method first reports an analytics
 * entry to get a transaction id, then checks access. Methods returning a task fail it at once with
 * the access exception; the void methods just return. Requests are JSON built on attachBaseRequest
 * with achievementId and, for step calls, numSteps. Each request is handed to
 * doGameServiceBusiness inside a TaskApiCall subclass that carries the API name and transaction
 * id, and that subclass turns the service reply into the task's result.
 */
package com.huawei.hms.jos.games.achievement;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsClientImpl extends GamesBaseClientImpl implements AchievementsClient {
    /**
     * Kept for the achievement-list call, which needs it to load the current player before
     * parsing.
     */
    private AuthHuaweiId huaweiId;

    public AchievementsClientImpl(Activity activity, AuthHuaweiId huaweiId) {
        super(activity, huaweiId);
        this.huaweiId = huaweiId;
    }

    /**
     * Passes -1 so the request carries only the base fields and achievementId.
     */
    private JSONObject buildRequest(String id) {
        return buildRequest(id, -1);
    }

    // A negative count leaves "numSteps" out of the request
    private JSONObject buildRequest(String id, int count) {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("achievementId", id);
            // Example: count 0 is sent as numSteps 0, while count -1 leaves it out; a negative
            // count from grow or makeSteps is dropped the same way.
            if (count >= 0) {
                jsonReq.put("numSteps", count);
            }
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl", "assembleReq jsonReq failed");
        }
        return jsonReq;
    }

    @Override
    public Task3<List<Achievement>> getAchievementList(boolean forceReload) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadAchievementList",
            g1.a(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<List<Achievement>> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // forceReload is put in before attachBaseRequest runs on the same object at the next
            // step.
            jsonReq.put("forceReload", forceReload);
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl",
                    "load create jsonReq failed, forceReload:" + forceReload);
        }
        jsonReq = attachBaseRequest(jsonReq);
        // The task resolves only after the reply is parsed and the current player lookup finishes,
        // both inside GetAchievementListTaskApiCall.
        return doGameServiceBusiness(new GetAchievementListTaskApiCall("game.loadAchievementList",
            jsonReq.toString(), getContext(), huaweiId, transId));
    }

    @Override
    public Task3<Intent> getShowAchievementListIntent() {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.getAchievementsIntent",
            g1.a(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Intent> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        return doGameServiceBusiness(new AchievementsIntentTaskApiCall("game.getAchievementsIntent",
            jsonReq.toString(), transId));
    }

    @Override
    public void grow(String id, int count) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.incrementAchievement",
            g1.a(getContext()));
        // With access refused nothing is sent and the caller gets no signal, since this method
        // returns void.
        if (checkAccess() != null) {
            return;
        }
        JSONObject jsonReq = buildRequest(id, count);
        // The returned task is not kept, so the outcome is seen only through the call's own
        // logging and exit report.
        doGameServiceBusiness(new GrowTaskApiCall("game.incrementAchievement",
            jsonReq.toString(), transId));
    }

    @Override
    public Task3<Boolean> growWithResult(String id, int count) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.incrementAchievementImmediate",
            g1.a(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Boolean> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        // Here the id is checked only once access is granted.
        Checker.checkNonNull(id);
        JSONObject jsonReq = buildRequest(id, count);
        return doGameServiceBusiness(new GrowWithResultTaskApiCall(
            "game.incrementAchievementImmediate",
            jsonReq.toString(), transId));
    }

    @Override
    public void makeSteps(String id, int count) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.setAchievementSteps",
            g1.a(getContext()));
        if (checkAccess() != null) {
            return;
        }
        JSONObject jsonReq = buildRequest(id, count);
        doGameServiceBusiness(new MakeStepsTaskApiCall("game.setAchievementSteps",
            jsonReq.toString(), transId));
    }

    @Override
    public Task3<Boolean> makeStepsWithResult(String id, int count) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.setAchievementStepsImmediate",
            g1.a(getContext()));
        // Here the id check runs before the access check, the reverse of growWithResult.
        Checker.checkNonNull(id);
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Boolean> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        JSONObject jsonReq = buildRequest(id, count);
        return doGameServiceBusiness(new MakeStepsWithResultTaskApiCall(
            "game.setAchievementStepsImmediate", jsonReq.toString(), transId));
    }

    @Override
    public void reach(String id) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.unlockAchievement",
            g1.a(getContext()));
        if (checkAccess() != null) {
            return;
        }
        // Builds the same fields as buildRequest(id) inline; a JSON failure is logged and the
        // partly filled request is still sent.
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("achievementId", id);
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl",
                "unlock create jsonReq failed, id\uff0cparams parse failed");
        }
        doGameServiceBusiness(new ReachTaskApiCall("game.unlockAchievement",
            jsonReq.toString(), transId));
    }

    @Override
    public Task3<Void> reachWithResult(String id) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.unlockAchievementImmediate",
            g1.a(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Void> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        // buildRequest(id) sends achievementId with no numSteps.
        JSONObject jsonReq = buildRequest(id);
        return doGameServiceBusiness(new ReachWithResultTaskApiCall(
            "game.unlockAchievementImmediate",
            jsonReq.toString(), transId));
    }

    @Override
    public void visualize(String id) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.revealAchievement",
            g1.a(getContext()));
        if (checkAccess() != null) {
            return;
        }
        // Same request shape as reachWithResult: base fields plus achievementId only.
        JSONObject jsonReq = buildRequest(id);
        doGameServiceBusiness(new VisualizeTaskApiCall("game.revealAchievement",
            jsonReq.toString(), transId));
    }

    @Override
    public Task3<Void> visualizeWithResult(String id) {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.revealAchievementImmediate",
            g1.a(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Void> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        JSONObject jsonReq = buildRequest(id);
        return doGameServiceBusiness(new VisualizeWithResultTaskApiCall(
            "game.revealAchievementImmediate",
            jsonReq.toString(), transId));
    }
}
