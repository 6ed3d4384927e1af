// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.HuaweiApi, the base of API clients. HMS Core is not on
// this device, so every call it would carry fails with a service-missing ApiException.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public class HuaweiApi<TOption> {
    /** ConnectionResult.SERVICE_MISSING: HMS Core is not installed. */
    public static final int SERVICE_MISSING = 1;

    private final Context context;

    private final Api<TOption> api;

    private final TOption option;

    private final AbstractClientBuilder<?, TOption> clientBuilder;

    private int kitSdkVersion;

    private int apiLevel;

    private String subAppId;

    public HuaweiApi(Context context, Api<TOption> api, TOption option, AbstractClientBuilder<?, TOption> builder) {
        this(context, api, option, builder, 0);
    }

    public HuaweiApi(Activity activity, Api<TOption> api, TOption option, AbstractClientBuilder<?, TOption> builder) {
        this((Context) activity, api, option, builder, 0);
    }

    public HuaweiApi(Activity activity, Api<TOption> api, TOption option, AbstractClientBuilder<?, TOption> builder,
        int kitSdkVersion) {
        this((Context) activity, api, option, builder, kitSdkVersion);
    }

    public HuaweiApi(Context context, Api<TOption> api, TOption option, AbstractClientBuilder<?, TOption> builder,
        int kitSdkVersion) {
        this.context = context;
        this.api = api;
        this.option = option;
        this.clientBuilder = builder;
        this.kitSdkVersion = kitSdkVersion;
    }

    public Context getContext() {
        return context;
    }

    public TOption getOption() {
        return option;
    }

    public int getKitSdkVersion() {
        return kitSdkVersion;
    }

    public void setKitSdkVersion(int kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    /**
     * Sends the call to HMS Core. There is none here: the task fails with SERVICE_MISSING.
     */
    public <TClient extends AnyClient, TResult> Task3<TResult> doWrite(TaskApiCall<TClient, TResult> taskApiCall) {
        AggregateTask<TResult> task = new AggregateTask<>();
        String name = api == null ? "" : api.getApiName();
        task.setException(new ApiException(new Status(SERVICE_MISSING, "HMS Core is not available for " + name)));
        return task;
    }
}
