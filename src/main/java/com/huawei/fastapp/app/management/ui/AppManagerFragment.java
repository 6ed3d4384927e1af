/*
 * Shows the history of loaded quick apps and lets the user open, inspect, delete or clear entries,
 * and load new packages from local storage, from a scanned QR or DataMatrix code, or in a batch.
 * onCreate fetches the UsageHistoryManager singleton, onCreateView builds the list and its
 * adapter, and onActivityCreated hands the fragment to the manager's loadHistory as its
 * FeatureChecker. It also registers a content observer. The two FeatureChecker methods fill or
 * trim the adapter and toggle the empty-state layout. The observer funnels database changes
 * through a weakly referencing handler back into loadHistory. Picker and scanner results come back
 * under request codes 9 and 10. Quick card preview URLs go to CardRequestHelper, and every other
 * accepted path or URL starts RpkRunnerActivity.
 */
package com.huawei.fastapp.app.management.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.BatchRpkLoader;
import com.huawei.fastapp.CardRequestHelper;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FeatureChecker;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.processManager.H5MsgSender;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.quickcard.QuickCardInfoActivity;
import com.huawei.fastapp.app.quickcard.QuickCardRunnerActivity;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.inspector.quickapp.debug.QuickCardInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The history list doubles as the receiver of history results: loadHistory is given this instance,
 * and isFeatureEnabled/areFeaturesEnabled push the results into historyAdapter.
 */
