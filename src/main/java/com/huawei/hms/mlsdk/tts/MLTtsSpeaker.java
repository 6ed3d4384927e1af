package com.huawei.hms.mlsdk.tts;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.Arrays;

/**
 * This class defines the speaker's packet.
 *
 */
@KeepTTS
public class MLTtsSpeaker {
    private String mLanguage;

    private String mName;

    private String mSpeakerDesc;

    /**
     * Creates an {@link MLTtsSpeaker} instance
     *
     * @param language language.
     * @param name speaker's name.
     * @param speakerDesc description of the speaker's personal information.
     */
    public MLTtsSpeaker(String language, String name, String speakerDesc) {
        // Fields are stored as given, without validation.
        this.mLanguage = language;
        this.mName = name;
        this.mSpeakerDesc = speakerDesc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MLTtsSpeaker)) {
            return false;
        }
        MLTtsSpeaker model = (MLTtsSpeaker) obj;
        // Equality uses language and name only; speakers differing only in description are equal
        // and collapse in a Set.
        return mLanguage.equals(model.getLanguage()) && mName.equals(model.getName());
    }

    /**
     * Obtain the information about the language in the speaker's information packet.
     *
     * @return language in the speaker's information packet.
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Obtain the name of the speaker
     *
     * @return name of the speaker.
     */
    public String getName() {
        return mName;
    }

    /**
     * Obtains the personal information about the speaker's information packet.
     *
     * @return speaker's personal information.
     */
    public String getSpeakerDesc() {
        return mSpeakerDesc;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals(), keeping both consistent for HashSet and
        // LinkedHashSet use.
        return Arrays.hashCode(new Object[] {mLanguage, mName});
    }

    @Override
    public String toString() {
        return "MLTtsSpeaker{" + "language='" + mLanguage + '\'' + ", mName='" + mName + '\'' + ", speakerDesc='"
            + mSpeakerDesc + '}';
    }
}
