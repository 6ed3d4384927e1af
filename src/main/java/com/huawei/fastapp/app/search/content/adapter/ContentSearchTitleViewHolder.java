/*
 * Shows a title entry in a sub-header view, taking its text, a visibility value and an optional
 * more-action listener from the TitleItem at the bound position.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.model.TitleItem;
import com.huawei.fastapp.app.ui.SubHeaderView;

import java.util.List;

/**
 * ViewHolder for the title item
 */
public class ContentSearchTitleViewHolder extends ContentSearchViewHolder {
    private SubHeaderView titleView;

    public ContentSearchTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once in the constructor and reused on every bind.
        this.titleView = (SubHeaderView) itemView.findViewById(R.id.svContentSearchTitle);
    }

    @Override
    public void bind(@NonNull List<ContentSearchBaseData> data, int position) {
        ContentSearchBaseData baseData = data.get(position);
        // Entries of any other type leave the header as it was.
        if (!(baseData instanceof TitleItem)) {
            return;
        }
        TitleItem item = (TitleItem) baseData;
        titleView.setTitle(item.getText());
        titleView.setVisibility(item.getMaxLines());
        // The listener is always passed on, null included; with no listener the header is also
        // told to hide all its actions, so no action without a handler is offered.
        titleView.setMoreClickListener(item.getClickListener());
        if (item.getClickListener() == null) {
            titleView.hideAllActions();
        }
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }
}
