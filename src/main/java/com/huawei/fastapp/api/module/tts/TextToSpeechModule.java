/*
 * Speaks text through the Android TextToSpeech engine for script callers and reports each outcome
 * through the caller's JS callback. speak validates the text, queueMode and volumn parameters and
 * stores them in fields. It then either creates the engine and speaks from the engine's init
 * callback, or speaks at once when the engine is already initialised. onActivityResult offers a
 * second way to create the engine, for the CHECK_CODE request. jsCallback always holds the
 * callback of the latest speak call and is shared by errorCallback, realSpeak and the progress
 * listener. destroy stops and shuts down the engine and drops that callback.
 */
package com.huawei.fastapp.api.module.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.LoaderLogger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.Locale;

public class TextToSpeechModule extends WXModule implements Destroyable {

    private static final String TAG = "TextToSpeech";

    /**
     * Compared with the request code in onActivityResult to choose the engine-creation path there.
     */
    private static final int CHECK_CODE = 0x0A;

    /**
     * Codes 1001 to 1006 are what the JS side receives; the progress listener maps the engine's
     * own error constants onto them.
     */
    private static final int ERROR_NETWORK = 1001;

    private static final int ERROR_NETWORK_TIMEOUT = 1002;

    private static final int ERROR_NOT_INSTALLED_YET = 1003;

    private static final int ERROR_OUTPUT = 1004;

    private static final int ERROR_SERVICE = 1005;

    private static final int ERROR_SYNTHESIS = 1006;

    /**
     * Null until the first speak or a passing onActivityResult creates it.
     */
    private TextToSpeech textToSpeech;

    /**
     * Its getResultId value is the utterance id passed to the engine; setResult gets "success"
     * before each speak and "fail" on an engine error.
     */
    private SpeechResultHandler resultHandler = new SpeechResultHandler();

    private JSCallback jsCallback;

    /**
     * Reused across calls, so keys stay from earlier calls; the volume key is only overwritten
     * when the new volume is at most 1.
     */
    private Bundle hashRender = new Bundle();

    /**
     * These three fields hold the last validated request, so the engine's onInit can speak it
     * after asynchronous initialisation.
     */
    private int mQueueMode;

    private String mText;

    private float mVolumn;

    /**
     * Set only by a successful onInit; until then every speak call constructs a new engine.
     */
    private boolean init = false;

