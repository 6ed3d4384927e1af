/*
 * Records microphone audio for script callers through Android's MediaRecorder. It supports pause
 * and resume by writing each stretch of recording to its own temporary segment file, then joining
 * the segments into one output file at stop or when the maximum duration is reached. start
 * validates the options into a RecordParam, checks the app-level and then the system RECORD_AUDIO
 * permission, and only then builds and starts the recorder. pause stops the recorder and adds the
 * finished segment's length to currentDuration; resume reconfigures the same recorder with a new
 * segment and a maximum duration shortened by that total. mDeviceState decides which calls act,
 * and phone-call interruptions reach the same pause and resume paths through interruptBegin and
 * interruptEnd.
 */
package com.huawei.fastapp.webapp.module.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements both listener interfaces so that permission results and call-state events come back
 * to this same instance and its shared fields.
 */
public class RecordManager extends WXModule implements DynamicPermissionResultListener, CallInterruptListener {
    private static final String TAG = "RecordManager";

    /**
     * The five format strings are the only values checkFormat accepts for "format"; setExtension
     * and setOutputFormat map each one to a container and extension, and setAudioEncoder picks AAC
     * for "aac" and "mp3" and AMR_NB for the rest.
     */
    private static final String MPEG_4_RECORD_FORMAT = "mp3";
    /**
     * default record format
     */
    static final String DEFAULT_RECORD_FORMAT = "3gpp";
    private static final String AMR_RECORD_FORMAT = "amr";
    private static final String AMR_NB_RECORD_FORMAT = "amr_nb";
    private static final String AAC_RECORD_FORMAT = "aac";
    /**
     * Not final: setExtension changes it per start, and both the segment names and the final name
     * take it. If a start omits "format", it is reset to match the default format.
     */
    private String RECORD_FILE_EXTENSION = ".3gp";

    /**
     * Option keys read from the JSONObject passed to start; an absent key keeps the RecordParam
     * default.
     */
    private static final String RECORD_TIME_DURATION = "duration";
    private static final String RECORD_SAMPLE_RATE = "sampleRate";
    private static final String RECORD_CHANNELS = "numberOfChannels";
    private static final String RECORD_ENCODE_BIT_RATE = "encodeBitRate";
    private static final String RECORD_FILE_URI = "uri";
    private static final String RECORD_FORMAT = "format";

    /**
     * Allowed channel counts; checkChannel rejects anything but 1 or 2.
     */
    private int[] RECORD_CHANNEL = {1, 2};

    /**
     * Only compared for equality; mDeviceState starts in the stop state, so the first start is
     * always accepted.
     */
    private final int MEDIA_STATE_RECORD_STOP = 1;
    private final int MEDIA_STATE_RECORD_DOING = 2;
    private final int MEDIA_STATE_RECORD_PAUSE = 4;
    /**
     * Null before the first start and after stop, an error or max-duration teardown; across pause
     * and resume the same object is stopped and reconfigured rather than replaced.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Path of the joined output file, picked once per fresh start by getFilePath; segments are
     * written elsewhere and merged into it by RecordUtils.connectAudio.
     */
    private String mOutputFilePath;
    private DynamicPermissionManager mDynamicPermission;
    private int mDeviceState = MEDIA_STATE_RECORD_STOP;
    /**
     * Callback from the latest start; it receives parameter and permission failures, and on
     * success a payload whose "uri" is the internal path of the joined file.
     */
    private JSCallback mCallback;
    /**
     * Set only by stopRecord, and invoked with failure and then destroy by the recorder error
     * listener.
     */
    private JSCallback mStopRecordCallback;
    private RecordParam recordParam;
    private String[] recordFormat = {DEFAULT_RECORD_FORMAT, AMR_RECORD_FORMAT, AAC_RECORD_FORMAT,
        AMR_NB_RECORD_FORMAT, MPEG_4_RECORD_FORMAT};
    private RecordCallbacks cbManager = new RecordCallbacks();

