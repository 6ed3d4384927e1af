/*
 * Drives a multi-column MultiPickerDialog from range and current attributes and keeps enough state
 * to roll back a cancelled session. columns maps each column index to its PickerColumnData, and
 * selectedIndexes holds the chosen index per column; parseItems, parseSelected and updateColumn
 * edit both and refresh an open dialog. show first copies the columns into columnList and the
 * indexes into selectedSnapshot, so a later cancel can rebuild columns and restore selectedIndexes
 * from those copies. Column scrolls emit multiChangeInside or regionChangeInside, confirm emits
 * changeInside and drops the dialog so the next show builds a fresh one, and cancel emits
 * cancelInside.
 */
package com.huawei.fastapp.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ConfirmListener;
import com.huawei.fastapp.component.view.ComponentEventListener;
import com.huawei.fastapp.picker.multi.MultiPickerCancelListener;
import com.huawei.fastapp.picker.multi.MultiPickerColumnListener;
import com.huawei.fastapp.picker.multi.MultiPickerDialog;
import com.huawei.fastapp.picker.multi.PickerColumnData;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi picker component
 *
 */
@SuppressLint("UseSparseArrays")
public class MultiPickerComponent extends PickerComponent {
    /**
     * Tag
     */
    private static final String TAG = "MultiPicker";

    /**
     * Multi picker dialog
     */
    private MultiPickerDialog picker;

    /**
     * Column
     */
    private HashMap<Integer, PickerColumnData> columns = new HashMap<>();

    /**
     * Column list
     */
    private List<PickerColumnData> columnList = new ArrayList<>();

    /**
     * Selected index
     */
    private HashMap<Integer, Integer> selectedIndexes = new HashMap<>();

    /**
     * Selected index snapshot taken before the dialog opens
     */
    private HashMap<Integer, Integer> selectedSnapshot = new HashMap<>();

    /**
     * Confirm
     */
    private ConfirmListener confirmListener;

    /**
     * Column listener
     */
    private MultiPickerColumnListener columnListener;

    /**
     * Cancel listener
     */
    private MultiPickerCancelListener cancelListener;

    /**
     * Set to true whenever the isRegion attribute is present, whatever its value; no shown code
     * sets it back to false.
     */
    private Boolean isRegion = false;
    /**
     * MultiPickerComponent construction
     *
     * @param context context
     * @param compId comp id
     * @param listener listener
     */
    public MultiPickerComponent(Context context, String compId, ComponentEventListener listener) {
        super(context, compId, listener);
        createListeners();
    }

    private void syncColumns() {

        // Must run before the dialog opens: it fills the rollback copies used by the cancel
        // listener, replacing any left from an earlier show. Columns are copied through the
        // PickerColumnData copy constructor; their order in columnList does not matter because
        // rebuildColumnMap keys them by their own column index.
        columnList.clear();
        selectedSnapshot.clear();
        selectedSnapshot.putAll(selectedIndexes);
        for (Map.Entry<Integer, PickerColumnData> item : columns.entrySet()) {
            PickerColumnData column = item.getValue();
            PickerColumnData copy = new PickerColumnData(column);
            columnList.add(copy);
        }
    }

