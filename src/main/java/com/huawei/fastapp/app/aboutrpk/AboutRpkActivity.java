/*
 * Shows an about screen for the quick app that the launching intent describes. The icon, name and
 * version come from intent extras, and a one-line intro and the developer come from a server
 * request. A list holds app detail and management entries plus links declared in the app's
 * configuration entries. onCreate runs initData before initView, because readIntentData fills
 * packageInfo, options and isGame, which the action bar, the server request and the list all read.
 * The list is sized to its full content height and does not scroll itself. Clicks dispatch on each
 * item's state: 1 opens the detail page, 2 the management page, 3 does nothing, and other items
 * open their link in a web view.
 */
package com.huawei.fastapp.app.aboutrpk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppUsageInfo;

import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.MenuBarOptions;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.FeatureChecker;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ShareInfoHttpRequest;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.api.configuration.I18nProviderInternal;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.app.FastAppPlainActivity;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.ui.MenuViewController;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * display local rpk about
 */
public class AboutRpkActivity extends FastAppPlainActivity {
    private static final String TAG = "AboutRpkActivity";

    /**
     * Backing list shared with the adapter; renderNetInfo inserts the developer row at index 0
     * once the server replies.
     */
    private List<AboutRpkInfo> listItems;

    private LinearLayout rootLayout;

    private ListView listView;

    private ImageView iconView;

    private TextView nameView;

    private AboutRpkListAdapter adapter;

    private TextView introView;

    private MenuViewController appBarHelper;

    private Activity hostActivity = this;

    /**
     * Last server response; it is null until onSuccess runs.
     */
    private ShareInfoResponse rpkInfo;

    /**
     * Maps an entry's translated display name to its link. Clicks look links up by name, so two
     * entries with the same translated name both open the later entry's link.
     */
    private Map<String, String> urlMap = new HashMap<>();

    // pkginfo object for menu view
    private RuntimeAppInfo packageInfo = AppRuntime.INSTANCE.getCurrentAppInfo();

    private String packageName;

    private String appName;

    private String iconUrl;

    private String appPath;

    private String versionName;

    /**
     * Read from the isGame extra; for a game, initActionBar sets shortcut index 1 on the menu's
     * app info.
     */
    private boolean isGame;

    // for menu view
    private MenuBarOptions options = new MenuBarOptions();

    /**
     * First entry of the history list delivered to historyCallback; it stays null until that
     * callback receives a non-empty list. It is passed to the detail and management pages.
     */
    private AppUsageInfo latestHistory;

    /**
     * Counts history loads that loadHistory reported as started.
     */
    private AtomicInteger requestCount = new AtomicInteger();

    /**
     * Receives the loaded usage history. Only areFeaturesEnabled acts: it stores the first entry
     * and returns true whether or not the list is empty, while isFeatureEnabled always returns
     * false.
     */
    private FeatureChecker historyCallback = new FeatureChecker() {
        @Override
        public boolean isFeatureEnabled (String s) {
            return false;
        }

        @Override
        public boolean areFeaturesEnabled(List<AppUsageInfo> historys) {
            FastLogUtils.iF(TAG, "[onGetHistorySucess] get history list success");
            if (!FastUtils.isListEmpty(historys)) {
                setLatestHistory(historys.get(0));
            }
            return true;
        }
    };

    /**
     * Reads the launch extras. The "options" extra is used only if it is a MenuBarOptions; otherwise
     * the default options stay in place.
     */
    private void readIntentData() {
        SafeIntent intentData = new SafeIntent(getIntent());
        packageName = intentData.getStringExtra("packageName");
        appName = intentData.getStringExtra("appName");
        iconUrl = intentData.getStringExtra("iconUrl");
        appPath = intentData.getStringExtra("appPath");
        versionName = intentData.getStringExtra("versionName");
        isGame = intentData.getBooleanExtra("isGame", false);
        try {
            Serializable serializable = intentData.getSerializableExtra("options");
            if (serializable instanceof MenuBarOptions) {
                options = (MenuBarOptions) serializable;
            } else {
                FastLogUtils.eF(TAG, "[getLocalInfo] intentData cannot cast Options");
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "[getLocalInfo] get value from intent exception");
        }
        // The intent values are written onto packageInfo, which the menu controller, the click
        // reporter, requestRpkInfo and the version line all read.
        packageInfo.setPackageName(packageName);
        packageInfo.setName(appName);
        packageInfo.setIcon(iconUrl);
        packageInfo.setPath(appPath);
        packageInfo.setVersionName(versionName);
    }

