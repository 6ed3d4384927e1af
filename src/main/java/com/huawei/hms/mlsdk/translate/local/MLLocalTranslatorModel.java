/*
 * Identifies a downloadable translation model by a single language code and builds its model name
 * from that code. Instances are made through the nested Factory. equals and hashCode use only the
 * language code, so a hash set holds at most one model per code.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.common.internal.Objects;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.util.Locale;

/**
 * Class about the MLLocalTranslatorModel
 */
public class MLLocalTranslatorModel extends MLRemoteModel {
    private String languageCode;

    private MLLocalTranslatorModel(String languageCode) {
        this.languageCode = languageCode;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLLocalTranslatorModel)) {
            return false;
        }
        MLLocalTranslatorModel anOther = (MLLocalTranslatorModel) object;
        // This comparison is case-sensitive, unlike getModelName: "ZH" and "zh" are unequal but
        // share the name "translate-en_zh".
        return Objects.equal(languageCode, anOther.getLanguageCode());
    }

    /**
     * Get languageCode
     *
     * @return String
     */
    @KeepOriginal
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String getModelName() {
        // A null or empty code maps to the plain name "translate".
        if (languageCode == null || languageCode.isEmpty()) {
            return "translate";
        }

        // For example, code "FR" yields "translate-en_fr".
        return "translate-en_" + languageCode.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        return Objects.hashCode(languageCode);
    }

    /**
     * Be used to create class MLLocalTranslatorModel
     */
    public static class Factory {
        private String languageCode;

        /**
         * Constructor method
         *
         * @param languageCodeOut languageCode
         */
        @KeepOriginal
        public Factory(String languageCodeOut) {
            // The code is stored as given, with no lowercasing.
            this.languageCode = languageCodeOut;
        }

        /**
         * Constructor an instance of class MLLocalTranslatorModel
         *
         * @return MLLocalTranslatorModel
         */
        @KeepOriginal
        public MLLocalTranslatorModel create() {
            return new MLLocalTranslatorModel(languageCode);
        }
    }
}