    /**
     * check engine
     */
    private void checkTts() {
        LoaderLogger.info(TAG, "step in checkTts ");
        // Construction returns before init finishes; onInit runs later and reads mText, mQueueMode
        // and mVolumn, so speak must set them first.
        textToSpeech =
                new TextToSpeech(mWXSDKInstance.getContext(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            init = true;
                            // The device default locale is used; a result equal to
                            // LANG_MISSING_DATA or to the other listed code is reported as
                            // ERROR_SERVICE instead of speaking.
                            int result = textToSpeech.setLanguage(Locale.getDefault());
                            if (result != TextToSpeech.LANG_MISSING_DATA
                                    && result != 0xfffffffe) {
                                LoaderLogger.error(TAG, "language is available");
                                // The listener is installed before realSpeak so that start and
                                // error events of the first utterance reach the callback.
                                setOnUtteranceProgressListener();
                                realSpeak(mText, mQueueMode, mVolumn);
                            } else {
                                LoaderLogger.error(TAG, "language is not available");
                                errorCallback("language is not available", ERROR_SERVICE);
                            }
                        } else {
                            LoaderLogger.error(TAG, "onInit status " + status);
                            errorCallback("error service", ERROR_SERVICE);
                        }
                    }
                });

        // Below Lollipop realSpeak never calls the engine, so this branch speaks right away with
        // QUEUE_FLUSH and no parameters, ignoring queue mode and volume, and reports success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(mText)) {
            LoaderLogger.info(TAG, "speak test 1 ");
            textToSpeech.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            jsCallback.invoke(Result.builder().success());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            if (requestCode == CHECK_CODE) {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // Same init steps as checkTts, except that an unavailable language and a
                    // failed init status are only logged, not reported.
                    textToSpeech = new TextToSpeech(mWXSDKInstance.getContext(),
                            new TextToSpeech.OnInitListener() {

                                @Override
                                public void onInit(int status) {
                                    if (status == TextToSpeech.SUCCESS) {
                                        init = true;
                                        int result = textToSpeech.setLanguage(Locale.getDefault());
                                        if (result != TextToSpeech.LANG_MISSING_DATA
                                                && result != 0xfffffffe) {
                                            LoaderLogger.error(TAG, "language is available");
                                            setOnUtteranceProgressListener();
                                            realSpeak(mText, mQueueMode, mVolumn);
                                        } else {
                                            LoaderLogger.error(TAG, "language is not available");
                                        }
                                    }
                                }
                            });
                } else {
                    errorCallback("error service", ERROR_SERVICE);
                }
            }
        } else {
            // Without an instance or context the failure goes straight to jsCallback with code
            // 200.
            jsCallback.invoke(Result.builder().fail("error", 200));
        }
    }

    /**
     * Speaks the text given in the params object and reports the result through the callback.
     *
     * @param obj params object with text, queueMode and volumn
     * @param jsc callback receiving the result
     */
    @JSMethod(uiThread = false)
    public void speak(Object obj, JSCallback jsc) {
        // With no callback there is nowhere to report, so the call only logs.
        if (jsc == null) {
            LoaderLogger.error(TAG, "speak callback is null");
            return;
        }

        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            errorCallback("error", 200);
            return;
        }
        jsCallback = jsc;

        JSONObject object = null;
        String queueModeString = null;
        String volumnString = null;
        // Sentinels: when obj is not a JSONObject, the queue mode later defaults to QUEUE_ADD but
        // the volume stays -1, so the range check rejects the call with invalidParam.
        mQueueMode = -1;
        mVolumn = -1;

        if (obj instanceof JSONObject) {
            object = (JSONObject) obj;
            try {

                // The String reads tell an absent key (null) from an empty one; the typed reads
                // fill the fields used for speaking.
                mText = object.getString("text");
                queueModeString = object.getString("queueMode");
                mQueueMode = object.getIntValue("queueMode");
                volumnString = object.getString("volumn");
                mVolumn = object.getFloatValue("volumn");
                LoaderLogger.debug(TAG, "mText =" + mText + "mQueueMode =" + mQueueMode +
                        "mVolumn =" + mVolumn);

            } catch (JSONException | NumberFormatException exception) {
                LoaderLogger.error(TAG, "speak JSONException or NumberFormatException");
                errorCallback("invalidParam", 202);
                return;
            }
        }

        // An absent queueMode means QUEUE_ADD.
        if (null == queueModeString) {
            mQueueMode = TextToSpeech.QUEUE_ADD;
        }

        // && binds tighter than ||: this rejects any mode other than QUEUE_FLUSH and QUEUE_ADD,
        // and also an empty queueMode string.
        if ((mQueueMode != TextToSpeech.QUEUE_FLUSH) && (mQueueMode != TextToSpeech.QUEUE_ADD)
                || (queueModeString != null && queueModeString.length() == 0)) {
            errorCallback("invalidParam", 202);
            return;
        }

        // Only 0 to 1 inclusive passes; for example 1.5 or -0.1 is rejected.
        if ((mVolumn > 1) || ((mVolumn < 0.0f))) {
            errorCallback("invalidParam", 202);
            return;
        }

        if (volumnString != null && volumnString.length() == 0) {
            errorCallback("invalidParam", 202);
            return;
        }

        // An absent volume becomes the system stream's current volume index, a whole step that can
        // exceed 1; realSpeak then leaves the volume key as it was.
        if (null == volumnString) {
            mVolumn = ((AudioManager) mWXSDKInstance.getContext().getSystemService(
                    Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_SYSTEM);
            LoaderLogger.debug(TAG, "mVolumn = " + mVolumn);
        }

        // The text is checked after the other parameters, so an empty text still ends with
        // invalidParam.
        if (TextUtils.isEmpty(mText)) {
            errorCallback("invalidParam", 202);
            return;
        }

        resultHandler.setResult("success");

        // First call: checkTts speaks from onInit through the stored fields; later calls speak
        // directly.
        if (!init) {
            LoaderLogger.debug(TAG, "mVolumn = " + mVolumn);
            checkTts();
        } else {
            realSpeak(mText, mQueueMode, mVolumn);
        }
    }

    /**
     * A no-op when no callback has been stored or after destroy.
     */
    private void errorCallback(String s, int errorCode) {
        if (jsCallback != null) {
            jsCallback.invoke(
                    Result.builder().fail(s, errorCode));
        }
    }

    /**
     * Sends the text with the utterance id and reports success; below Lollipop it only reports
     * success, because the speak call is guarded.
     */
    private void realSpeak(String text, int queueMode, float volumn) {
        if (volumn <= 1) {
            hashRender.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volumn);
        }
        hashRender.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                resultHandler.getResultId());
        LoaderLogger.debug(TAG, "getResultId = " + hashRender.getString(
                TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID) + "queueMode = " + queueMode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The four-argument speak with a Bundle and utterance id exists only from Lollipop on.
            textToSpeech.speak(text, queueMode, hashRender, resultHandler.getResultId());
        }

        jsCallback.invoke(Result.builder().success());
    }

    /**
     * 播放完成监听
     */
    private void setOnUtteranceProgressListener() {
        if (null != textToSpeech) {
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    // This success report comes in addition to the one realSpeak already sent for
                    // the same utterance.
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().success());
                        LoaderLogger.error(TAG, "UtteranceProgressListener\tonStart");
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // The older single-argument error event is only logged.
                    LoaderLogger.error(TAG, "UtteranceProgressListener\tonError\t" + utteranceId);
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    super.onError(utteranceId, errorCode);
                    LoaderLogger.error(TAG, "UtteranceProgressListener\tonError\t" + utteranceId + "\terrorCode = " + errorCode);

                    resultHandler.setResult("fail");

                    // Engine codes not listed here, such as ERROR_SERVICE, only log and set the
                    // result to "fail", with no callback.
                    if (errorCode == TextToSpeech.ERROR_NETWORK) {
                        errorCallback("error network", ERROR_NETWORK);
                    } else if (errorCode == TextToSpeech.ERROR_NETWORK_TIMEOUT) {
                        errorCallback("error network timeout", ERROR_NETWORK_TIMEOUT);
                    } else if (errorCode == TextToSpeech.ERROR_NOT_INSTALLED_YET) {
                        errorCallback("error not installed yet", ERROR_NOT_INSTALLED_YET);
                    } else if (errorCode == TextToSpeech.ERROR_OUTPUT) {
                        errorCallback("error output", ERROR_OUTPUT);
                    } else if (errorCode == TextToSpeech.ERROR_SYNTHESIS) {
                        errorCallback("error synthesis", ERROR_SYNTHESIS);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    LoaderLogger.error(TAG, "UtteranceProgressListener\tonDone\t" + utteranceId);
                }

                @Override
                public void onStop(String utteranceId, boolean interrupted) {
                    super.onStop(utteranceId, interrupted);
                    LoaderLogger.error(TAG, "UtteranceProgressListener\tonStop\t"
                            + utteranceId + "\tinterrupted = " + interrupted);
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Stops any current utterance before shutdown releases the engine.
        if (null != textToSpeech) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            textToSpeech.shutdown();
        }
        // Later listener events then find a null callback and report nothing.
        if (jsCallback != null) {
            jsCallback = null;
        }
    }
}