    /**
     * init model when create activity
     */
    private void initData() {
        // readIntentData must run first, because requestRpkInfo queries by the package name it
        // sets.
        readIntentData();
        listItems = new ArrayList<>();
        requestRpkInfo();
        requestHistory();

        // app detail and manage
        if (FastUtils.isFastAppPackage(hostActivity)
                || !TextUtils.isEmpty(QuickAppManager.getInstance().getConfig().getAppDetailUri()) && ContextUtils.canOpenUri(hostActivity, QuickAppManager.getInstance().getConfig().getAppDetailUri())) {
            // && binds tighter than ||, so the detail row appears when the host is a fast app
            // package, or when a detail URI is configured and can be opened.
            AboutRpkInfo aboutRpkInfo8 = new AboutRpkInfo();
            aboutRpkInfo8.setName(getResources().getString(R.string.fastapp_app_detail));
            aboutRpkInfo8.setState(1);
            listItems.add(aboutRpkInfo8);
        }

        // The management row is always added, after the detail row if there is one.
        AboutRpkInfo aboutRpkInfo7 = new AboutRpkInfo();
        aboutRpkInfo7.setName(getResources().getString(R.string.fastapp_manage_menu));
        aboutRpkInfo7.setState(2);
        listItems.add(aboutRpkInfo7);

        // traversal configuration information
        for (Object obj : packageInfo.getEntries()) {
            // Only JSONObject entries with a non-empty name become rows. Each name is translated
            // for the package and then used as both the label and the urlMap key.
            JSONObject jsonObject = null;
            // check obj type
            if (obj instanceof JSONObject) {
                jsonObject = (JSONObject) obj;
            }
            // if it's not JSONObject type, skip it
            if (jsonObject == null) {
                continue;
            }

            if (TextUtils.isEmpty(jsonObject.getString("name"))) {
                FastLogUtils.eF(TAG, "[initData] The name of the configuration item is empty");
                continue;
            }
            String name = jsonObject.getString("name");
            String url = jsonObject.getString("url");
            FastLogUtils.iF(TAG, "[initData] name:" + name + " url:" + url);
            I18nProviderInternal i18nProviderInternal = new I18nProviderInternal(packageName);

            String translationName = i18nProviderInternal.translateText(name);
            urlMap.put(translationName, url);
            AboutRpkInfo info = new AboutRpkInfo();
            info.setName(translationName);
            info.setPath(url);
            listItems.add(info);
        }

        // The adapter is created only after all rows are collected, so updateListHeight in
        // initView measures the complete list.
        adapter = new AboutRpkListAdapter(this);
        adapter.setItems(listItems);
    }

    /**
     * init activity
     */
    private void initView() {
        setContentView(R.layout.activity_about_rpk);
        getWindow().setBackgroundDrawableResource(R.color.appgallery_color_sub_background);
        // initActionBar is overridden below and needs the options and isGame that initData read.
        initActionBar(R.string.setting_about);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);

        rootLayout = (LinearLayout) findViewById(R.id.llAboutRpk);
        listView = (ListView) findViewById(R.id.lvAboutRpk);
        iconView = (ImageView) findViewById(R.id.rpk_icon);
        nameView = (TextView) findViewById(R.id.rpk_name);
        introView = (TextView) findViewById(R.id.intro);

        // Needs iconView and nameView, so it must stay after the findViewById calls.
        renderLocalInfo();

        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        ScreenUiHelper.setViewLayoutPadding(rootLayout);

