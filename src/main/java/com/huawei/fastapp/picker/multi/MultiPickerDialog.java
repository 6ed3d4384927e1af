/*
 * Shows an AlertDialog of side-by-side scrolling columns, one per PickerColumnData entry, and
 * reports choices through three optional listeners. The columns map is the shared state: each
 * column view writes the user's pick into its PickerColumnData, and dispatchChange and
 * notifyDismiss read those back as parallel arrays of values and indices. Loops look up keys 0 to
 * size-1, so column indices are expected to run contiguously from zero. refreshColumns changes an
 * open dialog in place; otherwise the new data is used by the next show().
 */
package com.huawei.fastapp.picker.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ConfirmListener;
import com.huawei.fastapp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 多列选择器.
 */
public class MultiPickerDialog {
    private static final String TAG = "MultiPicker";
    private Context context;
    /**
     * Keyed by column index; the column views mutate these same objects as the user scrolls.
     */
    private HashMap<Integer, PickerColumnData> columns;
    /**
     * Views are keyed by the same column index and are cleared whenever the dialog is confirmed
     * or cancelled.
     */
    private HashMap<Integer, PickerColumnView> columnViews;
    /**
     * Horizontal row holding the column views; built by each show() and emptied on confirm or
     * cancel.
     */
    private LinearLayout container;
    private MultiPickerColumnListener columnSelectListener;
    private ConfirmListener changeListener;
    private MultiPickerCancelListener dismissListener;
    /**
     * 选择器弹框.
     */
    private AlertDialog dialog = null;

    /**
     * 构造函数.
     *
     * @param context Context
     * @param columns 列选择数据
     */
    public MultiPickerDialog(Context context, HashMap<Integer, PickerColumnData> columns) {
        this.columnViews = new HashMap<>();
        this.context = context;
        this.columns = columns;
    }

    /**
     * 生成多列Picker.
     *
     * @param title String
     * @return View
     */
    private View buildContentView(String title) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Each column gets weight 1 against a sum of 3, so two columns each take a third of the
        // width and the centred row leaves the rest empty, while three columns fill it.
        container.setWeightSum(3.0F);
        int paddingSize = PickerColumnView.dipToPx(context, 24);
        container.setPadding(paddingSize, 0, paddingSize, 0);

