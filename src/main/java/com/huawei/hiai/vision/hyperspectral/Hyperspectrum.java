/*
 * Runs a hyperspectral mapping request: mapping validates two lists of exactly 301 floats (raw
 * data, then wavelengths), calls prepare, and passes both as float arrays in the configuration's
 * parameter bundle to either the engine or a reflective run call, chosen by the process mode. The
 * reply comes back through an IHiAIVisionCallback built by createVisionCallback, which shares a
 * lock, a condition, a two-slot int array and a scratch result with mapping through
 * InputParametersForVisionCallback. With a caller callback the reply is forwarded to it; without
 * one, mapping waits up to 1000 ms and copies the result arrays into the caller's object.
 */
package com.huawei.hiai.vision.hyperspectral;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionData;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralConfiguration;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Hyperspectrum extends VisionBase {
    /**
     * Minimum number of VisionData entries in the input list; only the first two are ever read.
     */
    private static final int DATA_ARRAY_SIZE = 2;

    /**
     * Timeout in milliseconds that mapping passes to waitForResult.
     */
    private static final int MAX_DETECT_TIME = 1000;

    /**
     * Exact element count both input lists must have; any other size makes mapping return 200.
     */
    private static final int MODEL_INPUT_SIZE = 301;

    private static final int RAW_DATA_POS = 0;

    private static final int WAVE_LENGTH_POS = 1;

    /**
     * Index of the answered flag in the shared result code array; it has the value 1 like
     * WAVE_LENGTH_POS but indexes a different array.
     */
    private static final int ANSWERED_POS = 1;

    private static final String TAG = "Hyperspectrum";

    /**
     * Supplies the parameter bundle and process mode read on every run; setConfiguration replaces
     * it for later calls.
     */
    private HyperspectralConfiguration mVisionConfiguration;

    /**
     * Uses a configuration built with the builder's defaults.
     */
    public Hyperspectrum(Context context) {
        super(context);
        this.mVisionConfiguration = new HyperspectralConfiguration.Builder().build();
    }

    public Hyperspectrum(Context context, HyperspectralConfiguration config) {
        super(context);
        this.mVisionConfiguration = config;
    }

    /**
     * Returns false when there is nowhere to deliver a result (both result and callback null),
     * when the list is null, empty or shorter than two entries, or when either of the first two
     * entries or its array is null or not exactly 301 long. For example, a three-entry list whose
     * first two arrays hold 301 elements passes, and the third entry is ignored.
     */
    private boolean checkInput(List<VisionData> inputData, HyperspectralResult hyperspectralResult, VisionCallback<HyperspectralResult> hyperspectralCallback) {
        if (hyperspectralResult == null && hyperspectralCallback == null) {
            return false;
        }
        if (inputData == null || inputData.isEmpty()) {
            HiAILog.e(TAG, "input data is empty");
            return false;
        } else if (inputData.size() < DATA_ARRAY_SIZE) {
            HiAILog.e(TAG, "out of bounds");
            return false;
        } else {
            VisionData rawData = inputData.get(RAW_DATA_POS);
            VisionData waveLengthData = inputData.get(WAVE_LENGTH_POS);
            if (rawData == null || waveLengthData == null || rawData.getArray() == null || waveLengthData.getArray() == null || rawData.getArray().size() != MODEL_INPUT_SIZE || waveLengthData.getArray().size() != MODEL_INPUT_SIZE) {
                return false;
            }
            return true;
        }
    }

    /**
     * Unboxes each Float into a new primitive array of the same length, because the Bundle input
     * keys take float[].
     */
    private float[] convertFloatArray(List<Float> list) {
        float[] dataArray = new float[list.size()];
        for (int index = 0; index < list.size(); index++) {
            dataArray[index] = list.get(index);
        }
        return dataArray;
    }

    /**
     * Builds the binder callback from per-call objects, so each mapping call has its own lock,
     * condition and result slots. Slot 0 of the code array holds the outcome code and slot 1
     * becomes 1 once a synchronous caller has been answered.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback inputParametersForVisionCallback) {
        final boolean isAsync = inputParametersForVisionCallback.getIsAsync();
        final Lock callbackLock = inputParametersForVisionCallback.getCallbackLock();
        final int[] resultCodeArr = inputParametersForVisionCallback.getResultCodeArr();
        final Condition condition = inputParametersForVisionCallback.getCondition();
        final HyperspectralResult asyncHyperspectralResult = inputParametersForVisionCallback.getAsyncResult();
        final VisionCallback hyperspectralCallback = inputParametersForVisionCallback.getVisionCallBack();
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(Hyperspectrum.TAG, "onResult");
                // Both arrays go into the scratch result before the answered flag is raised or the
                // caller callback runs, so they are in place when either side reads them.
                asyncHyperspectralResult.setHyperspectralResult(result.getFloatArray("hyperspectral_detect_result"));
                asyncHyperspectralResult.setHyperspectralWavelength(result.getFloatArray("hyperspectral_wavelength_result"));
                // RAW_DATA_POS is 0 here and serves only as the index of the code slot in the
                // code array.
                resultCodeArr[Hyperspectrum.RAW_DATA_POS] = 0;
                // Asynchronous callers receive the scratch result directly and nobody waits on the
                // condition, so no signal is sent.
                if (isAsync) {
                    hyperspectralCallback.onResult(asyncHyperspectralResult);
                    return;
                }
                // The flag is set under the same lock mapping holds while checking it, so a reply
                // that arrives before the wait starts is still seen.
                callbackLock.lock();
                try {
                    resultCodeArr[Hyperspectrum.ANSWERED_POS] = 1;
                    condition.signalAll();
                } finally {
                    callbackLock.unlock();
                }
            }

            @Override
            public void onInfo(Bundle data) throws RemoteException {
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(Hyperspectrum.TAG, "onError");
                // Records the engine's error code so a synchronous mapping returns it instead of
                // copying results.
                resultCodeArr[Hyperspectrum.RAW_DATA_POS] = errCode;
                if (isAsync) {
                    hyperspectralCallback.onError(errCode);
                    return;
                }
                callbackLock.lock();
                try {
                    resultCodeArr[Hyperspectrum.ANSWERED_POS] = 1;
                    condition.signalAll();
                } finally {
                    callbackLock.unlock();
                }
            }
        };
    }

    /**
     * Both lists are converted and added to the configuration's bundle under the input keys;
     * process mode 1 runs through mEngine, any other mode through a reflective call to run on
     * mReflect. Remote and reflective failures are only logged, so no callback fires and mapping
     * then depends on its wait alone.
     */
    private void hyperspectralDataProcess(List<Float> rowData, List<Float> waveLength, IHiAIVisionCallback hyperspectralCallback) {
        float[] rawDataArray = convertFloatArray(rowData);
        float[] wavelengthArray = convertFloatArray(waveLength);
        Bundle bundle = this.mVisionConfiguration.getParam();
        bundle.putFloatArray("hyperspectral_rawdata_input", rawDataArray);
        bundle.putFloatArray("hyperspectral_wavelength_input", wavelengthArray);
        if (this.mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.i(TAG, "out mode hyperspectral detect");
            HiAILog.i(TAG, "input raw data array length is" + rowData.size());
            try {
                this.mEngine.run(bundle, hyperspectralCallback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error" + e.getMessage());
            }
        } else {
            HiAILog.i(TAG, "in mode hyperspectral detect");
            HiAILog.i(TAG, "input raw data array length is" + rowData.size());
            try {
                this.mReflect.call("run", Bundle.class, Object.class).invoke(bundle, hyperspectralCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built run error" + e.getMessage());
            }
        }
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "get api id is 663553");
        return 663553;
    }

    @Override
    public HyperspectralConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests the plugin under the same literal id that getAPIID returns.
        PluginRequest request = new PluginRequest(663553);
        ArrayList<PluginRequest> requests = new ArrayList<>(1);
        requests.add(request);
        return requests;
    }

    /**
     * Returns 200 for rejected input, the prepare code when it is not 0, the engine's error code
     * when onError ran, or otherwise the code from the answered check or wait, filling
     * hyperspectralResult only when that code is 0 and no error was recorded.
     */
    public int mapping(List<VisionData> inputData, HyperspectralResult hyperspectralResult, VisionCallback<HyperspectralResult> visionCallback) {
        if (!checkInput(inputData, hyperspectralResult, visionCallback)) {
            return 200;
        }
        VisionData rawDataInfo = inputData.get(RAW_DATA_POS);
        VisionData waveLenthData = inputData.get(WAVE_LENGTH_POS);
        List<Float> rawData = new ArrayList<>();
        List<Float> waveLength = new ArrayList<>();
        // Only the first element's type is checked; if it is not a Float the list stays empty and
        // the size check below returns 200.
        if (rawDataInfo.getArray().get(RAW_DATA_POS) instanceof Float) {
            rawData = rawDataInfo.getArray();
        }
        if (waveLenthData.getArray().get(RAW_DATA_POS) instanceof Float) {
            waveLength = waveLenthData.getArray();
        }
        if (rawData == null || waveLength == null || rawData.size() != MODEL_INPUT_SIZE || waveLength.size() != MODEL_INPUT_SIZE) {
            return 200;
        }
        // Preparation comes after validation, so rejected input never reaches prepare.
        int ret = prepare();
        if (ret != 0) {
            return ret;
        }
        boolean isAsync = visionCallback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        HyperspectralResult asyncHyperspectralResult = new HyperspectralResult();
        // A two-element array (code, answered marker) lets the anonymous callback write values
        // that this method reads back, since captured locals must be effectively final.
        int[] resultCodeArr = new int[2];
        InputParametersForVisionCallback inputParameters = new InputParametersForVisionCallback();
        inputParameters.setAsync(isAsync);
        inputParameters.setCallbackLock(callbackLock);
        inputParameters.setCondition(condition);
        inputParameters.setAsyncResult(asyncHyperspectralResult);
        inputParameters.setResultCodeArr(resultCodeArr);
        inputParameters.setVisionCallBack(visionCallback);
        hyperspectralDataProcess(rawData, waveLength, createVisionCallback(inputParameters));
        int ret2;
        // The lock is taken before reading the answered flag, so the check and the start of the
        // wait cannot interleave with the callback setting it.
        callbackLock.lock();
        try {
            // A synchronous call that has already been answered skips waiting with code 0; every
            // other case takes its code from waitForResult with the 1000 ms limit.
            ret2 = (!isAsync && resultCodeArr[ANSWERED_POS] != 0) ? 0 : waitForResult(isAsync, callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } finally {
            callbackLock.unlock();
        }
        if (ret2 == 0) {
            // Example: onError(5) leaves the array as {5, 1}, the flag skips the wait, ret2 is 0,
            // and 5 is returned without touching hyperspectralResult.
            if (resultCodeArr[RAW_DATA_POS] != 0) {
                return resultCodeArr[RAW_DATA_POS];
            }
            hyperspectralResult.setHyperspectralResult(asyncHyperspectralResult.getHyperspectralResult());
            hyperspectralResult.setHyperspectralWavelength(asyncHyperspectralResult.getHyperspectralWavelength());
        }
        return ret2;
    }

    /**
     * Takes effect on the next mapping call, since each run reads the configuration again.
     */
    public void setConfiguration(HyperspectralConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * Carries the six per-call objects from mapping to createVisionCallback in one argument; it
     * has only plain getters and setters.
     */
    private class InputParametersForVisionCallback {
        private HyperspectralResult asyncHyperspectralResult;

        private Lock mCallbackLock;

        private Condition mCondition;

        private boolean mIsAsync;

        private int[] mResultCodeArr;

        private VisionCallback<HyperspectralResult> mVisionCallback;

        public HyperspectralResult getAsyncResult() {
            return this.asyncHyperspectralResult;
        }

        public Lock getCallbackLock() {
            return this.mCallbackLock;
        }

        public Condition getCondition() {
            return this.mCondition;
        }

        public boolean getIsAsync() {
            return this.mIsAsync;
        }

        public int[] getResultCodeArr() {
            return this.mResultCodeArr;
        }

        public VisionCallback<HyperspectralResult> getVisionCallBack() {
            return this.mVisionCallback;
        }

        public void setAsync(boolean isAsync) {
            this.mIsAsync = isAsync;
        }

        public void setAsyncResult(HyperspectralResult asyncHyperspectralResult) {
            this.asyncHyperspectralResult = asyncHyperspectralResult;
        }

        public void setCallbackLock(Lock callbackLock) {
            this.mCallbackLock = callbackLock;
        }

        public void setCondition(Condition condition) {
            this.mCondition = condition;
        }

        public void setResultCodeArr(int[] resultCodeArr) {
            this.mResultCodeArr = resultCodeArr;
        }

        public void setVisionCallBack(VisionCallback<HyperspectralResult> visionCallback) {
            this.mVisionCallback = visionCallback;
        }
    }
}
