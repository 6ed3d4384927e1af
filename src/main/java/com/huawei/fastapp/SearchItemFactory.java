/*
 * Builds rows for the content search list from an integer view type. inflateItemView picks a
 * layout and createViewHolder picks the holder class, and both first map the code through
 * ContentType.fromCode. The two switches must stay aligned, because each holder receives the view
 * inflated for the same code. TITLE, APP and CARD each get their own layout and holder. Any other
 * ContentType constant is logged and gets a plain empty View paired with an InfoFlowCardHolder.
 */
package com.huawei.fastapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ContentSearchBaseData.ContentType;
import com.huawei.fastapp.utils.FastLogUtils;

public class SearchItemFactory {

    private static final String TAG = "ns0";

    @NonNull
    public static View inflateItemView(@NonNull ViewGroup parent, int viewType) {
        ContentType type = ContentType.fromCode(viewType);
        View itemView;
        switch (type) {
            case TITLE:
                // With attachToRoot false, the list can attach the row itself later while parent's
                // layout parameters still apply.
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        com.alibaba.weex.R.layout.list_content_search_title_item, parent, false);
                break;
            case APP:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        com.alibaba.weex.R.layout.list_content_search_app_item, parent, false);
                break;
            case CARD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        com.alibaba.weex.R.layout.list_content_search_card_item, parent, false);
                break;
            default:
                FastLogUtils.e(TAG, "Unsupported view type: " + viewType);
                itemView = new View(parent.getContext());
        }
        return itemView;
    }

    public static SearchViewHolder createViewHolder(@NonNull View itemView, int viewType) {
        ContentType type = ContentType.fromCode(viewType);
        SearchViewHolder viewHolder;
        switch (type) {
            case TITLE:
                viewHolder = new SubHeaderViewHolder(itemView);
                break;
            case APP:
                viewHolder = new AppViewHolder(itemView);
                break;
            case CARD:
                viewHolder = new ContentSearchCardViewHolder(itemView);
                break;
            default:
                FastLogUtils.e(TAG, "Unsupported view type: " + viewType);
                viewHolder = new InfoFlowCardHolder(itemView);
        }
        return viewHolder;
    }
}
