/*
 * Shows a list of LocationBean rows, each with a name and an address, and highlights the row at
 * selectedIndex. Each row stores its position in its tag, so tapping it reports that position and
 * item to the registered ItemClickListener. The context and map view are held through weak
 * references. Replacing the rows resets the highlight to the first row.
 */
package com.huawei.fastapp.api.module.location;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.map.MapView;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.extension.map.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Poi list item adapter
 */
public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> implements View.OnClickListener {
    private static final String TAG = PoiAdapter.class.getSimpleName();
    private WeakReference<Context> contextRef;
    private WeakReference<MapView> mapViewRef;
    private List<LocationBean> items;
    private ItemClickListener itemClickListener;
    /**
     * Index of the highlighted row; setItems and clearItems reset it to 0, and getSelectedItem
     * treats -1 as no selection.
     */
    private int selectedIndex = 0;

    /**
     * When the context is gone, it uses a fixed fallback color instead of the resource.
     */
    private int resolveColor(int colorResId) {
        if (null != contextRef) {
            Context context = this.contextRef.get();
            if (null != context) {
                return context.getResources().getColor(colorResId);
            }
        }
        return Color.parseColor("#55007dff");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface ItemClickListener {
        void onItemClick(LocationBean item, int position);
    }

    public PoiAdapter(Context context) {
        items = new ArrayList<>(1);
        contextRef = new WeakReference<>(context);
    }

    public PoiAdapter(Context context, MapView mapView) {
        items = new ArrayList<>(1);
        contextRef = new WeakReference<>(context);
        mapViewRef = new WeakReference<>(mapView);
    }

    public void clearItems() {
        this.items.clear();
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns the row at the selected index, so the list must be non-empty while the index is 0.
     * ChooseLocationView checks getItemCount before calling it.
     */
    public LocationBean getSelectedItem() {
        if (selectedIndex != -1) {
            return items.get(selectedIndex);
        }
        return null;
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<LocationBean> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder rootViewHolder, int i) {
        LocationBean item = items.get(i);
        // The tag holds the bound position, which onClick reads back; for example, the third row
        // gets tag 2 and maps to items.get(2).
        rootViewHolder.rootView.setTag(i);
        rootViewHolder.rootView.setOnClickListener(this);

        rootViewHolder.nameView.setText(item.getName());
        rootViewHolder.addressView.setText(item.getAddress());
        int colorId = R.color.choose_location_unselected_color;
        if (this.selectedIndex == i) {
            colorId = R.color.choose_location_selected_color;
        }
        // Only the background color marks the selection, so a change of selectedIndex shows only
        // after the rows are rebound.
        rootViewHolder.rootView.setBackgroundColor(resolveColor(colorId));
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        View itemView = inflater.inflate(R.layout.location_list_item, viewGroup, false);
        PoiViewHolder holder = new PoiViewHolder(itemView).getSelf();
        return holder;
    }

    /**
     * Changes only the index; the caller must call notifyDataSetChanged to repaint the highlight.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Copies the given rows into the existing list instead of keeping the caller's list.
     */
    public void setItems(List<LocationBean> items) {
        this.items.clear();
        this.items.addAll(items);
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Turns the tag set in onBindViewHolder back into the row position.
        int index = Integer.parseInt(v.getTag().toString());
        LocationBean item = items.get(index);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, index);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView addressView;
        private WeakReference<PoiViewHolder> selfRef;

        public PoiViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = itemView.findViewById(R.id.item_text_name);
            this.addressView = itemView.findViewById(R.id.item_text_address);
            this.selfRef = new WeakReference<>(this);
        }

        /**
         * Returns this holder through its weak self-reference; onCreateViewHolder calls it while
         * it still holds the new holder, so the result is non-null there.
         */
        public PoiViewHolder getSelf() {
            return selfRef.get();
        }
    }
}
