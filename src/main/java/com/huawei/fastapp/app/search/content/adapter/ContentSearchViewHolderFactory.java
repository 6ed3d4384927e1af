/*
 * Maps an integer view-type code to an inflated row and to the holder that binds it. Both methods
 * decode the code with ViewType.fromCode and switch on the same cases, so a layout and its holder
 * stay paired. Codes with no case here, LOAD and UNKNOWN included, log an error and fall back to a
 * bare View and an empty holder.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Factory for the ContentSearchViewHolder
 */
public class ContentSearchViewHolderFactory {

    private static final String TAG = "y";

    @NonNull
    public static View createItemView(@NonNull ViewGroup parent, int viewTypeCode) {
        ContentSearchBaseData.ViewType viewType = ContentSearchBaseData.ViewType.fromCode(viewTypeCode);
        switch (viewType) {
            case APP:
                // attachToRoot false returns the row unattached; parent only supplies its layout
                // parameters.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_content_search_app_item, parent, false);
            case CARD:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_content_search_card_item, parent, false);
            case TITLE:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_content_search_title_item, parent, false);
            default:
                // For example code 2 decodes to LOAD, which has no case here, and -1 or 7 decode
                // to UNKNOWN; all of them end here.
                FastAppLog.error(TAG, "Unsupported view type: " + viewTypeCode);
                return new View(parent.getContext());
        }
    }

    public static ContentSearchViewHolder createViewHolder(@NonNull View itemView, int viewTypeCode) {
        ContentSearchBaseData.ViewType viewType = ContentSearchBaseData.ViewType.fromCode(viewTypeCode);
        switch (viewType) {
            case APP:
                return new AppResultViewHolder(itemView);
            case CARD:
                return new ContentSearchCardViewHolder(itemView);
            case TITLE:
                return new ContentSearchTitleViewHolder(itemView);
            // The empty holder pairs with the bare View from createItemView, which has none of the
            // ids that the other holders look up.
            default:
                FastAppLog.error(TAG, "Unsupported view type: " + viewTypeCode);
                return new ContentSearchEmptyViewHolder(itemView);
        }
    }
}