        // A missing network only triggers a toast; the screen is still built from local data.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
        }

        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setAdapter(adapter);

        // click monitor
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getBean indexes the full list, so positions follow listItems order, including a
                // developer row inserted at 0.
                AboutRpkInfo listBean = adapter.getBean(position);
                if (listBean == null) {
                    FastLogUtils.wF(TAG, "[initView] listBean is null");
                    return;
                }
                // State 1 is the detail row, 2 the management row, and 3 the developer row, which
                // opens nothing. Any other row opens the link that urlMap holds for its display
                // name.
                if (listBean.getState() == 1) {
                    reportClick("aboutJumpToDetail");
                    ContextUtils.gotoAppDetailPage(AboutRpkActivity.this, latestHistory, "AboutRpkActivity");
                } else if (listBean.getState() == 2) {
                    reportClick("aboutJumpToManager");
                    ContextUtils.jumpToManagementPage(AboutRpkActivity.this, latestHistory, "AboutRpkActivity");
                } else if (listBean.getState() != 3) {
                    String url = urlMap.get(listBean.getName());
                    openWebPage(url);
                }
            }
        });

        // Consuming ACTION_MOVE stops the list from scrolling itself; the full height set by
        // updateListHeight shows every row instead.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // disable scroll of listView
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Sizes the list to its rows once; renderNetInfo sizes it again when it adds the developer
        // row.
        updateListHeight(listView);
    }

    /**
     * open web page
     */
    private void openWebPage(String url) {
        // The bundle carries the link and asks the web view to show a title bar. If no activity
        // can handle the intent, the failure is only logged.
        Intent intent = new Intent();
        intent.setClass(AboutRpkActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", url);
        bundle.putBoolean("intent_bundle_is_had_title_bar", true);
        intent.putExtras(bundle);
        try {
            AboutRpkActivity.this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "[openWebPage] Failed to start activity, intent: "
                    + intent.toString());
        }
    }

    /**
     * render package Info
     */
    private void renderLocalInfo() {
        try {
            // The icon path is appPath with iconUrl appended, so appPath "/rpk/app" and iconUrl
            // "/icon.png" give "/rpk/app/icon.png". getCanonicalPath resolves . and .. segments
            // and throws IOException on an I/O error.
            String iconAbsolutePath = appPath + iconUrl;
            File iconFile = new File(iconAbsolutePath);
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
            // The decoded bitmap goes through Base64 so IconBitmapUtils can produce the rounded
            // large icon, which then gets a border.
            String base64EncodeInfo = IconBitmapUtils.bitmapToBase64(getApplicationContext(), bitmap);
            Bitmap icon = IconBitmapUtils.decodeRoundedLargeIcon(getApplicationContext(), base64EncodeInfo);
            Bitmap iconExtraRound = IconBitmapUtils.roundWithBorder(getApplicationContext(), icon);
            iconView.setImageBitmap(iconExtraRound);
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "[renderLocalInfo] icon path invalid");
        } catch (OutOfMemoryError outOfMemoryError) {
            FastLogUtils.eF(TAG, "[renderLocalInfo] decodeFile OutOfMemoryError");
        }
        // Runs even when the icon fails, so the name and version line is set in every case.
        nameView.setText(getString(R.string.about_rpk_version, appName, packageInfo.getVersionName()));
    }

    /**
     * render package Info
     *
     * @param rpkInfo package info from server
     */
    private void renderNetInfo(ShareInfoResponse rpkInfo) {
        // An empty intro leaves introView unchanged.
        if (TextUtils.isEmpty(rpkInfo.getOneSentence())) {
            FastLogUtils.wF(TAG, "[renderNetInfo] OneSentence is empty");
        } else {
            introView.setText(rpkInfo.getOneSentence());
        }

        if (TextUtils.isEmpty(rpkInfo.getDeveloper())) {
            FastLogUtils.wF(TAG, "[renderNetInfo] developer is empty");
        } else {
            // The developer row goes to index 0 with state 3, shifting every other row down by
            // one. The adapter is therefore reset and the list re-measured to fit the extra row.
            AboutRpkInfo aboutRpkInfo = new AboutRpkInfo();
            aboutRpkInfo.setName(getResources().getString(R.string.about_rpk_developer));
            aboutRpkInfo.setVersion(rpkInfo.getDeveloper());
            aboutRpkInfo.setState(3);
            listItems.add(0, aboutRpkInfo);
            adapter.setItems(listItems);
            updateListHeight(listView);
        }
    }

    /**
     * Reports a menu action such as aboutJumpToDetail, tagged with the current package name.
     */
    private void reportClick(String value) {
        OperationDataReporter.getInstance().reportMenuAction2(this, packageInfo.getPackageName(), value);
    }

    /**
     * get package info from server by package name
     */
    private void requestRpkInfo() {
        String targetPackageName = packageInfo.getPackageName();
        ShareInfoHttpRequest request = new ShareInfoHttpRequest(getApplicationContext());
        // All three failure outcomes (a null body, an error reply and an exception) show the same
        // toast; only a non-null body is rendered.
        request.requestInfo(targetPackageName, new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse body) {
                rpkInfo = body;
                if (rpkInfo == null) {
                    Toast.makeText(AboutRpkActivity.this, R.string.upgrade_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    renderNetInfo(rpkInfo);
                }
            }

            @Override
            public void onError(int responseCode, String msg) {
                FastLogUtils.eF(TAG, "[requestRpkInfo] onFail reason: " + msg);
                Toast.makeText(AboutRpkActivity.this, R.string.upgrade_error, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override public void onException(int responseCode, @Nullable Throwable ex) {
                FastLogUtils.eF(TAG, "[requestRpkInfo] onHttpError code: " + responseCode);
                Toast.makeText(AboutRpkActivity.this, R.string.upgrade_error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * request history
     */
    private void requestHistory() {
        // loadHistory delivers its result through historyCallback; the return value only decides
        // whether requestCount is incremented.
        boolean result = UsageHistoryManager.getInstance().loadHistory(this, historyCallback);
        if (result) {
            requestCount.getAndIncrement();
        }
    }

    /**
     * if devices supports dark mode, the theme will follow the dark mode.
     */
    private void applyDarkTheme() {
        // Does nothing when the menu controller was never created.
        boolean isDarkEnabled = DeviceModule.getDarkThemeFlag(this);

        if (appBarHelper != null) {
            appBarHelper.setDarkMode2(isDarkEnabled);
        }
    }

    // assign value
    private void setLatestHistory(AppUsageInfo latestHistory) {
        this.latestHistory = latestHistory;
    }

    /**
     * set listView height
     */
    private void updateListHeight(ListView listView) {
        if (adapter == null) {
            return;
        }

        // Each row is measured with measure(0, 0), an unspecified size in both directions, and the
        // heights are summed with one divider between neighbouring rows. Example: three rows of 48
        // px and a 1 px divider give 144 + 2 = 146 px. getCount caps the rows at 20, so only those
        // are counted.
        int sumHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            //apply height
            item.measure(0, 0);
            // calculate sum
            sumHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = sumHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the menu controller when it exists, then reapplies the dark mode
        // flag.
        if (appBarHelper != null) {
            appBarHelper.onConfigurationChanged(newConfig);
        }
        applyDarkTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed before the null check, so the pop in onDestroy has a matching
        // push even when setup is skipped.
        ActivityStackManager.getInstance().push2(this);
        // Without current app info, neither data nor views are set up and no content view is set.
        if (packageInfo == null) {
            FastLogUtils.eF(TAG, "[requestRpkInfo] packageInfo is null");
            return;
        }
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().pop(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appBarHelper != null) {
            appBarHelper.onStop();
        }
    }

    /**
     * init actionbar and menu
     *
     * @param strResourceId string resourceId
     */
    @Override
    protected void initActionBar(int strResourceId) {
        // set action bar
        super.initActionBar(strResourceId);
        // For a game, shortcut index 1 is set on the app info handed to the menu controller.
        com.huawei.fastapp.RpkAppInfo appInfo = new com.huawei.fastapp.RpkAppInfo();
        if (isGame) {
            appInfo.setShortcutIndex(1);
        }
        // When the configured menu checker reports the menu disabled, no controller is built and
        // appBarHelper stays null.
        if (QuickAppManager.getInstance().getConfig().getMenuChecker() != null
                && !QuickAppManager.getInstance().getConfig().getMenuChecker().isMenuEnabled(getApplication())) {
            return;
        }
        appBarHelper = new MenuViewController(hostActivity, null, packageInfo, options, appInfo);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.hwappbarpattern_layout_item);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        // The menu view is added to the app bar layout, centred vertically at its end.
        linearLayout.addView(appBarHelper.getMenuView(), layoutParams);

        // set dark model to adapt dark model in appbar
        applyDarkTheme();
        appBarHelper.setMenuVisibility(View.VISIBLE);

        // minimize listener
        appBarHelper.setMiniBtnClickListener2(view -> {
            // Minimize sends the whole task to the back and reports switchToBack.
            hostActivity.moveTaskToBack(true);
            OperationDataReporter.getInstance().reportMenuAction2(hostActivity,packageInfo.getPackageName(),"switchToBack");
        });
        // mini more listener
        appBarHelper.setMiniMoreClickListener(view -> appBarHelper.refreshMenu());
        // exit listener
        appBarHelper.setExitClickListener2(view -> ActivityStackManager.getInstance().finishAll());
        // ui more listener
        appBarHelper.setUiMoreClickListener(view -> appBarHelper.refreshMenu());
    }
}
