/*
 * Exposes audio recording to app scripts. startRecord validates JSON options into a RecordParam,
 * passes two permission gates, then configures, prepares and starts a MediaRecorder that writes to
 * a randomly named file in the app data directory. stopRecord, the max-duration info listener and
 * the error listener each end the recording, release the recorder and clear the shared state:
 * mMediaRecorder, mOutputFilePath and recordParam. The start callback, kept in mCallback, receives
 * every start-side outcome, including the file URI when recording ends. A non-empty
 * mOutputFilePath marks a recording in progress, during which the module is registered as a
 * resident background feature.
 */
package com.huawei.fastapp.api.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.resident.ResidentFeatureManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.IGlobalHooks;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 录音模块
 */
public class RecordModule extends WXModule implements DynamicPermissionResultListener, IGlobalHooks {
    private static final String TAG = "RecordModule";
    /**
     * Request code for the system RECORD_AUDIO prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 21;
    private static final String RECORD_TIME_DURATION = "duration";
    private static final String RECORD_FILE_URI = "uri";
    private static final String RECORD_SAMPLE_RATE = "sampleRate";
    private static final String RECORD_CHANNELS = "numberOfChannels";


    private static final String RECORD_ENCODE_BIT_RATE = "encodeBitRate";


    private static final String RECORD_FORMAT = "format";





    /**
     * Feature key registered with the resident feature manager while recording, and checked in
     * onActivityBack.
     */
    private static final String RECORD_START = "record.start";
    /**
     * Extension appended by generateFileName. setOutputFormat overwrites it for the chosen
     * container, so it must run before the file path is generated.
     */
    private String RECORD_FILE_EXTENSION = ".3gp";

    /**
     * Non-null from initMediaRecord until the recording is stopped, fails to start, hits its max
     * duration or reports an error.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Callback of the latest accepted start call. It receives validation and permission failures,
     * setter and start errors and, when the recording ends, the file URI.
     */
    private JSCallback mCallback;
    /**
     * Callback of the latest stop call; after stopRecord returns, only the error listener uses it.
     */
    private JSCallback mStopRecordCallback;


    /**
     * Options of the current recording. They are recreated on every accepted start call and
     * cleared whenever the recorder is released.
     */
    private RecordParam recordParam;

    private DynamicPermissionManager mDynamicPermission;


    /**
     * Canonical path of the file being written. It is set in initMediaRecord, and startRecord and
     * startRecordProcess use it as the recording-in-progress flag.
     */
    private String mOutputFilePath;

    /**
     * Sentinel for no limit: setMaxDuration only applies positive durations.
     */
    private static final long RECORD_DURATION = -1L;
    private static final String AMR_RECORD_FORMAT = "amr";
    private static final String AAC_RECORD_FORMAT = "aac";
    private static final String AMR_NB_RECORD_FORMAT = "amr_nb";



    private static final String DEFAULT_RECORD_FORMAT = "3gpp";
  /**
   * Allowed numberOfChannels values: mono or stereo.
   */
  private int[] RECORDCHANNEL = {1,2};



  /**
   * Allowed format values; anything else, including a null format, fails checkFormat.
   */
  private String[] RECORDFORMAT = {DEFAULT_RECORD_FORMAT,AMR_RECORD_FORMAT,AAC_RECORD_FORMAT,
      AMR_NB_RECORD_FORMAT};

    /**
     * start a new record
     *
     * @param options  api parameters
     * @param success callback interface
     */
    @JSMethod(uiThread = false)
  public void start(Object options, JSCallback success) {
        // Alias of startRecord with the same options and callback contract.
        startRecord(options, success);
    }

