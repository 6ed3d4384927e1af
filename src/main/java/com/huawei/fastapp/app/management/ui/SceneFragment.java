/*
 * Shows a pull-to-refresh list of scene cards plus a recommendation pager, all filled by plugins
 * that answer JSON messages. Startup runs from a location permission check to requestPluginList,
 * which fetches the server plugin list, keeps the installed ones in localPlugins and calls
 * onPluginListInited. That method builds the PluginManager, adapter and exposure trackers, shows
 * cached cards from the database and starts the plugins. Once plugins load, start_service goes
 * out; when every reply is in, open_recommend and the first query_service page follow, and all
 * replies arrive in onReplyMessage. Query replies are merged by a SceneListSorter tagged with
 * taskId, and only a matching result reaches updateListScene, which updates the list, the paging
 * state in pageState and the empty-state view. Visibility callbacks pause or resume the plugins
 * and exposure tracking, and clearAll tears the plugin side down when plugins are added or removed
 * or the fragment is destroyed.
 */
package com.huawei.fastapp.app.management.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.AppManagerCallback;
import com.huawei.fastapp.CardFeedbackManager;
import com.huawei.fastapp.BaseLoadStateFragment;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.CardInfoCache;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DelayedTaskRunner;
import com.huawei.fastapp.ExposureKeyUtils;
import com.huawei.fastapp.ExposureTrackerFragment;
import com.huawei.fastapp.ExposureViewPagerBase;
import com.huawei.fastapp.FootPrintDbLogic;
import com.huawei.fastapp.FootprintRecorder;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.MapNavigationHelper;
import com.huawei.fastapp.NameLookup;
import com.huawei.fastapp.NearbyDiscoverCache;
import com.huawei.fastapp.NetworkChecker;
import com.huawei.fastapp.OnSceneActionListener;
import com.huawei.fastapp.PluginListRequest;
import com.huawei.fastapp.PluginLoaderListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecyclerExposureHelper;
import com.huawei.fastapp.Resettable;
import com.huawei.fastapp.RpkInfoPool;
import com.huawei.fastapp.SceneInfoManager;
import com.huawei.fastapp.app.card.manager.SceneInfoCrop;
import com.huawei.fastapp.SceneListSorter;
import com.huawei.fastapp.SceneRecyclerAdapter;
import com.huawei.fastapp.SceneRecyclerAdapter.LoadMoreStatus;
import com.huawei.fastapp.ServiceLinkOpener;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.ShopRecordDbLogic;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.ValueChangeListener;
import com.huawei.fastapp.ViewCacheManager;
import com.huawei.fastapp.SceneListViewHolder;
import com.huawei.fastapp.SceneItemViewHolder;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.Paging;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneDetail;
import com.huawei.fastapp.app.management.bean.SceneRecord;
import com.huawei.fastapp.app.management.ui.activity.FindManagerActivity;
import com.huawei.fastapp.app.management.view.NewServiceRemindView;
import com.huawei.fastapp.app.management.view.SceneView;
import com.huawei.fastapp.app.management.view.SceneRecommendContainer;
import com.huawei.fastapp.app.management.view.SceneRecommendPageIndicator;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginManager;
import com.huawei.fastapp.app.plugin.PluginRpk;
import com.huawei.fastapp.app.plugin.SceneHelper;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.NoLocationView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.ui.NoWifiView;
import com.huawei.fastapp.app.ui.refresh.RefreshListeners;
import com.huawei.fastapp.app.ui.refresh.SwipeRefreshLayout;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives plugin replies in onReplyMessage, the plugin load outcome in onPluginLoaderResult2, the
 * enclosing tab's visibility in onValueChanged and a reset request in reset. All other work is
 * driven by the fragment lifecycle and the view listeners set up in bindViews and initAdapter.
 */
public class SceneFragment extends BaseLoadStateFragment implements PluginManager.PluginCallback, PluginLoaderListener, ValueChangeListener, Resettable {
    /**
     * 日志前缀
     */
    private static final String LOG_TAG = "SceneFragment";

    /**
     * Cached behavior of the app bar, read lazily from its CoordinatorLayout params by bindViews,
     * scrollAppBarToTop and getAppBarScrollOffset; stays null when the params carry no
     * AppBarLayout.Behavior.
     */
    private AppBarLayout.Behavior appBarBehavior;

    private AppBarLayout appBarLayout;

    private SceneRecommendContainer recommendContainer;

    private SceneRecommendPageIndicator pageIndicator;

    private SceneRecyclerAdapter sceneAdapter;

    private RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;

    private NewServiceRemindView newServiceRemindView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in initData; scrollToTopDelayed posts through it.
     */
    private Handler handler;

    /**
     * Null until initData builds it and again after clearAll. queryServices treats null as a cue
     * to reload the plugin list on a first-page request, and most other callers simply skip their
     * work.
     */
    private PluginManager pluginService;

    private SceneHelper pluginHelper;

    private BroadcastReceiver pluginReceiver;

    private ShopRecordDbLogic localSceneStore;

    private FootPrintDbLogic footPrintStore;

    /**
     * Paging cursor shared by queryServices, onQueryServiceReply and updateListScene; created
     * lazily by the first two and dropped to null by clearAll.
     */
    private Paging pageState;

    /**
     * Set on each queryServices call, even when no plugin service exists, and read in
     * updateListScene to choose between appending and replacing items.
     */
    private boolean loadingMore;

    /**
     * Full plugin list from the server, also settable through setRemotePlugins. Its size compared
     * with localPlugins decides whether the find-manager button and the seven-day cache pruning
     * apply.
     */
    private List<PluginInfo> remotePlugins;

    /**
     * Server plugins whose package name matches an installed plugin, rebuilt by requestPluginList;
     * passed to the PluginManager and used to choose which cached scenes loadLocalScenes reads.
     */
    private List<PluginInfo> localPlugins;

    /**
     * Exposure tracker for the card list; created in initData and attached to the adapter in
     * initAdapter.
     */
    private RecyclerExposureHelper recyclerExposure;

    /**
     * Exposure tracker for the recommendation pager, wired in initAdapter and detached in
     * onDestroy.
     */
    private NearbyDiscoverCache viewPagerExposure;

    /**
     * Set on the first checkPluginPopup call whether or not anything is shown, so the new-service
     * check runs once per fragment instance.
     */
    private boolean popupShown = false;

    /**
     * Visibility of the enclosing tab as reported through onValueChanged; starts true so the
     * fragment counts as visible until told otherwise.
     */
    private boolean userVisible = true;

    /**
     * Number of start_service replies still outstanding; set by startServices and counted down in
     * onStartServiceReply.
     */
    private int pendingServiceCount = 0;

    /**
     * Turns true when any start_service reply succeeds and is never set back in this class, so
     * later pull-to-refresh gestures go straight to queryServices instead of starting services
     * again.
     */
    private boolean pluginStarted = false;

    /**
     * Guards startServices against overlapping starts; cleared when no plugin takes the message or
     * once the last reply has arrived.
     */
    private boolean serviceStarting = false;

    // 用于区分请求，记录当次异步请求的taskId
    private int taskId;

    /**
     * Sorter for the current query_service round, fed by onQueryServiceReply; each new query
     * replaces it after detaching and cancelling the previous one.
     */
    private SceneListSorter queryTask;

