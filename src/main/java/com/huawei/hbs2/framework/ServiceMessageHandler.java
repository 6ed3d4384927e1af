/*
 * Routes messages that arrive at a service's Handler to a ServiceCallback, chosen by the what
 * code. Code 2049 reports a request and 2053 reports a disconnect. Code 2051 is a client
 * connection: a data Bundle carries the client's pid and a binder stored under that pid's decimal
 * text. Code 2056 passes msg.obj on, and any other code is only logged. Callbacks run on the
 * thread of the Looper this handler is bound to.
 */
package com.huawei.hbs2.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.TraceCompat;

/**
 * The msg handler that forwards messages received by the service to a ServiceCallback
 *
 */
class ServiceMessageHandler extends Handler {
    /**
     * Set in the constructor; if it is null, every message is logged and dropped.
     */
    private ServiceCallback listener;

    /**
     * constructor
     *
     * @param listener listener
     */
    ServiceMessageHandler(ServiceCallback listener) {
        this.listener = listener;
    }

    /**
     * handle message received by the service
     *
     * @param msg msg
     */
    @Override
    public void handleMessage(Message msg) {
        // A missing message and a missing listener both end here, with the same log text.
        if (msg == null || listener == null) {
            HbsLogger.logError("handleMessage: the message is null");
            super.handleMessage(null);
            return;
        }
        switch (msg.what) {
            case 2049:
                listener.onRequestReceived();
                break;
            case 2051:
                TraceCompat.beginSection("MSG_CONNECTED_ACTIVITY");
                // The connection case needs a data Bundle; without one, or without the binder,
                // onClientConnected is never called.
                Bundle b = msg.getData();
                if (b == null) {
                    HbsLogger.logError("ServiceHandler.handleMessage: client request data is null");
                    break;
                }

                // replyTo is passed on as it is, even when the sender left it null.
                Messenger messenger = msg.replyTo;
                // Pid defaults to 0 when absent, and the binder is then looked up under that
                // number as text; for example, pid 1234 reads the key "1234".
                int pid = b.getInt("Pid", 0);
                IBinder binder = b.getBinder(String.valueOf(pid));
                if (binder == null) {
                    HbsLogger.logError("ServiceHandler.handleMessage: client request binder is null");
                    break;
                }
                listener.onClientConnected(messenger, pid, binder);
                TraceCompat.endSection();
                break;
            case 2053:
                listener.onDisconnected();
                break;
            case 2056:
                // The object is forwarded without a type check, so the listener must know what
                // type to cast it to.
                listener.onDataReceived(msg.obj);
                break;
            default:
                HbsLogger.logWarn("ServiceHandler: message type is not defined");
        }
        // Every path that passes the null check reaches this call, including unknown codes and the
        // early breaks in the connection case.
        super.handleMessage(msg);
    }

    /**
     * Callback definition invoked by ServiceMessageHandler
     */
    interface ServiceCallback {
        /**
         * onRequestReceived
         */
        void onRequestReceived();

        /**
         * onClientConnected
         *
         * @param messenger messenger
         * @param pid pid
         * @param binder binder
         */
        void onClientConnected(Messenger messenger, int pid, IBinder binder);

        /**
         * onDisconnected
         */
        void onDisconnected();

        /**
         * onDataReceived
         *
         * @param info info
         */
        void onDataReceived(Object info);
    }
}
