/*
 * Context menu for entries of the my-apps list, typed on RpkInfo and built on the shortcut-adding
 * base menu. buildMenu inflates four items, remembers the ContextMenu for closeMenu, and routes
 * every item to one listener. That listener first offers the item to the base class's
 * onMenuItemSelected and reaches its own switch only when that returns false. Removal goes through
 * AppManager and then notifies an optional PackageRemovedListener from the async callback, while
 * analytics events are sent for remove, settings and delete actions.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.BuildInfoUtil;

import java.util.LinkedHashMap;

public class MyAppsContextMenu extends BaseShortCutAddMenu<RpkInfo> {

    private static final String SRC_HOME_MY_APPS = "homeMyapps";

    private PackageRemovedListener removeListener;

    /**
     * Sent as the source of the settings-click report; fixed at construction.
     */
    private int sourceType = 0;

    /**
     * Last menu passed to buildMenu, kept so closeMenu can close it; null before the first build.
     */
    private ContextMenu contextMenu;

    /**
     * Called with the package name once unsetTopWithCallback answers; the boolean it returns is
     * ignored here.
     */
    public interface PackageRemovedListener{
        boolean onPackageRemoved(String packageName);
    }

    public MyAppsContextMenu(Context context, int sourceType,
                             @NonNull ContextMenuInfoResolver<RpkInfo> resolver) {
        super(context, resolver);
        this.sourceType = sourceType;
    }

    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final RpkInfo appInfo = getTargetItem(item.getMenuInfo());
            // When the base handler consumes the item the switch is skipped; a remove item
            // consumed there is still reported as a click if its entry resolved.
            if(onMenuItemSelected(item)){
                if(item.getItemId() == R.id.action_remove_from_my && appInfo != null){
                    reportRemoveClick(appInfo);
                }
                return true;
            }
            switch (item.getItemId()) {
                case R.id.action_addtodesk:
                    // handleMenuItem comes from the base class and receives the entry even when it
                    // is null.
                    handleMenuItem(appInfo);
                    break;
                case R.id.action_share:
                    if(appInfo != null){
                        shareApp(appInfo.getPackageName(),appInfo.getRpkType(),appInfo.getChannelId());
                    }
                    break;
                case R.id.action_setting:
                    // Opening the settings page and reporting the click each return early for a
                    // null entry.
                    startHistoryAppInfo(appInfo);
                    reportSettingClick(appInfo,sourceType);
                    break;
                case R.id.action_remove_from_my:
                    removeApp(appInfo);
                    break;
            }
            return true;
        }
    };

    /**
     * 默认菜单种类
     */
    @Override
    protected int getDefaultMenuType() {
        return 0;
    }

    private void startHistoryAppInfo(RpkInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", appInfo.getIconUrl());
        intent.putExtra("app_name", appInfo.getAppName());
        intent.putExtra("app_package_name", appInfo.getPackageName());
        intent.putExtra("app_type", appInfo.getAppType());
        intent.putExtra("rpk_url", appInfo.getRpkUrl());
        // putRpkExtras returns the intent to use, so its result replaces the local reference
        // before the activity starts.
        intent = AppUtils.putRpkExtras(intent,appInfo.getRpkType(),appInfo.getChannelId(), appInfo.getDetailType());
        context.startActivity(intent);
    }

    private void removeApp(RpkInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        // The listener is told only inside the callback, but the delete event below is reported at
        // once, without waiting for the outcome.
        AppManager.getInstance().unsetTopWithCallback(context, appInfo, new AsyncValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean value) {
                if (removeListener != null) {
                    removeListener.onPackageRemoved(appInfo.getPackageName());
                }
            }
        });
        reportDeleteAction(appInfo);
    }

    private void reportRemoveClick(RpkInfo appInfo) {
        AppActionBIManager appActionBIManager = BiFactory.createBiReporter(AppActionBIManager.class);
        appActionBIManager.reportEvent(context, 9,
                12, appInfo.getPackageName());
    }

    private void reportSettingClick(RpkInfo appInfo,int sourceType) {
        if (appInfo == null) {
            return;
        }
        AppManagerBIManager appManagerBIManager = BiFactory.createBiReporter(AppManagerBIManager.class);
        appManagerBIManager.reportAction(context, appInfo.getPackageName(), sourceType);
    }

    private void reportDeleteAction(RpkInfo appInfo) {
        // LinkedHashMap keeps the keys in insertion order for the report.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", appInfo.getPackageName());
        map.put("action", "delete");
        map.put("src", SRC_HOME_MY_APPS);
        map.put("userId",
                BiHelper.createBiConfig().getUserId());
        map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "myAppAction", map);
    }

    private void shareApp(String packageName,int rpkType,String channelId) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // The menu type from getMenuType, 4 for this menu, goes along with the share request.
        ShareDialogActivity.startShareUrlWithFlags(context, packageName,rpkType, channelId, getMenuType());
    }

    public void closeMenu() {
        if(contextMenu != null){
            contextMenu.close();
        }
    }

    public void setPackageRemovedListener(PackageRemovedListener listener){
        this.removeListener = listener;
    }

    /**
     * 构造菜单内容
     */
    @Override
    public void buildMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Stored before the Activity check, so closeMenu can close the menu even when nothing was
        // inflated into it.
        this.contextMenu = menu;
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        MenuInflater inflator = activity.getMenuInflater();
        inflator.inflate(R.menu.menu_my_apps_item, menu);
        MenuItem addToDesk = menu.findItem(R.id.action_addtodesk);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem setting = menu.findItem(R.id.action_setting);
        MenuItem remove = menu.findItem(R.id.action_remove_from_my);
        // On kid pads add-to-desktop is hidden but still gets the listener.
        if (BuildInfoUtil.isKidPad()) {
            addToDesk.setVisible(false);
        }
        addToDesk.setOnMenuItemClickListener(menuItemClickListener);
        remove.setOnMenuItemClickListener(menuItemClickListener);
        share.setOnMenuItemClickListener(menuItemClickListener);
        setting.setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * 菜单类型
     */
    @Override
    public int getMenuType() {
        return 4;
    }
}
