/*
 * Builds and shows the overflow menu for the quick app on top, as a bottom sheet in full China
 * mode or as a centred alert dialog otherwise. Item lists are built from region, compact flag,
 * dark mode, favourite state and the launch source, then fed to two adapters whose rows use the
 * inner horizontal layout manager. Location and recording registries push state changes, which are
 * posted to the main thread and shown as an animated status icon with a prompt. Clicks run an
 * action, report it and dismiss the menu; a dismiss without a click reports "cancel". Callers must
 * forward configuration, resume and pause events and call release when done, after which show does
 * nothing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.api.configuration.I18nProvider;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the item click listener for both menu rows, the frame listener of the status
 * animator, and a listener on the location and recording registries.
 */
public class UniMenuDialog implements AdapterView.OnItemClickListener, ImageFrameAnimator.FrameListener, LocationRegistry.StateListener, RecordingTracker.RecordingListener {
    private static final String TAG = "UniMenuDialog";
    /**
     * Item ids carried by each LayoutSpec; onItemClick switches on them, so each must stay unique.
     */
    private static final int ITEM_SHARE = 1;
    private static final int ITEM_ADD_TO_DESKTOP = 2;
    private static final int ITEM_ADD_FAVORITE = 3;
    private static final int ITEM_REMOVE_FAVORITE = 4;
    private static final int ITEM_APP_CENTER = 5;
    private static final int ITEM_MY_APPS = 6;
    private static final int ITEM_ABOUT = 7;
    private static final int ITEM_MINI_GAME = 8;
    private static final int ITEM_MANAGER = 9;
    private static final int ITEM_FEEDBACK = 10;
    private static final int ITEM_REOPEN = 11;

    /**
     * Slots per row: set to 4 or 3 by the constructor, and overwritten by buildItems in full China
     * mode; the layout manager uses it to space items and the default branch uses it to split the
     * first row.
     */
    private int columnCount = 3;

    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    /**
     * Cached history entry for the top app, filled by queryHistory and reused by later detail-page
     * clicks.
     */
    private AppUsageInfo historyApp;

    private Activity activity;

    private AlertDialog alertDialog;
    private MenuBottomDialog bottomDialog;

    private AppMenu menuActions;

    private TextView appNameText;

    private ImageView statusImage;
    private TextView statusText;
    private ImageFrameAnimator statusView;

    private MenuUnionAdapter firstAdapter;
    private MenuUnionAdapter secondAdapter;

    private boolean locating = false;
    private boolean recording = false;
    /**
     * True only when the region check passes and the caller asked for compact; this decides
     * layout, item set and whether the second row is shown.
     */
    private boolean compactMode;
    /**
     * Last known favourite state; buildItems picks the add or remove favourite item from it, and
     * checkFavorite updates it asynchronously.
     */
    private boolean favorite = false;
    private List<LayoutSpec> firstItems = new ArrayList<>();
    private List<LayoutSpec> secondItems = new ArrayList<>();

    /**
     * Set by onItemClick before the dialog is dismissed, so the dismiss listener can tell a cancel
     * from an item choice.
     */
    private boolean itemClicked = false;
    /**
     * Locale seen at the last configuration change, used to detect language and layout direction
     * changes.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Dark UI mode the cached bottom sheet was built in; a different mode forces a rebuild.
     */
    private boolean darkMode;

    /**
     * Launch source; "fastgame" disables the reopen item.
     */
    private final String source;

    /**
     * How many more times queryHistory may reload when the current app is missing from a non-empty
     * list.
     */
    private int historyRetryCount = 2;
    /**
     * Smallest screen width in dp; a change in onConfigurationChanged dismisses the bottom sheet.
     */
    private int screenWidthDp = -1;

