package com.huawei.flexiblelayout.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.data.DataGroup;

/**
 * Holds the view built for one card of the layout and binds it to the data a cursor stands on.
 */
public abstract class ComponentViewHolder extends RecyclerView.ViewHolder {
    public ComponentViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Fill the view with the data under the cursor.
     *
     * @param cursor position in a data group
     */
    public abstract void bind(DataGroup.Cursor cursor);
}
