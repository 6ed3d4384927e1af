/*
 * Feeds a RecyclerView with LocationBean rows, each showing a name and an address, and tracks one
 * selected row by its index. Callers replace the rows with setLocations or empty them with
 * clearLocations; both reset the selection to the first row and redraw the whole list.
 * onBindViewHolder stores each row's position in its root view's tag and makes the adapter the
 * click handler. onClick reads the tag back and passes the row and its position to the
 * OnItemClickListener, so the listener, not the adapter, decides whether the selection changes.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.map.MapView;
import com.huawei.fastapp.sdk.R;
import com.taobao.weex.utils.WXResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * LocationListAdapter
 */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ItemViewHolder>
        implements View.OnClickListener {
    private static final String TAG = LocationListAdapter.class.getSimpleName();

    /**
     * Index into locations of the highlighted row. It starts at 0 and is reset to 0 whenever the
     * rows are replaced or cleared. A value of -1 makes getSelectedLocation return null.
     */
    private int selectedIndex = 0;

    /**
     * The adapter keeps this same list instance for its whole life, and setLocations and
     * clearLocations change only its contents. The reference returned by getLocations therefore
     * shows later updates.
     */
    private List<LocationBean> locations = new ArrayList<>(1);

    /**
     * Read only to get a LayoutInflater when rows are created. It is held weakly, so the adapter
     * does not keep the Context reachable.
     */
    private WeakReference<Context> contextRef;

    private WeakReference<MapView> mapViewRef;

    private OnItemClickListener itemClickListener;

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param location location value
         * @param position position value
         */
        void onItemClick(LocationBean location, int position);
    }

    /**
     * LocationListAdapter
     *
     * @param context context value
     */
    public LocationListAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * LocationListAdapter
     *
     * @param context context value
     * @param mapView mapView value
     */
    public LocationListAdapter(Context context, MapView mapView) {
        this.contextRef = new WeakReference<>(context);
        this.mapViewRef = new WeakReference<>(mapView);
    }

    /**
     * setItemClickListener
     *
     * @param listener listener value
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached to the parent, because RecyclerView attaches
        // it itself. getSelf returns the holder just built through its weak self-reference.
        return new ItemViewHolder(LayoutInflater.from(contextRef.get())
                .inflate(R.layout.location_list_item, parent, false)).getSelf();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        LocationBean bean = locations.get(position);
        // The tag holds the position, so the single shared click handler can tell which row was
        // tapped.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(LocationListAdapter.this);
        holder.nameText.setText(bean.getName());
        holder.addressText.setText(bean.getAddress());
        // Only the row at selectedIndex gets the translucent tint, and every other row is set back
        // to white. The reset is needed because a recycled holder keeps the background of the row
        // it showed last.
        if (selectedIndex == position) {
            holder.rootView.setBackgroundColor(WXResourceUtils.getColor("#19007dff"));
        } else {
            holder.rootView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    /**
     * getSelectedLocation
     *
     * @return location value
     */
    public LocationBean getSelectedLocation() {
        if (selectedIndex != -1) {
            return locations.get(selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * getLocations
     *
     * @return locations value
     */
    public List<LocationBean> getLocations() {
        return locations;
    }

    /**
     * Stores only the index. The caller must call notifyDataSetChanged to move the highlight, as
     * MapLocationView.onItemClick does.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Copies the given rows into the existing list, so later changes to locationBeans do not reach
     * the adapter. The selection returns to the first row.
     */
    public void setLocations(List<LocationBean> locationBeans) {
        this.locations.clear();
        this.locations.addAll(locationBeans);
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }

    public void clearLocations() {
        this.locations.clear();
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that onBindViewHolder stored. The tag is an Integer, so its
        // string form parses back to the same number.
        int position = Integer.parseInt(v.getTag().toString());
        LocationBean bean = locations.get(position);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(bean, position);
        }
    }

    /**
     *  ItemViewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private TextView nameText;

        private TextView addressText;

        private WeakReference<ItemViewHolder> selfRef;

        /**
         * ItemViewHolder
         *
         * @param rootView rootView value
         */
        public ItemViewHolder(View rootView) {
            // The two text views are looked up once here, so binding a row does not search the
            // view tree again.
            super(rootView);
            this.rootView = rootView;
            this.nameText = (TextView) rootView.findViewById(R.id.item_text_name);
            this.addressText = (TextView) rootView.findViewById(R.id.item_text_address);
            this.selfRef = new WeakReference<>(this);
        }

        /**
         * getSelf
         *
         * @return ItemViewHolder value
         */
        public ItemViewHolder getSelf() {
            return selfRef.get();
        }
    }
}
