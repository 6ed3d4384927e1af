/*
 * Abstract adapter that passes data-change notices to at most one registered observer. Subclasses
 * supply the item count and the creation, wrapping and unwrapping of holders. Each notify call
 * does nothing until setObserver has been given a non-null observer.
 */
package com.huawei.fastapp;

public abstract class BaseListAdapter<VH extends Node> {
    private static final int DEFAULT_POSITION = 1;
    private DataObserver observer;

    public abstract int getItemCount();

    public abstract VH createHolder(int viewType);

    public abstract VH wrapHolder(VH vh);

    public abstract VH newHolder();

    public abstract VH unwrapHolder(VH vh);

    public void notifyDataChanged() {
        if (observer != null) {
            observer.onDataChanged();
        }
    }

    public void notifyItemInserted(Node holder) {
        if (observer != null) {
            observer.onItemInserted(holder);
        }
    }

    public void notifyItemChanged(Node holder) {
        // Item changes always report the fixed position 1, whatever holder is passed.
        dispatchItemChanged(holder, DEFAULT_POSITION);
    }

    private void dispatchItemChanged(Node holder, int position) {
        if (observer != null) {
            observer.onItemUpdated(holder, position);
        }
    }

    /**
     * Replaces any earlier observer; passing null silences every notify method.
     */
    void setObserver(DataObserver observer) {
        this.observer = observer;
    }

    interface DataObserver {
        void onDataChanged();

        void onItemInserted(Node holder);

        void onItemUpdated(Node holder, int position);
    }
}
