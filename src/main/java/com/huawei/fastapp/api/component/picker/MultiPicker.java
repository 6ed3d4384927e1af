/*
 * Multi-column picker component. The "range" attribute fills itemsMap, one PickerColumnData per
 * column index. The "selected" attribute fills selectedMap and copies indices into existing
 * columns. "value" or "content" sets the shown text. A click calls show(), which snapshots the
 * columns into originalItems, creates or reuses a MultiPickerDialog and attaches the listeners
 * registered through addEvent. Confirming drops the dialog and records the new selections;
 * cancelling or dismissing rebuilds itemsMap from the snapshot. Every event goes to script via
 * fireEvent together with a "value" DOM change.
 */
package com.huawei.fastapp.api.component.picker;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.ConfirmListener;
import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.picker.multi.MultiPickerCancelListener;
import com.huawei.fastapp.picker.multi.MultiPickerColumnListener;
import com.huawei.fastapp.picker.multi.MultiPickerDialog;
import com.huawei.fastapp.picker.multi.PickerColumnData;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPicker extends Picker {
    private static final String TAG = "MultiPicker";

    /**
     * Column index to column data; this same map instance is handed to the dialog and to
     * refreshColumns.
     */
    private HashMap<Integer, PickerColumnData> itemsMap = new HashMap<>();

    /**
     * Snapshot taken in show(), used by restore() to undo changes made while the dialog was open.
     */
    private List<PickerColumnData> originalItems = new ArrayList<>();

    /**
     * Column index to selected row, never negative; kept across "range" updates so parseItems can
     * reapply it.
     */
    private HashMap<Integer, Integer> selectedMap = new HashMap<>();

    private ConfirmListener changeListener;

    private MultiPickerColumnListener columnChangeListener;

    private MultiPickerCancelListener cancelListener;

    private MultiPickerDialog multiPickerDialog;

    public MultiPicker(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * The DOM "value" receives the selected indices, not the item texts.
     */
    private void eventCallBack(JSONArray newValue, JSONArray newSelected, String eventName) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("newSelected", newSelected);
        params.put("newValue", newValue);
        Map<String, Object> domChanges = new HashMap<>(1);
        domChanges.put("value", newSelected);
        fireEvent(eventName, params, domChanges);
    }

    /**
     * Reuses the PickerColumnData already stored for an index, so an open dialog keeps the same objects.
     * An empty column leaves the stored one untouched.
     */
    private void parseItems(Object param) {
        FastLogUtils.d(TAG, "parseItems begin");
        if (!(param instanceof com.alibaba.fastjson.JSONArray)) {
            return;
        }
        com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) param;
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            try {
                // A non-array column returns at once, so later columns, the trimming below and the
                // dialog refresh are all skipped.
                if (!(jsonArray.get(i) instanceof com.alibaba.fastjson.JSONArray)) {
                    return;
                }
                com.alibaba.fastjson.JSONArray column = jsonArray.getJSONArray(i);
                List<String> items = columnItems(column);
                if (!items.isEmpty()) {
                    PickerColumnData columnData;
                    if (itemsMap.containsKey(i)) {
                        columnData = itemsMap.get(i);
                        columnData.setItems(items);
                    } else {
                        columnData = new PickerColumnData();
                        columnData.setColumnIndex(i);
                        columnData.setItems(items);
                        itemsMap.put(i, columnData);
                    }
                    // A column with no stored selection starts at row 0.
                    int selectedIndex = 0;
                    if (selectedMap.containsKey(i)) {
                        selectedIndex = selectedMap.get(i);
                    }
                    columnData.setSelectedIndex(selectedIndex);
                    columnData.setValue(columnData.getItem(selectedIndex));
                }
            } catch (JSONException localJSONException) {
                FastLogUtils.e(TAG, "items localJSONException.");
            }
        }
        // Drops columns beyond the new range: stored columns 0..3 and a two-column range remove
        // keys 2 and 3.
        int size = itemsMap.size();
        if (length < size) {
            for (int i = length; i < size; i++) {
                if (itemsMap.containsKey(i)) {
                    itemsMap.remove(i);
                }
            }
        }
        FastLogUtils.d(TAG, "parseItems total column=" + itemsMap.size());
        // Pushes the new columns into a dialog that is still open.
        if (multiPickerDialog != null) {
            multiPickerDialog.refreshColumns(itemsMap);
        }
    }

    private void parseSelected(Object param) {
        if (!(param instanceof com.alibaba.fastjson.JSONArray)) {
            return;
        }
        FastLogUtils.d(TAG, "parseSelected param=" + param);
        com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) param;
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            try {
                if (selectedMap.containsKey(i)) {
                    selectedMap.remove(i);
                }
                int selected = jsonArray.getInteger(i);
                // Negative indices are clamped: [2, -1] stores {0: 2, 1: 0}.
                if (selected < 0) {
                    selected = 0;
                }
                selectedMap.put(i, selected);

                // Columns not yet parsed pick the index up later from selectedMap in parseItems.
                if (itemsMap.containsKey(i)) {
                    PickerColumnData column = itemsMap.get(i);
                    column.setSelectedIndex(selected);
                    column.setValue(column.getItem(selected));
                }
            } catch (JSONException localJSONException) {
                FastLogUtils.e(TAG, "parseSelected localJSONException.");
                // The first bad entry stops parsing; earlier entries stay applied and later
                // columns keep their old selection.
                break;
            } catch (NumberFormatException localNumberFormatException) {
                FastLogUtils.e(TAG, "parseSelected numJSONException.");
                break;
            }
        }
    }

    private void parseValue(Object param) {
        if (!(param instanceof com.alibaba.fastjson.JSONArray)) {
            return;
        }
        com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) param;
        int length = jsonArray.size();
        // Entries are joined with no separator: ["a", "b"] shows "ab".
        StringBuilder valueStringBuilder = new StringBuilder();
        int i = 0;
        while (i < length) {
            try {
                valueStringBuilder.append(jsonArray.getString(i));
                i++;
            } catch (JSONException localJSONException) {
                FastLogUtils.e(TAG, "parseValue localJSONException.");
            }
        }
        setText(valueStringBuilder.toString());
    }

    private void restore() {
        // Clears and refills the same map object, so columns added since show() are discarded.
        itemsMap.clear();
        for (PickerColumnData column : originalItems) {
            itemsMap.put(column.getColumnIndex(), column);
        }
    }

    private void saveOriginalData() {
        originalItems.clear();
        for (Map.Entry<Integer, PickerColumnData> entry : itemsMap.entrySet()) {
            PickerColumnData data = entry.getValue();
            // Each entry is a new object, so setter calls on the live columns while the dialog is
            // open leave the snapshot as it was.
            originalItems.add(new PickerColumnData(data));
        }
    }

    @Override
    protected boolean addEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("change")) {
                changeListener = new ConfirmListener() {
                    @Override
                    public void onConfirm(JSONArray newValue, JSONArray newSelected) {
                        // Dropping the dialog makes the next show() build a fresh one; a cancelled
                        // dialog is kept and reused.
                        multiPickerDialog = null;
                        // Selections are copied only when the counts match; otherwise selectedMap
                        // keeps its old values.
                        if (itemsMap.size() == newSelected.size()) {
                            for (int i = 0; i < itemsMap.size(); i++) {
                                selectedMap.remove(i);
                                selectedMap.put(i, newSelected.getIntValue(i));
                            }
                        }
                        eventCallBack(newValue, newSelected, "change");
                    }
                };
            } else if (event.equals("columnchange")) {
                columnChangeListener = new MultiPickerColumnListener() {
                    @Override
                    public void onColumnChanged(int column, String newValue, int newSelected) {
                        // Column changes are stored at once, so they survive even if the dialog is
                        // later cancelled.
                        selectedMap.remove(column);
                        selectedMap.put(column, newSelected);
                        Map<String, Object> params = new HashMap<>(3);
                        params.put("column", column);
                        params.put("newValue", newValue);
                        params.put("newSelected", newSelected);
                        Map<String, Object> domChanges = new HashMap<>(1);
                        // Here "value" is a single row index, unlike the array sent by
                        // eventCallBack.
                        domChanges.put("value", newSelected);
                        fireEvent("columnchange", params, domChanges);
                    }
                };
            } else if (event.equals("cancel")) {
                cancelListener = new MultiPickerCancelListener() {
                    @Override
                    public void onCancel(com.alibaba.fastjson.JSONArray newValue, com.alibaba.fastjson.JSONArray newSelected) {
                        // Rolls the columns back to the snapshot before script sees the cancel.
                        restore();
                        eventCallBack(newValue, newSelected, "cancel");
                    }
                };
            } else if (event.equals("click")) {
                // Clicks are handled by the view listener set in createViewImpl, so nothing is
                // registered and true is returned.
                FastLogUtils.d(TAG, "Other cases.");
            } else {
                return super.addEvent(event);
            }
        }
        return true;
    }

    /**
     * Turns every entry into its string form, in order, one per row.
     */
    public List<String> columnItems(com.alibaba.fastjson.JSONArray jsonArray) {
        int length = jsonArray.size();
        List<String> textList = new ArrayList<>();
        String text;
        int i = 0;
        while (i < length) {
            try {
                text = jsonArray.getString(i);
                textList.add(text);
                i++;
            } catch (JSONException localJSONException) {
                FastLogUtils.e(TAG, "columnItems localJSONException.");
            }
        }
        return textList;
    }

    @Override
    protected TextLayoutView createViewImpl() {
        final TextLayoutView textLayoutView = super.createViewImpl();
        // Any tap on the text view opens the dialog.
        textLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        return textLayoutView;
    }

    @Override
    protected void notifyDirectionChange(String dir) {
        // Re-shows an existing dialog in the new direction; without a dialog only pickerDir
        // changes.
        if (multiPickerDialog != null) {
            multiPickerDialog.show(dir);
        }
    }

    @Override
    protected boolean removeEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("change")) {
                // Clearing a field affects dialogs shown later; show() hands the dialog the field
                // value current at that moment.
                changeListener = null;
            } else if (event.equals("columnchange")) {
                columnChangeListener = null;
            } else if (event.equals("cancel")) {
                cancelListener = null;
            } else if (event.equals("click")) {
                FastLogUtils.d(TAG, "Other cases.");
            } else {
                return super.removeEvent(event);
            }
        }
        return true;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        boolean result = true;
        // An empty key is ignored and still reported as handled.
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        switch (key) {
            // Order matters: "selected" set before "range" is held in selectedMap and applied when
            // the columns arrive.
            case "range":
                parseItems(value);
                break;
            case "selected":
                parseSelected(value);
                break;
            case "value":
            case "content":
                parseValue(value);
                break;
            default:
                result = super.setAttribute(key, value);
        }
        return result;
    }

    @Override
    public void show() {
        // The snapshot must come before the dialog opens so that cancel can roll back to it.
        saveOriginalData();
        if (multiPickerDialog == null) {
            multiPickerDialog = new MultiPickerDialog(mContext, itemsMap);
        }
        multiPickerDialog.setColumnSelectListener(columnChangeListener);
        multiPickerDialog.setChangeListener(changeListener);
        // Dismissal always restores; the script cancel listener, if any, is called after that.
        multiPickerDialog.setDismissListener(new MultiPickerCancelListener() {
            @Override
            public void onCancel(com.alibaba.fastjson.JSONArray newValue, com.alibaba.fastjson.JSONArray newSelected) {
                restore();
                if (cancelListener != null) {
                    cancelListener.onCancel(newValue, newSelected);
                }
            }
        });
        // Opens in the direction last recorded by setDirectionFinally, which may still be null.
        multiPickerDialog.show(pickerDir);
    }
}
