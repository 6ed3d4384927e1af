/*
 * Generic RecyclerView adapter base that keeps a list of items and forwards item clicks and scene
 * events to optional listeners. The list may be null until setItems or an add method runs, so
 * every reader checks for null and treats it as empty. Only setItems calls notifyDataSetChanged;
 * the other mutators change the list in place and leave notifying the RecyclerView to the caller.
 * Subclasses that override onBindViewHolder must call it to keep click handling.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "BaseRecyclerViewAdapter";
    private OnSceneActionListener eventListener;
    private OnItemClickListener2 itemClickListener;
    protected Context context;
    /**
     * Held by reference, so mutations here change the caller's list and vice versa.
     */
    protected List<T> items;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
    }

    // Lazily creates the backing list before items are added
    private void ensureItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * True only for 0 <= position < size of a non-null list; guards setItem, getItem and
     * removeItemAt.
     */
    private boolean isValidPosition(int position) {
        List<T> list = this.items;
        return list != null && position >= 0 && position < list.size();
    }

    public void setItems(List<T> list) {
        this.items = list;
        this.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without any log.
     */
    public void setItem(int position, T item) {
        if (this.isValidPosition(position)) {
            this.items.set(position, item);
        }
    }

    public void setEventListener(OnSceneActionListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Hook for subclasses; returning false for a holder skips attaching the click listener during
     * binding.
     */
    protected boolean shouldSetClickListener(VH holder, int position) {
        return true;
    }

    public int getHeaderCount() {
        return 0;
    }

    public T getItem(int position) {
        if (this.isValidPosition(position)) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        List<T> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Position may equal the size to append at the end; an out-of-range position makes addAll
     * throw, which is caught and logged. A null list still creates the empty backing list.
     */
    public void addItems(int position, List<T> list) {
        this.ensureItems();
        if (list != null) {
            try {
                this.items.addAll(position, list);
            } catch (Exception exception) {
                FastLogUtils.e(TAG, this.toString() + " add all item throw ");
            }
        }
    }

    public void addAllItems(List<T> list) {
        this.ensureItems();
        if (list != null) {
            this.items.addAll(list);
        }
    }

    /**
     * Unlike appendItem, a null item is inserted; a bad position is caught and logged.
     */
    public void addItem(int position, T item) {
        this.ensureItems();
        try {
            this.items.add(position, item);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, this.toString() + " add item throw ");
        }
    }

    /**
     * Null items are skipped, so appending null neither grows the list nor logs.
     */
    public void appendItem(T item) {
        this.ensureItems();
        if (item != null) {
            this.items.add(item);
        }
    }

    /**
     * Removes then inserts at the same index, e.g. [a, b, c] with position 1 and x becomes [a, x,
     * c]; an out-of-range position fails at remove and is logged.
     */
    public void replaceItem(int position, T item) {
        this.ensureItems();
        try {
            this.items.remove(position);
            this.items.add(position, item);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, this.toString() + " add item throw ");
        }
    }

    public void clearItems() {
        List<T> list = this.items;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        if (this.itemClickListener != null && this.shouldSetClickListener(holder, position)) {
            // The listener is set again on every qualifying bind, replacing the one from an
            // earlier bind of the recycled holder.
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Rechecked at click time so clearing the listener after binding stops
                    // dispatch; the position is read at click time and may be
                    // RecyclerView.NO_POSITION.
                    if (BaseRecyclerViewAdapter.this.itemClickListener != null) {
                        OnItemClickListener2 listener = BaseRecyclerViewAdapter.this.itemClickListener;
                        RecyclerView.ViewHolder viewHolder = holder;
                        listener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getItems() {
        return this.items;
    }

    public OnSceneActionListener getEventListener() {
        return this.eventListener;
    }

    public OnItemClickListener2 getOnItemClickListener() {
        return this.itemClickListener;
    }

    protected String getString2(int resId) {
        Context ctx = this.context;
        if (ctx != null) {
            return ctx.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Returns -1 for a null list or null item, the same value List.indexOf gives when nothing
     * matches.
     */
    public int indexOfItem(T item) {
        List<T> list = this.items;
        if (list != null && item != null) {
            return list.indexOf(item);
        }
        return -1;
    }

    /**
     * Events are dropped when no event listener is set.
     */
    protected void dispatchEvent(int eventId, int extra, Object ... args) {
        OnSceneActionListener listener = this.eventListener;
        if (listener != null) {
            listener.onAction(eventId, extra, args);
        }
    }

    public T removeItemAt(int position) {
        if (this.isValidPosition(position)) {
            return this.items.remove(position);
        }
        return null;
    }

    public boolean removeItem(T item) {
        List<T> list = this.items;
        if (list != null && item != null) {
            return list.remove(item);
        }
        return false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
