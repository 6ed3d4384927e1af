// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

public class Text {
    private static final String KEY_VALUE = "text_value";

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUE, value);
        return bundle;
    }

    public static Text fromBundle(Bundle bundle) {
        Text text = new Text();
        if (bundle != null) {
            text.value = bundle.getString(KEY_VALUE);
        }
        return text;
    }
}
