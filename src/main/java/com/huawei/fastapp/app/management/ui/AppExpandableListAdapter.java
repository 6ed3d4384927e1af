/*
 * Builds the rows of an expandable list that manages one app. The list has a header group showing
 * the app's icon and name, a storage group with data and cache rows, a notification group with a
 * single switch, and a permission group that setPermissions fills. Each row is a string key kept
 * in childrenByGroup under its group's name. getChildView maps a key to a row type, reuses or
 * inflates a view whose holder matches that type, and binds it from appInfo. The adapter is the
 * listener for switches, clicks and touches, and views carry their key as a tag, so
 * onCheckedChanged and onClick can route each event to the PermissionChangeListener, a dialog or
 * an activity launch. Subclasses supply loadData, which runs during construction, and
 * buildChildView, which builds rows of the app-name type.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.api.module.notification.NotificationBarSetterAdapter;
import com.huawei.fastapp.api.permission.PermissionItem;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.GuideHelper;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.StatusListener;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.management.bean.AppPermissionBean;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.ui.activity.LocationInfoDialogActivity;
import com.huawei.fastapp.app.management.view.DetailDialogHelper;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.request.RpkInfoRequest;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.app.util.UiHelper;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.utils.CastUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXEnvironment;

import huawei.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * adapter for rpk detail list view
 */
