/*
 * Supplies a RecyclerView with rows from an in-memory list, inflating every row from the one
 * layout id given at construction and wrapping it in a bare ViewHolder, while binding is a no-op
 * left to subclasses. The constructor seeds the list through replaceItems, and none of the
 * mutators call the adapter's notify methods.
 */
package com.huawei.fastapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple adapter on data list
 */
public class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<T> items = new ArrayList<>();
    private final int layoutResId;

    /**
     * constructor
     *
     * @param layoutId         single item layout id
     * @param initialItemArray initial items
     */
    public ItemListAdapter(int layoutId, Collection<T> initialItemArray) {
        this.layoutResId = layoutId;
        // A null initial collection leaves the list empty rather than failing.
        replaceItems(initialItemArray);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void addItem(T item) {
        items.add(item);
    }

    @Nullable
    public T getItem(int index) {
        // Indices at or past the end give null instead of throwing.
        if (index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public void replaceItems(Collection<T> newItems) {
        if (newItems == null) {
            return;
        }
        // Clearing and then copying keeps the adapter's own list, so later changes to the passed
        // collection do not affect it.
        items.clear();
        items.addAll(newItems);
    }

    /**
     * to be overrided in different subclasses
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // need to be override
    }

    /**
     * create view holder with given layoutResId
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        // generic ViewHolder
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