    public UniMenuDialog(Activity activity, boolean compact, String source) {
        this.activity = activity;
        this.source = source;
        boolean mode;
        // Compact is honoured only inside the China region; elsewhere the full layout is used
        // whatever the caller passes.
        if (AgreementRegionHelper.INSTANCE.isChinaCountry() && compact) {
            compactMode = true;
            mode = true;
        } else {
            compactMode = false;
            mode = false;
        }
        // Initial column count: 4 in compact mode, 3 otherwise; full China mode replaces it in
        // buildItems.
        columnCount = mode ? 4 : 3;
        menuActions = new AppMenu(activity, compactMode);
        // Lists are filled here so they exist before any view is inflated.
        buildItems();
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration != null) {
            screenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * 数据更新后的刷新
     */
    private void refreshAdapters() {
        // Adapters exist only after setupFuncLists, so list rebuilds before the first show only
        // change the lists.
        if (firstAdapter != null && secondAdapter != null) {
            firstAdapter.replaceItems(firstItems);
            secondAdapter.replaceItems(secondItems);
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(boolean isLocating) {
        locating = isLocating;
        scheduleStatusUpdate();
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        recording = isRecording;
        scheduleStatusUpdate();
    }

    @Override
    public void onFrameChanged(int frameResId) {
        // Guards against callbacks arriving before the views are set up or after release cleared
        // the activity.
        if (statusText == null || activity == null) {
            return;
        }
        // The animator reports each frame it shows; the prompt text follows it, so with both
        // states active the text alternates with the icon.
        if (frameResId == R.drawable.ic_positioning) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.locating_prompt);
        } else if (frameResId == R.drawable.ic_recording) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.recording_prompt);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    private void scheduleStatusUpdate() {
        // Registry callbacks can come from any thread; posting to the main looper keeps view
        // changes on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateStatusIcon();
            }
        });

    }

    private void queryHistory() {
        // Loads the usage history and looks for the top app's entry; only the list callback does
        // work, the single-package check always answers false.
        UsageHistoryManager.getInstance().loadHistory(activity, new FeatureChecker() {
            @Override
            public boolean isFeatureEnabled(String packageName) {
                return false;
            }

            @Override
            public boolean areFeaturesEnabled(List<AppUsageInfo> list) {
                FastLogUtils.iF(TAG, "[onGetHistorySucess] get history list success ");
                RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getTopPage();
                // A null top page is not checked here; the first entry whose package name matches
                // is cached and its detail page opened.
                if (!CollectionUtils.isListEmpty(list)) {
                    for (AppUsageInfo usage : list) {
                        if (TextUtils.equals(usage.getPackageName(), appInfo2.getPackageName())) {
                            historyApp = usage;
                            ContextUtils.gotoAppDetailPage(activity, historyApp, "AboutRpkActivity");
                            break;
                        }
                    }
                    // With a non-empty list but no match, it reloads; starting from 2 this gives
                    // at most three loads. An empty list ends the search without a retry.
                    if (historyApp == null && historyRetryCount > 0) {
                        historyRetryCount--;
                        queryHistory();
                    }
                }
                return true;
            }
        });
    }

    private void updateAppName() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        if (appInfo != null) {
            // The display name goes through the i18n provider so it follows the current language.
            String name = I18nProvider.translate(appInfo.getDisplayName(), true);
            appNameText.setText(name);
        }
    }

    private void updateStatusIcon() {
        if (statusImage == null) {
            return;
        }
        // Both states active: the animator cycles the location and recording frames; a single
        // state shows its own frame; none stops it and hides the icon.
        if (locating && recording) {
            statusImage.setVisibility(View.VISIBLE);
            statusView.setFrames(true, R.drawable.ic_positioning, R.drawable.ic_recording);
        } else if (locating) {
            statusImage.setVisibility(View.VISIBLE);
            statusView.setFrames(true, R.drawable.ic_positioning);
        } else if (recording) {
            statusImage.setVisibility(View.VISIBLE);
            statusView.setFrames(true, R.drawable.ic_recording);
        } else {
            statusView.setFrames(false);
            statusImage.setVisibility(View.GONE);
        }
    }

    private void showAlertMenu(RuntimeAppInfo app2) {
        // The alert dialog is never reused: any previous one is dismissed and a fresh view is
        // inflated each time.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        final View v = LayoutInflater.from(activity).inflate(R.layout.menu_union_view_layout, null);
        appNameText = (TextView) v.findViewById(R.id.tv_quickapp_name);
        updateAppName();

        // Order matters: setupStatus must run before applyDarkTheme, which recolours the status
        // views it assigns.
        setupFuncLists(v);
        setupStatus(v);
        applyDarkTheme(v);
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(v);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();

        ((Button) v.findViewById(R.id.btn_cancel)).setOnClickListener((view) -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        // Full-screen flag is set after show, when the window exists.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reset per showing, and the listener is installed after show; a dismiss then reports
        // "cancel" unless onItemClick set the flag first.
        itemClicked = false;
        alertDialog.setOnDismissListener(dialog -> {
            if (!itemClicked) {
                OperationDataReporter.getInstance().reportMenuAction2(activity, app2.getPackageName(), "cancel");
            }
        });
    }

    private void showBottomMenu(final RuntimeAppInfo app) {
        // A cached sheet built under the other dark mode would keep stale colours, so it is
        // dropped and rebuilt.
        boolean newMode = CommonUtils.isDarkUiMode(activity);
        if (newMode != darkMode) {
            if (bottomDialog != null) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                bottomDialog = null;
            }
        }
        darkMode = newMode;
        // Same mode and a cached sheet: the existing sheet is shown again without re-inflating.
        if (bottomDialog != null) {
            bottomDialog.show();
            return;
        }
        final View v = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_layout, null);
        appNameText = (TextView) v.findViewById(R.id.tv_quickapp_name);
        updateAppName();
        //icon
        ImageView appIconView = (ImageView) v.findViewById(R.id.iv_app_icon);
        // Icon is decoded from the app's install path plus its icon name; if decoding yields null
        // the launcher drawable is used, both with rounded corners.
        Bitmap bitmap = BitmapFactory.decodeFile(app.getPath() + File.separator + app.getIcon());
        if (bitmap != null) {
            Glide.with(activity).load(bitmap).apply(new RequestOptions().transform(new RoundCornerTransform())).into(appIconView);
        } else {
            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.ic_fastapp_launcher)).apply(
                    new RequestOptions().transform(new RoundCornerTransform())).into(appIconView);
        }
        //To Detail
        ImageView toDetail = (ImageView) v.findViewById(R.id.iv_to_detail);
        LinearLayout toDetailLayout = (LinearLayout) v.findViewById(R.id.ll_to_detail);
        // The detail arrow is shown only when the host package passes the fast app package check
        // or the configured detail URI can be opened.
        if (!CollectionUtils.isFastAppPackage(activity)
                && !ContextUtils.canOpenUri(activity, QuickAppManager.getInstance().getConfig().getAppDetailUri())) {
            toDetail.setVisibility(View.GONE);
        } else {
            toDetail.setVisibility(View.VISIBLE);
            toDetailLayout.setOnClickListener((view) -> {
                OperationDataReporter.getInstance().reportMenuAction2(activity, app.getPackageName(), "jumpToDetail");
                // Without a cached history entry it resets the retry budget and loads history; the
                // detail page then opens from the callback.
                if (null == historyApp) {
                    historyRetryCount = 2;
                    queryHistory();
                } else {
                    ContextUtils.gotoAppDetailPage(activity, historyApp, "AboutRpkActivity");
                }
                bottomDialog.dismiss();
            });
        }

        setupFuncLists(v);
        setupStatus(v);

        ((ImageView) v.findViewById(R.id.iv_close)).setOnClickListener((view) -> {
            if (bottomDialog != null) {
                bottomDialog.dismiss();
            }
        });


        // Created after the view is fully set up; the dark theme below reaches the sheet through
        // this field, so it has to be assigned first.
        bottomDialog = new MenuBottomDialog(activity);
        bottomDialog.setContentView(v);

        // Replaces the material bottom sheet's default background with the menu's rounded one.
        View bottomSheet = bottomDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(R.drawable.bottom_dialog_bg);
        }
        applyDarkTheme(v);
        bottomDialog.show();
        itemClicked = false;
        bottomDialog.setOnDismissListener(dialog -> {
            if (!itemClicked) {
                OperationDataReporter.getInstance().reportMenuAction2(activity, app.getPackageName(), "cancel");
            }
        });
    }

    private void applyDarkTheme(View v) {
        // Colours are changed by hand only in dark mode below Android 9; otherwise nothing is
        // changed here.
        if (CommonUtils.isDarkMode(activity) && !CommonUtils.isAboveAndroid9()) {
            TextView identifyTv = (TextView) v.findViewById(R.id.tv_quickapp_name);
            statusImage.setColorFilter(activity.getResources().getColor(R.color.menu_dialog_text_dark));
            identifyTv.setTextColor(activity.getResources().getColor(R.color.menu_dialog_app_name_dark));
            statusText.setTextColor(activity.getResources().getColor(R.color.menu_dialog_text_dark));
            // Same test show uses to choose the alert dialog, so this branch touches alert views
            // and the other the bottom sheet's views.
            if (compactMode || !AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                v.findViewById(R.id.btn_cancel).setBackgroundResource(R.drawable.menu_union_btn_bg_dark);
                ((FrameLayout) v.findViewById(R.id.dialog_container)).setBackgroundResource(
                        R.drawable.menu_union_dialog_bg_dark);
            } else {
                ((ImageView) v.findViewById(R.id.iv_close)).
                        setColorFilter(activity.getResources().getColor(R.color.menu_func_color_white));
                ((ImageView) v.findViewById(R.id.iv_to_detail)).
                        setColorFilter(activity.getResources().getColor(R.color.menu_func_color_white));
                v.findViewById(R.id.divider_line).setBackgroundResource(R.color.menu_bottom_divider_bg_dark);

                // Reads bottomDialog, so in the bottom sheet path this must run after the dialog
                // is created.
                View bottomSheet = bottomDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(R.drawable.bottom_dialog_bg_dark);
                }
            }
        }
    }

    private void checkFavorite() {
        RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getTopPage();
        // Favourite state is read asynchronously; only a change from the previous value rebuilds
        // items and refreshes the shown rows.
        AppManager.getInstance().isAddedAsync(activity, appInfo2.getPackageName(), new AppManagerCallback<Boolean>() {
            @Override
            public void onValue(Boolean result) {
                boolean tempState = favorite;
                // A null result is treated as not favourite and logged.
                if (result != null) {
                    favorite = result.booleanValue();
                } else {
                    favorite = false;
                    FastLogUtils.e("controlMenuVisibility:onExecuted:null");
                }
                if (tempState != favorite) {
                    buildItems();
                    refreshAdapters();
                }
            }
        });
    }

    /**
     * Clears and refills both rows; callers must call refreshAdapters afterwards for a shown menu
     * to change.
     */
    private void buildItems() {
        //项目内写死逻辑
        firstItems.clear();
        secondItems.clear();
        List<LayoutSpec> all = new ArrayList<>();
        // Full China mode: fixed first and second rows; compact mode: one row; elsewhere one list
        // split by columnCount.
        if (AgreementRegionHelper.INSTANCE.isChinaCountry() && !compactMode) {//China
            //DarkMode
            if (CommonUtils.isDarkMode(activity) && !CommonUtils.isAboveAndroid9()) {
                buildDarkItems();
            } else {
                // Kid pad builds leave out add-to-desktop.
                if (!BuildInfoUtil.isKidPad()) {
                    firstItems.add(new LayoutSpec(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add_new,
                            R.string.add_to_desk));
                }
                if (favorite) {
                    firstItems.add(new LayoutSpec(ITEM_REMOVE_FAVORITE, R.drawable.ic_menu_shiftout_new,
                            R.string.remove_from_my_favorites));
                } else {
                    firstItems.add(new LayoutSpec(ITEM_ADD_FAVORITE, R.drawable.ic_menu_join_new,
                            R.string.btn_favorites));
                }
                // This entry is left out when the isApkLoader check is true.
                if (!WXEnvironment.isApkLoader()) {
                    firstItems.add(new LayoutSpec(ITEM_SHARE, R.drawable.ic_menu_share_new,
                            R.string.share));
                }
                if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                    firstItems.add(new LayoutSpec(ITEM_APP_CENTER, R.drawable.ic_menu_appcenter_new,
                            R.string.free_installed_v2));
                }
                firstItems.add(new LayoutSpec(ITEM_MY_APPS, R.drawable.ic_menu_all_new,
                        R.string.view_all_favorites));
                secondItems.add(new LayoutSpec(ITEM_MANAGER, R.drawable.ic_menu_manager_new,
                        R.string.fastapp_manage_menu));
                LayoutSpec layoutSpec = new LayoutSpec(ITEM_REOPEN, R.drawable.ic_menu_fresh_new,
                        R.string.menu_reopen_quick_app);
                // Reopen stays in the list but is disabled when launched from "fastgame".
                if (TextUtils.equals(source, "fastgame")) {
                    layoutSpec.setEnabled(false);
                }
                secondItems.add(layoutSpec);
                // feedback entry only when a feedback consumer is registered
                if (null != QuickAppManager.getInstance().getConfig().getListenerMap().get("gotoFeedback")) {
                    secondItems.add(new LayoutSpec(ITEM_FEEDBACK, R.drawable.ic_menu_feedback_new, R.string.setting_feed_back));
                }
                secondItems.add(new LayoutSpec(ITEM_ABOUT, R.drawable.ic_menu_about_new, R.string.setting_about));
            }
            // Columns grow with the first row, with a minimum of 4: five items give 5 columns,
            // three give 4.
            columnCount = Math.max(firstItems.size(), 4);
        } else if (compactMode) {
            if (!WXEnvironment.isApkLoader()) {
                firstItems.add(new LayoutSpec(ITEM_SHARE, R.drawable.ic_menu_share,
                        R.string.share));
            }
            if (!BuildInfoUtil.isKidPad()) {
                firstItems.add(new LayoutSpec(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add,
                        R.string.add_to_desk));
                firstItems.add(new LayoutSpec(ITEM_MINI_GAME, R.drawable.ic_minigames,
                        R.string.minigame_center_app_name));
            }
            // Compact mode fills only the first row; the second row view is hidden in
            // setupFuncLists.
            firstItems.add(new LayoutSpec(ITEM_ABOUT, R.drawable.ic_menu_about,
                    R.string.setting_about));
        } else {
            if (!WXEnvironment.isApkLoader()) {
                all.add(new LayoutSpec(ITEM_SHARE, R.drawable.ic_menu_share,
                        R.string.share));
            }
            if (!BuildInfoUtil.isKidPad()) {
                all.add(new LayoutSpec(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add,
                        R.string.add_to_desk));
            }
            if (favorite) {
                all.add(new LayoutSpec(ITEM_REMOVE_FAVORITE, R.drawable.ic_menu_shiftout,
                        R.string.remove_from_my_favorites));
            } else {
                all.add(new LayoutSpec(ITEM_ADD_FAVORITE, R.drawable.ic_menu_join,
                        R.string.add_to_favorites));
            }
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                all.add(new LayoutSpec(ITEM_APP_CENTER, R.drawable.ic_fast_application_center,
                        R.string.free_installed_v2));
            }
            all.add(new LayoutSpec(ITEM_MY_APPS, R.drawable.ic_menu_all,
                    R.string.view_all_favorites));
            all.add(new LayoutSpec(ITEM_ABOUT, R.drawable.ic_menu_about,
                    R.string.setting_about));
            // Split by columnCount: with 5 items and 3 columns, the first three go to row one and
            // the other two to row two; fewer items than columns leave row two empty.
            firstItems.addAll(all.subList(0, Math.min(columnCount, all.size())));
            secondItems.addAll(all.subList(Math.min(columnCount, all.size()), all.size()));
        }
    }

    /**
     * Mirrors the light full China list item for item with dark icon variants, appending to lists
     * that buildItems has already cleared.
     */
    private void buildDarkItems() {
        if (!BuildInfoUtil.isKidPad()) {
            firstItems.add(new LayoutSpec(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add_new_dark,
                    R.string.add_to_desk));
        }
        if (favorite) {
            firstItems.add(new LayoutSpec(ITEM_REMOVE_FAVORITE, R.drawable.ic_menu_shiftout_new_dark,
                    R.string.remove_from_my_favorites));
        } else {
            firstItems.add(new LayoutSpec(ITEM_ADD_FAVORITE, R.drawable.ic_menu_join_new_dark,
                    R.string.btn_favorites));
        }
        if (!WXEnvironment.isApkLoader()) {
            firstItems.add(new LayoutSpec(ITEM_SHARE, R.drawable.ic_menu_share_new_dark,
                    R.string.share));
        }
        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            firstItems.add(new LayoutSpec(ITEM_APP_CENTER, R.drawable.ic_menu_appcenter_new_dark,
                    R.string.free_installed_v2));
        }
        firstItems.add(new LayoutSpec(ITEM_MY_APPS, R.drawable.ic_menu_all_new_dark,
                R.string.view_all_favorites));
        secondItems.add(new LayoutSpec(ITEM_MANAGER, R.drawable.ic_menu_manager_new_dark,
                R.string.fastapp_manage_menu));
        LayoutSpec layoutSpec = new LayoutSpec(ITEM_REOPEN, R.drawable.ic_menu_fresh_new_dark,
                R.string.menu_reopen_quick_app);
        if (TextUtils.equals(source, "fastgame")) {
            layoutSpec.setEnabled(false);
        }
        secondItems.add(layoutSpec);
        // feedback entry only when a feedback consumer is registered
        if (null != QuickAppManager.getInstance().getConfig().getListenerMap().get("gotoFeedback")) {
            secondItems.add(new LayoutSpec(ITEM_FEEDBACK, R.drawable.ic_menu_feedback_new_dark,
                    R.string.setting_feed_back));
        }
        secondItems.add(new LayoutSpec(ITEM_ABOUT, R.drawable.ic_menu_about_new_dark,
                R.string.setting_about));
    }

    private void setupFuncLists(View v) {
        // Each row has its own layout manager instance, since one keeps its own scroll offset and
        // item rectangles.
        RecyclerView recyclerView1 = (RecyclerView) v.findViewById(R.id.rv_funcs1);
        recyclerView1.setLayoutManager(new HorizontalMenuLayoutManager());
        firstAdapter = new MenuUnionAdapter(activity);
        // Both adapters report clicks here; the long id passed to onItemClick is matched against
        // the ITEM_ constants.
        firstAdapter.setOnItemClickListener(this);

        RecyclerView recyclerView2 = (RecyclerView) v.findViewById(R.id.rv_funcs2);
        recyclerView2.setLayoutManager(new HorizontalMenuLayoutManager());
        secondAdapter = new MenuUnionAdapter(activity);
        secondAdapter.setOnItemClickListener(this);

        // Full China mode uses the bottom sheet's item size.
        if (!compactMode && AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            firstAdapter.setItemDimenRes(R.dimen.menu_bottom_dialog_func_item_size);
            secondAdapter.setItemDimenRes(R.dimen.menu_bottom_dialog_func_item_size);
        }
        recyclerView1.setAdapter(firstAdapter);
        recyclerView2.setAdapter(secondAdapter);
        // below Android 6.0 the lists get a fixed height
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams params1 = recyclerView1.getLayoutParams();
            ViewGroup.LayoutParams params2 = recyclerView2.getLayoutParams();
            params1.height = (int) activity.getResources().getDimension(R.dimen.menu_dialog_function_item_height);
            params2.height = (int) activity.getResources().getDimension(R.dimen.menu_dialog_function_item_height);
        }

        // Compact mode has a single row, so the second list is hidden.
        recyclerView2.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        // Fills the new adapters from the current lists.
        refreshAdapters();
    }

    private void setupStatus(View v) {
        statusText = v.findViewById(R.id.tv_quickapp_status);
        statusImage = v.findViewById(R.id.iv_status_img);
        // A new animator is made for each inflated view and starts stopped until updateStatusIcon
        // sets frames.
        statusView = new ImageFrameAnimator(activity, statusImage);
        statusView.setFrameListener(this);
        statusView.setFrames(false);

        // Current state is read before listening so the icon is right at once, not only after the
        // next change.
        locating = LocationRegistry.INSTANCE.isActive();
        recording = RecordingTracker.INSTANCE.isRecording();

        // These registrations are undone only in release.
        LocationRegistry.INSTANCE.addStateListener(this);
        RecordingTracker.INSTANCE.addListener(this);

        updateStatusIcon();
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (bottomDialog != null) {
            int currentWidth = configuration.smallestScreenWidthDp;
            // A smallest-width change dismisses the sheet; the cached sheet is told of the new
            // configuration either way.
            if (currentWidth != screenWidthDp) {
                bottomDialog.dismiss();
            }
            screenWidthDp = currentWidth;
            bottomDialog.handleConfigurationChange(configuration);
        }
        //Layout direction change
        if (TextUtils.getLayoutDirectionFromLocale(configuration.locale) != TextUtils.getLayoutDirectionFromLocale(locale)) {
            if (bottomDialog != null) {
                if (!bottomDialog.isShowing()) {
                    bottomDialog = null;
                }
            }
        }
        if (appNameText != null) {
            // App name is re-translated only when the language changes.
            if (!TextUtils.equals(configuration.locale.getLanguage(), locale.getLanguage())) {
                updateAppName();
            }
        }
        // Stored last so the checks above compare against the previous locale.
        locale = configuration.locale;
    }

    public void onResume() {
        // Lifecycle calls only reach the animator once a menu view has been built.
        if (statusView != null) {
            statusView.resume();
        }
    }

    public void onPause() {
        if (statusView != null) {
            statusView.pause();
        }
    }

    /**
     * Opens the menu (the menu button's click), its items rebuilt from the current state.
     */
    public void refreshMenu() {
        buildItems();
        show();
    }

    public void dismissMenu() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Undoes setupStatus registrations and dialogs; clearing activity makes later show calls
     * return at once and stops stale frame callbacks.
     */
    public void release() {
        LocationRegistry.INSTANCE.removeStateListener(this);
        RecordingTracker.INSTANCE.removeListener(this);
        if (statusView != null) {
            statusView.release();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        if (menuActions != null) {
            menuActions.detach();
            menuActions = null;
        }
        activity = null;
    }

    public void show() {
        // Does nothing after release or while the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AppRuntime.INSTANCE.getTopPage() != null) {
            // Reports the menu open before the null check on the top page below.
            OperationDataReporter.getInstance().reportMenuAction2(activity, AppRuntime.INSTANCE.getTopPage().getPackageName(), "clickMore");
        }
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        if (appInfo == null) {
            return;
        }
        // Compact or non-China uses the alert dialog, full China mode the bottom sheet.
        if (compactMode || !AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            showAlertMenu(appInfo);
        } else {
            showBottomMenu(appInfo);
        }
        // Runs after showing, so a changed favourite state updates the visible rows when the
        // answer arrives.
        checkFavorite();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long identify) {
        //process item click
        String action = "";
        RuntimeAppInfo topPage = AppRuntime.INSTANCE.getTopPage();
        if (topPage == null) {
            return;
        }
        // The item id comes through the long argument and is narrowed to int for the switch.
        int id = (int) identify;

        switch (id) {
            case ITEM_ADD_TO_DESKTOP:
                menuActions.addShortCut(topPage);
                action = "addToDesktop";
                break;
            case ITEM_ADD_FAVORITE:
                menuActions.addToMyAppsWithFullModeCheck(topPage);
                action = "addToMyapps";
                break;
            case ITEM_ABOUT:
                // About is not started again when the host is already the about screen, but the
                // click is still reported.
                if (!(activity instanceof AboutRpkActivity)) {
                    menuActions.openAboutActivity(topPage);
                }
                action = "about";
                break;
            case ITEM_APP_CENTER:
                menuActions.openFastAppCenter();
                action = "jumpToQuickappCenter";
                break;
            case ITEM_MY_APPS:
                menuActions.enterMyApps();
                action = "jumpToMyapps";
                break;
            case ITEM_MINI_GAME:
                menuActions.openMiniGame();
                action = "jumpToLiteGameCenter";
                break;
            case ITEM_SHARE:
                menuActions.shareApp(topPage);
                action = "share";
                break;
            case ITEM_MANAGER:
                menuActions.goToManager(topPage);
                action = "jumpToManager";
                break;
            case ITEM_FEEDBACK:
                menuActions.openFeedback();
                action = "jumpToFeedback";
                break;
            case ITEM_REMOVE_FAVORITE:
                menuActions.removeFromMyAppsWithFullModeCheck(topPage);
                action = "removeFromMyapps";
                break;
            case ITEM_REOPEN:
                menuActions.reopenQuickApp(topPage);
                action = "jumpToMainPage";
                break;
            // Unknown ids run no action and report nothing, yet the menu is still dismissed.
            default:
        }
        // Set before dismissing so the dismiss listener does not also report "cancel".
        itemClicked = true;
        String operationAction = action;
        if (!TextUtils.isEmpty(operationAction) && activity != null) {
            OperationDataReporter.getInstance().reportMenuAction2(activity, topPage.getPackageName(),
                    operationAction);
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Lays items out in a single horizontally scrollable row; spacing comes from the outer
     * columnCount and every item is assumed as wide as the first.
     */
    private class HorizontalMenuLayoutManager extends RecyclerView.LayoutManager {

        /**
         * Horizontal scroll offset: 0 when not scrolled, grows when swiping left, shrinks when
         * swiping right.
         */
        private int scrollOffset;//水平滑动偏移量：不滑动时为0，左滑动增大，右滑动减小。
        /**
         * Sum of all item widths including margins, at least the available width.
         */
        private int totalWidth;//所有Item宽度总和，至少为可用宽度。
        /**
         * Layout rectangle per adapter position, reused across layouts and read by
         * layoutVisibleItems.
         */
        private final SparseArray<Rect> itemRects = new SparseArray<>();

        private int getContentWidth() {
            //RecyclerView的去除padding后的宽度。
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

        private int getContentHeight() {
            //RecyclerView的去除padding后的高度。
            return getHeight() - getPaddingTop() - getPaddingBottom();
        }

        @Override
        public boolean canScrollHorizontally() {
            return true;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Auto measure lets the row wrap its content height inside the dialog.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Empty adapters and pre-layout passes are skipped; nothing is laid out until a real
            // pass.
            if (getItemCount() <= 0 || state.isPreLayout()) {
                return;
            }
            detachAndScrapAttachedViews(recycler);

            // Only the first child's width is measured for spacing, so every slot uses that width.
            final View child0 = recycler.getViewForPosition(0);
            measureChildWithMargins(child0, 0, 0);

            int itemWidth = getDecoratedMeasuredWidth(child0);

            int itemCounts = getItemCount();
            // Margin per item side: width 1000, 4 columns, items 200 wide give (1000 − 800) / 8 =
            // 25, so each slot is 250 wide; too-wide items give a small or negative value that the
            // minimum margin replaces.
            int margin = (getContentWidth() - columnCount * itemWidth) / (columnCount * 2);
            //限定item之间的间隙不能过窄
            int minMarin = (int) activity.getResources().getDimension(R.dimen.margin_xs);
            margin = Math.max(margin, minMarin);
            // Five items at 25 margin give 5 × 50 + 5 × 200 = 1250, which exceeds 1000 and can
            // scroll; narrower content is padded to the content width.
            totalWidth = Math.max(margin * itemCounts * 2 + itemCounts * itemWidth, getContentWidth());

            int x = 0;
            for (int i = 0; i < itemCounts; i++) {
                Rect itemRect = itemRects.get(i);
                if (itemRect == null) itemRect = new Rect();
                final View childi = recycler.getViewForPosition(i);
                measureChildWithMargins(childi, 0, 0);
                int itemHeight = getDecoratedMeasuredHeight(childi);
                // RTL mirrors each slot from the right edge; LTR slot i starts at i × slot width +
                // margin, for example 25, 275, 525.
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    itemRect.set(getWidth() - (x + margin + itemWidth), 0,
                            getWidth() - (x + margin), itemHeight);
                } else {
                    itemRect.set(x + margin, 0, x + margin + itemWidth, itemHeight);
                }
                itemRects.put(i, itemRect);

                // Advances by one full slot, item width plus both margins.
                x = x + itemWidth + 2 * margin;
            }
            layoutVisibleItems(recycler, state);
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Views are scrapped first and then laid out again for the new window.
            detachAndScrapAttachedViews(recycler);
            int travel = dx;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // Implement scroll function when the display is RTL.
                if (scrollOffset - dx < 0) {
                    travel = scrollOffset;
                } else if (scrollOffset - dx > totalWidth - getContentWidth()) {
                    travel = scrollOffset - (totalWidth - getContentWidth());
                } else {
                    FastLogUtils.d(TAG, "dx no need to change.");
                }
                offsetChildrenHorizontal(travel);
                layoutVisibleItems(recycler, state);
                scrollOffset -= travel;
                // Returns the distance consumed, with sign, so RecyclerView knows when the edge is
                // reached.
                return -travel;
            } else {
                // Implement scroll function when the display is LTR.
                if ((scrollOffset + dx) < 0) {
                    travel = -scrollOffset;
                } else if (scrollOffset + dx > totalWidth - getContentWidth()) {
                    travel = totalWidth - getContentWidth() - scrollOffset;
                } else {
                    FastLogUtils.d(TAG, "dx no need to change.");
                }
                offsetChildrenHorizontal(-travel);
                layoutVisibleItems(recycler, state);
                scrollOffset += travel;
                return travel;
            }
        }

        private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (getItemCount() <= 0 || state.isPreLayout()) {
                return;
            }
            // Visible window in layout coordinates, starting at the current scroll offset and one
            // content width wide.
            final Rect visibleRect = new Rect(scrollOffset, 0, getContentWidth() + scrollOffset,
                    getContentHeight());
            final Rect childRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    childRect.left = getDecoratedLeft(child);
                    childRect.top = getDecoratedTop(child);
                    childRect.right = getDecoratedRight(child);
                    childRect.bottom = getDecoratedBottom(child);
                    // Attached children outside the window are recycled.
                    if (!Rect.intersects(visibleRect, childRect)) {
                        removeAndRecycleView(child, recycler);
                    }
                }
            }
            for (int i = 0; i < getItemCount(); i++) {
                final Rect rect = itemRects.get(i);
                // Items whose stored rectangle meets the window are fetched, added, and drawn
                // shifted by the scroll offset, added in RTL and subtracted in LTR.
                if (Rect.intersects(visibleRect, rect)) {
                    final View child = recycler.getViewForPosition(i);
                    addView(child);
                    measureChildWithMargins(child, 0, 0);
                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        layoutDecorated(child, rect.left + scrollOffset, rect.top,
                                rect.right + scrollOffset, rect.bottom);
                    } else {
                        layoutDecorated(child, rect.left - scrollOffset, rect.top,
                                rect.right - scrollOffset, rect.bottom);
                    }
                }
            }
        }
    }
}
