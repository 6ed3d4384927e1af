/*
 * Builds and handles the long-press menu of a usage-history list item. buildMenu inflates the
 * items, hides those that do not apply and routes every item to one click listener. That listener
 * resolves the target AppUsageInfo from the menu info and dispatches it to open-info, delete,
 * add-to-desktop, share or add-to-favorites. Some actions finish later: icon caching for favorites
 * is posted after a delay, shortcut creation runs on a thread pool, and the delete result arrives
 * through a callback relayed to the MenuListener. Building the menu, deleting and adding to the
 * desktop require an Activity context.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * 历史列表菜单处理了
 */
public class UsageHistoryMenu extends ContextMenuHandler<AppUsageInfo>
{
    private static final String TAG = "UsageHistoryMenu";

    /**
     * Kept by buildMenu so closeMenu can close the last built menu; it is null before the first
     * build.
     */
    private ContextMenu contextMenu;

    private MenuListener menuListener;

    /**
     * List position given at construction. It is used only as the position in the settings-action
     * BI report.
     */
    private int position = 0;

    /**
     * One listener shared by all five items that buildMenu wires up.
     */
    private MenuItem.OnMenuItemClickListener itemClickListener = new MenuItem.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            /* The base handler gets the first chance to handle the item */
            if (UsageHistoryMenu.this.onMenuItemSelected(item))
            {
                return true;
            }

