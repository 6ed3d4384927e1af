package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Binds an AppCard (an app and the ability it offers) of the content search list.
 */
public class AppViewHolder extends SearchViewHolder {
    private final TextView titleView;

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
        if (itemView instanceof ViewGroup) {
            titleView = new TextView(itemView.getContext());
            ((ViewGroup) itemView).addView(titleView);
        } else {
            titleView = null;
        }
    }

    /**
     * Entries that are not an AppCard leave the view as it was.
     */
    @Override
    public void bind(@NonNull List<ContentSearchBaseData> listData, int position) {
        ContentSearchBaseData data = listData.get(position);
        if (!(data instanceof AppCard) || titleView == null) {
            return;
        }
        AppCard app = (AppCard) data;
        String title = app.getAppName();
        if (!TextUtils.isEmpty(app.getAbilityName())) {
            title = TextUtils.isEmpty(title) ? app.getAbilityName() : title + " - " + app.getAbilityName();
        }
        titleView.setText(title);
        itemView.setContentDescription(title);
    }

    @Override
    public void clear() {
        if (titleView != null) {
            titleView.setText(null);
        }
    }

    @Override
    public void release() {
        clear();
    }

}
