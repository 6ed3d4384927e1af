/*
 * A search result holder whose bind, clear and release overrides do nothing. Binding it leaves the
 * view exactly as the base constructor set it up.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public class InfoFlowCardHolder extends SearchViewHolder {
    public InfoFlowCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NonNull List<ContentSearchBaseData> buffer, int position) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void release() {

    }
}
