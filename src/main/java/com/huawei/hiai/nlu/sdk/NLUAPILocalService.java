/*
 * Client for a remote NLU service bound through Android IPC, kept as one eagerly created instance.
 * A caller first passes a Context to the public bindService, which stores it with a status
 * listener and a load-model flag and starts the bind; the connection callback then stores the
 * service interface and, if asked, runs systemInit before reporting 0 to the listener. Each query
 * method re-checks the binding, wraps an optional result listener in a remote callback, and
 * returns the service's synchronous string reply, or null if unbound or the call fails. The shared
 * state is the stored interface, which is cleared on disconnect or unbind.
 */
package com.huawei.hiai.nlu.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiai.nlu.service.INLUService;

public class NLUAPILocalService {

    private static final int FAIL_CODE = -1;

    private static final int SUCCESS_CODE = 0;

    private static final String TAG = "NLUAPILocalService";

    /**
     * Created at class load; getInstance always returns this same object.
     */
    private static NLUAPILocalService sAPIService = new NLUAPILocalService();

    /**
     * Non-null only between onServiceConnected and a disconnect or unBindService; isBind treats it
     * as the only sign of a usable binding.
     */
    private INLUService daService;

    private Context context = null;

    private boolean isLoadModel = false;

    private OnResultListener<Integer> listener = null;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(NLUAPILocalService.TAG, "onServiceConnected...");
            // asInterface turns the raw binder into the typed proxy that the query methods call.
            daService = INLUService.Stub.asInterface(service);
            if (sAPIService != null) {
                // systemInit runs here rather than in bindService because the interface exists
                // only once this callback has fired; at this point it finds daService set and
                // calls straight through.
                if (sAPIService.isLoadModel) {
                    systemInit();
                }
                // Reporting 0 tells the listener the service is connected. sAPIService is this
                // same instance, so both references name one field.
                if (sAPIService.listener != null) {
                    listener.onResult(0);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(NLUAPILocalService.TAG, "onServiceDisconnected...");
            // Later calls find daService null and start a new bind, and they return null or -1
            // until that bind connects.
            daService = null;
        }
    };

    private NLUAPILocalService() {
    }

    /**
     * Starts a bind only when none is connected and reports whether a binding is usable now.
     * Binding is asynchronous, so right after the first bind this returns false until
     * onServiceConnected runs, and callers get null or -1. A missing context returns false without
     * notifying the listener, while bind exceptions send -1 to it.
     */
    private boolean bindService() {
        if (context == null) {
            LogUtil.e(TAG, "local service not init.");
            return false;
        }
        try {
            if (daService == null) {
                LogUtil.i(TAG, "start bind NLPAPILocalService.");
                LogUtil.i(TAG, "bind service ret : " + bindNluService());
            } else {
                LogUtil.i(TAG, "service is already binded.");
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "bindService err SecurityException", e);
            if (listener != null) {
                listener.onResult(-1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bindService err", e);
            if (listener != null) {
                listener.onResult(-1);
            }
        }
        return isBind();
    }

    /**
     * A null listener yields a null callback, so the service gets no callback and only the
     * returned string carries the result. Otherwise the reply is parsed with
     * ResponseResult.parserResult and passed to the listener on whatever thread the service uses
     * to call back.
     */
    private INLUCallback createINLUCallBack(final OnResultListener<ResponseResult> listenerDif) {
        INLUCallback cb = null;
        if (listenerDif != null) {
            cb = new INLUCallback.Stub() {
                @Override
                public void onNluResult(String response) throws RemoteException {
                    ResponseResult result = ResponseResult.parserResult(response);
                    listenerDif.onResult(result);
                }
            };
        }
        return cb;
    }

    public static final NLUAPILocalService getInstance() {
        return sAPIService;

    }

    private boolean isBind() {
        if (daService != null) {
            return true;
        }
        LogUtil.i(TAG, "NLPAPILocalService is not binded.");
        return false;
    }

    private boolean bindNluService() {
        // setPackage makes the intent explicit, which Android requires for bindService; flag 1 is
        // Context.BIND_AUTO_CREATE, so the service is created if it is not running.
        Intent intent = new Intent("com.huawei.hiai.nlu.service.INLUService");
        intent.setPackage("com.huawei.hiai");
        boolean isSuccess =
                this.context.bindService(intent, this.mConnection, 1);
        // Only a refused bind sends -1 here; success is reported later from onServiceConnected.
        if (!isSuccess) {
            if (this.listener != null) {
                this.listener.onResult(-1);
            }
        }
        return isSuccess;
    }

    /**
     * A null context still replaces the listener and flag but starts no bind and keeps any earlier
     * context.
     */
    public void bindService(Context context, OnResultListener<Integer> listener, boolean isLoadModel) {
        this.isLoadModel = isLoadModel;
        this.listener = listener;
        if (context != null) {
            this.context = context;
            bindService();
        }
    }

    /**
     * Returns null when not bound or on a RemoteException, while other runtime exceptions from the
     * call propagate. The listener, if given, may get a parsed result separately through the
     * callback.
     */
    public String getAppNlpResult(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getAppNlpResult(message, cb);
            LogUtil.d(TAG, "getAppNlpResult :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAppNlpResult err:", e);
        }
        return null;
    }

    /**
     * Same flow as getAppNlpResult, calling the assistant intention query on the service.
     */
    public String getAssistantIntention(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getAssistantIntention(message, cb);
            LogUtil.d(TAG, "getAssistantIntention :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAssistantIntention err:", e);
        }
        return null;
    }

    /**
     * The remaining query methods repeat this flow, each with a different service call.
     */
    public String getCategory(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getCategory(message, cb);
            LogUtil.d(TAG, "getCategory :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getCategory err:", e);
        }
        return null;
    }

    public String getChatIntention(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getChatIntention(message, cb);
            LogUtil.d(TAG, "getChatIntention :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getChatIntention err:", e);
        }
        return null;
    }

    public String getChatNlpResult(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getChatNlpResult(message, cb);
            LogUtil.d(TAG, "getChatNlpResult :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getChatNlpResult err:", e);
        }
        return null;
    }

    public String getEntity(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getEntity(message, cb);
            LogUtil.d(TAG, "getEntity :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getEntity err:", e);
        }
        return null;
    }

    public String getKeywords(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getKeywords(message, cb);
            LogUtil.d(TAG, "getKeywords :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getKeywords err:", e);
        }
        return null;
    }

    public String getWordPos(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getWordPos(message, cb);
            LogUtil.d(TAG, "getWordPos :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getWordPos err:", e);
        }
        return null;
    }

    public String getWordSegment(String message, OnResultListener<ResponseResult> listenerDif) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listenerDif);
            String result = this.daService.getWordSegment(message, cb);
            LogUtil.d(TAG, "getWordSegment :" + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getWordSegment err:", e);
        }
        return null;
    }

    /**
     * Returns the service's init code, or -1 when not bound or on a RemoteException;
     * onServiceConnected calls this automatically when isLoadModel was set.
     */
    public int systemInit() {
        try {
            if (!bindService()) {
                LogUtil.e(TAG, "systemInit bindService err:");
                return -1;
            }
            int code = this.daService.systemInit();
            LogUtil.d(TAG, "systemInit :" + code);
            return code;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "systemInit err:", e);
        }
        return -1;
    }

    /**
     * daService is cleared here because Android does not call onServiceDisconnected for an unbind
     * the client requests. The context is kept, so a later query rebinds.
     */
    public void unBindService() {
        if (this.context != null) {
            this.context.unbindService(this.mConnection);
        }
        this.daService = null;
    }
}
