/*
 * Shows one app's details on a TV screen: its icon and name, its data and cache sizes, and its
 * permission switches, all keyed by the package name from the launching intent. Two
 * AsyncTaskLoaders read the sizes and the stored permissions off the main thread, and their
 * callbacks refill the storage and permission adapters. Clearing data or cache, or toggling a
 * permission, goes through AppPermissionManager or CacheManager. When a change is reported, both
 * loaders are forced to reload so the lists refresh. onCreate must set packageName and create both
 * adapters before it starts the loaders, because the callbacks read them.
 */
package com.huawei.fastapp.app.tv.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.weex.R;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.api.permission.PermissionItem;
import com.huawei.fastapp.api.permission.PermissionStore;
import com.huawei.fastapp.app.BaseActivity;
import com.huawei.fastapp.app.cacheManager.CacheManager;
import com.huawei.fastapp.app.utils.BitmapUtils;
import com.huawei.fastapp.app.management.permission.AppPermissionManager;
import com.huawei.fastapp.app.management.permission.PermissionChangeListener;
import com.huawei.fastapp.app.tv.adapter.PermissionAdapter;
import com.huawei.fastapp.app.tv.adapter.StorageAdapter;
import com.huawei.fastapp.app.tv.model.CacheInfo;
import com.huawei.fastapp.app.tv.model.PermissionInfo;
import com.huawei.fastapp.app.tv.utils.ColorUtils;
import com.huawei.fastapp.dialog.DialogBuilder;
import com.huawei.fastapp.dialog.ProgressDialog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger;
import com.huawei.uikit.tv.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TVAppInfoActivity extends BaseActivity implements PermissionChangeListener,
    PermissionAdapter.PermissionListener {
    /**
     * Keys of the launching intent's extras; onCreate reads the package name, icon and name under
     * these keys.
     */
    public static final String EXTRA_NAME = "app_name";
    public static final String EXTRA_ICON = "app_icon";
    public static final String EXTRA_PACKAGE_NAME = "app_package_name";
    public static final String EXTRA_TYPE = "app_type";
    /**
     * restartLoaders looks the loaders up by these ids, so they must match the ids onCreate passes
     * to initLoader.
     */
    private static final int CACHE_LOADER_ID = 1;
    private static final int PERMISSION_LOADER_ID = 2;
    private static final String TAG = "TVAppInfoActivity";
    private HwRecyclerView storageList;

    private HwRecyclerView permissionList;

    private StorageAdapter storageAdapter;

    private PermissionAdapter permissionAdapter;

    /**
     * Kept so that onDestroy can dismiss the confirmation if it is still showing.
     */
    private ProgressDialog deleteDataDialog;

    private String packageName;

    private String iconUrl;

    private String appName;

    private AppPermissionManager permissionManager;

    /**
     * The same callback instances are handed to initLoader, which builds each loader through them.
     */
    private CacheSizeCallbacks cacheSizeCallbacks = new CacheSizeCallbacks();

    private AppPermissionCallbacks permissionCallbacks = new AppPermissionCallbacks();

    /**
     * Only the positive button clears data. Focus starts on the negative button, so an immediate
     * OK press on the remote cancels instead of deleting.
     */
    private void showDeleteDataDialog() {
        deleteDataDialog = new DialogBuilder(this)
            .setMessage(getString(R.string.check_delete_all_data))
            .setPositiveButton(getString(R.string.delete_menu), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.info(TAG, "pkg " + packageName + ", delete data.");
                    // 110 selects deleting all data of the app
                    permissionManager.clearData(packageName, 110);
                }
            })
            .setNegativeButton(getString(R.string.dialog_cancel))
            .setFocusedButton(DialogInterface.BUTTON_NEGATIVE).show();
    }

    /**
     * Both lookups are null-checked, so a layout without this app bar leaves the title unset
     * instead of crashing.
     */
    private void initTitle() {
        RelativeLayout settingsTitle = (RelativeLayout) findViewById(R.id.hwappbarpattern_appinfo);
        if (settingsTitle != null) {
            TextView titleView = (TextView) settingsTitle.findViewById(R.id.hwappbarpattern_title);
            if (titleView != null) {
                titleView.setText(R.string.app_info);
            }
        }
    }

    /**
     * Clears the cache on a worker thread and then reloads both loaders from that thread, so the
     * sizes on screen refresh after the clear.
     */
    private void clearAppCache() {
        Logger.info(TAG, "pkg " + packageName + ", delete cache.");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CacheManager.clearCache(getApplicationContext(), packageName);
                restartLoaders();
            }
        });
    }

    /**
     * getLoader returns null for an id that was never initialised, so this must run only after
     * onCreate has registered both loaders.
     */
    private void restartLoaders() {
        getSupportLoaderManager().getLoader(PERMISSION_LOADER_ID).forceLoad();
        getSupportLoaderManager().getLoader(CACHE_LOADER_ID).forceLoad();
    }

    /**
     * An empty icon URL or name leaves that view unchanged. The icon is drawn as the view's
     * background. A 108 by 108 thumbnail is used only to pick the backdrop colour through
     * ColorUtils.
     */
    private void bindAppInfo() {
        if (!TextUtils.isEmpty(iconUrl)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, iconUrl);
            BitmapDrawable srcRound = new BitmapDrawable(getResources(), bitmap);
            ImageView imageLogo = (ImageView) findViewById(R.id.tv_app_info_image_logo);
            RelativeLayout imageLogoBg = (RelativeLayout) findViewById(R.id.tv_app_info_image_logo_bg);
            imageLogo.setBackground(srcRound);
            // The shrunk bitmap feeds only the colour extraction; srcRound still wraps the
            // full-size bitmap.
            if (bitmap != null ) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 108,108);
            }
            if (bitmap != null) {
                imageLogo.setBackground(srcRound);
                imageLogoBg.setBackgroundColor(ColorUtils.extractColor(bitmap));
            }
        }
        if (!TextUtils.isEmpty(appName)) {
            TextView appNameView = (TextView) findViewById(R.id.tv_app_info_name);
            appNameView.setText(appName);
        }
    }

    /**
     * Listener callback registered through permissionManager.setListener. The passed sizes are
     * ignored, and both loaders re-query instead.
     */
    @Override
    public void onSizeChanged(long dataSize, long cacheSize) {
        restartLoaders();
    }

    /**
     * Called from PermissionAdapter when a switch is flipped. The new state is forwarded to the
     * manager for this package, and the list itself changes only when a loader reloads.
     */
    @Override
    public void onPermissionChanged(String permission, boolean isGranted) {
        Logger.info(TAG, "pkg " + packageName + " permission " + permission + ", change to " + isGranted);
        permissionManager.setPermission(packageName, permission, isGranted);
    }

    /**
     * The passed list is not used. Reloading re-reads the permission store, so the NOTIFYCATION
     * filter and the empty placeholder still apply.
     */
    @Override
    public void onPermissionsUpdated(List<PermissionItem> permission) {
        restartLoaders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tv_app_info);
        initTitle();
        Intent intent = getIntent();
        // A missing or invalid intent ends the activity before the manager, adapters or loaders
        // exist, which is why onDestroy null-checks the manager.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            finish();
            return;
        }
        storageList = (HwRecyclerView) findViewById(R.id.tv_app_info_storage_list);
        permissionList = (HwRecyclerView) findViewById(R.id.tv_app_info_permission_list);

        // Registering the listener before any user action lets size and permission updates reach
        // this activity.
        permissionManager = new AppPermissionManager(this);
        permissionManager.setListener(this);

        // Must be set before initLoader runs, since each onCreateLoader passes packageName to its
        // loader.
        packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        iconUrl = intent.getStringExtra(EXTRA_ICON);
        appName = intent.getStringExtra(EXTRA_NAME);
        bindAppInfo();

        storageAdapter = new StorageAdapter(new ArrayList<>(), this);
        storageAdapter.setItemClickListener(new StorageAdapter.StorageItemClickListener() {
            @Override
            public void onItemClick(int position, long size) {
                // A zero-size row ignores clicks, so nothing empty can be cleared. Position 0 is
                // data and position 1 is cache because CacheSizeCallbacks adds the sizes in that
                // order.
                if (size == 0) {
                    return;
                }
                // item 0 is the app data, item 1 the cache
                if (position == 0) {
                    showDeleteDataDialog();
                } else if (position == 1) {
                    clearAppCache();
                } else {
                    Log.i(TAG, "unhandled item click on pos " + position);
                }
            }
        });
        storageList.setLayoutManager(new LinearLayoutManager(this));
        storageList.setAdapter(storageAdapter);

        permissionAdapter = new PermissionAdapter(new ArrayList<>(), this);
        permissionAdapter.setPermissionListener(this);
        permissionList.setLayoutManager(new LinearLayoutManager(this));
        permissionList.setAdapter(permissionAdapter);

        // After a configuration change, initLoader reuses a loader with the same id, and
        // onCreateLoader runs only when none exists yet.
        getSupportLoaderManager().initLoader(CACHE_LOADER_ID, null, cacheSizeCallbacks);
        getSupportLoaderManager().initLoader(PERMISSION_LOADER_ID, null, permissionCallbacks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when onCreate finished early on a bad intent.
        if (permissionManager != null) {
            permissionManager.release();
        }
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (deleteDataDialog != null && deleteDataDialog.isShowing()) {
            deleteDataDialog.dismiss();
        }
    }

    /**
     * Raw AsyncTaskLoader whose background result is a CacheInfo, delivered to CacheSizeCallbacks.
     */
    static class CacheSizeLoader extends AsyncTaskLoader {
        private String packageName;

        CacheSizeLoader(Context context, String packageName) {
            super(context);
            this.packageName = packageName;
        }

        @Override
        public Object loadInBackground() {
            return loadCacheSize();
        }

        /**
         * Runs on the loader's background thread; apkSize holds the data size that CacheManager
         * reports for the package.
         */
        public CacheInfo loadCacheSize() {
            CacheInfo cacheInfo = new CacheInfo();
            Context context = getContext();
            long apkSize = CacheManager.getDataSize(context, packageName);
            long cacheSize = CacheManager.getCacheSize(context, packageName);
            cacheInfo.setDataSize(apkSize);
            cacheInfo.setCacheSize(cacheSize);
            return cacheInfo;
        }

        /**
         * Every start begins a fresh load instead of redelivering an earlier result, so returning
         * to the screen re-reads the sizes.
         */
        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }

    static class PermissionLoader extends AsyncTaskLoader {
        private String packageName;

        public PermissionLoader(Context context, String packageName) {
            super(context);
            this.packageName = packageName;
        }

        @Override
        public Object loadInBackground() {
            return loadPermissions();
        }

        /**
         * Each stored item except those named NOTIFYCATION becomes one row, granted only when its
         * state is 1. For example, CAMERA with state 1 and NOTIFYCATION with state 1 give a single
         * granted CAMERA row. If the store returns null or every item is filtered out, one row
         * named app_no_permission is returned, so the adapter never gets an empty list.
         */
        public List<PermissionInfo> loadPermissions() {
            List<PermissionInfo> permissions = new ArrayList<PermissionInfo>();
            PermissionStore permissionStore = new PermissionStore(getContext());
            List<PermissionItem> permissionItemList = permissionStore.queryByPackage(packageName);
            if (permissionItemList != null) {
                for (PermissionItem item : permissionItemList) {
                    if ("NOTIFYCATION".equals(item.getName())) {
                        continue;
                    }
                    PermissionInfo permissionInfo = new PermissionInfo();
                    permissionInfo.setName(item.getName());
                    // state 1 means the permission is granted
                    permissionInfo.setGranted(item.getState() == 1);
                    permissions.add(permissionInfo);
                }
            }
            if (permissions.isEmpty()) {
                PermissionInfo noPermissionInfo = new PermissionInfo();
                noPermissionInfo.setName("app_no_permission");
                permissions.add(noPermissionInfo);
            }
            return permissions;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }

    /**
     * onLoadFinished replaces the rows with exactly two entries, data size first and cache size
     * second, which is the order the click listener depends on.
     */
    class CacheSizeCallbacks implements LoaderManager.LoaderCallbacks<CacheInfo> {
        @Override
        public Loader<CacheInfo> onCreateLoader(int id, Bundle args) {
            // The application context keeps the loader, which can outlive this activity, from
            // holding a reference to it.
            return new CacheSizeLoader(getApplicationContext(), packageName);
        }

        @Override
        public void onLoadFinished(Loader<CacheInfo> loader, CacheInfo cacheInfo) {
            storageAdapter.clear();
            storageAdapter.add(cacheInfo.getDataSize());
            storageAdapter.add(cacheInfo.getCacheSize());
        }

        @Override
        public void onLoaderReset(Loader<CacheInfo> loader) {
            // Emptying the adapter on reset keeps rows from showing sizes that no loader backs any
            // more.
            storageAdapter.clear();
        }
    }

    class AppPermissionCallbacks implements LoaderManager.LoaderCallbacks<List<PermissionInfo>> {
        @Override
        public Loader<List<PermissionInfo>> onCreateLoader(int id, Bundle args) {
            return new PermissionLoader(getApplicationContext(), packageName);
        }

        @Override
        public void onLoadFinished(Loader<List<PermissionInfo>> loader, List<PermissionInfo> data) {
            // Clearing before addAll replaces the rows instead of appending duplicates on each
            // reload.
            permissionAdapter.clear();
            permissionAdapter.addAll(data);
        }

        @Override
        public void onLoaderReset(Loader<List<PermissionInfo>> loader) {
            permissionAdapter.clear();
        }
    }
}
