package com.huawei.fastapp.picker.multi;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a multi-column picker: a list of items of which one is selected. Tapping an item
 * selects it. The listener hears the selection once when it is set (the column's first report)
 * and then on every tap. With looping on, the items repeat so the list can be scrolled on past
 * either end.
 */
public class PickerColumnView extends ListView {
    /**
     * how many times the items repeat when looping is on; the selection starts in the middle copy.
     */
    private static final int LOOP_COPIES = 100;

    private final List<String> items = new ArrayList<>();

    private final ColumnAdapter adapter;

    private boolean canLoop = true;

    private int selectedIndex = 0;

    private com.huawei.fastapp.picker.multi.OnItemSelectedListener listener;

    public PickerColumnView(Context context) {
        super(context);
        adapter = new ColumnAdapter(context);
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.isEmpty()) {
                    return;
                }
                selectedIndex = position % items.size();
                notifySelected();
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels.
     */
    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
            context.getResources().getDisplayMetrics());
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        showSelection();
    }

    public void setRangeItems(List<String> rangeItems) {
        items.clear();
        if (rangeItems != null) {
            items.addAll(rangeItems);
        }
        adapter.notifyDataSetChanged();
        if (selectedIndex >= items.size()) {
            selectedIndex = items.isEmpty() ? 0 : items.size() - 1;
        }
        showSelection();
    }

    /**
     * Selects the item at index, without telling the listener.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || (!items.isEmpty() && index >= items.size())) {
            return;
        }
        selectedIndex = index;
        showSelection();
    }

    /**
     * Moves the selection of a column that already shows, without telling the listener.
     */
    public void updateSelectedIndex(int index) {
        setSelectedIndex(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the listener; it hears the current selection once the column has been laid out.
     */
    public void setOnMultiPickChangeListener(com.huawei.fastapp.picker.multi.OnItemSelectedListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    private void notifySelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void showSelection() {
        if (items.isEmpty()) {
            return;
        }
        int position = canLoop ? items.size() * (LOOP_COPIES / 2) + selectedIndex : selectedIndex;
        setItemChecked(position, true);
        setSelection(position);
    }

    private class ColumnAdapter extends ArrayAdapter<String> {
        ColumnAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_single_choice);
        }

        @Override
        public int getCount() {
            return canLoop ? items.size() * LOOP_COPIES : items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position % items.size());
        }
    }
}