    /**
     * start a new record
     *
     * @param options  api parameters
     * @param success callback interface
     */
    @JSMethod(uiThread = false)
  public void startRecord(Object options, JSCallback success) {
        // Without a context neither the permission checks nor the file path can be resolved, so
        // the call returns without invoking the callback.
        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "context is null ");
            return;
        }
        // Rejects a second start while a file is being recorded. The failure goes to the new
        // callback directly, because mCallback still belongs to the running recording.
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            FastLogUtils.e(TAG, "startRecord: record running and output file has already been set");
            if (success != null) {
                success.invoke(Result.builder().fail("record running and output file has already been set",
                        Integer.valueOf(200)));
            }
            return;
        }
        // Fresh defaults on each start, so options omitted now never inherit values from an
        // earlier recording.
        recordParam = new RecordParam();
        mCallback = success;
        // Options that are absent or not a JSON object keep all defaults. Each check below stops
        // at the first invalid key and reports it through mCallback with code 200.
        if (options != null && options instanceof JSONObject) {
            JSONObject mRecordOptions = (JSONObject) options;
            setDuration(mRecordOptions, recordParam);
            if (!checkSampleRate(mRecordOptions, recordParam)) {
                handleRecordFailed("inValid param sampleRate");
                return;
            }
            if (!checkChannel(mRecordOptions,recordParam)) {
                handleRecordFailed("inValid param numberOfChannels");
                return;
            }
            if (!checkBitRate(mRecordOptions,recordParam)) {
                handleRecordFailed("inValid param encodeBitRate");
              return;
            }


            if (!checkFormat(mRecordOptions,recordParam)) {
                handleRecordFailed("inValid param format");
              return;
            }



        }
        // This is the first of two gates: the app-level permission held by
        // DynamicPermissionManager, which checkDynamicPermission also creates. The Android
        // RECORD_AUDIO runtime permission follows in handleStartRecord.
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
        } else {
            handleStartRecord();
        }
    }

    /**
     * A missing key keeps the default. Zero, negative or unparseable values become
     * RECORD_DURATION, so 0 or "abc" both record with no limit, while 60000 is passed on as the
     * max duration.
     */
    private void setDuration(JSONObject options, RecordParam mRecordParam) {
        if (options.containsKey(RECORD_TIME_DURATION)) {
            try {
                long duration = options.getLong(RECORD_TIME_DURATION);
                if (duration <= 0) {
                    mRecordParam.setDuration(RECORD_DURATION);
                } else {
                    mRecordParam.setDuration(duration);
                }
            } catch (Exception exception) {
                mRecordParam.setDuration(RECORD_DURATION);
            }
        }
    }

    /**
     * Returns false, aborting the start, when the key is present but non-positive or not an
     * integer. An absent key passes and leaves the sample rate at -1.
     */
    private boolean checkSampleRate(JSONObject options, RecordParam mRecordParam) {
        if (options.containsKey(RECORD_SAMPLE_RATE)) {
            try {
                int sampleRate = options.getInteger(RECORD_SAMPLE_RATE);
                if (sampleRate <= 0) {
                    return false;
                }
                mRecordParam.setSampleRate(sampleRate);
            } catch (Exception exception) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only 1 or 2 is accepted, so 3 or "two" returns false. An absent key passes and leaves the
     * recorder default in place.
     */
    private boolean checkChannel(JSONObject options, RecordParam mRecordParam) {
        if (options.containsKey(RECORD_CHANNELS)) {
            try {
                int numberOfChannels = options.getInteger(RECORD_CHANNELS);
                if(!isInInt(RECORDCHANNEL,numberOfChannels)){
                  return false;
                }
                mRecordParam.setNumberOfChannels(numberOfChannels);
            } catch (Exception exception) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear membership test; a null key simply never matches, since str.equals(null) is false.
     */
    private boolean isInString(String [] strings,String key){
        for(String str:strings){
            if(str.equals(key)){
                return true;
            }
        }
        return false;
    }
    private boolean isInInt(int [] ints,int key){
      for(int ii:ints){
        if(key == ii){
          return true;
        }
      }
      return false;
      }
    /**
     * Same rule as checkSampleRate, applied to the encoding bit rate.
     */
    private boolean checkBitRate(JSONObject options, RecordParam mRecordParam) {
        if (options.containsKey(RECORD_ENCODE_BIT_RATE)) {
            try {
                int encodeBitRate = options.getInteger(RECORD_ENCODE_BIT_RATE);
                if (encodeBitRate <= 0) {
                    return false;
                }
                mRecordParam.setEncodeBitRate(encodeBitRate);
            } catch (Exception exception) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only the strings in RECORDFORMAT, compared case-sensitively, so "AAC" is rejected.
     */
    private boolean checkFormat(JSONObject options, RecordParam mRecordParam) {
        if (options.containsKey(RECORD_FORMAT)) {
            try {
                String format = options.getString(RECORD_FORMAT);
              if(!isInString(RECORDFORMAT,format)){
                return false;
              }
                mRecordParam.setFormat(format);
            } catch (Exception exception) {
                return false;
            }
        }
        return true;
    }




    /**
     * stop record
     *
     * @param successCallback callback interface
     */
    @JSMethod(uiThread = false)
  public void stop(JSCallback successCallback) {
        // Alias of stopRecord.
        stopRecord(successCallback);
    }

    /**
     * stop record
     *
     * @param successCallback callback interface
     */
    @JSMethod(uiThread = false)
  public void stopRecord(JSCallback successCallback) {
        // The recorder is stopped and released before the URI is sent, so the file has been
        // written out when handleRecordSuccess checks that it exists. The start callback gets the
        // URI before the stop callback gets its success.
        if (mMediaRecorder != null) {
            mStopRecordCallback = successCallback;
            try {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                if (!TextUtils.isEmpty(mOutputFilePath)) {
                    handleRecordSuccess(mOutputFilePath);
                }
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (successCallback != null) {
                    successCallback.invoke(Result.builder().success("stopRecord success"));
                }
            } catch (Exception e) {
                // A failing stop, for example when no valid audio was captured, still releases the
                // recorder and clears state so a new start can pass the guards. No URI is sent to
                // the start callback in this case.
                mMediaRecorder.release();
                RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (successCallback != null) {
                    successCallback.invoke(Result.builder().fail("stop record exception", Integer.valueOf(200)));
                }
                FastLogUtils.d(TAG, "stop record exception");
            }
        } else {
            if (successCallback != null) {
                successCallback.invoke(
                        Result.builder().fail("stopRecord failed: mediaRecorder is null", Integer.valueOf(200)));
            }
        }
        // Runs on every path, including when no recorder exists.
        unregisterBackgroundRun();
    }

    /**
     * This is the second gate, the Android runtime permission. A grant given later resumes through
     * onRequestPermissionsResult.
     */
    private void handleStartRecord() {
        if (checkPermission()) {
            startRecordProcess();
        } else {
            requestPermission();
        }
    }

    /**
     * check dynamic permission whether granted or not
     *
     * @return true if the permission is granted or else false
     */
    private boolean checkDynamicPermission() {
        // The package name comes from the page config only for a FastSdkInstance; otherwise null
        // is passed to the check.
        String packageName = null;
        if (this.mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) this.mWXSDKInstance;
            packageName = fastSdkInstance.getPageConfig().getPackageName();
        }
        // Created lazily and reused; requestDynamicPermission relies on it having been set here
        // first.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "RECORD_AUDIO");
    }

    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            // The answer arrives in onRequestDynamicPermissionResult, which continues to
            // handleStartRecord.
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance,
                    this, "RECORD_AUDIO");
        }
    }

    private void startRecordProcess() {
        // Guards the permission-callback path as well, since a prompt result may arrive after
        // another start has already begun recording.
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            FastLogUtils.e(TAG, "startRecordProcess: record running and output file has already been set:"
                    + mOutputFilePath);
            handleRecordFailed("record running and output file has already been set");
            return;
        }
        // Every false return from initMediaRecord comes from a setter that has already reported to
        // mCallback, so only a log is written here.
        if (mMediaRecorder == null) {
            if (!initMediaRecord()) {
                FastLogUtils.e(TAG, "init mediaRecord fail.");
                return;
            }
        }
        // addRecorder and background registration happen only after start succeeds. That is why
        // the failure paths below release the recorder without calling removeRecorder.
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            RecordingTracker.INSTANCE.addRecorder(mMediaRecorder);
            registerBackgroundRun();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "startRecordProcess: IOException.");
            releaseRecorderAfterStartFailure();
            handleRecordFailed("start record failed: IOException");
        } catch (IllegalStateException e) {
            FastLogUtils.e(TAG, "startRecordProcess: IllegalStateException");
            releaseRecorderAfterStartFailure();
            handleRecordFailed("start record failed: IllegalStateException");
        } catch (Exception e) {
            releaseRecorderAfterStartFailure();
            handleRecordFailed("start record failed: Exception.");
        }
    }

    private boolean checkPermission() {
        return SystemDynamicPermissionManager
            .isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO);
    }

    private void requestPermission() {
        // The anonymous callback routes the result into onRequestPermissionsResult, the same
        // method the module overrides for permission results.
        SystemDynamicPermissionManager.requestPermissions2(this.mWXSDKInstance,
            new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE,
            new SystemDynamicPermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] results) {
                    onRequestPermissionsResult(requestCode, permissions, results);
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult()," + "requestCode = " + requestCode);
        // Only the first grant result is read, since exactly one permission is requested. An empty
        // array counts as denied and reports code 201.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecordProcess();
            } else {
                noPermission();
            }
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    private boolean initMediaRecord() {
        // MediaRecorder needs the source, then the output format, then encoder settings.
        // setOutputFormat also picks the file extension used by getFilePath below.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        setOutputFormat(mMediaRecorder, recordParam);
        // Any failing setter aborts init. The setters only touch positive parameters, so the -1
        // defaults leave the platform defaults in place.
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


        // The path is generated only now, after setOutputFormat, so the extension matches the
        // container. A null path skips setOutputFile.
        mOutputFilePath = this.getFilePath();
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            FastLogUtils.d(TAG, "output file path=" + mOutputFilePath);
            mMediaRecorder.setOutputFile(mOutputFilePath);
        }
        // Stops the recorder (ignoring any failure), releases and untracks it, and fails both
        // pending callbacks with code 200. It then deletes the partial file, clears state and
        // sends destroy to each callback.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (mMediaRecorder != null) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception exception) {
                        FastLogUtils.d(TAG, " onError onstop exception");
                    }
                    mMediaRecorder.release();
                    RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                }
                if (mCallback != null) {
                    Result.Payload payload = Result.builder().fail("start failed", Integer.valueOf(200));
                    mCallback.invoke(payload);
                }
                if (mStopRecordCallback != null) {
                    Result.Payload payload = Result.builder().fail("stop failed", Integer.valueOf(200));
                    mStopRecordCallback.invoke(payload);
                }
                // Must run before mOutputFilePath is cleared below, since it reads that field.
                deleteErrorFile();
                unregisterBackgroundRun();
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
            }
        });
        // Reaching the limit set by setMaxDuration ends the recording like stopRecord, sending the
        // URI to mCallback; no stop callback is involved.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception exception) {
                        FastLogUtils.e(TAG, "onInfo Exception");
                    }
                    mMediaRecorder.release();
                    RecordingTracker.INSTANCE.removeRecorder(mMediaRecorder);
                    if (!TextUtils.isEmpty(mOutputFilePath)) {
                        handleRecordSuccess(mOutputFilePath);
                    }
                    mMediaRecorder = null;
                    mOutputFilePath = null;
                    recordParam = null;
                    unregisterBackgroundRun();
                }
            }
        });
        return true;
    }

    /**
     * Sends {"uri": internal URI} to mCallback only when the file exists, the instance is a
     * FastSdkInstance with a UI context and the conversion yields a non-empty string. A missing
     * file is only logged, and no callback fires.
     */
    private void handleRecordSuccess(String outputFile) {
        File file = new File(outputFile);
        if (file.exists()) {
            if (this.mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) this.mWXSDKInstance;
                if (fastSdkInstance.getUIContext() != null) {
                    String uriString = FileUriUtils.toInternalUri(fastSdkInstance.getCallbackHelper(),
                            outputFile);
                    if (mCallback != null && !TextUtils.isEmpty(uriString)) {
                        Map<String, String> params = new HashMap(1);
                        params.put(RECORD_FILE_URI, uriString);
                        mCallback.invoke(Result.builder().success(params));
                    }
                } else {
                    handleRecordFailed("context is null");
                }
            }
        } else {
            FastLogUtils.e(TAG, "handleRecordSuccess: this file is not exist");
        }
    }

    /**
     * Code 200 marks a general failure; noPermission uses 201 for a denial.
     */
    private void handleRecordFailed(String msg) {
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail(msg, Integer.valueOf(200)));
        }
    }

    private void noPermission() {
        Result.Payload payload = Result.builder().fail("user denied and no permission!",
                Integer.valueOf(201));
        if (mCallback != null) {
            mCallback.invoke(payload);
        }
        FastLogUtils.iF(TAG, "user denied and no permission!");
    }

    /**
     * Uses AAC encoding only for format "aac". Every other format, including the default 3gpp,
     * uses AMR-NB.
     */
    private void setAudioEncoder(MediaRecorder mediaRecorder, RecordParam mRecordParam) {
        int encoder = MediaRecorder.AudioEncoder.AMR_NB;
        if (mRecordParam != null && AAC_RECORD_FORMAT.equals(mRecordParam.format)) {
            encoder = MediaRecorder.AudioEncoder.AAC;
        }
        mediaRecorder.setAudioEncoder(encoder);
    }

    /**
     * Maps format to container and extension: amr and amr_nb give AMR_NB and .amr, and aac gives
     * AAC_ADTS and .aac. 3gpp or a null param gives THREE_GPP and .3gp.
     */
    private void setOutputFormat(MediaRecorder mediaRecorder, RecordParam mRecordParam) {
        if (mRecordParam != null && (AMR_RECORD_FORMAT.equals(mRecordParam.format) || AMR_NB_RECORD_FORMAT.equals(mRecordParam.format))) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            RECORD_FILE_EXTENSION = ".amr";
        } else if (mRecordParam != null && AAC_RECORD_FORMAT.equals(mRecordParam.format)) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            RECORD_FILE_EXTENSION = ".aac";
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            RECORD_FILE_EXTENSION = ".3gp";
        }
    }

    /**
     * A non-positive value means the option was not given and is skipped. A positive value the
     * recorder rejects fails the start through mCallback.
     */
    private boolean setBitRate(RecordParam mRecordParam) {
        if (mRecordParam != null) {
            int encodeBitRate = mRecordParam.encodeBitRate;
            if (encodeBitRate > 0) {
                try {
                    mMediaRecorder.setAudioEncodingBitRate(encodeBitRate);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.invoke(Result.builder().fail("setAudioChannels fail", Integer.valueOf(200)));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private boolean setAudioChannel(RecordParam mRecordParam) {
        if (mRecordParam != null) {
            int numberOfChannels = mRecordParam.numberOfChannels;
            if (numberOfChannels > 0) {
                try {
                    mMediaRecorder.setAudioChannels(numberOfChannels);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.invoke(Result.builder().fail("setAudioChannels fail", Integer.valueOf(200)));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * MediaRecorder takes the limit in milliseconds, so the value is narrowed to int. A positive
     * limit makes the recorder emit MAX_DURATION_REACHED, which the info listener handles.
     */
    private boolean setMaxDuration(RecordParam mRecordParam) {
        if (mRecordParam != null) {
            long duration = mRecordParam.duration;
            if (duration > 0) {
                try {
                    mMediaRecorder.setMaxDuration((int) duration);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.invoke(Result.builder().fail("setMaxDuration fail", Integer.valueOf(200)));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private boolean setSampleRate(RecordParam mRecordParam) {
        if (mRecordParam != null) {
            int sampleRate = mRecordParam.sampleRate;
            if (sampleRate > 0) {
                try {
                    mMediaRecorder.setAudioSamplingRate(sampleRate);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.invoke(Result.builder().fail("setAudioSamplingRate fail", Integer.valueOf(200)));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the canonical path of a new file in the app data dir. It returns null when there is
     * no instance or no context, when the instance is not a FastSdkInstance, or when resolving the
     * path fails.
     */
    private String getFilePath() {
        String outputDir ;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return null;
        } else if (mWXSDKInstance.getContext() != null) {
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance sdkInstance = (FastSdkInstance) mWXSDKInstance;
                String outputFile = generateFileName();
                File mRecordFileDir = new File(new AppPathResolver(sdkInstance).getDataDir(),
                        outputFile);
                try {
                    outputDir = mRecordFileDir.getCanonicalPath();
                } catch (IOException exception) {
                    outputDir = null;
                    FastLogUtils.e(TAG, "getFilePath IOException");
                }
                return outputDir;
            }
            return null;
        } else {
            FastLogUtils.e(TAG, "context is null ");
            return null;
        }
    }

    /**
     * Prefers a strong SecureRandom on API 26 and above, falling back to the default generator if
     * that is unavailable or the API is older.
     */
    private String generateFileName() {
        SecureRandom secure = null;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                secure = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.w(TAG, "SecureRandom.getInstanceStrong fail");
            }
        }
        if (secure == null) {
            secure = new SecureRandom();
        }
        // Produces a six-digit suffix. If nextInt gives 4321, value is 1004321 and value1 is 4321;
        // that is below 100000, so value2 is 104321. A draw of 523456 stays 523456.
        int value = secure.nextInt(1000000) + 1000000;
        final int value1 = value % 1000000;
        int value2 = value1;
        if (value1 < 100000) {
            value2 = value1 + 100000;
        }
        // The name is the date as yyyyMMdd in US locale, an underscore, the suffix and the
        // extension chosen by setOutputFormat, for example <date>_104321.aac.
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return simpleDataFormat.format(System.currentTimeMillis()) + "_"
                + value2 + RECORD_FILE_EXTENSION;
    }

    /**
     * Null-safe; a failed delete is only logged.
     */
    private void deleteErrorFile() {
        if (mOutputFilePath != null) {
            File mErrorFile = new File(mOutputFilePath);
            if (mErrorFile.exists() && !mErrorFile.delete()) {
                FastLogUtils.e(TAG, "delete File fail");
            }
        }
    }

    /**
     * Resets to the idle state so the next start passes the mOutputFilePath guard. There is no
     * removeRecorder call because the recorder was never added.
     */
    private void releaseRecorderAfterStartFailure() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        deleteErrorFile();
        mOutputFilePath = null;
        recordParam = null;
    }

    /**
     * Marks recording as a resident feature so it can keep running in the background; this applies
     * only to a FastSdkInstance.
     */
    private void registerBackgroundRun() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance()
                    .registerFeature((FastSdkInstance) mWXSDKInstance, "system.record", RECORD_START);
        }
    }

    private void unregisterBackgroundRun() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance()
                    .unregisterFeature((FastSdkInstance) mWXSDKInstance, "system.record", RECORD_START);
        }
    }

    @Override
    public boolean onActivityBack() {
        // Only logs; the back event is not intercepted here, whatever the result.
        if (ResidentFeatureManager.getInstance().isResidentFeature(RECORD_START)) {
            // 如果录音任务注册成功，app退后台录音未停止则录音应该继续。不拦截
            FastLogUtils.d(TAG, "onActivityBack need run in background");
        }
        return super.onActivityBack();
    }

    @Override
    public void onActivityDestroy() {
        // Releases the permission manager's activity hooks and drops the resident registration.
        super.onActivityDestroy();
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
        unregisterBackgroundRun();
    }

    /**
     * callback when the instance is destroyed
     *
     * @param instanceId the instance id of weex
     */
    @Override
    public void onInstanceDestroy(String instanceId) {
        // Acts only when the destroyed instance is the one that started recording, matched through
        // mCallback's instance id.
        if (mDynamicPermission != null && instanceId != null
                && mCallback != null
                && instanceId.equals(mCallback.getInstanceId())) {
            mDynamicPermission.onActivityDestroy2();
            unregisterBackgroundRun();
        }
    }

    /**
     * 结果回复方法
     *
     * @param isAgree 动态权限弹框记录
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        // An app-level grant leads on to the Android permission check; a denial reports code 201.
        if (isAgree) {
            handleStartRecord();
        } else {
            noPermission();
        }
    }

    /**
     * Options for one recording. Fields left at -1 mean the option was not given and are skipped
     * by the setters in initMediaRecord, and format defaults to 3gpp.
     */
    private static class RecordParam {
        long duration = RECORD_DURATION;

        int sampleRate = -1;
      int numberOfChannels = -1;
      int encodeBitRate = -1;
        String format = DEFAULT_RECORD_FORMAT;

        public RecordParam() {
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setNumberOfChannels(int numberOfChannels) {
            this.numberOfChannels = numberOfChannels;
        }

        public void setEncodeBitRate(int encodeBitRate) {
            this.encodeBitRate = encodeBitRate;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            return "RecordParam{" +
                "duration=" + duration +
                ", sampleRate=" + sampleRate +
                ", numberOfChannels=" + numberOfChannels +
                ", encodeBitRate=" + encodeBitRate +
                ", format='" + format + '\'' +
                '}';
        }
    }

}
