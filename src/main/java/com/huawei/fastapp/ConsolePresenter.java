/*
 * Drives a collapsible console panel. It wires click handlers on the view host's content and host
 * views, lists the setting items of a ConsoleSettingsModel in a RecyclerView, and on Save applies
 * the chosen size and theme options to the host's parent view. loadConfig feeds JSON into the
 * model, onCreate clears the logs and wires the listeners, and applyAll walks the model to resize
 * and recolor the parent. The list edits SettingItem objects in place through spinner selections
 * and custom text input, and applyAll then reads those items.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.R;
import com.huawei.fastapp.inspector.quickcard.console.log.LogManager;
import com.huawei.fastapp.inspector.quickcard.console.log.LogListActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;

public class ConsolePresenter {
    private static final String LOG_TAG = "ConsolePresenter";
    /**
     * Owns the setting items that the list shows and that applyAll reads when Save is pressed.
     */
    private ConsoleSettingsModel settings = new ConsoleSettingsModel();
    /**
     * Supplies the content view, host view, parent view and context. bindListeners returns early
     * when it is null, but toggleVisibility, applySize and setupRecyclerView need it non-null.
     */
    private ConsoleViewHost view;

    public ConsolePresenter(ConsoleViewHost viewHost) {
        view = viewHost;
    }

    /**
     * The adapter copies the current settings collection into its own list here. setItems runs
     * before setAdapter, so the first layout already sees the items without a notify call.
     */
    private void setupRecyclerView() {
        View contentView = view.getContentView();
        RecyclerView list = contentView.findViewById(R.id.rv_setting);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        list.setLayoutManager(manager);
        SettingAdapter adapter = new SettingAdapter();
        adapter.setItems(settings.getSettings());
        list.setAdapter(adapter);
    }

    /**
     * Without a view host nothing is wired. The host view and the hide button both call
     * toggleVisibility, so either one flips the panel state. The recycler is set up last, after
     * all buttons have handlers.
     */
    private void bindListeners() {
        if (null == view) {
            return;
        }
        ViewGroup contentView = view.getContentView();
        contentView.findViewById(R.id.bt_save)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is refreshed before any setting is applied to the parent view.
                    view.refresh();
                    applyAll();
                }
            });
        contentView.findViewById(R.id.bt_log)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log list opens with the host view's context, so starting it depends on
                    // what kind of context the host returns.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, LogListActivity.class);
                    context.startActivity(intent);
                }
            });
        view.getHostView()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVisibility();
                }
            });
        contentView.findViewById(R.id.bt_hide)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVisibility();
                }
            });
        setupRecyclerView();
    }

    /**
     * THEME_FOLLOW_SYSTEM defers to the system dark-mode check on the parent's context. For any
     * other option only DARK gives a black background, and everything else gives white. Nothing
     * happens when there is no parent view.
     */
    private void applyUiMode(final ConsoleSettingsModel.SettingItem item) {
        ViewGroup parentView = view.getParentView();
        if (parentView == null) {
            return;
        }
        final ConsoleOption option = item.getSelectedOption();
        boolean isDarkerMode = option == ConsoleOption.THEME_FOLLOW_SYSTEM
                ? CommonUtils.isDarkMode(parentView.getContext())
                : option == ConsoleOption.DARK;
        parentView.setBackgroundResource(isDarkerMode ? android.R.color.black : android.R.color.white);
    }

    /**
     * Integer.MIN_VALUE marks that there is nothing to apply. WRAP maps to -2 and MATCH to -1, the
     * framework's WRAP_CONTENT and MATCH_PARENT values. A custom entry of "200" becomes
     * DisplayUtils.dipToPx(context, 200) pixels. Empty custom text leaves the layout unchanged,
     * and non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    private void applySize(ConsoleSettingsModel.SettingItem item) {
        String key = item.key;
        ConsoleOption option = item.getSelectedOption();
        int size = Integer.MIN_VALUE;
        if (option == ConsoleOption.CUSTOM && item.isCustomSelected()) {
            String customValue = item.customValue;
            if (!TextUtils.isEmpty(customValue)) {
                int value = Integer.parseInt(customValue);
                size = DisplayUtils.dipToPx(view.getContext(), value);
            }
        } else if (option == ConsoleOption.WRAP) {
            size = -2;
        } else if (option == ConsoleOption.MATCH) {
            size = -1;
        }
        // Any other option, or CUSTOM without custom selected or without text, leaves the layout
        // untouched.
        if (size == Integer.MIN_VALUE) {
            return;
        }
        ViewGroup parentView = view.getParentView();
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Only the keys "width" and "height" change a dimension. Any other key still re-sets the
        // unchanged layout params.
        if ("width".equals(key)) {
            layoutParams.width = size;
        } else if ("height".equals(key)) {
            layoutParams.height = size;
        }
        parentView.setLayoutParams(layoutParams);
    }

    /**
     * Returns one expression string per item, in the collection's iteration order. When the model
     * has no collection, it returns an empty list instead of null.
     */
    public List<String> getItemNames() {
        Collection<ConsoleSettingsModel.SettingItem> settings = this.settings.getSettings();
        if (settings == null) {
            return new ArrayList();
        }
        List<String> output = new ArrayList<>();
        for (ConsoleSettingsModel.SettingItem item : settings) {
            output.add(item.toExpression());
        }
        return output;
    }

    public void onCreate() {
        InspectorLogger.debug(LOG_TAG, "onCreate");
        // Logs are cleared before the UI is wired, so the log list opened from this console starts
        // from that point.
        LogManager.clearLogs();
        bindListeners();
    }

    public void loadConfig(JSONObject config) {
        settings.applySettings(config);
    }

    /**
     * Starts false. The first toggle sets it true, which hides the host view and shows the content
     * panel. The next toggle reverses both views.
     */
    private boolean settingsHidden;

    public void toggleVisibility() {
        settingsHidden = !settingsHidden;
        View hostView = this.view.getHostView();
        View contentView = this.view.getContentView();
        if (settingsHidden) {
            hostView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            hostView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * The two checks are independent, so an item that is both a size option and keyed "uiMode"
     * gets both treatments. Items that are neither are ignored, and null entries are skipped.
     */
    public void applyAll() {
        Collection<ConsoleSettingsModel.SettingItem> settings = this.settings.getSettings();
        for (ConsoleSettingsModel.SettingItem item : settings) {
            if (item == null) {
                continue;
            }
            if (item.isSizeOption()) {
                applySize(item);
            }
            if ("uiMode".equals(item.key)) {
                applyUiMode(item);
            }
        }
    }

    /**
     * Uses a single row type. getItemViewType returns the layout resource id itself, and
     * onCreateViewHolder inflates that id directly. TitleItem rows show only their title. Other
     * rows show a spinner of options and, when the custom option is chosen, a text input with a
     * unit label.
     */
    private static class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
        private List<ConsoleSettingsModel.SettingItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_console_select;
        }

        /**
         * Positions at or past the end return null, but a negative position still reaches List.get
         * and throws.
         */
        public ConsoleSettingsModel.SettingItem getItem(int position) {
            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, final int position) {
            final ConsoleSettingsModel.SettingItem item = items.get(position);
            if (item == null) {
                return;
            }
            // Title rows hide every control and return before any listener is attached.
            holder.titleView.setText(item.titleRes);
            if (item instanceof ConsoleSettingsModel.TitleItem) {
                holder.selectView.setVisibility(View.GONE);
                holder.customInput.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
                holder.leftHolder.setVisibility(View.GONE);
                return;
            }
            holder.leftHolder.setVisibility(View.VISIBLE);
            holder.bindItem(item);
            // The selection listener is replaced on every bind, so a recycled holder only ever
            // reports to the item it currently shows.
            holder.selectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selectedIndex, long id) {
                    // Ignores a reported index equal to the stored one, such as the index set by
                    // bindItem's setSelection. This keeps a rebind from calling notifyItemChanged
                    // again in a loop.
                    if (selectedIndex == item.getSelectedIndex()) {
                        return;
                    }
                    // Storing the new index and rebinding the row updates whether the custom input
                    // is shown for the new option.
                    item.selectIndex(selectedIndex);
                    notifyItemChanged(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The previous item's watcher is removed first. Otherwise typing in a recycled
            // EditText would also write into an item that no longer owns that row.
            if (holder.customWatcher != null) {
                holder.customInput.removeTextChangedListener(holder.customWatcher);
                holder.customWatcher = null;
            }
            boolean isCustomSelected = item.isCustomSelected();
            holder.setCustomVisible(isCustomSelected);
            // Rows without the custom option return before a watcher is attached, so their input
            // edits nothing.
            if (!isCustomSelected) {
                return;
            }
            String customValue = item.customValue;
            // The text is set only when a custom value exists.
            if (customValue != null) {
                holder.customInput.setText(customValue);
            }
            // Each keystroke writes the full text into item.customValue, and applySize parses that
            // value when Save is pressed.
            holder.customWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.customValue = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The watcher is added after setText, so filling in the stored value does not trigger
            // it.
            holder.customInput.addTextChangedListener(holder.customWatcher);
        }

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(viewType, parent, false);
            return new SettingViewHolder(root);
        }

        /**
         * A null collection is ignored and the current list is kept. Otherwise the contents are
         * replaced by the given items in iteration order, without notifying the RecyclerView.
         */
        public void setItems(Collection<ConsoleSettingsModel.SettingItem> items) {
            if (items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
        }

        /**
         * Caches the row's views. Each holder builds its spinner adapter once and reuses it across
         * binds.
         */
        static class SettingViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final Spinner selectView;
            public final EditText customInput;
            public final TextView unitView;
            public final View leftHolder;
            public final ArrayAdapter<Object> spinnerAdapter;
            /**
             * Tracks the watcher attached to customInput so the next bind can detach it.
             */
            private TextWatcher customWatcher;

            public SettingViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                selectView = itemView.findViewById(R.id.sp_select);
                customInput = itemView.findViewById(R.id.et_custom);
                unitView = itemView.findViewById(R.id.tv_unit);
                leftHolder = itemView.findViewById(R.id.view_left_holder);
                spinnerAdapter = new ArrayAdapter<>(itemView.getContext(), R.layout.item_text);
            }

            /**
             * The spinner adapter is attached only the first time. After that its options are
             * refilled from the item and the item's stored index is selected.
             */
            private void bindItem(ConsoleSettingsModel.SettingItem item) {
                selectView.setVisibility(View.VISIBLE);
                if (selectView.getAdapter() == null) {
                    selectView.setAdapter(spinnerAdapter);
                }
                spinnerAdapter.clear();
                spinnerAdapter.addAll(item.options);
                spinnerAdapter.notifyDataSetChanged();
                selectView.setSelection(item.getSelectedIndex());
            }

            /**
             * Showing the input takes effect at once. Hiding waits 500 ms and then also dismisses
             * the soft keyboard for the input before hiding it and the unit label.
             */
            public void setCustomVisible(boolean visible) {
                if (visible) {
                    customInput.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                } else {
                    customInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayUtils.hideSoftInput(itemView.getContext(), customInput);
                            customInput.setVisibility(View.GONE);
                            unitView.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        }
    }
}
