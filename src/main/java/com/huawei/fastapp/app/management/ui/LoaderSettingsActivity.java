/*
 * Builds a settings screen that stores launcher display preferences in AppPreferences and calls
 * refreshLauncher after each change. The preferences are the custom resolution switch, the chosen
 * resolution string and the screen orientation. onCreate runs loadResolutions before initViews,
 * because the list adapter and the switch state depend on the loaded data. Resolution choices come
 * from list taps or a free-text dialog whose input is checked against RESOLUTION_PATTERN.
 * Orientation choices come from a lazily built list dialog that passes through
 * orientationListener.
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

import com.alibaba.weex.R;
import com.huawei.fastapp.api.dialog.ThemedDialogFactory;
import com.huawei.fastapp.api.dialog.ThemedListAdapter;
import com.huawei.fastapp.api.dialog.AlertDialogHelper.AlertDialogBuilder;
import com.huawei.fastapp.app.BaseActivity;
import com.huawei.fastapp.app.common.actionbar.ActionBarHelper;
import com.huawei.fastapp.app.storage.storage.AppPreferences;
import com.huawei.fastapp.utils.LoaderLogger;
import com.huawei.fastapp.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * setting activity, this activity includes the custom resolution and screen orientation settings
 */
public class LoaderSettingsActivity extends BaseActivity {
    private static final String TAG = "LoaderSettingsActivity";

    /**
     * Item text color handed to ThemedListAdapter for the orientation dialog rows.
     */
    private final static String DEFAULT_TEXT_COLOR = "#ffffff";

    /**
     * Accepts WIDTH*HEIGHT where each side has at least two digits and no leading zero, e.g.
     * "720*1280" matches but "9*16" and "0720*1280" do not.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("^[1-9]\\d+\\*[1-9]\\d+$");

    /**
     * Holds two presets followed by the custom entry, which is always last; list indices equal
     * adapter positions, so applyResolution can use either.
     */
    private List<ResolutionItem> resolutions = new ArrayList<ResolutionItem>();

    private ListView resolutionList;

    private Switch customResolutionSwitch;

    private LinearLayout aboutLayout;

    /**
     * Mirrors the stored "custom_resolution_switch" value and decides whether the resolution list
     * is visible.
     */
    private boolean customResolutionEnabled;

    private ResolutionAdapter resolutionAdapter;

    private TextView orientationText;

    /**
     * Created on the first tap of the orientation row and reused for later taps.
     */
    private AlertDialog orientationDialog;

    /**
     * Saves the chosen orientation code under "screen_orientation", refreshes the launcher, then
     * updates the label so it matches the stored value.
     */
    private OrientationListener orientationListener = new OrientationListener() {
        @Override
        public void onOrientationSelected(int orientation) {
            AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
            preferences.putInt("screen_orientation", orientation);
            refreshLauncher();

            updateOrientationText(orientation);
        }
    };

    /**
     * position must be the index of item in resolutions; the item's name is stored as the setting
     * and the adapter highlights that row.
     */
    private void applyResolution(int position, ResolutionItem item) {
        AppPreferences.getInstance(getApplicationContext()).putString("custom_resolution_settings", item.getName());
        refreshLauncher();
        resolutionAdapter.selectItem(position);
    }

    /**
     * Stores the raw validated text and shows it on the custom row under the custom title.
     */
    private void applyCustomResolution(String input) {
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
        preferences.putString("custom_resolution_settings", input);
        refreshLauncher();
        resolutionAdapter.setCustomItem(input, getString(R.string.custom_title));
    }

    /**
     * update screen orientation text
     */
    private void updateOrientationText(int orientation) {
        // Codes map as 0 to landscape, 1 to portrait, and anything else, including the -1 default,
        // to auto.
        if (orientationText != null) {
            switch (orientation) {
                case 0:
                    orientationText.setText(R.string.setting_orientation_land);
                    break;
                case 1:
                    orientationText.setText(R.string.setting_orientation_vertical);
                    break;
                default:
                    orientationText.setText(R.string.setting_orientation_auto);
                    break;
            }
        }
    }

    private void loadResolutions() {
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
        customResolutionEnabled = preferences.getBoolean("custom_resolution_switch", false);
        String customSettings = preferences.getString("custom_resolution_settings", null);
        // Each preset gets an empty custom value plus the stored setting, so it can report whether
        // it is the current choice.
        resolutions.add(new ResolutionItem("1152*1536", "", customSettings));
        resolutions.add(new ResolutionItem("768*1024", "", customSettings));
        ResolutionItem custom = new ResolutionItem(getString(R.string.custom_title), customSettings, customSettings);
        // If any preset reports itself selected, the custom row's value is cleared so it does not
        // also show as selected.
        for (ResolutionItem resolution : resolutions) {
            if (resolution.isSelected()) {
                custom.setCustomValue("");
                break;
            }
        }
        // When no preset matched and a stored value exists, the custom row is marked selected; if
        // nothing is stored, no row is selected.
        if (!TextUtils.isEmpty(custom.getCustomValue())) {
            custom.setSelected(true);
        }
        resolutions.add(custom);
    }