        ListView columnView;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        for (int i = 0; i < columns.size(); i++) {
            columnView = createColumnView(i);
            columnView.setLayoutParams(param);
            container.addView(columnView);
        }
        return container;
    }

    /**
     * 刷新列选项.
     *
     * @param columns 选项内容
     */
    public void refreshColumns(HashMap<Integer, PickerColumnData> columns) {
        this.columns = columns;
        String message = "refresh size=" + this.columns.size();

        // Only an open dialog is updated; when none is showing, the stored data waits for the next
        // show().
        if (dialog != null && dialog.isShowing()) {
            int size = this.columns.size();
            int vidws = columnViews.size();
            // Views for columns that no longer exist are dropped: going from 3 views to 2 columns
            // removes the view at index 2 from both the row and the map.
            if (size < vidws) {
                for (int i = size; i < vidws; i++) {
                    if (columnViews.containsKey(i)) {
                        container.removeView(columnViews.get(i));
                        columnViews.remove(i);
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                PickerColumnView view = columnViews.get(i);
                // A missing column gets a new view appended to the row; existing views are reused
                // and reloaded with the new items and index.
                if (view == null) {
                    view = createColumnView(i);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.weight = 1;
                    view.setLayoutParams(param);
                    if (container != null) {
                        container.addView(view);
                    }
                }
                view.setRangeItems(columns.get(i).getItems());
                view.updateSelectedIndex(columns.get(i).getSelectedIndex());
            }
        }
    }

    /**
     * 触发change事件.
     */
    private void dispatchChange() {
        // Nothing is collected without a listener; with one, each column's current value and
        // selected index go into two arrays at matching positions.
        if (changeListener != null) {
            int column = columns.size();
            String message = "dealChangeEvent column=" + column;
            JSONArray values = new JSONArray(column);
            JSONArray indexs = new JSONArray(column);
            for (int i = 0; i < column; i++) {
                PickerColumnData pickerColumnData = columns.get(i);
                String columnMessage = "dealChangeEvent columnData=" + pickerColumnData + ",colum=" + i;
                values.add(pickerColumnData.getValue());
                indexs.add(pickerColumnData.getSelectedIndex());
            }
            changeListener.onConfirm(values, indexs);
        }
    }

    /**
     * 创建列选择.
     *
     * @param columnIndex 列号
     * @return 列选择控件
     */
    private PickerColumnView createColumnView(final int columnIndex) {
        // The listener below captures this object, so picks update the same data held in the
        // columns map.
        final PickerColumnData columnData = columns.get(columnIndex);

        PickerColumnView columnView = new PickerColumnView(context);
        columnView.setCanLoop(false);
        columnView.setRangeItems(columnData.getItems());
        columnView.setSelectedIndex(columnData.getSelectedIndex());

        // The latest view built for an index replaces any view kept before it.
        columnViews.put(columnIndex, columnView);

        columnView.setOnMultiPickChangeListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                String message = "onItemSelected columIndex=" + columnData.getColumnIndex()
                        + ",index=" + index + ",item=" + item + ", colum selected=" + columnData.getSelectedIndex();
                // 忽略该列创建后的首次回调
                if (columnData.isIgnoreChangeEvent()) {
                    // Clearing the flag means only this one callback is skipped; since the flag
                    // lives on the data rather than the view, a later view built on the same data
                    // does not skip again.
                    columnData.setIgnoreChangeEvent(false);
                    return;
                }
                // 更新该列的数据
                columnData.setValue(item);
                // The value is stored even when the index is unchanged, but the column listener
                // only hears about a move to a different index.
                if (index == columnData.getSelectedIndex()) {
                    return;
                }
                // setSelectedIndex clamps the index into the items list before storing it.
                columnData.setSelectedIndex(index);
                // 回调列变化事件
                if (columnSelectListener != null) {
                    columnSelectListener.onColumnChanged(columnIndex, item, index);
                }
            }
        });
        return columnView;
    }

    /**
     * 显示选择器弹框.
     *
     * @param title   标题
     */
    public void show(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 弹框内容
        builder.setView(buildContentView(title));
        // 确定
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm reports the column data first, then drops the views; the next
                        // show() builds new ones.
                        dispatchChange();
                        container.removeAllViews();
                        columnViews.clear();
                    }
                });
        // 取消
        builder.setNegativeButton(context.getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        // Cancel drops the views, then reports the column data as it stands,
                        // including any scrolling done before cancelling.
                        container.removeAllViews();
                        columnViews.clear();
                        notifyDismiss();
                    }
                });
        // The back key or a touch outside cancels like the cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                container.removeAllViews();
                columnViews.clear();
                notifyDismiss();
            }
        });
        // Each call builds a fresh dialog and row; an earlier dialog still showing is dismissed
        // before being replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        DialogUtils.adjustDialog(dialog);
    }

    /**
     * 通知消失回调函数.
     */
    private void notifyDismiss() {
        // Returns silently without a listener; otherwise every column's value and index are sent
        // in map iteration order.
        if (null == dismissListener) {
            return;
        }
        JSONArray values = new JSONArray(columns.size());
        JSONArray indexs = new JSONArray(columns.size());
        for (Map.Entry<Integer, PickerColumnData> entry : columns.entrySet()) {
            values.add(entry.getValue().getValue());
            indexs.add(entry.getValue().getSelectedIndex());
        }
        dismissListener.onCancel(values, indexs);
    }

    /**
     * Picker列值变化回调监听.
     *
     * @param columnSelectListener 监听实例
     */
    public void setColumnSelectListener(MultiPickerColumnListener columnSelectListener) {
        this.columnSelectListener = columnSelectListener;
    }

    /**
     * Picker回调监听.
     *
     * @param changeListener 监听实例
     */
    public void setChangeListener(ConfirmListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 消失回调监听.
     *
     * @param dismissListener 监听实例
     */
    public void setDismissListener(MultiPickerCancelListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
