/*
 * Binds a list of SceneInfo to three row kinds: scene cards, list rows and one load-more footer,
 * which is always the last position. Each bind sets per-link state flags from sceneFilter, the
 * divider from the next item and, for cards, the height from layoutMode. When a scene's content
 * fails to display, DisplayErrorListener queues an idle-time step. That step either re-shows the
 * content or records the scene in the shared static recentScenes list, deletes its stored record
 * in the background and schedules a batched, staggered removal from the adapter. The footer's look
 * is driven only through changeLoadMoreStatus, and the footer can change only after
 * onCreateViewHolder has made it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneServiceInfo;
import com.huawei.fastapp.app.management.ui.StringListHolder;
import com.huawei.fastapp.app.management.view.SceneView;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * scene  recyclerview adapter , 用于整个scene 的 recyclerView
 *
 */
public class SceneRecyclerAdapter extends BaseRecyclerAdapter<SceneInfo, RecyclerView.ViewHolder> {

    /**
     * Is not referenced in this class; ACTION_LOAD_MORE is the action the footer dispatches.
     */
    public static final int ACTION_REFRESH = 1;

    /**
     * 底部"加载更多"被点击时派发的事件
     */
    public static final int ACTION_LOAD_MORE = 2;

    /**
     * view type item
     */
    private static final int VIEW_TYPE_ITEM = 0;

    /**
     * view type head  List
     */
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * view type foot  加载更多
     */
    private static final int VIEW_TYPE_LOAD_MORE = 2;

    private static final String TAG = "SceneRecyclerAdapter";

    public enum LoadMoreStatus {
        PULLUP_LOAD_MORE,
        LOADING_MORE,
        NO_LOAD_MORE,
        LOAD_FAIL,
        NO_SIZE,
        NO_MORE_DATA
    }

    /**
     * 卡片高度模式：fix 为固定高度，flex 为自适应高度
     */
    public enum LayoutMode {fix, flex}

    /**
     * Is true while no batched removal is pending. The idle handler sets it to false after it
     * posts one, and removeScheduledScenes sets it back to true.
     */
    static boolean removalScheduled = true;

    /**
     * Is static and shared by all adapter instances. Every add, batch removal and clear is done
     * while holding its monitor.
     */
    private static List<SceneInfo> recentScenes = new ArrayList<>();

    /**
     * When true, bound cards get state flag 3 and binding the footer switches it to NO_MORE_DATA.
     */
    private boolean noMoreData = false;

    private FooterViewHolder footerHolder;

    private LinearLayout footerLayout;

    /**
     * Starts as NO_LOAD_MORE, so a first change to NO_LOAD_MORE is ignored by the equality check
     * in changeLoadMoreStatus.
     */
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.NO_LOAD_MORE;

    /**
     * Is used as the card height in fix mode. It is read from a dimension resource when a context
     * is given, and the 412 default remains when the context is null.
     */
    private int cardHeight = 412;

    private LayoutMode layoutMode = LayoutMode.fix;

    /**
     * Is optional; each use checks it for null first, so with no tracker the attach, detach and
     * setItems hooks report nothing.
     */
    private PerformanceTracker performanceTracker;

    /**
     * 限制场景单项权限
     */
    private StringListHolder sceneFilter;

    /**
     * 构造函数
     *
     * @param context context
     */
    public SceneRecyclerAdapter(Context context) {
        super(context);
        // A null context skips the dimension lookup and keeps the default cardHeight.
        if (context != null) {
            cardHeight = (int) context.getResources().getDimension(com.alibaba.weex.R.dimen.card_height);
        }
        sceneFilter = new StringListHolder();
    }

    /**
     * scene 删除的实现
     */
    static class DisplayErrorListener implements SceneView.OnContentDisplayErrorListener {

        /**
         * Is held strongly because the idle step needs it even after the view or the adapter is
         * gone.
         */
        private SceneInfo sceneInfo;
        /**
         * The adapter and the view are held through weak references, so a queued idle handler does
         * not keep them alive.
         */
        private WeakReference<SceneRecyclerAdapter> adapterRef;
        private WeakReference<SceneView> viewRef;

        public DisplayErrorListener(SceneRecyclerAdapter adapter, SceneView view, SceneInfo bean) {
            adapterRef = new WeakReference<>(adapter);
            sceneInfo = bean;
            viewRef = new WeakReference<>(view);
        }