    private void initViews() {
        setContentView(R.layout.activity_setting_acticity);
        initTitle(R.string.setting_menu, false);
        new ActionBarHelper().apply(this, 1);

        // Handling switch click event
        customResolutionSwitch = (Switch) findViewById(R.id.open_custom_resolution);
        customResolutionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggled state when the click listener runs, so it
                // is the new value that gets logged and saved.
                LoaderLogger.info(TAG, "change resolution setting : " + customResolutionSwitch.isChecked());
                customResolutionEnabled = customResolutionSwitch.isChecked();
                AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                preferences.putBoolean("custom_resolution_switch", customResolutionEnabled);
                resolutionList.setVisibility(customResolutionEnabled ? View.VISIBLE : View.GONE);
                refreshLauncher();
            }
        });
        // setChecked restores the saved state without firing the click listener, so loading does
        // not save it again or refresh the launcher.
        customResolutionSwitch.setChecked(customResolutionEnabled);

        // Relies on resolutions being filled by loadResolutions beforehand.
        resolutionAdapter = new ResolutionAdapter(this, resolutions);
        resolutionList = (ListView) findViewById(R.id.list_custom_resolution);
        resolutionList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        resolutionList.setVisibility(customResolutionEnabled ? View.VISIBLE : View.GONE);
        resolutionList.setAdapter(resolutionAdapter);
        resolutionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolutionItem item = (ResolutionItem) resolutionAdapter.getItem(position);
                LoaderLogger.info(TAG, "select " + item.getName());
                // The custom row is recognized by its display title; it opens the input dialog
                // even when already selected, so the value can be edited.
                if (item.getName().equals(getString(R.string.custom_title))) {
                    showCustomResolutionDialog();
                } else {
                    // Tapping the preset that is already selected is ignored, which avoids a
                    // redundant write and launcher refresh.
                    if (!item.isSelected()) {
                        applyResolution(position, item);
                    }
                }
            }
        });

        aboutLayout = (LinearLayout) findViewById(R.id.llAbout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAbout();
            }
        });

        // setting screen orientation
        findViewById(R.id.rl_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orientationDialog == null) {
                    createOrientationDialog();
                }
                orientationDialog.show();
            }
        });

        orientationText = (TextView) findViewById(R.id.tv_orientation_selected);
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
        // With nothing stored, -1 is passed and the label shows auto.
        updateOrientationText(preferences.getInt("screen_orientation", -1));
    }

    private void createOrientationDialog() {
        AlertDialog.Builder builder = ThemedDialogFactory.createBuilder(this);

        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.setting_orientation_auto));
        items.add(getResources().getString(R.string.setting_orientation_land));
        items.add(getResources().getString(R.string.setting_orientation_vertical));

        ThemedListAdapter adapter = new ThemedListAdapter(this, items, DEFAULT_TEXT_COLOR);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // list order: auto, landscape, portrait
                switch (which) {
                    // The dialog lists auto first, so its indices differ from the stored codes;
                    // e.g. tapping landscape (index 1) stores 0.
                    case 1:
                        orientationListener.onOrientationSelected(0);
                        break;
                    case 2:
                        orientationListener.onOrientationSelected(1);
                        break;
                    default:
                        orientationListener.onOrientationSelected(-1);
                        break;
                }
            }
        });

        orientationDialog = builder.create();
        // Back press or an outside touch dismisses the dialog without changing the setting.
        orientationDialog.setCancelable(true);
        orientationDialog.setCanceledOnTouchOutside(true);
    }

    private void refreshLauncher() {
        // Every preference change on this screen ends here so the launcher entry picks up the new
        // settings.
        LauncherUtils.refresh(getApplicationContext(), "com.huawei.fastapp.app.launcher0");
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void showCustomResolutionDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_one_line, null);

        builder.setTitle(R.string.custom_resolution_title);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = ((EditText) dialogView.findViewById(R.id.edit_text)).getText().toString();

                // An exact match against a row name reuses that row, e.g. typing "768*1024"
                // selects preset index 1 instead of creating a custom value.
                for (int i = 0; i < resolutions.size(); i++) {
                    ResolutionItem item = resolutions.get(i);
                    if (TextUtils.equals(input, item.getName())) {
                        applyResolution(i, item);
                        return;
                    }
                }

                // Text that matches no row must pass the pattern; e.g. "1080*1920" is saved as a
                // custom value.
                if (!TextUtils.isEmpty(input) && RESOLUTION_PATTERN.matcher(input).find()) {
                    applyCustomResolution(input);
                } else {
                    Toast.makeText(LoaderSettingsActivity.this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    // Invalid input reapplies the previously stored setting so the selection stays
                    // consistent with storage.
                    AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                    String customSettings = preferences.getString("custom_resolution_settings", null);
                    if (customSettings != null) {
                        applyCustomResolution(customSettings);
                    } else {
                        // With nothing stored, only the adapter highlight moves to the first
                        // preset; no preference is written and the launcher is not refreshed.
                        resolutionAdapter.selectItem(0);
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A new input dialog is built on every call, so each one starts with an empty field.
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadResolutions();
        initViews();
    }

    /**
     * Callback used by the orientation dialog; it takes a stored orientation code, not a list
     * index.
     */
    private interface OrientationListener {
        void onOrientationSelected(int orientation);
    }
}
