/*
 * Supplies ViewModelProvider with SearchViewModel instances, each built on a new SearchTask from
 * the context stored at construction.
 */
package com.huawei.fastapp.app.search.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.fastapp.app.search.repository.SearchTask;
import com.huawei.fastapp.utils.IntentUtils;

public class SearchViewModelFactory implements ViewModelProvider.Factory {

    private Context context;

    public SearchViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> clazz) {
        // isAssignableFrom holds for SearchViewModel and its supertypes such as ViewModel, so
        // asking for either gets a SearchViewModel; any other class throws.
        if (clazz.isAssignableFrom(SearchViewModel.class)) {
            return IntentUtils.createInstance(new SearchViewModel(new SearchTask(context)),
                    clazz, false);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