    private void createListeners() {
        confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm(JSONArray items, JSONArray index) {
                // Dropping the dialog makes the next show construct a new MultiPickerDialog
                // instead of reusing this one.
                picker = null;
                dispatchEvent(index, "change");
            }
        };
        columnListener = new MultiPickerColumnListener() {
            @Override
            public void onColumnChanged(int columnIndex, String item, int current) {
                selectedIndexes.remove(columnIndex);
                // Records the scrolled index so a later updateColumn or parse starts from it; the
                // cancel listener undoes it from the snapshot.
                selectedIndexes.put(columnIndex, current);
                JSONObject value = new JSONObject();
                value.put("current", current);
                value.put("column", columnIndex);
                JSONObject params = new JSONObject();
                params.put("detail", value);
                // Region pickers report under a separate event name; both names carry
                // detail.current and detail.column.
                if (isRegion) {
                    host.dispatchEvent("regionChangeInside", params, componentId);
                    return;
                }
                host.dispatchEvent("multiChangeInside", params, componentId);
            }
        };
        cancelListener = new MultiPickerCancelListener() {
            @Override
            public void onCancel(JSONArray items, JSONArray index) {
                // Restores columns and indexes to their state when show ran, so scrolls made in
                // the cancelled dialog are forgotten; the dialog itself is kept for reuse.
                rebuildColumnMap();
                selectedIndexes.clear();
                selectedIndexes.putAll(selectedSnapshot);
                dispatchEvent(index, "cancel");
            }
        };
    }
    private void rebuildColumnMap() {
        columns.clear();
        for (PickerColumnData column : columnList) {
            // Keys come from each copy's own column index, so the map matches the layout at the
            // last show.
            columns.put(column.getColumnIndex(), column);
        }
    }

    private void dispatchEvent(JSONArray value, String eventType) {
        JSONObject params = new JSONObject();
        params.put("value", value);
        JSONObject event = new JSONObject();
        event.put("detail", params);
        // Any type other than change becomes cancelInside; the index array is sent under
        // detail.value.
        String eventName = eventType.equals("change") ? "changeInside" : "cancelInside";
        host.dispatchEvent(eventName, event, componentId);
    }

    private void parseSelected(Object value) {
        if (!(value instanceof JSONArray)) {
            return;
        }
        String message = "parseSelected param=" + value;
        JSONArray selected = (JSONArray) value;
        int len = selected.size();
        try {
            // Position i in the array is column i; a negative entry is stored as 0, e.g. [2, -1]
            // records 2 for column 0 and 0 for column 1.
            for (int i = 0; i < len; ++i) {
                selectedIndexes.remove(i);
                int num = selected.getInteger(i);
                num = num > 0 ? num : 0;
                // The index is kept even when no column exists yet, so a later parseItems can
                // apply it when that column appears.
                selectedIndexes.put(i, num);
                if (!columns.containsKey(i)) {
                    continue;
                }

                PickerColumnData column = columns.get(i);
                if (column != null) {
                    column.setSelectedIndex(num);
                    column.setValue(column.getItem(num));
                }
            }
        } catch (JSONException localJSONException) {
            Log.e(TAG, "parseSelected localJSONException.");
        } catch (NumberFormatException numJSONException) {
            Log.e(TAG, "parseSelected numJSONException.");
        }

    }

    private void parseItems(Object value) {
        if (!(value instanceof JSONArray)) {
            return;
        }
        JSONArray itemList = (JSONArray) value;
        int len = itemList.size();
        for (int i = 0; i < len; ++i) {
            try {
                Object item = itemList.get(i);
                // A non-array entry ends the whole parse, skipping the trimming and dialog refresh
                // below.
                if (!(item instanceof JSONArray)) {
                    return;
                }
                JSONArray items = itemList.getJSONArray(i);
                List<String> columnItems = parseColumnItems(items);
                // An entry that yields no strings leaves any existing column at that index
                // unchanged.
                if (columnItems.isEmpty()) {
                    continue;
                }

                PickerColumnData column;
                if (columns.containsKey(i)) {
                    column = columns.get(i);
                    if (column != null) {
                        column.setItems(columnItems);
                    }
                } else {
                    column = new PickerColumnData();
                    column.setColumnIndex(i);
                    // New columns start with change events ignored and get any stored index
                    // applied just below.
                    column.setIgnoreChangeEvent(true);
                    column.setItems(columnItems);
                    columns.put(i, column);
                }

                if (!selectedIndexes.containsKey(i)) {
                    continue;
                }

                int selected = selectedIndexes.get(i);
                if (column != null) {
                    column.setSelectedIndex(selected);
                    column.setValue(column.getItem(selected));
                }
            } catch (JSONException localJSONException) {
                Log.e(TAG,"items localJSONException.");
            }
        }
        // Removes keys from the new column count up to the old map size; e.g. 3 columns and a
        // range of 2 entries removes column 2.
        int size = columns.size();
        if (len < size) {
            for (int i = len; i < size; i++) {
                columns.remove(i);
            }
        }
        String message = "parseItems total column=" + columns.size();
        // Only an open dialog that has not been confirmed is refreshed; otherwise show picks up
        // the columns later.
        if (picker != null) {
            picker.refreshColumns(columns);
        }
    }

    /**
     * Replaces one column's items and selection from an object holding array, column and current.
     * It is rejected and logged when the items are empty, the column is unknown, or no index is
     * stored for that column, so the column must already exist through range and current.
     */
    public void updateColumn(JSONObject value) {
        try {
            JSONArray columnItems = value.getJSONArray("array");
            int columnIndex = value.getInteger("column");
            int current = value.getInteger("current");
            List<String> items = parseColumnItems(columnItems);
            if (items.isEmpty() || !columns.containsKey(columnIndex) || !selectedIndexes.containsKey(columnIndex)) {
                FastAppLog.error(TAG, "column items is null.");
                return;
            }
            PickerColumnData column = columns.get(columnIndex);
            if (column == null) {
                return;
            }
            column.setItems(items);
            selectedIndexes.put(columnIndex, current);
            column.setSelectedIndex(current);
            column.setValue(column.getItem(current));
            if (picker == null) {
                return;
            }
            picker.refreshColumns(columns);
        } catch (JSONException exception) {
            FastAppLog.error(TAG, "update multiPickerFailed" + exception.toString());
        }
    }

    /**
     * An element that fails to read as a string is logged and skipped, so the result can be
     * shorter than the array.
     */
    private List<String> parseColumnItems(JSONArray array) {
        int len = array.size();
        List<String> result = new ArrayList<>();
        int i = 0;
        while (i < len) {
            try {
                result.add(array.getString(i));
            } catch (JSONException localJSONException) {
                Log.e(TAG, "columnItems localJSONException.");
            }
            i++;
        }
        return result;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case RANGE_KEY:
                // range and current may arrive in either order, since each applies the other's
                // stored state when present.
                parseItems(value);
                break;
            case CURRENT_KEY:
                parseSelected(value);
                break;
            case IS_REGION_KEY:
                this.isRegion = true;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void show() {
        syncColumns();
        // The dialog is reused across cancels but is null after a confirm; listeners are
        // reattached each time, and the literal rtl is passed through to the dialog's show.
        if (picker == null) {
            picker = new MultiPickerDialog(context, columns);
        }
        picker.setColumnSelectListener(columnListener);
        picker.setChangeListener(confirmListener);
        picker.setDismissListener(cancelListener);
        picker.show("rtl");
    }
}
