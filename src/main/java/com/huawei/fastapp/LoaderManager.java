/*
 * Abstract entry point for managing loaders keyed by integer ID, with creation and result delivery
 * routed through LoaderCallbacks. Each getInstance call builds a new LoaderManagerImpl bound to
 * the owner's ViewModelStore, and setDebug flips a static flag shared by all implementation
 * instances. The init, restart and destroy methods are marked for the main thread.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 加载器管理接口，通过{@link #getInstance}获取实现实例。
 */
public abstract class LoaderManager {
    /**
     * 设置实现类的调试开关。
     */
    public static void setDebug(boolean enabled) {
        // Static field, so the flag affects every manager created before or after this call.
        LoaderManagerImpl.debug = enabled;
    }

    /**
     * The owner must be both a LifecycleOwner and a ViewModelStoreOwner so the implementation can
     * reach its ViewModelStore.
     */
    @NonNull
    public static <T extends androidx.lifecycle.LifecycleOwner & ViewModelStoreOwner>
                                                               LoaderManager getInstance(@NonNull T owner) {
        // A fresh wrapper is returned on each call; any loader state it keeps comes from the
        // owner's ViewModelStore.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    /**
     * 初始化指定ID的加载器。
     */
    @MainThread
    @NonNull
    public abstract <D> Loader<D>initLoader(int id, @Nullable Bundle args,
                                                       @NonNull LoaderCallbacks<D> callback);

    /**
     * 使用新参数重新启动指定ID的加载器。
     */
    @MainThread
    @NonNull
    public abstract <D> Loader<D> restartLoader(int id, @Nullable Bundle args,
                                                         @NonNull LoaderCallbacks<D> callback);

    /**
     * 默认返回false。
     */
    public boolean hasRunningLoaders() {
        // Subclasses that track running loaders must override this; the base answer is always
        // false.
        return false;
    }

    /**
     * 获取指定ID的加载器，可能为空。
     */
    @Nullable
    public abstract <D> Loader<D> getLoader(int id);

    /**
     * 销毁指定ID的加载器。
     */
    @MainThread
    public abstract void destroyLoader(int id);

    /**
     * 打印加载器状态。
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
            String[] args);

    public abstract void markForRedelivery();

    /**
     * 加载器事件回调。
     */
    public interface LoaderCallbacks<D> {
        /**
         * 创建指定ID的加载器。
         */
        @MainThread
        @NonNull
        Loader<D> onCreateLoader(int id, @Nullable Bundle args);

        /**
         * 加载完成时调用。
         */
        @MainThread
        void onLoadFinished(@NonNull Loader<D> loader, D data);

        /**
         * 加载器重置时调用。
         */
        @MainThread
        void onLoaderReset(@NonNull Loader<D> loader);
    }
}