public class AppManagerFragment extends Fragment
        implements FeatureChecker, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "AppManagerFragment";

    /**
     * DeleteClickListener only removes an entry when it was built with this code, so the code ties
     * a dialog listener to the delete action.
     */
    protected static final int DELETE_ACTION_CODE = 3;

    protected UseHistoryAdapter historyAdapter;
    protected ListView historyList;
    protected RelativeLayout noRecordLayout;
    protected UsageHistoryManager appManager;

    /**
     * Message code for a history change; pending messages with this code are dropped before a new
     * one is sent, so a burst of database changes yields one reload.
     */
    private static final int HISTORY_CHANGED_WHAT = 20;

    private ContentObserver historyObserver;

    private HistoryHandler handler;

    /**
     * Adapter index of the last long-pressed row, already corrected for header views; a negative
     * value suppresses both the context menu and the context actions.
     */
    private int selectedPosition;

    private MenuItem addMenuItem;

    private MenuItem scanMenuItem;

    // loading bar shown while a card request or batch load is running
    private ProgressBar loadingBar;

    /**
     * Guards clearHistory against re-entry while it is still walking the list.
     */
    private boolean isClearing = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_app_manager, container, false);
        initViews(view);
        return view;
    }

    /**
     * registerListener and registerHistoryObserver both need getActivity(), which is available at
     * this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerListener();
        registerHistoryObserver();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
        // Must run before onCreateView, because initViews passes appManager into the adapter.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_manager_act_loader, menu);
        addMenuItem = menu.findItem(R.id.action_local_loader);
        scanMenuItem = menu.findItem(R.id.action_qrcode_loader);
        // Runs after both items are looked up; before that they are null and updateMenuIcons skips
        // them.
        updateMenuIcons();
    }

    /**
     * Request code 9 comes from openLocalRpkPicker and 10 is treated as a scanner result; other
     * codes and non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SafeIntent safeData = null;
        if (data != null) {
            safeData = new SafeIntent(data);
        }
        if (resultCode == Activity.RESULT_OK) {
            // Wrapping in SafeIntent and checking for a parse exception drops results whose extras
            // cannot be read, logging an error instead.
            if (safeData != null && !CommonUtils.hasParseException(safeData)) {
                // open local file
                if (9 == requestCode) {
                    handleLocalUri(safeData.getData());
                } else if (10 == requestCode) {
                    // get the URL string of RPK from scan result
                    HmsScan scanResult = safeData.getParcelableExtra(ScanUtil.RESULT);
                    if (scanResult != null) {
                        String url = scanResult.getOriginalValue();
                        if (TextUtils.isEmpty(url)) {
                            FastLogUtils.d(LOG_TAG, "url is empty");
                            return;
                        }
                        // A scanned code must be a network URL; plain text or a local path only
                        // produces the file_path_error toast.
                        if (!FileUriUtils.isNetworkUrl(url)) {
                            Toast.makeText(getActivity(), R.string.file_path_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Quick card preview links are handled asynchronously and consume the
                        // result; every other URL falls through to loadRpk.
                        if (handleQuickCardUrl(url)) {
                            return;
                        }

                        // rpk url
                        loadRpk(url);
                    }
                }
            } else {
                FastLogUtils.e(LOG_TAG, "onActivityResult data error");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastLogUtils.d(LOG_TAG, "onConfigurationChanged start ");
        // Re-applies the empty/list visibility and picks light or dark icons, since a
        // configuration change can switch dark mode.
        refreshListVisibility();
        updateMenuIcons();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        FastLogUtils.i(LOG_TAG, "onContextItemSelected: ");
        if (selectedPosition < 0) {
            return false;
        }
        // selectedPosition was set by onItemLongClick just before the context menu opened.
        AppUsageInfo appInfo = historyAdapter.getItemAt(selectedPosition);
        if (appInfo == null) {
            return false;
        }
        // setting and delete function

        if (item.getItemId() == R.id.action_setting) {
            showAppInfo(appInfo);
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            this.confirmDeleteApp(appInfo);
            return true;
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the fragment from the manager it was handed to in loadHistory; the observer is
        // unregistered only if the activity is still attached.
        appManager.removeListener(this);
        unregisterHistoryObserver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FastLogUtils.d(LOG_TAG, "onItemClick pos=" + position);
        // ListView positions count header rows; with one header, tapping position 3 maps to
        // adapter item 2.
        position = position - historyList.getHeaderViewsCount();
        AppUsageInfo appInfo = historyAdapter.getItemAt(position);
        Activity activity = getActivity();
        if (appInfo == null || activity == null) {
            return;
        }
        String packageName = appInfo.getPackageName();
        // H5-generated packages are handed to H5MsgSender with message code 11 instead of starting
        // the loader activity directly.
        if (ProcessUtils.isH5Generated(packageName)) {
            Intent intent = new Intent();
            intent.putExtra("rpk_load_package", packageName);
            H5MsgSender.sendMessage(activity.getApplicationContext(), intent, 11);
        } else {
            Intent intent = new Intent();
            intent.putExtra("rpk_load_package", packageName);
            intent.setClass(activity, RpkLoaderActivityEntry.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FastLogUtils.d(LOG_TAG, "onItemLongClick pos=" + position);
        // The row index is stored before the context menu is built, because the context menu
        // listener and onContextItemSelected both read it.
        selectedPosition = position - historyList.getHeaderViewsCount();
        AppUsageInfo appInfo = historyAdapter.getItemAt(selectedPosition);
        if (appInfo != null) {
            // Returning true consumes the long press, so only the section row with package name
            // "use_history_section" gets no context menu; ordinary rows return false and the
            // ListView goes on to show it.
            return appInfo.getPackageName().equals("use_history_section");
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and discover open activities, while the other items run their own flows; every
        // path still returns the superclass result.
        Class activityClass = null;
        switch (item.getItemId()) {
            case R.id.action_local_loader:
                openLocalRpkPicker();
                break;
            case R.id.action_settings:
                activityClass = SettingsActivity.class;
                openActivity(activityClass);
                break;
            case R.id.action_clear_record:
                clearHistory();
                break;
            case R.id.action_qrcode_loader:
                startQrScan();
                break;
            case R.id.action_discover:
                activityClass = NearbyReviewActivity.class;
                openActivity(activityClass);
                break;
            case R.id.action_batch_load:
                batchLoadRpk();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem discoverMI = menu.findItem(R.id.action_discover);
        // The discover entry is shown only when AgreementRegionHelper reports a Chinese locale.
        discoverMI.setVisible(AgreementRegionHelper.INSTANCE.isChineseLocale());
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        // Removes the adapter item matching the given name and always answers false; the return
        // value carries no meaning here.
        historyAdapter.removeItem(featureName);
        refreshListVisibility();
        return false;
    }

    @Override
    public boolean areFeaturesEnabled(List<AppUsageInfo> appInfoList) {
        // Replaces the visible items with the loaded list, then shows either the list or the
        // no-record layout.
        historyAdapter.setFilteredItems(appInfoList);
        refreshListVisibility();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 26 matches requestCameraPermission, whose array lists camera first and storage
        // second, so index 0 and 1 must both be granted before the scan is retried.
        if (requestCode == 26) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
            } else {
                FastLogUtils.e(LOG_TAG, "No permission of scan code");
            }
            SystemDynamicPermissionManager.onActivityPermissionResult(getActivity(), permissions, grantResults);
        }
    }

    protected void initViews(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        // Hidden until a card request or batch load starts.
        loadingBar.setVisibility(View.GONE);

        HwButton localLoadBtn = view.findViewById(R.id.hwb_load_rpk_from_storage);
        localLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocalRpkPicker();
            }
        });

        // history list
        noRecordLayout = view.findViewById(R.id.rl_no_record);
        historyList = view.findViewById(R.id.use_history_lv);
        historyList.setOnItemLongClickListener(this);
        historyList.setOnItemClickListener(this);
        historyList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Nothing is inflated when selectedPosition is negative, so no context menu
                // appears.
                if (selectedPosition >= 0) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.getMenuInflater().inflate(R.menu.menu_history_list_item_loader, menu);
                }
            }
        });

        // adapter
        historyAdapter = new UseHistoryAdapter(getActivity(), appManager);
        historyList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

    }

    protected void initData() {
        appManager = UsageHistoryManager.getInstance();
        FastLogUtils.e(LOG_TAG, "getActivity is null : " + (getActivity() == null));
    }

    protected void registerListener() {
        // Called on attach and again by HistoryHandler after each history change, reloading the
        // whole history each time.
        appManager.loadHistory(getActivity(), this);
    }

    public void registerHistoryObserver() {
        // The handler binds to the looper of the calling thread, so the observer's onChange is
        // delivered there rather than on a binder thread.
        handler = new HistoryHandler(this);
        historyObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.i(LOG_TAG, "historyObserver onChange");

                // Collapses repeated notifications into at most one pending reload.
                handler.removeMessages(HISTORY_CHANGED_WHAT);
                handler.sendEmptyMessage(HISTORY_CHANGED_WHAT);
            }
        };

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ContentResolver resolver = activity.getContentResolver();
        // Passing true also reports changes to descendant URIs of the installed-app table.
        resolver.registerContentObserver(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI, true,
                historyObserver);
    }

    public void unregisterHistoryObserver() {
        Activity activity = getActivity();
        if ((activity == null) || (historyObserver == null)) {
            return;
        }

        ContentResolver resolver = activity.getContentResolver();
        resolver.unregisterContentObserver(historyObserver);
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep a destroyed fragment alive;
     * once it is collected, the handler drops all its pending work.
     */
    private static class HistoryHandler extends Handler {
        private WeakReference<AppManagerFragment> fragmentRef;

        private HistoryHandler(AppManagerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppManagerFragment fragment = fragmentRef.get();
            if (fragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }

            // Re-runs the history load so the list reflects the changed database.
            fragment.registerListener();
        }
    }

    /**
     * Returns true whenever the URL contains the preview marker, even though the outcome arrives
     * later through the callback. The loading bar is shown until either callback hides it.
     */
    private boolean handleQuickCardUrl(String url) {
        if (!url.contains("method=quickCard.preview")) {
            return false;
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        CardRequestHelper.postCard(url, new CardRequestHelper.CardCallback() {
            @Override
            public void onSuccess(String quickCardData, String quickCardResource, int minPlatformVer, boolean isInfo) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Callbacks may arrive off the main thread, so view and activity work is posted to
                // the UI thread.
                activity.runOnUiThread(() -> {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    // isInfo selects the info screen, which gets only the URL, over the runner,
                    // which gets the downloaded data.
                    if (isInfo) {
                        openQuickCardInfo(url);
                    } else {
                        openQuickCardRunner(quickCardData, quickCardResource, minPlatformVer);
                    }
                });
            }

            @Override
            public void onError(String error) {
                FastLogUtils.e("quick card request error");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    (error != null
                            ? Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
                            : Toast.makeText(getActivity(), R.string.load_fail_text, Toast.LENGTH_SHORT)).show();
                });
            }
        });
        return true;
    }

    private void openQuickCardRunner(String quickCardData, String quickCardResource, int minPlatformVer) {
        Intent intent = new Intent();
        intent.setClass(getContext(), QuickCardRunnerActivity.class);
        // The card content is stored in QuickCardInfo instead of the intent, which only carries
        // the marker "fromCache" and the minimum platform version.
        QuickCardInfo.setInfo(quickCardData, quickCardResource);
        intent.putExtra("quick_card_data", "fromCache");
        intent.putExtra("minPlatformVer", minPlatformVer);
        startActivity(intent);
    }

    private void openQuickCardInfo(String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), QuickCardInfoActivity.class);
        intent.putExtra("card_url", url);
        startActivity(intent);
    }

    private void openActivity(Class activityClass) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent openIt = new Intent(getActivity(), activityClass);
            // Launched through CommonUtils so the request goes out from the fragment; nothing
            // happens when the fragment is detached.
            CommonUtils.startFragmentActivity(this, openIt);
        }
    }

    private void showAppInfo(AppUsageInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // Passes the entry's icon, name, package, type and certificate hash as separate extras.
        Intent intent = new Intent(getActivity(), HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", appInfo.getIconPath());
        intent.putExtra("app_name", appInfo.getAppName());
        intent.putExtra("app_package_name", appInfo.getPackageName());
        intent.putExtra("app_type", appInfo.getAppType());
        intent.putExtra("certificate", appInfo.getCertificateHash());
        startActivity(intent);
    }

    private void openLocalRpkPicker() {
        if (getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type can be picked; extension filtering happens later in isRpkFile.
            intent.setType("*/*");
            CommonUtils.startFragmentForResult(this, intent, 9);
        }
    }

    private void clearHistory() {
        if (isClearing) {
            return;
        }
        isClearing = true;
        List<AppUsageInfo> clearApps = new ArrayList<>();
        // Iterates a copy, so removals that change the adapter's own list cannot disturb the loop.
        clearApps.addAll(historyAdapter.getFilteredItems());
        for (AppUsageInfo appInfoRecord : clearApps) {
            removeAppFromHistory(appInfoRecord);
        }

        isClearing = false;
    }

    private void startQrScan() {
        if (getActivity() != null) {
            if (hasCameraAndStoragePermission()) {
                // Limits the scanner to QR and DataMatrix codes; request code 10 is the one
                // onActivityResult treats as a scan result.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                    .create();
                ScanUtil.startScan(getActivity(), 10, options);
            } else {
                // Missing permissions trigger a request, and onRequestPermissionsResult restarts
                // the scan once both are granted.
                requestCameraPermission();
            }
        }
    }

    private void requestCameraPermission() {
        // The order camera, then storage, is relied on by the index checks in
        // onRequestPermissionsResult.
        requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                26);
    }

    private boolean hasCameraAndStoragePermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(getActivity(), Manifest.permission.CAMERA)
            && SystemDynamicPermissionManager.isPermissionGranted(getActivity(),
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void batchLoadRpk() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        // Shows the loading bar until onComplete, which hides it on the UI thread and then reports
        // the outcome.
        BatchRpkLoader.getInstance().load(getActivity(), new BatchRpkLoader.LoadCallback() {
            @Override
            public void onComplete(int total, List<String> failedRpks) {
                // active ui, dismiss loading progress bar
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    // A total of zero means no package was found, and nothing else is reported.
                    if (total == 0) {
                        Toast.makeText(getContext(), "no rpk found!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (failedRpks != null && failedRpks.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        // Each failed name ends with the line separator; for example ["a", "b"]
                        // becomes "a\nb\n" on Android.
                        for (String packageName : failedRpks) {
                            builder.append(packageName);
                            builder.append(System.getProperty("line.separator"));
                        }
                        showFailedRpks(builder.toString());
                    }
                });
            }
        });
    }

    public static AppManagerFragment newInstance() {
        // Arguments are an empty bundle; the fragment reads none of them.
        Bundle args = new Bundle();
        AppManagerFragment fragment = new AppManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void removeAppFromHistory(AppUsageInfo appInfo) {
        // No completion callback is passed; the list is refreshed through the content observer and
        // the reload it triggers.
        UsageHistoryManager.getInstance().removeApp(getActivity(), appInfo, null);
    }

    private void showFailedRpks(String errors) {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.load_failed_rpks);
        builder.setMessage(errors);
        builder.setNeutralButton(R.string.ok_btn, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void loadRpk(String uri) {
        if (!isRpkFile(uri)) {
            return;
        }
        runRpk(uri);
    }

    private void handleLocalUri(Uri uri) {
        String errorInfo = null;
        if (uri == null) {
            errorInfo = "open local rpk is lose";
        } else {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String realAddr = FileUriUtils.getPathFromUri(uri, getActivity());
                if (realAddr == null) {
                    Toast.makeText(getActivity(), R.string.invalid_file, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    loadRpk("file://" + realAddr);
                    return;
                }
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                String uriStr = Uri.decode(uri.toString());
                loadRpk(uriStr);
                return;
            } else {
                errorInfo = "Other cases.";
            }
        }
        // A null URI or any other scheme is only logged, with no toast.
        FastLogUtils.d(LOG_TAG, errorInfo);
    }

    private boolean isRpkFile(String filePath) {
        if (getActivity() == null) {
            return false;
        }

        String mineType = null;
        if (!TextUtils.isEmpty(filePath)) {
            // Network URLs are accepted without looking at any extension.
            if (FileUriUtils.isNetworkUrl(filePath)) {
                return true;
            }
            // The extension is taken from the last dot including the dot: "demo.RPK" yields
            // ".RPK", which matches case-insensitively, while "demo.rpk.zip" yields ".zip" and is
            // rejected.
            final int idx = filePath.lastIndexOf(".");
            if (idx > -1) {
                mineType = filePath.substring(idx);
                FastLogUtils.d(LOG_TAG, "mineType:" + mineType);
                if (!TextUtils.isEmpty(mineType)
                        && (".rpk".equalsIgnoreCase(mineType) || ".rpks".equalsIgnoreCase(mineType))) {
                    return true;
                }
            }
        }
        // Reached for empty paths, paths without a dot and wrong extensions, all with the same
        // toast.
        Toast.makeText(getActivity(), R.string.load_incurrent_rpk_file, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void runRpk(String filePath) {
        if (getActivity() != null) {
            Intent uri = new Intent(getActivity(), RpkRunnerActivity.class);
            uri.putExtra("rpkpath", filePath);
            // Every package started from this screen runs with debugmode set to 1.
            uri.putExtra("debugmode", 1);
            startActivity(uri);
        }
    }

    private void refreshListVisibility() {
        // The adapter is reloaded only when there is something to show; an empty history just
        // swaps in the no-record layout.
        if (historyAdapter.isFilteredEmpty()) {
            noRecordLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else {
            noRecordLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            this.historyAdapter.reload();
        }
    }

    private void updateMenuIcons() {
        // Chooses the dark or light variant of both icons; items not yet created by
        // onCreateOptionsMenu are skipped.
        if (CommonUtils.isDarkMode(getContext())) {
            if (addMenuItem != null) {
                addMenuItem.setIcon(R.drawable.ic_add_dark);
            }

            if (scanMenuItem != null) {
                scanMenuItem.setIcon(R.drawable.ic_scan_dark);
            }
        } else {
            FastLogUtils.d("dark", "menu is normal");
            if (addMenuItem != null) {
                addMenuItem.setIcon(R.drawable.ic_add);
            }

            if (scanMenuItem != null) {
                scanMenuItem.setIcon(R.drawable.ic_scan);
            }
        }
    }

    public void confirmDeleteApp(AppUsageInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(getActivity());
        // The listener removes the entry only for the positive button; cancel has no listener.
        DialogInterface.OnClickListener l = new DeleteClickListener(this, appInfo,
                DELETE_ACTION_CODE);
        builder.setMessage(getString(R.string.delete_rpk_tip, appInfo.getAppName()))
                .setPositiveButton(getString(R.string.delete_menu), l)
                .setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // The button exists only after show(), so the warning color has to be applied afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.warn_red));
    }

    /**
     * Keeps a strong reference to the fragment and the entry for as long as the dialog holds this
     * listener.
     */
    private static class DeleteClickListener implements DialogInterface.OnClickListener {
        private AppManagerFragment fragment;

        private int actionCode;

        private AppUsageInfo appInfo;

        private DeleteClickListener(AppManagerFragment fragment, AppUsageInfo appInfo, int actionCode) {
            this.fragment = fragment;
            this.actionCode = actionCode;
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both the button and the action code must match before the history entry is removed.
            if (which == DialogInterface.BUTTON_POSITIVE && actionCode == AppManagerFragment.DELETE_ACTION_CODE) {
                fragment.removeAppFromHistory(appInfo);
            }
        }
    }
}
