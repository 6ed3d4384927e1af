/*
 * Builds the loader's settings screen and writes each choice to FastAppPreferences. onCreate first
 * reads the stored region, resolution switch and resolution value into fields and into the
 * resolutionItems list. initViews then binds rows and switches to those values. Clicks reach
 * onClick, the list item listener or dialog listeners. Every stored change except the plugin model
 * choice also calls AppExitHelper.exitQuickApp. One resolution key holds either a preset name or a
 * custom "width*height" string typed by the user.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.AppExitHelper;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * class of system settings
 *
 */
public class SettingsActivity extends FastAppBaseActivity implements View.OnClickListener {

    /**
     * click listener that ignores repeated clicks within the debounce interval
     */
    public abstract static class DebouncedClickListener implements View.OnClickListener {
        /**
         * A click counts as a repeat when it comes no more than 800 ms after the last accepted
         * click.
         */
        private static final long DEBOUNCE_INTERVAL = 800;

        /**
         * Updated only on accepted clicks, so the window is measured from the last click that
         * fired; starting at 0 lets the first click always pass. Example: clicks at 1000, 1500 and
         * 1900 ms fire, skip and fire, since 500 is not above 800 but 900 is.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > DEBOUNCE_INTERVAL) {
                lastClickTime = currentTime;
                onSingleClick(v);
            }
        }

        /**
         * Receives only the clicks that passed the interval check in onClick.
         */
        public abstract void onSingleClick(View v);
    }

    private static final String TAG = "SettingsActivity";

    /**
     * Position in REGION_NAMES of the stored region; 0 also makes the plugin model row visible.
     */
    private int regionIndex;

    /**
     * resolution setting switch is on or off
     */
    private boolean customResolutionEnabled;

    private TextView regionText;

    private TextView pluginModelText;

    private LinearLayout pluginModelLayout;

    private ListView resolutionList;

    private ResolutionSettingAdapter resolutionAdapter;

    private Switch customResolutionSwitch;

    private Switch unifiedMenuSwitch;

    /**
     * Filled once by loadResolutionItems before the adapter is built, with the custom entry always
     * last. The adapter, the item-click listener and the custom dialog all index into this same
     * list.
     */
    private List<ResolutionItem> resolutionItems = new ArrayList<>();

    /**
     * Each side needs a non-zero first digit and at least two digits, so "720*1280" passes while
     * "9*16" and "0720*1280" fail. The anchors make find() act as a full match.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("^[1-9]\\d+\\*[1-9]\\d+$");
    /**
     * The stored region index is used directly as a position in this list. It must therefore be 0
     * (region_china) or 1 (region_global), or get throws.
     */
    private static final List<Integer> REGION_NAMES = new ArrayList<>();

    static {
        REGION_NAMES.add(R.string.region_china);
        REGION_NAMES.add(R.string.region_global);
    }

    private void showRegionDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                FastLogUtils.i(TAG, "onChange region : " + witch);
                regionText.setText(REGION_NAMES.get(witch));

