/*
 * RecyclerView adapter that shows LayoutSpec items as an icon with a title, greys out disabled
 * entries and forwards clicks on enabled ones. onCreateViewHolder gives each holder a callback
 * that looks up the item at the clicked position and calls the AdapterView-style listener with the
 * item's count as the id. replaceItems swaps the list contents without notifying the adapter, so
 * the caller has to refresh it. itemDimenRes sizes holders created after it is set.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuUnionAdapter extends RecyclerView.Adapter<MenuUnionAdapter.MenuViewHolder> {
    private Context context;
    private List<LayoutSpec> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private int itemDimenRes;

    public MenuUnionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int pos) {
        LayoutSpec spec = items.get(pos);
        holder.bind(spec);
        // Holders are recycled, so each bind sets both the filter and the text colour for the
        // item's state. In dark mode when isAboveAndroid9 is false, dark colour resources are
        // used; otherwise only disabled items get grey values.
        if (CommonUtils.isDarkMode(context) && !CommonUtils.isAboveAndroid9()) {
            if (spec.isEnabled()) {
                holder.icon.clearColorFilter();
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_dialog_text_dark));
            } else {
                holder.icon.setColorFilter(context.getResources().getColor(R.color.menu_white_60_dark));
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_black_40_dark));
            }
        } else {
            if (!spec.isEnabled()) {
                holder.icon.setColorFilter(context.getResources().getColor(R.color.menu_white_60));
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_black_40));
            } else {
                holder.icon.clearColorFilter();
                // defaultTitleColors, captured when the holder was built, restores the layout's
                // own colours on a holder reused from a disabled item.
                holder.title.setTextColor(holder.defaultTitleColors);
            }
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull final ViewGroup group, int pos) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_union_item,
                group, false), (view, position) -> {
            // getAdapterPosition gives NO_POSITION while the item is being removed or the data
            // changed before layout; such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            LayoutSpec spec = items.get(position);
            if (spec.isEnabled() && itemClickListener != null) {
                // The parent is passed only when it is an AdapterView, otherwise null; the
                // position argument is always 0 and the spec's count serves as the id.
                itemClickListener.onItemClick(group instanceof AdapterView ? (AdapterView) group : null,
                        view, 0, spec.getCount());
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemDimenRes(int dimen) {
        itemDimenRes = dimen;
    }

    /**
     * 更新数据源
     *
     * @param items 数据集合
     */
    public void replaceItems(List<LayoutSpec> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ColorStateList defaultTitleColors;

        private MenuViewHolder(View root, final MenuItemClickListener clickListener) {
            super(root);
            icon = (ImageView) root.findViewById(R.id.iv_func_img);
            title = (TextView) root.findViewById(R.id.tv_func_name);
            defaultTitleColors = title.getTextColors();
            // Sizing is done once when the holder is built, so a later setItemDimenRes affects
            // only new holders.
            if (itemDimenRes != 0) {
                int dimen = (int) context.getResources().getDimension(itemDimenRes);
                icon.getLayoutParams().width = dimen;
                icon.getLayoutParams().height = dimen;
                title.getLayoutParams().width = dimen;
            }
            root.setOnClickListener(v -> clickListener.onItemClick(v, getAdapterPosition()));
        }

        public void bind(LayoutSpec spec) {
            // The spec's getWidth value is used as the icon resource id and getMargin as the title
            // text.
            icon.setImageResource(spec.getWidth());
            title.setText(spec.getMargin());
        }
    }
}
