/*
 * Holds a weakly referenced context for the preset config code. The module stores its own context
 * on initialize, and getPresetConfigContext falls back to the app context from AppContextHolder
 * when none was stored or it was collected.
 */
package com.huawei.appgallery.presetconfig;

import android.content.Context;

import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ModuleBase;

import java.lang.ref.WeakReference;

public class PresetConfigDefine extends ModuleBase {

    private static volatile WeakReference<Context> mContext;

    @Override
    protected void initialize() {
        setContext(getContext());
    }

    public static void setContext(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public static Context getPresetConfigContext() {
        if (mContext == null || mContext.get() == null) {
            mContext = new WeakReference<>(AppContextHolder.getAppContext());
        }
        return mContext.get();
    }
}
