/*
 * Holds one picker row's layout, icon, name and checkbox, looked up once when the holder is
 * created so that PathAdapter can rebind recycled rows without new lookups.
 */
package com.huawei.fastapp.album.app.multifile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;

public class PathViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout itemLayout;
    private ImageView iconView;
    private TextView nameView;
    private CheckBox checkBox;
    public PathViewHolder(@NonNull View itemView) {
        super(itemView);
        // The row layout takes the row click, while the checkbox handles its own taps.
        itemLayout = itemView.findViewById(R.id.multifile_item);
        iconView = itemView.findViewById(R.id.multifile_iv);
        nameView = itemView.findViewById(R.id.multifile_name_tv);
        checkBox = itemView.findViewById(R.id.multifile_cb);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public TextView getNameView() {
        return nameView;
    }
}