        /**
         * A null sceneInfo does nothing. Exceptions thrown while queueing are logged and dropped,
         * so a display error never reaches the caller.
         */
        @Override
        public void onContentDisplayError(int resId) {
            FastLogUtils.e(TAG, "on display error : " + resId + "  bean :  + bean ");
            try {
                if (sceneInfo != null) {
                    queueSceneForDisplay(sceneInfo);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "onDisplayError throw");
            }
        }

        private void queueSceneForDisplay(@NonNull final SceneInfo scene) {
            // Each handler returns false on every path, so MessageQueue removes it after one run.
            // The work then happens once, when the current looper's queue is idle.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    final SceneRecyclerAdapter adapter = CollectionUtils.getReferent(adapterRef);
                    final SceneView sceneView = CollectionUtils.getReferent(viewRef);
                    // Stops if the adapter has been collected or its activity has been destroyed.
                    if (adapter == null || ContextUtils.isActivityDestroyed(adapter.context)) {
                        return false;
                    }
                    FastLogUtils.d(TAG, "remove idel ---->" + adapter.indexOfItem(scene));
                    // Footprint types 1 and 3, or type 2 with a live view, only show the content
                    // again, and the scene stays in the list.
                    if (scene.getFootPrintType() == 1 || scene.getFootPrintType() == 3 ||
                        (scene.getFootPrintType() == 2 && sceneView != null)) {
                        if (sceneView != null) {
                            sceneView.showContent(true, true);
                        }
                        return false;
                    } else {
                        synchronized (recentScenes) {
                            // The scene is recorded only with a live view, its context and an
                            // available network; otherwise the step just ends.
                            if (sceneView == null || sceneView.getContext() == null) {
                                return false;
                            }
                            if (!NetworkChecker.isNetworkAvailable(sceneView.getContext())) {
                                return false;
                            }

                            FootprintRecorder recorder =
                                FootprintRecorder.getInstance();
                            recorder.addServiceLink(scene.getServiceLink());

                            // Registers the scene for the batched removal and starts deleting its
                            // stored record through reportScene.
                            recentScenes.add(scene);
                            adapter.reportScene(scene);
                        }

                        // If a batch is already pending, this scene joins it, because
                        // removeScheduledScenes reads the whole list when it runs.
                        if (!removalScheduled) {
                            return false;
                        }

                        // The 2000 ms delay gathers every scene that fails within that window into
                        // one batch.
                        ThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (recentScenes) {
                                    removeScheduledScenes(adapter);
                                }
                            }
                        }, 2000L);

                        removalScheduled = false;

