/*
 * Holds the source and target language codes for local translation. The nested Factory lowercases
 * each code with English locale rules, and create() passes both codes to the private constructor.
 * The class has no setters. equals and hashCode compare both codes, so settings built from "EN"
 * and "en" are equal and can serve as the same map key.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.common.internal.Objects;
import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Locale;

/**
 * Class about the local translate Setting.
 */
public class MLLocalTranslateSetting {
    private String sourceLangCode;
    private String targetLangCode;

    private MLLocalTranslateSetting(String sourceLangCode, String targetLangCode) {
        this.sourceLangCode = sourceLangCode;
        this.targetLangCode = targetLangCode;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // The instanceof test also returns false for a null argument.
        if (!(object instanceof MLLocalTranslateSetting)) {
            return false;
        }
        MLLocalTranslateSetting anOther = (MLLocalTranslateSetting) object;
        // Objects.equal accepts null codes, so two settings whose Factory never set a given code
        // compare equal on that code.
        return Objects.equal(sourceLangCode, anOther.getSourceLangCode()) && 
                Objects.equal(targetLangCode, anOther.getTargetLangCode());
    }

    /**
     * Get Source Language
     *
     * @return String
     */
    @KeepOriginal
    public String getSourceLangCode() {
        return sourceLangCode;
    }

    /**
     * Get Target Language
     *
     * @return String
     */
    @KeepOriginal
    public String getTargetLangCode() {
        return targetLangCode;
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, which keeps equal settings in the
        // same hash bucket.
        return Objects.hashCode(sourceLangCode, targetLangCode);
    }

    /**
     * Be used to create a class MLLocalTranslateSetting
     */
    public static class Factory {
        /**
         * Each code stays null until its setter runs, and create() passes that null straight into
         * the setting.
         */
        private String sourceLangCode;
        private String targetLangCode;

        /**
         * Constructor an instance of class MLLocalTranslateSetting
         *
         * @return MLLocalTranslateSetting
         */
        @KeepOriginal
        public MLLocalTranslateSetting create() {
            return new MLLocalTranslateSetting(sourceLangCode, targetLangCode);
        }

        /**
         * Set Source Language
         *
         * @param sourceLangCodeIn sourceLangCode
         * @return Factory
         */
        @KeepOriginal
        public Factory setSourceLangCode(String sourceLangCodeIn) {
            // Locale.ENGLISH makes lowercasing independent of the device locale; under a Turkish
            // locale "I" would lowercase to a dotless i instead. A null argument throws
            // NullPointerException here.
            this.sourceLangCode = sourceLangCodeIn.toLowerCase(Locale.ENGLISH);
            return this;
        }

        /**
         * Set Target Language
         *
         * @param targetLangCodeIn targetLangCode
         * @return Factory
         */
        @KeepOriginal
        public Factory setTargetLangCode(String targetLangCodeIn) {
            // Lowercased the same way as the source code, so later case-insensitive comparisons
            // and equals agree.
            this.targetLangCode = targetLangCodeIn.toLowerCase(Locale.ENGLISH);
            return this;
        }
    }
}
