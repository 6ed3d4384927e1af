/*
 * Samples the device's total received bytes on a background HandlerThread every samplingGap
 * milliseconds and turns each interval into a bytes-per-millisecond speed that is passed through
 * AverageCalculator. Each valid result is classified GOOD when above speedBound and POOR
 * otherwise. A new class only becomes currentQuality after it repeats for stabilisationLimit
 * samples and leaves a widened band around speedBound; the listener is then told. Too many invalid
 * samples force POOR. startSampling must be called first, since it sets the parameters before the
 * thread starts; stopSampling clears the state, and the thread quits itself on its next tick.
 */
package com.huawei.appgallery.devicestatekit;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class NetworkQualitySampler {

    private static final String TAG = "NetworkQualitySampler";

    /**
     * Fraction of speedBound used as the validity threshold until the first change is confirmed;
     * with the default bound of 500 this is 250 bytes/ms.
     */
    private static final double PRE_THRESHOLD_PERCENTAGE = 0.5D;

    /**
     * Fraction of speedBound used as the validity threshold after a change is confirmed; with
     * bound 500 this is 50 bytes/ms.
     */
    private static final double THRESHOLD_PERCENTAGE = 0.1D;

    /**
     * A confirmed POOR-to-GOOD switch also needs the average above bound*1.2, for example 600 when
     * the bound is 500.
     */
    private static final double FLEXIBLE_TOP_MULTIPLIER = 1.2D;

    /**
     * A confirmed GOOD-to-POOR switch also needs the average below bound*0.8, for example 400 when
     * the bound is 500.
     */
    private static final double FLEXIBLE_BOTTOM_MULTIPLIER = 0.8D;

    /**
     * Time budget in milliseconds for invalid samples, divided by samplingGap to give
     * invalidCountLimit.
     */
    private static final int FIND_INVALID_TIME = 10000;

    private static final int DEFAULT_SPEED_BOUND = 500;

    private static final int DEFAULT_SAMPLING_GAP = 1000;

    private static final int DEFAULT_STABILISATION_LIMIT = 5;

    /**
     * Only reset when POOR is forced, when a change is confirmed, or on stop, so invalid samples
     * add up even with valid ones between them.
     */
    private int invalidCountLimit;

    private long oldAccuTraffic = -1L;

    private long oldElapsedTime = -1L;

    private int invalidCount = 0;

    private int stabilizationCounter = 1;

    private int stabilisationLimit;

    private int speedBound;

    private int samplingGap;

    private int threshold;

    private NetworkQuality currentQuality = NetworkQuality.UNKNOWN;

    /**
     * Raw ratio from the latest interval, written before the validity checks, so it also reflects
     * samples that were rejected.
     */
    private double currentSpeed = 0.0D;

    /**
     * Candidate class seen while findSuspiciousQuality is true; it is compared against each new
     * sample until it is confirmed or abandoned.
     */
    private NetworkQuality suspiciousQuality;

    private boolean findSuspiciousQuality = false;

    private HandlerThread handlerThread;

    private SamplingHandler samplingHandler;

    private NetworkQualityListener networkQualityListener;

    private boolean isSampling = false;

    NetworkQualitySampler() {
    }

    double getCurrentSpeed() {
        return currentSpeed;
    }

    NetworkQuality getNetworkQuality() {
        return currentQuality;
    }

    /**
     * A null listener keeps any listener registered earlier. Parameters must be applied before
     * start(), because start() schedules the first tick using samplingGap.
     */
    void startSampling(NetworkQualityListener listener, NetworkSamplingParams params) {
        DeviceStateKitLog.LOG.d(TAG, "network quality sampling start.");
        if (listener != null) {
            DeviceStateKitLog.LOG.d(TAG, "NetworkQualityListener registered!");
            this.networkQualityListener = listener;
        }
        initializeParams(params);
        start();
    }

    /**
     * Does not stop the thread directly. It clears isSampling, and the pending handler message
     * runs one last sampling() whose notify is suppressed, then quits the thread.
     */
    void stopSampling() {
        if (!isSampling) {
            return;
        }
        stop();
        DeviceStateKitLog.LOG.d(TAG, "network quality sampling stopped by caller.");
    }

    /**
     * One tick of the classifier, run on the handler thread: a negative average counts as invalid;
     * otherwise the sample's class either confirms, extends or abandons a pending candidate, or
     * starts a new candidate.
     */
    private void sampling() {
        double currentAverageSpeed = getAverageSpeed();

        if (currentAverageSpeed < 0.0D) {
            DeviceStateKitLog.LOG.d(TAG, "averageSpeed invalid, ignored.");
            // With the default gap of 1000, the limit is 10: the first ten invalid samples only
            // count up, and the eleventh forces POOR and resets the count.
            if (invalidCount >= invalidCountLimit) {
                DeviceStateKitLog.LOG.i(TAG, "invalidCount = " + invalidCount + ", too many, network poor");
                currentQuality = NetworkQuality.POOR;
                invalidCount = 0;
                notifyNetworkQuality();
            } else {
                ++invalidCount;
            }
            return;
        }

        NetworkQuality temporaryQuality;
        if (currentAverageSpeed > speedBound) {
            temporaryQuality = NetworkQuality.GOOD;
        } else {
            temporaryQuality = NetworkQuality.POOR;
        }
        DeviceStateKitLog.LOG.d(TAG, "temp quality = " + temporaryQuality.toString());

        // With limit 5, the sample that raises a candidate leaves the counter at 1. The next four
        // matching samples raise it to 5, and the sixth confirms, provided the speed is also
        // outside the flexible band. If it is not, the counter keeps growing until it is.
        if (findSuspiciousQuality) {
            if (temporaryQuality != suspiciousQuality) {
                DeviceStateKitLog.LOG.d(TAG, "quality changed again, suspicious abandoned.");
                findSuspiciousQuality = false;
                stabilizationCounter = 1;
            } else if (stabilizationCounter >= stabilisationLimit && outOfRangeTooMuch(currentAverageSpeed)) {
                DeviceStateKitLog.LOG.d(TAG, "suspicious confirmed");
                findSuspiciousQuality = false;
                stabilizationCounter = 1;

                invalidCount = 0;
                currentQuality = suspiciousQuality;
                notifyNetworkQuality();
                // After the first confirmed change, the rejection threshold drops from 50% to 10%
                // of speedBound, so slower intervals then count as valid samples.
                threshold = (int)(THRESHOLD_PERCENTAGE * (double) speedBound);
            } else {
                DeviceStateKitLog.LOG.d(TAG, "suspicious value stable counter:" + stabilizationCounter);
                ++stabilizationCounter;
            }
        } else {
            // A sample matching the current class needs no candidate; only a differing class
            // starts the stabilisation count.
            if (temporaryQuality == currentQuality) {
                return;
            }
            DeviceStateKitLog.LOG.d(TAG, "find suspicious");
            suspiciousQuality = temporaryQuality;
            findSuspiciousQuality = true;
        }
    }

    /**
     * Adds hysteresis so that speeds hovering near speedBound do not flip the result. UNKNOWN
     * always passes, so the first class needs only stability.
     */
    private boolean outOfRangeTooMuch(double currentAverageSpeed) {
        if (currentQuality == NetworkQuality.UNKNOWN) {
            return true;
        } else {
            return ((currentQuality == NetworkQuality.GOOD)
                    && (currentAverageSpeed < (double)speedBound * FLEXIBLE_BOTTOM_MULTIPLIER)
                    || ((currentQuality == NetworkQuality.POOR)
                    && (currentAverageSpeed > (double)speedBound * FLEXIBLE_TOP_MULTIPLIER)));
        }
    }

    /**
     * Any earlier thread is quit before a new one is made, and the first tick is posted one
     * samplingGap ahead. The baseline traffic and time taken here are what the first interval is
     * measured against.
     */
    private void start() {
        isSampling = true;
        AverageCalculator.reset();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handlerThread = new HandlerThread("NetworkQualityThread");
        handlerThread.start();
        samplingHandler = new SamplingHandler(handlerThread.getLooper());
        samplingHandler.startSamplingThread();
        oldAccuTraffic = TrafficStats.getTotalRxBytes();
        oldElapsedTime = SystemClock.elapsedRealtime();
    }

    private void stop() {
        isSampling = false;
        stabilizationCounter = 0;
        currentQuality = NetworkQuality.UNKNOWN;
        suspiciousQuality = null;
        findSuspiciousQuality = false;
        invalidCount = 0;
    }

    private void notifyNetworkQuality() {
        if (isSampling && networkQualityListener != null) {
            networkQualityListener.onResult(currentQuality);
        }
    }

    /**
     * Returns -1 for an invalid interval. The baseline always moves forward, valid or not, so each
     * interval is measured only once. Example: 1,000,000 bytes over 1000 ms gives 1000 bytes/ms,
     * which goes to AverageCalculator.
     */
    private double getAverageSpeed() {
        long accuTraffic = TrafficStats.getTotalRxBytes();
        long currentElapsedRealtime = SystemClock.elapsedRealtime();
        long bytes = accuTraffic - oldAccuTraffic;
        long time = currentElapsedRealtime - oldElapsedTime;
        double averageSpeed = -1.0D;
        if (isDataValid(bytes, time)) {
            averageSpeed = AverageCalculator.getAverage((double) bytes / time);
        }
        oldAccuTraffic = accuTraffic;
        oldElapsedTime = currentElapsedRealtime;
        return averageSpeed;
    }

    private boolean isDataValid(long bytes, long time) {
        currentSpeed = (double) bytes / (double) time;

        // A non-positive elapsed time cannot give a speed, so the interval is rejected.
        if (time <= 0) {
            return false;
        }

        // Intervals slower than the current threshold count as invalid rather than as POOR
        // readings.
        if (currentSpeed < threshold) {
            return false;
        }

        return true;
    }

    private void initializeParams(NetworkSamplingParams params) {
        // read params from caller's NetworkSamplingParams object
        if (params == null) {
            speedBound = DEFAULT_SPEED_BOUND;
            stabilisationLimit = DEFAULT_STABILISATION_LIMIT;
            samplingGap = DEFAULT_SAMPLING_GAP;
        } else {
            // A zero field in params means the default, which is also what the no-argument
            // NetworkSamplingParams leaves.
            speedBound = (params.getSpeedBound() == 0)
                    ? DEFAULT_SPEED_BOUND : params.getSpeedBound();
            stabilisationLimit = (params.getStabilisationLimit() == 0)
                    ? DEFAULT_STABILISATION_LIMIT : params.getStabilisationLimit();
            samplingGap = (params.getSamplingGap() == 0)
                    ? DEFAULT_SAMPLING_GAP : params.getSamplingGap();
        }

        // Integer division: a gap of 300 gives 33 allowed invalid samples, and a gap of 5000 gives
        // 2.
        invalidCountLimit = FIND_INVALID_TIME / samplingGap;
        threshold = (int)(PRE_THRESHOLD_PERCENTAGE * (double)speedBound);
        DeviceStateKitLog.LOG.i(TAG, "param initialized: speedBound=" + speedBound
                + ", stabilisationLimit=" + stabilisationLimit
                + ", samplingGap=" + samplingGap + ", invalidCountLimit="
                + invalidCountLimit);
    }

    /**
     * Self-rescheduling loop on the sampler's HandlerThread; each message runs one sampling() and
     * then posts the next one.
     */
    private class SamplingHandler extends Handler {

        private static final int MSG = 1;

        SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceStateKitLog.LOG.d(TAG, "handleMessage");
            if (msg.what != MSG) {
                throw new IllegalArgumentException("Unknown what=" + msg.what);
            }

            sampling();
            // Rescheduling only while sampling keeps the loop alive; once stopped, the thread ends
            // itself from inside its own looper.
            if (isSampling) {
                this.sendEmptyMessageDelayed(MSG, samplingGap);
            } else {
                ((HandlerThread) Thread.currentThread()).quitSafely();
            }
        }

        /**
         * The first tick is delayed by one gap, so that an interval has passed since the baseline
         * taken in start().
         */
        void startSamplingThread() {
            this.sendEmptyMessageDelayed(MSG, samplingGap);
        }
    }
}
