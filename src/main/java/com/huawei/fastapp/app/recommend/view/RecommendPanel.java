/*
 * Drives the recommendation side panel of an activity. It inflates the panel from a ViewStub,
 * fixes a grid column count from the screen width, and fetches one page of recommended entries
 * into the grid adapter. onScreenModeChanged rearranges the left, main and side containers
 * depending on the mode value and on whether the screen was narrow at construction. Only the wide
 * case with mode 0 fetches the list and shrinks the grid columns to the real root width. A tap on
 * an entry starts LaunchActivityTask with an intent built from the entry, unless WXEnvironment
 * reports the APK-loader mode.
 */
package com.huawei.fastapp.app.recommend.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.RecommendRpkInfo;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.ItemBundle;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecommendRpkInfoRequest;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * class use to show recommended fastapp applications
 */
public class RecommendPanel implements RecommendGridAdapter.ItemClickListener {
    /**
     * Together with FIRST_PAGE, a single request asks for page 1 with room for up to 2000 entries;
     * no further pages are requested.
     */
    public static final int PAGE_SIZE = 2000;
    private static final String TAG = "e";
    public static final int FIRST_PAGE = 1;

    /**
     * list of recommend fastapp application
     */
    private final List<RecommendRpkInfo> recommendList = new ArrayList<>();

    private final Activity activity;

    /**
     * Measured once in the constructor; later mode changes reuse this value instead of measuring
     * the screen again.
     */
    private final boolean isNarrowScreen;

    private RecommendGridAdapter adapter;

    private View leftBlankSpace;
    private RecyclerView recyclerView;
    private View leftContainer;
    private View mainContainer;

    private View rightBlankSpace;

    private View rightContainer;

    private View errorView;

    private View gradualChangeView;

