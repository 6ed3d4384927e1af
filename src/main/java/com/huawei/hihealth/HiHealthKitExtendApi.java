/*
 * Client that forwards health-data, authorization and wearable requests to a bound remote health
 * service over AIDL and relays each answer to a caller callback. A lazily created singleton starts
 * a bind when it is created and calls bindService again at the start of every request. All
 * requests run one at a time on a single worker thread, which may block up to 30 seconds waiting
 * for onServiceConnected to hand over the remote interface under a shared lock. Answers arrive on
 * binder callbacks, where query records are converted into point or set objects and result codes
 * are normalized before reaching the caller. Saving several samples blocks once per sample on a
 * latch, which the save callback or a disconnect releases.
 */
package com.huawei.hihealth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hihealth.device.HiHealthDeviceInfo;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.context.OutOfBandContext;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hihealthkit.data.type.HiHealthDataType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance itself is the ServiceConnection passed to bindService, so onServiceConnected and
 * onServiceDisconnected below are what set and clear the remote interface that every request
 * method reads.
 */
public class HiHealthKitExtendApi implements ServiceConnection {
    /**
     * Success code the service reports for heart-rate and RRI start and stop results; the
     * callbacks turn it into 0 and any other code into 4 before the listener sees it.
     */
    private static final int READ_HEART_RATE_SUCCESS = 100000;

    private static final String TAG = "HiHealthKitExtend";

    /**
     * Initial capacity for the result lists and the dedup list; it does not limit how many items
     * they can hold.
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Passed as the last constructor argument of every point built from a query result in
     * handlePointData.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Upper bound on list length for saveSamples and deleteSamples; a null list, or one with 21 or
     * more items, is answered with code 2 before any remote call.
     */
    private static final int MAX_SAMPLES_SIZE = 20;

    /**
     * Milliseconds that bindService waits on BIND_LOCK for onServiceConnected; after 30 seconds
     * without a connection the waiting request carries on and finds a null interface.
     */
    private static final int TIME_BIND_SERVICE = 30000;

    /**
     * Chunk size in bytes for stream writes to the wearable: 50 * 1024 = 51200.
     */
    private static final int DEFAULT_TRANSMISSION_SIZE = 50 * 1024;

    /**
     * JSON key for the total byte count in outgoing packet info, and also the key read from the
     * first chunk of a sequence query as the expected length of the joined detail string.
     */
    private static final String DATA_INFO_SIZE = "size";

    private static final String DATA_INFO_IS_FINISHED = "is_finished";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; querySleepWakeTime multiplies it by 4 to cap the query
     * span at 345,600,000 ms.
     */
    private static final long DAYS_IN_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Map key holding a compressed detail string in each sequence chunk; the strings are joined
     * across chunks and the key is then removed from the metadata returned to the caller.
     */
    private static final String KEY_SEQUENCE_DETAIL = "detail_data";

    /**
     * Monitor for the connection hand-off. bindService checks the interface and waits while
     * holding it, and onServiceConnected publishes the interface and calls notifyAll while holding
     * it, so a connection that arrives between the check and the wait cannot be missed.
     */
    private static final Object BIND_LOCK = new Object();

    /**
     * Held for the whole of bindService, so only one thread at a time issues a bind and waits for
     * its result.
     */
    private static final Object LOCK = new Object();

    /**
     * Shared context used to bind and to attach out-of-band data to every remote call; only the
     * first non-null context passed to getInstance is kept.
     */
    private static volatile OutOfBandContext sContext;

    /**
     * True while a saveSamples item is waiting for its save callback; onServiceDisconnected counts
     * down mLatch only when this flag is set.
     */
    private volatile boolean mIsWorking = false;

    /**
     * Remote interface: null until onServiceConnected sets it and null again after a disconnect.
     * Each request rechecks it after calling bindService.
     */
    private IHiHealthKitEx mApiAidl;

    /**
     * Per-item latch for saveSamples, created in saveSingleSample and released by the save
     * callback or by a disconnect.
     */
    private CountDownLatch mLatch;

    /**
     * Single worker thread. Every request and every bind attempt is queued here, so requests run
     * in submission order and a slow bind delays all later ones.
     */
    private ExecutorService mSingleThreadPool;

