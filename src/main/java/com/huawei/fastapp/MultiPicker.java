/*
 * Shows a dialog with one wheel per column of a map whose keys are column indices, each wheel a
 * PickerView placed side by side in a horizontal LinearLayout. Scrolling a wheel writes its value
 * and index back to that column's ColumnData and reports real index changes to the change
 * listener. OK sends every column's value and index to the confirm listener, while Cancel or
 * dismissing sends them to the result listener; both then drop the wheels. updateColumns replaces
 * the data and, while the dialog is showing, adds, removes or refreshes wheels to match.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPicker {

    private static final String TAG = "MultiPicker";

    /**
     * Maps column index to data. The loops in createContentView, notifyConfirm and updateColumns
     * read keys 0 to size minus one, so the keys must run contiguously from 0.
     */
    private HashMap<Integer, ColumnData> columns = new HashMap<Integer, ColumnData>();
    private Context context;

    private AlertDialog dialog = null;
    private LinearLayout container;
    /**
     * Wheels currently in the container, by column index. The map is cleared when the dialog
     * closes, and updateColumns takes its size as the old column count.
     */
    private HashMap<Integer, PickerView> pickerViews = new HashMap<>();

    private ArrayUpdateListener resultListener;
    private ConfirmListener confirmListener;
    private PickerChangeListener changeListener;

    public MultiPicker(Context context, HashMap<Integer, ColumnData> columns) {
        this.context = context;
        this.columns = columns;
    }

    private PickerView createColumnView(int column) {
        final ColumnData columnData = columns.get(column);
        PickerView pickerView = new PickerView(this.context);
        // Looping is turned on only with two or more items; a single item or a null list leaves it
        // off.
        if (columnData.getRangeItems() != null && columnData.getRangeItems().size() > 1) {
            pickerView.setCanLoop(true);
        }
        pickerView.setRangeItems(columnData.getRangeItems());
        pickerView.setSelectedIndex(columnData.getSelectedIndex());

        // The latest view created for a column replaces any view registered before it.
        pickerViews.put(column, pickerView);

        pickerView.setOnMultiPickChangeListener(new MessageCallback() {
            @Override
            public void onMessage(int index, String value) {
                FastLogUtils.d(TAG, "onItemSelected columIndex=" + columnData.getColumnIndex() +
                        ",index=" + index + ",item=" + value + ", colum selected="
                        + columnData.getSelectedIndex());

                // The ignore flag swallows exactly one callback and clears itself, leaving the
                // value and index untouched.
                if (columnData.isIgnoreChange()) {
                    columnData.setIgnoreChange(false);
                    return;
                }

                // The value is stored before the index comparison, so it updates even when the
                // index did not change. Only a new index is saved and sent: moving from 2 to 3
                // calls the change listener with (column, value, 3).
                columnData.setSelectedValue(value);
                // the index is already selected, nothing changed
                if (index == columnData.getSelectedIndex()) {
                    return;
                }

                columnData.setSelectedIndex(index);

                if (changeListener != null) {
                    changeListener.onMessage(column, value, index);
                }
            }
        });

        return pickerView;
    }

    private void setDialogDirection(String directionCss) {
        if (dialog == null) {
            return;
        }

        // Looks up the positive button and sets the layout direction of its parent view, so the
        // buttons follow rtl or ltr.
        final Button button = dialog.findViewById(android.R.id.button1);
        final ViewGroup parent =
                CommonUtils.castTo(button.getParent(), ViewGroup.class, false);

        if ("rtl".equals(directionCss)) {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * when Dialog is canceled,notify the event to listener
     */
    private void notifyCancel() {
        if (resultListener != null) {
            // Iterates the map's entries in HashMap order, unlike notifyConfirm, which reads
            // indices from 0 upward.
            JSONArray valueArray = new JSONArray(columns.size());
            JSONArray indexArray = new JSONArray(columns.size());
            for (Map.Entry<Integer, ColumnData> entry : columns.entrySet()) {
                valueArray.add(entry.getValue().getSelectedValue());
                indexArray.add(entry.getValue().getSelectedIndex());
            }
            resultListener.onArrayUpdate(valueArray, indexArray);
        }
    }

    /**
     * when Dialog is confirmed,notify event to listener
     */
    private void notifyConfirm() {
        if (confirmListener != null) {
            int columns1 = columns.size();

            FastLogUtils.d(TAG, "dealChangeEvent column=" + columns1);
            JSONArray valueArray = new JSONArray(columns1);
            JSONArray indexArray = new JSONArray(columns1);
            // The value and index arrays are built in column order, with position i holding column
            // i.
            for (int i = 0; i < columns1; i++) {
                ColumnData columnData = columns.get(i);

                FastLogUtils.d(TAG, "dealChangeEvent columnData=" + columnData
                        + ",colum=" + i);
                valueArray.add(columnData.getSelectedValue());
                indexArray.add(columnData.getSelectedIndex());
            }
            confirmListener.onConfirm(valueArray, indexArray);
        }
    }

    /**
     * create a view,to contain differenet item
     *
     * @return a container for differenet item
     */
    private View createContentView(String particularFormat) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Outside the host app the weight sum equals the column count, so the wheels fill the
        // width: 2 columns each take half. Inside the host app it is fixed at 3, so 2 columns each
        // take a third and leave the last third empty.
        if (!HostUtil.isHostApp()) {
            container.setWeightSum(columns.size());
            if ("rtl".equals(particularFormat)) {
                container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } else {
            container.setWeightSum(3F);
        }

        // Adds 24 dp of padding on each side, converted to pixels by PickerView.dp2px.
        int horizontalPadding = PickerView.dp2px(context, 24);
        container.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // A width of 0 with weight 1 lets the weight alone decide each wheel's width; all wheels
        // share this same params object.
        LinearLayout.LayoutParams pickerLayoutPar = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerLayoutPar.weight = 1;
        int columns1 = columns.size();
        for (int i = 0; i < columns1; i++) {
            PickerView pickerView = createColumnView(i);
            pickerView.setLayoutParams(pickerLayoutPar);
            container.addView(pickerView);
        }

        return container;
    }

    /**
     * update cloumn when receiving change event
     *
     * @param columnAdd the new columns
     */
    public void updateColumns(HashMap<Integer, ColumnData> columnAdd) {
        columns = columnAdd;
        FastLogUtils.d(TAG, "refresh size=" + columns.size());

        // Only an open dialog is rebuilt; otherwise the new data waits for the next show3.
        if (dialog != null && dialog.isShowing()) {
            // refresh dataPicker
            int currentCount = columns.size();
            int oldSize = pickerViews.size();

            // Wheels past the new count are removed: going from 3 columns to 2 removes the wheel
            // at index 2.
            if (currentCount < oldSize) {
                for (int i = currentCount; i < oldSize; ++i) {
                    if (pickerViews.containsKey(i)) {
                        PickerView pickerView = pickerViews.get(i);
                        container.removeView(pickerView);

                        pickerViews.remove(i);
                    }
                }

            }

            for (int i = 0; i < currentCount; ++i) {
                PickerView pickerView = pickerViews.get(i);
                // Missing wheels are created from this column's data and appended; existing ones
                // are reused and only get the new item list.
                if (pickerView == null) {
                    pickerView = createColumnView(i);
                    LinearLayout.LayoutParams pickerLayoutPar3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pickerLayoutPar3.weight = 1;
                    pickerView.setLayoutParams(pickerLayoutPar3);
                    if (container != null) {
                        container.addView(pickerView);
                    }
                }

                List<String> rangeItems = columns.get(i).getRangeItems();
                pickerView.setRangeItems(rangeItems);
            }
        }
    }

    /**
     * store listener for updata event
     *
     * @param resultListener5 the listener to intercept and process event
     */
    public void setResultListener(ArrayUpdateListener resultListener5) {
        this.resultListener = resultListener5;
    }

    /**
     * store the listener for confirm event
     * 存储响应字段confirm的监听器
     *
     * @param confirmListener5 the listener to intercept and process event 截获并处理事件的监听器
     */
    public void setConfirmListener(ConfirmListener confirmListener5) {
        this.confirmListener = confirmListener5;
    }

    /**
     * store the listener for change event
     *
     * @param changeListener5 the listener to intercept and process event
     */
    public void setChangeListener(PickerChangeListener changeListener5) {
        this.changeListener = changeListener5;
    }

    public void show3(String particularFormat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View content = createContentView(particularFormat);

        builder.setView(content);
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm reports before the wheels are cleared, while cancel clears
                        // first; both notify methods read ColumnData, not the views, so either
                        // order yields the same arrays.
                        notifyConfirm();
                        container.removeAllViews();
                        pickerViews.clear();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        container.removeAllViews();
                        pickerViews.clear();

                        notifyCancel();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog without a button also clears the wheels and reports
                // through the result listener.
                container.removeAllViews();
                pickerViews.clear();

                notifyCancel();
            }
        });
        // A dialog still showing from an earlier call is dismissed before its reference is
        // replaced.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = builder.create();
        this.dialog.show();

        // This runs after show() because the dialog's buttons exist only once it is shown. Inside
        // the host app the buttons are tinted instead of given a direction.
        if (!HostUtil.isHostApp()) {
            setDialogDirection(particularFormat);
        } else {
            ColorUtils.tintDialogButtons(this.dialog);
        }
    }

}
