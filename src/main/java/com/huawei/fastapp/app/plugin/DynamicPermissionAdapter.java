/*
 * Supplies an AdapterView with one row per permission key. The key ACCESS_FINE_LOCATION gets a
 * group of three mode options, and every other key gets an on/off switch. Row titles come from
 * AppManagementListAdapter's title map, and optional description text comes from the map passed to
 * the constructor. User changes leave the adapter only through the two listeners: a switch toggle
 * reports the permission name, and a radio choice reports a numeric mode from toMode. Events that
 * fire while a listener is unset are dropped, so set the listeners before rows are shown.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.management.ui.AppManagementListAdapter;
import com.huawei.fastapp.app.management.view.MultiLineRadioGroup;

import java.util.List;
import java.util.Map;

/**
 * Adapter to fill data for the permission list
 *
 */
public class DynamicPermissionAdapter extends BaseAdapter
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Adapter tag
     */
    public static final String ADAPTER_TAG = "DynamicPermissionAdapter";

    /**
     * ItemType = 0, under this type, a switch control is shown
     */
    private static final int VIEW_TYPE_NORMAL = 0;

    /**
     * ItemType = 1, under this type, a radioGroup control is shown
     */
    private static final int VIEW_TYPE_LOCATION = 1;

    /**
     * State of radio button: forbidden
     */
    private static final int STATE_FORBIDDEN = 2;

    /**
     * Permission keys in display order. A null list shows no rows, and each key needs an entry in
     * AppManagementListAdapter's title map, because getView looks up the row title there.
     */
    private List<String> permissions;

    /**
     * Receives mode numbers from the location row's options and may stay null.
     */
    private ModeChangeListener modeListener;

    /**
     * Receives switch changes keyed by permission name and may stay null.
     */
    private PermissionCheckedListener permissionListener;

    private Context context;

    /**
     * Optional description text per permission; a row with a non-empty entry is drawn at the
     * two-line height.
     */
    private Map<String, String> descriptions;

    /**
     * Keeps the given references, which getCount and getView read on every call.
     */
    public DynamicPermissionAdapter(Context context, List<String> permissions,
            Map<String, String> description) {
        this.permissions = permissions;
        this.context = context;
        this.descriptions = description;
    }

    // Maps a radio button id to its mode: 1 always allow, 3 only while using, otherwise forbidden
    private int toMode(int id) {
        int mode;
        switch (id) {
            case R.id.radio_btn_always_allow:
                mode = 1;
                break;
            case R.id.radio_btn_only_using:
                mode = 3;
                break;
            default:
                mode = STATE_FORBIDDEN;
                break;
        }
        return mode;
    }

    /**
     * Sets the listener to listen mode change event from radio button
     *
     * @param modeListener listener
     */
    public void setModeChangeListener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Sets the listener to listen control checked event for switch button
     *
     * @param permissionListener listener
     */
    public void setPermissionCheckedListener(PermissionCheckedListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows and does not fail.
        return permissions != null ? permissions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position past the end gives null.
        if (permissions == null || position >= permissions.size()) {
            return null;
        }
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * get item view type , 0 means there is a toggle, 1 means there are 3 radio buttons.
     *
     * @param position item position,
     * @return view type
     */
    @Override
    public int getItemViewType(int position) {
        // Only an exact match gets the radio layout; for example, the list [CAMERA,
        // ACCESS_FINE_LOCATION] gives types 0 and then 1.
        if (permissions != null && "ACCESS_FINE_LOCATION"
                .equals(permissions.get(position))) {
            return VIEW_TYPE_LOCATION;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row type is worked out first because a fresh row needs the matching layout and
        // listeners.
        final int itemType = getItemViewType(position);
        ViewHolder tagHolder = null;
        // A recycled view reuses its stored holder; because getViewTypeCount reports two types,
        // the framework hands back a view of the same type.
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof ViewHolder) {
                tagHolder = (ViewHolder) tagObject;
            }
        } else {
            // Switch row: its toggle is reported through permissionListener.
            if (itemType != VIEW_TYPE_LOCATION) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.plugin_permission_item, parent, false);
                tagHolder = new ViewHolder(convertView);
                tagHolder.switchControl
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                // The switch tag, not the position, names the permission, so a
                                // recycled switch reports the row it shows now.
                                if (permissionListener != null) {
                                    permissionListener
                                            .onPermissionChecked((String) button.getTag(), isChecked);
                                }
                            }
                        });
            } else {
                // Location row: the adapter itself handles both check changes and taps on the
                // three option layouts.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.plugin_permission_location_item, parent, false);
                tagHolder = new ViewHolder(convertView);
                // findViewById gives null if the layout has no such group, and in that case no
                // listeners are attached.
                if (tagHolder.radioGroup != null) {
                    tagHolder.radioGroup.setOnCheckedChangeListener(this);
                    tagHolder.radioGroup.findViewById(R.id.only_using_layout).setOnClickListener(this);
                    tagHolder.radioGroup.findViewById(R.id.always_allow_layout).setOnClickListener(this);
                    tagHolder.radioGroup.findViewById(R.id.forbidden_layout).setOnClickListener(this);
                }
            }

            // Stored so the next reuse of this view skips inflation and listener setup.
            convertView.setTag(tagHolder);
        }

        // Binding runs for both new and reused rows, while a reused view with no ViewHolder tag is
        // returned as it is.
        if (tagHolder != null) {
            String permission = permissions.get(position);
            // The tag is refreshed on each bind so the switch listener reports the permission this
            // row now shows.
            if (tagHolder.switchControl != null) {
                tagHolder.switchControl.setTag(permission);
            }
            // Looks up the string resource id for the key in the shared title map, then loads the
            // text.
            String text = context.getString(AppManagementListAdapter.getPermissionTitles().get(permission));
            tagHolder.nameView.setText(text);
            String description;
            // The assignment inside the test reads the description from the map only once.
            if (descriptions != null
                    && !TextUtils.isEmpty(description = descriptions.get(permission))) {
                // A row with a description gets the two-line minimum height and shows the text,
                // and other rows get the one-line height with the text hidden.
                tagHolder.container.setMinimumHeight(
                        (int) context.getResources().getDimension(R.dimen.list_item_two_line_height));
                tagHolder.descriptionView.setVisibility(View.VISIBLE);
                tagHolder.descriptionView.setText(description);
            } else {
                tagHolder.container.setMinimumHeight(
                        (int) context.getResources().getDimension(R.dimen.list_item_one_line_height));
                tagHolder.descriptionView.setVisibility(View.GONE);
            }
            // Every row after the first shows its divider.
            if (position > 0) {
                tagHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, switch rows (0) and location rows (1), which must cover every value
        // getItemViewType returns.
        return 2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int buttonId) {
        if (modeListener != null) {
            // Converts the checked button id to a mode; for example, radio_btn_only_using gives 3.
            modeListener.onModeChanged(toMode(buttonId));
        }
    }

    @Override
    public void onClick(View view) {
        // 0 marks a view that is none of the three option layouts, and a tap on it does nothing.
        int buttonId = 0;
        int id = view.getId();
        // Maps the tapped option layout to the radio button inside it, so a tap anywhere on that
        // option selects it.
        switch (id) {
            case R.id.always_allow_layout:
                buttonId = R.id.radio_btn_always_allow;
                break;
            case R.id.only_using_layout:
                buttonId = R.id.radio_btn_only_using;
                break;
            case R.id.forbidden_layout:
                buttonId = R.id.radio_btn_forbidden;
                break;
            default:
                break;
        }
        // The option layout must be a direct child of the MultiLineRadioGroup, or this cast throws
        // ClassCastException.
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.getParent();
        if (radioGroup != null && buttonId != 0) {
            // The button is found inside the tapped layout, checked in the group, and its mode is
            // reported; for example, a tap on forbidden_layout gives mode 2.
            radioGroup.setCheckedButton((RadioButton) view.findViewById(buttonId));
            if (modeListener != null) {
                modeListener.onModeChanged(toMode(buttonId));
            }
        }
    }

    /**
     * Listen to mode change from radio button
     */
    public interface ModeChangeListener {
        /**
         * Callback when mode is changed
         *
         * @param mode app state
         */
        void onModeChanged(int mode);
    }

    /**
     * Listen to permission check change from switch button
     */
    public interface PermissionCheckedListener {
        /**
         * Callback when permission check state is changed
         *
         * @param permission permission name
         * @param isChecked  checked
         */
        void onPermissionChecked(String permission, boolean isChecked);
    }

    /**
     * Caches the views of one row. findViewById leaves a field null when the inflated layout lacks
     * that view, which is why getView checks switchControl and radioGroup before using them.
     */
    private static class ViewHolder {
        private LinearLayout container;

        private TextView nameView;

        private TextView descriptionView;

        private View divider;

        private Switch switchControl;

        private MultiLineRadioGroup radioGroup;

        private ViewHolder(View view) {
            container = view.findViewById(R.id.llPermissionContainer);
            divider = view.findViewById(R.id.divider);
            nameView = (TextView) view.findViewById(R.id.permission_name);
            descriptionView = (TextView) view.findViewById(R.id.tvPermissionDesc);
            switchControl = (Switch) view.findViewById(R.id.switch_control);
            radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multi_line_radio_group);
        }
    }

}
