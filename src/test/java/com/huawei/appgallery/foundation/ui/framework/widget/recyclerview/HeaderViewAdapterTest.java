/*
 * Wraps a five-row adapter in a HeaderViewAdapter with two headers and no footers, and registers
 * an observer on the wrapper. It then notifies a change, an insert and a removal on the inner
 * adapter. The observer records each callback's start position, and the expected list shows each
 * one raised by the two header rows.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A change the wrapped adapter reports reaches the header adapter's observers at the row it has there, after the
 * headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderViewAdapterTest {

    /**
     * Five blank rows; binding does nothing because only change notifications are tested, and no
     * RecyclerView is attached.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    @Test
    public void itemNotificationsAreShiftedPastHeaders() {
        // Two header entries, so every inner position reaches the observer raised by two.
        List<FixedViewInfo> headers = new ArrayList<>();
        headers.add(new FixedViewInfo());
        headers.add(new FixedViewInfo());
        ItemAdapter items = new ItemAdapter();
        // The footer list is empty, so only the headers shift positions.
        HeaderViewAdapter adapter = new HeaderViewAdapter(items, headers, new ArrayList<>());
        List<String> seen = new ArrayList<>();
        // Records the kind and start position of each callback; item counts are ignored.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("removed " + positionStart);
            }
        });

        // Traced: the change at 0 arrives at 2, the insert at 3 arrives at 5, and the removal at 4
        // arrives at 6. The observer receives all three before the assertion, in the order they
        // were sent.
        items.notifyItemChanged(0);
        items.notifyItemInserted(3);
        items.notifyItemRemoved(4);

        assertEquals("[changed 2, inserted 5, removed 6]", seen.toString());
    }
}
