package com.huawei.fastapp;

import android.os.Bundle;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.orb.aidl.communicate.DataBuffer;
import com.huawei.hmf.orb.aidl.communicate.PackerFactory;
import com.huawei.hmf.orb.aidl.communicate.RequestHeader;
import com.huawei.hmf.orb.aidl.communicate.ResultStatus;

import java.util.concurrent.CountDownLatch;

/**
 * One request sent to a connected service under the service's name. The task completes with the
 * service's answer (its status and result), or with a failure status when the service is not
 * connected or the request cannot be sent.
 *
 * @param <T> the result type the service answers with
 */
public class RequestTask<T> {
    private static final String TAG = "RequestTask";

    /** The service is not connected. */
    public static final int ERROR_NOT_CONNECTED = 207135003;

    /** The request could not be sent, the answer had no status, or the wait was interrupted. */
    public static final int ERROR_SEND_FAILED = 207135004;

    private final Class<T> resultType;

    private final CountDownLatch done = new CountDownLatch(1);

    private volatile ValueHolder2<T> result;

    private final AIDLCallback callback = new AIDLCallback.Stub() {
        @Override
        public void onDataReceived(DataBuffer response) {
            BundleConverter converter = PackerFactory.getPacker(response.getVersion());
            ResultStatus status = response.header == null
                ? null : (ResultStatus) converter.convert(response.header, ResultStatus.class);
            T value = response.getPayload() == null
                ? null : resultType.cast(converter.convert(response.getPayload(), resultType));
            complete(status != null ? status : new ResultStatus(ERROR_SEND_FAILED), value);
        }
    };

    private RequestTask(Class<T> resultType) {
        this.resultType = resultType;
    }

    /**
     * Sends the payload to the service named serviceName over the connection.
     *
     * @param connectionInfo the connection to the service's app
     * @param serviceName the name the service is registered under (e.g. ConnectService)
     * @param payload the request
     * @param resultType the class of the service's result
     * @return the task that completes with the answer
     */
    public static <R> RequestTask<R> create(ConnectionInfo connectionInfo, String serviceName, EmptyMarker payload,
            Class<R> resultType) {
        RequestTask<R> task = new RequestTask<>(resultType);
        ServiceInstance service = connectionInfo.isConnected() ? connectionInfo.getService() : null;
        if (service == null) {
            task.complete(new ResultStatus(ERROR_NOT_CONNECTED), null);
            return task;
        }
        DataBuffer request = new DataBuffer(serviceName);
        BundleConverter converter = PackerFactory.getPacker(request.getVersion());
        RequestHeader header = new RequestHeader();
        header.packageName = AppContextHolder.getAppContext().getPackageName();
        header.appId = connectionInfo.getAppID();
        request.header = header.toBundle(converter);
        request.setPayload(converter.toBundle(payload, new Bundle()));
        try {
            service.callWithCallback(request, task.callback);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "send request failed: " + serviceName);
            task.complete(new ResultStatus(ERROR_SEND_FAILED), null);
        }
        return task;
    }

    private synchronized void complete(ResultStatus status, T value) {
        if (done.getCount() == 0) {
            return;
        }
        result = new ValueHolder2<>(status, value);
        done.countDown();
    }

    public boolean isComplete() {
        return done.getCount() == 0;
    }

    /**
     * Waits on the calling thread until the task completes.
     *
     * @return the status and the result of the request
     */
    public ValueHolder2<T> await() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ValueHolder2<>(new ResultStatus(ERROR_SEND_FAILED), null);
        }
        return result;
    }
}
