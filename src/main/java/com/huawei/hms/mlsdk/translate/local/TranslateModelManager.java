/*
 * Reports the language codes passed to the constructor as the downloaded translation models, one
 * model per distinct code.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class about the TranslateModelManager
 *
 */
public class TranslateModelManager implements RemoteModelManagerInterface<MLLocalTranslatorModel> {
    private String[] languages;

    /**
     * Constructor method
     *
     * @param languages String[]
     */
    @KeepOriginal
    public TranslateModelManager(String[] languages) {
        // The copy keeps later changes to the caller's array from changing the reported models; a
        // null array throws NullPointerException.
        this.languages = Arrays.copyOf(languages, languages.length);
    }

    /**
     * Get DownloadedModels method
     *
     * @return Set
     */
    @KeepOriginal
    @Override
    public Set<MLLocalTranslatorModel> getDownloadedModels() {
        // Because model equality uses the language code, duplicate codes collapse into a single
        // model, and the input order is not kept.
        Set<MLLocalTranslatorModel> names = new HashSet<>();
        for (String language : languages) {
            names.add(new MLLocalTranslatorModel.Factory(language).create());
        }
        return names;
    }
}
