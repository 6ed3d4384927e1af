// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.language.common.translate.TranslateOptionsParcel, with only the members this project calls.
// The options sent when binding the translation service: source and target language and the app's kit settings.
package com.huawei.hms.ml.language.common.translate;

import android.os.Bundle;

public class TranslateOptionsParcel {
    public final String sourceLangCode;

    public final String targetLangCode;

    public final Bundle appSetting;

    public TranslateOptionsParcel(String sourceLangCode, String targetLangCode, Bundle appSetting) {
        this.sourceLangCode = sourceLangCode;
        this.targetLangCode = targetLangCode;
        this.appSetting = appSetting;
    }
}