            // The target may be null when the resolver cannot map the menu info. Every action then
            // returns without acting, and the settings report is skipped.
            AppUsageInfo appInfo = getTargetItem(item.getMenuInfo());
            switch (item.getItemId())
            {
                case R.id.action_setting:
                    UsageHistoryMenu.this.openAppInfo(appInfo);
                    if (appInfo != null)
                    {
                        UsageHistoryMenu.this.reportSettingBi(appInfo, position);
                    }
                    break;
                case R.id.action_delete:
                    UsageHistoryMenu.this.showDeleteDialog(appInfo);
                    break;
                case R.id.action_addtodesk:
                    UsageHistoryMenu.this.addToDesktop(appInfo);
                    break;
                case R.id.action_share:
                    if (appInfo != null)
                    {
                        UsageHistoryMenu.this.shareApp(appInfo.getPackageName(), appInfo.getDetailType(), appInfo.getShowDetailUrl());
                    }
                    break;
                case R.id.action_add_to_favorites:
                    UsageHistoryMenu.this.addToFavorites(appInfo);
                    break;

                default:
                    break;
            }
            // Returns true for every item, unknown IDs included, so each click counts as consumed.
            return true;
        }
    };

    /**
     * position is stored for the settings BI report, and the context and resolver go to
     * ContextMenuHandler.
     */
    public UsageHistoryMenu(Context context, int position, @NonNull ContextMenuInfoResolver<AppUsageInfo> menuResolver)
    {
        super(context, menuResolver);
        this.position = position;
    }

    /**
     * 加入到快应用列表中
     *
     * @param appInfo 应用信息
     */
    private void addToFavorites(AppUsageInfo appInfo)
    {
        // The RpkInfo goes to AppManager.setTop at once. Icon caching is deferred 100 ms through
        // ThreadHelper and runs only if the context is still non-null then.
        if (context == null || appInfo == null)
        {
            return;
        }

        RpkInfo rpk = new RpkInfo(appInfo);
        AppManager.getInstance().setTop(context, rpk);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                cacheAppIcon(appInfo);
            }
        };
        ThreadHelper.postDelayed(r, 100);
    }

    private void cacheAppIcon(final AppUsageInfo appInfo)
    {
        if (context == null)
        {
            return;
        }

        // Fetches the icon by URL. On success the bitmap is rounded, encoded to Base64 and stored
        // through AppManager.addApp under the package name.
        ImageFetcher.fetchBitmap(context, appInfo.getIconUrl(), new BaseBitmapDataSubscriber()
        {
            @Override
            public void onFailureImpl(DataSource dataSource)
            {
                // Only H5 apps fall back to the bundled ic_h5app drawable, which is fed through
                // the success path. For other types a failed fetch stores nothing.
                if (appInfo.getDetailType() == AppInfoParams.OpenType.H5APP.getCode())
                {
                    Bitmap iconFromResource =
                            BitmapFactory.decodeResource(context.getResources(), com.alibaba.weex.R.drawable.ic_h5app);
                    onNewResultImpl(iconFromResource);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap)
            {
                try
                {
                    // A null or recycled bitmap is skipped. An IllegalArgumentException from the
                    // icon utilities is logged rather than thrown, and addApp is then not called.
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        Bitmap roundBitmap = IconBitmapUtils.decodeRoundedIconStyled(context, IconBitmapUtils.bitmapToBase64(context, bitmap), 101);
                        AppManager.getInstance().addApp(context, appInfo.getPackageName(), IconBitmapUtils.bitmapToBase64(context, roundBitmap));
                    }
                }
                catch (IllegalArgumentException iae)
                {
                    FastLogUtils.e(TAG, "onNewResultImpl exception");
                }
            }
        });
    }

    /**
     * 历史记录菜单弹跳需求设置bi上报
     *
     * @param appInfo 应用信息
     * @param position 位置信息
     */
    private void reportSettingBi(AppUsageInfo appInfo, int position)
    {
        BiFactory.createBiReporter(AppManagerBIManager.class).reportAction(context, appInfo.getPackageName(), position);
    }

    /**
     * 打开应用信息页面
     *
     * @param appInfoRecord appinfo
     */
    private void openAppInfo(AppUsageInfo appInfoRecord)
    {
        if (context == null)
        {
            return;
        }
        if (appInfoRecord == null)
        {
            return;
        }

        // The activity receives the icon path, name, package and app type as extras.
        // AppUtils.putRpkExtras adds the detail type, detail URL and exemption type and returns
        // the intent that is started.
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", appInfoRecord.getIconPath());
        intent.putExtra("app_name", appInfoRecord.getAppName());
        intent.putExtra("app_package_name", appInfoRecord.getPackageName());
        intent.putExtra("app_type", appInfoRecord.getAppType());
        intent = AppUtils.putRpkExtras(intent, appInfoRecord.getDetailType(), appInfoRecord.getShowDetailUrl(),
                appInfoRecord.getExemptionType());
        context.startActivity(intent);
    }

    /**
     * 弹出删除快应用的弹窗
     *
     * @param appInfoRecord 应用信息
     */
    private void showDeleteDialog(AppUsageInfo appInfoRecord)
    {
        // removeApp needs the context as an Activity, so any other context skips the dialog
        // entirely.
        if (context == null || appInfoRecord == null || !(context instanceof Activity))
        {
            return;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        final String dialogMsg =
                context.getResources().getString(R.string.delete_rpk_tip, appInfoRecord.getAppName());
        // Only the positive button deletes. Cancelling by the negative button or the back key
        // closes the dialog with no change, and touches outside it are ignored.
        builder.setMessage(dialogMsg)
                .setPositiveButton(context.getResources().getString(R.string.delete_menu),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                UsageHistoryManager.getInstance()
                                        .removeApp((Activity) context, appInfoRecord,
                                                new FeatureChecker()
                                                {

                                                    // UsageHistoryManager calls this with a result
                                                    // string after removal. The menu listener is told of
                                                    // the deletion and this checker unregisters itself.
                                                    // With no menu listener set, nothing is reported and
                                                    // the checker stays registered.
                                                    @Override
                                                    public boolean isFeatureEnabled(String features)
                                                    {
                                                        if (menuListener != null)
                                                        {
                                                            FastLogUtils.i(TAG, "MENU onDeleteDataSuccess: "
                                                                    + features);
                                                            menuListener.onDeleteSuccess(features);
                                                            UsageHistoryManager.getInstance().removeListener(this);
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean areFeaturesEnabled(List<AppUsageInfo> features)
                                                    {
                                                        return false;
                                                    }
                                                });
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();
        // The positive button is colored after show(), once the dialog has created its buttons.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.warn_red));
    }


    private void addToDesktop(AppUsageInfo appInfo)
    {
        if (appInfo == null)
        {
            return;
        }

        // Only an Activity context creates a shortcut. The reporter's app id, package name and
        // source label are set before the shortcut is built, and the label depends on whether this
        // object is a RecentlyUsageMenu.
        if (context instanceof Activity)
        {
            OperationDataReporter.getInstance().setAppId(appInfo.getAppId());
            OperationDataReporter.getInstance().setPackageName(appInfo.getPackageName());
            if (this instanceof RecentlyUsageMenu)
            {
                OperationDataReporter.getInstance().setCreateShortCutSrc("historyList-dialog");
            }
            else
            {
                OperationDataReporter.getInstance().setCreateShortCutSrc("history-dialog");
            }

            Intent rpkIntent = ShortcutUtil.buildRpkIntentFromItem(context, appInfo);
            // A shortcut with the same name and intent only triggers a toast. Otherwise the
            // shortcut is added with a record on ThreadPoolManager, off the calling thread.
            if (ShortcutUtil.isShortcutExist(context, appInfo.getAppName(), rpkIntent))
            {
                String appName = appInfo.getAppName();
                String shortcutExist = context.getResources().getString(R.string.fastapp_shortcut_exist, appName);
                Toast.makeText(context, shortcutExist, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Runnable task = new Runnable()
                {

                    @Override
                    public void run()
                    {
                        ShortcutUtil.addShortcutWithRecord((Activity) context, appInfo, true);
                    }
                };
                ThreadPoolManager.getInstance().execute(task);
            }
        }
    }

    protected void shareApp(String packageName, int detailType, String showDetailUrl)
    {
        // A null or empty package name, or a missing context, shares nothing.
        if (context == null || TextUtils.isEmpty(packageName))
        {
            return;
        }
        ShareDialogActivity.startShareUrlWithFlags(context, packageName, detailType, showDetailUrl, 5);
    }

    @Override
    public void buildMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        this.contextMenu = contextMenu;
        // Without an Activity context nothing is inflated or wired, and the callback is never
        // attached.
        if (this.context instanceof Activity)
        {
            MenuInflater inflater = ((Activity) this.context).getMenuInflater();
            inflater.inflate(R.menu.menu_history_list_item, contextMenu);

            // The found items are used without null checks, so menu_history_list_item must define
            // all five IDs.
            MenuItem addToDesktopMenu = contextMenu.findItem(R.id.action_addtodesk);
            MenuItem shareMenu = contextMenu.findItem(R.id.action_share);
            MenuItem appInfoMenu = contextMenu.findItem(R.id.action_setting);
            MenuItem deleteMenu = contextMenu.findItem(R.id.action_delete);
            MenuItem favoritesMenu = contextMenu.findItem(R.id.action_add_to_favorites);

            // On kid pads the add-to-desktop item is hidden but still receives the listener below.
            if (BuildInfoUtil.isKidPad())
            {
                addToDesktopMenu.setVisible(false);
            }

            addToDesktopMenu.setOnMenuItemClickListener(itemClickListener);
            shareMenu.setOnMenuItemClickListener(itemClickListener);
            appInfoMenu.setOnMenuItemClickListener(itemClickListener);
            deleteMenu.setOnMenuItemClickListener(itemClickListener);
            favoritesMenu.setOnMenuItemClickListener(itemClickListener);

            // The favorites item starts visible and is hidden only if the async check reports the
            // package as already added. The answer is dropped if the activity has been destroyed
            // in the meantime.
            AppUsageInfo info = getTargetItem(menuInfo);
            if (info != null)
            {
                AppManager.getInstance().isAddedAsync(context, info.getPackageName(), new AppManagerCallback<Boolean>()
                {
                    @Override
                    public void onValue(Boolean arg)
                    {
                        if (ContextUtils.isActivityDestroyed(context))
                        {
                            return;
                        }
                        if (Boolean.TRUE.equals(arg))
                        {
                            favoritesMenu.setVisible(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Closes the last menu passed to buildMenu, and does nothing before any build.
     */
    public void closeMenu()
    {
        if (this.contextMenu != null)
        {
            this.contextMenu.close();
        }
    }

    /**
     * The listener is read when a delete result arrives, not when the dialog opens, so setting it
     * before confirmation is enough.
     */
    public void setMenuListener(MenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    public interface MenuListener
    {
        /**
         * Receives the string that UsageHistoryManager passes to the checker after a delete. Its
         * return value is not used in this class.
         */
        boolean onDeleteSuccess(String features);
    }
}