                FastAppPreferences pref = FastAppPreferences.getInstance(SettingsActivity.this);
                int tmpIndex = pref.getInt("key_loader_region", 0);
                // The label above changes for any pick. The preference, the running quick app and
                // the plugin row change only when the picked index differs from the stored one.
                if (tmpIndex != witch) {
                    // The running quick app is closed before the new region is written, and the
                    // plugin model row is shown only for index 0.
                    AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
                    FastAppPreferences.getInstance(SettingsActivity.this).putInt2("key_loader_region", witch);
                    pluginModelLayout.setVisibility(witch == 0 ? View.VISIBLE : View.GONE);
                }
            }
        };

        // Labels are built in list order, so the dialog position passed as witch equals the
        // REGION_NAMES index.
        CharSequence[] items = new CharSequence[REGION_NAMES.size()];
        int itemCount = REGION_NAMES.size();
        for (int index = 0; index < itemCount; ++index) {
            items[index] = getString(REGION_NAMES.get(index));
        }

        AlertDialog alertDialog = AlertDialogUtils.createAlertDialogBuilder(this)
                .setItems(items, listener).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    private void loadResolutionItems() {
        FastAppPreferences sp = FastAppPreferences.getInstance(this);
        regionIndex = sp.getInt("key_loader_region", 0);

        sp = FastAppPreferences.getInstance(getApplicationContext());
        customResolutionEnabled = sp.getBoolean("custom_resolution_switch", false);
        // Null when no resolution was ever stored. Otherwise this is either a preset name such as
        // "2160*1080" or a custom value.
        String customResolution = sp.getString("custom_resolution_settings", null);

        // Mate X series screen
        resolutionItems.add(new ResolutionItem("2480*2200", "MateX Expand", customResolution));
        resolutionItems.add(new ResolutionItem("2480*1148", "MateX Fold", customResolution));

        // Other series screen
        resolutionItems.add(new ResolutionItem("1920*1080", "", customResolution));
        resolutionItems.add(new ResolutionItem("2160*1080", "", customResolution));
        resolutionItems.add(new ResolutionItem("2280*1080", "", customResolution));

        // Custom resolution
        ResolutionItem item =
                new ResolutionItem(getString(R.string.custom_title), customResolution, customResolution);

        // The custom entry starts with the stored value as its details. If any preset reports
        // itself checked, those details are cleared so the custom entry is not checked as well.
        // Example: a stored "1600*900" that no preset claims stays as the details, and the custom
        // entry is checked.
        for (ResolutionItem resolutionItem : resolutionItems) {
            if (resolutionItem.isChecked()) {
                item.setDetails("");
                break;
            }
        }

        if (!TextUtils.isEmpty(item.getDetails())) {
            item.setChecked(true);
        }

        // Added after the presets, so its index is resolutionItems.size() - 1.
        resolutionItems.add(item);
    }

    private void initViews() {
        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);

        setContentView(com.alibaba.weex.R.layout.activity_settings);
        initActionBar(com.alibaba.weex.R.string.setting_menu);

        regionText = (TextView) findViewById(com.alibaba.weex.R.id.user_service_country);
        LinearLayout llServiceCountry = (LinearLayout) findViewById(com.alibaba.weex.R.id.llServiceCountry);
        llServiceCountry.setOnClickListener(this);

        pluginModelLayout = findViewById(com.alibaba.weex.R.id.llPluginModel);
        pluginModelText = (TextView) findViewById(com.alibaba.weex.R.id.loader_model);
        // The stored value is the display string chosen in showPluginModelDialog. With nothing
        // stored, the review model string is shown.
        String model = FastAppPreferences.getInstance(this).getString(
                "key_loader_plugin_run_model",
                getString(R.string.plugin_model_review));
        pluginModelText.setText(model);
        pluginModelLayout.setOnClickListener(this);

        LinearLayout llAbout = (LinearLayout) findViewById(com.alibaba.weex.R.id.llAbout);
        llAbout.setOnClickListener(this);

        LinearLayout webSettings = findViewById(com.alibaba.weex.R.id.llWebSettings);
        webSettings.setOnClickListener(this);

        // regionIndex was filled by loadResolutionItems, which onCreate runs before this method.
        regionText.setText(REGION_NAMES.get(regionIndex));
        pluginModelLayout.setVisibility(regionIndex == 0 ? View.VISIBLE : View.GONE);

        customResolutionSwitch = (Switch) findViewById(com.alibaba.weex.R.id.open_custom_resolution);
        // The list below is shown only while this switch is on, the same rule
        // onCustomResolutionToggled applies.
        customResolutionSwitch.setChecked(customResolutionEnabled);
        customResolutionSwitch.setOnClickListener(this);

        unifiedMenuSwitch = (Switch) findViewById(com.alibaba.weex.R.id.openDefaultMenuSwitch);
        unifiedMenuSwitch.setOnClickListener(this);
        boolean useDefaultMenuEnabled = FastAppPreferences.getInstance(getApplicationContext())
                .getBoolean("key_loader_unified_menu", false);
        unifiedMenuSwitch.setChecked(useDefaultMenuEnabled);

        resolutionList = (ListView) findViewById(com.alibaba.weex.R.id.list_custom_resolution);
        resolutionAdapter = new ResolutionSettingAdapter(this, resolutionItems);

        resolutionList = (ListView) findViewById(com.alibaba.weex.R.id.list_custom_resolution);
        resolutionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        resolutionList.setVisibility(customResolutionEnabled ? View.VISIBLE : View.GONE);
        resolutionList.setAdapter(resolutionAdapter);

        resolutionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows that are not ResolutionItem objects are ignored.
                Object object = resolutionAdapter.getItem(position);
                if (!(object instanceof ResolutionItem)) {
                    return;
                }

                ResolutionItem item = (ResolutionItem) object;
                FastLogUtils.i(TAG, "select " + item.getDetails());
                // The custom entry is recognised by a name equal to the custom title string. It
                // always opens the input dialog, even when already checked, while a checked preset
                // only logs.
                if (item.getName().equals(getString(R.string.custom_title))) {
                    showCustomResolutionDialog();
                } else if (!item.isChecked()) {
                    selectResolution(position, item);
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        });
    }

    private void showPluginModelDialog() {
        final CharSequence[] modelNames = {
                getString(R.string.plugin_model_debug),
                getString(R.string.plugin_model_review),
        };
        AlertDialog alertDialog = AlertDialogUtils.createAlertDialogBuilder(this)
                .setItems(modelNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The localized label itself is stored, not its index, and initViews shows
                        // it back as is. Unlike the other settings, this change does not close the
                        // running quick app.
                        String pluginModel = modelNames[which].toString();
                        FastAppPreferences.getInstance(SettingsActivity.this).putString2(
                                "key_loader_plugin_run_model",
                                pluginModel);
                        pluginModelText.setText(pluginModel);
                    }
                }).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    private void onCustomResolutionToggled() {
        // Runs from onClick, after the Switch has already toggled itself, so isChecked gives the
        // new state.
        FastLogUtils.i(TAG, "change resolution setting : " + customResolutionSwitch.isChecked());
        customResolutionEnabled = customResolutionSwitch.isChecked();
        FastAppPreferences.getInstance(getApplicationContext()).putBoolean2(
                "custom_resolution_switch",
                customResolutionEnabled);
        resolutionList.setVisibility(customResolutionEnabled ? View.VISIBLE : View.GONE);
        // The list visibility follows the new state before the running quick app is closed.
        AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
    }

    private void saveCustomResolution(String customResolution) {
        // Writes the value under the shared resolution key and closes the running quick app. It
        // then asks the adapter to mark the custom entry selected with that value.
        FastAppPreferences.getInstance(getApplicationContext()).putString2(
                "custom_resolution_settings",
                customResolution);

        AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
        resolutionAdapter.updateSelectedItem(customResolution, getString(R.string.custom_title));
    }

    private void selectResolution(int position, ResolutionItem item) {
        AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
        // Stores the preset's name, such as "1920*1080", under the same key used for custom
        // values, so only one resolution is stored at a time.
        FastAppPreferences.getInstance(getApplicationContext()).putString2(
                "custom_resolution_settings",
                item.getName());
        resolutionAdapter.selectItem(position);
    }

    private void showCustomResolutionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View inputView = inflater.inflate(com.alibaba.weex.R.layout.dialog_input_one_line, null);

        builder.setTitle(R.string.custom_resolution_title);
        builder.setView(inputView);
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditText editText = inputView.findViewById(com.alibaba.weex.R.id.edit_text);
                String input = editText.getText().toString();

                // Input equal to an existing entry name is treated as picking that entry. For
                // example, typing "2280*1080" selects position 4 instead of saving a custom value.
                for (int index = 0; index < resolutionItems.size(); ++index) {
                    ResolutionItem resolutionItem = resolutionItems.get(index);
                    if (TextUtils.equals(input, resolutionItem.getName())) {
                        selectResolution(index, resolutionItem);
                        return;
                    }
                }

                // Empty or malformed input keeps the previous setting. A stored value is saved
                // again, which also closes the running quick app. With nothing stored, the first
                // entry is selected in the adapter only and no preference is written.
                if (TextUtils.isEmpty(input) || !RESOLUTION_PATTERN.matcher(input).find()) {
                    Toast.makeText(SettingsActivity.this, R.string.invalid_input,
                            Toast.LENGTH_SHORT).show();
                    String resolution = FastAppPreferences.getInstance(SettingsActivity.this.getApplicationContext())
                            .getString("custom_resolution_settings", null);
                    if (resolution != null) {
                        saveCustomResolution(resolution);
                    } else {
                        resolutionAdapter.selectItem(0);
                    }
                } else {
                    saveCustomResolution(input);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void onUnifiedMenuToggled() {
        // The switch has already toggled when onClick runs, so this is the new state to persist.
        boolean currentStatus = unifiedMenuSwitch.isChecked();
        FastAppPreferences.getInstance(getApplicationContext()).putBoolean2(
                "key_loader_unified_menu",
                currentStatus);
        AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // These two ids return early. The remaining ids share one if-else chain, and unknown ids
        // are only logged.
        if (id == com.alibaba.weex.R.id.llWebSettings) {
            startActivity(new Intent(this, WebSettingsActivity.class));
            return;
        }

        if (id == com.alibaba.weex.R.id.openDefaultMenuSwitch) {
            onUnifiedMenuToggled();
            return;
        }

        if (id == com.alibaba.weex.R.id.llServiceCountry) {
            showRegionDialog();
        } else if (id == com.alibaba.weex.R.id.llPluginModel) {
            showPluginModelDialog();
        } else if (id == com.alibaba.weex.R.id.llAbout) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == com.alibaba.weex.R.id.open_custom_resolution) {
            onCustomResolutionToggled();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadResolutionItems must run first, since initViews reads regionIndex,
        // customResolutionEnabled and resolutionItems.
        loadResolutionItems();
        initViews();
    }
}
