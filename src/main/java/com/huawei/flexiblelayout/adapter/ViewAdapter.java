/*
 * Flattens a layout's data groups into one run of adapter positions, with the groups kept in
 * order. getItemCount and getCursor walk the groups the same way, so positions and cursors agree.
 * getItemViewType stores each node's type as an index, onCreateViewHolder turns that index back
 * into a type to find its factory, and onBindViewHolder binds each holder to the cursor for its
 * position.
 */
package com.huawei.flexiblelayout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.CardTypeChecker;
import com.huawei.fastapp.LayoutItemFactory;
import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.data.DataGroup;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.LayoutData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the nodes of a layout's data groups, one item a node, in the groups' order. The view of a
 * node is made by the item factory registered for the node's type.
 */
public class ViewAdapter extends RecyclerView.Adapter<ComponentViewHolder> {
    /**
     * A view type is an index into this list; a type is added when first seen, null included, and
     * never removed, so indexes stay valid across setData calls.
     */
    private final List<String> viewTypes = new ArrayList<>();
    private LayoutContext context;
    private LayoutData data;

    public void setData(LayoutContext context, LayoutData data) {
        this.context = context;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (data != null) {
            for (int i = 0; i < data.getSize(); i++) {
                count += data.getGroup(i).getSize();
            }
        }
        return count;
    }

    /**
     * The cursor on the node shown at the given position, or null.
     *
     * @param position adapter position
     * @return the cursor
     */
    public DataGroup.Cursor getCursor(int position) {
        if (data == null || position < 0) {
            return null;
        }
        // Subtract each group's size until the rest falls inside one group: with group sizes 2 and
        // 3, position 3 lands at index 1 of the second group, and positions past the end give
        // null.
        int rest = position;
        for (int i = 0; i < data.getSize(); i++) {
            DataGroup group = data.getGroup(i);
            if (rest < group.getSize()) {
                return new DataGroup.Cursor(group, rest);
            }
            rest -= group.getSize();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        DataGroup.Cursor cursor = getCursor(position);
        FLNodeData node = cursor == null ? null : cursor.getCurrent();
        String type = node == null ? null : node.getType();
        // indexOf compares with equals and also finds a stored null, so all nodes without a type
        // share one view type.
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public ComponentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        String type = viewType >= 0 && viewType < viewTypes.size() ? viewTypes.get(viewType) : null;
        LayoutItemFactory factory = CardTypeChecker.findFactory(type);
        ComponentViewHolder holder = null;
        if (factory != null) {
            // The factory sees the first node of this type, not the node about to be bound;
            // onBindViewHolder later passes the cursor for the real position.
            holder = factory.createAdapter(context, firstCursorOf(type), parent);
        }
        if (holder == null) {
            // a type that no factory shows takes an empty view
            holder = new ComponentViewHolder(new View(parent.getContext())) {
                @Override
                public void bind(DataGroup.Cursor cursor) {
                }
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ComponentViewHolder holder, int position) {
        holder.bind(getCursor(position));
    }

    private DataGroup.Cursor firstCursorOf(String type) {
        // A linear scan over all positions; a null type or no match returns null. Each cursor here
        // is non-null because i stays below the item count.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            DataGroup.Cursor cursor = getCursor(i);
            FLNodeData node = cursor.getCurrent();
            if (node != null && type != null && type.equals(node.getType())) {
                return cursor;
            }
        }
        return null;
    }
}
