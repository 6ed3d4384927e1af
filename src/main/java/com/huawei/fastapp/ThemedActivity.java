/*
 * Activity that routes its assets, base context, resources and theme through an
 * ExposedModuleHelper. Each override hands the superclass value to the helper and returns whatever
 * the helper gives back. The helper is created during field initialization, so these overrides can
 * use it before onCreate runs. init receives the saved state after super.onCreate.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * ThemedActivity
 */
public class ThemedActivity extends Activity implements ManagerShortcutMarker {

    /**
     * delegate variables
     */
    ExposedModuleHelper delegate = ExposedModuleHelper.create(this);

    @Override
    public AssetManager getAssets() {
        return delegate.getAssets(super.getAssets());
    }

    @Override
    public Context getBaseContext() {
        return delegate.getContext(super.getBaseContext());
    }

    @Override
    public Resources getResources() {
        return delegate.getResources(super.getResources());
    }

    @Override
    public Resources.Theme getTheme() {
        return delegate.getTheme(super.getTheme());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.init(savedInstanceState);
    }

}