    /**
     * Mirrors scene state changes from SceneInfoManager into the footprint database and the
     * visible cards. The third argument to updateFootPrintState selects which state changes: 0 on
     * scene add or remove, 1 on an update-state change, 2 on a collect-state change.
     */
    private SceneInfoManager.SceneInfoListenerAdapter sceneListener = new SceneInfoManager.SceneInfoListenerAdapter() {

        @Override
       public void onUpdateStateChanged(SceneInfo sceneInfo, boolean added) {
            super.onUpdateStateChanged(sceneInfo, added);
            updateFootPrintState(sceneInfo, added, 1);
        }

        @Override
       public void onFootprintRemoved(SceneInfo sceneInfo) {
            super.onFootprintRemoved(sceneInfo);
            saveFootPrint(sceneInfo, false);
        }

        @Override
       public void onFootprintAdded(SceneInfo sceneInfo) {
            super.onFootprintAdded(sceneInfo);
            saveFootPrint(sceneInfo, true);
        }

        @Override
        public void onSceneAdded(SceneInfo sceneInfo) {
            super.onSceneAdded(sceneInfo);
            // A newly added scene is stored as a footprint, and cards matching its service link
            // are updated for state 0 as added.
            saveFootPrint(sceneInfo, true);
            updateFootPrintState(sceneInfo, true, 0);
        }

        @Override
       public void onCollectStateChanged(SceneInfo sceneInfo, boolean favorite) {
            super.onCollectStateChanged(sceneInfo, favorite);
            updateFootPrintState(sceneInfo, favorite, 2);
        }

        @Override
        public void onSceneRemoved(SceneInfo sceneInfo) {
            super.onFootprintRemoved(sceneInfo);
            updateFootPrintState(sceneInfo, false, 0);
            // Besides clearing state 0 on the cards, a copy with footprint type 1 is deleted from
            // the footprint store.
            saveVisitedScene(sceneInfo);
        }
    };

    /**
     * One shared Runnable; posting it again while one is pending simply queues another jump to
     * position 0.
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            FastLogUtils.d(LOG_TAG, "scrollToPosition--->0");
            recyclerView.scrollToPosition(0);
        }
    };

    /**
     * Every reply, successful or not, decrements the counter first, and the outcome is judged only
     * after the last one. Example: three plugins with one success and two failures leave
     * pluginStarted true when the count reaches 0, so the recommendation and first page are
     * requested; three failures in a first round reset the refresh view and show the empty state
     * instead.
     */
    private void onStartServiceReply(JSONObject json) {
        --pendingServiceCount;
        FastLogUtils.d(LOG_TAG, "start service count : " + pendingServiceCount);

        if (SceneUtils.isSuccessResponse(json)) {
            pluginStarted = true;
        }
        if (pendingServiceCount > 0) {
            return;
        }

        // Cleared before branching so that a failed start can be retried by the next
        // pull-to-refresh.
        serviceStarting = false;
        if (pluginStarted) {
            refreshLayout.setEnabled(true);
            FastLogUtils.i(LOG_TAG, "start plugin success");
            // Reached only after the last reply, so these two requests go out once per completed
            // start round.
            openRecommend();
            queryServices(false);
        } else {
            FastLogUtils.e(LOG_TAG, "start plugin failed");
            refreshLayout.resetRefreshDelayed(250);
            updateEmptyState();
        }
    }

    /**
     * Always unregisters first; since that also nulls the field whenever an activity exists, a
     * fresh receiver is built on every call and only the new one stays registered with the local
     * broadcast helper.
     */
    private void registerPluginReceiver() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        unregisterPluginReceiver();

        if (pluginReceiver == null) {
            pluginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Intents whose extras fail to parse are ignored.
                    if (null == intent || CommonUtils.hasParseException(intent)) {
                        return;
                    }
                    if ("BROADCAST_PLUGIN_ADDED".equals(intent.getAction())
                            || "BROADCAST_PLUGIN_REMOVED".equals(intent.getAction())) {
                        // Any plugin install or removal tears down the plugin manager and lists
                        // through clearAll; the next first-page query then finds no plugin service
                        // and reloads the plugin list.
                        clearAll();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PLUGIN_ADDED");
        filter.addAction("BROADCAST_PLUGIN_REMOVED");
        LocalBroadcastHelper.getInstance(activity).registerReceiver(pluginReceiver, filter);
    }

    /**
     * Ignores an empty action or a null scene; otherwise a record built from both is queued with
     * CardFeedbackManager, which onDestroy flushes.
     */
    private void reportSceneAction(String action, SceneInfo scene) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (scene == null) {
            return;
        }

        CardFeedbackManager manager = CardFeedbackManager.getInstance();
        manager.addFeedback(getActivity(), SceneRecord.createRecord(action, scene));
    }

    /**
     * Reports each scene in order with the same action code; a null or empty list reports nothing.
     */
    private void reportSceneList(String action, List<SceneInfo> scenes) {
        if (ListUtils.isEmpty(scenes)) {
            return;
        }

        for (SceneInfo scene : scenes) {
            reportSceneAction(action, scene);
        }
    }

