/*
 * Forwards each RecyclerView scroll event to a List component, which then recomputes its items'
 * appear state.
 */
package com.huawei.fastapp.api.view.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.list.List;

import java.lang.ref.WeakReference;

public class FlexScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Held weakly so the listener does not keep the List from being garbage-collected.
     */
    private WeakReference<List> listRef;

    public FlexScrollListener(List listRef) {
        this.listRef = new WeakReference<>(listRef);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        List list = listRef.get();
        // After the List has been collected, scroll events are ignored.
        if(list != null) {
            list.notifyAppearStateChange();
        }
    }
}
