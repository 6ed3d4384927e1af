package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.FootPrintDbLogic;
import com.huawei.fastapp.MapNavigationHelper;
import com.huawei.fastapp.RoundCornerTransform;
import com.huawei.fastapp.RpkInfoPool;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.TimeAgoFormatter;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;

/**
 * Card for one scene service that covers the recommend, footprint and normal kinds. It shows
 * provider info, a relative time or distance, a feedback menu and dividers. Clicks go out as
 * CLICK_* codes through OnSceneItemClickListener.
 */
public class SceneView extends LinearLayout implements View.OnClickListener {
    /**
     * Report code 1
     */
    public static final int REPORT_CODE_1 = 1;
    /**
     * Report code 2
     */
    public static final int REPORT_CODE_2 = 2;
    /**
     * Report code 3
     */
    public static final int REPORT_CODE_3 = 3;
    /**
     * Report code 4
     */
    public static final int REPORT_CODE_4 = 4;
    /**
     * Report code 5
     */
    public static final int REPORT_CODE_5 = 5;
    /**
     * Report code 6
     */
    public static final int REPORT_CODE_6 = 6;
    /**
     * Reported when the stored provider logo and name are shown
     */
    public static final int CODE_SP_INFO_FAILED = 7;
    /**
     * Reported when no provider info is available
     */
    public static final int CODE_SP_INFO_EMPTY = 8;
    /**
     * Reported when the data provider info is null
     */
    public static final int CODE_DP_INFO_NULL = 9;
    /**
     * Reported when the data provider info is empty
     */
    public static final int CODE_DP_INFO_EMPTY = 10;
    /**
     * Report code 11
     */
    public static final int REPORT_CODE_11 = 11;
    /**
     * Report code 12
     */
    public static final int REPORT_CODE_12 = 12;
    /**
     * Report code 13
     */
    public static final int REPORT_CODE_13 = 13;
    /**
     * Report code 14
     */
    public static final int REPORT_CODE_14 = 14;
    /**
     * Report code 15
     */
    public static final int REPORT_CODE_15 = 15;
    /**
     * Report code 16
     */
    public static final int REPORT_CODE_16 = 16;
    /**
     * Delete button clicked
     */
    public static final int CLICK_DELETE = 1012;
    /**
     * Item click code 1013
     */
    public static final int CLICK_CODE_1013 = 1013;
    /**
     * Item click code 1014
     */
    public static final int CLICK_CODE_1014 = 1014;
    /**
     * MenuItem: incorrect location
     */
    public static final int CLICK_MENU_INCORRECT_LOCATION = 1015;
    /**
     * More button clicked
     */
    public static final int CLICK_MORE = 1016;
    /**
     * Item click code 1017
     */
    public static final int CLICK_CODE_1017 = 1017;
    /**
     * Item click code 1018
     */
    public static final int CLICK_CODE_1018 = 1018;
    /**
     * MenuItem: poor service
     */
    public static final int CLICK_MENU_BAD = 1019;
    /**
     * MenuItem: cancel poor service
     */
    public static final int CLICK_MENU_CANCEL_BAD = 1020;
    /**
     * Thumb up button clicked
     */
    public static final int CLICK_GOOD = 1021;
    /**
     * Thumb down button clicked
     */
    public static final int CLICK_NOT_GOOD = 1022;
    /**
     * MenuItem: cancel incorrect location
     */
    public static final int CLICK_MENU_CANCEL_INCORRECT_LOCATION = 1023;
    /**
     * MenuItem: delete card
     */
    public static final int CLICK_MENU_DELETE = 1024;
    /**
     * Recommendation time clicked
     */
    public static final int CLICK_RECOMMEND_TIME = 1025;
    private static final String TAG = "BaseSceneView";
    private static final int MSG_REFRESH_TIME = 1;
    /**
     * Service provider logo
     */
    public ImageView logoView;
    /**
     * Service provider name
     */
    public TextView providerNameView;
    /**
     * More menu icon
     */
    public LinearLayout moreButton;
    /**
     * Delete button
     */
    public LinearLayout deleteButton;
    /**
     * Thumb up button
     */
    public LinearLayout goodButton;
    /**
     * Thumb down button
     */
    public LinearLayout notGoodButton;
    /**
     * Error reminder information
     */
    public TextView failView;
    /**
     * Data source information
     */
    public TextView dataProviderNameView;
    /**
     * Recommended causes for successful display
     */
    public TextView recommendReasonView;
    /**
     * Recommended successful display time
     */
    public TextView recommendTimeView;
    /**
     * The service only displays the provider information
     */
    public ViewGroup dataProviderInfoLayout;
    /**
     * Split
     */
    public FrameLayout dividerLayout;
    /**
     * Large split at the bottom
     */
    public View dividerLarge;
    /**
     * Split between services of the same scene
     */
    public View dividerSameGroup;
    /**
     * Thin split at the bottom
     */
    public View dividerThin;
    private MenuItem deleteMenuItem;
    private OnContentDisplayErrorListener contentDisplayErrorListener;
    private boolean isBadChecked = false;
    private boolean isGoodChecked = false;
    private boolean isIncorrectLocationChecked = false;
    private boolean isDeletable;
    private RelativeLayout fastAppContentLayout;
    private GestureLinearLayout cardContentLayout;
    private OnSceneItemClickListener itemClickListener;
    private TimeAgoFormatter timeFormatter;
    private SceneInfo sceneInfo;
    private OnRecommendRenderListener recommendRenderListener;
    private MenuItem badMenuItem;
    private MenuItem cancelBadMenuItem;
    private MenuItem incorrectLocationMenuItem;
    private MenuItem cancelIncorrectLocationMenuItem;
    /**
     * Every item, even one with an unknown id, is consumed by returning true.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_discover_bad:
                    dispatchItemClick(CLICK_MENU_BAD);
                    break;
                case R.id.action_discover_cancel_bad:
                    dispatchItemClick(CLICK_MENU_CANCEL_BAD);
                    break;
                case R.id.action_discover_incorrect_location:
                    dispatchItemClick(CLICK_MENU_INCORRECT_LOCATION);
                    break;
                case R.id.action_discover_cancel_incorrect_location:
                    dispatchItemClick(CLICK_MENU_CANCEL_INCORRECT_LOCATION);
                    break;
                case R.id.action_discover_delete:
                    dispatchItemClick(CLICK_MENU_DELETE);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * SceneView
     *
     * @param context
     */
    public SceneView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * SceneView
     *
     * @param context
     * @param attrs
     */
    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * SceneView
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Only this constructor applies the root margins; the one- and two-argument constructors
        // leave them as inflated.
        applyLayoutMargins();
    }

    private void applyLayoutMargins() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        View llRootContainer = findViewById(R.id.llRootContainer);
        // The new margin is the current margin plus the screen padding offset. A start margin of
        // 16 px with an offset of 8 px gives 24 px.
        int marginStart = ScreenUtils.getMarginStart(llRootContainer) + ScreenUiHelper.getLayoutPaddingOffsetStart(getContext());
        int marginEnd = ScreenUtils.getMarginEnd(llRootContainer) + ScreenUiHelper.getLayoutPaddingOffsetEnd(getContext());
        ScreenUiHelper.setViewLayoutMargin(llRootContainer, marginStart, marginEnd);
    }

    /**
     * An active option gets a check mark appended to its title, so the cancel items read as the
     * same label with a mark.
     */
    private String getMenuTitle(int resourceId, boolean isActive) {
        String title = getStringOrEmpty(resourceId);
        if (isActive) {
            return title + "√";
        } else {
            return title;
        }
    }

    /**
     * With no context an empty title is returned, so the menu setup still runs.
     */
    private String getStringOrEmpty(int resourceId) {
        if (getContext() == null) {
            return "";
        }
        return getContext().getString(resourceId);
    }

    /**
     * Show logo and provider info
     */
    private void showLogoAndProvider(SceneInfo sceneInfo) {
        // Only footprint scenes carry a stored logo and provider name to fall back on. Showing
        // them is reported as CODE_SP_INFO_FAILED to both the listener and BiReport.
        if (isFootPrintScene(sceneInfo)) {
            if (!TextUtils.isEmpty(sceneInfo.getLogoUrl())) {
                Glide.with(getContext())
                        .load(sceneInfo.getLogoUrl())
                        .transform(new RoundCornerTransform())
                        .into(logoView);
            }
            providerNameView.setText(sceneInfo.getProviderName());
            reportDisplayError(CODE_SP_INFO_FAILED, sceneInfo);
        }
    }

    private void updateGoodButtons() {
        if (isGoodChecked) {
            goodButton.setVisibility(VISIBLE);
            notGoodButton.setVisibility(GONE);
        } else {
            goodButton.setVisibility(GONE);
            notGoodButton.setVisibility(VISIBLE);
        }
    }

    private void initViews(Context context) {
        // The layout is picked once, at construction. A font scale change made later does not
        // switch this instance to the other layout.
        int cardLayoutId = TextSizeUtils.isLargeFontScale(context) ? R.layout.view_scene_large_font : R.layout.view_scene;
        LayoutInflater.from(context).inflate(cardLayoutId, this, true);

        //Service provider logo
        logoView = (ImageView) findViewById(R.id.ivServiceProviderLogo);
        //The service only displays provider information
        dataProviderInfoLayout = (ViewGroup) findViewById(R.id.rlDataProviderInfo);
        //Name of service provider
        providerNameView = (TextView) findViewById(R.id.tvServiceProviderName);
        //More menu icon
        moreButton = (LinearLayout) findViewById(R.id.llMore);
        //Delete button
        deleteButton = (LinearLayout) findViewById(R.id.llDelete);
        //Thumb up button
        goodButton = (LinearLayout) findViewById(R.id.llGood);
        //Thumb down button
        notGoodButton = (LinearLayout) findViewById(R.id.llNotGood);
        //Data source information
        dataProviderNameView = (TextView) findViewById(R.id.tvDataProviderName);
        //Recommended causes for successful display
        recommendReasonView = (TextView) findViewById(R.id.tvRecommendReason);
        //Recommended successful display time
        recommendTimeView = (TextView) findViewById(R.id.tvRecommendTime);
        dividerLayout = (FrameLayout) findViewById(R.id.flDivider);
        dividerSameGroup = findViewById(R.id.vDividerSameGroup);
        dividerLarge = findViewById(R.id.vDividerLarge);
        dividerThin = findViewById(R.id.vDividerThin);
        //Error reminder information
        failView = (TextView) findViewById(R.id.failTextView);
        // Start state: no error text, no content and only the large divider. showContent and the
        // show*Info methods decide the rest.
        failView.setVisibility(GONE);
        //The main content of the service
        cardContentLayout = (GestureLinearLayout) findViewById(R.id.llCardContent);
        //Application main content
        fastAppContentLayout = (RelativeLayout) findViewById(R.id.rlFastAppContent);
        cardContentLayout.setVisibility(GONE);
        fastAppContentLayout.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerThin.setVisibility(GONE);

        //Listening More Button
        moreButton.setOnClickListener(this);
        //Listening Delete Button
        deleteButton.setOnClickListener(this);
        //Listening Thumb up button
        goodButton.setOnClickListener(this);
        //Listening Thumb down button
        notGoodButton.setOnClickListener(this);
        //Listening time button
        recommendTimeView.setOnClickListener(this);
        timeFormatter = new TimeAgoFormatter();
    }

    private void applyProviderInfo(ShareInfoResponse info, SceneInfo sceneInfo) {
        if (info == null) {
            return;
        }
        // With an empty logo URL no load is started, so the logo stays as loadSpInfo cleared it.
        if (!TextUtils.isEmpty(info.getLogoUrl())) {
            Glide.with(getContext())
                    .load(info.getLogoUrl())
                    .transform(new RoundCornerTransform())
                    .into(logoView);
        }
        providerNameView.setText(info.getProviderName());
        //Only footprint scenes are saved to the database
        if (isFootPrintScene(sceneInfo)) {
            FootPrintDbLogic logic = new FootPrintDbLogic(getContext());
            sceneInfo.setLogoUrl(info.getLogoUrl());
            sceneInfo.setProviderName(info.getProviderName());
            logic.updateSceneInfo(sceneInfo);
        }
    }

    private void showFallbackInfo(SceneInfo sceneInfo) {
        if (isFootPrintScene(sceneInfo)) {
            showLogoAndProvider(sceneInfo);
        } else {
            reportDisplayError(CODE_SP_INFO_EMPTY, sceneInfo);
        }
    }

    /**
     * Footprint types 1, 2 and 3 count as footprint scenes. A null scene never does.
     */
    private boolean isFootPrintScene(SceneInfo sceneInfo) {
        return sceneInfo != null
                && (sceneInfo.getFootPrintType() == 1
                || sceneInfo.getFootPrintType() == 3
                || sceneInfo.getFootPrintType() == 2);
    }


    private void loadProviderInfo(@NonNull final SceneInfo sceneInfo) {
        dataProviderInfoLayout.setVisibility(VISIBLE);
        dataProviderNameView.setVisibility(VISIBLE);
        // The old text is cleared before the async lookup, so an earlier scene's provider is not
        // shown while the request is pending.
        dataProviderNameView.setText("");
        RpkInfoPool.getInstance()
                .getRpkInfo(getContext(), sceneInfo.getDpPackageName(), new AsyncValueCallback<ShareInfoResponse>() {
                    @Override
                    public void onValue(ShareInfoResponse hv) {
                        //After the request is initiated, the activity is destroyed and the operation is stopped.
                        if (ContextUtils.isActivityDestroyed(getContext())) {
                            return;
                        }
                        BiReport report;
                        Context context;
                        SceneInfo info;
                        int code;
                        // A null response and an empty response are both reported, with different
                        // codes. A non-empty response sets the text and returns before any report
                        // is sent.
                        if(hv == null) {
                            report = BiReport.getInstance();
                            context = getContext();
                            info = sceneInfo;
                            code = CODE_DP_INFO_NULL;
                        } else if (!hv.isEmpty()) {
                            //data from:Provider
                            dataProviderNameView.setText(getResources().getString(R.string.data_from,hv.getProviderName()));
                            return;
                        } else {
                            report = BiReport.getInstance();
                            context = getContext();
                            info = sceneInfo;
                            code = CODE_DP_INFO_EMPTY;
                        }
                        report.reportCardException(context, info, code, "");
                    }
                });
    }

    /**
     * The Service provider load request
     *
     * @param sceneInfo Entry card information
     */
    protected void loadSpInfo(@NonNull final SceneInfo sceneInfo) {
        //Reset logo and provider
        logoView.setImageDrawable(null);
        // Logo and name are cleared before the async lookup, so an unanswered or null response
        // leaves them blank.
        providerNameView.setText("");
        RpkInfoPool.getInstance()
                .getRpkInfo(getContext(), sceneInfo.getSpPackageName(), new AsyncValueCallback<ShareInfoResponse>() {
                    @Override
                    public void onValue(ShareInfoResponse hv) {
                        //After the request is initiated，Activity is destroyed, stop the operation.
                        if (ContextUtils.isActivityDestroyed(getContext())) {
                            return;
                        }
                        if (hv == null) {
                            return;
                        }
                        // The order of checks matters: a valid response wins, then empty, then
                        // failed. Any other state is only logged.
                        if (hv.isValid()) {
                            applyProviderInfo(hv, sceneInfo);
                        } else if (hv.isEmpty()) {
                            showFallbackInfo(sceneInfo);
                            BiReport.getInstance().reportCardException(getContext(), sceneInfo, CODE_SP_INFO_EMPTY, "");
                        } else if (hv.isFailed()) {
                            showLogoAndProvider(sceneInfo);
                            BiReport.getInstance().reportCardException(getContext(), sceneInfo, CODE_SP_INFO_FAILED, "");
                        } else {
                            FastLogUtils.d(TAG, "uncatched case");
                        }
                    }
                });
    }

    /**
     * Error reporting method
     */
    protected void reportDisplayError(int code, SceneInfo sceneInfo) {
        onContentDisplayError(code, "", sceneInfo);
    }

    /**
     * Process error data and report error code
     *
     * @param code reporting error code
     * @param reason error reason
     * @param sceneInfo Entry card information
     */
    protected void onContentDisplayError(int code, String reason, SceneInfo sceneInfo) {
        // The listener hears about the error only if one is set. The BiReport call runs either
        // way.
        if (contentDisplayErrorListener != null) {
            FastLogUtils.d(TAG, "onContentDisplayError :    code: " + code + "   sceneInfo: " + sceneInfo);
            contentDisplayErrorListener.onContentDisplayError(code);
        }
        BiReport.getInstance().reportCardException(getContext(), sceneInfo, code, reason);
    }

    /**
     * List item is clicked
     *
     * @param code elements clicked
     * @param params Parameters used in the event of clicks
     */
    protected void dispatchItemClick(int code, Object... params) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(code, params);
        }
    }

    /**
     * Set state flag
     *
     * @param whichFlag Status flag
     * @param valueFlag Status value
     */
    public void setStateFlag(int whichFlag, boolean valueFlag) {
        // Flag 0 is thumb up, 1 is poor service, 2 is incorrect location and 3 is deletable; other
        // values are ignored. Only flag 0 updates the view at once. The others are read when the
        // more menu is next created.
        if (whichFlag == 0) {
            isGoodChecked = valueFlag;
            updateGoodButtons();
        }
        if (whichFlag == 1) {
            isBadChecked = valueFlag;
        }
        if (whichFlag == 2) {
            isIncorrectLocationChecked = valueFlag;
        }
        if (whichFlag == 3) {
            isDeletable = valueFlag;
        }
    }

    /**
     * Display error information or main content of list items
     *
     * @param loadFailed Indicates whether the error information is displayed
     * @param isLinkCard Indicates whether the link content is displayed
     */
    public void showContent(boolean loadFailed, boolean isLinkCard) {
        // Both content areas are hidden first, so at most one of failView, card content and app
        // content ends up visible.
        if (cardContentLayout != null) {
            cardContentLayout.setVisibility(GONE);
        }
        if (fastAppContentLayout != null) {
            fastAppContentLayout.setVisibility(GONE);
        }

        if (loadFailed) {
            if (failView != null) {
                failView.setVisibility(VISIBLE);
            }
        } else {
            if (failView != null) {
                failView.setVisibility(GONE);
            }
            if (isLinkCard) {
                if (cardContentLayout != null) {
                    cardContentLayout.setVisibility(VISIBLE);
                }
            } else {
                if (fastAppContentLayout != null) {
                    fastAppContentLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * updateMoreButton
     *
     * @param sceneInfo Entry card information
     */
    public void refreshMoreButton(SceneInfo sceneInfo) {
        // The more button is hidden whatever scene is passed in.
        ScreenUtils.hide(moreButton);
    }

    /**
     * Update recommended time
     */
    public void updateFootPrintTime(SceneInfo sceneInfo) {
        // Only footprint scenes get the relative time here. updateTime below takes any non-null
        // scene.
        if (isFootPrintScene(sceneInfo) && recommendTimeView != null && timeFormatter != null) {
            recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
        }
    }

    /**
     * Record card display information
     */
    public void notifyRecommendRender(SceneInfo sceneInfo) {
        if (recommendRenderListener != null) {
            recommendRenderListener.onRecommendRender(sceneInfo);
        }
    }

    /**
     * Update time
     *
     * @param sceneInfo Business card information
     */
    public void updateTime(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMore:
                dispatchItemClick(CLICK_MORE);
                break;
            case R.id.llDelete:
                dispatchItemClick(CLICK_DELETE);
                break;
            case R.id.llGood:
                dispatchItemClick(CLICK_GOOD);
                break;
            case R.id.llNotGood:
                dispatchItemClick(CLICK_NOT_GOOD);
                break;
            case R.id.tvRecommendTime:
                dispatchItemClick(CLICK_RECOMMEND_TIME);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Refresh the recommendation time only while visible
        if (sceneInfo != null && sceneInfo.isRecommend()) {
            if (visibility == View.VISIBLE) {
                handler.removeMessages(MSG_REFRESH_TIME);
                handler.sendEmptyMessage(MSG_REFRESH_TIME);
            } else {
                handler.removeMessages(MSG_REFRESH_TIME);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sceneInfo != null && sceneInfo.isRecommend() && getVisibility() == View.VISIBLE) {
            handler.removeMessages(MSG_REFRESH_TIME);
            handler.sendEmptyMessage(MSG_REFRESH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_REFRESH_TIME);
        super.onDetachedFromWindow();
    }

    /**
     * Hide dividers
     *
     * @param visibility The horizontal or dashed line at the bottom
     */
    public void setDividerVisibility(int visibility) {
        dividerLayout.setVisibility(visibility);
    }

    /**
     * Set the listening event of the operation error
     *
     * @param listener Operation error listening event
     */
    public void setOnContentDisplayError(OnContentDisplayErrorListener listener) {
        this.contentDisplayErrorListener = listener;
    }

    /**
     * Set List Item Click Listening Event
     *
     * @param listener ItemClick Listening Event
     */
    public void setOnItemClickListener(OnSceneItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Set dispatchRecommendRender
     *
     * @param listener dispatchRecommendRender
     */
    public void setOnRecommendRenderListener(OnRecommendRenderListener listener) {
        this.recommendRenderListener = listener;
    }

    /**
     * Service entry card information
     *
     * @param sceneInfo Entry card information
     */
    public void setSceneInfo(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            FastLogUtils.d(TAG, "scene is null");
            return;
        }
        // The menu listener is replaced on every bind. It reads the state flags when the menu
        // opens, not when the scene is set.
        this.sceneInfo = null;
        setupContextMenu(sceneInfo);
        if (sceneInfo.isRecommend()) {
            showRecommendInfo(sceneInfo);
            updateGoodButtons();
        } else if (sceneInfo.isFootPrint()) {//Handle footPrint
            showFootPrintInfo(sceneInfo);
        } else {
            showNormalInfo(sceneInfo);
            updateGoodButtons();
        }
    }

    /**
     * Set up the context menu of the more button
     *
     * @param sceneInfo Entry card information
     */
    protected void setupContextMenu(@NonNull SceneInfo sceneInfo) {
        moreButton.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu is inflated only when the view's context is an Activity; otherwise the
                // context menu stays empty.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getMenuInflater().inflate(R.menu.menu_scene_item, menu);
                    badMenuItem = menu.findItem(R.id.action_discover_bad);
                    cancelBadMenuItem = menu.findItem(R.id.action_discover_cancel_bad);
                    incorrectLocationMenuItem = menu.findItem(R.id.action_discover_incorrect_location);
                    cancelIncorrectLocationMenuItem = menu.findItem(R.id.action_discover_cancel_incorrect_location);
                    deleteMenuItem = menu.findItem(R.id.action_discover_delete);

                    badMenuItem.setTitle(getMenuTitle(R.string.poor_service, false));
                    incorrectLocationMenuItem.setTitle(getMenuTitle(R.string.location_error, false));
                    cancelBadMenuItem.setTitle(getMenuTitle(R.string.poor_service, true));
                    cancelIncorrectLocationMenuItem.setTitle(getMenuTitle(R.string.location_error, true));
                    deleteMenuItem.setTitle(getStringOrEmpty(R.string.delete_menu));

                    //Control which options are displayed and which are hidden
                    badMenuItem.setVisible(isBadChecked);
                    cancelBadMenuItem.setVisible(!isBadChecked);
                    incorrectLocationMenuItem.setVisible(isIncorrectLocationChecked);
                    cancelIncorrectLocationMenuItem.setVisible(!isIncorrectLocationChecked);
                    deleteMenuItem.setVisible(isDeletable);

                    //Menu item click handling
                    badMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    cancelBadMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    incorrectLocationMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    cancelIncorrectLocationMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    deleteMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                }
            }
        });
    }

    protected void showFootPrintInfo(@NonNull SceneInfo sceneInfo) {
        //Delete button
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        dataProviderNameView.setVisibility(GONE);
        //dp+sp
        dataProviderInfoLayout.setVisibility(VISIBLE);
        recommendReasonView.setVisibility(GONE);

        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
        // Drawable, click handling, background and side padding are removed so the time shows as
        // plain text. Top and bottom padding are kept.
        recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTimeView.setClickable(false);
        recommendTimeView.setBackground(null);
        recommendTimeView.setPaddingRelative(0, recommendTimeView.getPaddingTop(),
                0, recommendTimeView.getPaddingBottom());
        //Bottom ruler
        dividerThin.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerSameGroup.setVisibility(GONE);
    }

    protected void showNormalInfo(@NonNull SceneInfo sceneInfo) {
        //Delete button
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        //Load DataProvider
        loadProviderInfo(sceneInfo);

        recommendReasonView.setText(sceneInfo.getDpRecommend());
        //Bottom ruler
        dividerThin.setVisibility(GONE);
        // For normal scenes this view shows a distance taken from the description, not a time.
        recommendTimeView.setText(SceneUtils.getDistance(sceneInfo.getDescription()));
        recommendTimeView.setOnClickListener(this);
        // && binds tighter than ||. The view is made non-clickable when there is neither an
        // address nor a scene name, or when no navigation app is installed.
        if (TextUtils.isEmpty(SceneUtils.getAddress(sceneInfo.getDescription())) && TextUtils.isEmpty(sceneInfo.getDpSceneName())
                || MapNavigationHelper.getInstalledApps().isEmpty()) {
            recommendTimeView.setOnClickListener(null);
            recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recommendTimeView.setClickable(false);
            recommendTimeView.setBackground(null);
            recommendTimeView.setPaddingRelative(0, recommendTimeView.getPaddingTop(),
                    0, recommendTimeView.getPaddingBottom());
        }

        //Last service of the scene: large divider; otherwise the same-group divider
        if (sceneInfo.isSceneLastService()) {
            dividerSameGroup.setVisibility(GONE);
            dividerLarge.setVisibility(VISIBLE);
        } else {
            dividerSameGroup.setVisibility(VISIBLE);
            dividerLarge.setVisibility(GONE);
        }
        dataProviderInfoLayout.setVisibility(VISIBLE);
    }

    protected void showRecommendInfo(@NonNull SceneInfo sceneInfo) {
        // This is the only place the field that the refresh handler and onVisibilityChanged read
        // is given a scene.
        this.sceneInfo = sceneInfo;
        //Delete button
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        //Load dataProvider
        loadProviderInfo(sceneInfo);
        //Show recommended reasons
        recommendReasonView.setText(sceneInfo.getDpRecommend());
        //Show recommended time
        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
        recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTimeView.setClickable(false);
        recommendTimeView.setBackground(null);
        recommendTimeView.setPaddingRelative(0, recommendTimeView.getPaddingTop(),
                0, recommendTimeView.getPaddingBottom());
        //Bottom ruler
        dividerThin.setVisibility(GONE);
        // Recommend cards show none of the three bottom dividers.
        dividerLarge.setVisibility(GONE);
        dividerSameGroup.setVisibility(GONE);
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the view.
     * Each refresh schedules the next one a minute later, 60 * 1000 = 60000 ms. The loop ends when
     * onVisibilityChanged or onDetachedFromWindow removes the message, or when the scene is cleared.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Refresh the shown recommendation time
            if (MSG_REFRESH_TIME == msg.what && sceneInfo != null && timeFormatter != null) {
                recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
                // Refresh again in one minute
                handler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 60 * 1000);
            }
        }
    };

    /**
     * Click on service items
     */
    public interface OnSceneItemClickListener {
        /**
         * Click items
         *
         * @param code Number of items clicked
         * @param params Passing parameters
         */
        void onItemClick(int code, Object... params);
    }

    /**
     * Record card display info
     */
    public interface OnRecommendRenderListener {
        /**
         * Record card display info
         *
         * @param sceneInfo Card
         */
        void onRecommendRender(SceneInfo sceneInfo);
    }

    /**
     * Operation error
     */
    public interface OnContentDisplayErrorListener {
        /**
         * Operation error
         *
         * @param code Error reporting errorCode
         */
        void onContentDisplayError(int code);
    }
}
