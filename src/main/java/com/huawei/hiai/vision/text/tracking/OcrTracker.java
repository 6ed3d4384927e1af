/*
 * Runs one text-tracking request per track call through the base class, either in callback mode or
 * in a blocking mode that waits up to 100 ms for the answer. track validates the input, builds the
 * request Bundle from the current TrackingConfiguration and the image, and passes a callback made
 * by createVisionCallback to getAsyncResult. In blocking mode each call gets its own lock and
 * condition. The callback copies the reply into a scratch TrackingResult and then signals. The
 * fields isResultAlreadyReturned, mSyncErrorCode and mPendingCondition are set under this object's
 * monitor and tie an answer to the latest call, so a reply that arrives before the wait starts is
 * not missed.
 */
package com.huawei.hiai.vision.text.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackerState;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OcrTracker extends VisionBase {
    private static final String TAG = OcrTracker.class.getSimpleName();

    /**
     * Timeout in milliseconds for the blocking wait in track; when it runs out, track returns 102.
     */
    private static final int MAX_TRACKING_TIME = 100;

    /**
     * Version number sent with getAPIID in the single plugin request built by getPluginRequest.
     */
    private static final int ENGINE_VERSION = 1000006200;

    /**
     * Result is already returned
     */
    private volatile boolean isResultAlreadyReturned = false;

    /**
     * Wait condition of the latest call, guarded by this object
     */
    private Condition mPendingCondition;

    /**
     * Error code reported to the latest synchronous call
     */
    private volatile int mSyncErrorCode = 0;

    /**
     * Read on every track call for the control info, the parameter Bundle and the process mode;
     * setConfiguration replaces it.
     */
    private TrackingConfiguration mVisionConfiguration;

    /**
     * OcrTracker Constructor method
     *
     * @param context context parameter
     */
    public OcrTracker(Context context) {
        super(context);
        // A default built configuration, so track has something to read without a prior
        // setConfiguration call.
        mVisionConfiguration = new TrackingConfiguration.Builder().build();
    }

    /**
     * OcrTracker Constructor method
     *
     * @param context context parameter
     * @param trackingConfiguration tracking configuration
     */
    public OcrTracker(Context context, TrackingConfiguration trackingConfiguration) {
        super(context);
        mVisionConfiguration = trackingConfiguration;
    }

    /**
     * get result
     *
     * @param trackingImage trackingImage parameter
     * @param trackingResult trackingResult
     * @param trackingVisionCallback trackingVisionCallback callback
     * @return int
     */
    public int track(VisionImage trackingImage, TrackingResult trackingResult,
        VisionCallback<TrackingResult> trackingVisionCallback) {
        String strInfo = mVisionConfiguration.getTrackingControlInfo();
        // Release and stop-recording control requests skip image validation. Any other control
        // info requires checkVisionImage to return 210, or track returns 200.
        boolean needSkip = (strInfo.equals("tracker_release")
            || strInfo.equals("tracker_stop_recording"));
        if (!needSkip && checkVisionImage(trackingImage) != 210) {
            HiAILog.e(TAG, "image input error");
            return 200;
        }
        // Blocking mode needs an output object and callback mode needs a callback; with neither
        // there is nowhere to deliver a result.
        if (trackingResult == null && trackingVisionCallback == null) {
            return 200;
        }

        HiAILog.i(TAG, "start Tracking in plugin apk");
        // A nonzero code from prepare is returned unchanged, before any lock or callback exists.
        int errorCode = prepare();
        if (errorCode != 0) {
            return errorCode;
        }
        // The callback decides the mode: when both trackingResult and a callback are given, the
        // call runs in callback mode and trackingResult is not touched.
        boolean isAsync = (trackingVisionCallback != null);
        // A fresh lock and condition for each call, so the callback of an earlier call signals
        // only its own condition and cannot wake this wait.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Scratch result filled by the callback; in blocking mode its fields are copied into
        // trackingResult after the wait.
        TrackingResult asyncTrackingResult = new TrackingResult();
        IHiAIVisionCallback cvCallback = createVisionCallback(isAsync, lock, condition,
            asyncTrackingResult, trackingVisionCallback);

        // The configuration's parameter Bundle gets the image and its size from createInputBundle
        // before it is sent.
        Bundle inputBundle = mVisionConfiguration.getParam();
        createInputBundle(trackingImage, inputBundle);
        // Shared state is reset and this call's condition is published before the request goes
        // out. A reply that lands before await is then recorded for this call. A reply to an
        // earlier call, whose condition no longer matches, can set neither the flag nor the error.
        synchronized (this) {
            isResultAlreadyReturned = false;
            mSyncErrorCode = 0;
            mPendingCondition = condition;
        }
        getAsyncResult(inputBundle, mVisionConfiguration.getProcessMode(), cvCallback);
        if (!isAsync) {
            HiAILog.d(TAG, "lock in Sync mod");
            lock.lock();
            try {
                HiAILog.d(TAG, "start wait time out");
                // The flag covers a reply that signalled before this thread took the lock.
                // Otherwise await waits up to 100 ms, and a false return from await means the time
                // ran out.
                if (!isResultAlreadyReturned && !condition.await(MAX_TRACKING_TIME, TimeUnit.MILLISECONDS)) {
                    HiAILog.e(TAG, "time out for running");
                    return 102;
                }
                // An onError for this call stored its code here, and that code is returned instead
                // of a result.
                if (mSyncErrorCode != 0) {
                    return mSyncErrorCode;
                }
            } catch (InterruptedException exception) {
                HiAILog.e(TAG, "thread interrupted");
                return 101;
            } finally {
                HiAILog.d(TAG, "unlock in Sync mod");
                lock.unlock();
            }
            // The callback fills asyncTrackingResult before it takes the lock and signals, so
            // these reads see its values; the caller's own object is updated field by field.
            trackingResult.setResultAvailable(asyncTrackingResult.getResultAvailable());
            trackingResult.setTrackingObject(asyncTrackingResult.getTrackingObject());
            trackingResult.setTrackerState(asyncTrackingResult.getTrackerState());
            return 0;
        }
        // In callback mode 700 is returned at once, and the result arrives later through the
        // caller's callback.
        return 700;
    }

    /**
     * setConfiguration
     *
     * @param trackingConfiguration trackingConfiguration parameter
     */
    public void setConfiguration(TrackingConfiguration trackingConfiguration) {
        mVisionConfiguration = trackingConfiguration;
    }

    /**
     * create Input Bundle
     *
     * @param visionImage visionImage parameter
     * @param inputBundle inputBundle parameter
     */
    private void createInputBundle(VisionImage visionImage, Bundle inputBundle) {
        // Without a bitmap nothing is added, not even width and height; release and stop-recording
        // calls that skipped validation can reach this path.
        if (visionImage == null || visionImage.getBitmap() == null) {
            return;
        }
        // Records the size of the original bitmap before process mode 1 may substitute the bitmap
        // from getTargetBitmap.
        setWidthAndHeight(visionImage, inputBundle);
        Bitmap image;
        // Process mode 1 sends the bitmap produced by the base class's getTargetBitmap; every
        // other mode sends the original bitmap.
        if (mVisionConfiguration.getProcessMode() == 1) {
            image = getTargetBitmap(visionImage);
        } else {
            image = visionImage.getBitmap();
        }
        inputBundle.putParcelable("bitmap_input", image);
        HiAILog.d(TAG, "target bitmap is " + image.getWidth() + " * " + image.getHeight());
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        return 656475;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "get ocrTracker pln Request");
        List<PluginRequest> pluginRequestList = new ArrayList<>(1);
        pluginRequestList.add(new PluginRequest(getAPIID(), ENGINE_VERSION));
        return pluginRequestList;
    }

    /**
     * Builds the service callback for one track call. In callback mode it forwards to the caller.
     * In blocking mode it records the outcome and wakes the waiter on this call's own condition.
     */
    private IHiAIVisionCallback createVisionCallback(boolean isAsync, Lock lock, Condition condition,
        TrackingResult asyncTrackingResult, VisionCallback<TrackingResult> callback) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle data) throws RemoteException {
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult on mCvCallback");
                // A null reply returns without signalling, so a blocking call waits out its 100 ms
                // and returns 102.
                if (result == null) {
                    HiAILog.e(TAG, "result is null");
                    return;
                }
                boolean isResultAvailable = result.getBoolean("tracking_ocr_result_available");
                asyncTrackingResult.setResultAvailable(isResultAvailable);
                Bundle trackingObject = result.getBundle("tracking_object");
                asyncTrackingResult.setTrackingObject(trackingObject);
                TrackerState trackerState = TrackerState.parseTrackerState(
                    result.getString("tracking_ocr_state"));
                asyncTrackingResult.setTrackerState(trackerState);
                if (isAsync) {
                    HiAILog.d(TAG, "onResult in Async");
                    // Callback mode hands the scratch result object itself to the caller.
                    callback.onResult(asyncTrackingResult);
                } else {
                    HiAILog.d(TAG, "lock onResult");
                    lock.lock();
                    try {
                        // Only the latest call's condition may set the flag; a late reply to an
                        // earlier call still signals its own condition but leaves the current
                        // call's state alone.
                        synchronized (OcrTracker.this) {
                            if (mPendingCondition == condition) {
                                isResultAlreadyReturned = true;
                            }
                        }
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "unlock onResult");
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError on mCvCallback");
                if (isAsync) {
                    callback.onError(errorCode);
                } else {
                    lock.lock();
                    try {
                        synchronized (OcrTracker.this) {
                            if (mPendingCondition == condition) {
                                // Stores the code and marks the call answered in one step, so
                                // track returns this code rather than copying the empty scratch
                                // result.
                                mSyncErrorCode = errorCode;
                                isResultAlreadyReturned = true;
                            }
                        }
                        condition.signalAll();
                    } finally {
                        lock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Writes the original bitmap size, or 0 by 0 when there is no bitmap; createInputBundle calls
     * it only when a bitmap is present.
     */
    private void setWidthAndHeight(VisionImage visionImage, Bundle inputBundle) {
        if (visionImage != null && visionImage.getBitmap() != null) {
            inputBundle.putInt("origin_width", visionImage.getBitmap().getWidth());
            inputBundle.putInt("origin_height", visionImage.getBitmap().getHeight());
        } else {
            inputBundle.putInt("origin_width", 0);
            inputBundle.putInt("origin_height", 0);
        }
    }
}
