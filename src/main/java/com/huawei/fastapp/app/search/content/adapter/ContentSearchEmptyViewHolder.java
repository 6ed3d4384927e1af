/*
 * Do-nothing holder that the factory returns for view types it cannot map; bind, attach and detach
 * have no effect, so such an entry takes a row with no content.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;

import java.util.List;

/**
 * ViewHolder for the empty view.
 */
public class ContentSearchEmptyViewHolder extends ContentSearchViewHolder {
    public ContentSearchEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Ignores the data, leaving the bare View from the factory empty.
     */
    @Override
    public void bind(@NonNull List<ContentSearchBaseData> data, int position) {
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }
}
