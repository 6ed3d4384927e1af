/*
 * Manages the list of recently used apps. Records are loaded from FastAppDBManager on the shared
 * thread pool, filtered, and delivered to FeatureChecker listeners through a Handler on the main
 * looper. Message 10 carries the loaded list and message 11 carries a removed package name; a
 * listener is dropped once its check returns true for a message. removeApp wipes an app's data in
 * the background before posting message 11. The icon loaders decode icons asynchronously and save
 * a processed icon to the database when a record had none.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.NotificationHelper;
import com.huawei.fastapp.api.module.exchange.DefaultExchange;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.cachemanager.CacheManager;
import com.huawei.fastapp.app.management.view.IconDrawable;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsageHistoryManager {
    /**
     * This is the bundle key for the package name in remove messages; removeApp and
     * handleHistoryMessage spell the same literal out directly.
     */
    private static final String KEY_PACKAGE_NAME = "msg_bunlde_package_name";
    private static final int MSG_REMOVE_PACKAGE = 11;
    private static final int MSG_SYNC_LIST = 10;
    private static final String TAG = "HistoryManager";
    private static volatile UsageHistoryManager instance;
    /**
     * Created lazily by whichever background task first needs it, from that task's application
     * context.
     */
    private FastAppDBManager dataStore;
    /**
     * Built on the main looper by ensureHandler, so message handling always runs on the main
     * thread.
     */
    private HistoryHandler handler;
    private final Object lock = new Object();
    /**
     * Holds the listeners still waiting for a result; every read and write of it happens under
     * lock.
     */
    private List<FeatureChecker> historyItems = new ArrayList();

    private UsageHistoryManager() {
    }

    @NonNull
    public static List<AppUsageInfo> filterValidItems(List<AppUsageInfo> list) {
        // Always returns a new list, which is empty for null input, so callers need no null check.
        ArrayList validItems = new ArrayList();
        if (list != null) {
            Iterator<AppUsageInfo> it = list.iterator();
            while (it.hasNext()) {
                AppUsageInfo record = it.next();
                String appName = record.getAppName();
                // skip records whose name still holds unresolved template placeholders
                if (!TextUtils.isEmpty(appName) && !appName.contains("${") && !appName.contains("{{$")) {
                    validItems.add(record);
                }
            }
        }
        return validItems;
    }

    public static synchronized UsageHistoryManager getInstance() {
        UsageHistoryManager historyManager2;
        synchronized (UsageHistoryManager.class) {
            if (instance == null) {
                instance = new UsageHistoryManager();
            }
            historyManager2 = instance;
        }
        return historyManager2;
    }

    /**
     * Called before each background task that later posts a message, so the handler exists by the
     * time a task sends to it.
     */
    private void ensureHandler() {
        if (this.handler == null) {
            this.handler = new HistoryHandler(Looper.getMainLooper());
        }
    }

    /**
     * Saves only the package name and processed icon, as a one-element list, on a pool thread.
     */
    private void recordHistory(final Activity activity, final String packageName, final String iconProcess) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppUsageInfo appInfoRecord = new AppUsageInfo();
                ArrayList appInfos = new ArrayList();
                appInfos.add(appInfoRecord);
                appInfoRecord.setPackageName(packageName);
                appInfoRecord.setIconProcess(iconProcess);
                if (UsageHistoryManager.this.dataStore == null) {
                    UsageHistoryManager.this.dataStore = new FastAppDBManager(activity.getApplicationContext());
                }
                UsageHistoryManager.this.dataStore.updateAppInfos(appInfos);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public void removeListener(FeatureChecker featureChecker) {
        synchronized (this.lock) {
            if (this.historyItems.contains(featureChecker)) {
                this.historyItems.remove(featureChecker);
            }
        }
    }

    /**
     * Runs on the main looper. Codes other than 10 and 11 are ignored.
     */
    private void handleHistoryMessage(Message message) {
        int i = message.what;
        if (i != 10) {
            if (i != 11) {
                return;
            }
            String string = message.getData().getString("msg_bunlde_package_name");
            synchronized (this.lock) {
                // Iterating from the end keeps the remaining indices valid while removing. For
                // example, removing index 2 of three does not shift indices 0 and 1.
                for (int size = this.historyItems.size() - 1; size >= 0; size--) {
                    if (this.historyItems.get(size).isFeatureEnabled(string)) {
                        this.historyItems.remove(size);
                    }
                }
            }
            return;
        }
        synchronized (this.lock) {
            List<AppUsageInfo> list = null;
            try {
                // A null or non-list obj leaves the list null, and listeners then receive an empty
                // list instead.
                if (message.obj != null) {
                    list = (List) message.obj;
                }
            } catch (ClassCastException unused) {
                FastLogUtils.e(TAG, "ignore");
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int size2 = this.historyItems.size() - 1; size2 >= 0; size2--) {
                if (this.historyItems.get(size2).areFeaturesEnabled(list)) {
                    this.historyItems.remove(size2);
                }
            }
        }
    }

    private boolean addListener(FeatureChecker featureChecker) {
        synchronized (this.lock) {
            // Null and duplicate listeners are rejected; the result tells whether the listener was
            // added.
            if (featureChecker != null && !this.historyItems.contains(featureChecker)) {
                this.historyItems.add(featureChecker);
                return true;
            }
            return false;
        }
    }

    public boolean loadHistory(final Context context, FeatureChecker featureChecker) {
        // The load runs even when the listener was already registered, so a repeat call still gets
        // results; the return value only reports the new registration.
        boolean addListener = addListener(featureChecker);
        ensureHandler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (UsageHistoryManager.this.dataStore == null) {
                    UsageHistoryManager.this.dataStore = new FastAppDBManager(context.getApplicationContext());
                }
                List<AppUsageInfo> allShownAppInfos = UsageHistoryManager.this.dataStore.getAllShownAppInfos();
                // This runs on the pool thread; refreshHistory hands the result to the main thread
                // by message.
                UsageHistoryManager.this.refreshHistory(allShownAppInfos, context);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
        return addListener;
    }

    public void loadProcessedAppIcon(final Activity activity, final AppUsageInfo appInfoRecord, final IconHolders.IconHolder iconHolder) {
        FastLogUtils.d(TAG, "loadAppProcessedIcon : " + appInfoRecord.getPackageName());
        final String packageName = appInfoRecord.getPackageName();
        final String iconProcess = appInfoRecord.getIconProcess();
        String iconPath = appInfoRecord.getIconPath();
        String loadCachePath = appInfoRecord.getLoadCachePath();
        // An H5 app with neither an icon path nor a processed icon gets the bundled H5 icon at
        // once. Only the record's bitmap is set; the holder's view is not updated.
        if (TextUtils.isEmpty(appInfoRecord.getIconPath()) && TextUtils.isEmpty(appInfoRecord.getIconProcess()) && appInfoRecord.getDetailType() == AppInfoParams.OpenType.H5APP.getCode()) {
            appInfoRecord.setIconBitmap(IconBitmapUtils.decodeRoundedIconStyled(activity, IconBitmapUtils.bitmapToBase64(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_h5app)), 102));
            return;
        }
        IconLoader iconLoader = new IconLoader(activity, packageName, new StringSink() {
            @Override
            public void onIconLoaded(String loadedPackage, String base64Icon) {
                Bitmap decodeRoundedIcon = IconBitmapUtils.decodeRoundedIcon(activity, base64Icon);
                // The bitmap is stored only if the loaded package still matches this record.
                if (loadedPackage != null && loadedPackage.equals(appInfoRecord.getPackageName())) {
                    appInfoRecord.setIconBitmap(decodeRoundedIcon);
                }
                if (iconHolder != null) {
                    String holderKey = iconHolder.key;
                    // Checking the holder key prevents a reused holder from showing another app's
                    // icon.
                    if (holderKey != null && holderKey.equals(loadedPackage) && decodeRoundedIcon != null) {
                        iconHolder.getImageView().setImageDrawable(new IconDrawable(activity, decodeRoundedIcon));
                        // If the record had no processed icon, one is made from the decoded bitmap
                        // and also saved to the database through recordHistory.
                        if (TextUtils.isEmpty(iconProcess)) {
                            appInfoRecord.setIconProcess(IconBitmapUtils.bitmapToBase64(activity, decodeRoundedIcon));
                            UsageHistoryManager.this.recordHistory(activity, loadedPackage, IconBitmapUtils.base64ToBase64(activity, base64Icon));
                        }
                    }
                }
            }
        });
        iconLoader.execute(iconPath, loadCachePath, iconProcess);
    }

    public void removeApp(final Activity activity, final AppUsageInfo appInfoRecord, FeatureChecker featureChecker) {
        // Registering first lets this listener receive the remove message posted at the end of the
        // task.
        addListener(featureChecker);
        ensureHandler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (UsageHistoryManager.this.dataStore == null) {
                    UsageHistoryManager.this.dataStore = new FastAppDBManager(activity.getApplicationContext());
                }
                String packageName = appInfoRecord.getPackageName();
                // The cleanup steps run one after another on a single pool thread. An exception in
                // any step ends the task, including the listener message below.
                CacheManager.cleanAppCache(activity, packageName);
                CacheManager.cleanAppFiles(activity, packageName);
                CacheManager.cleanAppDataBase(activity, packageName);
                CacheManager.cleanAppPref(activity, packageName);
                CacheManager.cleanAppFilesDir(activity, packageName);
                CacheManager.cleanAppMassFiles(activity, packageName);
                CacheManager.cleanAppExternalFiles(activity, packageName);
                CacheManager.cleanAppGameGuestFiles(activity, packageName);
                CacheManager.cleanAppEngineCache(activity, packageName);
                CacheManager.cleanAppGameGuestOldFiles(activity, packageName);
                CacheManager.cleanAppResource(activity, packageName);
                PushTool.INSTANCE.unsubscribeInThread(packageName);
                FloatMenuView.deletePosition(activity, packageName);
                WebViewDataManager.clearWebViewData(QuickAppManager.getHostPackageName(), packageName);
                new DynamicPermissionManager(activity).removePermission(packageName);
                SubPackageManager.getInstance().removePackage(activity, packageName);
                UsageHistoryManager.this.dataStore.deleteAppInfo(packageName);
                UnitInfo unitInfo = new UnitInfo();
                unitInfo.setName(packageName);
                // The card record takes the package as its name and the app name as its url,
                // stamped with the current time.
                unitInfo.setUrl(appInfoRecord.getAppName());
                unitInfo.setTimestamp(System.currentTimeMillis());
                unitInfo.setEnabled(true);
                RpkRecord rpkRecord = new RpkRecord(unitInfo);
                UsageHistoryManager.this.dataStore.insertCard(rpkRecord);
                ShortcutUtils.deleteInstalledAppShortcut(activity, appInfoRecord);
                new PermissionManager(activity).removeAppPermissions(activity, packageName);
                UsageHistoryManager.this.dataStore.deleteHistory(packageName);
                new DefaultExchange(activity).deleteAppByPkg(packageName);
                new WebStateCache(activity, packageName).removeState();
                CallbackRegistry.notifyActionListeners(activity, packageName);
                NotificationHelper.deleteChannel(activity, packageName);
                Message obtain = Message.obtain();
                obtain.what = 11;
                Bundle bundle = new Bundle();
                bundle.putString("msg_bunlde_package_name", packageName);
                obtain.setData(bundle);
                // The message is posted before the running check, so listeners hear of the removal
                // whether or not the app is running.
                UsageHistoryManager.this.handler.sendMessage(obtain);
                OperationDataReporter.getInstance().reportAppManageOper(activity, packageName, "deleteRecord");
                // A running app is additionally told that it was destroyed.
                if (AppLifetimeManager.getInstance().isAppRunning(packageName)) {
                    AppLifetimeManager.getInstance().notifyAppDestroyed(activity, packageName);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Forwards each message to handleHistoryMessage on the looper it was built with.
     */
    private class HistoryHandler extends Handler {
        public HistoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            UsageHistoryManager.this.handleHistoryMessage(message);
        }
    }

    private void refreshHistory(List<AppUsageInfo> list, Context context) {
        // Filtering works on a copy, so the caller's list is left untouched.
        List filteredList = list != null ? new ArrayList(list) : null;
        if (filteredList != null) {
            List<String> noRecordRpks = FastAppWhitelistImpl.getNoRecordRpks(context);
            Iterator it = filteredList.iterator();
            while (it.hasNext()) {
                AppUsageInfo appInfoRecord = (AppUsageInfo) it.next();
                // Records with an invalid icon path or app name, or whose package matches a
                // no-record pattern, are removed.
                if (PathValidator.isInvalidPath(appInfoRecord.getIconPath()) || PathValidator.isInvalidPath(appInfoRecord.getAppName()) || FastAppWhitelistImpl.matchesAnyPattern(appInfoRecord.getPackageName(), noRecordRpks)) {
                    it.remove();
                }
            }
        }
        Message obtain = Message.obtain();
        obtain.what = 10;
        // A null list is posted as null, and handleHistoryMessage turns it into an empty list.
        obtain.obj = filteredList;
        this.handler.sendMessage(obtain);
    }

    public void loadAppIcon(final Activity activity, final AppUsageInfo appInfoRecord, final ImageView imageView) {
        final String packageName = appInfoRecord.getPackageName();
        // The view is tagged with the package under its own id, so the async callback can tell
        // whether the view has since been reused for another app.
        imageView.setTag(imageView.getId(), packageName);
        final String iconProcess = appInfoRecord.getIconProcess();
        String iconPath = appInfoRecord.getIconPath();
        String loadCachePath = appInfoRecord.getLoadCachePath();
        // For this H5 case the bundled icon is shown right away. A null decode leaves the view
        // unchanged.
        if (TextUtils.isEmpty(appInfoRecord.getIconPath()) && TextUtils.isEmpty(appInfoRecord.getIconProcess()) && appInfoRecord.getDetailType() == AppInfoParams.OpenType.H5APP.getCode()) {
            String bitmapToBase64 = IconBitmapUtils.bitmapToBase64(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_h5app));
            Bitmap decodeRoundedIconStyled = IconBitmapUtils.decodeRoundedIconStyled(activity, bitmapToBase64, 102);
            appInfoRecord.setIconBitmap(decodeRoundedIconStyled);
            if (decodeRoundedIconStyled != null) {
                imageView.setImageDrawable(new IconDrawable(activity, decodeRoundedIconStyled));
                return;
            }
            return;
        }
        IconLoader iconLoader = new IconLoader(activity, packageName, new StringSink() {
            @Override
            public void onIconLoaded(String loadedPackage, String base64Icon) {
                Bitmap decodeRoundedIcon = IconBitmapUtils.decodeRoundedIcon(activity, base64Icon);
                if (loadedPackage != null && loadedPackage.equals(appInfoRecord.getPackageName())) {
                    appInfoRecord.setIconBitmap(decodeRoundedIcon);
                }
                // only update the view if it still shows the same package
                Object tag = imageView.getTag(imageView.getId());
                if ((tag instanceof String) && ((String) tag).equals(loadedPackage) && decodeRoundedIcon != null) {
                    IconDrawable iconDrawable = new IconDrawable(activity, decodeRoundedIcon);
                    imageView.setImageDrawable(iconDrawable);
                    // The same persistence step as in loadProcessedAppIcon, taken only after the
                    // icon is actually shown.
                    if (TextUtils.isEmpty(iconProcess)) {
                        appInfoRecord.setIconProcess(IconBitmapUtils.bitmapToBase64(activity, decodeRoundedIcon));
                        UsageHistoryManager.this.recordHistory(activity, loadedPackage, IconBitmapUtils.base64ToBase64(activity, base64Icon));
                    }
                }
            }
        });
        iconLoader.execute(iconPath, loadCachePath, iconProcess);
    }
}
