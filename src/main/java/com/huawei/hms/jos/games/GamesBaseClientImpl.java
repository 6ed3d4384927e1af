/*
 * Base for the game clients: every instance shares one static Api and client builder, keeps its
 * Context and AuthHuaweiId, and offers helpers for subclasses. doGameServiceBusiness waits for a
 * preliminary task built from the stored AuthHuaweiId, then sends the TaskApiCall through doWrite
 * and relays either outcome into one returned task. The init flag is static, so setInit on any
 * instance makes isInit true for every client, and checkAccess and checkInit return error 7018
 * until then.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.game.k0;
import com.huawei.hms.game.l0;
import com.huawei.hms.game.s0;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Util;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * GamesBaseClient provides the access to various check methods.
 *
 */
public abstract class GamesBaseClientImpl extends HuaweiApi<GameOptions> {
    private static final GamesClientBuilder clientBuilder = new GamesClientBuilder();

    private static final Api<GameOptions> api = new Api<>("HuaweiGame.API");

    /**
     * Static and never cleared in this class, so once any instance calls setInit, the init checks
     * stop failing for all instances.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;

    private AuthHuaweiId authId;

    public GamesBaseClientImpl(Context context, AuthHuaweiId authHuaweiId) {
        super(context, api, new GameOptions(), clientBuilder);
        this.context = context;
        this.authId = authHuaweiId;
    }

    /**
     * Unlike the Context constructor, this one also calls setKitSdkVersion and then
     * l0.b().a(authId), after both fields are assigned.
     */
    public GamesBaseClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, api, new GameOptions(), clientBuilder);
        this.context = activity;
        this.authId = authHuaweiId;
        setKitSdkVersion(g1.a((Context) activity));
        l0.b().a(authId);
    }

    protected AuthHuaweiId getAuthHuaweiId() {
        return authId;
    }

    /**
     * Mutates the caller's object and returns that same object. If a put throws, the error is only
     * logged, so the body may come back with cpId but without sdkVersionName.
     */
    protected JSONObject attachBaseRequest(JSONObject body) {
        try {
            body.put("cpId", Util.getCpId(context));
            body.put("sdkVersionName", "5.0.0.302");
        } catch (JSONException e) {
            HMSLog.e("GamesBaseClientImpl", "base requestBody create failed. ");
        }
        return body;
    }

    /**
     * Returns null when initialized and otherwise returns, not throws, an ApiException with 7018
     * (GAME_STATE_NOT_INIT), so callers must test for null. checkInit behaves identically.
     */
    protected ApiException checkAccess() {
        if (!isInit()) {
            HMSLog.e("GamesBaseClientImpl", "call init method first");
            Status errorStatus = new Status(7018, "call init method first");
            return new ApiException(errorStatus);
        }

        return null;
    }

    protected ApiException checkInit() {
        if (!isInit()) {
            HMSLog.e("GamesBaseClientImpl", "call init method first");
            Status errorStatus = new Status(7018, "call init method first");
            return new ApiException(errorStatus);
        }

        return null;
    }

    protected boolean isInit() {
        return initialized.get();
    }

    protected void setInit() {
        initialized.set(true);
    }

    protected ApiException getParamsInvalidException() {
        Status errorStatus = new Status(7005, "");
        return new ApiException(errorStatus);
    }

    protected <TResult, TClient extends AnyClient> Task3<TResult> doGameServiceBusiness(
            final TaskApiCall<TClient, TResult> apiCall) {
        final TaskSource<TResult> taskSource = new TaskSource<>();

        // A null call fails the task at once with Status.FAILURE and skips the preliminary step.
        if (apiCall == null) {
            HMSLog.e("GamesBaseClientImpl", "in doGameServiceBusiness:taskApiCall is null");
            ApiException apiException = new ApiException(Status.FAILURE);
            taskSource.setException(apiException);
            return taskSource.getTask();
        }
        s0 gameService = new s0(k0.b().a(), getAuthHuaweiId());
        Task3<Void> authorTask = gameService.a();
        // doWrite runs only after the preliminary task succeeds. Its result or exception is copied
        // into taskSource, and a failure of the preliminary task is forwarded by FailureForwarder
        // instead.
        authorTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void ignored) {
                Task3<TResult> writeTask = doWrite(apiCall);
                writeTask.addOnSuccessListener(new OnSuccessListener<TResult>() {
                    @Override
                    public void onSuccess(TResult result) {
                        taskSource.setResult(result);
                    }
                });

                writeTask.addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        taskSource.setException(e);
                    }
                });
            }
        }).addOnFailureListener(new GamesBaseClientImpl.FailureForwarder(taskSource));

        return taskSource.getTask();
    }

    /**
     * Copies an exception into the returned task. The null check skips forwarding when there is no
     * completer.
     */
    private static class FailureForwarder implements FailureCallback {
        private TaskSource<?> completer;

        private FailureForwarder(TaskSource<?> completer) {
            this.completer = completer;
        }

        @Override
        public void onFailure(Exception e) {
            if (this.completer != null) {
                this.completer.setException(e);
            }
        }
    }

}