public abstract class AppExpandableListAdapter extends BaseExpandableListAdapter implements
    CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * ViewHolder base
     */
    public static class BaseViewHolder {
        /**
         * Holder tags record which layout a recycled row was inflated for; getChildView compares
         * only the storage and permission values.
         */
        static final int TYPE_NONE = 0x0000;

        static final int TYPE_STORAGE_ITEM = 0x0001;

        static final int TYPE_APP_NAME_ITEM = 0x0002;

        static final int TYPE_PERMISSION_ITEM = 0x0003;

        static final int TYPE_OTHER = 0x0004;

        /**
         * Stays TYPE_NONE unless a subclass constructor sets it, so getChildView treats a recycled
         * view with a plain holder as a mismatch for storage and permission rows.
         */
        int viewType = TYPE_NONE;
    }

    /**
     * adapter titles
     */
    public static class ParentViewHolder {
        private View rootView;

        private TextView parentNameView;

        /**
         * Looks up the title row's views once and applies screen padding at creation, so rebinding
         * a recycled title does not pad it again.
         */
        public ParentViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.rootview);
            parentNameView = (TextView) convertView.findViewById(R.id.parent_name);
            ScreenUiHelper.setViewLayoutPadding(parentNameView);
        }
    }

    /**
     * adapter for storage
     */
    public static class StorageViewHolder extends BaseViewHolder {
        private LinearLayout rootLayout;

        private TextView sizeText;

        private TextView nameText;

        private HwButton cleanButton;

        private View divider;

        /**
         * Caches the data or cache row views; the same holder serves both keys because
         * bindChildView picks the labels and size per key.
         */
        public StorageViewHolder(View convertView) {
            rootLayout = (LinearLayout) convertView.findViewById(R.id.rootview);
            sizeText = (TextView) convertView.findViewById(R.id.size);
            nameText = (TextView) convertView.findViewById(R.id.name);
            cleanButton = (HwButton) convertView.findViewById(R.id.clean);
            divider = convertView.findViewById(R.id.divider);

            ScreenUiHelper.setViewLayoutPadding(rootLayout);

            viewType = TYPE_STORAGE_ITEM;
        }
    }

    /**
     * adapter for app name
     */
    public static class AppNameViewHolder extends BaseViewHolder {
        private View rpkInfoView;

        private TextView nameText;

        private ImageView iconView;

        private View detailActionView;

        /**
         * In APK-loader mode the detail arrow is hidden, matching createAppNameView, which
         * disables the clickable info area in that mode.
         */
        public AppNameViewHolder(View convertView) {
            rpkInfoView = convertView.findViewById(R.id.rpk_info);
            nameText = (TextView) convertView.findViewById(R.id.rpk_name);
            iconView = (ImageView) convertView.findViewById(R.id.rpk_icon);
            detailActionView = convertView.findViewById(R.id.action_detail);

            if (WXEnvironment.isApkLoader()) {
                detailActionView.setVisibility(View.GONE);
            }

            ScreenUiHelper.setViewLayoutPadding(rpkInfoView);

            viewType = TYPE_APP_NAME_ITEM;
        }
    }

    /**
     * adapter for permission
     */
    public static class PermissionViewHolder extends BaseViewHolder {
        private LinearLayout rootLayout;

        private LinearLayout permissionContainer;

        private TextView nameView;

        private TextView descView;

        private Switch switchView;

        private View divider;

        private TextView locationStatusView;

        private LinearLayout detailActionView;

        PermissionViewHolder(View convertView) {
            rootLayout = (LinearLayout) convertView.findViewById(R.id.llContainer);
            permissionContainer = (LinearLayout) convertView.findViewById(R.id.llPermissionContainer);
            nameView = (TextView) convertView.findViewById(R.id.permission_name);
            descView = (TextView) convertView.findViewById(R.id.tvPermissionDesc);
            switchView = (Switch) convertView.findViewById(R.id.switch_control);
            divider = convertView.findViewById(R.id.divider);
            locationStatusView = (TextView) convertView.findViewById(R.id.location_status_tv);
            detailActionView = (LinearLayout) convertView.findViewById(R.id.action_detail);

            ScreenUiHelper.setViewLayoutPadding(rootLayout);

            viewType = TYPE_PERMISSION_ITEM;
        }

        /**
         * These three helpers keep the switch and the detail action mutually exclusive: the
         * location row shows only the action, the empty placeholder shows neither, and other rows
         * show only the switch.
         */
        private void showDetailAction() {
            switchView.setVisibility(View.GONE);
            detailActionView.setVisibility(View.VISIBLE);
        }

        private void hideSwitchAndAction() {
            switchView.setVisibility(View.GONE);
            detailActionView.setVisibility(View.GONE);
        }

        private void showSwitch() {
            switchView.setVisibility(View.VISIBLE);
            detailActionView.setVisibility(View.GONE);
        }
    }

    /**
     * listener for switch changes and item clicks
     */
    public interface PermissionChangeListener {
        /**
         * called when a switch is toggled
         */
        void onSwitchChanged(String key, boolean checked);

        /**
         * called when the item with the given key is clicked
         */
        void onPermissionClick(String key);
    }

    private static final String APP_NAME_KEY = "app_name";

    /**
     * The public keys below double as view tags, so onClick and onCheckedChanged compare tags
     * against them to decide what was pressed.
     */
    public static final String APP_DATA_KEY = "app_data";

    public static final String APP_CACHE_KEY = "app_cache";

    public static final String APP_ALLOW_NOTIFY_KEY = "app_is_allow_notify";

    /**
     * Placeholder child key that setPermissions inserts when no listable permission remains;
     * getChildView always discards the recycled view for it.
     */
    private static final String NO_PERMISSION_DATA_KEY = "no_permision_data";

    public static final String PERMISSION_LEVEL_KEY = "permissionLevel";

    public static final String PACKAGE_NAME_KEY = "packageName";

    public static final int LOCATION_REQUEST_CODE = 1;

    /**
     * Holds the title strings for permission keys; its key set also decides which keys count as
     * permission rows, so a key absent here is classed as the app-name type.
     */
    private static HashMap<String, Integer> PERMISSION_TITLE_RES = new HashMap<>(8);

    /**
     * Data group names
     */
    protected List<String> groupNames = new ArrayList<>();

    /**
     * Group name and subitems comparison
     */
    protected Map<String, List<String>> childrenByGroup = new HashMap<>();

    /**
     * Child list registered under APP_NAME_KEY in initGroups.
     */
    private List<String> storageItems = new ArrayList<>();

    private List<String> dataItems = new ArrayList<>();

    private List<String> notifyItems = new ArrayList<>();

    private List<String> permissionItems = new ArrayList<>();

    public AppPermissionBean appInfo;

    protected Activity activity;

    private PermissionChangeListener listener;

    /**
     * Row types returned by getChildType; these are separate from the holder viewType constants
     * and are mapped onto them in getChildView.
     */
    private static final int TYPE_STORAGE = 1;

    private static final int TYPE_PERMISSION = 2;

    private static final int TYPE_APP_NAME = 3;

    private static final String TAG = "AppExpandlvAdapter";

    private Map<String, String> permissionDescMap;

    /**
     * Status text of the most recently bound location row, kept so setLocationStatus can change
     * the text without a rebind.
     */
    private TextView locationStatusView;

    /**
     * Level read from the location PermissionItem while binding or given to setLocationStatus; it
     * is passed to the location dialog on click.
     */
    private int locationStatus;

    /**
     * Set by onTouch on the notification switch, so onCheckedChanged sends the open or close
     * report only for a change that follows a touch.
     */
    private boolean touched;

    /**
     * Blocks repeat opening of the location dialog; onClick sets it when the dialog opens, and
     * only setClickLocked or initGroups clears it.
     */
    private boolean clickLocked;

    private static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    static {
        PERMISSION_TITLE_RES.put("ACCESS_FINE_LOCATION", R.string.title_permission_location_info);
        PERMISSION_TITLE_RES.put("CAMERA", R.string.title_permission_camera);
        PERMISSION_TITLE_RES.put("RECORD_AUDIO", R.string.title_permission_audio);
        PERMISSION_TITLE_RES.put("WRITE_CALENDAR", R.string.title_permission_calendar);
        PERMISSION_TITLE_RES.put("READ_PHONE_STATE", R.string.title_permission_device);
        PERMISSION_TITLE_RES.put("READ_CONTACT", R.string.title_permission_contact);
    }

    /**
     * Created lazily in openAppMarketOrDownload; AppMarketDialogClickListener does nothing while
     * it is still null.
     */
    private GuideHelper appDownloader;

    private String detailPopText = "";

    /**
     * fragment construction
     */
    public AppExpandableListAdapter(Activity context, AppPermissionBean appInfo) {
        // initGroups calls the abstract loadData from here, before the subclass constructor body
        // and field initializers run, so an override must not rely on subclass fields being set.
        this.activity = context;
        this.appInfo = appInfo;
        initGroups();
    }

    /**
     * Fixes four groups in order: app name, storage, notification and permission. Titles are
     * uppercased with Locale.US so the result does not follow device locale rules. The displayed
     * title is also the map key, so getChild and getGroup find children by that text.
     */
    private void initGroups() {
        storageItems = new ArrayList<String>();
        dataItems = new ArrayList<String>();
        notifyItems = new ArrayList<String>();
        permissionItems = new ArrayList<String>();

        String title1 = activity.getResources().getString(R.string.storage_title).toUpperCase(Locale.US);
        String title2 = activity.getResources().getString(R.string.fastapp_notification_menu).toUpperCase(Locale.US);
        String title3 = activity.getResources().getString(R.string.permission_title).toUpperCase(Locale.US);
        // APP_NAME_KEY comes first; getGroupView checks for it to draw the icon header instead of
        // a title row.
        groupNames.add(APP_NAME_KEY);
        groupNames.add(title1);
        groupNames.add(title2);
        groupNames.add(title3);

        // The notification group has one switch row, and the storage group lists data before
        // cache, so the data row is child 0 and has no divider.
        notifyItems.add(APP_ALLOW_NOTIFY_KEY);
        dataItems.add(APP_DATA_KEY);
        dataItems.add(APP_CACHE_KEY);

        childrenByGroup.put(APP_NAME_KEY, storageItems);
        childrenByGroup.put(title1, dataItems);
        childrenByGroup.put(title2, notifyItems);
        childrenByGroup.put(title3, permissionItems);
        clickLocked = false;
        loadData();
    }

    abstract void loadData();

    /**
     * If the app market package is installed, it opens the market page for appInfo.getAppName();
     * otherwise it shows a download dialog whose positive button starts launchAppMarketDownload.
     */
    private void openAppMarketOrDownload() {
        if (appDownloader == null) {
            appDownloader = new GuideHelper(activity);
        }
        boolean isAppMarketInstalled = appDownloader.isHiAppInstalled(APP_MARKET_PACKAGE_NAME);
        if (isAppMarketInstalled) {
            ActivityUtils.openAppInMarket(activity, appInfo.getAppName());
        } else {
            AppMarketDialogClickListener dialogClickListener = new AppMarketDialogClickListener();
            appDownloader.showDownloadMarketDialog(dialogClickListener);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The child key decides everything below: which layout is used, whether the recycled view
        // fits it, and how it is bound.
        String key = getChild(groupPosition, childPosition);
        View cView = convertView;
        // The placeholder row drops convertView, so it is always inflated fresh.
        if (NO_PERMISSION_DATA_KEY.equals(key)) {
            cView = null;
        }
        int type = getChildType(key);
        // App-name type keys go to the subclass with a null convertView, so that path never reuses
        // a recycled view.
        if (TYPE_APP_NAME == type) {
            cView = buildChildView(groupPosition, childPosition, isLastChild, null, parent);
            return cView;
        }

        if (cView == null) {
            cView = createChildView(type, parent);
        } else {
            BaseViewHolder holder = CastUtils.castTag(cView.getTag(), BaseViewHolder.class, true);
            if (holder == null) {
                return null;
            }

            // A recycled view is kept only when its holder matches the row type. For example, a
            // storage view offered for a permission key fails this check and a permission layout
            // is inflated instead.
            if ((type == TYPE_STORAGE && holder.viewType != BaseViewHolder.TYPE_STORAGE_ITEM) ||
                (type == TYPE_PERMISSION && holder.viewType != BaseViewHolder.TYPE_PERMISSION_ITEM)) {
                cView = createChildView(type, parent);
            }
        }
        // Here cView carries the StorageViewHolder or PermissionViewHolder set by createChildView
        // or kept from recycling.
        BaseViewHolder vHolder = CastUtils.castTag(cView.getTag(), BaseViewHolder.class, true);
        bindChildView(vHolder, key, groupPosition, childPosition);
        return cView;
    }

    /**
     * Data and cache keys are storage rows. The notify key, the placeholder and any
     * PERMISSION_TITLE_RES key are permission rows. Any other key, including null, falls to the
     * app-name type.
     */
    private int getChildType(String key) {
        int type = TYPE_APP_NAME;
        if (APP_CACHE_KEY.equals(key) || APP_DATA_KEY.equals(key)) {
            type = TYPE_STORAGE;
        } else if (APP_ALLOW_NOTIFY_KEY.equals(key) ||
            NO_PERMISSION_DATA_KEY.equals(key) ||
            isPermissionKey(key)) {
            type = TYPE_PERMISSION;
        }
        return type;
    }

    private boolean isPermissionKey(String key) {
        Set<String> keys = PERMISSION_TITLE_RES.keySet();
        return keys.contains(key);
    }

    @NonNull
    abstract View buildChildView(int groupPosition, int childPosition, boolean isLastChild, View cView,
                                ViewGroup parent);

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Finds the child list by the group's name, so every entry in groupNames needs a matching
        // childrenByGroup entry or this lookup fails.
        return childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenByGroup.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public List<String> getGroup(int groupPosition) {
        return childrenByGroup.get(groupNames.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View cView, ViewGroup parent) {
        String groupName = groupNames.get(groupPosition);
        View groupView;
        // Only the first group draws the app header; every other group becomes a disabled title
        // row showing its uppercased name.
        if (groupName.equals(APP_NAME_KEY)) {
            groupView = createAppNameView(cView, parent);
        } else {
            groupView = createParentView(cView, parent, groupName);
            groupView.setEnabled(false);
        }
        return groupView;
    }

    /**
     * permissions list
     *
     * @return permission keys mapped to their title string resources
     */
    public static HashMap<String, Integer> getPermissionTitles() {
        // Returns the shared static map itself, not a copy, so a caller's change affects every
        // adapter instance.
        return PERMISSION_TITLE_RES;
    }

    public void setPermissionListener(PermissionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Data size is stored in the createTime field and cache size in updateTime; bindChildView and
     * both clean handlers read the sizes back from those same fields.
     */
    public void updateSizes(long cacheSize, long dataSize) {
        appInfo.setCreateTime(dataSize);
        appInfo.setUpdateTime(cacheSize);
        notifyDataSetChanged();
    }

    /**
     * Status 1 shows the always-allow text, 3 shows the only-while-using text, and any other value
     * shows forbidden. It does nothing until a location row has been bound.
     */
    private void updateLocationStatus(int status) {
        if (locationStatusView != null) {
            switch (status) {
                case 1:
                    locationStatusView.setText(activity.getResources().getString(R.string.location_status_always_allow));
                    break;
                case 3:
                    locationStatusView.setText(activity.getResources().getString(R.string.location_status_only_using));
                    break;
                default:
                    locationStatusView.setText(activity.getResources().getString(R.string.location_status_forbidden));
                    break;
            }
        }
    }

    /**
     * The id from this call is what createAppNameView shows as the header name.
     */
    public void updateAppInfo(String appId, String appType) {
        appInfo.setAppId(appId);
        appInfo.setAppType(appType);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the permission group in place, so the same list stays registered in
     * childrenByGroup. The NOTIFYCATION entry is not listed; its status sets appInfo's enabled
     * flag, which drives the notification switch. For example, [CAMERA status 1, NOTIFYCATION
     * status 0] gives one CAMERA row and the switch off; NOTIFYCATION status 1 alone gives the
     * placeholder and the switch on; a null or empty list gives the placeholder and leaves the
     * flag unchanged.
     */
    public void setPermissions(List<PermissionItem> permissions, Map<String, String> descMap) {
        permissionDescMap = descMap;
        appInfo.setPermissions(permissions);
        permissionItems.clear();
        if (permissions != null && permissions.isEmpty() == false) {
            for (PermissionItem p : permissions) {
                if (p.getPermission().equals("NOTIFYCATION") == false) {
                    permissionItems.add(p.getPermission());
                } else {
                    if (p.getStatus() == 1) {
                        appInfo.setEnabled(true);
                    } else {
                        appInfo.setEnabled(false);
                    }
                }
            }
            if (permissionItems.isEmpty()) {
                permissionItems.add(NO_PERMISSION_DATA_KEY);
            }
        } else {
            permissionItems.add(NO_PERMISSION_DATA_KEY);
        }
        notifyDataSetChanged();
    }

    /**
     * Only data clearing asks for confirmation. On confirm it calls the listener first, then sets
     * the cache size to zero, and the data size as well when the app type is fastapp. Touching
     * outside does not dismiss the dialog, but back cancels it.
     */
    private void showDeleteDialog(final String key) {
        AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
        builder.setMessage(activity.getString(R.string.check_delete_all_data))
            .setPositiveButton(activity.getString(R.string.delete_menu), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onPermissionClick(key);
                    }
                    appInfo.setUpdateTime(0L);
                    String appType = appInfo.getAppType();
                    if (!TextUtils.isEmpty(appType) && appType.equals("fastapp")) {
                        appInfo.setCreateTime(0L);
                    }
                    notifyDataSetChanged();
                }
            }).setNegativeButton(activity.getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A recycled view is reused only when its tag is a ParentViewHolder; a header view passed in
     * here is replaced by a newly inflated title row.
     */
    private View createParentView(View cView, ViewGroup parent, String groupName) {
        View groupView = cView;
        if (groupView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            groupView = inflater.inflate(R.layout.list_history_app_parent_item, parent, false);
            ParentViewHolder holder = new ParentViewHolder(groupView);
            groupView.setTag(holder);
        } else {
            Object obj = groupView.getTag();
            if (!(obj instanceof ParentViewHolder)) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                groupView = inflater.inflate(R.layout.list_history_app_parent_item, parent, false);
                ParentViewHolder holder = new ParentViewHolder(groupView);
                groupView.setTag(holder);
            }
        }
        ParentViewHolder vHolder = (ParentViewHolder) groupView.getTag();
        vHolder.rootView.setVisibility(View.VISIBLE);
        vHolder.parentNameView.setText(groupName);
        return groupView;
    }

    @NonNull
    private View createAppNameView(View cView, ViewGroup parent) {
        View groupView = cView;
        if (groupView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            groupView = inflater.inflate(R.layout.list_history_app_child_name_item, parent, false);
            AppNameViewHolder holder = new AppNameViewHolder(groupView);
            groupView.setTag(holder);
        } else {
            Object obj = groupView.getTag();
            if (!(obj instanceof AppNameViewHolder)) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                groupView = inflater.inflate(R.layout.list_history_app_child_name_item, parent, false);
                AppNameViewHolder holder = new AppNameViewHolder(groupView);
                groupView.setTag(holder);
            }
        }
        AppNameViewHolder vHolder = (AppNameViewHolder) groupView.getTag();
        vHolder.nameText.setText(appInfo.getAppId());
        Bitmap roundIcon = BitmapUtils.getRoundedIcon(activity, appInfo.getIconUrl(),
            UiHelper.dpToPx(activity, 24), 4.0f);
        if (roundIcon == null) {
            roundIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        }
        vHolder.iconView.setImageBitmap(roundIcon);
        vHolder.rpkInfoView.setOnClickListener(this);
        if (WXEnvironment.isApkLoader()) {
            vHolder.rpkInfoView.setEnabled(false);
        } else {
            vHolder.rpkInfoView.setEnabled(true);
        }

        return groupView;
    }

    /**
     * Any type other than storage gets the permission layout, which is why notify and placeholder
     * rows share the permission holder.
     */
    private View createChildView(int type, ViewGroup parent) {
        View cView;
        if (TYPE_STORAGE == type) {
            cView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_storage_item, parent, false);
            cView.setTag(new StorageViewHolder(cView));
        } else {
            cView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_permission_item, parent, false);
            cView.setTag(new PermissionViewHolder(cView));
        }
        return cView;
    }

    private void bindChildView(@NonNull final BaseViewHolder vHolder, @NonNull final String key, int groupPosition,
                               int childPosition) {
        // Storage rows read the data size from createTime and the cache size from updateTime. The
        // clean button carries the key as its tag so onClick knows which one was pressed.
        if (vHolder instanceof StorageViewHolder) {
            StorageViewHolder holder = (StorageViewHolder) vHolder;

            if (APP_DATA_KEY.equals(key)) {
                final String fileSize = Formatter.formatFileSize(activity, appInfo.getCreateTime());
                holder.nameText.setText(activity.getResources().getString(R.string.data));
                holder.sizeText.setText(fileSize);
                holder.cleanButton.setText(activity.getResources().getString(R.string.clean_data));
                // A zero size disables the button, so there is nothing to clear until updateSizes
                // reports a nonzero value.
                setButtonEnabled(appInfo.getCreateTime(), holder.cleanButton);
            } else {
                final String fileSize = Formatter.formatFileSize(activity, appInfo.getUpdateTime());
                holder.nameText.setText(activity.getResources().getString(R.string.cache));
                holder.sizeText.setText(fileSize);
                holder.cleanButton.setText(activity.getResources().getString(R.string.clean_cache));
                setButtonEnabled(appInfo.getUpdateTime(), holder.cleanButton);
            }
            holder.cleanButton.setTag(key);
            holder.cleanButton.setOnClickListener(this);

            // The divider shows on every row except the first in its group, because the child id
            // equals the position.
            long id = (long) getChildId(groupPosition, childPosition);
            if (id > 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else if (vHolder instanceof PermissionViewHolder) {
            PermissionViewHolder holder = (PermissionViewHolder) vHolder;
            bindPermissionView(childPosition, key, holder);

            long id = (long) getChildId(groupPosition, childPosition);
            if (id > 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaches the switch listener before any setChecked, so binding a recycled row does not fire
     * onCheckedChanged with a stale tag. The adapter and the current key are attached again at the
     * end.
     */
    private void bindPermissionView(int childPosition, final String key, PermissionViewHolder holder) {
        holder.switchView.setOnCheckedChangeListener(null);
        if (APP_ALLOW_NOTIFY_KEY.equals(key)) {
            holder.showSwitch();
            holder.nameView.setText(activity.getResources().getString(R.string.allow_notify));
            // The notification switch mirrors appInfo's enabled flag, which setPermissions sets
            // from the NOTIFYCATION status.
            holder.switchView.setChecked(appInfo.isEnabled());
            holder.switchView.setOnTouchListener(this);
            holder.descView.setVisibility(View.GONE);
            holder.permissionContainer.setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
        } else if (NO_PERMISSION_DATA_KEY.equals(key)) {
            holder.hideSwitchAndAction();
            holder.nameView.setText(activity.getResources().getString(R.string.request_no_permission));
            holder.descView.setVisibility(View.GONE);
            holder.permissionContainer.setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
        } else {
            // In the permission group, getChild already returned
            // permissionItems.get(childPosition), so this is the same entry as key.
            String permission = permissionItems.get(childPosition);
            PermissionItem pItem = appInfo.findPermission(permission);
            holder.nameView.setText(activity.getResources().getString(PERMISSION_TITLE_RES.get(permission)));
            // An empty or missing description collapses the row to one-line height, and a present
            // one uses the two-line height.
            if (permissionDescMap != null) {
                String desc = permissionDescMap.get(pItem.getPermission());
                if (TextUtils.isEmpty(desc)) {
                    holder.descView.setVisibility(View.GONE);
                    holder.permissionContainer.setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
                } else {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.permissionContainer.setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_two_line_height));
                }
                holder.descView.setText(desc);
            } else {
                holder.descView.setVisibility(View.GONE);
                holder.permissionContainer.setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
            }

            // The location row has no switch. It shows the detail action with a status text, and
            // the whole row sends clicks to onClick's llContainer branch. The view and level are
            // kept for setLocationStatus and for opening the dialog.
            if (key.equals("ACCESS_FINE_LOCATION")) {
                holder.showDetailAction();
                locationStatusView = holder.locationStatusView;
                locationStatus = pItem.getStatus();
                updateLocationStatus(locationStatus);
                holder.rootLayout.setOnClickListener(this);
            } else {
                holder.showSwitch();

                if (pItem != null) {
                    // The switch is on only for status 1, and any other status shows it off.
                    holder.switchView.setChecked(pItem.getStatus() == 1);
                }
            }
        }

        if (holder.switchView != null) {
            holder.switchView.setOnCheckedChangeListener(AppExpandableListAdapter.this);
            holder.switchView.setTag(key);
        }
    }

    /**
     * update the location permission level and its status text
     */
    public void setLocationStatus(int locationStatus) {
        // The level is stored for the next dialog open and the text changes right away if a
        // location row has been bound.
        this.locationStatus = locationStatus;
        updateLocationStatus(locationStatus);
    }

    /**
     * Only an exact zero disables the button; any other value, including a negative one, enables
     * it.
     */
    private void setButtonEnabled(long size, HwButton button) {
        if (size == 0) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches without a String tag are ignored; bindPermissionView tags every switch it binds
        // with the row key.
        Object tg = buttonView.getTag();
        if (!(tg instanceof String)) {
            return;
        }

        String gid = (String) tg;
        // The listener receives NOTIFYCATION, the same key setPermissions takes off the list.
        // Turning the switch off also cancels a posted notification, but only when a listener is
        // set.
        if (gid.equals(APP_ALLOW_NOTIFY_KEY)) {
            if (touched) {
                if (isChecked) {
                    FastAppBiReporter.getInstance().reportAppManage(activity, appInfo.getAppName(), "openNotification");
                } else {
                    FastAppBiReporter.getInstance().reportAppManage(activity, appInfo.getAppName(), "closeNotification");
                }
                // Reset the touch flag until the user touches the switch again.
                touched = false;
            }

            if (listener != null) {
                listener.onSwitchChanged("NOTIFYCATION", isChecked);
                if (!isChecked) {
                    NotificationBarSetterAdapter.getInstance().cancelNotification(769, activity);
                }
            }
        } else if (listener != null) {
            // For permission switches, the tag is passed through unchanged as the key.
            listener.onSwitchChanged(gid, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // String tags come only from the clean buttons; any other view is routed by its id below.
        Object tg = v.getTag();
        if (tg instanceof String) {
            String key = (String) tg;
            if (key.equals(APP_DATA_KEY)) {
                showDeleteDialog(key);
            } else {
                // Any string key other than data is treated as cache clearing. The listener runs
                // first. For a fastapp, the data size then shrinks by the cache size: data 5000
                // and cache 1200 leave 3800. The cache size then becomes zero.
                if (listener != null) {
                    listener.onPermissionClick(key);
                }

                String appType = appInfo.getAppType();
                if (!TextUtils.isEmpty(appType) && appType.equals("fastapp")) {
                    appInfo.setCreateTime(appInfo.getCreateTime() - appInfo.getUpdateTime());
                }
                // The shown cache size is always zeroed after this branch.
                appInfo.setUpdateTime(0L);
                notifyDataSetChanged();
            }
        } else {
            // The info area branches on appInfo's status. Status 1 opens the detail dialog. Status
            // 2 with a PWA id shows a simple dialog that starts the PWA. Otherwise a selected
            // entry shows its plugin description if a display name exists, and any other entry
            // goes to the market.
            int viewId = v.getId();
            // This check applies only to the info icon. Such a package first fetches share info,
            // and requestShareInfo then routes the click itself.
            if (viewId == R.id.rpk_info && ProcessUtils.isH5Generated(appInfo.getAppName())
                && appInfo.getStatus() == 0
                && TextUtils.isEmpty(appInfo.getPackageName())) {
                requestShareInfo(appInfo.getAppName());
                return;
            }
            if (viewId == R.id.rpk_info) {
                if (appInfo.getStatus() == 1) {
                    openDetailPage();
                } else if (appInfo.getStatus() == 2 && ProcessUtils.isPwaAppId(appInfo.getAppName())) {
                    // Uses the same field mapping as openDetailPage: icon URL in appType, appId in
                    // developer, status in size, packageName in signature and versionCode in
                    // status. DetailDialogHelper reads them back under those setter names.
                    AppInfo info = new AppInfo();
                    info.setAppType(appInfo.getIconUrl());
                    info.setDeveloper(appInfo.getAppId());
                    info.setAppName(appInfo.getAppName());
                    info.setSize(appInfo.getStatus());
                    info.setSignature(appInfo.getPackageName());
                    info.setStatus(appInfo.getVersionCode());
                    info.setPath(getDetailPopText());
                    DetailDialogHelper.showSimpleDialog(activity, info, new DetailDialogHelper.OnDetailClickListener() {
                        @Override
                        public void onClick() {
                            openPwaApp(activity, appInfo.getAppName());
                        }
                    });
                } else {
                    if (appInfo.isSelected()) {
                        if (!TextUtils.isEmpty(appInfo.getDisplayName())) {
                            PluginInfo info = new PluginInfo();
                            info.setPluginName(appInfo.getAppId());
                            info.setPluginDescription(appInfo.getDisplayName());
                            PluginDescDialog.showPluginDesc(activity, info);
                        }
                    } else {
                        openAppMarketOrDownload();
                    }
                }
            } else if (viewId == R.id.llContainer && !clickLocked) {
                clickLocked = true;
                openLocationInfoDialog(appInfo.getAppName(), locationStatus);
            } else {
                // Clicks on any other view are only logged.
                FastAppLog.debug("other case");
            }
        }
    }

    /**
     * Shows the detail dialog; its confirm button launches the page loader. The description
     * becomes the app name when it is non-null, getAppName() is the package name, and getAppId()
     * the manifest URL. Status and versionCode travel as the detail and exemption types.
     */
    private void openDetailPage() {
        AppInfo info = new AppInfo();
        info.setAppType(appInfo.getIconUrl());
        info.setDeveloper(appInfo.getAppId());
        info.setAppName(appInfo.getAppName());
        info.setSize(appInfo.getStatus());
        info.setSignature(appInfo.getPackageName());
        info.setStatus(appInfo.getVersionCode());
        info.setPath(getDetailPopText());
        DetailDialogHelper.showDetailDialog(activity, info, new DetailDialogHelper.OnDetailClickListener() {
            @Override
            public void onClick() {
                PageLoadInfo pageLoadInfo = new PageLoadInfo();
                pageLoadInfo.setIcon("detailPage");
                if (appInfo.getDescription() != null) {
                    pageLoadInfo.setAppName(appInfo.getDescription());
                }
                pageLoadInfo.setPackageName(appInfo.getAppName());
                pageLoadInfo.setState(false);
                pageLoadInfo.setManifestUrl(appInfo.getAppId());
                Intent intent = new Intent();
                intent.putExtra("rpk_load_page", pageLoadInfo);
                intent.putExtra("rpk_detail_type", appInfo.getStatus());
                intent.putExtra("rpk_show_detail_url", appInfo.getPackageName());
                intent.putExtra("rpk_exemption_type", appInfo.getVersionCode());
                intent.putExtra("rpk_detail_into_path", 1);
                new LaunchActivityTask(activity).execute(intent);
            }
        });
    }

    /**
     * Fetches share info for the package. On a non-null, non-deleted result it fills packageName
     * and appId, then repeats onClick's status-1 choice: detail page for status 1, market
     * otherwise. Failures only log, so the click has no visible effect.
     */
    private void requestShareInfo(String packageName) {
        RpkInfoRequest request = new RpkInfoRequest(activity);
        request.requestRpkInfo(packageName, new BaseHttpRequest.RequestCallback<RpkInfo>() {
            @Override
            public void onSuccess(RpkInfo result) {
                if (result == null || result.isDeleted()) {
                    return;
                }
                appInfo.findPermission(result.getAppName());
                appInfo.setPackageName(result.getPackageName());
                appInfo.setAppId(result.getAppId());
                if (appInfo.getStatus() == 1) {
                    openDetailPage();
                } else {
                    openAppMarketOrDownload();
                }
            }

            @Override
            public void notifyError(int responseCode, String responseBody) {
                FastAppLog.error(TAG, "requestShareInfo onFail------------>" + responseBody);
            }

            @Override
            public void notifyError(int msgCode, @Nullable Throwable ex) {
                FastAppLog.error(TAG, "requestShareInfo onHttpError------------>" + msgCode);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; their buttons, switches and containers handle
        // clicks themselves.
        return false;
    }

    /**
     * open pwa app
     */
    private void openPwaApp(Activity activity, final String packageName) {
        FastAppLog.debug(TAG, "####### START PWA APP");
        PwaAppDbLogic appInfoLoader = new PwaAppDbLogic(activity.getApplicationContext());
        PwaShortcutInfo manifest = appInfoLoader.queryByPackageName(packageName);

        if (null == manifest || TextUtils.isEmpty(manifest.getManifestUrl())) {
            return;
        }

        if (!IntentUtils.isIntentActionSupported(activity.getApplicationContext(),
            "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastAppLog.info(TAG, "ACTION_START_PWAAPP not support.");
            return;
        }

        Intent intent = new Intent(activity, PwaLauncherActivity.class);
        intent.putExtra("pwa_manifest_url", manifest.getManifestUrl());
        intent.putExtra("rpk_load_source", "detailPage");
        intent.addFlags(65536);

        activity.startActivity(intent);
    }

    /**
     * The activity receives the result under LOCATION_REQUEST_CODE. The dialog activity gets the
     * package name and current level as extras.
     */
    private void openLocationInfoDialog(String packageName, int permissionLevel) {
        Intent intent = new Intent(activity, LocationInfoDialogActivity.class);
        intent.putExtra(PACKAGE_NAME_KEY, packageName);
        intent.putExtra(PERMISSION_LEVEL_KEY, permissionLevel);
        activity.startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touched = true;
        return false;
    }

    /**
     * Hosts call this with false to allow the location dialog to open again after it closes.
     */
    public void setClickLocked(boolean locked) {
        clickLocked = locked;
    }

    /**
     * get detail pop text
     * @return detail pop text
     */
    public String getDetailPopText() {
        return detailPopText;
    }

    /**
     * set detail pop text
     * @param detailPopText detail pop text
     */
    public void setDetailPopText(String detailPopText) {
        // The text set here becomes the path field of the AppInfo built for both detail dialogs.
        FastAppLog.debug(TAG, "SearchCommonHttpRequest-----setDetailPopStr-----detailPopStr----->" + detailPopText);
        this.detailPopText = detailPopText;
    }

    /**
     * Only the positive button acts. checkAppUpdate is asked for the market package. On an event
     * it starts DownloadAndInstallActivity with the URL, SHA-256 and this app's package name.
     * Status codes are passed to sendResultMessage.
     */
    private class AppMarketDialogClickListener implements DialogInterface.OnClickListener {
        private void launchAppMarketDownload() {
            if (appDownloader == null) {
                return;
            }
            appDownloader.checkAppUpdate(activity, APP_MARKET_PACKAGE_NAME, new StatusListener() {
                @Override
                public void onEvent(String downloadUrl, String sha256) {
                    Intent intent = new Intent(activity, DownloadAndInstallActivity.class);
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256", sha256);
                    intent.putExtra("download_url", downloadUrl);
                    intent.putExtra("fastapp_packageName", appInfo.getAppName());
                    activity.startActivity(intent);
                }

                @Override
                public void onStatus(int err) {
                    appDownloader.sendResultMessage(err);
                }
            });
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                launchAppMarketDownload();
            }
        }
    }
}
