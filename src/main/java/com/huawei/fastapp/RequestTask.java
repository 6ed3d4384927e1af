package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.orb.aidl.communicate.ResultStatus;

import java.util.concurrent.CountDownLatch;

/**
 * One request sent to a connected service under the service's name (through RequestSender). The
 * task completes with the service's answer (its status and result), or with a failure status when
 * the service is not connected or the request cannot be sent.
 *
 * @param <T> the result type the service answers with
 */
public class RequestTask<T> {
    private static final String TAG = "RequestTask";

    /** The service is not connected. */
    public static final int ERROR_NOT_CONNECTED = 207135003;

    /** The wait for the answer was interrupted. */
    public static final int ERROR_SEND_FAILED = 207135004;

    private final CountDownLatch done = new CountDownLatch(1);

    private volatile StatusValueHolder<T> result;

    private RequestTask() {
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
    public static <R extends EmptyMarker> RequestTask<R> create(ConnectionInfo connectionInfo, String serviceName,
            EmptyMarker payload, final Class<R> resultType) {
        final RequestTask<R> task = new RequestTask<>();
        if (!connectionInfo.isConnected() || connectionInfo.getService() == null) {
            FastLogUtils.e(TAG, "service not connected: " + serviceName);
            task.complete(new ResultStatus(ERROR_NOT_CONNECTED), null);
            return task;
        }
        new RequestSender(serviceName, payload, resultType).addListener(connectionInfo,
            new ExposureRegistry.Listener() {
                @Override
                public void onResult(int code, EmptyMarker response) {
                    task.complete(new ResultStatus(code), resultType.cast(response));
                }
            });
        return task;
    }

    private synchronized void complete(ResultStatus status, T value) {
        if (done.getCount() == 0) {
            return;
        }
        result = new StatusValueHolder<>(status, value);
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
    public StatusValueHolder<T> await() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new StatusValueHolder<>(new ResultStatus(ERROR_SEND_FAILED), null);
        }
        return result;
    }
}
