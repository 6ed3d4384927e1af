/*
 * Renders one scene entry as a card. It inflates a fixed layout and fills the provider, reason and
 * time views differently for recommended, foot print and normal scenes. Taps on its buttons and
 * context menu items become integer event codes passed to a single ItemClickListener. setSceneInfo
 * is the entry point: it sets up the context menu, then picks one bind method. Provider details
 * arrive asynchronously from RpkInfoPool, and are dropped if the host activity is already
 * destroyed. For recommended scenes, a Handler message rewrites the relative time once a minute
 * while the view is attached and visible.
 */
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.card.manager.RpkInfoPool;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.db.FootPrintDbLogic;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.navigation.MapNavigationHelper;
import com.huawei.fastapp.app.navigation.TimeAgoFormatter;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * base scene view
 * <p>
 * there are base elements in scene
 */
public class BaseSceneView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "BaseSceneView";

    /**
     * What-code of the one-minute refresh message. The handler and the visibility, attach and
     * detach callbacks all post or cancel messages by this code.
     */
    private static final int MSG_REFRESH_TIME = 1;

    /**
     * Scene Menu Event
     */
    public static final int EVENT_CANCEL_INCORRECT_LOCATION_MENU = 1023;

    /**
     * Sent when the delete item of the context menu is chosen, as distinct from EVENT_DELETE,
     * which comes from the delete button.
     */
    public static final int EVENT_DELETE_MENU = 1024;

    /**
     * Sent when the time view is tapped; bindNormalScene can remove that listener, and then this
     * code is never sent.
     */
    public static final int EVENT_RECOMMEND_TIME_CLICK = 1025;

    /**
     * 发现卡片渲染事件
     */
    public static final int EVENT_GOOD_SHOWN = 1;

    public static final int EVENT_INCORRECT_LOCATION_SHOWN = 2;

    public static final int EVENT_DELETE_SHOWN = 3;

    public static final int EVENT_CODE_4 = 4;

    public static final int EVENT_CODE_5 = 5;

    public static final int EVENT_CODE_6 = 6;

    /**
     * Reported through reportErrorCode by bindProvider once the foot print's logo and provider
     * name have been applied.
     */
    public static final int EVENT_PROVIDER_LOGO_LOADED = 7;

    /**
     * Reported by bindProviderOrError when the scene has no foot print of type 1, 2 or 3.
     */
    public static final int EVENT_PROVIDER_NOT_FOUND = 8;

    public static final int EVENT_CODE_9 = 9;

    public static final int EVENT_CODE_10 = 10;

    public static final int EVENT_CODE_11 = 11;

    public static final int EVENT_CODE_12 = 12;

    public static final int EVENT_CODE_13 = 13;

    public static final int EVENT_CODE_14 = 14;

    public static final int EVENT_CODE_15 = 15;

    public static final int EVENT_CODE_16 = 16;

    /**
     * Sent by the delete button (llDelete).
     */
    public static final int EVENT_DELETE = 1012;

    public static final int EVENT_CODE_1013 = 1013;

    public static final int EVENT_CODE_1014 = 1014;

    /**
     * Sent from the context menu item that marks the location as incorrect.
     */
    public static final int EVENT_INCORRECT_LOCATION = 1015;

    /**
     * Sent by the more button; initContextMenu attaches the context menu to this same button.
     */
    public static final int EVENT_MORE = 1016;

    public static final int EVENT_CODE_1017 = 1017;

    public static final int EVENT_CODE_1018 = 1018;

    /**
     * EVENT_BAD and EVENT_CANCEL_BAD come from the context menu. EVENT_GOOD and EVENT_NOT_GOOD
     * come from the two bottom buttons, only one of which is visible at a time.
     */
    public static final int EVENT_BAD = 1019;

    public static final int EVENT_CANCEL_BAD = 1020;

    public static final int EVENT_GOOD = 1021;

    public static final int EVENT_NOT_GOOD = 1022;


    /**
     * Set by setMenuFlag type 1. When true, the plain poor-service item is shown in the context
     * menu; otherwise the checked cancel item is shown.
     */
    private boolean badFlag;

    /**
     * Set by setMenuFlag type 0; chooses which of goodLayout and notGoodLayout is visible.
     */
    private boolean goodFlag;

    /**
     * Set by setMenuFlag type 2; chooses between the plain and checked location-error items.
     */
    private boolean incorrectLocationFlag;

    /**
     * Set by setMenuFlag type 3; shows or hides the delete menu item.
     */
    private boolean deleteFlag;

    private ItemClickListener itemClickListener;

    public ImageView logoView;

    public TextView providerNameView;

    public LinearLayout moreLayout;

    public LinearLayout deleteLayout;

    public LinearLayout goodLayout;

    public LinearLayout notGoodLayout;

    /**
     * These five items are reassigned each time the context menu is created, so they refer only to
     * the items of the most recently opened menu.
     */
    private MenuItem badMenuItem;

    private MenuItem cancelBadMenuItem;

    private MenuItem incorrectLocationMenuItem;

    private MenuItem cancelIncorrectLocationMenuItem;

    private MenuItem deleteMenuItem;

    public TextView dataProviderNameView;

    public TextView recommendReasonView;

    public TextView recommendTimeView;

    public RelativeLayout dataProviderInfoLayout;

    public FrameLayout dividerFrame;

    public View dividerSameGroup;

    public View dividerLarge;

    public View dividerThin;

    public TextView failTextView;

    /**
     * Hidden in initViews; showContentState decides whether this or fastAppContentLayout is shown.
     */
    private GestureLinearLayout cardContentLayout;

    private RelativeLayout fastAppContentLayout;

    /**
     * Created in initViews, so it is non-null after any constructor.
     */
    private TimeAgoFormatter timeFormatter;

    private RecommendRenderListener recommendRenderListener;

    /**
     * Held only for recommended scenes: bindRecommendScene stores it, and setSceneInfo clears it
     * for any other kind. The refresh handler and the visibility and attach callbacks read it to
     * decide whether to refresh.
     */
    private SceneInfo sceneInfo;

    /**
     * May stay null; onContentDisplayError then skips the callback but still sends the BI report.
     */
    private ContentDisplayErrorListener contentDisplayErrorListener;

    /**
     * Routes context menu selections to dispatchEvent. Returning true for every item, unknown ones
     * included, marks the selection as handled.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_discover_cancel_incorrect_location:
                    dispatchEvent(EVENT_CANCEL_INCORRECT_LOCATION_MENU);
                    break;
                case R.id.action_discover_delete:
                    dispatchEvent(EVENT_DELETE_MENU);
                    break;
                case R.id.action_discover_incorrect_location:
                    dispatchEvent(EVENT_INCORRECT_LOCATION);
                    break;
                case R.id.action_discover_bad:
                    dispatchEvent(EVENT_BAD);
                    break;
                case R.id.action_discover_cancel_bad:
                    dispatchEvent(EVENT_CANCEL_BAD);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Bound to the looper of the thread that created the view, and handleMessage updates
     * recommendTimeView on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The text is rebuilt from the stored scene's add time through formatRelativeTime, so
            // it changes without any rebind.
            if (MSG_REFRESH_TIME == msg.what && sceneInfo != null && timeFormatter != null) {
                recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(),
                        sceneInfo.getAddTime()));
                // Reschedules itself every 60000 ms (one minute) for as long as the view stays
                // visible. The chain ends when a refresh runs with no scene or formatter, or when
                // onVisibilityChanged or onDetachedFromWindow removes the message.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 60000L);
            }
        }
    };

    /**
     * get provider info
     *
     * @param sceneInfo scene info
     */
    private void loadDataProvider(@NonNull final SceneInfo sceneInfo) {
        // Shows the provider row and blanks the name before the request, so a name from an earlier
        // bind is not left showing while the lookup is pending.
        dataProviderInfoLayout.setVisibility(VISIBLE);
        dataProviderNameView.setVisibility(VISIBLE);
        dataProviderNameView.setText("");
        // The callback can arrive after the view's activity has finished, and the destroyed check
        // stops it from touching views then. A null result reports code 9 and a missing package
        // reports code 10 to the BI reporter; in both cases the name stays empty.
        RpkInfoPool.getInstance().requestInfo(getContext(), sceneInfo.getDpPackageName(), new AsyncResultCallback<RpkInfo>() {
            @Override
            public void onResult(RpkInfo data) {
                if (ActivityUtils.isDestroyed(getContext())) {
                    return;
                }
                if (data == null) {
                    AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, 9, "");
                } else if (data.isMissing()) {
                    AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, 10, "");
                } else {
                    // data_from is a format string with one argument, filled with the provider
                    // name.
                    dataProviderNameView.setText(getResources().getString(R.string.data_from, data.getProviderName()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its event code. These are the ids wired to this listener in
        // initViews; bindNormalScene may unwire the time view again.
        switch (v.getId()) {
            case R.id.llMore:
                dispatchEvent(EVENT_MORE);
                break;
            case R.id.llDelete:
                dispatchEvent(EVENT_DELETE);
                break;
            case R.id.llGood:
                dispatchEvent(EVENT_GOOD);
                break;
            case R.id.llNotGood:
                dispatchEvent(EVENT_NOT_GOOD);
                break;
            case R.id.tvRecommendTime:
                dispatchEvent(EVENT_RECOMMEND_TIME_CLICK);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the recommend time of a recommend scene while the view is visible.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only recommended scenes refresh; sceneInfo is null for every other kind.
        if (sceneInfo == null || !sceneInfo.isRecommend()) {
            return;
        }
        if (visibility == VISIBLE) {
            // Removing before sending keeps at most one refresh message queued, so repeated
            // visibility changes cannot start parallel minute chains. sendEmptyMessage runs the
            // first refresh at once.
            handler.removeMessages(MSG_REFRESH_TIME);
            handler.sendEmptyMessage(MSG_REFRESH_TIME);
        } else {
            // When hidden, the pending refresh is dropped and the chain stops until the view is
            // visible again.
            handler.removeMessages(MSG_REFRESH_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain that onDetachedFromWindow cancelled, but only when this view itself
        // is VISIBLE; getVisibility checks this view alone, not its parents.
        if (sceneInfo != null && sceneInfo.isRecommend() && getVisibility() == VISIBLE) {
            handler.removeMessages(MSG_REFRESH_TIME);
            handler.sendEmptyMessage(MSG_REFRESH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before detaching, so no queued message updates the view afterwards.
        handler.removeMessages(MSG_REFRESH_TIME);
        super.onDetachedFromWindow();
    }

    /**
     * set scene content display state
     *
     * @param visibility card content state
     */
    public void setDividerVisibility(int visibility) {
        // Affects only the frame; the bind methods set the individual divider views inside it.
        dividerFrame.setVisibility(visibility);
    }

    /**
     * @param listener 错误监听
     */
    public void setOnContentDisplayError(ContentDisplayErrorListener listener) {
        // Only one listener is kept, and a later call replaces it.
        contentDisplayErrorListener = listener;
    }

    /**
     * @param listener listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        // Only one listener is kept; with none set, dispatchEvent drops every event.
        this.itemClickListener = listener;
    }

    /**
     * @param listener listener 推荐卡片渲染回调
     */
    public void setOnRecommendRenderListener(RecommendRenderListener listener) {
        // Called only through notifyRecommendRender, which skips the call while this is null.
        this.recommendRenderListener = listener;
    }

    /**
     * @param sceneInfo sceneInfo
     */
    public void setSceneInfo(SceneInfo sceneInfo) {
        // A null scene is logged and ignored, leaving the previous binding and any running refresh
        // in place.
        if (sceneInfo == null) {
            FastAppLog.debug(TAG, "scene is null");
            return;
        }
        // The menu listener is replaced on every bind, before the view binds. It reads the flags
        // when the menu is opened, not when it is bound.
        initContextMenu(sceneInfo);
        // For any non-recommended scene, clearing sceneInfo and the pending message ends the
        // refresh chain; a recommended scene stores itself in bindRecommendScene instead.
        if (!sceneInfo.isRecommend()) {
            this.sceneInfo = null;
            handler.removeMessages(MSG_REFRESH_TIME);
        }
        // Recommended and normal scenes update the good/not-good buttons; the foot print branch
        // leaves them as they were.
        if (sceneInfo.isRecommend()) {
            bindRecommendScene(sceneInfo);
            updateBottomButtons();
        } else if (sceneInfo.isFootPrint()) {
            bindFootPrintScene(sceneInfo);
        } else {
            bindNormalScene(sceneInfo);
            updateBottomButtons();
        }
    }

    /**
     * bind provider
     *
     * @param sceneInfo scene info
     */
    private void bindProvider(SceneInfo sceneInfo) {
        // Uses the logo and provider name stored on the scene's foot print, and does nothing
        // without a foot print of type 1, 2 or 3. An empty logo URL leaves logoView untouched, so
        // it keeps whatever image it had.
        if (hasFootPrint(sceneInfo)) {
            if (!TextUtils.isEmpty(sceneInfo.getLogoUrl())) {
                Glide.with(getContext()).load(sceneInfo.getLogoUrl()).into(logoView);
            }
            providerNameView.setText(sceneInfo.getProviderName());
            // EVENT_PROVIDER_LOGO_LOADED goes through the error path, so it reaches both the
            // display error listener and the BI reporter.
            reportErrorCode(EVENT_PROVIDER_LOGO_LOADED, sceneInfo);
        }
    }

    private void bindProviderOrError(SceneInfo sceneInfo) {
        // Either binds from the foot print or reports EVENT_PROVIDER_NOT_FOUND, so each call ends
        // in exactly one of the two.
        if (hasFootPrint(sceneInfo)) {
            bindProvider(sceneInfo);
        } else {
            reportErrorCode(EVENT_PROVIDER_NOT_FOUND, sceneInfo);
        }
    }

    private boolean hasFootPrint(SceneInfo sceneInfo) {
        // A null scene, or any foot print type other than 1, 2 or 3, counts as no foot print.
        return sceneInfo != null && (sceneInfo.getFootPrintType() == 1
                || sceneInfo.getFootPrintType() == 3
                || sceneInfo.getFootPrintType() == 2);
    }

    public void showMoreLayout(SceneInfo sceneInfo) {
        // Only pads the more button through ScreenUtils; the scene argument plays no part.
        ScreenUtils.applyLayoutPadding(moreLayout);
    }

    public void updateTime(SceneInfo sceneInfo) {
        // Rewrites the time only for scenes with a foot print, and only when the time view and
        // formatter exist.
        if (hasFootPrint(sceneInfo)) {
            if (recommendTimeView != null && timeFormatter != null) {
                recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
            }
        }
    }

    public void notifyRecommendRender(SceneInfo sceneInfo) {
        // Forwards the scene to the render listener if one is set; otherwise nothing happens.
        if (recommendRenderListener != null) {
            recommendRenderListener.onRecommendRender(sceneInfo);
        }
    }

    public void updateRecommendTime(SceneInfo sceneInfo) {
        // Unlike updateTime, this needs no foot print; a null scene is ignored.
        if (sceneInfo == null) {
            return;
        }
        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
    }

    /**
     * Each constructor inflates the layout through initViews; only the three-argument constructor
     * also applies initPadding.
     */
    public BaseSceneView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initPadding();
    }

    /**
     * get the string by id
     *
     * @param id    string id
     * @param check is add '√'
     * @return string info
     */
    private String getLabelWithCheck(int id, boolean check) {
        // Example: with check true, the poor_service text gets a trailing √. initContextMenu uses
        // this checked form for the cancel items. With no context, getStringRes gives an empty
        // string, so the title is just √.
        String string = getStringRes(id);
        if (check) {
            string = string + "√";
        }
        return string;
    }


    /**
     * Normal scenes show the data provider, its recommend text and, in the time view, a distance
     * taken from the scene description.
     */
    protected void bindNormalScene(@NonNull SceneInfo sceneInfo) {
        // 显示更多按钮，删除按钮不显示
        moreLayout.setVisibility(VISIBLE);
        deleteLayout.setVisibility(GONE);
        loadDataProvider(sceneInfo);
        recommendReasonView.setText(sceneInfo.getDpRecommend());
        dividerThin.setVisibility(GONE);
        recommendTimeView.setText(SceneUtils.getDistance(sceneInfo.getDescription()));
        // Re-wiring the listener first matters because an earlier bind may have cleared it; the
        // check below clears it again when navigation is impossible.
        recommendTimeView.setOnClickListener(this);
        // && binds tighter than ||, so this reads as (no address and no scene name) or no map app
        // installed. In either case the time view stops being a tap target. Otherwise it keeps the
        // click listener and dispatches EVENT_RECOMMEND_TIME_CLICK.
        if (TextUtils.isEmpty(SceneUtils.getAddress(sceneInfo.getDescription())) && TextUtils.isEmpty(sceneInfo.getDpSceneName()) || MapNavigationHelper.getInstalledMaps().isEmpty()) {
            recommendTimeView.setOnClickListener(null);
            recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recommendTimeView.setClickable(false);
            recommendTimeView.setBackground(null);
        }
        // The last service of a group gets the large divider and the provider row. Earlier ones
        // get the same-group divider and hide the provider row, overriding the VISIBLE set in
        // loadDataProvider.
        if (!sceneInfo.isSceneLastService()) {
            dividerSameGroup.setVisibility(VISIBLE);
            dividerLarge.setVisibility(GONE);
            dataProviderInfoLayout.setVisibility(GONE);
        } else {
            dividerSameGroup.setVisibility(GONE);
            dividerLarge.setVisibility(VISIBLE);
            dataProviderInfoLayout.setVisibility(VISIBLE);
        }
    }

    protected void bindRecommendScene(@NonNull SceneInfo sceneInfo) {
        // Stores the scene for the minute refresh and the visibility callbacks. The time view then
        // shows a relative time and is made non-clickable, with its icon and background removed.
        this.sceneInfo = sceneInfo;
        moreLayout.setVisibility(VISIBLE);
        deleteLayout.setVisibility(GONE);
        loadDataProvider(sceneInfo);
        recommendReasonView.setText(sceneInfo.getDpRecommend());
        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
        recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTimeView.setClickable(false);
        recommendTimeView.setBackground(null);
        dividerThin.setVisibility(GONE);
        // All three divider views are hidden, unlike in the normal and foot print binds.
        dividerLarge.setVisibility(GONE);
        dividerSameGroup.setVisibility(GONE);
    }

    /**
     * bind fast app Scene
     *
     * @param sceneInfo scene info
     */
    protected void bindSpScene(@NonNull SceneInfo sceneInfo) {
        // Clears the logo and name first, so they stay empty if the lookup returns null.
        logoView.setImageDrawable(null);
        providerNameView.setText("");
        // 直接通过provider包名从provider上获取provider logo和name
        RpkInfoPool.getInstance().requestInfo(getContext(), sceneInfo.getSpPackageName(), new AsyncResultCallback<RpkInfo>() {
            @Override
            public void onResult(RpkInfo data) {
                if (ActivityUtils.isDestroyed(getContext())) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Complete info binds directly and is written back to the foot print. Missing info
                // falls back to the foot print (or reports not found) and then reports code 8.
                // Partial info uses the foot print when present, then reports code 7.
                if (data.isComplete()) {
                    bindProviderInfo(data, sceneInfo);
                } else if (data.isMissing()) {
                    // obtain logo and provider name from foot print
                    bindProviderOrError(sceneInfo);
                    AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, 8, "");
                } else if (data.isPartial()) {
                    // obtain logo and provider name from foot print
                    bindProvider(sceneInfo);
                    AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, 7, "");
                } else {
                    // 未知错误
                    FastAppLog.debug(TAG, "uncatched case");
                }
            }
        });
    }

    /**
     * bind foot print scene
     *
     * @param sceneInfo scene info
     */
    protected void bindFootPrintScene(@NonNull SceneInfo sceneInfo) {
        // Foot print scenes show only the provider row and the relative time under the large
        // divider, with no data provider name or recommend reason. loadDataProvider is not called,
        // so dataProviderNameView stays hidden.
        moreLayout.setVisibility(VISIBLE);
        deleteLayout.setVisibility(GONE);

        dataProviderNameView.setVisibility(GONE);
        dataProviderInfoLayout.setVisibility(VISIBLE);
        recommendReasonView.setVisibility(GONE);
        recommendTimeView.setText(timeFormatter.formatRelativeTime(getContext(), sceneInfo.getAddTime()));
        recommendTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTimeView.setClickable(false);
        recommendTimeView.setBackground(null);
        dividerThin.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerSameGroup.setVisibility(GONE);
    }

    private void initViews(Context context) {
        // Inflates view_scene with this view as root and attaches it, so each findViewById below
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_scene, this, true);
        logoView = findViewById(R.id.ivServiceProviderLogo);
        dataProviderInfoLayout = findViewById(R.id.rlDataProviderInfo);
        providerNameView = findViewById(R.id.tvServiceProviderName);
        moreLayout = findViewById(R.id.llMore);
        deleteLayout = findViewById(R.id.llDelete);
        goodLayout = findViewById(R.id.llGood);
        notGoodLayout = findViewById(R.id.llNotGood);
        dataProviderNameView = findViewById(R.id.tvDataProviderName);
        recommendReasonView = findViewById(R.id.tvRecommendReason);
        recommendTimeView = findViewById(R.id.tvRecommendTime);
        dividerFrame = findViewById(R.id.flDivider);
        dividerSameGroup = findViewById(R.id.vDividerSameGroup);
        dividerLarge = findViewById(R.id.vDividerLarge);
        dividerThin = findViewById(R.id.vDividerThin);
        failTextView = findViewById(R.id.failTextView);
        // The failure text and both content containers start hidden; showContentState later
        // chooses what to show.
        failTextView.setVisibility(GONE);
        cardContentLayout = findViewById(R.id.llCardContent);
        fastAppContentLayout = findViewById(R.id.rlFastAppContent);
        cardContentLayout.setVisibility(GONE);
        fastAppContentLayout.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerThin.setVisibility(GONE);

        // Each button shares this listener, and onClick tells them apart by view id.
        moreLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        notGoodLayout.setOnClickListener(this);
        recommendTimeView.setOnClickListener(this);
        // Created here, so every constructor path has it before any bind calls formatRelativeTime.
        timeFormatter = new TimeAgoFormatter();
    }

    /**
     * 更新状态
     */
    private void updateBottomButtons() {
        // Exactly one of the two buttons is visible: goodFlag true shows goodLayout, false shows
        // notGoodLayout.
        if (goodFlag) {
            goodLayout.setVisibility(View.VISIBLE);
            notGoodLayout.setVisibility(View.GONE);
        } else {
            goodLayout.setVisibility(View.GONE);
            notGoodLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initPadding() {
        // Applies screen padding to four sections of the inflated layout, looking each up by id.
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlTopInfo));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlFastAppContent));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlDataProviderInfo));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llCardContent));
    }

    private void bindProviderInfo(RpkInfo rpkInfo, SceneInfo sceneInfo) {
        // A null result is ignored. A non-empty logo URL is loaded by Glide, while the provider
        // name is set even if empty.
        if (rpkInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(rpkInfo.getLogoUrl())) {
            Glide.with(getContext()).load(rpkInfo.getLogoUrl()).into(logoView);
        }
        providerNameView.setText(rpkInfo.getProviderName());

        // For scenes with a foot print, the fresh logo and name are copied into the scene and
        // saved. bindProvider can then use them later, when a lookup returns missing or partial
        // info.
        if (hasFootPrint(sceneInfo)) {
            FootPrintDbLogic logic = new FootPrintDbLogic(getContext());
            sceneInfo.setLogoUrl(rpkInfo.getLogoUrl());
            sceneInfo.setProviderName(rpkInfo.getProviderName());
            logic.updateFootPrint(sceneInfo);
        }
    }

    /**
     * init context menu items
     */
    protected void initContextMenu(@NonNull final SceneInfo sceneInfo) {
        moreLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Menu inflation needs an Activity's MenuInflater; with any other context the menu
                // stays empty.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getMenuInflater().inflate(R.menu.menu_scene_item, contextMenu);
                    badMenuItem = contextMenu.findItem(R.id.action_discover_bad);
                    cancelBadMenuItem = contextMenu.findItem(R.id.action_discover_cancel_bad);
                    incorrectLocationMenuItem = contextMenu.findItem(R.id.action_discover_incorrect_location);
                    cancelIncorrectLocationMenuItem = contextMenu.findItem(R.id.action_discover_cancel_incorrect_location);
                    deleteMenuItem = contextMenu.findItem(R.id.action_discover_delete);

                    badMenuItem.setTitle(getLabelWithCheck(R.string.poor_service, false));
                    incorrectLocationMenuItem.setTitle(getLabelWithCheck(R.string.location_error, false));
                    cancelBadMenuItem.setTitle(getLabelWithCheck(R.string.poor_service, true));
                    cancelIncorrectLocationMenuItem.setTitle(getLabelWithCheck(R.string.location_error, true));
                    deleteMenuItem.setTitle(getStringRes(R.string.delete_menu));

                    // Each flag shows one item of its pair. Example: badFlag true shows the plain
                    // poor-service item and hides the checked cancel item, and false does the
                    // reverse. deleteFlag only shows or hides the delete item.
                    badMenuItem.setVisible(badFlag);
                    cancelBadMenuItem.setVisible(!badFlag);
                    incorrectLocationMenuItem.setVisible(incorrectLocationFlag);
                    cancelIncorrectLocationMenuItem.setVisible(!incorrectLocationFlag);
                    deleteMenuItem.setVisible(deleteFlag);

                    // All five items share one listener, which maps the item id to an event code.
                    badMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    cancelBadMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    incorrectLocationMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    cancelIncorrectLocationMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    deleteMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                }
            }
        });
    }

    protected void dispatchEvent(int eventCode, Object... eventArgs) {
        // With no listener, every event is dropped. Callers in this class pass no extra arguments,
        // so eventArgs arrives as an empty array.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(eventCode, eventArgs);
        }
    }

    protected void reportErrorCode(int errorCode, SceneInfo sceneInfo) {
        // Passes an empty message along with the code.
        onContentDisplayError(errorCode, "", sceneInfo);
    }

    protected void onContentDisplayError(int errorCode, String errorMsg, SceneInfo sceneInfo) {
        // The listener gets only the code; the BI report is sent whether or not a listener is set.
        if (contentDisplayErrorListener != null) {
            FastAppLog.debug(TAG, "onContentDisplayError :" + "    code: " + errorCode + "   sceneInfo: " + sceneInfo);
            contentDisplayErrorListener.onDisplayError(errorCode);
        }
        AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, errorCode, errorMsg);
    }

    /**
     * 设置按钮的值
     *
     * @param locationMarkCodeType locationMarkCode
     * @param flag                 flag
     */
    public void setMenuFlag(int locationMarkCodeType, boolean flag) {
        // Type 0 sets goodFlag and updates the buttons at once. Types 1 to 3 only set a flag,
        // which takes effect the next time the context menu is created. Any other type is ignored.
        if (0 == locationMarkCodeType) {
            goodFlag = flag;
            updateBottomButtons();
        }
        if (1 == locationMarkCodeType) {
            badFlag = flag;
        }
        //定位状态
        if (2 == locationMarkCodeType) {
            incorrectLocationFlag = flag;
        }
        //删除按钮状态
        if (3 == locationMarkCodeType) {
            deleteFlag = flag;
        }
    }

    /**
     * @param id string id
     * @return string
     */
    private String getStringRes(int id) {
        // Returns an empty string when there is no context, so menu titles become empty or just
        // the check mark.
        if (null == getContext()) {
            return "";
        }
        return getContext().getString(id);
    }

    public void showContentState(boolean flag, boolean useCard) {
        // Both containers are hidden first, so at most one is visible afterwards. Example: flag
        // true shows only the failure text. Flag false shows the card layout when useCard is true
        // and the fast app layout when it is false.
        if (cardContentLayout != null) {
            cardContentLayout.setVisibility(GONE);
        }

        if (fastAppContentLayout != null) {
            fastAppContentLayout.setVisibility(GONE);
        }

        if (flag) {
            if (failTextView != null) {
                failTextView.setVisibility(VISIBLE);
            }
        } else {
            if (failTextView != null) {
                failTextView.setVisibility(GONE);
            }
            if (useCard) {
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


    public interface RecommendRenderListener {
        /**
         * Receives the scene passed to notifyRecommendRender.
         */
        void onRecommendRender(SceneInfo sceneInfo);
    }

    /**
     * 内容展示异常回调
     */
    public interface ContentDisplayErrorListener {
        /**
         * Receives only the code from onContentDisplayError, for example EVENT_PROVIDER_NOT_FOUND.
         */
        void onDisplayError(int errorCode);
    }

    /**
     * scene view click listener
     */
    public interface ItemClickListener {
        /**
         * scene reported to bi click event
         *
         * @param eventCode eventCode
         * @param eventArgs eventArgs
         */
        void onItemClick(int eventCode, Object... eventArgs);
    }
}
