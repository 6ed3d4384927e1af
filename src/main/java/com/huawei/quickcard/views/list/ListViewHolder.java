/*
 * Plain RecyclerView holder wrapping a rendered item view; it stores nothing beyond that view.
 */
package com.huawei.quickcard.views.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListViewHolder extends RecyclerView.ViewHolder {
    public ListViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
