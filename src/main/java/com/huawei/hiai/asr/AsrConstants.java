/*
 * Holds the string keys and integer codes that callers place in the Intent extras and result
 * Bundles of the recognizer, along with size limits for lexicons. AsrRecognizer.init reads
 * ASR_ENGINE_MODE as an int defaulting to HW_LOCAL_RECOGNIZER, and ASR_SCENARIO_TYPE as an int
 * defaulting to ASR_SCENARIO_RTS.
 */
package com.huawei.hiai.asr;

/**
 * This class provides information on the fixed parameter configuration for accessing ASR.
 */
public class AsrConstants {
    public static final String REGION = "region";
    public static final String LANGUAGE = "language";
    public static final String IS_EXPERIENCE_PLAN = "isExperiencePlan";
    public static final String ASR_COMMON_HEAD = "asr_common_head";
    public static final String ASR_SUPPORT_SCENARIO = "support_scenarios";
    public static final String ASR_HOT_WORDS_SESSION = "asr_hot_words_session";
    public static final String ASR_AUDIO_SRC_TYPE = "audio_src_type";
    public static final String ASR_ENGINE_VERSION = "engine_version";
    public static final String ASR_RESULT_VERSION = "result_version";
    /**
     * AsrRecognizer.init stores this value, and it stays in effect until the next init call.
     */
    public static final String ASR_SCENARIO_TYPE = "scenario_type";
    /**
     * Only HW_CLOUD_RECOGNIZER selects the cloud engine; any other value, including a missing
     * extra, falls back to the local engine, so a value of 2 becomes HW_LOCAL_RECOGNIZER.
     */
    public static final String ASR_ENGINE_MODE = "engine_mode";
    public static final int ASR_SCENARIO_RTS = 0;
    /**
     * While this scenario is stored, AsrRecognizer.updateLexicon returns without passing the
     * lexicon to the engine.
     */
    public static final int ASR_SCENARIO_RTL = 1;
    public static final String ASR_RAW_CONTENT = "raw_content";
    public static final String ASR_LOG_ENABLE = "log_enable";
    public static final String ASR_PCM_ENABLE = "pcm_enable";
    public static final String ASR_VAD_FRONT_WAIT_MS = "vad_front_wait_ms";
    public static final String ASR_VAD_END_WAIT_MS = "vad_end_wait_ms";
    public static final String ASR_ERROR_CODE = "error_code";
    public static final String ASR_RESULT_SCENE = "result_scene";
    public static final String ASR_RESULT_ENGINE_TYPE = "result_engine_type";
    public static final String ASR_TIMEOUT_THRESHOLD_MS = "timeout_threshold_ms";
    public static final String ASR_RESULT_TIME_WAIT_MS = "result_time_wait_ms";
    public static final String ASR_SCENARIO_NAME = "scenario_name";

    /**
     * Key of the path of a file audio source, used together with the audio source type ASR_SRC_TYPE_FILE.
     */
    public static final String ASR_SRC_FILE = "file";

    public static final String EXT_APP_ID = "app_id";
    public static final String EXT_DEVICE_ID = "device_id";
    public static final String EXT_AUTH_SK = "auth_sk";
    public static final String EXT_AUTH_PKI = "auth_pki";
    public static final String EXT_AUTH_AK = "auth_ak";
    /**
     * The audio source codes 0, 1 and -1 continue below with ASR_SRC_TYPE_FILE = 2 and
     * ASR_SRC_TYPE_MEDIA = 3, so a new code must not reuse any of these values.
     */
    public static final int ASR_SRC_TYPE_PCM = 0;
    public static final int ASR_SRC_TYPE_RECORD = 1;
    public static final int ASR_SRC_TYPE_INVALID = -1;
    public static final String ASR_SAMPLE_RATE = "sample_rate";
    public static final String REGION_ZH = "cn";
    public static final String REGION_AAA = "dra";
    public static final String REGION_EUROPE = "dre";
    public static final String ASR_LEXICON_NAME = "lexicon_name";
    public static final String RESULTS_RECOGNITION = "results_recognition";

    /**
     * Key of the results in the partial format
     */
    public static final String RESULTS_PARTIAL = "results_partial";

    /**
     * Key of the confidence score
     */
    public static final String ASR_CONFIDENCE_SCORE = "confidence_score";

    public static final String ASR_LEXICON_ITEMS = "lexicon_items";
    /**
     * Each lexicon name includes its angle brackets as part of the value, so comparisons must use
     * the full string.
     */
    public static final String ASR_LEXICON_NAME_APP = "<App>";
    public static final String ASR_LEXICON_NAME_ADDRESS = "<Address>";
    public static final String ASR_LEXICON_NAME_OTHERS = "<Others>";
    public static final String ASR_LEXICON_NAME_SESSION = "<Session>";
    public static final String ASR_LEXICON_NAME_CONTACT = "<Contact>";
    public static final String ASR_LEXICON_NAME_SINGER = "<Singer>";
    public static final String ASR_LEXICON_NAME_SONG = "<Song>";
    public static final int ASR_SRC_TYPE_FILE = 2;
    public static final int ASR_SRC_TYPE_MEDIA = 3;
    public static final int ASR_LEXICON_CONTACT_MAX_NUM = 2000;
    /**
     * HW_CLOUD_RECOGNIZER and HW_LOCAL_RECOGNIZER, which is declared at the end, are the only two
     * engine modes that AsrRecognizer tells apart.
     */
    public static final int HW_CLOUD_RECOGNIZER = 1;
    public static final int ASR_LEXICON_SONG_MAX_NUM = 2000;
    public static final int ASR_LEXICON_ADDRESS_MAX_NUM = 10000;
    public static final int ASR_LEXICON_OTHERS_MAX_NUM = 1000;
    public static final int ASR_LEXICON_ITEMS_MAX_LENTH = 20;
    public static final int ASR_LEXICON_APP_MAX_NUM = 500;
    public static final int ASR_LEXICON_SINGER_MAX_NUM = 2000;
    public static final int HW_LOCAL_RECOGNIZER = 0;

    /**
     * Private, so the class cannot be instantiated from outside and serves only to hold static
     * constants.
     */
    private AsrConstants() {
    }
}
