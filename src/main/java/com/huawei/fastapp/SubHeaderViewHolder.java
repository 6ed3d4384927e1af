/*
 * Binds a TitleCard entry of the search list to a SubHeaderView. It sets the title and visibility,
 * and uses the "more" style with a click listener only when the card supplies one.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.ui.SubHeaderView;

import java.util.List;

public class SubHeaderViewHolder extends SearchViewHolder {

    private SubHeaderView subHeaderView;

    public SubHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        subHeaderView = itemView.findViewById(com.alibaba.weex.R.id.svContentSearchTitle);
    }

    @Override
    public void bind(@NonNull List<ContentSearchBaseData> listData, int position) {
        ContentSearchBaseData data = listData.get(position);
        // Entries that are not TitleCard leave the header as it was last bound.
        if (data instanceof TitleCard) {
            TitleCard titleData = (TitleCard) data;
            subHeaderView.setTitle(titleData.getTitle());
            subHeaderView.setVisibility(titleData.getDisplayType());
            if (titleData.getClickListener() != null) {
                subHeaderView.setMoreClickListener(titleData.getClickListener());
                subHeaderView.setStyle(SubHeaderView.HeaderStyle.MORE);
            } else {
                subHeaderView.setStyle(SubHeaderView.HeaderStyle.NONE);
            }
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void release() {
    }
}
