package com.huawei.fastapp.app.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.callback.ActionCallback;
import com.huawei.fastapp.app.callback.OnItemClickListener;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView child class
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "BaseRecyclerViewAdapter";

    protected Context context;

    private OnItemClickListener onItemClickListener;

    private ActionCallback actionCallback;

    /**
     * Null until the first add or setItems. Every accessor except getItems treats null as an empty
     * list.
     */
    protected List<T> items;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Add data
     *
     * @param item Newly added data
     */
    public void addItem(T item) {
        // Null items are skipped here, but setItem and addItem(int, T) accept null. No mutator
        // except setItems calls notify, so callers must notify the adapter themselves.
        ensureItems();
        if (item != null) {
            items.add(item);
        }
    }

    private void ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * A position outside 0 to size-1 is ignored without logging.
     */
    public void setItem(int position, T item) {
        if (hasPosition(position)) {
            items.set(position, item);
        }
    }

    /**
     * Add data
     *
     * @param position where to add
     * @param item     Newly added data
     */
    public void addItem(int position, T item) {
        // A position outside 0 to size is logged and ignored, and the item is not added.
        ensureItems();
        try {
            items.add(position, item);
        } catch (Exception e) {
            FastAppLog.error(TAG, this.toString() + " add item throw ");
        }
    }

    /**
     * Add a set of data, that is, a group
     *
     * @param newItems New data set
     */
    public void addAll(List<T> newItems) {
        ensureItems();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * Add a set of data, that is, a group
     *
     * @param position 0-indexed
     * @param list     New data set
     */
    public void addAllAt(int position, List<T> list) {
        ensureItems();
        if (list != null) {
            try {
                items.addAll(position, list);
            } catch (Exception e) {
                FastAppLog.error(TAG, this.toString() + " add all item throw ");
            }
        }
    }

    /**
     * Get data
     *
     * @return A list object
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Remove a piece of data
     *
     * @param index 0-indexed
     * @return Removed data object
     */
    public T removeItemAt(int index) {
        if (hasPosition(index)) {
            return items.remove(index);
        }
        return null;
    }

    /**
     * Set data
     *
     * @param datas A list containing data
     */
    public void setItems(List<T> datas) {
        // The caller's list is kept by reference, so later changes to it show through. Null
        // empties the adapter.
        this.items = datas;
        notifyDataSetChanged();
    }

    /**
     * Get data
     *
     * @param position The id of the item to be retrieved
     * @return Data item
     */
    public T getItem(int position) {
        if (hasPosition(position)) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Number of header items; none by default.
     */
    public int getHeaderCount() {
        // Always 0 here. Nothing in this class offsets positions by it.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int indexOf(T value) {
        if (items == null || value == null) {
            return -1;
        }
        return items.indexOf(value);
    }

    public boolean removeItem(T value) {
        if (items == null || value == null) {
            return false;
        }
        return items.remove(value);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * The valid range is 0 to size-1, and it is always false while items is null.
     */
    private boolean hasPosition(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    /**
     * Returns null when no context is set.
     */
    protected String getString2(int resId) {
        if (context != null) {
            return context.getResources().getString(resId);
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Without a listener this returns without touching the item view, so a recycled view keeps
        // any click listener set by an earlier bind. Non-clickable rows have it cleared.
        if (onItemClickListener == null) {
            return;
        }
        if (!shouldHandleClick(holder, position)) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it reflects later inserts and
                    // removals. It is RecyclerView.NO_POSITION (-1) once the holder is unbound.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Subclasses override this to make chosen rows non-clickable. By default every row is
     * clickable.
     */
    protected boolean shouldHandleClick(VH holder, int position) {
        return true;
    }

    /**
     * Does nothing when no ActionCallback is set.
     */
    protected void dispatchAction(int position, int type, Object... objs) {
        if (actionCallback != null) {
            actionCallback.onAction(position, type, objs);
        }
    }

    public ActionCallback getActionCallback() {
        return actionCallback;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

}
