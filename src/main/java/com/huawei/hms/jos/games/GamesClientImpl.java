/*
 * Provides game-service calls: cancelGameService sends a request through the base client's write
 * path, while getAppId and setPopupsPosition only run work on a background task and never contact
 * the service. cancelGameService first reports an analytics entry to get a transaction id. It then
 * checks access, and either returns a task already failed with that exception or sends a request
 * built by attachBaseRequest. The same transaction id links the entry report to the call's later
 * handling.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.fastapp.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.Util;

import java.util.concurrent.Callable;

import org.json.JSONObject;

final class GamesClientImpl extends GamesBaseClientImpl implements GamesClient {
    /**
     * Application context taken from the activity at construction; getAppId reads the app id from
     * it on a background thread.
     */
    private Context context;

    public GamesClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
        // Keeping the application context means the background lookup in getAppId holds no
        // reference to the activity itself.
        context = activity.getApplicationContext();
    }

    @Override
    public Task3<Boolean> cancelGameService() {
        String transId = HiAnalyticsClient.reportEntry(getContext(),
            "game.cancelGameService",
            g1.a(getContext()));
        // A non-null exception means access is refused; the returned task is already failed with
        // it and no request is built or sent.
        ApiException apiException = checkAccess();
        if (apiException != null) {
            TaskSource<Boolean> taskSource = new TaskSource<>();
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        // The object returned by attachBaseRequest is the one serialized, so its result replaces
        // jsonReq.
        jsonReq = attachBaseRequest(jsonReq);
        return doWrite(new CancelGameServiceTaskApiCall("game.cancelGameService",
            jsonReq.toString(), transId));
    }

    @Override
    public Task3<String> getAppId(){
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Util.getAppId(context);
            }
        });
    }

    @Override
    public Task3<Void> setPopupsPosition(int position) {
        return Tasks.callInBackground(new NoOpCallable());
    }

    /**
     * Callable whose call returns null, giving setPopupsPosition a background task that succeeds
     * with no value.
     */
    private static class NoOpCallable implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            return null;
        }
    }
}
