/*
 * Runs speech recognition through a bound remote ASR service by turning each public call into a
 * message for one static worker thread. Every public command is wrapped in MSG_PUT_MESSAGE. On the
 * worker, handlePutMessage does one of three things with the inner message: it runs it at once
 * when the service binder is present, holds it in mPendingTasks while a bind is in progress, or
 * drops it when neither is true. init first posts a runnable that builds the callback handler and
 * starts binding, so the MSG_INIT that follows is held until onHiAiServiceConnected sets mService
 * and replays the queue. Remote callbacks enter InternalAsrServerListener, which posts them to
 * InternalHandle, and that handler calls the app's AsrListener on the thread that called init.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.RecognizerUtil;
import com.huawei.hiai.pdk.pluginservice.IPluginService;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Local speech recognition engine backed by the remote ASR service.
 */

public class AsrLocalEngine implements ISdkAsrEngine {
    /**
     * Also names the shared worker thread created in getWorkThreadLooper.
     */
    private static final String TAG = "AsrRecognizer";

    /**
     * Static, so one lock serializes access to every engine's mHandler and to the listener wiring
     * done in init and handleDestroy.
     */
    private static final Object HANDLER_LOCK = new Object();
    /**
     * Guards creation of the static sHandlerThread so that concurrent constructors or init calls
     * start at most one live worker thread.
     */
    private static final Object THREAD_LOCK = new Object();
    private static final boolean IS_DBG = false;

    // Handler messages
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_INIT = 4;
    private static final int MSG_UPDATE_LEXICON = 5;
    private static final int MSG_WRITE_PCM = 6;
    private static final int MSG_DESTROY = 7;
    /**
     * Carries one of the codes above in msg.obj; every public call is sent this way so
     * handlePutMessage can decide whether to run, queue or drop the inner message.
     */
    private static final int MSG_PUT_MESSAGE = 8;

    /**
     * Extra key under which handleInit adds SDK_VERSION_CODE to the init intent;
     * handleUpdateLexicon asks the server whether it accepts the same code.
     */
    private static final String SDK_VERSION_NAME = "com.huawei.hiai.asr.sdk.version";
    private static final int SDK_VERSION_CODE = 2;

    // Internal thread
    private static HandlerThread sHandlerThread;
    // Message queue
    private final LinkedBlockingQueue<Message> mPendingTasks = new LinkedBlockingQueue<>();
    // Working handler
    private Handler mHandler = null;
    // Service connection instance
    private Connection mConnection;
    // Remote service instance
    private IAsrService mService;
    // Listener handler
    private InternalHandle mInternalHandler = null;
    // Remote service listener
    private InternalAsrServerListener mListener = new InternalAsrServerListener();

    private final Context mContext;

