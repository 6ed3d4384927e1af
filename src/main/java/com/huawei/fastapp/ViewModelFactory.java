/*
 * Supplies ViewModelProvider with ViewModels built over the stored context. SearchViewModel,
 * wrapping a FastAppSearchRequest, is the only one it creates; any other class throws
 * IllegalArgumentException.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.fastapp.utils.CommonUtils;

/**
 * ViewModel工厂类，用于ViewModel的生成时使用
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public ViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> cls) {
        // isAssignableFrom also matches supertypes, so asking for ViewModel.class also yields a
        // SearchViewModel.
        if (cls.isAssignableFrom(SearchViewModel.class)) {
            SearchViewModel mViewModel = new SearchViewModel(new FastAppSearchRequest(context));
            return (T) CommonUtils.castTo(mViewModel, cls, false);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
