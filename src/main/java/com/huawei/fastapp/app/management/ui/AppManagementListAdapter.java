/*
 * Backs an expandable settings list for one installed app: a header group with the app's icon and
 * name, then storage, notification and permission groups. Group titles in groupTitles map through
 * groupChildren to lists of string item keys, and each key picks the row layout and binding. The
 * shared appInfo model feeds every row, and the update methods, clear actions, dialogs and
 * share-info request all write to it before calling notifyDataSetChanged. Switch, click and touch
 * events land on this adapter, which sends permission and clear actions to an optional
 * AppActionListener and opens the detail, location, plugin and store dialogs or activities.
 * Subclasses supply loadData and the rows for permissions that have no title.
 */
package com.huawei.fastapp.app.management.ui;

import com.huawei.fastapp.IconBitmapUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.GuideHelper;

import com.huawei.fastapp.IntentResolver;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RoundCornerTransform;
import com.huawei.fastapp.ShareInfoHttpRequest;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.StatusListener;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.api.module.notification.NotificationBarSetterAdapter;
import com.huawei.fastapp.api.permission.PermissionInfo;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.app.management.bean.AppPermissionInfo;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.ui.activity.LocationInfoDialogActivity;
import com.huawei.fastapp.app.management.view.IconDrawable;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.management.view.WebsiteAppDetailsDialog;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract so that subclasses decide how data is loaded and how rows for unlisted permissions
 * look. The adapter registers itself as listener on the switches, buttons and touch events it
 * binds, so all user input comes back through onCheckedChanged, onClick and onTouch.
 */