    /**
     * Asr recognizer construct.
     *
     * @param context the context
     */
    public AsrLocalEngine(Context context) {
        this.mContext = context;
        // Each engine gets its own Handler, but all of them run on the static worker thread, so
        // work from different engines is serialized on one queue.
        synchronized (HANDLER_LOCK) {
            mHandler = new Handler(getWorkThreadLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleWorkHandlerMessage(msg);
                }
            };
        }
    }

    /**
     * Returns the bound service, or reports error 5 through mListener and returns null. That
     * callback goes through InternalAsrServerListener to InternalHandle, so the app sees it
     * asynchronously on its callback thread. When mListener is null, as after destroy or a
     * disconnect, the failure is only logged.
     */
    private IAsrService checkOpenConnection() {
        if (mService != null) {
            return mService;
        }

        if (null != mListener) {
            mListener.onError(5);
        }
        AsrLog.e(TAG, "not connected to the recognition service");
        return null;
    }

    /**
     * Keeps at most one connection per engine. mConnection is assigned before binding, and handlePutMessage
     * reads a non-null mConnection as a connection in progress.
     */
    private void connectToService() {
        if (mConnection == null) {
            mConnection = new Connection();

            // When binding cannot start, mConnection is reset so handlePutMessage drops later
            // calls instead of queueing them, and the client gets error 5.
            if (!RecognizerUtil.connectToService(mContext, mConnection)) {
                mConnection = null;
                if (mListener != null) {
                    AsrLog.i(TAG, "will send error message to client");
                    mListener.onError(5);
                }
            }
        }
    }

    /**
     * Replays the messages held while binding, in arrival order. It sends them straight to
     * mHandler rather than through MSG_PUT_MESSAGE, so handleWorkHandlerMessage runs them
     * directly, behind anything already queued on the worker.
     */
    private void executePendingTasks() {
        synchronized (HANDLER_LOCK) {
            if (!mPendingTasks.isEmpty() && mHandler != null) {
                AsrLog.d(TAG, "handle pending tasks");
                while (!mPendingTasks.isEmpty()) {
                    // poll can return null if another thread clears the queue between the isEmpty
                    // check and this call; such an entry is skipped.
                    Message message = mPendingTasks.poll();
                    if (null == message) {
                        continue;
                    }
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Creates the shared thread lazily and replaces it if it is no longer alive. getLooper waits
     * until the started thread has prepared its looper, so the returned Looper is ready for a new
     * Handler.
     */
    private Looper getWorkThreadLooper() {
        synchronized (THREAD_LOCK) {
            if (null == sHandlerThread || !sHandlerThread.isAlive()) {
                AsrLog.i(TAG, "new thread");
                sHandlerThread = new HandlerThread(TAG);
                sHandlerThread.start();
            }
            return sHandlerThread.getLooper();
        }
    }

    /**
     * Like the other command handlers, this runs on the worker thread and needs both the binder
     * and mListener; a remote or security failure is reported as error 5.
     */
    private void handleCancelMessage() {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        if (null != mListener) {
            try {
                service.cancel(mListener);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "cancel() failed");
                mListener.onError(5);
            }
        }
    }

    /**
     * Tears down in an order that stops callbacks first. The remote side is cancelled and
     * destroyed, then the app listener is detached so InternalHandle discards callbacks already
     * queued, and only then are pending work cleared and the service unbound.
     */
    private void handleDestroy() {
        AsrLog.i(TAG, "handleDestroy");
        if (null != mService && null != mListener) {
            try {
                mService.cancel(mListener);
                mService.destroy(mListener);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "destroy() failed");
            }
        }

        synchronized (HANDLER_LOCK) {
            if (null != mInternalHandler) {
                mInternalHandler.setAsrListener(null);
            }
        }
        mPendingTasks.clear();

        // unbindService throws IllegalArgumentException when the connection is not bound; that is
        // logged and teardown continues.
        if (null != mConnection) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException | SecurityException e) {
                AsrLog.e(TAG, "destroy exception");
            }
        }
        // With these fields null, a later init builds a new listener and binds again, because
        // connectToService only binds when mConnection is null.
        mConnection = null;
        mService = null;
        mListener = null;
        AsrLog.i(TAG, "handleDestroy completed");
    }

    private void handleInit(InitArgs initArgs) {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        // A null intent in InitArgs skips the remote init without any callback.
        if (initArgs.intent != null && null != mListener) {
            try {
                // Adds the SDK version to the caller's own Intent object before it is sent to the
                // service; failures here report error 23 instead of 5.
                initArgs.intent.putExtra(SDK_VERSION_NAME, SDK_VERSION_CODE);
                service.init(initArgs.intent, mListener);
                AsrLog.d(TAG, "service init command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "init() failed");
                mListener.onError(23);
            }
        }
    }

    /**
     * Returns true for every command code it knows, even when msg.obj has the wrong type and
     * nothing runs; false passes the message on to handleMessagePart2. MSG_WRITE_PCM carries the
     * buffer in obj and its length in arg1, as set by writePcm.
     */
    private boolean handleMessagePart1(Message msg) {
        if (null == msg) {
            AsrLog.d(TAG, "handleMessage,message is null");
            return false;
        }
        Object object = msg.obj;
        switch (msg.what) {
            case MSG_START:
                if (object instanceof Intent) {
                    handleStartListening((Intent) object);
                }
                break;
            case MSG_STOP:
                handleStopMessage();
                break;
            case MSG_CANCEL:
                handleCancelMessage();
                break;
            case MSG_INIT:
                if (object instanceof InitArgs) {
                    handleInit((InitArgs) object);
                }
                break;
            case MSG_UPDATE_LEXICON:
                if (object instanceof Intent) {
                    handleUpdateLexicon((Intent) object);
                }
                break;
            case MSG_WRITE_PCM:
                if (object instanceof byte[]) {
                    handleWritePcm((byte[]) object, msg.arg1);
                }
                break;
            case MSG_DESTROY:
                handleDestroy();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Handles only MSG_PUT_MESSAGE; any other code is logged and returns false.
     */
    private boolean handleMessagePart2(Message msg) {
        if (null == msg) {
            AsrLog.d(TAG, "handleMessage,message is null");
            return false;
        }
        switch (msg.what) {
            case MSG_PUT_MESSAGE:
                handlePutMessage(msg);
                return true;
            default:
                AsrLog.d(TAG, "handleMessage default");
                return false;
        }
    }

    private void handlePutMessage(Message msg) {
        if (null == msg) {
            return;
        }
        Object object = msg.obj;
        if (!(object instanceof Message)) {
            return;
        }
        Message pendingMessage = (Message) object;
        // There are three outcomes. If the service is bound, the message runs now. If binding has
        // started (mConnection set), it is queued. If neither, it is dropped, for example for
        // calls made after destroy or after a failed bind. After a disconnect mConnection stays
        // set, so calls are queued until onServiceConnected runs again.
        if (mService == null) {
            if (!isConnectionNull()) {
                // Connection in progress: keep the message until the service is connected
                mPendingTasks.offer(pendingMessage);
            }
        } else {
            // Runs inline on the worker thread, so commands execute in the same order the public
            // calls were made.
            handleWorkHandlerMessage(pendingMessage);
        }
    }

    private void handleStartListening(Intent recognizerIntent) {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        if (null != mListener) {
            try {
                service.startListening(recognizerIntent, mListener);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "startListening() failed");
                mListener.onError(5);
            }
        }
    }

    private void handleStopMessage() {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        if (null != mListener) {
            try {
                service.stopListening(mListener);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "stopListening() failed");
                mListener.onError(5);
            }
        }
    }

    private void handleUpdateLexicon(Intent intent) {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        if (null != mListener) {
            try {
                // The service is asked whether it accepts SDK_VERSION_CODE before the update; a
                // refusal reports error 15, and a remote failure reports 24.
                if (service.checkServerVersion(SDK_VERSION_CODE)) {
                    service.updateLexicon(intent, mListener);
                } else {
                    mListener.onError(15);
                }
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "updateLexicon() failed");
                mListener.onError(24);
            }
        }
    }

    /**
     * Single dispatch point for worker messages, used both by the worker Handler and by
     * handlePutMessage for unwrapped commands.
     */
    private void handleWorkHandlerMessage(Message msg) {
        if (handleMessagePart1(msg)) {
            return;
        }
        if (handleMessagePart2(msg)) {
            return;
        }
        AsrLog.i(TAG, "unknown message");
    }

    private void handleWritePcm(byte[] pcm, int length) {
        IAsrService service = checkOpenConnection();
        if (service == null) {
            return;
        }

        if (null != mListener) {
            try {
                service.writePcm(pcm, length, mListener);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e(TAG, "writePcm() failed");
                mListener.onError(5);
            }
        }
    }

    private boolean isConnectionNull() {
        return mConnection == null;
    }

    /**
     * Normally runs on the worker thread after Connection posts it. On devices with plugin
     * support, the bound binder is a plugin service and the ASR binder is fetched from it with
     * getSplitBinder; otherwise the bound binder is the ASR service itself.
     */
    private void onHiAiServiceConnected(ComponentName name, IBinder service) {
        if (RecognizerUtil.isSupportPlugin(mContext)) {
            final IPluginService pluginService = IPluginService.Stub.asInterface(service);
            try {
                mService = IAsrService.Stub.asInterface(
                        pluginService.getSplitBinder(65536));
                AsrLog.w(TAG, "onServiceConnected getBinder.");
            } catch (RemoteException exception) {
                // On this exception mService is not assigned, yet the connected event and the
                // queued tasks still go out; each queued command then fails in checkOpenConnection
                // and reports error 5.
                AsrLog.w(TAG, "onServiceConnected RemoteException!");
            }

        } else {
            mService = IAsrService.Stub.asInterface(service);
        }

        if (null == mService) {
            AsrLog.e(TAG, "mService = null");
        }

        AsrLog.d(TAG, "onServiceConnected - Success");
        // mInternalHandler exists only after init's runnable has run; it forwards this event to
        // the app's onServiceConnected.
        if (null != mInternalHandler) {
            Message.obtain(mInternalHandler, InternalAsrServerListener.MSG_SERVICE_CONNECTED, null).sendToTarget();
        }

        executePendingTasks();
    }

    /**
     * Clearing mListener means that even after a reconnect, commands skip their remote calls until
     * init creates a new listener.
     */
    private void onHiAiServiceDisconnected(ComponentName name) {
        mService = null;
        mListener = null;
        mPendingTasks.clear();
        if (null != mInternalHandler) {
            Message.obtain(mInternalHandler, InternalAsrServerListener.MSG_SERVICE_DISCONNECTED, null).sendToTarget();
        }
    }

    /**
     * Runs the runnable on the worker thread in order with queued messages; a null runnable is
     * ignored.
     */
    private void postRunnable(Runnable runnable) {
        synchronized (HANDLER_LOCK) {
            if (runnable != null && mHandler != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * The inner message has no target; handleWorkHandlerMessage only reads its fields, and
     * executePendingTasks gives it mHandler as target when replaying it.
     */
    private void putMessage(Message msg) {
        sendMessageToWorkHandler(Message.obtain(null, MSG_PUT_MESSAGE, msg));
    }

    private void removeCallbacksAndMessages() {
        synchronized (HANDLER_LOCK) {
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void sendMessageToWorkHandler(Message msg) {
        synchronized (HANDLER_LOCK) {
            if (null != mHandler) {
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void authenticate(Intent intent) {
        AsrLog.i(TAG, "authenticate");
    }

    @Override
    public void cancel() {
        putMessage(Message.obtain(null, MSG_CANCEL));
    }

    @Override
    public void deleteUserData(Intent intent, AsrListener listener) {
        AsrLog.i(TAG, "deleteUserData");
    }

    @Override
    public void destroy() {
        // Removes every queued runnable and message of this engine's handler, including an init
        // runnable that has not yet run, so only the teardown remains. MSG_DESTROY itself goes
        // through MSG_PUT_MESSAGE and therefore runs only if the service is bound or binding.
        removeCallbacksAndMessages();
        mPendingTasks.clear();
        putMessage(Message.obtain(null, MSG_DESTROY));
    }

    @Override
    public int getEngineMode() {
        return 0;
    }

    @Override
    public Bundle getRegion() {
        AsrLog.i(TAG, "getRegion");
        return new Bundle();
    }

    @Override
    public void init(Intent intent, final AsrListener listener) {
        // Callbacks go to the caller's looper when it has one; from a thread without a looper they
        // fall back to the shared worker thread.
        final Looper handleMessageThreadLooper = Looper.myLooper() == null ? getWorkThreadLooper() : Looper.myLooper();
        // Posted before MSG_INIT is queued, and both run in FIFO order on the worker, so the
        // callback handler and the bind exist by the time handlePutMessage sees MSG_INIT. With
        // mConnection set, MSG_INIT is then held until the service connects.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                //message will be handle in handleMessageThreadLooper thread
                mInternalHandler = new InternalHandle(handleMessageThreadLooper);
                mInternalHandler.setAsrListener(listener);
                // A listener left from earlier is reused; after destroy or a disconnect it is
                // null, and a fresh one is created.
                if (mListener == null) {
                    mListener = new InternalAsrServerListener();
                }
                synchronized (HANDLER_LOCK) {
                    mListener.setListenerHandler(mInternalHandler);
                }
                connectToService();
            }
        });
        putMessage(Message.obtain(null, MSG_INIT, new InitArgs(intent, listener)));
    }

    @Override
    public void startListening(Intent intent) {
        // Checked on the caller's thread, so a null intent surfaces as an exception here rather
        // than as a listener callback.
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }

        putMessage(Message.obtain(null, MSG_START, intent));
    }

    @Deprecated
    public void startPermissionRequestForEngine() {
        AsrLog.e(TAG, "permission will request by engine self");
    }

    @Override
    public void stopListening() {
        putMessage(Message.obtain(null, MSG_STOP));
    }

    @Override
    public void updateLexicon(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }

        putMessage(Message.obtain(null, MSG_UPDATE_LEXICON, intent));
    }

    @Override
    public void updateParams(Intent intent) {
        AsrLog.i(TAG, "updateParams");
    }

    @Override
    public void writePcm(byte[] buffer, int length) {
        // The length travels in arg1 and is passed to the service unchanged; it is not checked
        // against buffer.length here.
        putMessage(Message.obtain(null, MSG_WRITE_PCM, length, 0, buffer));
    }

    /**
     * Initialize the parameter of local engine.
     */
    private static class InitArgs {
        private final Intent intent;
        private final AsrListener listener;

        InitArgs(Intent intent, AsrListener listener) {
            this.intent = intent;
            this.listener = listener;
        }
    }

    /**
     * Runs on the looper chosen in init and turns each MSG_* code from InternalAsrServerListener
     * back into the matching AsrListener call. While its listener is null, as after handleDestroy,
     * it drops every message.
     */
    private static class InternalHandle extends Handler {
        private AsrListener asrListener;

        InternalHandle(Looper looper) {
            super(looper);
        }

        /**
         * Returns true, also when the listener is null or obj has an unexpected type, so
         * handleMessage stops; false passes the code to handleMessagePart2.
         */
        private boolean handleMessagePart1(Message msg) {
            if (null == asrListener) {
                AsrLog.d(TAG, "handleMessagePart1 listener is null");
                return true;
            }

            Object object = msg.obj;
            switch (msg.what) {
                case InternalAsrServerListener.MSG_ON_BEGINNING_OF_SPEECH:
                    asrListener.onBeginningOfSpeech();
                    break;
                case InternalAsrServerListener.MSG_ON_BUFFER_RECEIVED:
                    if (object instanceof byte[]) {
                        byte[] buffer = (byte[]) object;
                        asrListener.onBufferReceived(buffer);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_END_OF_SPEECH:
                    asrListener.onEndOfSpeech();
                    break;
                case InternalAsrServerListener.MSG_ON_ERROR:
                    // onError posts an autoboxed int, so the code arrives here as an Integer.
                    if (object instanceof Integer) {
                        Integer error = (Integer) object;
                        asrListener.onError(error);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_INIT:
                    if (object instanceof Bundle) {
                        Bundle bundle = (Bundle) object;
                        asrListener.onInit(bundle);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_RESULTS:
                    if (object instanceof Bundle) {
                        Bundle bundle = (Bundle) object;
                        asrListener.onResults(bundle);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_PARTIAL_RESULTS:
                    if (object instanceof Bundle) {
                        Bundle bundle = (Bundle) object;
                        asrListener.onPartialResults(bundle);
                    }
                    break;
                default:
                    AsrLog.d(TAG, "mInternalHandler handleMessage default");
                    return false;
            }
            return true;
        }

        private boolean handleMessagePart2(Message msg) {
            if (null == asrListener) {
                AsrLog.d(TAG, "handleMessagePart2 listener is null");
                return true;
            }
            Object object = msg.obj;
            switch (msg.what) {
                case InternalAsrServerListener.MSG_ON_RMS_CHANGED:
                    // onRmsChanged autoboxes its float, so obj is a Float, and the cast unboxes
                    // it.
                    if (object instanceof Float) {
                        asrListener.onRmsChanged((float) object);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_EVENT:
                    if (object instanceof Bundle) {
                        Bundle bundle = (Bundle) object;
                        // arg1 holds the event type, which onEvent copies into both arg1 and arg2.
                        asrListener.onEvent(msg.arg1, bundle);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_END:
                    asrListener.onEnd();
                    break;
                case InternalAsrServerListener.MSG_ON_LEXICON_UPDATE:
                    if (object instanceof String) {
                        String path = (String) object;
                        // arg1 carries the state from onLexiconUpdated, and the path is in obj.
                        asrListener.onLexiconUpdated(path, msg.arg1);
                    }
                    break;
                case InternalAsrServerListener.MSG_ON_RECORD_START:
                    asrListener.onRecordStart();
                    break;
                case InternalAsrServerListener.MSG_ON_RECORD_END:
                    asrListener.onRecordEnd();
                    break;
                // These two codes come from onHiAiServiceConnected and onHiAiServiceDisconnected,
                // not from the remote service.
                case InternalAsrServerListener.MSG_SERVICE_CONNECTED:
                    asrListener.onServiceConnected();
                    break;
                case InternalAsrServerListener.MSG_SERVICE_DISCONNECTED:
                    asrListener.onServiceDisconnected();
                    break;
                default:
                    AsrLog.d(TAG, "mInternalHandler handleMessage default");
                    return false;
            }

            return true;
        }

        private void setAsrListener(AsrListener asrListener) {
            this.asrListener = asrListener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked first so that no callback reaches the app after handleDestroy detaches the
            // listener.
            if (null == asrListener) {
                AsrLog.d(TAG, "handleMessage listener is null");
                return;
            }

            if (handleMessagePart1(msg)) {
                return;
            }
            if (handleMessagePart2(msg)) {
                return;
            }
            AsrLog.d(TAG, "unknown message");
        }
    }

    /**
     * Callback of the asr service connect state.
     */
    private class Connection implements ServiceConnection {
        /**
         * Called by the platform on the app's main thread. The work is posted to the worker thread
         * so that mService and mPendingTasks change in order with queued commands. If the post
         * fails, as it does when the worker looper is quitting, the handler runs inline on the
         * calling thread instead.
         */
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            AsrLog.w(TAG, "onServiceConnected");
            boolean result = false;
            synchronized (HANDLER_LOCK) {
                if (mHandler != null) {
                    result = mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onHiAiServiceConnected(name, service);
                        }
                    });
                }
            }
            if (!result) {
                onHiAiServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Follows the same posting rule as onServiceConnected, with the inline call as
            // fallback.
            boolean result = false;
            synchronized (HANDLER_LOCK) {
                if (mHandler != null) {
                    result = mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onHiAiServiceDisconnected(name);
                        }
                    });
                }
            }
            if (!result) {
                onHiAiServiceDisconnected(name);
            }
            AsrLog.d(TAG, "onServiceDisconnected - Success");
        }
    }
}