    /**
     * The first task queued is a bind, so the connection attempt starts before any request the
     * caller of getInstance submits.
     */
    private HiHealthKitExtendApi() {
        mSingleThreadPool = Executors.newSingleThreadExecutor();
        // The bind runs on the worker thread, so getInstance returns without waiting for the
        // connection.
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        });
    }

    /**
     * Holder class: INSTANCE is created, and the constructor's bind queued, only on first access
     * from getInstance, which has already stored the context by then.
     */
    private static class Instance {
        public static final HiHealthKitExtendApi INSTANCE = new HiHealthKitExtendApi();
    }

    /**
     * obtain the HiHealthKitExtendApi instance
     *
     * @param context used to bind health service
     * @return HiHealthKitExtendApi instance
     */
    public static synchronized HiHealthKitExtendApi getInstance(OutOfBandContext context) {
        // A later call with a different context does not replace the stored one. If the first call
        // passes null, the constructor's bind returns without binding, and later requests try
        // again once a context has been stored.
        if ((sContext == null) && (context != null)) {
            sContext = context;
        }
        return Instance.INSTANCE;
    }

    /**
     * binds the health service and waits for the connection if it is not connected yet.
     */
    private void bindService() {
        // Does nothing when the interface is already set, so the call at the start of each request
        // costs little once connected.
        synchronized (LOCK) {
            if (mApiAidl == null) {
                // The action, component and package together address one service explicitly.
                Intent intent = new Intent("com.huawei.health.action.KIT_SERVICE");
                intent.setClassName("com.huawei.health", "com.huawei.hihealthservice.HiHealthService");
                intent.setPackage("com.huawei.health");
                try {
                    // With no context, nothing is bound and no wait happens; the caller then finds
                    // a null interface.
                    if (sContext == null) {
                        return;
                    }
                    // BIND_AUTO_CREATE starts the service if it is not running; the connection
                    // itself arrives later through onServiceConnected, not from this call.
                    sContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                } catch (SecurityException exception) {
                    Log.e(TAG, "bindService exception" + exception.getMessage());
                }
                // Rechecks under BIND_LOCK because onServiceConnected may already have published
                // the interface after the bind call; waiting at that point would sleep the full 30
                // seconds.
                synchronized (BIND_LOCK) {
                    try {
                        if (mApiAidl != null) {
                            Log.i(TAG, "bindService bind mApiAidl is not null");
                            return;
                        }
                        // Woken by notifyAll in onServiceConnected or by the timeout. An interrupt
                        // is only logged, and in every case the caller checks the interface
                        // itself.
                        BIND_LOCK.wait(TIME_BIND_SERVICE);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "bindService() InterruptedException = " + e.getMessage());
                    }
                }
                Log.i(TAG, "bindService bind over mApiAidl is " + mApiAidl);
            }
        }
    }

    /**
     * get user birthday
     * @param listener listener
     */
    public void getBirthday(ResultCallback listener) {
        // The request is queued, and the answer comes later on a binder thread: code 0 with the
        // first list element as an int, otherwise code 1 with the text failed.
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                // The bind may have timed out or the service may have disconnected, so the
                // interface is checked again; notifyCallback also accepts a null listener.
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getBirthday mApiAidl is null");
                    Log.w(TAG,"getBirthday mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getBirthday(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(final int errCode, List data) throws RemoteException {
                            Log.i(TAG, "enter KitAPI getBirthday onSuccess");
                            // The errCode argument is not used; only a non-empty list counts as
                            // success, and its first element is unboxed as an int.
                            if (data != null && data.size() > 0) {
                                int birthData = (int)data.get(0);
                                notifyCallback(listener, 0, birthData);
                            } else {
                                notifyCallback(listener, 1, "failed");
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, List arrayList) throws RemoteException {
                            Log.i(TAG, "get birthday onfailure");
                            notifyCallback(listener, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get birthday RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "get birthday Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * request authorization for user and you
     *
     * @param writePermissions write permissions
     * @param readPermissions read permissions
     * @param listener use listener to get result
     */
    public void requestAuthorization(final int[] writePermissions, final int[] readPermissions, final IAuthorizationListener listener) {
        // Duplicates are removed before the task is queued, keeping first-seen order: {3, 1, 3}
        // becomes {3, 1}. A null or empty array becomes an empty array, so the remote call does
        // not receive null.
        final int[] readPermissionArray = removeDuplicateElements(readPermissions);
        final int[] writePermissionArray = removeDuplicateElements(writePermissions);
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                // Unlike the ResultCallback methods, this method calls listener directly here and
                // in every branch below, without notifyCallback.
                if(mApiAidl == null) {
                    listener.onResult(1, "requestAuthorization mApiAidl is null");
                    Log.w(TAG,"requestAuthorization mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.requestAuthorization(sContext.getOutOfBandData(),
                        writePermissionArray, readPermissionArray,
                            new IBaseCallback.Stub() {
                            // Only error 0 with a non-null map counts as granted; any other
                            // answer, including error 0 with a null map, reports 4.
                            public void onResult(int error, Map ext) throws RemoteException {
                                if(error == 0 && ext != null) {
                                    listener.onResult(0, "success");
                                } else {
                                    listener.onResult(4, "remote fail");
                                }
                            }
                        });
                    Log.i(TAG, "requestAuthorization end");
                } catch (RemoteException e) {
                    Log.e(TAG, "requestAuthorization RemoteException");
                    listener.onResult(4, "requestAuthorization fail");
                } catch (Exception e) {
                    Log.e(TAG, "requestAuthorization Exception");
                    listener.onResult(4, "requestAuthorization fail");
                }
            }
        });
    }

    /**
     * get user gender
     *
     * @param listener listener
     */
    public void getGender(ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getGender mApiAidl is null");
                    Log.w(TAG,"getGender mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getGender(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(final int errCode, List data) throws RemoteException {
                            Log.i(TAG, "enter KitExAPI getGender onSuccess");
                            // Gender is the first list element unboxed as an int; a null or empty
                            // list reports 1.
                            if (data != null && data.size() > 0) {
                                int genderData = (int)data.get(0);
                                notifyCallback(listener, 0, genderData);
                            } else {
                                notifyCallback(listener, 1, "failed");
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, List arrayList) throws RemoteException {
                            notifyCallback(listener, 1, "failed");
                            Log.i(TAG, "get gender onfailure");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get gender RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getGender Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * save the data to the health service.
     *
     * @param data The data to be saved
     * @param listener the data processing result is returned to client by listener
     */
    public void saveSample(final HiHealthData data, final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    Log.w(TAG, "saveSample mApiAidl is null");
                    notifyCallback(listener, 1, "saveSample mApiAidl is null");
                    return;
                }
                try {
                    // Converts the caller's object into the service's record type: set data brings
                    // its map, point data its single value, and both bring the device keys.
                    HiHealthKitData healthKitData = new HiHealthKitData();
                    if (data instanceof HiHealthSetData) {
                        convertToSet((HiHealthSetData) data, healthKitData);
                    } else if (data instanceof HiHealthPointData) {
                        convertToPoint((HiHealthPointData) data, healthKitData);
                    } else {
                        Log.e(TAG, "saveSample, unknown data type");
                        listener.onResult(4, "unknown data type");
                        return;
                    }
                    Log.i(TAG, String.valueOf(healthKitData.getStartTime()));
                    mApiAidl.saveSample(sContext.getOutOfBandData(), healthKitData, new IDataOperateListener.Stub() {
                        @Override
                        public void onResult(int error, List data) throws RemoteException {
                            Log.i(TAG, "enter saveSample result");
                            // The service's code and list are passed to the listener unchanged.
                            listener.onResult(error, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "save sample RemoteException");
                    // Local failures report 4 with a null message, while the lookup methods report
                    // 1 in the same situation.
                    listener.onResult(4, null);
                } catch (Exception e) {
                    Log.e(TAG, "save sample Exception");
                    listener.onResult(4, null);
                }
            }
        });
    }

    /**
     * save the data to the health service, one sample after another.
     *
     * @param dataList The data to be saved, no more than 20 data
     * @param listener the data processing result is returned to client by listener
     */
    public void saveSamples(final List<HiHealthData> dataList, final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(listener, 1, "saveSamples mApiAidl is null");
                    Log.w(TAG, "saveSamples mApiAidl is null");
                    return;
                }
                // This check comes before the try block, so an oversized or null list gets code 2
                // and never reaches the final report in the finally block.
                if (dataList == null || dataList.size() > MAX_SAMPLES_SIZE) {
                    listener.onResult(2, "too much datas!");
                    return;
                }
                // Single-element arrays let the binder callback in saveSingleSample write results
                // that this worker thread reads after the latch opens. An empty list skips the
                // loop, so the listener receives the starting 4 with a null message.
                final int[] retCode = {4};
                final Object[] retMsg = new Object[1];

                try {
                    // Items are saved one at a time, and each waits for its own callback before
                    // the next is sent. A non-zero code does not stop the loop, so the listener
                    // sees only the last item's code and message: codes 0, 0, 5 give 5.
                    for (HiHealthData data : dataList) {
                        saveSingleSample(data, retCode, retMsg);
                        try {
                            // Blocks the worker thread, and every other queued request with it,
                            // until the save callback or onServiceDisconnected counts down.
                            mLatch.await();
                        } catch (InterruptedException e) {
                            Log.e(TAG, "saveSample InterruptedException");
                        }
                        // Reset before the next item, so a disconnect between items finds no
                        // working flag and does not count down the finished latch.
                        mIsWorking = false;
                        mLatch = null;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "save sample RemoteException");
                    retCode[0] = 4;
                    retMsg[0] = "RemoteException";
                } catch (Exception e) {
                    Log.e(TAG, "save sample Exception");
                    retCode[0] = 4;
                    retMsg[0] = "Exception";
                } finally {
                    if (listener != null) {
                        listener.onResult(retCode[0], retMsg[0]);
                    }
                    Log.i(TAG, "saveSamples end");
                }
            }
        });
    }

    /**
     * get data from the health service
     *
     * @param dataQuery data query
     * @param timeout query timeout
     * @param listener the result will be return by listener
     */
    public void execQuery(HiHealthDataQuery dataQuery, final int timeout, final ResultCallback listener) {
        Log.i(TAG, "enter execQuery");
        final HiHealthDataQuery finalDataQuery = dataQuery;
        mSingleThreadPool.execute(new Runnable(){
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "execQuery mApiAidl is null");
                    Log.w(TAG,"execQuery mApiAidl is null");
                    return;
                }
                try {
                    // The listener can be called more than once: each non-null batch from the
                    // service is converted and sent with code 0.
                    mApiAidl.execQuery(sContext.getOutOfBandData(), finalDataQuery, timeout,
                        new IDataReadResultListener.Stub() {
                           // Per-request flag: once a batch has been delivered, a later call with
                           // null data is dropped instead of reporting a code.
                           private boolean isResultSent = false;
                           @Override
                           public void onResult(List data, int errCode, int timeNano) {
                                Log.i(TAG, "enter KitAPI execQuery onSuccess");
                                if(data == null) {
                                    if(!isResultSent) {
                                        Log.i(TAG, "datas == null");
                                        // filterResultCode turns a code equal to the sample type
                                        // into 0 and unrecognized codes into 4.
                                        notifyCallback(listener, filterResultCode(errCode, finalDataQuery.getSampleType()), null);
                                    }
                                } else {
                                    Log.i(TAG, "datas size =" + data.size() + ", error code = " + errCode);
                                    List<HiHealthData> finalDataList = new ArrayList<HiHealthData>(DEFAULT_LIST_SIZE);
                                    // The batch is converted according to the sample type's
                                    // category. The service's errCode only decides whether the
                                    // items are retyped, and the listener receives 0 in either
                                    // case.
                                    processExecQueryResult(errCode, finalDataQuery.getSampleType(), data, finalDataList);
                                    isResultSent = true;
                                    listener.onResult(0, finalDataList);
                                }
                            }
                        }
                    );
                }catch(RemoteException e) {
                    Log.e(TAG, "exec query RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch(Exception e) {
                    Log.e(TAG, "exec query Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * get detail data, the detail data is Sequence
     *
     * @param dataQuery data query
     * @param timeout query timeout
     * @param outputStream data will be stored in output stream
     * @param listener the result will be return by listener
     */
    public void execQuery(final HiHealthDataQuery dataQuery, final int timeout, final OutputStream outputStream,
        final ResultCallback listener) {
        Log.i(TAG, "enter execQuery sequence details");
        final HiHealthDataQuery finalDataQuery = dataQuery;
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(listener, 1, "execQuery mApiAidl is null");
                    Log.w(TAG, "execQuery mApiAidl is null");
                    return;
                }
                try {
                    // Each query gets its own proxy, because the proxy accumulates chunks. A
                    // failed remote call is logged and reported to the listener with code 1.
                    mApiAidl.execQuery(sContext.getOutOfBandData(), finalDataQuery, timeout,
                        new SequenceDataProxy(outputStream, listener));
                } catch (RemoteException e) {
                    Log.e(TAG, "exec query ecgData RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "exec query ecgData Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * Collects the chunks of a sequence query across repeated onResult calls, then unzips the
     * joined detail string into the caller's stream and returns one set item built from the first
     * chunk's metadata. A new instance is made per query because allData keeps growing.
     */
    class SequenceDataProxy extends IDataReadResultListener.Stub {
        private OutputStream outputStream;

        private ResultCallback callback;

        /**
         * Chunks in arrival order; the first one supplies the expected detail length, type, times,
         * map and device info of the result.
         */
        final List<HiHealthKitData> allData = new ArrayList<HiHealthKitData>(DEFAULT_LIST_SIZE);

        SequenceDataProxy(OutputStream dataStream, ResultCallback resultCallback) {
            outputStream = dataStream;
            callback = resultCallback;
        }

        /**
         * The third argument is the finished flag; 1 marks the last chunk.
         */
        @Override
        public void onResult(List datas, int errCode, int isFinished) {

            Log.i(TAG, "enter KitAPI execQuery ecgData onSuccess");

            // A non-zero code ends the query at once. Because sample type 0 is passed, codes 1,
            // 1001 and 1002 reach the caller unchanged and all others become 4; chunks gathered so
            // far are not delivered.
            if (errCode != 0) {
                Log.i(TAG, "allData is Empty");
                notifyCallback(callback, filterResultCode(errCode, 0), null);
                return;
            }

            // Returns false until the chunk flagged as finished arrives; earlier calls only
            // accumulate and send nothing to the caller.
            if(!packageDivideData(datas, isFinished)) {
                return;
            }

            // The final call can leave allData empty when no chunk carried data; the caller then
            // gets filterResultCode(0, 0), which is 0, with null data.
            if (!allData.isEmpty()) {
                Log.i(TAG, "data size =" + allData.size() + ", error code = " + errCode);
                // A length mismatch or a failed unzip reports 4 with null data.
                if (!handleSequenceDetails()) {
                    Log.e(TAG, "sequenceDetail unmatched size");
                    callback.onResult(4, null);
                    return;
                }
                List<HiHealthData> finalDataList = handleMetaData();
                callback.onResult(0, finalDataList);
            } else {
                Log.i(TAG, "allData is Empty");
                notifyCallback(callback, filterResultCode(errCode, 0), null);
            }
        }

        /**
         * Null or empty chunk lists add nothing but still count as calls; only isFinished equal to
         * 1 starts assembly.
         */
        private boolean packageDivideData(List<HiHealthKitData> datas, int isFinished) {
            if (datas != null && !datas.isEmpty()) {
                allData.addAll(datas);
            }
            return (isFinished == 1);
        }

        /**
         * Joins the detail strings of every chunk in order, then requires the joined length to
         * equal the size value on the first chunk. Example: chunks holding 3 and 2 characters with
         * size 5 pass; with size 6 the method fails before any byte is written.
         */
        private boolean handleSequenceDetails() {
            StringBuilder zippedDetailsBuilder = new StringBuilder();
            for (HiHealthKitData data : allData) {
                Map map = data.getMap();
                // Chunks without the detail key add nothing to the string but remain in allData.
                if (map.containsKey(KEY_SEQUENCE_DETAIL)) {
                    zippedDetailsBuilder.append((String)map.get(KEY_SEQUENCE_DETAIL));
                }
            }
            // The int length is widened to long for the comparison with the stored size.
            if (zippedDetailsBuilder.length() != allData.get(0).getLong(DATA_INFO_SIZE)) {
                return false;
            }
            // The caller's stream is closed here on every path. An IOException while uncompressing
            // is logged and the method returns false, so the callback gets 4.
            try {
                HiZipUtil.uncompress(zippedDetailsBuilder.toString(), outputStream);
            } catch (IOException e) {
                Log.i(TAG, "enter query ecgData IOException");
                return false;
            } finally {
                closeStream(outputStream);
            }
            return true;
        }

        /**
         * Builds the single returned item. The detail key is removed first so the compressed
         * string stays out of the metadata handed to the caller; the removal changes the first
         * chunk's own map.
         */
        private List handleMetaData() {
            List<HiHealthData> ecgDataList = new ArrayList<HiHealthData>(1);
            HiHealthKitData baseData = allData.get(0);
            Map metaData = baseData.getMap();
            metaData.remove(KEY_SEQUENCE_DETAIL);
            HiHealthSetData dataOfSetType = new HiHealthSetData(baseData.getType(),
                metaData, baseData.getStartTime(), baseData.getEndTime());
            setDeviceInfo(baseData, dataOfSetType);
            ecgDataList.add(dataOfSetType);
            return ecgDataList;
        }

        /**
         * Close failures are only logged, so they do not change the result the callback receives.
         */
        private void closeStream(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * query the whole data with aggregate query
     *
     * @param aggregateQuery query the data by aggregate query
     * @param timeout query timeout
     * @param listener result will be return by listener
     */
    public void execQuery(final HiHealthAggregateQuery aggregateQuery, final int timeout, final ResultCallback listener) {
        Log.i(TAG, "enter execQuery");
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "execQuery mApiAidl is null");
                    Log.w(TAG, "execQuery mApiAidl is null");
                    return;
                }
                try {
                    // Same contract as the plain execQuery: every non-null batch goes out with 0,
                    // and null data is dropped once a batch has been sent.
                    mApiAidl.execAggregateQuery(sContext.getOutOfBandData(), aggregateQuery, timeout, new IDataReadResultListener.Stub() {
                        private boolean isResultSent = false;
                        @Override
                        public void onResult(List data, int errCode, int extra) {
                            Log.i(TAG, "execQuery execAggregateQuery onSuccess");
                            if(data == null) {
                                if(!isResultSent) {
                                    Log.i(TAG, "execQuery, datas == null");
                                    notifyCallback(listener, filterResultCode(errCode, aggregateQuery.getSampleType()), null);
                                }
                            } else {
                                Log.i(TAG, "execQuery, datas size =" + data.size() + ", error code = " + errCode);
                                List<HiHealthData> finalDataList = new ArrayList<HiHealthData>(DEFAULT_LIST_SIZE);
                                processExecQueryResult(errCode, aggregateQuery.getSampleType(), data, finalDataList);
                                isResultSent = true;
                                listener.onResult(0, finalDataList);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "execQuery, RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "execQuery, Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * Dispatch by the category of the requested type: POINT keeps each record's int value; SET,
     * SESSION and SEQUENCE keep its map; any other category adds nothing, leaving the list empty.
     */
    private void processExecQueryResult(int errCode, int samplyType, List data, List needToConvertDataList) {
        switch (HiHealthDataType.getCategory(samplyType)) {
            case POINT:
                handlePointData(data, needToConvertDataList);
                break;
            case SET:
            case SESSION:
            case SEQUENCE:
                handleSetData(data, needToConvertDataList);
                break;
            default:
                break;
        }
        // When the service answers with a code equal to the requested type, every converted item
        // is given that type, replacing the type each record carried. Example: a query for type T
        // answered with errCode T retypes all items as T.
        if(errCode == samplyType) {
            alterDataType(needToConvertDataList, errCode);
        }
    }

    private void alterDataType(List<HiHealthData> dataList, int type) {
        for(HiHealthData singleData : dataList) {
            singleData.setType(type);
        }
    }

    /**
     * Each record becomes a point built from its type, start, end and int value; the unchecked
     * cast expects the service list to hold kit records.
     */
    private void handlePointData(List dataFromHealth, List newList) {
        if(dataFromHealth != null) {
            Log.i(TAG, "handlePointData size = " + dataFromHealth.size());
            for (HiHealthKitData hiHealthKitData : (List<HiHealthKitData>) dataFromHealth) {
                HiHealthPointData pointData = new HiHealthPointData(hiHealthKitData.getType(),
                    hiHealthKitData.getStartTime(), hiHealthKitData.getEndTime(), hiHealthKitData.getIntValue(),
                    DEFAULT_VALUE);
                setDeviceInfo(hiHealthKitData, pointData);
                newList.add(pointData);
            }
        } else {
            Log.i(TAG, "point data null");
        }
    }

    /**
     * Null input adds nothing and, unlike handlePointData, logs nothing.
     */
    private void handleSetData(List dataFromHealth, List newList) {
        if(dataFromHealth != null) {
            Log.i(TAG, "handleSetData size = " + dataFromHealth.size());
            for (HiHealthKitData hiHealthKitData : (List<HiHealthKitData>) dataFromHealth) {
                HiHealthSetData setData = new HiHealthSetData(hiHealthKitData.getType(), hiHealthKitData.getMap(), hiHealthKitData.getStartTime(), hiHealthKitData.getEndTime());
                setDeviceInfo(hiHealthKitData, setData);
                newList.add(setData);
            }
        }
    }

    /**
     * Device info is attached only when the unique code is non-empty; name and model may then be
     * null. It reads the same three keys that convertDeviceInfo writes.
     */
    private void setDeviceInfo(HiHealthKitData hiHealthKitData, HiHealthData setData) {
        final String deviceUniqueCode = hiHealthKitData.getString("device_uniquecode");
        if(TextUtils.isEmpty(deviceUniqueCode)) {
            return;
        }
        final String deviceName = hiHealthKitData.getString("device_name");
        final String deviceModel = hiHealthKitData.getString("device_model");
        setData.setSourceDevice(new HiHealthDeviceInfo(deviceUniqueCode, deviceName, deviceModel));
    }

    /**
     * Null arguments return silently: no task is queued and no callback is made.
     */
    public void getSwitch(final String strSwitch, final ResultCallback listener) {
        if(strSwitch == null || listener == null)
            return;
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getSwitch mApiAidl is null");
                    Log.w(TAG,"getSwitch mApiAidl is null");
                    return;
                }
                try {
                    // The service's code and string go to the listener unchanged.
                    mApiAidl.getSwitch(sContext.getOutOfBandData(), strSwitch, new ICommonCallback.Stub() {
                        @Override
                        public void onResult(final int errCode, String data) {
                            Log.i(TAG, "getSwitch onResult errCode = " + errCode);
                            notifyCallback(listener, errCode, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getSwitch RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getSwitch Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * 获取连接设备列表
     *
     * @param listener 获取连接到手机的设备列表的回调
     */
    public void getDeviceList(final ResultCallback listener) {
        // The listener can be called more than once: onResult reports a code with null data, and
        // onChange reports a code with a string.
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getDeviceList mApiAidl is null");
                    Log.w(TAG,"getDeviceList mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getDeviceList(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(final int errCode) throws RemoteException {
                            Log.i(TAG, "getDeviceList onResult");
                            notifyCallback(listener, errCode, null);
                        }
                        @Override
                        public void onChange(int errCode, String data) throws RemoteException {
                            notifyCallback(listener, errCode, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getDeviceList RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceList Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * 传输数据至手表
     *
     * @param inputType 区分不同业务的接口
     * @param desc 具体描述
     * @param inputStream 写入手表的数据流
     * @param listener 写入请求的回调
     */
    public void writeToWearable(final String inputType, final String desc, final InputStream inputStream, final ResultCallback listener) {
        Log.i(TAG, "writeToWearable");
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    Log.i(TAG, "writeToWearable:mApiAidl is null");
                    notifyCallback(listener, 1, "failed");
                    return;
                }
                // A stream selects the chunked path; without one, a single request carries the
                // type and description and no payload.
                if(inputStream != null) {
                    Log.i(TAG, "writeToWearable is a big file.");
                    writeFileToWearable(inputStream, inputType, desc, listener);
                }
                else {
                    Log.i(TAG, "writeToWearable is not a big file.");
                    writeToWearable(inputType, desc, null, null, listener);
                }
            }
        });
    }
    /**
     * 传输一包数据至手表
     *
     * @param inputType 区分不同业务的接口
     * @param desc 具体描述
     * @param value 写入手表的数据
     * @param sizeAndFinish 写入手表的分包信息
     * @param listener 写入请求的回调
     */
    private void writeToWearable(String inputType, String desc, byte [] value, String sizeAndFinish, final ResultCallback listener) {
        // Sends one request, and the remote callback relays the service's code and text straight
        // to the listener. Any local failure sends code 1 with the text failed instead.
        String logString = "writeToWearable Exception";
        try {
            JSONObject dataInfo = new JSONObject();
            dataInfo.put("inputType",inputType);
            dataInfo.put("inputDescription", desc);
            // On the single-request path this value is null, and Android's JSONObject.put removes
            // a key whose value is null, so the info then holds only the type and description.
            dataInfo.put("sizeAndFinish", sizeAndFinish);
            mApiAidl.writeToWearable(sContext.getOutOfBandData(), dataInfo.toString(), value, new IWriteCallback.Stub() {
                @Override
                public void onResult(int resultCode, String resultDesc) throws RemoteException {
                    listener.onResult(resultCode, resultDesc);
                }
            });
            // Returning here skips the failure notice below, which only the catch paths reach.
            return;
        } catch(JSONException e) {
            logString = "writeToWearable JSONException";
        } catch (RemoteException e) {
            logString = "writeToWearable RemoteException";
        } catch (Exception e) {
        }
        // An exception of any other type keeps the default log text; every catch path ends here
        // with code 1.
        Log.i(TAG, logString);
        notifyCallback(listener, 1, "failed");
    }

    /**
     * 分包传输文件流至手表
     *
     * @param inputStream 写入手表的数据流
     * @param inputType 区分不同业务的接口
     * @param desc 具体描述
     * @param listener 写入请求的回调
     */
    private void writeFileToWearable(final InputStream inputStream, final String inputType, final String desc, final ResultCallback listener) {
        // Splits the stream into packets of at most 51200 bytes, each sent as its own request
        // whose result reaches the listener, so the listener is called once per packet.
        try {
            boolean isFinished = false;
            // The total is taken once from available() and drives the loop; a stream reporting 0
            // sends nothing and calls no listener.
            int available = inputStream.available();
            byte[] buffer = new byte[DEFAULT_TRANSMISSION_SIZE];
            int leftSize = available;
            while (leftSize > 0) {
                // Only a remainder smaller than a full chunk gets a buffer of its own size and the
                // finished flag. Example: 122880 bytes with full reads are sent as 51200, 51200
                // and then 20480 flagged finished.
                if (leftSize < DEFAULT_TRANSMISSION_SIZE) {
                    buffer = new byte[leftSize];
                    isFinished = true;
                }
                // read may return fewer bytes than asked for; the packet is trimmed to readSize
                // and leftSize drops by that amount, so the loop runs until the total is used up.
                int readSize = inputStream.read(buffer);
                // Reaching the end of the stream before the total has been read raises an
                // IOException, which is handled below.
                if (readSize < 0) {
                    throw new IOException("stream ended early");
                }
                byte[] packet = (readSize < buffer.length) ? Arrays.copyOf(buffer, readSize) : buffer;
                leftSize = leftSize - readSize;
                JSONObject object = new JSONObject();
                // Every packet carries the same total size and its own finished flag, as a JSON
                // string in sizeAndFinish.
                object.put(DATA_INFO_SIZE, available);
                object.put(DATA_INFO_IS_FINISHED, isFinished);
                writeToWearable(inputType, desc, packet, object.toString(), listener);
            }
        } catch (IOException e) {
            Log.i(TAG, "writeToWearable IOException");
            // After the failure notice, one more request is sent with no payload and no packet
            // info, so the listener also receives that request's result.
            notifyCallback(listener, 1, "failed");
            writeToWearable(inputType, desc, null, null, listener);
        } catch (JSONException e) {
            Log.i(TAG, "writeToWearable JSONException");
            notifyCallback(listener, 1, "failed");
            writeToWearable(inputType, desc, null, null, listener);
        } finally {
            // The input stream is closed here on every path, including success.
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.i(TAG, "writeToWearable:close inputStream IOException");
            }
        }
    }

    /**
     * 从手表上读取数据
     *
     * @param inputType 区分不同业务的接口
     * @param desc 具体描述
     * @param outputStream 输出流
     * @param listener 读取数据请求的回调
     */
    public void readFromWearable(final String inputType, final String desc, final OutputStream outputStream, final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    Log.i(TAG, "readFromWearable:mApiAidl is null");
                    notifyCallback(listener, 1, "failed");
                    return;
                }
                try {
                    // Received bytes are written to the caller's stream only on code 0 and only
                    // when both stream and data are non-null; the stream is not closed here.
                    mApiAidl.readFromWearable(sContext.getOutOfBandData(), inputType, desc, new IReadCallback.Stub() {
                        @Override
                        public void onResult(int errCode, String errMsg, byte [] data) throws RemoteException {
                            if (errCode == 0) {
                                try {
                                    if (outputStream != null && data != null) {
                                        outputStream.write(data);
                                    }
                                } catch (IOException e) {
                                    Log.i(TAG, "readFromWearable IOException");
                                    // A failed write replaces the success report with code 1.
                                    notifyCallback(listener, 1, "failed");
                                    return;
                                }
                                listener.onResult(0, errMsg);
                            } else {
                                // Non-zero codes pass through with the service's message.
                                listener.onResult(errCode, errMsg);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "readFromWearable RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "readFromWearable Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    public void pushMsgToWearable(final String inputType, final String message, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    Log.e(TAG, "pushMsgToWearable:mApiAidl is null");
                    notifyCallback(callback, 1, "failed");
                    return;
                }
                try {
                    // The service's code and text are relayed to callback as received.
                    mApiAidl.pushMsgToWearable(sContext.getOutOfBandData(), inputType, message, new ICommonCallback.Stub() {
                        @Override
                        public void onResult(int errCode, String ext) throws RemoteException {
                            callback.onResult(errCode, ext);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "pushMsgToWearable RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "pushMsgToWearable Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    public void sendDeviceCommand(final String data, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(callback, 1, "sendDeviceCommand mApiAidl is null");
                    Log.w(TAG,"sendDeviceCommand mApiAidl is null");
                    return;
                }
                try {
                    // As in getDeviceList, the callback may be called several times: onResult with
                    // null data, and onChange with the service's string.
                    mApiAidl.sendDeviceCommand(sContext.getOutOfBandData(), data, new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "sendDeviceCommand onResult errCode = " + errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int errCode, String data1) throws RemoteException {
                            notifyCallback(callback, errCode, data1);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "sendDeviceCommand RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "sendDeviceCommand Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Start Reading RRI
     * @param hiRealTimeListener RRI listener
     */
    public void startReadingRri(final HiRealTimeListener hiRealTimeListener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    hiRealTimeListener.onResult(1);
                    Log.w(TAG, "startReadingRri mApiAidl is null");
                    return;
                }
                try {
                    // After registration, readings arrive through onChange, possibly many times,
                    // while onResult reports the outcome of starting.
                    mApiAidl.startReadingRRI(sContext.getOutOfBandData(),
                        new IRealTimeDataCallback.Stub() {
                            @Override
                            public void onResult(int errCode) throws RemoteException {
                                Log.i(TAG, "startReadingRRI onResult:" + errCode);
                                // Start outcome: only 100000 counts as success and becomes 0; any
                                // other code becomes 4.
                                if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                    hiRealTimeListener.onResult(0);
                                } else {
                                    hiRealTimeListener.onResult(4);
                                }
                            }
                            @Override
                            public void onChange(int errCode, String data1) throws  RemoteException {
                                // For RRI readings the success code is 0, not 100000; other codes
                                // become 4, and the data string is passed on either way.
                                if (errCode == 0) {
                                    hiRealTimeListener.onChange(0, data1);
                                } else {
                                    hiRealTimeListener.onChange(4, data1);
                                }
                            }
                        });
                    Log.i(TAG, "startReadingRRI end");
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingRRI RemoteException");
                    hiRealTimeListener.onResult(4);
                }catch (Exception e) {
                    Log.e(TAG, "startReadingRRI Exception");
                    hiRealTimeListener.onResult(4);
                }
            }
        });
    }

    /**
     * stop reading RRI
     * @param hiRealTimeListener RRI listener
     */
    public void stopReadingRri(final HiRealTimeListener hiRealTimeListener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    hiRealTimeListener.onResult(1);
                    Log.w(TAG, "stopReadingRri mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.stopReadingRRI(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                            @Override
                            public void onResult(int errCode) throws RemoteException {
                                Log.i(TAG, "stopReadingRRI onResult:" + errCode);
                                // Stop outcome uses the same mapping as start: 100000 becomes 0,
                                // anything else 4.
                                if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                    hiRealTimeListener.onResult(0);
                                } else {
                                    hiRealTimeListener.onResult(4);
                                }
                            }
                            @Override
                            public void onChange(int errCode, String data) throws  RemoteException {
                                // Readings still delivered after the stop request use the RRI
                                // rule: 0 stays 0, other codes become 4.
                                if (errCode == 0) {
                                    hiRealTimeListener.onChange(0, data);
                                } else {
                                    hiRealTimeListener.onChange(4, data);
                                }
                            }
                        });
                    Log.i(TAG, "stopReadingRRI end");
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingRRI RemoteException");
                    hiRealTimeListener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingRRI Exception");
                    hiRealTimeListener.onResult(4);
                }
            }
        });
    }

    /**
     * Start Reading Heart rate
     * @param hiRealTimeListener Heart rate listener
     */
    public void startReadingHeartRate(final HiRealTimeListener hiRealTimeListener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    hiRealTimeListener.onResult(1);
                    Log.w(TAG,"startReadingHeartRate mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.startReadingHeartRate(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "startReadingHeartRate onResult:" + errCode);
                            if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                hiRealTimeListener.onResult(0);
                            } else {
                                hiRealTimeListener.onResult(4);
                            }
                        }
                        @Override
                        public void onChange(int errCode, String data) throws  RemoteException {
                            // Heart-rate readings use 100000 as the success code in onChange as
                            // well, while the RRI callbacks test for 0.
                            if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                hiRealTimeListener.onChange(0, data);
                            } else {
                                hiRealTimeListener.onChange(4, data);
                            }
                        }
                    });
                    Log.i(TAG, "startReadingHeartRate end");
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingHeartRate RemoteException");
                    hiRealTimeListener.onResult(4);
                }catch (Exception e) {
                    Log.e(TAG, "startReadingHeartRate Exception");
                    hiRealTimeListener.onResult(4);
                }
            }
        });
    }

    /**
     * stop reading Heart rate
     *
     * @param hiRealTimeListener Heart rate listener
     */
    public void stopReadingHeartRate(final HiRealTimeListener hiRealTimeListener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    hiRealTimeListener.onResult(1);
                    Log.w(TAG,"stopReadingHeartRate mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.stopReadingHeartRate(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "stopReadingHeartRate onResult:" + errCode);
                            // Same mapping as startReadingHeartRate: 100000 becomes 0 for both the
                            // outcome and any further readings, anything else 4.
                            if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                hiRealTimeListener.onResult(0);
                            } else {
                                hiRealTimeListener.onResult(4);
                            }
                        }
                        @Override
                        public void onChange(int errCode, String data) throws  RemoteException {
                            if (errCode == HiHealthKitExtendApi.READ_HEART_RATE_SUCCESS) {
                                hiRealTimeListener.onChange(0, data);
                            } else {
                                hiRealTimeListener.onChange(4, data);
                            }
                        }
                    });
                    Log.i(TAG, "stopReadingHeartRate end");
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingHeartRate RemoteException");
                    hiRealTimeListener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingHeartRate Exception");
                    hiRealTimeListener.onResult(4);
                }
            }
        });
    }

    /**
     * start Real Time Sport Data
     *
     * @param callback sport data callback
     */
    public void startRealTimeSportData(final HiSportDataCallback callback) {
        Log.i(TAG, "startRealTimeSportData");
        // A null callback returns before anything is queued, since every path below reports
        // through it.
        if (callback == null) {
            Log.w(TAG, "startRealTimeSportData callback is null");
            return;
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    Log.w(TAG, "fetchRealTimeSportData mApiAidl is null");
                    callback.onResult(1);
                    return;
                }
                try {
                    // Registers a callback that forwards every data change with its type and
                    // bundle; the bundle is also written to the log.
                    mApiAidl.registerRealTimeSportCallback(sContext.getOutOfBandData(), new ISportDataCallback.Stub() {
                        @Override
                        public void onDataChanged(int dataType, Bundle data) {
                            Log.i(TAG, "startRealTimeSportData onDataChanged sportState = " + dataType);
                            Log.i(TAG, "startRealTimeSportData onDataChanged bundle = " + data);
                            callback.onDataChanged(dataType, data);
                        }
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "startRealTimeSportData onResult errCode = " + errCode);
                            callback.onResult(errCode);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startRealTimeSportData RemoteException");
                    callback.onResult(1);
                } catch (Exception e) {
                    Log.e(TAG, "startRealTimeSportData Exception");
                    callback.onResult(1);
                }
            }
        });
    }

    /**
     * stop Real Time Sport Data
     *
     * @param callback sport data callback
     */
    public void stopRealTimeSportData(final HiSportDataCallback callback) {
        Log.i(TAG, "stopRealTimeSportData");
        if (callback == null) {
            Log.w(TAG, "stopRealTimeSportData callback is null");
            return;
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    Log.w(TAG,"stopRealTimeSportData mApiAidl is null");
                    callback.onResult(1);
                    return;
                }
                try {
                    // The unregister result is passed to the callback as received.
                    mApiAidl.unregisterRealTimeSportCallback(sContext.getOutOfBandData(), new ICommonCallback.Stub() {
                        @Override
                        public void onResult(int errCode, String extra) throws RemoteException {
                            Log.i(TAG, "stopRealTimeSportData resultCode = " + errCode);
                            callback.onResult(errCode);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopRealTimeSportData RemoteException");
                    callback.onResult(1);
                } catch (Exception e) {
                    Log.e(TAG, "stopRealTimeSportData Exception");
                    callback.onResult(1);
                }
            }
        });
    }

    /**
     * start ecg detect
     * @param callback ecg data callback
     */
    public void startReadingAtrial(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "startReadingAtrial mApiAidl is null");
                    Log.w(TAG, "startReadingAtrial mApiAidl is null");
                    return;
                }
                try {
                    // Codes pass through unfiltered: onResult carries null data and onChange the
                    // service's string, and both may be called more than once.
                    mApiAidl.startReadingAtrial(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "startReadingAtrial onResult errCode = " + errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int errCode, String data) throws RemoteException {
                            notifyCallback(callback, errCode, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingAtrial RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "startReadingAtrial Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * stop ecg detect
     *
     * @param callback ecg callback
     */
    public void stopReadingAtrial(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "stopReadingAtrial mApiAidl is null");
                    Log.w(TAG, "stopReadingAtrial mApiAidl is null");
                    return;
                }
                try {
                    // Mirrors startReadingAtrial: both callbacks relay codes and data unchanged.
                    mApiAidl.stopReadingAtrial(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            Log.i(TAG, "stopReadingAtrial onResult errCode = " + errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int errCode, String data) throws RemoteException {
                            notifyCallback(callback, errCode, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingAtrial RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingAtrial Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * The platform calls this on the main thread, while a bindService call may be waiting on the
     * worker thread.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.i(TAG, "onServiceConnected");
        // The remote lookup happens outside the lock; only the publishing step needs BIND_LOCK.
        IHiHealthKitEx tempApiAidl = null;
        try {
            int uid = Binder.getCallingUid();
            // Returning here leaves the interface unset, so a waiting bindService runs out its
            // 30-second wait.
            if (sContext == null) {
                return;
            }
            Log.d(TAG,"getCallingUid uid:" + uid + " packageName:"
                + sContext.getPackageManager().getNameForUid(uid));
            // The bound binder acts as a gateway: the extended interface is fetched from it by
            // name and then wrapped as the proxy.
            IBinderInterceptor interceptor = IBinderInterceptor.Stub.asInterface(binder);
            IBinder realInterface = interceptor.getServiceBinder("KIT_EXTEND");
            Log.i(TAG, "binder: " + realInterface);
            tempApiAidl = IHiHealthKitEx.Stub.asInterface(realInterface);
        } catch (Exception e) {
            // Any failure in the lookup leaves tempApiAidl null, and it is handled below as a
            // failed connection.
            Log.w(TAG, "onServiceConnected Exception");
        }

        synchronized (BIND_LOCK) {
            // A null result is not published and no notify is sent, so the waiter times out.
            if (tempApiAidl == null) {
                Log.w(TAG, "onServiceConnected error !");
            } else {
                mApiAidl = tempApiAidl;
                // Wakes the waiting bindService at once instead of after the 30-second timeout.
                BIND_LOCK.notifyAll();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        // Releases a saveSamples item that is waiting for a save callback that can no longer
        // arrive; the result arrays keep whatever values they already held.
        if (mLatch != null && mIsWorking) {
            Log.i(TAG, "onServiceDisconnected() latch countDown");
            mLatch.countDown();
        }
        // Cleared so that the next request's bindService binds again.
        mApiAidl = null;
    }

    /**
     * Copies times, type, map and device keys into the kit record; null input leaves the record
     * unchanged.
     */
    private void convertToSet(HiHealthSetData setData, HiHealthKitData result) {
        if (setData == null || result == null) {
            Log.e(TAG, "convertToSet input null");
            return;
        }
        result.setStartTime(setData.getStartTime());
        result.setEndTime(setData.getEndTime());
        result.setType(setData.getType());
        result.setMap(setData.getMap());
        convertDeviceInfo(setData, result);
    }

    /**
     * Copies the point's single value where a set conversion would copy the map.
     */
    private void convertToPoint(HiHealthPointData pointData, HiHealthKitData result) {
        if (pointData == null || result == null) {
            Log.e(TAG, "convertToPoint fail input null");
            return;
        }
        result.setStartTime(pointData.getStartTime());
        result.setEndTime(pointData.getEndTime());
        result.setType(pointData.getType());
        result.setValue(pointData.getValue());
        convertDeviceInfo(pointData, result);
    }

    /**
     * Writes the three device keys that setDeviceInfo reads back from query results; data without
     * a source device adds no keys.
     */
    private void convertDeviceInfo(HiHealthData data, HiHealthKitData result) {
        if (data == null || result == null) {
            return;
        }
        HiHealthDeviceInfo deviceInfo = data.getSourceDevice();
        if (deviceInfo != null) {
            result.putString("device_uniquecode", deviceInfo.getDeviceUniqueCode());
            result.putString("device_name", deviceInfo.getDeviceName());
            result.putString("device_model", deviceInfo.getDeviceModel());
        }
    }

    /**
     * The latch is created before the request is sent, so the callback, which can arrive on a
     * binder thread before this method returns, finds it to count down.
     */
    private void saveSingleSample(HiHealthData data, final int[] retCode, final Object[] retMsg) throws
        Exception {
        mLatch = new CountDownLatch(1);
        mIsWorking = true;
        HiHealthKitData healthKitData = new HiHealthKitData();
        if (data instanceof HiHealthSetData) {
            convertToSet((HiHealthSetData) data, healthKitData);
        } else if (data instanceof HiHealthPointData) {
            convertToPoint((HiHealthPointData) data, healthKitData);
        } else {
            // An unsupported subtype records 4 and opens the latch at once, so the await in
            // saveSamples returns without a remote call.
            Log.e(TAG, "saveSingleSample, unknown data type");
            retCode[0] = 4;
            retMsg[0] = "unknown data type";
            if (mLatch != null) {
                mLatch.countDown();
            }
            return;
        }
        Log.i(TAG, String.valueOf(healthKitData.getStartTime()));
        mApiAidl.saveSample(sContext.getOutOfBandData(), healthKitData, new IDataOperateListener.Stub() {
            @Override
            public void onResult(int error, List data) throws RemoteException {
                Log.i(TAG, "enter saveSample result");
                // Results go into the shared arrays, overwriting the previous item's values,
                // before the latch opens.
                retCode[0] = error;
                retMsg[0] = data;
                if (mLatch != null) {
                    mLatch.countDown();
                }
            }
        });
    }

    /**
     * Keeps first occurrences in input order, checking each value against the list built so far;
     * for example {5, 5, 2} yields {5, 2}.
     */
    private int[] removeDuplicateElements(int[] inputArray) {
        if (inputArray == null || inputArray.length == 0) {
            return new int[0];
        }
        ArrayList<Integer> resultList = new ArrayList<>(DEFAULT_LIST_SIZE);
        for (int value : inputArray) {
            if (!resultList.contains(value)) {
                resultList.add(value);
            }
        }
        int[] ret = new int[resultList.size()];
        for (int index = 0; index < ret.length; index++) {
            ret[index] = resultList.get(index).intValue();
        }
        return ret;
    }

    /**
     * delete samples
     *
     * @param dataList the samples to delete, no more than 20 data
     * @param listener the result will be return by listener
     */
    public void deleteSamples(final List<HiHealthData> dataList, final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(listener, 1, "deleteSamples mApiAidl is null");
                    Log.w(TAG, "deleteSamples mApiAidl is null");
                    return;
                }
                // Same limit as saveSamples: null or more than 20 items gives code 2 before any
                // remote call.
                if (dataList == null || dataList.size() > MAX_SAMPLES_SIZE) {
                    listener.onResult(2, "too much datas!");
                    return;
                }
                final int[] retCode = {4};
                final Object[] retMsg = new Object[1];
                try {
                    // All items are converted and sent in one remote call, whereas saveSamples
                    // sends them one by one.
                    List<HiHealthKitData> needToDelData = changeIntoKitData(dataList);
                    mApiAidl.deleteSamples(sContext.getOutOfBandData(), needToDelData, new IDataOperateListener.Stub() {
                        @Override
                        public void onResult(int error, List data) throws RemoteException {
                            Log.i(TAG, "enter deleteSamples result");
                            // Both branches store the service's code and list, so the listener
                            // receives them unchanged.
                            if (error == 0) {
                                retCode[0] = 0;
                                retMsg[0] = data;
                            } else {
                                retCode[0] = error;
                                retMsg[0] = data;
                            }
                           notifyCallback(listener, retCode[0], retMsg[0]);
                        }
                    });
                } catch (RemoteException e) {
                    Log.i(TAG, "deleteSamples RemoteException");
                    notifyCallback(listener, 4, "RemoteException");
                } catch (Exception e) {
                    Log.i(TAG, "deleteSamples Exception");
                    notifyCallback(listener, 4, "Exception");
                }
            }
        });
    }

    public void querySleepWakeTime(final HiHealthDataQuery dataQuery, final int timeout, final ResultCallback listener) {
        Log.i(TAG, "enter querySleepWakeTime");
        final HiHealthDataQuery finalDataQuery = dataQuery;
        mSingleThreadPool.execute(new Runnable(){
            @Override
            public void run() {
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "querySleepWakeTime mApiAidl is null");
                    Log.w(TAG,"querySleepWakeTime mApiAidl is null");
                    return;
                }
                // The span is checked on the worker thread after binding. Spans up to exactly four
                // days, 345,600,000 ms, pass; longer ones report 1 without a remote call.
                long startTime = finalDataQuery.getStartTime();
                long endTime = finalDataQuery.getEndTime();
                long MAX_TIME_SPAN = 4 * DAYS_IN_MILLIS;
                if (endTime - startTime > MAX_TIME_SPAN) {
                    notifyCallback(listener, 1, "querySleepWakeTime, the period of time should be less than 96 hours.");
                    Log.w(TAG, "The period of time should be less than 96 hours.");
                    return;
                }
                try {
                    mApiAidl.querySleepWakeTime(sContext.getOutOfBandData(), finalDataQuery, timeout,
                        new IDataReadResultListener.Stub() {
                            @Override
                            public void onResult(List data, int errCode, int timeNano) {
                                Log.i(TAG, "enter KitAPI querySleepWakeTime onSuccess");
                                if(data != null) {
                                    Log.i(TAG, "datas size =" + data.size() + ", error code = " + errCode);
                                    List<HiHealthData> finalDataList = new ArrayList<HiHealthData>(DEFAULT_LIST_SIZE);
                                    // Results are converted as set data whatever the query type,
                                    // and errCode is passed on without filterResultCode.
                                    handleSetData(data, finalDataList);
                                    listener.onResult(errCode, finalDataList);
                                } else {
                                    Log.i(TAG, "datas == null");
                                    notifyCallback(listener, errCode, null);
                                }
                            }
                        }
                    );
                }catch(RemoteException e) {
                    Log.e(TAG, "querySleepWakeTime RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch(Exception e) {
                    Log.e(TAG, "getSwitch Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });

    }

    /**
     * A SET category, taken from the type, selects the set conversion, and the point subtype
     * selects the point conversion; an item matching neither is still sent as an empty record.
     */
    private List<HiHealthKitData> changeIntoKitData(List<HiHealthData> dataList) {
        List<HiHealthKitData> kitData = new ArrayList<HiHealthKitData>();
        for (HiHealthData data : dataList) {
            HiHealthKitData hiHealthKitData = new HiHealthKitData();
            if (isDataOfSetType(data)) {
                convertToSet((HiHealthSetData) data, hiHealthKitData);
            }
            if (data instanceof HiHealthPointData) {
                convertToPoint((HiHealthPointData) data,
                    hiHealthKitData);
            }
            kitData.add(hiHealthKitData);
        }
        return kitData;
    }

    private boolean isDataOfSetType(HiHealthData data) {
        if (HiHealthDataType.getCategory(data.getType()) == HiHealthDataType.Category.SET) {
            return true;
        }
        return false;
    }

    // a result code equal to the queried type means success; unknown codes become 4
    private int filterResultCode(int errCode, int sampleType) {
        // Example with sample type T: errCode T gives 0; codes 0, 1, 1001 and 1002 are returned as
        // they are; 7, when it is not T, gives 4.
        if (errCode == sampleType) {
            return 0;
        }
        return errCode != 0 && errCode != 1 && errCode != 1001 && errCode != 1002 ? 4 : errCode;
    }

    /**
     * Central null guard for ResultCallback; methods that call listener.onResult directly do not
     * get this guard.
     */
    private void notifyCallback(ResultCallback callback, int errCode, Object retMsg) {
        if (callback != null) {
            callback.onResult(errCode, retMsg);
        }
    }

    public void getCount(final HiHealthDataQuery healthDataQuery, final ResultCallback listener) {
        Log.i(TAG, "enter getCount");
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getCount mApiAidl is null");
                    Log.w(TAG,"getCount mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getCount(sContext.getOutOfBandData(), healthDataQuery, new IDataReadResultListener.Stub() {
                       @Override
                       public void onResult(List data, int errCode, int extra) {
                           Log.i(TAG, "enter KitAPI getCount onSuccess");
                           // The count is the first list element, and a null element is reported
                           // as 0; null data also reports 0, and the service's code passes through
                           // in both cases.
                           if (data != null) {
                               Integer count = (Integer) data.get(0);
                               if (count == null) {
                                   count = 0;
                               }
                               listener.onResult(errCode, count);
                           } else {
                               listener.onResult(errCode, 0);
                           }
                       }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getCount RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getCount Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });

    }

    /**
     * get height data
     *
     * @param listener result listener
     */
    public void getHeight(final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getHeight mApiAidl is null");
                    Log.w(TAG,"getHeight mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getHeight(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(final int errCode, List data) throws RemoteException {
                            Log.i(TAG, "getHeight:onSuccess");
                            if (data != null && data.size() > 0) {
                                // Height is unboxed as an int from the first list element; an
                                // empty or null list reports 1.
                                int heightData = (int)data.get(0);
                                Log.d(TAG,"getHeight height: " + heightData);
                                notifyCallback(listener, 0, heightData);
                            } else {
                                notifyCallback(listener, 1, "failed");
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, List arrayList) throws RemoteException {
                            Log.i(TAG, "getHeight onfailure");
                            notifyCallback(listener, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getHeight RemoteException");
                    notifyCallback(listener, 1, "failed");
                }catch (Exception e) {
                    Log.e(TAG, "getHeight Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * get weight data
     *
     * @param listener result listener
     */
    public void getWeight(final ResultCallback listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    notifyCallback(listener, 1, "getWeight mApiAidl is null");
                    Log.w(TAG,"getWeight mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getWeight(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(final int errCode, List data) throws RemoteException {
                            Log.i(TAG, "enter KitAPI getWeight onSuccess");
                            if (data != null && data.size() > 0) {
                                // Weight is unboxed as a float, unlike height and birthday, which
                                // are ints.
                                float weightData = (float)data.get(0);
                                Log.i(TAG, "getWeight onSuccess weight: " + weightData);
                                notifyCallback(listener, 0, weightData);
                            } else {
                                notifyCallback(listener, 1, "failed");
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, List arrayList) throws RemoteException {
                            Log.i(TAG, "get weight onfailure");
                            notifyCallback(listener, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get weight RemoteException");
                    notifyCallback(listener, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "get weight Exception");
                    notifyCallback(listener, 1, "failed");
                }
            }
        });
    }

    /**
     * get Data auth status
     *
     * @param permissionType permission type
     * @param listener listen callback
     */
    public void getDataAuthStatus(final int permissionType, final IAuthorizationListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //for kit ex, maybe reconnect the HIHEALTH
                bindService();
                if(mApiAidl == null) {
                    listener.onResult(1, "getDataAuthStatus mApiAidl is null");
                    Log.w(TAG,"getDataAuthStatus mApiAidl is null");
                    return;
                }
                try {
                    mApiAidl.getDataAuthStatus(sContext.getOutOfBandData(), permissionType, new IDataOperateListener.Stub() {
                        @Override
                        public void onResult(int errCode, List data) throws RemoteException {
                            // Success needs code 0 and a non-null list, which is passed on;
                            // anything else reports 4 with null.
                            if(errCode == 0 && data != null) {
                                listener.onResult(0, data);
                            } else {
                                listener.onResult(4, null);
                            }
                        }
                    });
                    Log.i(TAG, "getDataAuthStatus end");
                } catch (RemoteException e) {
                    Log.e(TAG,"getDataAuthStatus RemoteException");
                    listener.onResult(4, "fail");
                } catch (Exception e) {
                    Log.e(TAG, "getDataAuthStatus Exception");
                    listener.onResult(4, "fail");
                }
            }
        });
    }
}