    /**
     * Expands the app bar by forcing its top-and-bottom offset to 0. Nested and fling scrolling
     * are stopped first so an ongoing scroll does not move the offset again right after; when the
     * offset is already 0 nothing is touched. The else branch fetches and caches the behavior the
     * first time, then does the same.
     */
    private void scrollAppBarToTop() {
        if (appBarBehavior != null) {
            if (appBarBehavior.getTopAndBottomOffset() == 0) {
                return;
            }
            recyclerView.stopNestedScroll();
            recyclerView.stopScroll();
            appBarBehavior.setTopAndBottomOffset(0);
        } else {
            // This branch casts the params directly, so it requires the app bar's layout params to
            // be CoordinatorLayout params.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (lp.getBehavior() instanceof AppBarLayout.Behavior) {
                appBarBehavior = (AppBarLayout.Behavior) lp.getBehavior();
                if (appBarBehavior != null) {
                    if (appBarBehavior.getTopAndBottomOffset() == 0) {
                        return;
                    }
                    recyclerView.stopNestedScroll();
                    recyclerView.stopScroll();
                    appBarBehavior.setTopAndBottomOffset(0);
                }
            }
        }
    }

    /**
     * 滑动到顶部
     */
    private void scrollToTopDelayed(int delay) {
        // The delay is in milliseconds; callers here pass 0, which still defers the scroll until
        // the handler's queue reaches it, after the current call has finished.
        handler.postDelayed(scrollToTopRunnable, delay);
    }

    /**
     * 插件卡片不可见时，停止插件的上报操作
     */
    private void pauseService() {
        // Sends pause_service only while isPluginsEnabled() is false and then sets the flag to
        // true; resumeService sets it back to false. The flag thus marks the paused state, and
        // repeated pauses from onStop, setUserVisibleHint and onValueChanged send the message
        // once.
        if (pluginService != null) {
            if (!pluginService.isPluginsEnabled()) {
                pluginService.sendMessage2("pause_service", null);
                pluginService.setPluginsEnabled(true);
            }
        }
    }

    /**
     * 查询卡片数据
     */
    private void queryServices(boolean isLoadMore) {
        // Recorded before the null check, so even a request that ends early leaves the flag
        // describing this call.
        loadingMore = isLoadMore;
        if (pluginService != null) {
            // 构造参数
            JSONObject params = new JSONObject();
            if (pageState == null) {
                pageState = new Paging();
            }
            if (isLoadMore) {
                FastLogUtils.d(LOG_TAG, "isHasMore:" + pageState.hasMore());
            } else {
                // A first-page query rewinds paging; a load-more keeps the cursor and only logs
                // whether pages remain.
                pageState.reset();
            }
            params = pageState.fillPagingParams(params);

            // 发送插件请求
            int newTaskId = SceneListSorter.nextTaskId();
            // Load-more targets only the packages the paging state still lists as available, while
            // a first page passes null. The returned ids are the plugins the message went to; each
            // later answers through onReplyMessage carrying this task id.
            List<String> pendingIds = pluginService
                    .sendMessageToPlugins("query_service", params, newTaskId,
                            (isLoadMore ? pageState.getAvailablePackages() : null));
            // Nothing was sent: the empty state is rechecked and, for a first page, the refresh
            // view is reset as well; no sorter is created.
            if (CollectionUtils.isListEmpty(pendingIds)) {
                updateEmptyState();
                if (!isLoadMore) {
                    refreshLayout.resetRefreshDelayed(250);
                    updateEmptyState();
                }
                return;
            }

            // 生成拍序任务
            if (queryTask != null) {
                queryTask.setTaskId(-1);
                queryTask.setCallback(null);
                queryTask.cancel(true);
            }
            queryTask = new SceneListSorter();
            // The field and the new sorter share one id, and the callback applies a result only
            // while the ids still match. Example: a first query gets id 5 and a refresh gets id 6;
            // a result still tagged 5 is logged and dropped.
            taskId = newTaskId;
            // Only a first-page sort is flagged as needing an update.
            queryTask.setNeedUpdate(!isLoadMore);
            queryTask.setPendingIds(pendingIds);
            queryTask.setTaskId(newTaskId);
            queryTask.setCallback(new AppManagerCallback<SceneListSorter.SortResult>() {
                @Override
                public void onValue(SceneListSorter.SortResult result) {
                    if(result != null) {
                        FastLogUtils.d(LOG_TAG,"on executed currentTaskId:" + taskId + "  result.taskId:" + result.taskId);
                        if(taskId == result.taskId) {
                            // Scenes pass through FootprintRecorder's filter before display,
                            // together with the result code that updateListScene uses for paging.
                            updateListScene(FootprintRecorder.getInstance().filterScenes(result.scenes), result.resultCode);
                        }
                    }
                }
            });
        } else if (!isLoadMore) {
            refreshLayout.resetRefreshDelayed(250);
            requestPluginList();
        }
    }

    /**
     * 卡片可见时，继续上报操作
     */
    private void resumeService() {
        // Sends resume_service unconditionally and clears the pause marker that pauseService sets.
        if (pluginService != null) {
            pluginService.sendMessage2("resume_service", null);
            pluginService.setPluginsEnabled(false);
        }
    }

    /**
     * 开启插件服务
     */
    private void startServices() {
        // Returns early without a plugin service or while a previous start still awaits replies.
        // The count of ids returned by sendMessage2 becomes pendingServiceCount, which
        // onStartServiceReply counts down; an empty result means no plugin took the message, so
        // the refresh view is reset and the empty state shown at once.
        if (pluginService == null) {
            return;
        }
        if (serviceStarting) {
            return;
        }
        serviceStarting = true;

        List<String> ids = pluginService.sendMessage2("start_service", null);
        if (CollectionUtils.isListEmpty(ids)) {
            serviceStarting = false;
            refreshLayout.resetRefreshDelayed(250);
            updateEmptyState();
            return;
        }

        pendingServiceCount = ids.size();
    }

    /**
     * Asks plugins for recommendation cards with empty parameters; each answer arrives in
     * onOpenRecommendReply.
     */
    private void openRecommend() {
        if (pluginService == null) {
            return;
        }

        JSONObject params = new JSONObject();
        pluginService.sendMessage2("open_recommend", params);
    }

    private void setupRecyclerListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last visible adapter position from the latest onScrolled call, read when scrolling
            // settles.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Load-more is considered only when the list is idle, the final adapter item is
                // visible and its position is at least 2. Example: with 10 items, last visible 9
                // passes and 8 returns; with 2 items, position 1 always returns.
                if (lastVisiblePosition < 2 || lastVisiblePosition != sceneAdapter.getItemCount() - 1) {
                    return;
                }
                // No paging state or no pages left means the end of the list has been reached.
                if (pageState == null || !pageState.hasMore()) {
                    return;
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Offline: a toast, the footer set to LOAD_FAIL and an empty-state check instead
                // of a request.
                if (!NetworkChecker.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, getResources().getString(R.string.no_available_network_prompt_toast),
                            Toast.LENGTH_LONG).show();
                    if (sceneAdapter != null) {
                        sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.LOAD_FAIL, "setRecyclerViewRefresh onScrollStateChanged");
                    }
                    updateEmptyState();
                } else {
                    // A PULLUP_LOAD_MORE footer means a load-more query is already running, so
                    // another idle event does not start a second one.
                    if (sceneAdapter != null
                        && sceneAdapter.getLoadMoreStatus() == LoadMoreStatus.PULLUP_LOAD_MORE) {
                     // 正在加载数据
                        return;
                    }
                    FastLogUtils.d(LOG_TAG, "PULLUP_LOAD_MORE");
                    if (sceneAdapter != null) {
                        sceneAdapter.changeLoadMoreStatus(
                         LoadMoreStatus.PULLUP_LOAD_MORE, "setRecyclerViewRefresh onScrollStateChanged");
                    }
                    queryServices(true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = null;
                RecyclerView.LayoutManager lmi = recyclerView.getLayoutManager();
                if (lmi instanceof LinearLayoutManager) {
                    lm = (LinearLayoutManager) lmi;
                }
                if (lm != null) {
                    lastVisiblePosition = lm.findLastVisibleItemPosition();
                }
                // While more pages exist, any downward scroll sets the footer status to NO_SIZE.
                if (pageState != null && pageState.hasMore() && sceneAdapter != null) {
                    if (dy > 0) {
                        FastLogUtils.d(LOG_TAG, "dy =" + dy);
                        sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.NO_SIZE, "setRecyclerViewRefresh onScrolled");
                    }
                }
            }
        });

        // A pull-to-refresh hides the load-state view, then queries page one when services have
        // started before, or starts them otherwise; offline it only resets the refresh view and
        // rechecks the empty state.
        refreshLayout.setOnRefreshListener(new RefreshListeners.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStateView.setVisibility(View.GONE);

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (!NetworkChecker.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, getResources().getString(
                            R.string.no_available_network_prompt_toast), Toast.LENGTH_LONG).show();
                    refreshLayout.resetRefreshDelayed(250);
                    updateEmptyState();
                    return;
                }

                FastLogUtils.d(LOG_TAG, "onRefresh");
                if (pluginStarted) {
                    queryServices(false);
                } else {
                    startServices();
                }
            }
        });
    }

    /**
     * 将本地数据写入数据库
     *
     * @param scenes 需要保存的卡片数据
     */
    private void saveScenesToDb(List<SceneInfo> scenes) {
        // Stamps all scenes with one shared time, then on TaskExecutor clears the
        // ServiceLinkOpener store and inserts the list, so the store holds just the latest first
        // page. loadLocalScenes reads these rows back and uses the stamp for its seven-day
        // cut-off. A null or empty list leaves the store untouched.
        if (CollectionUtils.isListEmpty(scenes)) {
            return;
        }

        // 设置加入时间
        final long addTime = new Date().getTime();
        for (SceneInfo scene : scenes) {
            scene.setAddTime(addTime);
        }

        Runnable changeTask = new Runnable() {
            @Override
            public void run() {
                ServiceLinkOpener store = new ServiceLinkOpener(getActivity());
                store.clear();
                store.insert(scenes, false);
            }
        };
        TaskExecutor.getInstance().execute(changeTask);
    }

    /**
     * Does nothing without an activity, leaving the field set; otherwise unregisters and clears
     * it.
     */
    private void unregisterPluginReceiver() {
        FragmentActivity activity = getActivity();
        if (pluginReceiver != null && activity != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    /**
     * 根据卡片数据刷新空页面状态
     */
    private void updateEmptyState() {
        // Runs checkPluginPopup first because the remind view it may reveal counts as content. A
        // state view is shown only when the recommendation list and card list are empty and the
        // remind view is hidden, chosen in order: no network, location off, then plain empty. Each
        // retry shows the empty view when no remote plugins are known, otherwise shows loading and
        // queries page one.
        if (ContextUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        checkPluginPopup();

        if (hasNoRecommendScenes() && isSceneListEmpty() && !isRemindViewVisible()) {
            // 网络错误
            if (!NetworkChecker.isNetworkConnected(getContext())) {
                loadStateView.showNoWifi();
                loadStateView.setOnWifiRetryListener(new NoWifiView.WifiRetryListener() {
                    @Override
                    public void onRetry() {
                        if (ListUtils.isEmpty(remotePlugins)) {
                            loadStateView.showEmpty(
                                    com.alibaba.weex.R.drawable.ic_discover_empty,
                                    getResources().getString(com.alibaba.weex.R.string.no_service_found)
                            );
                        } else {
                            loadStateView.showLoading("");
                            queryServices(false);
                        }
                    }
                });
                return;
            }

            // 没有开启定位
            if (!new LocationGuideHelper().isLocationEnabled(getActivity())) {
                loadStateView.showNoLocation();
                loadStateView.setOnLocationRetryListener(new NoLocationView.LocationRetryListener() {
                    @Override
                    public void onRetry() {
                        if (ListUtils.isEmpty(remotePlugins)) {
                            loadStateView.showEmpty(
                                    com.alibaba.weex.R.drawable.ic_discover_empty,
                                    getResources().getString(com.alibaba.weex.R.string.no_service_found)
                            );
                        } else {
                            loadStateView.showLoading("");
                            queryServices(false);
                        }
                    }
                });
                return;
            }

            // 开启定位且网络正常
            loadStateView.showEmpty(
                    com.alibaba.weex.R.drawable.ic_discover_empty,
                    getResources().getString(com.alibaba.weex.R.string.no_service_found)
            );
            // 查找不同
            if (remotePlugins != null && localPlugins != null && remotePlugins.size() > localPlugins.size()) {
                // 显示查找
                loadStateView.setEmptyButton(0, getString(com.alibaba.weex.R.string.find_manager));
                loadStateView.setOnEmptySetListener(() -> {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.startActivity(new Intent(activity, FindManagerActivity.class));
                });
            }
        } else {
            // Any content on screen hides the state view.
            loadStateView.setVisibility(View.GONE);
        }
    }

    /**
     * True stores the scene as a non-recommended footprint, stamped with its add time or with the
     * current time when the add time is 0; false deletes the matching footprint record. The
     * FootPrintDbLogic is created on first use.
     */
    private void saveFootPrint(SceneInfo scene, boolean changeItem) {
        if (scene == null) {
            return;
        }

        //保存足迹到本地数据库
        if (footPrintStore == null) {
            footPrintStore = new FootPrintDbLogic(getActivity());
        }

        if (changeItem) {
            //设置默认值
            scene.setRecommend(false);
            scene.setFootPrint(true);
            footPrintStore.saveRecord(scene,
                    scene.getAddTime() == 0 ? System.currentTimeMillis() : scene.getAddTime());
            footPrintStore.getScenesByType(scene.getFootPrintType());
        } else {
            footPrintStore.deleteExistingRecord(scene);
        }
    }

    /**
     * Applies one sorted result. First pages reset the refresh view at once, replace the items,
     * scroll to the top and persist to the database; load-more appends only cards not already
     * shown. Empty results rebind the last row and, for a first page with code 0, restore the
     * paging snapshot. Code 0 then advances paging and sets the footer: NO_LOAD_MORE when nothing
     * remains, LOAD_FAIL for an empty load-more, NO_SIZE otherwise. Example: an empty load-more
     * with code 0 and pages left ends as LOAD_FAIL.
     */
    private void updateListScene(List<SceneInfo> sceneList, int code) {
        if (ContextUtils.isActivityDestroyed(getActivity())) {
            FastLogUtils.e(LOG_TAG, "updateListScene isActivityDestroyed...");
        }
        loadStateView.setVisibility(View.GONE);
        if (!loadingMore) {
            refreshLayout.resetRefreshDelayed(0);
        }

        if (!CollectionUtils.isListEmpty(sceneList)) {
            updateTabData();
            if (loadingMore) {
                // 加载更多
                int footItemIndex = sceneAdapter.getItemCount();
                // Duplicates of current items are dropped first, so the appended items and the
                // notified range both use the reduced list, starting at the old item count.
                sceneList = SceneInfoCrop.removeDuplicateCards(sceneAdapter.getItems(), sceneList);
                sceneAdapter.addAllItems(sceneList);
                // 局部刷新
                sceneAdapter.notifyItemRangeChanged(footItemIndex, sceneList.size());
            } else {
                // 刷新数据
                sceneAdapter.setItems(sceneList);
                scrollToTopDelayed(0);
                saveScenesToDb(sceneList);
            }

            // 上报卡片上屏
            reportSceneList("101", sceneList);
            BiReport.getInstance().reportCardOperates(getActivity(), sceneList, "101");
        } else {
            FastLogUtils.e(LOG_TAG, "sceneInfoList is null");
            if (sceneAdapter != null) {
                sceneAdapter.notifyItemRangeChanged(sceneAdapter.getItemCount() - 1, 1);
            }
            if (!loadingMore && code == 0 && pageState != null) {
                pageState.restoreSnapshot();
            }
        }

        if (pageState != null && code == 0) {
            pageState.nextPage();
            if (!pageState.hasMore()) {
                if (sceneAdapter != null) {
                    sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.NO_LOAD_MORE, "updateListScene");
                }
            } else if (sceneAdapter != null) {
                LoadMoreStatus loadStatus;
                if (CollectionUtils.isListEmpty(sceneList) && loadingMore) {
                    loadStatus = LoadMoreStatus.LOAD_FAIL;
                } else {
                    loadStatus = LoadMoreStatus.NO_SIZE;
                }
                sceneAdapter.changeLoadMoreStatus(loadStatus, "updateListScene");
            }
        }
        updateEmptyState();
    }

    /**
     * Runs its check once per instance; when PluginInfoManager finds services in remotePlugins not
     * shown before, the remind view appears and the list is stored as shown.
     */
    private void checkPluginPopup() {
        if (popupShown) {
            return;
        }
        popupShown = true;

        PluginInfoManager pm = new PluginInfoManager(getActivity());
        if (pm.hasNewServices(remotePlugins)) {
            newServiceRemindView.setVisibility(View.VISIBLE);
            pm.storeShownPlugins(remotePlugins);
        }
    }

    /**
     * Updates cards for one service link. The adapter's state is changed first, then each item
     * whose link matches the trimmed link, ignoring case, has its bound view updated directly;
     * positions without a bound holder of a known type are skipped. Nothing happens for a missing
     * link or an empty list.
     */
    private void updateFootPrintState(SceneInfo info, boolean added, int action) {
        if (info == null || TextUtils.isEmpty(info.getServiceLink())) {
            return;
        }
        if (sceneAdapter == null || sceneAdapter.getItems() == null || sceneAdapter.getItems().size() <= 0) {
            return;
        }
        String itemServerLink = info.getServiceLink().trim();
        sceneAdapter.updateSceneStatus(action, added, itemServerLink);

        List<SceneInfo> itemInfoList = sceneAdapter.getItems();
        int itemIndex = -1;
        for (SceneInfo item : itemInfoList) {
            itemIndex++;
            if (item == null || !itemServerLink.equalsIgnoreCase(item.getServiceLink())) {
                continue;
            }
            // 找到对应的ViewHolder单独更新
            SceneView infoView;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemIndex);
            if (holder instanceof SceneItemViewHolder) {
                infoView = ((SceneItemViewHolder) holder).getSceneCardView();
            } else if (holder instanceof SceneListViewHolder) {
                infoView = ((SceneListViewHolder) holder).getSceneView();
            } else {
                FastLogUtils.d(LOG_TAG, "Other cases.");
                continue;
            }
            // The view flag receives the inverse of added.
            infoView.setStateFlag(action, !added);
        }
    }

    /**
     * Only the first scene of the reply is used: a copy marked as recommended goes to the
     * container with the sending package, visibility is recomputed, code 100 is reported and the
     * empty state rechecked.
     */
    private void updateRecommendScene(List<SceneInfo> sceneList, String packageName) {
        FastLogUtils.d(LOG_TAG, "updateRecommendScene--->size:" + (sceneList == null ? "0" : String.valueOf(sceneList.size())));
        if (sceneList == null || sceneList.size() == 0) {
            return;
        }
        SceneInfo recommend = new SceneInfo(sceneList.get(0));
        recommend.setRecommend(true);

        FastLogUtils.d(LOG_TAG, "updateRecommendScene--->"+ recommend.toString());
        recommendContainer.setSceneRecommend(recommend, packageName);
        updateRecommendVisibility();

        // 上报卡片上屏
        reportSceneAction("100", recommend);
        updateEmptyState();
    }

    private void updateRecommendVisibility() {
        // Shown only while the container holds at least one recommended scene.
        recommendContainer.setVisibility(hasNoRecommendScenes() ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the three stored service-link lists, types 0, 1 and 2, and pushes each to both the
     * card adapter and the pager adapter so their cards reflect the stored states. Called before
     * each plugin reply is handled and before non-empty list results are shown.
     */
    private void updateTabData() {
        if (sceneAdapter == null) {
            return;
        }

        if (localSceneStore == null) {
            localSceneStore = new ShopRecordDbLogic(getContext());
        }
        List<String> deleteServiceLinkList = localSceneStore.queryShopList(0);
        List<String> collectServiceLinkList = localSceneStore.queryShopList(1);
        List<String> filterServiceLinkList = localSceneStore.queryShopList(2);
        sceneAdapter.updateSceneFilterLinks(0, deleteServiceLinkList);
        sceneAdapter.updateSceneFilterLinks(1, collectServiceLinkList);
        sceneAdapter.updateSceneFilterLinks(2, filterServiceLinkList);
        recommendContainer.getVpAdapter().updateSceneStates(0, deleteServiceLinkList);
        recommendContainer.getVpAdapter().updateSceneStates(1, collectServiceLinkList);
        recommendContainer.getVpAdapter().updateSceneStates(2, filterServiceLinkList);
    }

    /**
     * Must run before initAdapter, which uses both exposure helpers. The PluginManager receives
     * localPlugins as they are at this moment, and this fragment is registered as its callback.
     */
    private void initData() {
        handler = new Handler();
        recyclerExposure = new RecyclerExposureHelper();
        recyclerExposure.setExposureTag("SceneRecyclerView");
        recyclerExposure.setPageName("discoverNearby");
        viewPagerExposure = new NearbyDiscoverCache();
        viewPagerExposure.setLogTag("SceneViewPager");
        recyclerExposure.setTrackEnabled(true);
        pluginService = new PluginManager(getActivity(), localPlugins);
        pluginService.setPluginCallback2(this);
        pluginHelper = new SceneHelper();
    }

    /**
     * 卡片数据刷新适配器设置
     */
    private void initAdapter() {
        // Wires both exposure trackers and the card adapter. Exposure keys come from
        // ExposureKeyUtils for the scene at each position; the pager key is an empty string while
        // its adapter is null.
        pageIndicator.setDividerVisibility(View.VISIBLE, View.GONE);
        viewPagerExposure.attachViewPager(recommendContainer.getVpViewPager(), recommendContainer.getVpAdapter(),
                new NameLookup() {
                    @Override
                    public String nameAt(int i) {
                        return (recommendContainer.getVpAdapter() != null) ?
                                ExposureKeyUtils.getExposureKey(recommendContainer.getVpAdapter().getSceneInfo(i)) : "";
                    }
                });
        viewPagerExposure.setVisibilityChecker(new ExposureViewPagerBase.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                return isRecommendVisibleEnough();
            }
        });
        // Exposure counts as visible only when this fragment's hint, a non-null parent's hint and
        // the tab flag are all true.
        viewPagerExposure.setVisibilityChecker(new ExposureTrackerFragment.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                Fragment parent = getParentFragment();
                boolean parentVisible = parent != null && parent.getUserVisibleHint();
                FastLogUtils.d(LOG_TAG, "viewpagerCardExposure parentVisible:" + parentVisible
                        + ",isTabVisibleToUser:" + userVisible + ",parent:" + parent);
                return getUserVisibleHint() && parentVisible && userVisible;
            }
        });

        sceneAdapter = new SceneRecyclerAdapter(getActivity());
        recyclerExposure.attach(recyclerView, sceneAdapter, new NameLookup() {
            @Override
            public String nameAt(int i) {
                return ExposureKeyUtils.getExposureKey(sceneAdapter.getItem(i));
            }
        });

        recyclerExposure.setVisibilityChecker(new ExposureTrackerFragment.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                Fragment parent = getParentFragment();
                boolean parentVisible = parent != null && parent.getUserVisibleHint();
                FastLogUtils.d(LOG_TAG, "recyclerViewCardExposure parentVisible:" + parentVisible
                        + ",isTabVisibleToUser:" + userVisible + ",parent:" + parent);
                return getUserVisibleHint() && parentVisible && userVisible;
            }
        });

        sceneAdapter.setPerformanceTracker(recyclerExposure);
        // The store is needed by the action listener below and may already exist from
        // updateTabData.
        if (localSceneStore == null) {
            localSceneStore = new ShopRecordDbLogic(getContext());
        }

        // Handles card actions by code: 2 loads more, and the others act on the item at the given
        // position and report a matching code to both CardFeedbackManager and BiReport. Branches
        // that change add times or footprint types work on copies, leaving the displayed item as
        // it is.
        sceneAdapter.setEventListener(new OnSceneActionListener() {
            @Override
            public void onAction(int type, int position, Object... handle) {
                FastLogUtils.d(LOG_TAG, "setOnActionListener id:" + type);
                if (type == 2) {
                    loadMore();
                    return;
                }

                SceneInfo sceneInfo = (SceneInfo) sceneAdapter.getItem(position);
                if (sceneInfo == null) {
                    return;
                }

                // 1013 adds a footprint, redraws the row and reports 1.
                if (type == 1013) {
                    SceneInfoManager.getInstance().addFootprint(sceneInfo);
                    sceneAdapter.notifyItemChanged(position);
                    reportSceneAction("1", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "1");
                } else if (type == 1022) {
                    // 1022 removes the type-0 record and deletes the scene through a copy,
                    // reporting 2; 1023 and 1015 below remove or add the type-2 record and
                    // dispatch the update, reporting 4 and 3.
                    SceneInfo copy = new SceneInfo(sceneInfo);
                    localSceneStore.removeRecord(copy.getServiceLink(), 0);
                    SceneInfoManager.getInstance().deleteScene(copy);
                    reportSceneAction("2", copy);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "2");
                } else if (type == 1023) {
                    localSceneStore.removeRecord(sceneInfo.getServiceLink(), 2);
                    SceneInfoManager.getInstance().dispatchUpdated(sceneInfo, false);
                    reportSceneAction("4", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "4");
                } else if (type == 1015) {
                    localSceneStore.addRecord(sceneInfo.getServiceLink(), 2);
                    SceneInfoManager.getInstance().dispatchUpdated(sceneInfo, true);
                    reportSceneAction("3", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "3");
                } else if (type == 1014) {
                    // 1014 deletes the scene itself, redraws the row and reports 2.
                    SceneInfoManager.getInstance().deleteScene(sceneInfo);
                    sceneAdapter.notifyItemChanged(position);
                    reportSceneAction("2", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "2");
                } else if (type == 1021) {
                    // 1021 stores a type-0 record and adds a copy stamped with the current time as
                    // a footprint, reporting 1.
                    SceneInfo copy = new SceneInfo(sceneInfo);
                    copy.setAddTime(System.currentTimeMillis());
                    localSceneStore.addRecord(copy.getServiceLink(), 0);
                    SceneInfoManager.getInstance().addFootprint(copy);
                    reportSceneAction("1", copy);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "1");
                } else if (type == 1017) {
                    // 1017 registers a copy with footprint type 2 and a fresh add time, reports 0
                    // and sends an analytics card event whose id joins card id and content id with
                    // a dash, so 12 and 34 give 12-34.
                    SceneInfo copy = new SceneInfo(sceneInfo);
                    copy.setFootPrintType(2);
                    copy.setAddTime(System.currentTimeMillis());
                    SceneInfoManager.getInstance().onAdded(copy);
                    reportSceneAction("0", copy);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "0");
                    Analytics analytics = Analytics.getInstance();
                    Activity activity = getActivity();
                    String cardId = sceneInfo.getSpCardId() + "-" + sceneInfo.getSpContentId();
                    analytics.reportCardEvent(activity, cardId, "discovery");
                } else if (type == 1018) {
                    // The extra arguments are read by index: 0 must be a ShareInfoResponse and 1 a
                    // String path for the casts to succeed. After starting the load the scene is
                    // recorded as in the 1017 branch, without the analytics event.
                    ShareInfoResponse response = (ShareInfoResponse) CollectionUtils.getArgAt(0, handle);
                    String rpkPath = (String) CollectionUtils.getArgAt(1, handle);
                    SceneUtils.startRpkLoad(getActivity(), response, rpkPath);
                    SceneInfo copy = new SceneInfo(sceneInfo);
                    copy.setFootPrintType(2);
                    copy.setAddTime(System.currentTimeMillis());
                    SceneInfoManager.getInstance().onAdded(copy);
                    reportSceneAction("0", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "0");
                } else if (type == 1019) {
                    // 1019 and 1020 add or remove the type-1 record and dispatch the change,
                    // reporting 5 and 6.
                    localSceneStore.addRecord(sceneInfo.getServiceLink(), 1);
                    SceneInfoManager.getInstance().dispatchChanged(sceneInfo, true);
                    reportSceneAction("5", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "5");
                } else if (type == 1020) {
                    localSceneStore.removeRecord(sceneInfo.getServiceLink(), 1);
                    SceneInfoManager.getInstance().dispatchChanged(sceneInfo, false);
                    reportSceneAction("6", sceneInfo);
                    BiReport.getInstance().reportCardOperate(getActivity(), sceneInfo, "6");
                } else if (type == 1025) {
                    SceneInfo mapScene = (SceneInfo) sceneAdapter.getItem(position);
                    // The address is extracted from the scene description; with no activity,
                    // navigation and reporting are skipped.
                    String address = SceneUtils.getAddress(mapScene.getDescription());
                    String name = mapScene.getDpSceneName();
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    MapNavigationHelper.navigate(activity, address, name);
                    reportSceneAction("102", sceneInfo);
                    BiReport.getInstance().reportCardOperate(activity, sceneInfo, "102");
                } else {
                    FastLogUtils.d(LOG_TAG, "Other cases.");
                }
            }
        });
        recyclerView.setAdapter(sceneAdapter);

        // With no installed plugins the empty state is shown right away.
        if (CollectionUtils.isListEmpty(localPlugins)) {
            updateEmptyState();
        }
        SceneInfoManager mgr = SceneInfoManager.getInstance();
        // Removing before adding keeps the listener registered once even if initAdapter runs
        // again.
        mgr.removeListener(sceneListener);
        mgr.addListener(sceneListener);
    }

    /**
     * Resets everything tied to the current plugins: list and footer, recommendation pager and
     * indicator, paging (set to null), the plugin manager (asked to close recommendations,
     * stopped, then nulled), the sorter's cache and all cached views. Afterwards a first-page
     * queryServices reloads the plugin list.
     */
    private void clearAll() {
        FastLogUtils.i(LOG_TAG, "clear all " + this);

        if (sceneAdapter != null) {
            sceneAdapter.resetLoadMoreStatus();
            sceneAdapter.clearItems();
            sceneAdapter.notifyDataSetChanged();
        }
        if (recommendContainer != null) {
            recommendContainer.clearRecommendList();
            recommendContainer.setVisibility(View.GONE);
        }
        if (pageIndicator != null) {
            pageIndicator.setScenes(null);
        }
        if (pageState != null) {
            pageState.reset();
            pageState = null;
        }
        if (pluginService != null) {
            pluginService.sendMessage2("close_recommend", new JSONObject());
            pluginService.stopPlugins();
            pluginService = null;
        }
        if (queryTask != null) {
            queryTask.releaseCache();
        }

        ViewCacheManager.getInstance().destroyAll();
    }


    /**
     * Deletes the footprint record of a type-1 copy, leaving the caller's object unchanged.
     */
    private void saveVisitedScene(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        sceneInfo = new SceneInfo(sceneInfo);
        sceneInfo.setFootPrintType(1);
        saveFootPrint(sceneInfo, false);
    }

    /**
     * Returns the app bar's current offset, or -1 when no AppBarLayout.Behavior can be found; the
     * behavior is cached on first lookup.
     */
    private int getAppBarScrollOffset() {
        if (appBarBehavior == null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (lp.getBehavior() instanceof AppBarLayout.Behavior) {
                appBarBehavior = (AppBarLayout.Behavior) lp.getBehavior();
            }
        }

        return (appBarBehavior != null) ? appBarBehavior.getTopAndBottomOffset() : -1;
    }

    /**
     * Binds views and their listeners from onViewCreated, before the plugin list arrives, so the
     * adapter is attached later by initAdapter. setupRecyclerListeners runs only after
     * recyclerView and refreshLayout are bound, since its listeners use both.
     */
    private void bindViews(@NonNull View view) {
        loadStateView = (LoadStateView) view.findViewById(com.alibaba.weex.R.id.lvLoadStateView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(com.alibaba.weex.R.id.slSwipeRefreshLayout);
        recommendContainer = (SceneRecommendContainer) view.findViewById(com.alibaba.weex.R.id.scSceneRecommendContainer);
        pageIndicator = (SceneRecommendPageIndicator) view.findViewById(com.alibaba.weex.R.id.llPageIndicator);
        newServiceRemindView = (NewServiceRemindView) view.findViewById(com.alibaba.weex.R.id.cvNewServiceRemindView);

        recommendContainer.setPageIndicatorListener(new SceneRecommendContainer.PageIndicatorListener() {

            @Override
            public void onPageChanged(int position, SceneInfo scene) {
                pageIndicator.highlightPage(position, scene);
            }

            @Override
            public void onRecommendListChanged(ArrayList<SceneInfo> scenes) {
                pageIndicator.setScenes(scenes);
                // The indicator hides itself for a null or empty list.
                pageIndicator.setVisibility(scenes == null || scenes.size() <= 0 ? View.GONE : View.VISIBLE);
                updateRecommendVisibility();
            }
        });

        appBarLayout = (AppBarLayout) view.findViewById(com.alibaba.weex.R.id.alAppBarLayout);
        if (appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (lp.getBehavior() instanceof AppBarLayout.Behavior) {
                appBarBehavior = (AppBarLayout.Behavior) lp.getBehavior();
            }
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // verticalOffset goes negative as the bar collapses; when its magnitude reaches
                // the total scroll range the bar is fully collapsed and the indicator swaps
                // dividers. Example: range 300 with offset -300 counts as collapsed, -299 does
                // not.
                if (-verticalOffset >= appBarLayout.getTotalScrollRange()) {
                    pageIndicator.setDividerVisibility(View.GONE, View.VISIBLE);
                } else {
                    pageIndicator.setDividerVisibility(View.VISIBLE, View.GONE);
                }

                // Pager exposure follows the collapse state, but only while the fragment is
                // resumed.
                if (viewPagerExposure != null && isResumed()) {
                    if (isRecommendVisibleEnough()) {
                        viewPagerExposure.exposeCurrentPage(false);
                    } else {
                        viewPagerExposure.unexposeViewPager();
                    }
                }
            }
        });
        pageIndicator.setOnItemClickListener(new SceneRecommendPageIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                recommendContainer.setCurrent(position);
                // Selecting a page from the indicator also expands the app bar so the pager can be
                // seen.
                scrollAppBarToTop();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(com.alibaba.weex.R.id.rvRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // All item animations get zero duration and change animations are turned off, so replacing
        // or appending cards redraws rows without animation.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setRemoveDuration(0);
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        setupRecyclerListeners();

        // The network-error view retries the whole plugin list request.
        loadStateView.setNetWorkNetWorkRetryListener(new NoNetWorkView.NetWorkRetryListener() {
            @Override
            public void onRetry() {
                requestPluginList();
            }
        });

        newServiceRemindView.setOnHideListener(new NewServiceRemindView.OnHideListener() {
            @Override
            public void onHide() {
                // Hiding the remind view may leave the page without content, so the state view is
                // rechecked.
                updateEmptyState();
            }
        });
    }

    private boolean isSceneListEmpty() {
        return sceneAdapter == null || CollectionUtils.isListEmpty(sceneAdapter.getItems());
    }

    private boolean isRemindViewVisible() {
        return (newServiceRemindView != null) && (newServiceRemindView.getVisibility() == View.VISIBLE);
    }

    /**
     * A null or empty recommendation list counts as no recommendations.
     */
    private boolean hasNoRecommendScenes() {
        return CollectionUtils.isListEmpty(recommendContainer.getSceneRecommendList());
    }

    /**
     * True when more than half of the app bar's scroll range is still expanded. Example: range 400
     * with offset -150 leaves 250 > 200, true; offset -250 leaves 150, false. A missing behavior
     * gives offset -1, read as 1.
     */
    private boolean isRecommendVisibleEnough() {
        if (recommendContainer == null || recommendContainer.getVisibility() == View.GONE) {
            return false;
        }

        if (appBarLayout == null) {
            return false;
        }
        int totalRange = Math.abs(appBarLayout.getTotalScrollRange());

        return (totalRange - Math.abs(getAppBarScrollOffset())) > totalRange / 2;
    }

    /**
     * Footer-triggered load-more: shows LOADING_MORE, then either LOAD_FAIL with a toast when
     * offline, or PULLUP_LOAD_MORE followed by a load-more query.
     */
    private void loadMore() {
        sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.LOADING_MORE, "loadMore");
        loadStateView.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            Toast.makeText(activity, getResources().getString(R.string.no_available_network_prompt_toast),
                    Toast.LENGTH_LONG).show();
            sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.LOAD_FAIL, "loadMore");
            updateEmptyState();
        } else {
            sceneAdapter.changeLoadMoreStatus(LoadMoreStatus.PULLUP_LOAD_MORE, "loadMore");
            queryServices(true);
        }
    }

    /**
     * Converts one plugin's query reply into scenes using the package's category from
     * remotePlugins. A successful reply records that package's total pages in paging; the scenes
     * then go to the sorter with the reply's task id and priority, or, without a sorter,
     * updateListScene gets null with code 1, which leaves paging as it was.
     */
    private void onQueryServiceReply(String packageName, JSONObject json, int priority, int currentTaskId) {
        String type = pluginHelper.getPackageCategory(packageName, remotePlugins);
        List<SceneDetail> parsedList = PluginManager.parseSceneList(json);
        List<SceneInfo> sceneList = pluginHelper.getSceneInfos(packageName, parsedList, type);

        if (pageState == null) {
            pageState = new Paging();
        }
        if (SceneUtils.isSuccessResponse(json)) {
            int pageSize = SceneUtils.getTotalPage(json);
            pageState.setPackageTotalPage(packageName, pageSize);
        }

        if (queryTask != null) {
            queryTask.onSceneResult(currentTaskId, packageName, priority, sceneList);
        } else {
            updateListScene(null, 1);
        }
    }

    /**
     * Feeds the reply to the recommendation pager, then reports every returned scene with code
     * 101, including the one updateRecommendScene already reported with 100.
     */
    private void onOpenRecommendReply(String packageName, JSONObject json) {
        String type = pluginHelper.getPackageCategory(packageName, remotePlugins);
        List<SceneDetail> parsedList = PluginManager.parseSceneList(json);

        List<SceneInfo> sceneList = pluginHelper.getSceneInfos(packageName, parsedList, type);
        updateRecommendScene(sceneList, packageName);
        reportSceneList("101", sceneList);
        BiReport.getInstance().reportCardOperates(getActivity(), sceneList, "101");
    }

    /**
     * Shows loading and fetches the plugin list. On success localPlugins is rebuilt as the server
     * entries whose package name equals an installed plugin's, in server order, and may be empty;
     * a server entry is added once per matching installed entry. onPluginListInited then runs.
     * Errors and exceptions show the network-error view, and every callback stops if the activity
     * is destroyed.
     */
    public void requestPluginList() {
        loadStateView.showLoading("");

        new PluginListRequest(getActivity()).requestPluginList(new BaseHttpRequest.RequestCallback<List<PluginInfo>>() {
            @Override
            public void onSuccess(List<PluginInfo> httpPlugins) {
                if (ContextUtils.isActivityDestroyed(getActivity())) {
                    FastLogUtils.e(LOG_TAG, "http plugins and local plugins is empty");
                    return;
                }

                remotePlugins = httpPlugins;
                PluginInfoManager m = new PluginInfoManager(getActivity());
                List<PluginInfo> localPlugin = m.getInstalledPlugins();
                localPlugins = new ArrayList<>();
                if (!CollectionUtils.isListEmpty(httpPlugins) && !CollectionUtils.isListEmpty(localPlugin)){
                    for (PluginInfo httpPlugin : httpPlugins) {
                        for (PluginInfo localPlugin1 : localPlugin) {
                            if (!TextUtils.isEmpty(localPlugin1.getPackageName())) {
                                if (localPlugin1.getPackageName().equals(httpPlugin.getPackageName())) {
                                    FastLogUtils.d(LOG_TAG, "requestPluginData plugin " + localPlugin1.getPackageName());
                                    localPlugins.add(httpPlugin);
                                }
                            }
                        }
                    }
                }
                onPluginListInited();
            }

            @Override
            public void onError(int code, String e) {
                if (ContextUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadStateView.showNetworkError();
            }

            @Override
            public void onException(int code, @Nullable Throwable exception) {
                if (ContextUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadStateView.showNetworkError();
            }
        });
    }

    /**
     * Replaces the server plugin list used for categories, the new-service check and the size
     * comparisons.
     */
    public void setRemotePlugins(List<PluginInfo> plugins) {
        remotePlugins = plugins;
    }

    /**
     * Replaces the installed plugin list; a successful requestPluginList overwrites it.
     */
    public void setLocalPlugins(List<PluginInfo> plugins) {
        localPlugins = plugins;
    }
    /**
     * Smoothly scrolls the card list back to its first item.
     */
    @Override
    public void reset() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Dispatches a plugin reply by action after refreshing stored link states. A destroyed
     * activity is only logged, so handling continues. Query replies carry the plugin's priority,
     * or 100 when no plugin object comes with them.
     */
    @Override
    public void onReplyMessage(PluginRpk plugin, String packageName, String action, JSONObject json, int taskId) {
        FastLogUtils.d(LOG_TAG, "onPluginReply()  " + packageName + "   " + action);
        if (ContextUtils.isActivityDestroyed(getActivity())) {
            FastLogUtils.e(LOG_TAG, "isActivityDestroyed true...");
        }
        updateTabData();

        if ("start_service".equals(action)) {
            onStartServiceReply(json);
        } else if ("query_service".equals(action)) {
            int priority = plugin == null
                    ? 100
                    : plugin.getPriority();
            onQueryServiceReply(packageName, json, priority, taskId);
        } else if ("open_recommend".equals(action)) {
            onOpenRecommendReply(packageName, json);
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
    }

    /**
     * Stores the tab visibility; plugins are paused or resumed only while this fragment's own hint
     * is true, while both exposure trackers hear of every change.
     */
    @Override
    public void onValueChanged(boolean value) {
        userVisible = value;
        if (getUserVisibleHint()) {
            if (userVisible) {
                resumeService();
            } else {
                pauseService();
            }
        }

        if (recyclerExposure != null) {
            recyclerExposure.onUserVisibleHint(value);
        }
        if (viewPagerExposure != null) {
            viewPagerExposure.onUserVisibleHint(value);
        }
    }

    /**
     * At least one loaded plugin starts the services; none leaves the empty state with
     * pull-to-refresh disabled.
     */
    @Override
    public void onPluginLoaderResult2(List<PluginRpk> loadedPlugins, List<PluginRpk> failedPlugin) {
        FastLogUtils.i(LOG_TAG, "onPluginLoaderResult plugin load called");
        if (loadedPlugins != null && loadedPlugins.size() > 0) {
            startServices();
        } else {
            updateEmptyState();
            refreshLayout.setEnabled(false);
            refreshLayout.resetRefreshDelayed(250);
        }
    }

    /**
     * Acts only while pull-to-refresh is enabled, which onStartServiceReply sets after a
     * successful start and onPluginLoaderResult2 clears when no plugin loads.
     */
    public void onScrollToTop() {
        if (refreshLayout == null || !refreshLayout.isEnabled()) {
            return;
        }
        loadStateView.setVisibility(View.GONE);
        scrollToTopDelayed(0);
    }

    /**
     * With coarse location granted the plugin list is requested at once; otherwise coarse and fine
     * location are requested with code 36 and onRequestPermissionsResult carries on.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                requestPluginList();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 36);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewPagerExposure != null) {
            viewPagerExposure.onConfigurationChanged();
        }
        if (recyclerExposure != null) {
            recyclerExposure.onConfigurationChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.alibaba.weex.R.layout.frag_scene, container, false);
        FastLogUtils.d(LOG_TAG, "onCreateView----------------->");
        return view;
    }

    /**
     * Teardown order: exposure trackers detach, clearAll stops the plugins, the broadcast receiver
     * and scene listener are removed, queued feedback is flushed and the shared caches are
     * trimmed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(LOG_TAG, "onDestroy()");
        if (recyclerExposure != null) {
            recyclerExposure.detach();
        }
        if (viewPagerExposure != null && recommendContainer != null) {
            viewPagerExposure.detachViewPager(recommendContainer.getVpViewPager(), recommendContainer.getVpAdapter());
        }

        clearAll();
        unregisterPluginReceiver();
        SceneInfoManager.getInstance().removeListener(sceneListener);
        CardInfoCache.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        CardFeedbackManager.getInstance().flush(getActivity());
        FootprintRecorder.getInstance().clearServiceLinks();
        RpkInfoPool.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FastLogUtils.d(LOG_TAG, "onDestroyView()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For request 36 the plugin list is requested whatever the user chose.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 36) {
            return;
        }
        requestPluginList();
    }

    /**
     * Resumes or starts the plugins only when a plugin service exists and both visibility flags
     * are true; a manager not yet started gets startPlugins instead of a resume message. Installed
     * navigation apps are refreshed and both exposure trackers resumed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pluginService != null && getUserVisibleHint() && userVisible) {
            if (pluginService.isStarted()) {
                resumeService();
            } else {
                pluginService.startPlugins();
            }
        }

        MapNavigationHelper.refreshInstalledApps(getActivity());
        if (viewPagerExposure != null) {
            viewPagerExposure.onResume();
        }
        if (recyclerExposure != null) {
            recyclerExposure.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends pause_service at most once until the next resume.
        pauseService();

        if (viewPagerExposure != null) {
            viewPagerExposure.onStop();
        }
        if (recyclerExposure != null) {
            recyclerExposure.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Unlike onResume, this pauses or resumes on the hint alone, without consulting userVisible;
     * both calls skip their work when no plugin service exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumeService();
        } else {
            pauseService();
        }

        if (recyclerExposure != null) {
            recyclerExposure.onUserVisibleHint(isVisibleToUser);
        }
        if (viewPagerExposure != null) {
            viewPagerExposure.onUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Shows cached cards before live results arrive. Package names are copied, then on
     * TaskExecutor the stored scenes for them are read; when the server lists more plugins than
     * are installed, scenes added more than 7 days (604,800,000 ms) ago are dropped, so one
     * stamped 8 days ago goes and one stamped 6 days ago stays. A non-empty result is posted
     * through DelayedTaskRunner to fill the adapter and report code 101.
     */
    public void loadLocalScenes() {
        if (localPlugins == null || localPlugins.isEmpty()) {
            return;
        }

        final String[] packageNames = new String[localPlugins.size()];
        for (int i = 0; i < localPlugins.size(); i++) {
            packageNames[i] = localPlugins.get(i).getPackageName();
        }

        Runnable changeTask = new Runnable() {
            @Override
            public void run() {
                ServiceLinkOpener store = new ServiceLinkOpener(getActivity());
                final List<SceneInfo> serverScenes = store.queryByPackageNames(packageNames);
                if (remotePlugins != null && localPlugins != null && remotePlugins.size() > localPlugins.size()) {
                    //移除超过7天的记录
                    long now = new Date().getTime();
                    List<SceneInfo> deleteScenes = new ArrayList<>();
                    for (SceneInfo scene : serverScenes) {
                        //超过7天，移除缓存
                        if ((now - scene.getAddTime()) > 7L * 24 * 60 * 60 * 1000) {
                            deleteScenes.add(scene);
                        }
                    }
                    serverScenes.removeAll(deleteScenes);
                }

                DelayedTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils.isListEmpty(serverScenes)) {
                            loadStateView.setVisibility(View.GONE);
                            refreshLayout.forceRefresh(false);
                            sceneAdapter.setItems(serverScenes);

                            reportSceneList("101", serverScenes);
                            BiReport.getInstance().reportCardOperates(getActivity(), serverScenes, "101");
                        }
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(changeTask);
    }

    /**
     * Order matters: initData creates the plugin manager and exposure helpers that initAdapter
     * wires, the adapter must exist before loadLocalScenes fills it, and the plugins start last so
     * their replies find the adapter, receiver and paging code in place.
     */
    public void onPluginListInited() {
        FastLogUtils.i(LOG_TAG, "onPluginListInited size: " + (localPlugins != null ? localPlugins.size() : 0));

        initData();
        initAdapter();
        loadLocalScenes();
        registerPluginReceiver();
        pluginService.startPlugins();
    }
}
