package com.huawei.fastapp;

import android.content.Intent;

/**
 * An intent carried as a parameter value; the converter unwraps it back to the intent.
 */
public class IntentWrapper implements ConverterRegistry.ValueProvider<Intent> {
    private final Intent intent;

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Intent getValue() {
        return intent;
    }
}
