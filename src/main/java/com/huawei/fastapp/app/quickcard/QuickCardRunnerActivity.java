/*
 * Renders a quick card from layout and data JSON passed by intent and acts as a debugging host for
 * it. onCreate waits for app initialization and builds the action listener and theme. handleIntent
 * then checks the platform version, parses the layout and data text taken from the intent or from
 * cached card info, and calls renderCard. renderCard builds a render instance with a screen-layout
 * supplier, renders, binds data, reports timing, starts screenshots and may start the inspector.
 * onViewCreated swaps the created view into the container, and lifecycle events are forwarded to
 * the instance.
 */
package com.huawei.fastapp.app.quickcard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.fastapp.QuickCardInspector;
import com.huawei.fastapp.QuickCardRenderContainer;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.ExpressionEngine;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.inspector.debug.DebugScreenshot;
import com.huawei.fastapp.inspector.quickapp.debug.QuickCardInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.quickapp.init.AppInitializer;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QuickCardRunnerActivity extends Activity implements CardDataCallback, IWXRenderListener {

    /**
     * Intent extra holding the layout JSON text, or the value of EXTRA_FROM_CACHE to use cached
     * card info instead.
     */
    public static final String EXTRA_QUICK_CARD_DATA = "quick_card_data";

    /**
     * Intent extra holding the optional data JSON text, bound after the layout is rendered.
     */
    public static final String EXTRA_TEST_DATA = "test_data";

    /**
     * Used as a marker value compared against the layout extra, not as a key of its own.
     */
    public static final String EXTRA_FROM_CACHE = "fromCache";

    public static final String EXTRA_CARD_ID = "cardId";

    public static final String EXTRA_MIN_PLATFORM_VER = "minPlatformVer";

    private static final String TAG = "QuickCardRunnerActivity";

    /**
     * Threshold below which a required version is treated as short form and multiplied by 1000 in
     * checkPlatformVersion.
     */
    private static final int PLATFORM_VER_UNIT = 10000;

    /**
     * Lowest required version, after scaling, that checkPlatformVersion lets through.
     */
    private static final int MIN_SUPPORTED_PLATFORM_VER = 1078000;

    /**
     * Render instance from the latest renderCard call; null until then, which is why the lifecycle
     * forwards check for null.
     */
    private FastSdkInstance quickCardInstance;

    private IQuickCardListener renderListener;

    private ViewGroup containerView;

    /**
     * Render container created in renderCard; also the view onViewCreated resizes and the
     * screenshot target in light mode.
     */
    private ViewGroup renderView;

    /**
     * Time of the last screenshot start or restart, compared against in onPause.
     */
    private long lastRenderTime = 0;

    private String cardId;

    /**
     * Inspector stored by renderCard and shared across instances of this activity; null until a
     * card has been rendered.
     */
    private static QuickCardInspector sInstance;

    public static QuickCardInspector getInstance() {
        return sInstance;
    }

    /**
     * Opens the app center in a new task and closes this screen; used when there is nothing to
     * render or the version check fails.
     */
    private void navigateToAppCenter() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), FastAppCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Must run before renderCard, which registers renderListener with the render instance; it also
     * starts safe-inset monitoring and initializes the expression engine.
     */
    private void setupListeners() {
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        ExpressionEngine.initialize();
        renderListener = new IQuickCardListener() {
            @Override
            public void onActionCreated(AbsQuickCardAction action) {

            }

            @Override
            public void onActionRunFailed(String message) {
                // A null message is replaced with generic text so the toast always has content.
                if (message == null) {
                    message = "action run failed";
                }
                Toast.makeText(QuickCardRunnerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Also looks up containerView, which renderCard and onViewCreated need, so onCreate calls this
     * before handleIntent.
     */
    private void applyTheme() {
        containerView = findViewById(R.id.quickCardContainer);
        View themeView = findViewById(R.id.themeView);
        if (CommonUtils.isDarkMode(this)) {
            themeView.setBackgroundResource(R.color.white_20);
            containerView.setBackgroundResource(com.huawei.fastapp.R.color.emui_color_bg_dark);
        } else {
            themeView.setBackgroundResource(R.color.black_20);
            containerView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * In dark mode the screenshot targets the container, whose background applyTheme set;
     * otherwise it targets the render view. lastRenderTime is refreshed either way.
     */
    private void reportCardHidden() {
        ViewGroup cardView = CommonUtils.isDarkMode(this) ? containerView : renderView;
        lastRenderTime = System.currentTimeMillis();
        DebugScreenshot.getInstance().restartScreenshot(this, cardView, cardId);
    }

    /**
     * Returns true when this activity has taken over, either by showing the version dialog or by
     * rendering. Returns false when the intent is null, lacks the layout extra, or the layout text
     * is empty; onCreate then shows a toast and leaves. The minimum version is read from
     * getIntent().
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int minPlatformVer = getIntent().getIntExtra(EXTRA_MIN_PLATFORM_VER, 0);
        if (checkPlatformVersion(this, minPlatformVer)) {
            return true;
        }

        cardId = intent.getStringExtra(EXTRA_CARD_ID);

        if (intent.hasExtra(EXTRA_QUICK_CARD_DATA)) {
            String layoutStr = intent.getStringExtra(EXTRA_QUICK_CARD_DATA);
            String dataStr = intent.getStringExtra(EXTRA_TEST_DATA);
            // If no cached info exists, layoutStr keeps the marker text, which parseJson rejects
            // and logs, leaving layout null.
            if (EXTRA_FROM_CACHE.equals(layoutStr)) {
                QuickCardInfo info = QuickCardInfo.getInfo();
                if (info != null) {
                    layoutStr = info.layout;
                    dataStr = info.data;
                }
            }
            if (TextUtils.isEmpty(layoutStr)) {
                FastLogUtils.e(TAG, "quick card info is empty");
                return false;
            }
            // Each string is parsed on its own; a parse failure yields null for that part, and
            // data stays null when no data text was given.
            CardData cardData = new CardData();
            cardData.layout = JsonParser.parseJson(layoutStr);
            if (!TextUtils.isEmpty(dataStr)) {
                cardData.data = JsonParser.parseJson(dataStr);
            }
            renderCard(cardData);
            // Cached info is cleared after use so a later fromCache launch does not pick it up
            // again.
            QuickCardInfo.reset();
            return true;
        }

        return false;
    }

    /**
     * Each call builds a new render instance and replaces whatever the container held. Listeners
     * and the UI configuration are registered before rendering, the layout is rendered before data
     * is bound, and the container view is set before the render container.
     */
    private void renderCard(CardData cardData) {
        long startTime = System.currentTimeMillis();

        quickCardInstance = new FastSdkInstance(this);
        quickCardInstance.registerRenderListener(this);
        // The instance calls this supplier, which recomputes margins and column info from the
        // current screen each time and converts the pixel values to render units.
        quickCardInstance.registerUiConfiguration(() -> {
            int horizontalMargin = ScreenUiHelper.getLayoutPaddingOffsetStart(this);
            int horizontalOffsetWidth = ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
            int cardMarginHorizontal = CardParameter.getHorizontalCardMarginStart();
            int horizontalMarginDelta = getResources().getDimensionPixelSize(
                com.huawei.fastapp.R.dimen.appgallery_card_elements_margin_m);
            // With a layout padding offset, the width space is the medium margin plus the small
            // margin instead of the medium margin alone.
            if (ScreenUiHelper.isLayoutPaddingOffset(this)) {
                horizontalMarginDelta += getResources().getDimensionPixelSize(
                    com.huawei.fastapp.R.dimen.appgallery_card_elements_margin_s);
            }
            // Screen start padding minus the card spacing, passed in raw pixels, unlike the
            // converted values below.
            int forcePadding = ScreenUiHelper.getScreenPaddingStart(this)
                - CardParameter.getHorizontalCardSpace();
            Map<String, Object> displaySafeInsets = new HashMap<>(4);
            displaySafeInsets.put("forcePadding", forcePadding);
            displaySafeInsets.put("left", WXViewUtils.getWeexPxByReal(quickCardInstance, horizontalMargin));
            displaySafeInsets.put("right", WXViewUtils.getWeexPxByReal(quickCardInstance, horizontalOffsetWidth));
            displaySafeInsets.put("margin", WXViewUtils.getWeexPxByReal(quickCardInstance, cardMarginHorizontal));
            displaySafeInsets.put("widthSpace", WXViewUtils.getWeexPxByReal(quickCardInstance, horizontalMarginDelta));
            Map<String, Object> columnSystemParams = new HashMap<>(4);
            int columnCount = HwColumnSystemUtils.getColumnCount(this);
            // At most one of the three flags is true; for a count other than 4, 8 or 12 all are
            // false and only columnCount carries the value.
            boolean isEightColumn = columnCount == 8;
            boolean isTwelveColumn = columnCount == 12;
            columnSystemParams.put("isFourColumn", columnCount == 4);
            columnSystemParams.put("isEightColumn", isEightColumn);
            columnSystemParams.put("isTwelveColumn", isTwelveColumn);
            columnSystemParams.put("columnCount", columnCount);
            Map<String, Object> extra = new HashMap<>(1);
            extra.put("screenWidth", WXViewUtils.getWebPxByWidth(quickCardInstance,
                ScreenUiHelper.getScreenWidth(this)));
            Map<String, Object> config = new HashMap<>();
            config.put("columnSystemParams", columnSystemParams);
            config.put("displaySafeInsets", displaySafeInsets);
            config.put("extra", extra);
            return config;
        });
        quickCardInstance.registerQuickCardListener(renderListener);

        QuickCardRenderContainer container = new QuickCardRenderContainer(this);
        quickCardInstance.setContainerView(containerView);
        quickCardInstance.setRenderContainer(container);
        renderView = container;

        // layoutTime covers only rendering and data binding; totalTime below also includes
        // instance setup and attaching the view.
        long layoutStartTime = System.currentTimeMillis();
        quickCardInstance.renderJsonCard(cardData.layout, null);
        quickCardInstance.bindData(cardData.data);
        long layoutEndTime = System.currentTimeMillis();

        long layoutTime = layoutEndTime - layoutStartTime;
        WXSDKManager.getInstance().getFastDomManager().registerAppInstance(quickCardInstance);
        // Clears any earlier card before attaching the new container.
        containerView.removeAllViews();
        containerView.addView(renderView);

        long totalTime = System.currentTimeMillis() - startTime;
        String toastStr = String.format(Locale.ROOT,
            getString(com.huawei.fastapp.R.string.toast_quick_card_render_time), String.valueOf(totalTime),
            String.valueOf(layoutTime));
        Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
        reportCardShown();
        // The inspector's enabled flag acts as a one-shot request: when set, it is cleared, the
        // inspector gets cardId as its package name, and it is started.
        sInstance = QuickCardInspector.getInstance(this);
        if (sInstance.getEnabled()) {
            sInstance.setEnabled(false);
            sInstance.setPackageName(cardId);
            sInstance.startInspector();
        }
    }

    private void reportCardShown() {
        ViewGroup cardView = CommonUtils.isDarkMode(this) ? containerView : renderView;
        lastRenderTime = System.currentTimeMillis();
        DebugScreenshot.getInstance().startScreenshot(this, cardView, cardId);
    }

    /**
     * Returns false when rendering may proceed and true after showing the update dialog. A
     * required value below 10000 is multiplied by 1000, so 1078 becomes 1078000 and passes when
     * the loader level is at least 1078000; a missing extra gives 0, which fails the minimum.
     */
    private boolean checkPlatformVersion(Context context, int minPlatformVer) {
        int loaderPlatformVer = AppInfoUtils.getQuickCardApiLevel(context);
        // Short version numbers are scaled up to the full form
        if (minPlatformVer < PLATFORM_VER_UNIT) {
            minPlatformVer = minPlatformVer * 1000;
        }

        FastLogUtils.d(TAG, "loaderPlatformVer:" + loaderPlatformVer + ",minPlatformVer:" + minPlatformVer);

        if (minPlatformVer >= MIN_SUPPORTED_PLATFORM_VER && loaderPlatformVer >= minPlatformVer) {
            return false;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        String updateTips = getString(R.string.dialog_msg_minplatformversion_quick_card);
        builder.setMessage(String.format(Locale.ROOT, updateTips, loaderPlatformVer));
        builder.setNeutralButton(getString(com.huawei.fastapp.R.string.ok_btn),
            (dialog, which) -> {
                dialog.dismiss();
                navigateToAppCenter();
            });
        // Any way the dialog is dismissed leads to the app center.
        builder.setOnDismissListener(dialog -> navigateToAppCenter());
        builder.show();
        return true;
    }

    @Override
    public void onCardData(CardData cardData) {
        // Null data is ignored; otherwise rendering is posted to the UI thread because renderCard
        // touches views.
        if (cardData == null) {
            return;
        }

        runOnUiThread(() -> {
            renderCard(cardData);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (quickCardInstance != null) {
            quickCardInstance.onActivityConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blocks until app initialization has finished, before any render component is created.
        AppInitializer.getInstance().waitForCreator();

        setContentView(R.layout.quickcard_main);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setupListeners();
        applyTheme();

        // When handleIntent takes over, this activity is registered with the inspector; otherwise
        // the user is told no data was found and is sent to the app center.
        if (handleIntent(getIntent())) {
            QuickCardInspector.getInstance(this).addActivity(this);
            return;
        }

        Toast.makeText(this, R.string.open_fail_no_installed_data, Toast.LENGTH_SHORT).show();
        navigateToAppCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (quickCardInstance != null) {
            quickCardInstance.destroy();
        }
    }

    /**
     * Render exceptions get no handling here.
     */
    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause within 4000 ms of the last screenshot start restarts the capture, while later
        // pauses do nothing; for example, a pause 1500 ms after rendering restarts it.
        if (System.currentTimeMillis() - lastRenderTime < 4000L) {
            reportCardHidden();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance) {

    }

    @Override
    protected void onStop() {
        // Forwards the stop to the render instance once a card has been rendered.
        super.onStop();
        if (quickCardInstance != null) {
            quickCardInstance.onActivityStop();
        }
    }

    /**
     * Called by the renderer with its root view. Gives renderView full width and wrapped height,
     * then forces wrapped height on the first child at each of three nested levels; each level
     * must be a ViewGroup with at least one child. Finally it replaces the container's contents
     * with the root view.
     */
    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        FastLogUtils.d(TAG, "onViewCreated--->");
        ViewGroup wxContainer = renderView;
        if (wxContainer == null) {
            return;
        }
        if (wxContainer.getLayoutParams() == null) {
            wxContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            wxContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Let the three nested inner layers wrap their content
        View insideLayer = CommonUtils.castTo(view, ViewGroup.class, false).getChildAt(0);
        View insideNextLayer = CommonUtils.castTo(insideLayer, ViewGroup.class, false).getChildAt(0);
        View insideNearestLayer = CommonUtils.castTo(insideNextLayer, ViewGroup.class, false).getChildAt(0);
        insideLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        insideNextLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        insideNearestLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerView.removeAllViews();
        containerView.addView(view);
    }
}