public abstract class AppManagementListAdapter extends BaseExpandableListAdapter
    implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Package name passed to GuideHelper both to check whether the store app is installed and to
     * fetch its download when it is not.
     */
    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
    /**
     * KEY_APP_DATA, KEY_APP_CACHE and KEY_APP_ALLOW_NOTIFY are item keys in the child lists and
     * also tags on the clean buttons and the notification switch, so the same string tells a row's
     * binding and its click handling apart.
     */
    public static final String KEY_APP_DATA = "app_data";
    public static final String KEY_APP_CACHE = "app_cache";
    public static final String KEY_APP_ALLOW_NOTIFY = "app_is_allow_notify";
    /**
     * The result of the location dialog arrives in the host activity's onActivityResult under this
     * request code.
     */
    public static final int REQUEST_CODE_LOCATION_INFO = 1;
    public static final String EXTRA_PERMISSION_LEVEL = "permissionLevel";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    /**
     * Sentinel title for group 0. getGroupView matches it to draw the app header instead of a
     * section title.
     */
    private static final String KEY_APP_NAME = "app_name";
    private static final String TAG = "AppExpandlvAdapter";
    /**
     * Placeholder child that fills the permission group when no non-notification permission is
     * present, so the group still shows one row saying no permission is requested.
     */
    private static final String KEY_NO_PERMISSION_DATA = "no_permision_data";
    /**
     * The three child view type codes below have the same values as BaseViewHolder's TYPE_STORAGE,
     * TYPE_RPK_INFO and TYPE_PERMISSION, and getChildView compares them directly.
     */
    private static final int TYPE_RPK_INFO2 = 2;
    private static final int TYPE_STORAGE_ITEM = 1;
    private static final int TYPE_PERMISSION_ITEM = 3;
    /**
     * Any click that comes within 500 ms of the last accepted click is dropped by onClick.
     */
    private static final int CLICK_INTERVAL_MS = 500;
    /**
     * Maps each permission name to its title string resource. Only names found here are bound by
     * bindPermissionView. getChildViewType sends every other name to createUnauthorizedChildView,
     * because the get() here would find no title for it.
     */
    private static HashMap<String, Integer> PERMISSION_TITLES = new HashMap<>(8);

    static {
        PERMISSION_TITLES.put("ACCESS_FINE_LOCATION", R.string.title_permission_location_info);
        PERMISSION_TITLES.put("CAMERA", R.string.title_permission_camera);
        PERMISSION_TITLES.put("RECORD_AUDIO", R.string.title_permission_audio);
        PERMISSION_TITLES.put("WRITE_CALENDAR", R.string.title_permission_calendar);
        PERMISSION_TITLES.put("READ_PHONE_STATE", R.string.title_permission_device);
        PERMISSION_TITLES.put("READ_CONTACT", R.string.title_permission_contact);
        PERMISSION_TITLES.put("ACTIVITY_RECOGNITION", R.string.title_permission_fitness);
        PERMISSION_TITLES.put("WRITE_EXTERNAL_STORAGE", R.string.quick_app_permission_name_storage);
        PERMISSION_TITLES.put("STORAGE_READ", R.string.quick_app_permission_name_storage_read);
    }

    /**
     * Group position equals index in this list. Titles are also the keys of groupChildren, so the
     * three localized titles must differ from each other and from KEY_APP_NAME, or one group's
     * children would replace another's.
     */
    protected List<String> groupTitles = new ArrayList<>();
    protected Map<String, List<String>> groupChildren = new HashMap<>();
    /**
     * Model shared by all rows and mutated in place by the update methods, clear actions and the
     * share-info callback.
     */
    public AppPermissionInfo appInfo;
    protected Activity activity;
    /**
     * Blocks a second launch of the location dialog while one is open. onClick sets it, and only
     * setLocationDialogOpen clears it.
     */
    private boolean locationDialogOpen;
    /**
     * Set by onTouch on the notification switch and cleared once a toggle is reported. This way
     * only changes that follow a touch are sent to OperationDataReporter.
     */
    private boolean notifyToggleTouched;
    /**
     * appInfoItems stays empty, so the header group has no children. permissionItems is rebuilt by
     * updatePermissions.
     */
    private List<String> appInfoItems = new ArrayList<>();
    private List<String> storageItems = new ArrayList<>();
    private List<String> notificationItems = new ArrayList<>();
    private List<String> permissionItems = new ArrayList<>();
    /**
     * Permission descriptions keyed by permission name. Null until updatePermissions runs, and
     * while it is null every permission row is one line high.
     */
    private Map<String, String> permissionDescriptions;
    private String detailPopStr = "";
    private String activityName = "";
    private long lastClickTime = 0;
    private AppActionListener actionListener;
    /**
     * Last location state and the status TextView of the most recently bound location row. They
     * let setLocationStatus update the text without a rebind and give openLocationInfoDialog its
     * level.
     */
    private int locationStatus;
    private TextView locationStatusView;
    /**
     * Created lazily by jumpToAppMarket. AppMarketInstallClickListener reads it and does nothing
     * while it is still null.
     */
    private GuideHelper appMarketManager;

    /**
     * initGroups calls the abstract loadData from inside this constructor, so a subclass override
     * runs before the subclass's own field initializers and constructor body.
     */
    public AppManagementListAdapter(Activity activity, AppPermissionInfo app) {
        this.activity = activity;
        this.appInfo = app;
        initGroups();
    }

    /**
     * A size of 0 disables the clean button, and any other value, negative included, enables it.
     */
    private void updateCleanButton(long content, HwButton clean) {
        if (content == 0) {
            clean.setEnabled(false);
        } else {
            clean.setEnabled(true);
        }
    }

    /**
     * Binds a recycled or new holder by its concrete type. The storage branch fills the data row
     * and the cache row, and the permission branch sets the divider and then hands off to
     * bindPermissionView.
     */
    private void bindChildView(@NonNull BaseViewHolder viewHolder, @NonNull String itemKey, int groupPosition,
        int childPosition) {
        if (viewHolder instanceof StorageViewHolder) {
            StorageViewHolder holder = (StorageViewHolder) viewHolder;
            int padding = (int) activity.getResources().getDimension(R.dimen.padding_s);
            // The data row reads getLastUpdateTime and the cache row reads getVersionCode, and
            // both are shown as formatted file sizes. Data is child 0 and gets the top-rounded
            // card with no bottom padding. Cache gets the bottom-rounded card, so the two rows
            // look like one card.
            if (KEY_APP_DATA.equals(itemKey)) {
                String lastUpdate = Formatter.formatFileSize(activity, appInfo.getLastUpdateTime());
                holder.nameText.setText(activity.getResources().getString(R.string.data));
                holder.sizeText.setText(lastUpdate);
                holder.cleanButton.setText(activity.getResources().getString(R.string.clean_data));
                updateCleanButton(appInfo.getLastUpdateTime(), holder.cleanButton);
                holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg_top_corner);
                holder.container.setPaddingRelative(padding, padding, padding, 0);
            } else {
                String versionCode = Formatter.formatFileSize(activity, appInfo.getVersionCode());
                holder.nameText.setText(activity.getResources().getString(R.string.cache));
                holder.sizeText.setText(versionCode);
                holder.cleanButton.setText(activity.getResources().getString(R.string.clean_cache));
                updateCleanButton(appInfo.getVersionCode(), holder.cleanButton);
                holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg_bottom_corner);
                holder.container.setPaddingRelative(padding, 0, padding, padding);
            }
            // The tag tells onClick which clean button fired: KEY_APP_DATA opens the delete
            // dialog, and anything else clears the cache.
            holder.cleanButton.setTag(itemKey);
            holder.cleanButton.setOnClickListener(this);
            // getChildId returns childPosition, so the first row of a group has no divider and
            // every later row has one. Example: data (0) has none, and cache (1) shows a divider
            // above it.
            long id = getChildId(groupPosition, childPosition);
            View divider = holder.divider;
            if (id > 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof PermissionViewHolder) {
            PermissionViewHolder holder = (PermissionViewHolder) viewHolder;
            long permSize = getChildId(groupPosition, childPosition);
            if (permSize > 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            bindPermissionView(childPosition, itemKey, holder);
        }
    }

    /**
     * Binds a permission-layout row in one of three modes: notification switch, known permission
     * (a switch, or a detail arrow for location), or the no-permission placeholder. Reading
     * permissionItems.get(childPosition) assumes the row belongs to the permission group.
     */
    private void bindPermissionView(int childPosition, String itemKey, PermissionViewHolder holder) {
        // Detached before setChecked so that restoring a recycled switch's state does not fire
        // onCheckedChanged with the old tag. It is attached again at the end of the method.
        holder.permissionSwitch.setOnCheckedChangeListener(null);
        if (KEY_APP_ALLOW_NOTIFY.equals(itemKey)) {
            holder.showSwitchOnly();
            holder.permissionName.setText(activity.getResources().getString(R.string.allow_notify));
            // isVisible mirrors the NOTIFYCATION state that updatePermissions extracts.
            holder.permissionSwitch.setChecked(appInfo.isVisible());
            // The touch listener sets notifyToggleTouched, so the report in onCheckedChanged only
            // follows a real touch.
            holder.permissionSwitch.setOnTouchListener(this);
            holder.permissionDesc.setVisibility(View.GONE);
            holder.permissionContainer
                .setMinimumHeight((int) this.activity.getResources().getDimension(R.dimen.list_item_one_line_height));
        } else if (!KEY_NO_PERMISSION_DATA.equals(itemKey)) {
            String name = permissionItems.get(childPosition);
            // Looks up the model entry for this name. Its state drives the switch, and its name is
            // the key into permissionDescriptions.
            PermissionInfo permInfo = appInfo.getPermissionByName(name);
            holder.permissionName.setText(activity.getResources().getString(PERMISSION_TITLES.get(name)));
            Map<String, String> descriptions = permissionDescriptions;
            if (descriptions != null) {
                String descText = descriptions.get(permInfo.getAppName());
                // A missing or empty description hides the second text line and falls back to the
                // one-line minimum height. A present description shows it at the two-line height.
                if (TextUtils.isEmpty(descText)) {
                    holder.permissionDesc.setVisibility(View.GONE);
                    holder.permissionContainer
                        .setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
                } else {
                    holder.permissionDesc.setVisibility(View.VISIBLE);
                    holder.permissionContainer
                        .setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_two_line_height));
                }
                holder.permissionDesc.setText(descText);
            } else {
                holder.permissionDesc.setVisibility(View.GONE);
                holder.permissionContainer
                    .setMinimumHeight((int) activity.getResources().getDimension(R.dimen.list_item_one_line_height));
            }
            // The location row shows a detail arrow with a status text instead of a switch. Its
            // TextView is kept so that setLocationStatus can change the text later.
            if (itemKey.equals("ACCESS_FINE_LOCATION")) {
                holder.showDetailOnly();
                this.locationStatusView = holder.locationStatusText;
                locationStatus = permInfo.getState();
                updateLocationStatus(locationStatus);
                // the location item opens a detail dialog on click
                holder.container.setOnClickListener(this);
            } else {
                holder.showSwitchOnly();
                if (null != permInfo) {
                    // Only state 1 shows the switch as on. If no model entry exists, the switch
                    // keeps whatever state the recycled view had.
                    holder.permissionSwitch.setChecked((permInfo.getState() == 1));
                }
            }
            // Card shape follows position. With three permissions, row 0 gets top corners, row 1
            // none, and row 2 bottom corners. A single permission gets the fully rounded card with
            // padding on every side.
            int padding = (int) this.activity.getResources().getDimension(R.dimen.padding_s);
            if (childPosition == 0) {
                if (permissionItems.size() > 1) {
                    holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg_top_corner);
                    holder.container.setPaddingRelative(padding, padding, padding, 0);
                } else {
                    holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg);
                    holder.container.setPaddingRelative(padding, padding, padding, padding);
                }
            } else if (childPosition == permissionItems.size() - 1) {
                holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg_bottom_corner);
                holder.container.setPaddingRelative(padding, 0, padding, padding);
            } else {
                holder.container.setBackgroundResource(R.drawable.aguikit_card_panel_bg_no_corner);
                holder.container.setPaddingRelative(padding, 0, padding, 0);
            }
        } else {
            // Placeholder row: neither switch nor arrow, and only the no-permission text.
            holder.hideSwitchAndDetail();
            holder.permissionName.setText(activity.getResources().getString(R.string.request_no_permission));
            holder.permissionDesc.setVisibility(View.GONE);
            holder.permissionContainer
                .setMinimumHeight((int) this.activity.getResources().getDimension(R.dimen.list_item_one_line_height));
        }
        // Re-attaching here, after every setChecked in this method, means only later user changes
        // reach onCheckedChanged. The tag is the item key that onCheckedChanged reads.
        if (null != holder.permissionSwitch) {
            holder.permissionSwitch.setOnCheckedChangeListener(this);
            holder.permissionSwitch.setTag(itemKey);
        }
    }

    /**
     * Does nothing until a location row has been bound. State 1 shows always-allow, 3 shows
     * only-while-using, and any other value shows forbidden.
     */
    private void updateLocationStatus(int state) {
        if (null == locationStatusView) {
            return;
        }
        String name;
        switch (state) {
            case 1:
                name = activity.getResources().getString(R.string.location_status_always_allow);
                break;
            case 3:
                name = activity.getResources().getString(R.string.location_status_only_using);
                break;
            default:
                name = activity.getResources().getString(R.string.location_status_forbidden);
                break;
        }
        locationStatusView.setText(name);
    }

    /**
     * On confirm, the listener is told first, then both stored sizes are set to 0 so both clean
     * buttons turn disabled at once. Cancel does nothing. An outside touch does not dismiss the
     * dialog, but back does.
     */
    private void showDeleteDialog(final String itemKey) {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.check_delete_all_data))
            .setPositiveButton(activity.getString(R.string.delete_menu), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (null != actionListener) {
                        actionListener.onClearData(itemKey);
                    }
                    appInfo.setLastUpdateTime(0);
                    appInfo.setVersionCode(0);
                    notifyDataSetChanged();
                }
            })
            .setNegativeButton(activity.getString(R.string.dialog_cancel), null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Passes the package name and current location level to the dialog activity. The result comes
     * back under REQUEST_CODE_LOCATION_INFO.
     */
    private void openLocationInfoDialog(String pkg, int permLevel) {
        Intent intent = new Intent(activity, LocationInfoDialogActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkg);
        intent.putExtra(EXTRA_PERMISSION_LEVEL, permLevel);
        this.activity.startActivityForResult(intent, REQUEST_CODE_LOCATION_INFO);
    }

    /**
     * Launches a web app from its stored shortcut. It stops silently when no shortcut or manifest
     * URL is stored for the package, or when no activity handles the start-webapp action.
     * Otherwise it opens PwaLauncherActivity with the manifest URL and a detailPage load source.
     */
    private void openPwaApp(Activity activity, String packageName) {
        FastLogUtils.d(TAG, "####### START PWA APP");
        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(activity.getApplicationContext());
        PwaShortcutInfo pwaShortcutInfo = pwaAppDbLogic.queryByPackageName(packageName);
        if (pwaShortcutInfo == null || TextUtils.isEmpty(pwaShortcutInfo.getManifestUrl())) {
            return;
        }

        Context context = activity.getApplicationContext();
        if (!IntentResolver.hasActivityForAction(context, "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastLogUtils.i(TAG, "ACTION_START_PWAAPP not support.");
            return;
        }

        Intent i = new Intent(activity, PwaLauncherActivity.class);
        i.putExtra("pwa_manifest_url", pwaShortcutInfo.getManifestUrl());
        i.putExtra("rpk_load_source", "detailPage");
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(i);
    }

    /**
     * Copies appInfo fields into a new AppItemInfo, each setter taking the getter shown, with
     * detailPopStr as its label. When the host is AboutRpkActivity, it shows the plain details
     * dialog whose open action does nothing. Any other host gets the network details dialog, whose
     * open action launches a detail page.
     */
    private void openRpkDetailPage() {
        AppItemInfo appInfo = new AppItemInfo();
        appInfo.setDeepLink(this.appInfo.getSource());
        appInfo.setVersionName(this.appInfo.getIconUrl());
        appInfo.setPackageName(this.appInfo.getVersionName());
        appInfo.setAppName(this.appInfo.getPackageName());
        appInfo.setCount(this.appInfo.getStatus());
        appInfo.setSource(this.appInfo.getPrivacyUrl());
        appInfo.setLevel(this.appInfo.getMinPlatformVersion());
        appInfo.setLabel(getDetailPopStr());
        String activityName = getActivityName();
        if (null != activityName && activityName.equals("AboutRpkActivity")) {
            WebsiteAppDetailsDialog.showDetailDialog(this.activity, appInfo, new WebsiteAppDetailsDialog.OpenClickListener() {
                @Override
                public void onClick() {
                    return;
                }
            });
            return;
        }
        WebsiteAppDetailsDialog.showNetworkDetailDialog(this.activity, appInfo,
            new WebsiteAppDetailsDialog.OpenClickListener() {
                @Override
                public void onClick() {
                    // The page is described by the model's category as page id, package name as
                    // page uri and versionName as route. The detail type, URL and exemption values
                    // travel as intent extras to QuickAppManager.launchFromIntent.
                    RpkPageInfo info = new RpkPageInfo();
                    info.setRpkName("detailPage");
                    if (AppManagementListAdapter.this.appInfo.getCategory() != null) {
                        info.setPageId(AppManagementListAdapter.this.appInfo.getCategory());
                    }
                    info.setPageUri(AppManagementListAdapter.this.appInfo.getPackageName());
                    info.setDisplayModeEnabled(false);
                    info.setPageRoute(AppManagementListAdapter.this.appInfo.getVersionName());
                    Intent it = new Intent();
                    it.putExtra("rpk_load_page", info);
                    it.putExtra("rpk_detail_type", AppManagementListAdapter.this.appInfo.getStatus());
                    it.putExtra("rpk_show_detail_url", AppManagementListAdapter.this.appInfo.getPrivacyUrl());
                    it.putExtra("rpk_exemption_type", AppManagementListAdapter.this.appInfo.getMinPlatformVersion());
                    it.putExtra("rpk_detail_into_path", 1);
                    QuickAppManager.getInstance().launchFromIntent(activity, it, null);
                }
            });
    }

    /**
     * Group views come in two layouts, so a convertView is reused only if its tag is an
     * RpkViewHolder. A section-title view passed in is replaced by a freshly inflated header.
     */
    @NonNull
    private View createAppHeaderView(View convertView, ViewGroup parent) {
        RpkViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_name_item, parent,
                false);
            holder = new RpkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object o = convertView.getTag();
            if (!(o instanceof RpkViewHolder)) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_name_item, parent,
                    false);
                holder = new RpkViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RpkViewHolder) o;
            }
        }

        RpkViewHolder rpkHolder = holder;
        rpkHolder.nameView.setText(this.appInfo.getVersionName());

        // When getSource is non-null, Glide loads it as a rounded bitmap with the launcher icon as
        // placeholder. Otherwise iconUrl is decoded as a rounded icon at 24 dp, and the launcher
        // icon is used if that decode returns null.
        String iconUrl = this.appInfo.getIconUrl();
        String networkImg = this.appInfo.getSource();
        if (null != networkImg) {
            Glide.with(activity)
                .asBitmap()
                .load(networkImg)
                .transform(new RoundCornerTransform())
                .placeholder(R.drawable.ic_fastapp_launcher)
                .into(rpkHolder.iconView);
        } else {
            Bitmap logo = IconBitmapUtils.decodeRoundedIconDegree(this.activity, iconUrl,
                UiHelper.dpToPx(this.activity, 24), 4.0F);
            if (null == logo) {
                logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_fastapp_launcher);
            }
            Drawable icon = new IconDrawable(activity, logo);
            rpkHolder.iconView.setImageDrawable(icon);
        }

        // The info icon sends clicks to onClick, where R.id.rpk_info chooses among the share-info,
        // detail, plugin and deep-link paths. It is disabled in apk loader mode.
        rpkHolder.infoView.setOnClickListener(this);
        rpkHolder.infoView.setEnabled(!WXEnvironment.isApkLoader());

        return convertView;
    }

    /**
     * Storage keys give type 1. The notification key, the placeholder and any name in
     * PERMISSION_TITLES give type 2. Every other string gives type 3, which getChildView builds
     * through createUnauthorizedChildView.
     */
    private int getChildViewType(String itemContent) {
        if (KEY_APP_CACHE.equals(itemContent) || KEY_APP_DATA.equals(itemContent)) {
            return TYPE_STORAGE_ITEM;
        } else if (KEY_APP_ALLOW_NOTIFY.equals(itemContent) || KEY_NO_PERMISSION_DATA.equals(itemContent)
            || isKnownPermission(itemContent)) {
            return TYPE_RPK_INFO2;
        } else {
            return TYPE_PERMISSION_ITEM;
        }
    }

    /**
     * Type 1 inflates the storage layout, and any other type inflates the permission layout. The
     * holder is stored as the view's tag for later reuse.
     */
    private View createChildView(int viewType, ViewGroup parent) {
        View convertView;
        BaseViewHolder holder;
        if (TYPE_STORAGE_ITEM == viewType) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_storage_item, parent,
                false);
            holder = new StorageViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_child_permission_item, parent,
                false);
            holder = new PermissionViewHolder(convertView);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Returns the live static map, not a copy, so a caller that changes it changes the titles and
     * known-permission checks of every adapter.
     */
    public static HashMap<String, Integer> getPermissionTitles() {
        return PERMISSION_TITLES;
    }

    /**
     * Reuses convertView only when its tag is a ParentViewHolder and inflates a new view
     * otherwise. The root view is made visible on every bind.
     */
    private View createParentView(View convertView, ViewGroup parent, String title) {
        ParentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_parent_item, parent, false);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object o = convertView.getTag();
            if (!(o instanceof ParentViewHolder)) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_history_app_parent_item, parent,
                    false);
                holder = new ParentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParentViewHolder) o;
            }
        }

        View rootView = holder.rootView;
        rootView.setVisibility(View.VISIBLE);
        holder.parentName.setText(title);
        return convertView;
    }

    /**
     * Fixes the group order as header (0), storage (1), notification (2) and permission (3).
     * loadData runs last, after every list is registered in groupChildren, so data it loads can
     * reach the rows.
     */
    private void initGroups() {
        appInfoItems = new ArrayList<String>();
        storageItems = new ArrayList<String>();
        notificationItems = new ArrayList<String>();
        permissionItems = new ArrayList<String>();

        // Locale.US keeps the upper-casing independent of the device locale, for example the
        // Turkish dotted i.
        String storageTitle = activity.getResources().getString(R.string.storage_title).toUpperCase(Locale.US);
        String notifyTitle = activity.getResources().getString(R.string.fastapp_notification_menu)
            .toUpperCase(Locale.US);
        String permissionTitle = activity.getResources().getString(R.string.permission_title).toUpperCase(Locale.US);
        groupTitles.add(KEY_APP_NAME);
        groupTitles.add(storageTitle);
        groupTitles.add(notifyTitle);
        groupTitles.add(permissionTitle);

        notificationItems.add(KEY_APP_ALLOW_NOTIFY);
        storageItems.add(KEY_APP_DATA);
        storageItems.add(KEY_APP_CACHE);

        groupChildren.put(KEY_APP_NAME, appInfoItems);
        groupChildren.put(storageTitle, storageItems);
        groupChildren.put(notifyTitle, notificationItems);
        groupChildren.put(permissionTitle, permissionItems);
        locationDialogOpen = false;
        loadData();
    }

    private boolean isKnownPermission(String permName) {
        return PERMISSION_TITLES.keySet().contains(permName);
    }

    /**
     * Called once from initGroups during construction. Implementations run before the subclass's
     * fields are initialized.
     */
    abstract void loadData();

    @Override
    public List<String> getGroup(int groupPosition) {
        // Returns the group's child-key list, not its title.
        return groupChildren.get(groupTitles.get(groupPosition));
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return groupChildren.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids repeat across groups and hasStableIds is false. The binders use this value only to
     * decide whether a row gets a divider.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupChildren.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows are not selectable as list items. Interaction comes only through the listeners bound on
     * inner views.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Only the title-sentinel group is drawn as the app header. Section titles are disabled so
     * tapping them has no effect.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
        String title = groupTitles.get(groupPosition);
        if (title.equals(KEY_APP_NAME)) {
            convertView = createAppHeaderView(convertView, parent);
        } else {
            convertView = createParentView(convertView, parent, title);

            // parent view should not be clicked
            convertView.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Picks the view type from the item key, then reuses convertView only when its holder fits. A
     * storage row needs a storage holder, and a type-2 row needs a holder whose viewType is 3,
     * which is what PermissionViewHolder sets. Otherwise it inflates a new view and binds it.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        String itemKey = getChild(groupPosition, childPosition);
        // The placeholder row is always inflated fresh and never takes a recycled permission view.
        if (KEY_NO_PERMISSION_DATA.equals(itemKey)) {
            convertView = null;
        }

        int viewType = getChildViewType(itemKey);

        if (TYPE_PERMISSION_ITEM == viewType) {
            // Rows for permissions without a title are built by the subclass with a null
            // convertView, so such rows are never recycled.
            return createUnauthorizedChildView(groupPosition, childPosition, isLastChild, null, parent);
        } else {
            // convertView is not null
            if (null != convertView) {
                // If the recycled tag cannot be taken as a BaseViewHolder, castTo yields null and
                // the method returns null rather than binding.
                BaseViewHolder baseHolder = CommonUtils.castTo(convertView.getTag(), BaseViewHolder.class, true);
                if (null == baseHolder) {
                    return null;
                }

                if (!(viewType == TYPE_STORAGE_ITEM && baseHolder.viewType == TYPE_STORAGE_ITEM
                    || viewType == TYPE_RPK_INFO2 && baseHolder.viewType == TYPE_PERMISSION_ITEM)) {
                    convertView = createChildView(viewType, parent);
                }
            } else {
                convertView = createChildView(viewType, parent);
            }
        }

        bindChildView(CommonUtils.castTo(convertView.getTag(), BaseViewHolder.class, true), itemKey, groupPosition,
            childPosition);
        return convertView;
    }

    /**
     * Create view for a child item that is neither a storage, notification nor known permission item.
     *
     * @param groupPosition the position of the group that the child belongs
     *            to
     * @param childPosition the position of the child within the group
     * @param isLastChild true if this is the last child
     * @param convertView the old view to reuse, if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a View corresponding to the child data at the specified position.
     */
    @NonNull
    abstract View createUnauthorizedChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent);

    /**
     * Used as the label of the AppItemInfo passed to the detail dialogs.
     */
    public String getDetailPopStr() {
        return detailPopStr;
    }

    public void setDetailPopStr(String detailPopStr) {
        FastLogUtils.d(TAG, "IntegrateDataRequest-----setDetailPopStr-----detailPopStr----->" + detailPopStr);
        this.detailPopStr = detailPopStr;
    }

    /**
     * openRpkDetailPage compares this with "AboutRpkActivity", and jumpToAppMarket passes it to
     * ContextUtils.openDetailPage.
     */
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * The host resets this to false once the location dialog finishes. Until then, clicks on the
     * location row are ignored.
     */
    public void setLocationDialogOpen(boolean open) {
        this.locationDialogOpen = open;
    }

    /**
     * Rebuilds the permission group from a fresh list. Entries named NOTIFYCATION and
     * SILENT_NOTIFYCATION set the visible and forced flags on appInfo, with state 1 meaning true,
     * and never appear as rows. Every other entry becomes a row in list order. Example:
     * [NOTIFYCATION(1), CAMERA] sets visible to true and leaves one CAMERA row. A null, empty or
     * notification-only list yields the single placeholder row.
     */
    public void updatePermissions(List<PermissionInfo> permissions, Map<String, String> desc) {
        this.permissionDescriptions = desc;
        this.appInfo.setPermissions(permissions);
        permissionItems.clear();
        if (permissions != null && !permissions.isEmpty()) {
            for (PermissionInfo permission : permissions) {
                if (permission.getAppName().equals("NOTIFYCATION")
                    || permission.getAppName().equals("SILENT_NOTIFYCATION")) {
                    boolean isSilent = permission.getAppName().equals("SILENT_NOTIFYCATION");
                    int status = permission.getState();
                    if (isSilent) {
                        if (status == 1) {
                            appInfo.setForced(true);
                        } else {
                            appInfo.setForced(false);
                        }
                    } else {
                        if (status == 1) {
                            appInfo.setVisible(true);
                        } else {
                            appInfo.setVisible(false);
                        }
                    }
                } else {
                    permissionItems.add(permission.getAppName());
                }
            }
            if (permissionItems.isEmpty()) {
                permissionItems.add(KEY_NO_PERMISSION_DATA);
            }
        } else {
            permissionItems.add(KEY_NO_PERMISSION_DATA);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the state for the next location dialog launch and updates the bound status text, if
     * any.
     */
    public void setLocationStatus(int state) {
        this.locationStatus = state;
        updateLocationStatus(state);
    }

    /**
     * Reacts only to switches tagged with a String item key. The notification switch is reported
     * under the NOTIFYCATION key, and every other switch passes its own permission name to the
     * listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        if (tag instanceof String) {
            String permName = (String) tag;
            if (permName.equals(KEY_APP_ALLOW_NOTIFY)) {
                // The change is reported only after a touch, so setChecked calls made while
                // binding are not counted. The flag is cleared so that the next report needs a new
                // touch.
                if (notifyToggleTouched) {
                    OperationDataReporter.getInstance()
                        .reportAppManageOper(activity, appInfo.getPackageName(),
                            isChecked ? "openNotification" : "closeNotification");
                    notifyToggleTouched = false;
                }
                if (null != actionListener) {
                    actionListener.onPermissionToggled("NOTIFYCATION", isChecked);
                    // Turning notifications off also cancels the notification with id 769. This
                    // happens only when a listener is set.
                    if (!isChecked) {
                        NotificationBarSetterAdapter.getInstance()
                            .cancelNotification(769, activity);
                    }
                }
            } else {
                if (null != actionListener) {
                    actionListener.onPermissionToggled(permName, isChecked);
                }
            }
        }
    }

    /**
     * Drops a click that comes within CLICK_INTERVAL_MS of the last accepted one. Example: a click
     * 300 ms after the previous one is logged and ignored. The absolute value also drops clicks
     * when the clock has moved backwards by up to 500 ms.
     */
    @Override
    public void onClick(View view) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= CLICK_INTERVAL_MS) {
            FastLogUtils.d(TAG, "MULTI_CLICK");
            return;
        }

        lastClickTime = System.currentTimeMillis();
        Object tag = view.getTag();
        if (tag instanceof String) {
            String key = (String) tag;
            // KEY_APP_DATA asks for confirmation first. Any other String tag is handled as the
            // cache button and clears at once.
            if (key.equals(KEY_APP_DATA)) {
                // delete data
                showDeleteDialog(key);
            } else {
                //delete cache
                if (null != actionListener) {
                    actionListener.onClearData(key);
                }
                // Clearing the cache takes the cache value off the data value and zeroes the
                // cache. Example: data 5000 and cache 1200 become data 3800 and cache 0.
                appInfo.setLastUpdateTime(appInfo.getLastUpdateTime() - appInfo.getVersionCode());
                appInfo.setVersionCode(0);
                notifyDataSetChanged();
            }
        } else {
            // Views without a String tag are routed by id: the header's info icon or the location
            // row's container.
            int id = view.getId();
            boolean isH5Generated = ProcessUtils.isH5Generated(appInfo.getPackageName());
            // This check applies only to the info icon. For an H5-generated app with status 0 and
            // no privacy URL, share info is fetched first, and requestShareInfo then routes the
            // click itself.
            if (id == R.id.rpk_info && isH5Generated && appInfo.getStatus() == 0
                && TextUtils.isEmpty(appInfo.getPrivacyUrl())) {
                requestShareInfo(appInfo.getPackageName());
                return;
            }

            // For the info icon, status 1 opens the detail page. Status 2 with a web-app id shows
            // the open dialog. A system app shows its plugin description, and only when the
            // signature is non-empty. Every other case follows the detail deep link.
            if (id == R.id.rpk_info) {
                if (appInfo.getStatus() == 1) {
                    // 显示rpk应用信息
                    openRpkDetailPage();
                    return;
                }

                if (appInfo.getStatus() == 2
                    && ProcessUtils.isPwaAppId(appInfo.getPackageName())) {
                    AppItemInfo appInfo2 = new AppItemInfo();
                    appInfo2.setVersionName(this.appInfo.getIconUrl());
                    appInfo2.setPackageName(this.appInfo.getVersionName());
                    appInfo2.setAppName(this.appInfo.getPackageName());
                    appInfo2.setCount(this.appInfo.getStatus());
                    appInfo2.setSource(this.appInfo.getPrivacyUrl());
                    appInfo2.setLevel(this.appInfo.getMinPlatformVersion());
                    appInfo2.setLabel(getDetailPopStr());
                    // 点击信息图标调用PWA应用详情页
                    WebsiteAppDetailsDialog.showOpenDialog(activity, appInfo2,
                            new WebsiteAppDetailsDialog.OpenClickListener() {
                        @Override
                        public void onClick() {
                            // 启动应用
                            openPwaApp(activity, appInfo.getPackageName());
                        }
                    });
                    return;
                }

                if (this.appInfo.isSystemApp()) {
                    if (!TextUtils.isEmpty(this.appInfo.getSignature())) {
                        PluginInfo pluginInfo = new PluginInfo();
                        pluginInfo.setPluginName(this.appInfo.getVersionName());
                        pluginInfo.setPluginDescription(this.appInfo.getSignature());
                        PluginDescDialog.showPluginDesc(this.activity, pluginInfo);
                    }
                    return;
                }
                openDetailDeepLink();
            } else if (id == R.id.llContainer && !locationDialogOpen) {
                locationDialogOpen = true;
                openLocationInfoDialog(this.appInfo.getPackageName(), locationStatus);
            } else {
                FastLogUtils.d("other case");
            }
        }
    }

    /**
     * When CollectionUtils.isFastAppPackage holds, it goes to the store. Otherwise it opens the
     * configured app name as a deep link URI, and only logs an error when that value is empty.
     */
    private void openDetailDeepLink() {
        if (CollectionUtils.isFastAppPackage(activity)) {
            jumpToAppMarket();
        } else {
            if (!TextUtils.isEmpty(
                QuickAppManager.getInstance().getConfig().getAppName())) {
                ContextUtils.openAppDetailByDeepLink(this.activity, Uri.parse(
                    QuickAppManager.getInstance().getConfig().getAppName()));
            } else {
                FastLogUtils.e(TAG, "No invalid detail deep link, should not be clicked.");
            }
        }
    }

    /**
     * Positive button of the download-store dialog. It starts the store download, and any other
     * button does nothing.
     */
    private class AppMarketInstallClickListener implements  DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startAppMarketDownload();
            }
        }

        /**
         * checkAppUpdate reports failures through onStatus, which forwards the code to
         * GuideHelper. A found download reaches onEvent, which starts DownloadAndInstallActivity
         * with the URL, the SHA-256 value and this app's package name.
         */
        private void startAppMarketDownload() {
            if (appMarketManager == null) {
                return;
            }
            appMarketManager.checkAppUpdate(activity, APP_MARKET_PACKAGE, new StatusListener() {
                @Override
                public void onStatus(int errorCode) {
                    appMarketManager.sendResultMessage(errorCode);
                }

                @Override
                public void onEvent(String downloadUrl, String shaCode) {
                    Intent intent = new Intent(activity, DownloadAndInstallActivity.class);
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256", shaCode);
                    intent.putExtra("download_url", downloadUrl);
                    intent.putExtra("fastapp_packageName", appInfo.getPackageName());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * With the store installed, it opens this app's detail page there. Otherwise it shows the
     * dialog offering to download the store.
     */
    private void jumpToAppMarket() {
        if (appMarketManager == null) {
            appMarketManager = new GuideHelper(activity);
        }
        if (appMarketManager.isHiAppInstalled(APP_MARKET_PACKAGE)) {
            ContextUtils.openDetailPage(activity, appInfo.getPackageName(), getActivityName());
        } else {
            AppMarketInstallClickListener installLis = new AppMarketInstallClickListener();
            appMarketManager.showDownloadMarketDialog(installLis);
        }
    }

    /**
     * Fetches share info for the package. On a non-empty response it updates status, privacy URL
     * and minimum platform version, then routes the click again: status 1 opens the detail page
     * and anything else follows the deep link. Errors, exceptions and empty responses are only
     * logged or ignored, so the click does nothing.
     */
    private void requestShareInfo(String packageName) {
        new ShareInfoHttpRequest(activity).requestInfo(packageName,
            new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
                @Override
                public void onSuccess(ShareInfoResponse response) {
                    if (null == response || response.isEmptyResult()) {
                        // No result
                        return;
                    }
                    appInfo.setStatus(response.getStatus());
                    appInfo.setPrivacyUrl(response.getPrivacyUrl());
                    appInfo.setMinPlatformVersion(response.getMinPlatformVersion());
                    if (appInfo.getStatus() == 1) {
                        openRpkDetailPage();
                    } else {
                        openDetailDeepLink();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    FastLogUtils.e(TAG, "requestShareInfo onFail------------>" + msg);
                }

                @Override
                public void onException(int code, @Nullable Throwable t) {
                    FastLogUtils.e(TAG, "requestShareInfo onHttpError------------>" + code);
                }
            });
    }

    /**
     * Returns false so the switch still handles the touch and toggles normally. The flag only
     * marks that the next change came from a touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        notifyToggleTouched = true;
        return false;
    }

    public void setActionListener(AppActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Updates the header name and icon URL. The header is redrawn on the next bind, where iconUrl
     * is used only if getSource is null.
     */
    public void updateAppDetail(String name, String cover) {
        this.appInfo.setVersionName(name);
        this.appInfo.setIconUrl(cover);
        notifyDataSetChanged();
    }

    /**
     * Setting a non-null source makes the header load its icon through Glide instead of decoding
     * iconUrl.
     */
    public void updateAppSummary(String title, String source) {
        this.appInfo.setVersionName(title);
        this.appInfo.setSource(source);
        notifyDataSetChanged();
    }

    /**
     * Stores the cache size in versionCode and the data size in lastUpdateTime, which are the
     * fields bindChildView reads for the cache and data rows.
     */
    public void updateCacheSizes(long lastUpdate, long cache) {
        appInfo.setVersionCode(cache);
        appInfo.setLastUpdateTime(lastUpdate);
        notifyDataSetChanged();
    }

    /**
     * Application action listener.
     *
     */
    public interface AppActionListener {
        /**
         * On action triggered when the permission state is changed.
         *
         * @param key the permission key, e.g. NOTIFYCATION
         * @param allow true if it is allowed, otherwise false
         */
        void onPermissionToggled(String key, boolean allow);

        /**
         * On action triggered when clear the application cache/data.
         *
         * @param type "app_data" or "app_cache"
         */
        void onClearData(String type);
    }

    /**
     * Base ViewHolder
     *
     */
    public static class BaseViewHolder {
        /**
         * TYPE_STORAGE, TYPE_RPK_INFO and TYPE_PERMISSION have the same values as the adapter's
         * child type codes.
         */
        static final int TYPE_NONE = 0;
        static final int TYPE_STORAGE = 1;
        static final int TYPE_RPK_INFO = 2;
        static final int TYPE_PERMISSION = 3;
        static final int TYPE_UNKNOWN = 4;

        /**
         * Each holder constructor sets this. getChildView compares it with the wanted type before
         * reusing a view.
         */
        int viewType = TYPE_NONE;
    }

    public static class RpkViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private View infoView;
        private View detailView;

        /**
         * The detail arrow is hidden in apk loader mode, and also when the package is not the fast
         * app package and the configured app name cannot be opened as a URI.
         */
        public RpkViewHolder(View itemView) {
            infoView = itemView.findViewById(R.id.rpk_info);

            nameView = (TextView) itemView.findViewById(R.id.rpk_name);
            iconView = (ImageView) itemView.findViewById(R.id.rpk_icon);

            detailView = itemView.findViewById(R.id.action_detail);
            if (WXEnvironment.isApkLoader()
                || (!CollectionUtils.isFastAppPackage(itemView.getContext())
                && !ContextUtils.canOpenUri(itemView.getContext(),
                QuickAppManager.getInstance().getConfig().getAppName()))) {
                detailView.setVisibility(View.GONE);
            }

            ScreenUiHelper.setViewLayoutPadding(infoView);
            viewType = TYPE_RPK_INFO;
        }
    }

    public static class StorageViewHolder extends BaseViewHolder {
        private TextView sizeText;
        private TextView nameText;
        private HwButton cleanButton;
        private View divider;
        private LinearLayout rootContainer;
        private LinearLayout container;

        /**
         * Caches the storage row's views. The clean button and the divider are set again on every
         * bind.
         */
        public StorageViewHolder(View itemView) {
            rootContainer = (LinearLayout) itemView.findViewById(R.id.rootview);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            sizeText = (TextView) itemView.findViewById(R.id.size);
            nameText = (TextView) itemView.findViewById(R.id.name);
            cleanButton = (HwButton) itemView.findViewById(R.id.clean);
            divider = itemView.findViewById(R.id.divider);

            ScreenUiHelper.setViewLayoutPadding(rootContainer);
            viewType = TYPE_STORAGE;
        }
    }

    public static class PermissionViewHolder extends BaseViewHolder {
        private TextView permissionName;
        private TextView permissionDesc;
        private Switch permissionSwitch;
        private LinearLayout container;
        private LinearLayout permissionContainer;
        private LinearLayout rootContainer;
        private View divider;

        private TextView locationStatusText;
        private LinearLayout actionDetail;

        /**
         * Caches both switch-mode and detail-mode views. The three show methods below switch
         * between them, so every bind must call one of them before reuse.
         */
        PermissionViewHolder(View itemView) {
            rootContainer = (LinearLayout) itemView.findViewById(R.id.llRootContainer);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            permissionContainer = (LinearLayout) itemView.findViewById(R.id.llPermissionContainer);

            permissionName = (TextView) itemView.findViewById(R.id.permission_name);
            permissionDesc = (TextView) itemView.findViewById(R.id.tvPermissionDesc);
            permissionSwitch = (Switch) itemView.findViewById(R.id.switch_control);
            divider = itemView.findViewById(R.id.divider);

            locationStatusText = (TextView) itemView.findViewById(R.id.location_status_tv);
            actionDetail = (LinearLayout) itemView.findViewById(R.id.action_detail);

            ScreenUiHelper.setViewLayoutPadding(rootContainer);
            viewType = TYPE_PERMISSION;
        }

        /**
         * Used by the location row: detail arrow visible, switch gone.
         */
        private void showDetailOnly() {
            permissionSwitch.setVisibility(View.GONE);
            actionDetail.setVisibility(View.VISIBLE);
        }

        /**
         * Used by the placeholder row: both switch and detail arrow hidden.
         */
        private void hideSwitchAndDetail() {
            permissionSwitch.setVisibility(View.GONE);
            actionDetail.setVisibility(View.GONE);
        }

        /**
         * Used by the notification row and every non-location permission row.
         */
        private void showSwitchOnly() {
            permissionSwitch.setVisibility(View.VISIBLE);
            actionDetail.setVisibility(View.GONE);
        }
    }

    public static class ParentViewHolder {
        private View rootView;
        private TextView parentName;

        /**
         * Section-title holder. Its viewType is never read, because group views are told apart by
         * instanceof checks on the tag.
         */
        public ParentViewHolder(View itemView) {
            rootView = itemView.findViewById(R.id.rootview);
            parentName = (TextView) itemView.findViewById(R.id.parent_name);

            ScreenUiHelper.setViewLayoutPadding(parentName);
        }
    }

}
