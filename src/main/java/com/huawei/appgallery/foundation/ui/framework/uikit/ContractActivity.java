/*
 * Serves as the base activity for pages opened with a Protocol. It hands protocol decoding and
 * Allocator handling to a ContractActivityDelegate and passes it the save, restore and destroy
 * events, so the allocator survives recreation and is released when the activity finishes. It also
 * caches a ViewModelProvider scoped to this activity.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

public abstract class ContractActivity<T extends Protocol> extends FragmentActivity {
    private static final String TAG = "ContractActivity";

    private ViewModelProvider mActivityProvider;

    /**
     * Created in a field initializer; the delegate only keeps this activity and reads its intent
     * when asked.
     */
    private ContractActivityDelegate delegate = ContractActivityDelegate.create(this);

    public Intent createResult(Protocol.Response response) {
        return ResultHolder.createResult(response);
    }

    @Override
    public void finish() {
        try {
        // Any exception from the framework's finish is logged and swallowed, so callers never see
        // it.
        super.finish();
        } catch (Exception e) {
            PageReplaceLog.LOG.e(TAG, "finish exception : " + e.getMessage());
        }
    }

    /**
     * 获取同一个Activity上的ViewModel对象
     *
     * @param modelClass 继承于{@link ViewModel}的类标识
     * @param <T>        继承于{@link ViewModel}的类
     */
    public <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(this);
        }
        return mActivityProvider.get(modelClass);
    }

    public final Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @SuppressWarnings("unchecked")
    protected T getProtocol() {
        try {
            // Runtime failures while decoding the protocol are logged and turned into null, so
            // subclasses must handle a null protocol.
            return (T) delegate.getProtocol();
        } catch (RuntimeException e) {
            PageReplaceLog.LOG.e(TAG, "getProtocol appends RuntimeException!");
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate frees the allocator only when the activity is finishing, so a configuration
        // change keeps it.
        delegate.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The allocator is rebuilt from the saved bundle before the framework runs its own
        // restore.
        delegate.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Setting the app's class loader lets app-defined classes stored in the bundle be
        // unmarshalled.
        outState.setClassLoader(getClassLoader());
        delegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
