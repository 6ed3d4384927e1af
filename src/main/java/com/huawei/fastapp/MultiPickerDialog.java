/*
 * Shows a multi-column picker in an AlertDialog. Each entry of the column map, keyed 0 to size-1,
 * becomes a PickerColumnView, and the views sit side by side in a horizontal LinearLayout.
 * Scrolling a column writes the chosen label and index back into that column's PickerOptionModel
 * and reports the change to the item listener. OK sends every column's label and index to the
 * column-change listener, and Cancel sends them to the confirm listener. refresh swaps in new data
 * and, while the dialog is showing, adds, removes and reloads column views to match.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class MultiPickerDialog {
    private static final String TAG = "MultiPicker";

    private Context context;

    /**
     * Column models keyed by column position. The methods that loop from 0 to size-1 expect keys
     * without gaps, since a missing key makes columns.get return null.
     */
    private HashMap<Integer, PickerOptionModel> columns;

    private AlertDialog dialog = null;

    private LinearLayout container;

    /**
     * Views currently on screen, keyed like columns. Both dialog buttons clear this map so that
     * the next show2 registers fresh views.
     */
    private HashMap<Integer, PickerColumnView> pickerViews = new HashMap<>();

    private OnColumnChangeListener2 columnChangeListener;

    private MultiPickerConfirmListener confirmListener;

    private ExposureItemListener itemSelectListener;

    public MultiPickerDialog(Context context, HashMap<Integer, PickerOptionModel> columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * Builds one column from its model as a non-looping list that starts at the model's selected
     * index.
     */
    private PickerColumnView createColumnPicker(int column) {
        final PickerOptionModel model = columns.get(column);
        PickerColumnView picker = new PickerColumnView(context);
        picker.setCanLoop(false);
        picker.setRangeItems(model.getOptions());
        picker.setSelectedIndex(model.getSelectedIndex());
        // An existing entry is kept, so a leftover view stored here would not be replaced by the
        // new one.
        if (!pickerViews.containsKey(column)) {
            pickerViews.put(column, picker);
        }
        picker.setOnMultiPickChangeListener(new OnMultiPickChangeListener() {

            @Override
            public void onMultiPickChange(int index, final String item) {
                Log.d(TAG, "onItemSelected columIndex=" + model.getVisibleCount() + ",index=" + index + ",item=" + item + ", colum selected=" + model.getSelectedIndex());
                // The flag swallows a single selection event and is then reset.
                if (model.isEnabled()) {
                    model.setEnabled(false);
                } else {
                    // Past the swallowed event, the label is stored even when the index is
                    // unchanged. Only a real index change updates the model and fires the item
                    // listener.
                    model.setLabel(item);
                    if (index == model.getSelectedIndex()) {
                        return;
                    }
                    model.selectIndex(index);
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemExposure(column, item, index);
                    }
                }
            }
        });
        return picker;
    }

    private void notifyCancel() {
        if (confirmListener != null) {
            // Entries are added in the map's iteration order, not by the 0 to size-1 loop used for
            // OK.
            JSONArray labels = new JSONArray(columns.size());
            JSONArray selectedIndexes = new JSONArray(columns.size());
            for (Map.Entry<Integer, PickerOptionModel> entry : columns.entrySet()) {
                labels.add(entry.getValue().getLabel());
                selectedIndexes.add(entry.getValue().getSelectedIndex());
            }
            confirmListener.onResult(labels, selectedIndexes);

        }
    }


    private void notifyColumnChange() {
        if (columnChangeListener != null) {
            int size = columns.size();
            Log.d(TAG, "dealChangeEvent column=" + size);
            JSONArray labels = new JSONArray(size);
            JSONArray selectedIndexes = new JSONArray(size);
            // Walking keys 0 to size-1 puts column i at list position i. For example, three
            // columns give two arrays of three entries each.
            for (int i = 0; i < size; i++) {
                PickerOptionModel columnData = columns.get(i);
                Log.d(TAG, "dealChangeEvent columnData=" + columnData + ",colum=" + i);
                labels.add(columnData.getLabel());
                selectedIndexes.add(columnData.getSelectedIndex());
            }
            columnChangeListener.onColumnChange(labels, selectedIndexes);
        }

    }


    private View createContentView(String title) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // A weight sum of 3 with weight 1 per column gives each column a third of the width. Two
        // columns fill two thirds, centred by the gravity.
        container.setWeightSum(3);
        int paddingValue = PickerColumnView.dpToPx(context, 24);
        container.setPadding(paddingValue, 0, paddingValue, 0);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParam.weight = 1;
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            PickerColumnView picker = createColumnPicker(i);
            picker.setLayoutParams(contentParam);
            container.addView(picker);
        }
        return container;
    }

    public void refresh(HashMap<Integer, PickerOptionModel> pickerData) {
        this.columns = pickerData;
        Log.d(TAG, "refresh size=" + columns.size());
        // When the dialog is not showing, only the data is stored, and the next show2 builds the
        // views from it.
        if (this.dialog != null && this.dialog.isShowing()) {
            int newSize = columns.size();
            int oldSize = pickerViews.size();
            // Shrinking drops trailing views. Going from 3 columns to 2 removes the view at key 2.
            if (newSize < oldSize) {
                for (int i = newSize; i < oldSize; i++) {
                    if (pickerViews.containsKey(i)) {
                        container.removeView(pickerViews.get(i));
                        pickerViews.remove(i);
                    }
                }
            }
            // Existing views are reused and only reloaded, while missing ones are created and
            // appended, so new columns appear on the right.
            for (int i = 0; i < newSize; i++) {
                PickerColumnView picker = pickerViews.get(i);
                if (picker == null) {
                    picker = createColumnPicker(i);
                    LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentParam.weight = 1;
                    picker.setLayoutParams(contentParam);
                    if (container != null) {
                        container.addView(picker);
                    }
                }
                picker.setRangeItems(columns.get(i).getOptions());
                picker.updateSelection(columns.get(i).getSelectedIndex());
            }
        }

    }

    public void setConfirmListener(MultiPickerConfirmListener callback) {
        this.confirmListener = callback;
    }

    public void setColumnChangeListener(OnColumnChangeListener2 columnChangeListener) {
        this.columnChangeListener = columnChangeListener;
    }

    public void setItemSelectListener(ExposureItemListener listener) {
        this.itemSelectListener = listener;
    }

    public void show2(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = createContentView(title);
        builder.setView(v);
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports the model values, which the selection listener has kept current, before
                // the views are dropped.
                notifyColumnChange();
                container.removeAllViews();
                pickerViews.clear();
            }
        });

        builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                container.removeAllViews();
                pickerViews.clear();
                notifyCancel();
            }
        });
        // An earlier dialog that is still open is closed before the new one replaces the
        // reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        // Runs after show(), once the dialog's buttons exist.
        ColorUtils.tintDialogButtons(dialog);
    }

}
