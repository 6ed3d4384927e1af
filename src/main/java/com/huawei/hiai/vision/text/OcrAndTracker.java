/*
 * Runs live text recognition over a stream of frames by pairing a text detector with a text
 * tracker. Each frame is either tracked or, when the tracker's last reported state and a minimum
 * time gap allow it, sent to OCR, which reports back through a callback. While OCR runs, the
 * tracker records frames. The callback then hands the recognized text and a copy of the frame OCR
 * ran on back to the tracker. One ReentrantLock guards the bitmaps, the state and the tracker
 * calls that the caller's thread and the OCR callback both use.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.tracking.OcrTracker;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TextTrackingParam;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackerState;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public class OcrAndTracker {
    // (ms) PeriodMs for OCR
    private static final long OCR_MIN_TIME_GAP = 300;
    private static final String TAG = OcrAndTracker.class.getSimpleName();

    private TextDetector mTextDetector;
    private OcrTracker mOcrTracker;
    /**
     * When false, setFrame always tracks and OCR starts only through forceOcr.
     */
    private boolean autoRestartOCR = true;
    private AtomicReference<VisionTextConfiguration> config = new AtomicReference<>();
    /**
     * State from the most recent tracker result, written by updateState just before
     * needToOCRByTrackingState reads it.
     */
    private TrackerState trackerState = null;

    /**
     * Set by callOcr and cleared by either OCR callback; forceOcr reads it without taking the
     * lock.
     */
    private volatile boolean isOCRWorking = false;
    private boolean needToOCR = false;
    /**
     * Earliest wall-clock time in ms for an automatic OCR. It is held at Long.MAX_VALUE while a
     * request runs and reset to completion time plus 300 ms, so a result at 1000 allows the next
     * automatic OCR once the clock passes 1300.
     */
    private volatile long nextOCRTimeStamp = 0;
    /**
     * Output of the last tracker call. It stays null until runTracking first reaches the tracker,
     * so setFrame tracks until then.
     */
    private TrackingResult latestTrackerFeedback = null;
    // To store the last bitmap which has detect text in it.
    private Bitmap lastBitmap = null;
    // To store the bitmap which is sent to OCR.
    private Bitmap ocrBitmap = null;
    /**
     * Created once by initTextVisionCallback and reused for every OCR request.
     */
    private VisionCallback<Text> mTextVisionCallback = null;
    // ReentrantLock synchronize above critical elements.
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * MovementDecision is calculated by inner object, and used to decide the live mode behavior.
     */
    public enum MovementDecision {
        IDEL, TRACK, OCR;
    }

    /**
     * The tracker is built here from the context; prepare must then configure it before frames are
     * passed in.
     */
    OcrAndTracker(Context context, TextDetector textDetector, boolean autoRestartOCR) {
        mTextDetector = textDetector;
        this.mOcrTracker = new OcrTracker(context);
        this.autoRestartOCR = autoRestartOCR;
    }

    /**
     * Starts tracker recording with the current frame, then sends a private copy of the frame to
     * the detector. The return value is the tracker's code, not the detector's.
     */
    private int callOcr(VisionImage image, TrackingResult trackingResult,
            VisionCallback<TrackingResult> visionCallback) {
        HiAILog.d(TAG, "callOcr ");
        lock.lock();
        try {
            // Start recording images while OCR runs
            int ret = runTracking(image, trackingResult, visionCallback,
                    "tracker_start_recording_images");
            // A null or recycled bitmap returns 200 before the busy flag is set, so a later frame
            // can still start OCR.
            Bitmap bitmap = image.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                HiAILog.e(TAG, "callOcr using a null or recycled bitmap");
                return 200;
            }
            isOCRWorking = true;
            // Blocks the time check in decideMovement until a callback sets a real timestamp.
            nextOCRTimeStamp = Long.MAX_VALUE;
            {
                // The previous held copy is recycled before replacement, so at most one held copy
                // exists.
                if (lastBitmap != null && !lastBitmap.isRecycled()) {
                    HiAILog.d(TAG, "last bitmap is recycling!");
                    lastBitmap.recycle();
                    lastBitmap = null;
                } else {
                    HiAILog.d(TAG, "last bitmap is recycled!");
                }
                // Two independent mutable copies: lastBitmap outlives the request for the tracker
                // update, ocrBitmap is recycled once OCR finishes. Neither depends on the caller's
                // bitmap after this returns.
                lastBitmap = bitmap.copy(bitmap.getConfig(), true);
                ocrBitmap = bitmap.copy(bitmap.getConfig(), true);
                HiAILog.d(TAG, "hold bitmap " + lastBitmap + " ocr bitmap " + ocrBitmap + " tracking bitmap " + bitmap);
            }
            config.set((VisionTextConfiguration) mTextDetector.getConfiguration());
            initTextVisionCallback();
            // Invoke ocr process.
            VisionImage ocrImage = VisionImage.fromBitmap(ocrBitmap);
            // Results arrive asynchronously in mTextVisionCallback, which reacquires the same
            // lock.
            mTextDetector.detect(ocrImage, null, mTextVisionCallback);
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Refreshes trackerState and needToOCR from the feedback first. It picks OCR only when the
     * state asks for it and the time gap has passed; every other case tracks.
     */
    private MovementDecision decideMovement(TrackingResult trackingResult) {
        updateState(trackingResult);

        if (!needToOCR) {
            HiAILog.d(TAG, "decideMovement decide track don't need to ocr");
            return MovementDecision.TRACK;
        }

        if (!isTimeThresholdAllowToOCR()) {
            HiAILog.d(TAG, "decideMovement decide track need to ocr but time blocked");
            return MovementDecision.TRACK;
        }
        HiAILog.d(TAG, "decideMovement decide ocr");
        return MovementDecision.OCR;
    }

    /**
     * Both outcomes clear the busy flag, start the 300 ms gap and recycle ocrBitmap. The error
     * path stops tracker recording, while the result path passes the text to the tracker.
     */
    private void initTextVisionCallback() {
        if (mTextVisionCallback == null) {
            mTextVisionCallback = new VisionCallback<Text>() {
                @Override
                public void onError(int errCode) {
                    lock.lock();
                    try {
                        isOCRWorking = false;
                        HiAILog.d(TAG, "focus ocr error callback " + errCode);
                        nextOCRTimeStamp = System.currentTimeMillis() + OCR_MIN_TIME_GAP;
                        if (ocrBitmap != null && !ocrBitmap.isRecycled()) {
                            // release rendered bitmap Memory
                            HiAILog.d(TAG, "recycle ocrbitmap!" + ocrBitmap);
                            ocrBitmap.recycle();
                        }
                        // Pass empty result and stop recording.
                        TrackingResult result = new TrackingResult();
                        // Stop-recording is exempt from runTracking's image check, so a null image
                        // is accepted here.
                        runTracking(null, result, null, "tracker_stop_recording");
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onProcessing(float percentage) {
                }

                @Override
                public void onResult(Text text) {
                    HiAILog.d(TAG, "focus ocr result callback");
                    lock.lock();
                    try {
                        isOCRWorking = false;
                        nextOCRTimeStamp = System.currentTimeMillis() + OCR_MIN_TIME_GAP;
                        if (ocrBitmap != null && !ocrBitmap.isRecycled()) {
                            // release rendered bitmap Memory
                            HiAILog.d(TAG, "recycle ocrbitmap!" + ocrBitmap);
                            ocrBitmap.recycle();
                        }
                        // Pass OCR result and the held bitmap to the tracker.
                        TrackingResult result = new TrackingResult();
                        // The text travels as a Bundle; runTracking moves it into the tracking
                        // configuration for the update command.
                        result.setTrackingObject(text.toBundle());
                        // Uses the frame OCR actually ran on, so the tracker matches the text to
                        // that frame rather than to the latest one.
                        runTracking(VisionImage.fromBitmap(lastBitmap), result, null,
                                "tracker_update_detect_result");
                    } finally {
                        lock.unlock();
                    }
                }
            };
        }
    }

    private boolean isTimeThresholdAllowToOCR() {
        // Make sure ocr is not calling too frequently.
        if (nextOCRTimeStamp < System.currentTimeMillis()) {
            return true;
        }
        HiAILog.d(TAG, "ocr calling too frequent");
        return false;
    }

    /**
     * No OCR while a request is in flight, or while the tracker is working, has no result yet or
     * is waiting for OCR. Any other state, UNKNOW included, asks for OCR.
     */
    private boolean needToOCRByTrackingState() {
        if (isOCRWorking) {
            return false;
        }
        TrackerState tempTrackerState = trackerState;
        switch (tempTrackerState) {
            case TRACKING_WORKING:
            case TRACKING_NO_RESULT_YET:
            case WAITING_OCR_RESULT:
                return false;
            default:
                return true;
        }
    }

    /**
     * Yields the tracker's Text only when a result is available and its tracking object is a
     * Bundle; otherwise null.
     */
    private Text parseTrackerFeedbackBundle(TrackingResult trackingResult) {
        if (trackingResult.getResultAvailable()) {
            Parcelable obj = trackingResult.getTrackingObject();
            if (obj != null && obj instanceof Bundle) {
                return Text.fromBundle((Bundle) obj);
            }
        }
        return null;
    }

    /**
     * Validates the command and image, then configures the tracker with the detector's process
     * mode and the command, and runs it on a copy of the image. The lock is reentrant, so callOcr
     * and the callbacks can call this while holding it.
     */
    private int runTracking(VisionImage visionImage, TrackingResult trackingResult,
            VisionCallback<TrackingResult> visionCallback, String controlInfo) {
        lock.lock();
        try {
            int ret;
            TrackingResult result = new TrackingResult();
            // A null command or a bad image still writes an empty result into trackingResult
            // before returning 200.
            if (controlInfo == null) {
                HiAILog.e(TAG, "controlInfo input null");
                ret = 200;
                if (trackingResult != null) {
                    trackingResult.setTrackingResult(result);
                }
                return ret;
            }

            // Only release and stop-recording may run without a valid image; every other command
            // needs a live bitmap.
            if (!controlInfo.equals("tracker_release")
                    && !controlInfo.equals("tracker_stop_recording")
                    && (visionImage == null || visionImage.getBitmap() == null
                            || visionImage.getBitmap().isRecycled())) {
                HiAILog.e(TAG, "image input error");
                ret = 200;
                if (trackingResult != null) {
                    trackingResult.setTrackingResult(result);
                }
                return ret;
            }

            HiAILog.d(TAG, "start control tracking process " + controlInfo);
            VisionImage image = null;
            Bitmap imageGrab = null;
            TrackingConfiguration.Builder builder = new TrackingConfiguration.Builder();
            // set mode
            builder.setProcessMode(mTextDetector.getConfiguration().getProcessMode());

            builder.setTrackingContolInfo(controlInfo);
            switch (controlInfo) {
                case "tracker_track":
                case "tracker_start_recording_images":
                    imageGrab = visionImage.getBitmap();
                    // An immutable copy, so the tracker keeps its own frame whatever happens to
                    // the caller's bitmap.
                    image = VisionImage.fromBitmap(imageGrab.copy(imageGrab.getConfig(), false));
                    break;
                case "tracker_release":
                case "tracker_stop_recording":
                    break;
                case "tracker_update_detect_result":
                    if (trackingResult != null) {
                        builder.setTrackingObject(trackingResult.getTrackingObject());
                    }
                    imageGrab = visionImage.getBitmap();
                    image = VisionImage.fromBitmap(imageGrab.copy(imageGrab.getConfig(), false));
                    break;
                default:
                    // An unknown command returns 200 without calling the tracker and without
                    // touching trackingResult or latestTrackerFeedback.
                    return 200;
            }
            TrackingConfiguration trackingConfiguration = builder.build();
            mOcrTracker.setConfiguration(trackingConfiguration);

            ret = mOcrTracker.track(image, result, visionCallback);

            // Stored so the next setFrame decides from this result.
            latestTrackerFeedback = result;
            if (trackingResult != null) {
                trackingResult.setTrackingResult(result);
            }
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Chooses per frame between tracking and OCR when autoRestartOCR is on; otherwise it only
     * tracks.
     */
    private int setFrame(VisionImage visionImage, TrackingResult trackingResult,
            VisionCallback<TrackingResult> visionCallback) {
        if (autoRestartOCR) {
            MovementDecision decision = MovementDecision.TRACK;

            // The decision uses the feedback from the previous tracker call, not the current
            // frame.
            if (latestTrackerFeedback != null) {
                TrackingResult tempResult = latestTrackerFeedback;
                decision = decideMovement(tempResult);
            }
            switch (decision) {
                case TRACK:
                    HiAILog.d(TAG, "tracking movement track");
                    return runTracking(visionImage, trackingResult, visionCallback,
                            "tracker_track");
                case OCR:
                    HiAILog.d(TAG, "tracking movement ocr");
                    int ret = callOcr(visionImage, trackingResult, visionCallback);
                    return ret;
                case IDEL:
                    HiAILog.d(TAG, "tracking movement idle");
                    return 0;
                default:
                    return 200;
            }
        } else {
            return runTracking(visionImage, trackingResult, visionCallback, "tracker_track");
        }
    }

    /**
     * A null result becomes UNKNOW, which needToOCRByTrackingState treats as needing OCR.
     */
    private void updateState(TrackingResult result) {
        if (result == null) {
            HiAILog.d(TAG, "tracker_state is null");
            trackerState = TrackerState.UNKNOW;
        } else {
            trackerState = result.getTrackerState();
            HiAILog.d(TAG, "Tracking State " + TrackerState.trackerStateToString(trackerState));
        }
        needToOCR = needToOCRByTrackingState();
        HiAILog.d(TAG, "needToOCR: " + needToOCR);
    }

    /**
     * Request dection process.
     *
     * @param visionImage detected image
     * @param trackingResult Holding the detection result
     * @param trackingParam Text Tracking param
     * @param visionCallback Set the detection result callback
     * @return int detection result
     */
    public int forceOcr(VisionImage visionImage, TrackingResult trackingResult, TextTrackingParam trackingParam,
            VisionCallback<TrackingResult> visionCallback) {
        // Skips the state and time checks and refuses only while a request is in flight. Otherwise
        // it returns 0 whatever callOcr returns.
        if (isOCRWorking) {
            HiAILog.d(TAG, "forceRestartOCR called while ocr is running!");
            return 2002;
        }
        callOcr(visionImage, trackingResult, visionCallback);
        return 0;
    }

    /**
     * Get ready for tracking.
     *
     * @return int initialization result
     */
    public int prepare() {
        // Without a detector, the tracker is prepared with no configuration set here.
        if (mTextDetector != null) {
            TrackingConfiguration trackingConfiguration =
                    new TrackingConfiguration.Builder().setProcessMode(mTextDetector
                            .getConfiguration().getProcessMode()).build();
            mOcrTracker.setConfiguration(trackingConfiguration);
        }
        int ret = mOcrTracker.prepare();
        return ret;
    }

    /**
     * Release captured images and input decision parameters to initial state.
     *
     * @param visionImage released image
     * @param trackingResult Holding the detection result
     * @param visionCallback Set the detection result callback
     * @return int detection result
     */
    public int release(VisionImage visionImage, TrackingResult trackingResult,
            VisionCallback<TrackingResult> visionCallback) {
        // Release is exempt from the image check, so a null image still reaches the tracker.
        return runTracking(visionImage, trackingResult, visionCallback, "tracker_release");
    }

    /**
     * Entry point. A nonzero release flag wins over a nonzero force flag, and with neither set the
     * frame goes to setFrame. A null detector or param returns 200.
     */
    int trackText(VisionImage visionImage, TrackingResult trackingResult,
            TextTrackingParam trackingParam, VisionCallback<TrackingResult> visionCallback) {
        if (mTextDetector == null || trackingParam == null) {
            HiAILog.e(TAG, " TextDetector or tracking parameter is null");
            return 200;
        }

        if (trackingParam.getTrackingRelease() != 0) {
            HiAILog.d(TAG, "release tracking cached images");
            return release(visionImage, trackingResult, visionCallback);
        }

        if (trackingParam.getIsForceOcr() != 0) {
            HiAILog.d(TAG, "force detect text in image");
            long startTime = System.currentTimeMillis();
            int ret = forceOcr(visionImage, trackingResult, trackingParam, visionCallback);
            long endTime = System.currentTimeMillis();
            HiAILog.d(TAG, "forceOcr cost time : " + (endTime - startTime));
            if (ret == 2002) {
                HiAILog.e(TAG, "ocr is working, cannot process now");
                return 2002;
            }
            return ret;
        }
        return setFrame(visionImage, trackingResult, visionCallback);
    }
}