    /**
     * constructor
     *
     * @param activity context
     */
    public RecommendPanel(Activity activity) {
        this.activity = activity;
        initViews(activity);

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        isNarrowScreen = screenWidth < activity.getResources().getDimensionPixelSize(R.dimen.width_968mpx);
        int columnCount = calculateColumnCount(screenWidth);
        // Without the inflated stub there is no RecyclerView, so the adapter stays null and the
        // grid is never set up.
        if (recyclerView == null) {
            return;
        }
        // The column count can be zero or negative on small screens, and then the grid is hidden
        // instead of being given an invalid span count.
        if (columnCount < 1) {
            recyclerView.setVisibility(View.GONE);
        } else {
            GridLayoutManager recommendLayoutManager = new GridLayoutManager(
                    activity, columnCount);
            recyclerView.setLayoutManager(recommendLayoutManager);
            adapter = new RecommendGridAdapter(activity, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * calculate to get column number of recommendList
     *
     * @param screenWidth the width of screen
     * @return column number of recommendList
     */
    private int calculateColumnCount(int screenWidth) {
        // The width left after the two margins and the fixed 720mpx main area is divided into
        // 184-pixel columns with integer division. For example, if the three dimensions add up to
        // 800 px, a 1920 px screen gives 1120/184 = 6 columns.
        return (screenWidth
                - activity.getResources().getDimensionPixelSize(R.dimen.margin_32mpx)
                - activity.getResources().getDimensionPixelSize(R.dimen.width_720mpx)
                - activity.getResources().getDimensionPixelSize(R.dimen.margin_16mpx)
        ) / 184;
    }

    /**
     * request for recommendList of rpk from backend
     */
    private void requestRecommendList() {
        // Success replaces the contents of recommendList, so the adapter shows only the items
        // of the latest request.
        new RecommendRpkInfoRequest(activity).requestRpkList(FIRST_PAGE, PAGE_SIZE, new BaseHttpRequest.RequestCallback<ItemBundle>() {
            @Override
            public void onSuccess(ItemBundle itemBundle) {
                // On success the error view is hidden and the gradual-change view shown; the two
                // failure callbacks below do the opposite.
                setErrorVisible(false);
                setGradualChangeVisible(true);
                recommendList.clear();
                recommendList.addAll(itemBundle.getItems());
                // The same list object is passed every time, and the adapter keeps that reference,
                // so clearing and refilling it above is what changes the grid.
                adapter.setItems(recommendList);
            }

            @Override
            public void onError(int code, String message) {
                // Both failure paths show the error view, log, and show the same short toast; only
                // the logged detail differs.
                setErrorVisible(true);
                setGradualChangeVisible(false);
                FastLogUtils.e(TAG, "requestRecommendRpkInfo onFail:" + message);
                Toast.makeText(activity, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int code, @Nullable Throwable throwable) {
                setErrorVisible(true);
                setGradualChangeVisible(false);
                FastLogUtils.e(TAG, "requestRecommendRpkInfo onHttpError:" + code);
                Toast.makeText(activity, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * hide the side views
     */
    private void hideSideViews() {
        if (leftBlankSpace != null) {
            leftBlankSpace.setVisibility(View.GONE);
        }
        if (rightBlankSpace != null) {
            rightBlankSpace.setVisibility(View.GONE);
        }
        if (rightContainer != null) {
            rightContainer.setVisibility(View.GONE);
        }
    }

    /**
     * initialize all views which may use.
     *
     * @param activity activity
     */
    private void initViews(Activity activity) {
        // These three views are looked up in the activity itself, while the others exist only
        // inside the stub layout.
        leftContainer = activity.findViewById(R.id.left_container);
        mainContainer = activity.findViewById(R.id.main_container);
        leftBlankSpace = activity.findViewById(R.id.left_blank_space);
        ViewStub viewStub = activity.findViewById(R.id.recommend_stub_view);

        if (viewStub == null) {
            // After a ViewStub inflates, it is removed from the hierarchy, so a later call finds
            // null and returns here, leaving the stub-based fields as they were.
            return;
        }

        View inflateView = viewStub.inflate();
        rightBlankSpace = inflateView.findViewById(R.id.right_blank_space);
        rightContainer = inflateView.findViewById(R.id.right_container);
        recyclerView = inflateView.findViewById(R.id.rv_recommend_list);
        errorView = inflateView.findViewById(R.id.rl_load_error_view);
        gradualChangeView = inflateView.findViewById(R.id.v_gradual_change);
    }

    /**
     * set gradual change visibility
     *
     * @param visible visibility
     */
    private void setGradualChangeVisible(boolean visible) {
        if (gradualChangeView != null) {
            gradualChangeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * set error view visibility
     *
     * @param visible visibility
     */
    private void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Mirrors hideSideViews over the same three views; missing views are skipped.
     */
    private void showSideViews() {
        if (leftBlankSpace != null) {
            leftBlankSpace.setVisibility(View.VISIBLE);
        }

        if (rightBlankSpace != null) {
            rightBlankSpace.setVisibility(View.VISIBLE);
        }

        if (rightContainer != null) {
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(RecommendRpkInfo itemData) {
        // In APK-loader mode nothing is launched and only a long toast is shown.
        if (WXEnvironment.isApkLoader()) {
            Toast.makeText(activity, R.string.recommend_view_connot_open_rpk, Toast.LENGTH_LONG).show();
            return;
        }

        // A null item launches nothing. Otherwise the fields of the entry are packed into extras
        // with the source set to "historyList" and handed to LaunchActivityTask.
        if (itemData != null) {
            Intent result = new Intent();
            result.putExtra("rpk_load_path", itemData.getVersionName());
            result.putExtra("rpk_load_app_id", itemData.getTitle());
            result.putExtra("rpk_load_hash", itemData.getAppId());
            result.putExtra("rpk_load_package", itemData.getSubtitle());
            result.putExtra("rpk_load_source", "historyList");
            new LaunchActivityTask(activity).execute(result);
        }
    }

    /**
     * when this view will not show
     */
    public void release() {
        // no need to do more now
    }

    /**
     * mode change event
     *
     * @param newOrientation newOrientation
     */
    public void onScreenModeChanged(int newOrientation) {
        // Three layouts: a narrow screen with mode 0 centers the left container at 720mpx on a
        // black main background; a wide screen with mode 0 puts it right of the left blank space
        // and shows the side panel; any other mode hides the sides and makes the left container
        // fill the parent.
        if (isNarrowScreen && newOrientation == 0) {
            hideSideViews();
            if (mainContainer != null) {
                mainContainer.setBackgroundColor(activity.getResources().getColor(R.color.black));
            }
            if (leftContainer != null) {
                RelativeLayout.LayoutParams mainContainerLayoutParams = new RelativeLayout.LayoutParams(
                        activity.getResources().getDimensionPixelSize(R.dimen.width_720mpx),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mainContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                leftContainer.setLayoutParams(mainContainerLayoutParams);
            }
        } else if (!isNarrowScreen && newOrientation == 0) {
            // Only this branch loads recommendations, so the request runs again each time the mode
            // switches back to 0 on a wide screen.
            showSideViews();

            if (leftContainer != null) {
                RelativeLayout.LayoutParams mainContainerLayoutParams = new RelativeLayout.LayoutParams(
                        activity.getResources().getDimensionPixelSize(R.dimen.width_720mpx),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mainContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_blank_space);
                leftContainer.setLayoutParams(mainContainerLayoutParams);
            }

            if (NetworkTypeUtil.isNetworkAvailable(activity)) {
                requestRecommendList();
            } else {
                Toast.makeText(activity, R.string.fastapp_net_connect_error,
                        Toast.LENGTH_SHORT).show();
            }

            View root = activity.findViewById(android.R.id.content);
            // A new listener is added on each such call and runs after every layout pass, using
            // the real root width instead of the screen width.
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> {
                        int columnCount = calculateColumnCount(root.getWidth());
                        GridLayoutManager recommendLayoutManager = recyclerView != null
                                && recyclerView.getLayoutManager() instanceof GridLayoutManager
                                ? (GridLayoutManager) recyclerView.getLayoutManager() : null;
                        // The span count is only ever lowered here, never raised, and only to a
                        // positive value. For example, a grid built with 6 columns whose root
                        // later fits 4 drops to 4, while a result of 8 leaves it at 6.
                        if (recommendLayoutManager != null
                                && (columnCount > 0 && columnCount < recommendLayoutManager.getSpanCount())) {
                            recommendLayoutManager.setSpanCount(columnCount);
                        }
                    });
        } else {
            // The side views are hidden before the left container is resized, so a missing left
            // container still leaves the sides hidden.
            hideSideViews();

            if (leftContainer == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParamsLandscape = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            leftContainer.setLayoutParams(layoutParamsLandscape);
        }
    }
}