    /**
     * Segment files in recording order, one per initMediaRecord call; the last entry is the
     * segment that pauseRecord measures, and the list is emptied on a fresh start and after
     * segments are joined at stop.
     */
    private ArrayList<File> mRecList = new ArrayList<File>();
    /**
     * Kept in step with setOutputFormat by setExtension, because connectAudio needs to know the
     * container the segments were written in.
     */
    private int mOutputFormat;

    /**
     * Sum of the lengths of finished segments, subtracted from the requested duration so that each
     * new segment gets only the remaining time; for example, a duration of 60000 with 20000
     * already recorded gives the next segment a maximum of 40000.
     */
    private int currentDuration = 0;

    @Override
    public void interruptBegin() {
        // Listeners are told of the pause even if nothing is recording; pauseRecord itself does
        // nothing unless the state is recording.
        cbManager.notifyPause();
        pauseRecord();
    }

    @Override
    public void interruptEnd() {
        // Listeners are notified before resumeRecord checks the state, so they hear of the resume
        // even when the recorder was not paused.
        cbManager.notifyResume();
        resumeRecord();
    }

    @JSMethod(uiThread = false)
    public void start(Object options, JSCallback callback) {
        // Only an active recording blocks a new start; starting while paused goes through a fresh
        // start, which discards the paused segments and resets currentDuration.
        if (MEDIA_STATE_RECORD_DOING == mDeviceState) {
            Log.e("RecordManager", "start: already start,not need start again");
            return;
        }
        FastLogUtils.d("RecordManager", "Receive record start event");
        // Listen to the system's incoming call status
        RecordUtils.registerPhoneStateListener(mWXSDKInstance.getContext(), this);
        startRecord(options, callback);
    }

    @JSMethod(uiThread = false)
    public void pause() {
        pauseRecord();
    }

    @JSMethod(uiThread = false)
    public void resume() {
        resumeRecord();
    }

    @JSMethod(uiThread = false)
    public void stop(JSCallback callback) {
        // stop recording
        stopRecord(callback);
        RecordUtils.unregisterPhoneStateListener(mWXSDKInstance.getContext());
        // Set to stop whatever stopRecord did, including when no recorder existed or the stop
        // threw.
        mDeviceState = MEDIA_STATE_RECORD_STOP;
    }

    private void resumeRecord() {
        if (mDeviceState != MEDIA_STATE_RECORD_PAUSE) {
            FastLogUtils.e("the media record is not in pause state, not need resume");
            return;
        }
        // False keeps the current recorder object, output path, segment list and currentDuration,
        // so the new segment continues the same recording.
        startVoiceRecord(false);
    }

    private void noPermission() {
        // Code 201 marks a permission denial, while every other failure in this class uses 200.
        Result.Payload result = Result.builder().fail("user denied and no permission!", 201);
        if (mCallback != null) {
            mCallback.invoke(result);
        }
    }

    private void pauseRecord() {
        if (mDeviceState != MEDIA_STATE_RECORD_DOING) {
            FastLogUtils.e("RecordManager", "pauseRecord:MediaRecorder is not in recoding state,not need pause");
            return;
        }
        // The state changes before the recorder stops, so a repeated pause or a call interruption
        // during the stop is ignored by the check above.
        mDeviceState = MEDIA_STATE_RECORD_PAUSE;
        // Passing false stops without releasing, which leaves the object usable for
        // reconfiguration in resumeRecord.
        stopRecorder(mMediaRecorder, false);
        if (mRecList.size() > 0) {
            int duration = 0;
            // If the path lookup throws, duration stays 0, so this segment does not shorten the
            // maximum duration of later segments.
            File recordFile = mRecList.get(mRecList.size() - 1);
            try {
                duration = RecordUtils.getAudioDuration(mWXSDKInstance.getContext(), recordFile.getCanonicalPath());
            } catch (IOException e) {
                FastLogUtils.e(TAG, e.toString());
            }
            currentDuration += duration;
            FastLogUtils.e("after pause,the file duration is:" + duration + " ,currentDuration:" + currentDuration);
        }

        // Propagate the pause event
        cbManager.notifyInterruptBegin();
    }

