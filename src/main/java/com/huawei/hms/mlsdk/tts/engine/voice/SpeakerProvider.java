/*
 * Keeps the list of available TTS speakers as JSON text in private SharedPreferences and turns it
 * into MLTtsSpeaker objects. SpeakerListRequest writes a downloaded list through saveSpeakerJson.
 * getSpeakers reads the stored text, or a built-in list when nothing is stored, and hands it to
 * parseSpeakers. Parsing also rebuilds codec4Speakers, the names whose codec list contains 4,
 * which TtsUtils.getCodecPriority consults. That set therefore reflects whichever list was parsed
 * last.
 */
package com.huawei.hms.mlsdk.tts.engine.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.mlsdk.tts.util.JsonUtils;
import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeakerProvider {
    public long lastUpdateTime = 0L;
    /**
     * Set true by SpeakerListRequest when a downloaded list differed from the stored one; volatile
     * so threads other than the writer see the change.
     */
    public volatile boolean updated;
    public Set<String> codec4Speakers;
    private SharedPreferences prefs;

    private SpeakerProvider() {
        this.codec4Speakers = new HashSet<String>();
        // Needs MLApplication to have an app context already, because the single instance is built
        // when InstanceHolder is first loaded.
        this.prefs = MLApplication.getInstance().getAppContext().getSharedPreferences(
                "tts_speakers_info", Context.MODE_PRIVATE);
    }

    public final Set<MLTtsSpeaker> parseSpeakers(JSONArray languagesJson) {
        Set<MLTtsSpeaker> speakerSet = new HashSet<>();
        if (languagesJson == null || languagesJson.length() == 0) {
            TtsLog.error("SpeakerProvider", "Response json not contain languages");
            return speakerSet;
        }

        // Cleared before parsing so names from an earlier list don't linger; a speaker counts only
        // if the list being parsed gives it codec 4.
        codec4Speakers.clear();
        int languageIndex = 0;
        do {
            try {
                JSONObject languageItem = (JSONObject) languagesJson.get(languageIndex);
                String language = JsonUtils.getString(languageItem, "language");
                JSONArray speakers = JsonUtils.getArray(languageItem, "speakers");
                if (speakers == null || speakers.length() == 0) {
                    TtsLog.error("SpeakerProvider", "language[" + language + "] has no speaker");
                } else {
                    int speakerIndex = 0;
                    do {
                        try {
                            JSONObject speakerItem = (JSONObject) speakers.get(speakerIndex);
                            String speaker = JsonUtils.getString(speakerItem, "name");
                            if (TextUtils.isEmpty(speaker)) {
                                TtsLog.error("SpeakerProvider", "language[" + language + "] [" + speakerIndex + "] parsing name failed.");
                            } else {
                                String codec = JsonUtils.getString(speakerItem, "codec");
                                if (TextUtils.isEmpty(codec)) {
                                    TtsLog.error("SpeakerProvider", "language[" + language + "] [" + speakerIndex + "] parsing codec failed.");
                                } else {
                                    // A codec string such as "1,3" yields 1 and 3 and adds
                                    // nothing, while "4" adds the name. A value that isn't an
                                    // integer throws NumberFormatException, which skips the rest
                                    // of this speaker, so it is left out of the result set.
                                    String[] codecArray = codec.split(",");
                                    if (codecArray.length > 0) {
                                        for (String codecValue : codecArray) {
                                            if (Integer.parseInt(codecValue) == 4) {
                                                codec4Speakers.add(speaker);
                                            }
                                        }
                                    }
                                    String speakerDesc = JsonUtils.getString(speakerItem, "desc");
                                    MLTtsSpeaker speakerResult = new MLTtsSpeaker(language, speaker, speakerDesc);
                                    speakerSet.add(speakerResult);
                                }
                            }
                        } catch (NumberFormatException ne) {
                            TtsLog.error("SpeakerProvider", "JSONArray parsing codec failed. in  " + languageIndex);
                        } catch (JSONException e1) {
                            TtsLog.error("SpeakerProvider", "JSONArray parsing failed. in  " + languageIndex);
                        }
                        speakerIndex++;
                    } while (speakerIndex < speakers.length());
                }
            } catch (JSONException e) {
                // A language entry that can't be read is skipped and the loop moves on to the next
                // index.
                TtsLog.error("SpeakerProvider", "JSONArray parsing failed. in  " + languageIndex);
            }
            languageIndex++;
        } while (languageIndex < languagesJson.length());

        return speakerSet;
    }

    public final String loadSpeakerJson() {
        // Returns "" when no list has been stored yet, which getSpeakers takes as the cue to use
        // the built-in list.
        return this.prefs.getString("tts_speaker_json", "");
    }

    final synchronized void saveSpeakerJson(String json) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("tts_speaker_json", json);
        // apply() writes to disk in the background, but the in-memory prefs hold the new value at
        // once, so a following loadSpeakerJson already returns it.
        editor.apply();
    }

    public final Set<MLTtsSpeaker> getSpeakers() {
        String localSpeakers = loadSpeakerJson();
        if (TextUtils.isEmpty(localSpeakers)) {
            // Built-in speaker list used when nothing has been stored yet
            localSpeakers = "[{\"speakers\":[{\"codec\":\"4\",\"name\":\"it-IT-st-1\",\"desc\":\"\u610f\u5927\u5229\u8bed\u6807\u51c6\u5973\u58f0\"}],\"language\":\"it-IT\"},{\"speakers\":[{\"codec\":\"1,3\",\"name\":\"zh-Hans-st-1\",\"desc\":\"\u4e2d\u6587\u6807\u51c6\u5973\u58f0\"},{\"codec\":\"1,3\",\"name\":\"zh-Hans-st-2\",\"desc\":\"\u4e2d\u6587\u6807\u51c6\u7537\u58f0\"}],\"language\":\"zh-Hans\"},{\"speakers\":[{\"codec\":\"4\",\"name\":\"de-DE-st-1\",\"desc\":\"\u5fb7\u8bed\u6807\u51c6\u5973\u58f0\"}],\"language\":\"de-DE\"},{\"speakers\":[{\"codec\":\"1,3\",\"name\":\"en-US-st-1\",\"desc\":\"\u7f8e\u82f1\u6807\u51c6\u5973\u58f0\"},{\"codec\":\"1,3\",\"name\":\"en-US-st-2\",\"desc\":\"\u7f8e\u82f1\u6807\u51c6\u7537\u58f0\"}],\"language\":\"en-US\"},{\"speakers\":[{\"codec\":\"4\",\"name\":\"es-ES-st-1\",\"desc\":\"\u897f\u73ed\u7259\u6807\u51c6\u5973\u58f0\"}],\"language\":\"es-ES\"},{\"speakers\":[{\"codec\":\"4\",\"name\":\"fr-FR-st-1\",\"desc\":\"\u6cd5\u8bed\u6807\u51c6\u5973\u58f0\"}],\"language\":\"fr-FR\"}]";
        }
        // The text is a JSON array of objects with "language" and a "speakers" array of name,
        // codec and desc entries. A null array makes parseSpeakers return an empty set.
        JSONArray array = JsonUtils.parseArray(localSpeakers);
        return parseSpeakers(array);

    }

    public interface SpeakerListCallback {
        /**
         * result is 0 when a valid list was received and then stored or matched, and 1 when the
         * request failed or the reply was rejected.
         */
        void onResult(int result);
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, giving one shared provider.
         */
        public static SpeakerProvider instance = new SpeakerProvider();
    }
}
