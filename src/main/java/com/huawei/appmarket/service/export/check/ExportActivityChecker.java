/*
 * Base for export-component checks tied to an Activity: it implements every ComponentLifecycle
 * callback as an empty hook so subclasses override only those they need, and holds the target
 * Activity for them.
 */
package com.huawei.appmarket.service.export.check;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.appgallery.foundation.service.export.check.ExportComponentChecker;

/**
 * 基于Activity的导出组件的检查类。
 *
 */
public abstract class ExportActivityChecker extends ExportComponentChecker implements ComponentLifecycle {

    /**
     * Subclasses may declare their own TAG, which hides this one within their code.
     */
    protected static final String TAG = "ExportActivityChecker";

    /**
     * 具有导出属性的目标组件
     */
    protected Activity targetActivity;

    /**
     * 供子类覆盖
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 供子类覆盖
     */
    @Override
    public void restoreSavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 供子类覆盖
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 供子类覆盖
     */
    @Override
    public void onDestroy() {
    }
}