    private void startRecord(Object obj, JSCallback callback) {
        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.e("RecordManager", "context is null ");
            return;
        }
        // A fresh RecordParam on each start ensures that options from an earlier start never carry
        // over.
        if (recordParam != null) {
            recordParam = null;
        }
        recordParam = new RecordParam();
        setExtension(recordParam.format);
        mCallback = callback;
        // Options that are not a JSONObject, for example null, skip validation and record with all
        // defaults. The checks run in order and the first bad value reports through
        // handleRecordFailed and stops; for example {"duration": 0} fails with "inValid param
        // duration". Format is checked last, so setExtension only changes when every other option
        // passed.
        if (obj instanceof JSONObject) {
            JSONObject config = (JSONObject) obj;
            if (!checkDuration(config, recordParam)) {
                handleRecordFailed("inValid param duration");
                return;
            }
            if (!checkSampleRate(config, recordParam)) {
                handleRecordFailed("inValid param sampleRate");
                return;
            }
            if (!checkChannel(config, recordParam)) {
                handleRecordFailed("inValid param numberOfChannels");
                return;
            }
            if (!checkBitRate(config, recordParam)) {
                handleRecordFailed("inValid param encodeBitRate");
                return;
            }
            if (!checkFormat(config, recordParam)) {
                handleRecordFailed("inValid param format");
                return;
            }
        }
        // Two permission layers must both pass: the app-level check here, then the system
        // RECORD_AUDIO check in handleStartRecord. Each request's result comes back through its
        // own callback, which calls handleStartRecord again.
        if (!checkDynamicPermission()) {
            Log.d(TAG, "startRecord: need permission");
            requestDynamicPermission();
        } else {
            handleStartRecord();
        }
    }

    /**
     * Real start record.
     */
    private void handleStartRecord() {
        // Reached directly or after the app-level grant; a system denial ends in noPermission
        // through onRequestPermissionsResult.
        if (checkPermission()) {
            Log.e(TAG, "handleStartRecord: checkPermission pass");
            startVoiceRecord(true);
        } else {
            Log.e(TAG, "handleStartRecord: checkPermission No pass");
            requestPermission();
        }
    }

    /**
     * An absent key passes; a null value fails on unboxing and a non-numeric value fails in
     * getInteger, and both end in the catch and return false, as do zero and negative values.
     */
    private boolean checkBitRate(JSONObject config, RecordParam recordParam) {
        if (config.containsKey(RECORD_ENCODE_BIT_RATE)) {
            try {
                int encodeBitRate = config.getInteger(RECORD_ENCODE_BIT_RATE);
                if (encodeBitRate <= 0) {
                    return false;
                }
                recordParam.setEncodeBitRate(encodeBitRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as checkBitRate, but the value must equal one of RECORD_CHANNEL's entries, so 3
     * or 0 fail.
     */
    private boolean checkChannel(JSONObject config, RecordParam recordParam) {
        if (config.containsKey(RECORD_CHANNELS)) {
            try {
                int channels = config.getInteger(RECORD_CHANNELS);
                if (!isInInt(RECORD_CHANNEL, channels)) {
                    return false;
                }
                recordParam.setNumberOfChannels(channels);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the value as a long, and only a positive value is stored; zero, a negative value or a
     * value that cannot be read rejects the start.
     */
    private boolean checkDuration(JSONObject config, RecordParam recordParam) {
        if (config.containsKey(RECORD_TIME_DURATION)) {
            try {
                long duration = config.getLongValue(RECORD_TIME_DURATION);
                if (duration <= 0) {
                    return false;
                }
                recordParam.setDuration(duration);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The route is the page's package name only for a FastSdkInstance, and null otherwise. The
     * manager is created here on first use and reused; requestDynamicPermission does nothing
     * without it, which is why startRecord calls this check first.
     */
    private boolean checkDynamicPermission() {
        String route = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            route = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }

        Log.e(TAG, "checkDynamicPermission: ");
        return mDynamicPermission.checkPermission(route, "RECORD_AUDIO");

    }

    /**
     * List.contains compares with equals, so the match is exact and case-sensitive; "AAC" fails.
     * On success both the parameter and the file extension and output format change.
     */
    private boolean checkFormat(JSONObject config, RecordParam recordParam) {
        if (config.containsKey(RECORD_FORMAT)) {
            try {
                String format = config.getString(RECORD_FORMAT);
                if (!isInString(recordFormat, format)) {
                    return false;
                }
                recordParam.setFormat(format);
                setExtension(format);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private boolean checkPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
            Manifest.permission.RECORD_AUDIO);
    }

    private boolean checkSampleRate(JSONObject config, RecordParam recordParam) {
        if (config.containsKey(RECORD_SAMPLE_RATE)) {
            try {
                int sampleRate = config.getInteger(RECORD_SAMPLE_RATE);
                if (sampleRate <= 0) {
                    return false;
                }
                recordParam.setSampleRate(sampleRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A failed delete is only logged; the list is cleared regardless, so a file that could not be
     * deleted is no longer tracked. Callers always pass the mRecList field.
     */
    private void cleanRecList(ArrayList<File> mRecList) {
        for (File file : mRecList) {
            boolean result = file.delete();
            if (!result) {
                FastLogUtils.e("RecordManager", "cleanRecList:Delete fail failed");
            }
        }
        mRecList.clear();
    }

    /**
     * Builds names like yyyyMMdd_NNNNNN plus the current extension.
     */
    private String generateFileName() {
        SecureRandom mRandom = null;
        // getInstanceStrong exists only from API 26; on older devices, or if it throws, the
        // default SecureRandom is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                mRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.w("RecordManager", "SecureRandom.getInstanceStrong fail");
            }
        }
        if (mRandom == null) {
            mRandom = new SecureRandom();
        }
        int randomId = mRandom.nextInt(1000000);
        randomId = (randomId + 1000000) % 1000000;
        // Values below 100000 are raised by 100000, so the ID is always six digits between 100000
        // and 999999; for example, 42 becomes 100042 and 734512 stays as it is.
        if (randomId < 100000) {
            randomId += 100000;
        }
        // Locale.US keeps the date digits ASCII whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String time = sdf.format(System.currentTimeMillis());
        return time + "_" + randomId + RECORD_FILE_EXTENSION;
    }

    /**
     * Each call names a segment from the local time to the second, puts it in the app data
     * directory, and appends it to mRecList before resolving the path, so the entry stays listed
     * even if resolution fails. It returns null for any instance that is not a FastSdkInstance,
     * and initMediaRecord then sets no output file.
     */
    private String getAndAddTempFileToList() {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return null;
        }
        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "context is null ");
            return null;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            AppPathResolver pathResolver = new AppPathResolver(fastSdkInstance);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String tempFileName = simpleDateFormat.format(new Date(System.currentTimeMillis())) + RECORD_FILE_EXTENSION;
            File tempFile = new File(pathResolver.getDataDir(), tempFileName);
            mRecList.add(tempFile);
            try {
                return tempFile.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e("RecordManager", e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when no path can be built; stopRecord and the max-duration handler then skip
     * success reporting because they test the path with isEmpty.
     */
    private String getFilePath() {
        if (mWXSDKInstance == null) {
            FastLogUtils.d(TAG, "mWXSDKInstance is null!");
            return null;
        }
        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.d(TAG, "context is null ");
            return null;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            String recordFileName = generateFileName();
            AppPathResolver pathResolver = new AppPathResolver(fastSdkInstance);
            File recordFile = new File(pathResolver.getDataDir(), recordFileName);

            try {
                return recordFile.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e("RecordManager", e.toString());
                return null;
            }
        }

        return null;
    }

    /**
     * The same message and code 200 go both to the start callback and to the error listeners.
     */
    private void handleRecordFailed(String message) {
        if (mCallback != null) {
            Result.Payload mResult = Result.builder().fail(message, 200);
            mCallback.invoke(mResult);
        }
        cbManager.notifyError(message, 200);
    }

    /**
     * Reports only when the joined file exists and the instance is a FastSdkInstance. A null
     * internal URI is sent to mCallback as a failure; an empty URI sends nothing.
     */
    private void handleRecordSuccess(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (mWXSDKInstance instanceof FastSdkInstance) {
                String outAudioPath =
                    FileUriUtils.toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), filePath);
                if (outAudioPath == null && mCallback != null) {
                    StringBuilder mInvalidDirectorySb = new StringBuilder();
                    mInvalidDirectorySb.append("Record trans to internal path fail");
                    Result.Payload result = Result.builder().fail(mInvalidDirectorySb.toString());
                    mCallback.invoke(result);
                    return;
                }
                if (mCallback != null && !TextUtils.isEmpty(outAudioPath)) {
                    HashMap<String, String> successData = new HashMap<>();
                    FastLogUtils.d(TAG, "save audio path:" + outAudioPath);
                    successData.put(RECORD_FILE_URI, outAudioPath);
                    Result.Payload result = Result.builder().success(successData);
                    mCallback.invoke(result);
                }
            }
        } else {
            FastLogUtils.e("RecordManager", "handleRecordSuccess: this file is not exist");
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean result) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + result);
        if (result) {
            handleStartRecord();
        } else {
            noPermission();
        }
    }

    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "RECORD_AUDIO");
        }
    }

    private void requestPermission() {
        FastLogUtils.e(TAG, "requestPermission requestPermission");
        String[] permissions = new String[] {Manifest.permission.RECORD_AUDIO};
        // Request code 21 is what onRequestPermissionsResult matches on; the anonymous callback
        // only forwards the result there.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, permissions, 21,
            new SystemDynamicPermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    FastLogUtils.e(TAG, "onPermissionCallback:," + "requestCode = " + requestCode);
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        FastLogUtils.e(TAG, "onRequestPermissionsResult:," + "requestCode = " + requestCode);
        // Only the first grant result is read because only RECORD_AUDIO is requested; the result
        // is then also forwarded to onWeexPermissionResult, whatever it was.
        if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleStartRecord();
            } else {
                noPermission();
            }
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);

        }
    }

    /**
     * Configures in the order MediaRecorder requires: audio source, then output format, then the
     * limits, the encoder and the output file, all before prepare. With isNewRecord false the
     * existing, stopped recorder must be non-null. Any set step that fails has already reported to
     * mCallback, and returning false makes startVoiceRecord stop before the state changes.
     */
    private boolean initMediaRecord(boolean isNewRecord) {
        if (isNewRecord) {
            mMediaRecorder = new MediaRecorder();
        }
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        setOutputFormat(mMediaRecorder, recordParam);
        if (!setMaxDuration(recordParam)) {
            FastLogUtils.e(TAG, "setMaxDrution fail");
            return false;
        }
        if (!setSampleRate(recordParam)) {
            FastLogUtils.e(TAG, "setAudioSamplingRate fail");
            return false;
        }

        if (!setAudioChannel(recordParam)) {
            FastLogUtils.e(TAG, "setAudioChannel fail");
            return false;
        }
        setAudioEncoder(mMediaRecorder, recordParam);
        if (!setBitRate(recordParam)) {
            FastLogUtils.e(TAG, "setBitRate fail");
            return false;
        }
        // Every initialisation, fresh or resumed, adds one new segment file to mRecList.
        String tempPath = getAndAddTempFileToList();
        if (!TextUtils.isEmpty(tempPath)) {
            FastLogUtils.d(TAG, "Temp output file path=" + tempPath);
            mMediaRecorder.setOutputFile(tempPath);
        }

        // Full teardown on a recorder error: release the recorder, report failure to both
        // callbacks and the error listeners, delete all segments, clear the session fields, send
        // destroy to the callbacks and drop them, stop listening for calls and return to the stop
        // state.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (mMediaRecorder != null) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception e) {
                        FastLogUtils.d(TAG, " onError stop exception");
                    }
                    mMediaRecorder.release();
                    RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                }
                if (mCallback != null) {
                    Result.Payload result = Result.builder().fail("start failed", 200);
                    mCallback.invoke(result);
                }

                Result.Payload result = Result.builder().fail("stop failed", 200);

                if (mStopRecordCallback != null) {
                    mStopRecordCallback.invoke(result);
                }
                cbManager.notifyError("stop failed", 200);

                cleanRecList(mRecList);
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().destroy());
                    mCallback = null;
                }
                if (mStopRecordCallback != null) {
                    mStopRecordCallback.invoke(Result.builder().destroy());
                    mStopRecordCallback = null;
                }
                RecordUtils.unregisterPhoneStateListener(mWXSDKInstance.getContext());
                mDeviceState = MEDIA_STATE_RECORD_STOP;
            }
        });
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e(TAG, "onInfo: Receive on Info,what=" + what);
                // The per-segment maximum was set to the remaining time, so reaching it ends the
                // whole recording; the current segments are joined and reported as at a stop, then
                // the session fields are cleared.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    FastLogUtils.e(TAG, "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED Event Receive");
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                    RecordUtils.connectAudio(mOutputFilePath, mRecList, mOutputFormat);
                    if (!TextUtils.isEmpty(mOutputFilePath)) {
                        handleRecordSuccess(mOutputFilePath);
                        stopRecordCallBack();
                    }
                    mMediaRecorder = null;
                    mOutputFilePath = null;
                    recordParam = null;
                    RecordUtils.unregisterPhoneStateListener(mWXSDKInstance.getContext());
                    mDeviceState = MEDIA_STATE_RECORD_STOP;
                }
            }
        });
        return true;
    }

    /**
     * Linear scan; used only for the two-entry RECORD_CHANNEL list.
     */
    private boolean isInInt(int[] myArray, int target) {
        for (int element : myArray) {
            if (element == target) {
                return true;
            }
        }
        return false;
    }

    private boolean isInString(String[] strings, String target) {

        return Arrays.asList(strings).contains(target);
    }

    /**
     * With a null param the else branch picks AMR_NB, the same encoder as the 3gpp default.
     */
    private void setAudioEncoder(MediaRecorder mMediaRecorder, RecordParam recordParam) {
        if (recordParam != null && (AAC_RECORD_FORMAT.equals(recordParam.format)
            || MPEG_4_RECORD_FORMAT.equals(recordParam.format))) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
    }

    /**
     * A count of zero or less leaves the recorder's default channel setting untouched and still
     * succeeds.
     */
    private boolean setAudioChannel(RecordParam recordParam) {
        if (recordParam != null && recordParam.numberOfChannels > 0) {
            try {
                mMediaRecorder.setAudioChannels(recordParam.numberOfChannels);
            } catch (Exception e) {
                if (mCallback != null) {
                    Result.Payload result = Result.builder().fail("setAudioChannels fail", 200);
                    mCallback.invoke(result);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A zero or negative bit rate means none was given, so nothing is set and the call still
     * succeeds.
     */
    private boolean setBitRate(RecordParam recordParam) {
        if (recordParam != null && recordParam.encodeBitRate > 0) {
            try {
                mMediaRecorder.setAudioEncodingBitRate(recordParam.encodeBitRate);
            } catch (Exception e) {
                if (mCallback != null) {
                    Result.Payload result = Result.builder().fail("setAudioChannels fail", 200);
                    mCallback.invoke(result);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Any format not listed, including null and "3gpp", falls to .3gp with THREE_GPP. These pairs
     * have to match setOutputFormat, because segments are written with that container and joined
     * using mOutputFormat.
     */
    private void setExtension(String format) {
        if (AMR_RECORD_FORMAT.equals(format) || AMR_NB_RECORD_FORMAT.equals(format)) {
            RECORD_FILE_EXTENSION = ".amr";
            mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
        } else if (AAC_RECORD_FORMAT.equals(format)) {
            RECORD_FILE_EXTENSION = ".aac";
            mOutputFormat = MediaRecorder.OutputFormat.AAC_ADTS;
        } else if (MPEG_4_RECORD_FORMAT.equals(format)) {
            mOutputFormat = MediaRecorder.OutputFormat.MPEG_4;
            RECORD_FILE_EXTENSION = ".mp3";
        } else {
            RECORD_FILE_EXTENSION = ".3gp";
            mOutputFormat = MediaRecorder.OutputFormat.THREE_GPP;
        }
    }

    /**
     * Applies the remaining time, requested duration minus currentDuration; for example, 10000
     * requested after 4000 recorded gives 6000. If nothing remains, no limit is set and the call
     * still returns true.
     */
    private boolean setMaxDuration(RecordParam recordParam) {
        if (recordParam != null && recordParam.duration > 0) {
            try {
                if (recordParam.duration - currentDuration > 0) {
                    int mMaxDuration = ((int) recordParam.duration) - currentDuration;
                    mMediaRecorder.setMaxDuration(mMaxDuration);
                }
            } catch (Exception e) {
                if (mCallback != null) {
                    Result.Payload result = Result.builder().fail("setMaxDuration fail", 200);
                    mCallback.invoke(result);
                }
                return false;
            }

        }
        return true;
    }

    /**
     * Chooses from recordParam.format with the same mapping that setExtension applies to
     * mOutputFormat.
     */
    private void setOutputFormat(MediaRecorder mMediaRecorder, RecordParam recordParam) {
        if (recordParam != null && (AMR_RECORD_FORMAT.equals(recordParam.format)
            || AMR_NB_RECORD_FORMAT.equals(recordParam.format))) {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        } else if (recordParam != null && AAC_RECORD_FORMAT.equals(recordParam.format)) {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        } else if (recordParam != null && MPEG_4_RECORD_FORMAT.equals(recordParam.format)) {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        } else {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        }
    }

    /**
     * A zero or negative rate leaves the recorder default untouched.
     */
    private boolean setSampleRate(RecordParam recordParam) {
        if (recordParam != null && recordParam.sampleRate > 0) {
            try {
                mMediaRecorder.setAudioSamplingRate(recordParam.sampleRate);
            } catch (Exception e) {
                if (mCallback != null) {
                    Result.Payload result = Result.builder().fail("setAudioSamplingRate fail", 200);
                    mCallback.invoke(result);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * freshName true starts a new recording: a new output path, old segments deleted, the recorder
     * reference dropped so that initMediaRecord creates a new one, and currentDuration reset.
     * False resumes with the paused recorder.
     */
    private void startVoiceRecord(boolean freshName) {
        s.b.a(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startVoiceRecord: " + freshName);
                if (freshName) {
                    mOutputFilePath = getFilePath();
                    cleanRecList(mRecList);
                    mMediaRecorder = null;
                    currentDuration = 0;
                }
                // For a resume this stops the already stopped recorder again; the exception is
                // caught and logged inside stopRecorder, and the object is then reconfigured.
                stopRecorder(mMediaRecorder, false);
                if (!initMediaRecord(freshName)) {
                    FastLogUtils.e(TAG, "init mediaRecord fail.");
                    return;
                }
                // Set before prepare/start. If prepare throws an IOException, the state returns to
                // stop and the failure is reported.
                mDeviceState = MEDIA_STATE_RECORD_DOING;

                try {
                    // Only IOException is caught here; on success the tracker is told of the
                    // recorder, and listeners hear a start for a fresh recording or an interrupt
                    // end for a resume.
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    RecordingTracker.INSTANCE.addRecorder(mMediaRecorder);
                    if (freshName) {
                        cbManager.notifyStart();
                    } else {
                        cbManager.notifyInterruptEnd();
                    }
                } catch (IOException e) {
                    FastLogUtils.e(TAG, e.toString());
                    mDeviceState = MEDIA_STATE_RECORD_STOP;
                    handleRecordFailed("start failed");
                }

            }
        });

    }

    /**
     * Stops and releases the recorder, joins the segments into mOutputFilePath, deletes them,
     * reports the URI to mCallback and the details to listeners, then clears the session and
     * confirms to the caller. Stopping while paused still works: the second stop throws inside
     * stopRecorder and is caught, and the segments recorded so far are joined. If any later step
     * throws, the caller and listeners get a failure and the session fields keep their values.
     */
    @JSMethod(uiThread = false)
    private void stopRecord(JSCallback callback) {
        if (mMediaRecorder != null) {
            mStopRecordCallback = callback;
            try {
                stopRecorder(mMediaRecorder, true);
                RecordUtils.connectAudio(mOutputFilePath, mRecList, mOutputFormat);
                cleanRecList(mRecList);
                if (!TextUtils.isEmpty(mOutputFilePath)) {
                    handleRecordSuccess(mOutputFilePath);
                    stopRecordCallBack();
                }
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (callback != null) {
                    Result.Payload result = Result.builder().success("stopRecord success");
                    callback.invoke(result);
                }
            } catch (Exception e) {
                if (callback != null) {
                    Result.Payload result = Result.builder().fail("stop record exception", 200);
                    callback.invoke(result);
                }
                cbManager.notifyError("stop record exception", 200);
                FastLogUtils.d(TAG, "stop record exception");
            }
        } else {
            // With no recorder (never started, or already stopped) the failure, including the
            // listener notification, is sent only when a callback was given.
            if (callback != null) {
                StringBuilder mInvalidStore = new StringBuilder();
                mInvalidStore.append("stopRecord failed: mediaRecorder is null");
                Result.Payload result = Result.builder().fail(mInvalidStore.toString(), 200);
                callback.invoke(result);
                cbManager.notifyError("stopRecord failed: mediaRecorder is null", 200);
            }
        }
    }

    /**
     * Measures the joined file's duration and size and passes them with its internal URI to the
     * success listeners; it reads mOutputFilePath, so it must run before that field is cleared.
     */
    private void stopRecordCallBack() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            String outAudioPath = FileUriUtils.toInternalUri(
                ((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), mOutputFilePath);

            int duration = RecordUtils.getAudioDuration(mWXSDKInstance.getContext(), mOutputFilePath);
            long fileSize = RecordUtils.getFileSize(mOutputFilePath);
            FastLogUtils.d(TAG, "get record info: outPath:" + outAudioPath + "| duration:" + duration
                + "| fileSize:" + fileSize);
            cbManager.notifySuccess(outAudioPath, duration, fileSize);
        }
    }

    /**
     * hasReleased true is for a final stop; false keeps the object for reconfiguration. If stop
     * throws, the tracker removal after it is skipped as well.
     */
    private void stopRecorder(MediaRecorder mMediaRecorder, boolean hasReleased) {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
                RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
            } catch (Exception e) {
                Log.e(TAG, "stopRecorder: " + e.toString());
            }
            if (hasReleased) {
                mMediaRecorder.release();
            }
        }
    }

    /**
     * The script-facing names and cbManager setters pair up differently; this one uses the
     * interrupt-begin setter, and pauseRecord is where notifyInterruptBegin is called, after every
     * pause by script or by a call.
     */
    @JSMethod(uiThread = false)
    public void onPause(JSCallback callback) {
        cbManager.setInterruptBeginCallback(callback);
    }

    /**
     * startVoiceRecord calls notifyInterruptEnd once a resumed segment has started.
     */
    @JSMethod(uiThread = false)
    public void onResume(JSCallback callback) {
        cbManager.setInterruptEndCallback(callback);
    }

    /**
     * notifyError is called from handleRecordFailed, from stopRecord failures and from the
     * recorder error listener.
     */
    @JSMethod(uiThread = false)
    public void onError(JSCallback callback) {
        cbManager.setErrorCallback(callback);
    }

    /**
     * notifyStart is called from startVoiceRecord after a fresh recording has started.
     */
    @JSMethod(uiThread = false)
    public void onFrameRecorded(JSCallback callback) {
        cbManager.setStartCallback(callback);
    }

    /**
     * interruptBegin is the only caller of notifyPause, on an incoming-call interruption.
     */
    @JSMethod(uiThread = false)
    public void onInterruptionBegin(JSCallback callback) {
        cbManager.setPauseCallback(callback);
    }

    /**
     * interruptEnd is the only caller of notifyResume.
     */
    @JSMethod(uiThread = false)
    public void onInterruptionEnd(JSCallback callback) {
        cbManager.setResumeCallback(callback);
    }

    @JSMethod(uiThread = false)
    public void onStart(JSCallback callback) {
        cbManager.setFinishCallback(callback);
    }

    /**
     * notifySuccess is called from stopRecordCallBack with the output URI, duration and file size.
     */
    @JSMethod(uiThread = false)
    public void onStop(JSCallback callback) {
        cbManager.setSuccessCallback(callback);
    }
}