                        return false;
                    }
                }
            });
        }

        /**
         * 逐个移除已记录的scene
         */
        public void removeScheduledScenes(final SceneRecyclerAdapter adapter) {
            // Posts one removal for each recorded scene, staggered by 150 ms: the first at 0 ms,
            // the second at 150 ms and the third at 300 ms.
            for (int i = 0; i < recentScenes.size(); i++) {
                final SceneInfo scene = recentScenes.get(i);
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The index is looked up when the runnable runs, not when it is posted,
                        // because each earlier removal shifts the positions after it.
                        int index = adapter.indexOfItem(scene);

                        SceneInfo bean = (SceneInfo) adapter.removeItemAt(index);
                        if (bean != null) {
                            adapter.notifyItemRemoved(index);
                        }
                    }
                }, i * 150L);
            }
            // Clearing is done right away, which is possible because each posted runnable has
            // already captured its own scene. Resetting the flag then lets the next failure start
            // a new batch.
            recentScenes.clear();
            removalScheduled = true;
        }
    }

    /**
     * Only card holders whose item view carries a SceneTag report a detach, using the key set in
     * onBindViewHolder.
     */
    private void notifyViewDetached(@NonNull RecyclerView.ViewHolder viewHolder, String method) {
        if (performanceTracker == null) {
            return;
        }
        if ((viewHolder instanceof SceneItemViewHolder)) {
            Object tag = viewHolder.itemView.getTag();

            if (tag instanceof SceneTag) {
                SceneTag sceneTag = (SceneTag) tag;
                performanceTracker.onItemDetached(sceneTag.getKey(), method);
            }
        }
    }

    /**
     * After new data is set, a performance check is requested with a delay of 300 ms.
     */
    @Override
    public void setItems(List<SceneInfo> list) {
        super.setItems(list);
        if (performanceTracker != null) {
            performanceTracker.requestCheck("adapter.setData", 300L);
        }
    }

    /**
     * 权限判断
     *
     * @param index index
     * @param serviceLink serviceLink
     * @return  data
     */
    private boolean isSceneFilterAllowed(int index, String serviceLink) {
        // A null filter counts as not allowed, so every state flag computed from it is then set to
        // true.
        return sceneFilter != null && sceneFilter.containsItem(index, serviceLink);
    }

    /**
     * 响应点击事件
     *
     * @param holder viewholder
     * @param bean SceneInfo
     * @param view SceneView
     */
    private void bindClickListener(@NonNull SceneView view,
        @NonNull final SceneInfo bean, @NonNull final RecyclerView.ViewHolder holder) {
        // The listener captures the holder rather than a position, so the events it dispatches use
        // the holder's current adapter position.
        view.setOnItemClickListener(new SceneView.OnSceneItemClickListener() {
            @Override
            public void onItemClick(int action, Object... params) {
                switch (action) {
                    // This action is handled inside the view and is not dispatched.
                    case 1016:
                        view.refreshMoreButton(bean);
                        return;
                    // These actions, and 1025 below, are forwarded to dispatchEvent with the
                    // current position and the original params; any other action is ignored.
                    case 1012:
                    case 1013:
                    case 1014:
                    case 1015:
                    case 1017:
                    case 1018:
                    case 1019:
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                    case 1024:
                        dispatchEvent(action, holder.getAdapterPosition(), params);
                        return;
                    case 1025:
                        dispatchEvent(action, holder.getAdapterPosition(), params);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * 设置内容展示失败的监听
     *
     * @param view SceneView
     * @param holder viewholder
     * @param bean SceneInfo
     */
    private void bindDisplayErrorListener(@NonNull SceneView view,
        @NonNull RecyclerView.ViewHolder holder, @NonNull SceneInfo bean) {
        // A new listener is made on each bind, so a recycled view reports errors for the scene it
        // now shows.
        view.setOnContentDisplayError(new DisplayErrorListener(this, view, bean));
    }

    private void bindListItem(@NonNull SceneListViewHolder holder, @NonNull SceneInfo bean, int position) {
        bindClickListener(holder.getSceneView(), bean, holder);
        bindDisplayErrorListener(holder.getSceneView(), holder, bean);
        // Flags 0 to 2 are set when the filter list with the same index does not allow this
        // scene's service link.
        holder.getSceneView().setStateFlag(0, !isSceneFilterAllowed(
            0, bean.getServiceLink()));
        holder.getSceneView().setStateFlag(1, !isSceneFilterAllowed(
            1, bean.getServiceLink()));
        holder.getSceneView().setStateFlag(2, !isSceneFilterAllowed(
            2, bean.getServiceLink()));
        holder.getSceneView().setSceneInfo(bean);

        // 设置分割线是否显示
        if (position != getItemCount() - 1) {
            // The divider is hidden only when the next item is a divider item; a null next item
            // keeps it visible, and the last position never shows it.
            SceneInfo temp = getItem(position + 1);
            if (temp == null || !temp.isDivider()) {
                // 需要显示分割线
                holder.getSceneView().setDividerVisibility(View.VISIBLE);
            } else {
                // 不需要显示分割线
                holder.getSceneView().setDividerVisibility(View.GONE);
            }
        } else {
            // 不需要显示分割线
            holder.getSceneView().setDividerVisibility(View.GONE);
        }
    }

    /**
     * 更改加载更多的状态
     *
     * @param loadMoreStatus 状态
     * @param caller 调用方
     */
    public void changeLoadMoreStatus(LoadMoreStatus loadMoreStatus, String caller) {
        FastLogUtils.d(TAG, "changeMoreStatus   status:" + loadMoreStatus + "   caller:" + caller);
        // A repeated status is ignored, and so is any call made before the footer has been
        // created. In the second case the new status is not stored, so a later call with the same
        // status still takes effect.
        if (this.loadMoreStatus == loadMoreStatus) {
            return;
        }
        if (footerHolder == null || footerHolder.loadLayout == null || footerLayout == null) {
            return;
        }

        this.loadMoreStatus = loadMoreStatus;
        // The inner layout is hidden at once, and the outer footer 200 ms later.
        if (loadMoreStatus == LoadMoreStatus.NO_LOAD_MORE) {
            footerHolder.loadLayout.setVisibility(View.GONE);
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerLayout.setVisibility(View.GONE);
                }
            }, 200L);
        } else if (loadMoreStatus == LoadMoreStatus.LOAD_FAIL) {
            // 显示重新加载页面
            showLoadFailedFooter();
        } else if (loadMoreStatus == LoadMoreStatus.PULLUP_LOAD_MORE ||
            loadMoreStatus == LoadMoreStatus.LOADING_MORE) {
            // 显示底部"加载更多中"
            footerLayout.setVisibility(View.VISIBLE);
            footerHolder.loadLayout.setVisibility(View.VISIBLE);
            footerHolder.footerText.setText(com.alibaba.weex.R.string.loading);
            footerHolder.loadingBar.setVisibility(View.VISIBLE);
        } else if (loadMoreStatus == LoadMoreStatus.NO_SIZE) {
            // The footer ends up visible with its loading layout hidden.
            footerLayout.setVisibility(View.GONE);
            footerHolder.loadLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        } else if (loadMoreStatus == LoadMoreStatus.NO_MORE_DATA) {
            // Both the inner and the outer footer layouts are hidden.
            footerHolder.loadLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Shows the failure prompt with the spinner hidden, and makes the footer layout clickable.
     */
    private void showLoadFailedFooter() {
        if (footerHolder == null || footerHolder.footerText == null || footerHolder.loadingBar == null) {
            return;
        }
        footerHolder.loadLayout.setVisibility(View.VISIBLE);
        footerHolder.footerText.setText(R.string.footer_load_prompt_failed);
        footerHolder.loadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only while the text still reads the failure prompt, so clicks
                // after the footer has switched to loading dispatch nothing.
                if (!footerHolder.footerText.getText().equals(
                    context.getResources().getString(R.string.footer_load_prompt_failed))) {
                    return;
                }
                FastLogUtils.d(TAG, "onclick ACTION_FOOT_VIEW_LOAD");
                // Dispatches the load-more action with position -1, because the footer is not a
                // data item.
                dispatchEvent(ACTION_LOAD_MORE, -1);
            }
        });
        footerHolder.loadingBar.setVisibility(View.GONE);
    }

    /**
     * 更新权限
     *
     * @param index index
     * @param allowList allowList
     */
    public void updateSceneFilterLinks(int index, List<String> allowList) {
        // Changes only the filter; views already bound keep their flags until they are bound
        // again.
        if (sceneFilter != null) {
            sceneFilter.setList(index, allowList);
        }
    }

    /**
     * 获取加载更多的状态
     *
     * @return loadMoreStatus
     */
    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Null matches no status, so the next changeLoadMoreStatus call always gets past the equality
     * check.
     */
    public void resetLoadMoreStatus() {
        this.loadMoreStatus = null;
    }

    /**
     * 设置卡片高度模式
     *
     * @param mode LayoutMode
     */
    public void setLayoutMode(LayoutMode mode) {
        layoutMode = mode;
    }

    /**
     * 设置性能跟踪器
     *
     * @param performanceTracker PerformanceTracker
     */
    public void setPerformanceTracker(PerformanceTracker performanceTracker) {
        this.performanceTracker = performanceTracker;
    }

    /**
     * 设置是否没有更多数据
     *
     * @param noMoreData 是否没有更多数据
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer; for example, 5 items give a count of 6 with the footer at
        // position 5. Null items give 0, with no footer.
        return (items != null ? items.size() + 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        SceneInfo scene = getItem(position);
        // The last position is always the footer, whatever getItem returned for it.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        // A scheme type of 2 becomes a card; every other type becomes a list row.
        int schemeType = SceneServiceInfo.getSchemeType(scene.getServiceLink());
        if (schemeType == 2) {
            return VIEW_TYPE_ITEM;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return VIEW_TYPE_HEADER;
        }
    }

    /**
     * Updates one link's permission in the filter; it has the same effect on bound views as
     * updateSceneFilterLinks.
     */
    public void updateSceneStatus(int sceneFlag, boolean allow, String link) {
        if (sceneFilter != null) {
            sceneFilter.updateItem(sceneFlag, allow, link);
        }
    }

    /**
     * 在后台按服务链接删除该 scene 的记录
     *
     * @param scene SceneInfo
     */
    private void reportScene(final SceneInfo scene) {
        // Deletes the stored record for the scene's service link on TaskExecutor, away from the
        // calling thread; a null scene is skipped.
        if (scene == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ServiceLinkOpener opener = new ServiceLinkOpener(context);
                opener.deleteByServiceLink(scene.getServiceLink());
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SceneInfo bean = getItem(position);

        // Cards are bound here; list rows go to bindListItem, and the footer only picks up the
        // NO_MORE_DATA state.
        if (holder instanceof SceneItemViewHolder) {
            SceneItemViewHolder viewHolder = (SceneItemViewHolder) holder;
            bindClickListener(viewHolder.getSceneCardView(), bean, holder);
            bindDisplayErrorListener(viewHolder.getSceneCardView(), holder, bean);
            LinearLayout.LayoutParams params = CommonUtils.castTo(viewHolder.getSceneCardView().cardContent.
                getLayoutParams(),
                LinearLayout.LayoutParams.class, true);
            if (params != null) {
                // Fix mode uses cardHeight and flex mode uses WRAP_CONTENT. The layout parameters
                // are changed only when they are LinearLayout parameters.
                params.height = (layoutMode == LayoutMode.fix) ? cardHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
                viewHolder.getSceneCardView().cardContent.setLayoutParams(params);
            }
            viewHolder.getSceneCardView().setStateFlag(0, !isSceneFilterAllowed(
                0, bean.getServiceLink()));
            viewHolder.getSceneCardView().setStateFlag(1, !isSceneFilterAllowed(
                1, bean.getServiceLink()));
            viewHolder.getSceneCardView().setStateFlag(2, !isSceneFilterAllowed(
                2, bean.getServiceLink()));
            // Flag 3 mirrors noMoreData, not the filter.
            viewHolder.getSceneCardView().setStateFlag(3, noMoreData);

            viewHolder.getSceneCardView().setSceneInfo(bean);

            // 设置分割线是否显示
            if (position != getItemCount() - 1) {
                SceneInfo temp = getItem(position + 1);
                if (temp != null && temp.isDivider()) {
                    // 不需要显示分割线
                    viewHolder.getSceneCardView().setDividerVisibility(View.GONE);
                } else {
                    // 需要显示分割线
                    viewHolder.getSceneCardView().setDividerVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.getSceneCardView().setDividerVisibility(View.GONE);
            }
            // Gives the view the exposure key that notifyViewDetached later passes to the tracker.
            SceneTag sceneTag = new SceneTag();
            sceneTag.setKey(ExposureKeyUtils.buildKey(bean));
            holder.itemView.setTag(sceneTag);
        } else if (holder instanceof SceneListViewHolder) {
            bindListItem((SceneListViewHolder) holder, bean, position);
        } else if (holder instanceof FooterViewHolder) {
            if (noMoreData) {
                changeLoadMoreStatus(LoadMoreStatus.NO_MORE_DATA, "onBindViewHolder");
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            LayoutInflater inflater1 = LayoutInflater.from(context);
            View inflate1 = inflater1.inflate(com.alibaba.weex.R.layout.view_load_more_footer, parent, false);
            // Only the most recently created footer is kept, and changeLoadMoreStatus and
            // showLoadFailedFooter work on that one.
            footerHolder = new FooterViewHolder(inflate1);
            footerLayout = footerHolder.footerLayout;
            return footerHolder;
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(com.alibaba.weex.R.layout.list_scene_fast_app,
                parent, false);
            return new SceneListViewHolder(view);
        }
        View convertView = LayoutInflater.from(context).inflate(com.alibaba.weex.R.layout.item_scene,
            parent, false);
        return new SceneItemViewHolder(convertView);
    }

    /**
     * Each attach requests a performance check after 300 ms.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (performanceTracker != null) {
            performanceTracker.requestCheck("adapter.onViewAttachedToWindow", 300L);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        notifyViewDetached(holder, "onViewDetachedFromWindow");
    }

    /**
     * On recycle the holder reports a detach and, for cards, removes its card from
     * ViewCacheManager by the card key.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        notifyViewDetached(holder, "onViewRecycled");

        if (holder instanceof SceneItemViewHolder) {
            ViewCacheManager.getInstance().removeCard(((SceneItemViewHolder) holder).sceneCardView.getCardKey());
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadLayout;
        LinearLayout footerLayout;
        TextView footerText;
        ProgressBar loadingBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadLayout = itemView.findViewById(com.alibaba.weex.R.id.lineraLay);
            footerLayout = itemView.findViewById(com.alibaba.weex.R.id.vLoadLayout);
            footerText = itemView.findViewById(com.alibaba.weex.R.id.tvFooterText);
            loadingBar = itemView.findViewById(com.alibaba.weex.R.id.vLoading);
            // The loading layout starts hidden until changeLoadMoreStatus or showLoadFailedFooter
            // shows it.
            loadLayout.setVisibility(View.GONE);
        }
    }
}
