/*
 * Shows a list of SceneInfo cards followed by one extra footer row that displays the load-more
 * state. Each item's service link decides its row type: type 2 becomes a scene card, anything else
 * a fast-app card. changeMoreStatus drives the footer and needs the footer holder to exist first.
 * Exposure is tracked through a RecyclerExposureTracker and an ExposureRecord tag on scene rows,
 * and AppFilterList decides which card menu entries are enabled. When a card reports a display
 * error, removal is scheduled for when the thread is idle. With a network available, the item is
 * added to a shared pending list and its service data is cleaned. A 2-second timer then removes
 * all pending items with a staggered animation.
 */
package com.huawei.fastapp.app.management.ui.adapter;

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

import com.alibaba.weex.R;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.card.manager.CardInstanceManager;
import com.huawei.fastapp.app.card.manager.SceneBlockList;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.db.ServiceDataCleaner;
import com.huawei.fastapp.app.management.bean.ExposureRecord;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.ServiceInfo;
import com.huawei.fastapp.app.management.ui.AppFilterList;
import com.huawei.fastapp.app.management.view.BaseSceneView;
import com.huawei.fastapp.app.management.view.SceneView;
import com.huawei.fastapp.app.exposure.RecyclerExposureTracker;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.NetworkUtils;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SceneRecyclerAdapter extends BaseRecyclerViewAdapter<SceneInfo, RecyclerView.ViewHolder> {

    private static final String TAG = "SceneRecyclerAdapter";

    /**
     * These private type values match the public TYPE_FAST_APP_ITEM and TYPE_FOOTER_ITEM values (1
     * and 2), so getItemViewType's return value lines up with onCreateViewHolder's checks.
     */
    private static final int TYPE_SCENE = 0;

    private static final int TYPE_FAST_APP = 1;

    private static final int TYPE_FOOTER = 2;

    public static final int TYPE_FAST_APP_ITEM = 1;

    public static final int TYPE_FOOTER_ITEM = 2;

    /**
     * The footer state last applied by changeMoreStatus; an equal incoming state is ignored.
     */
    private LoadMoreStatus loadMoreStatus;

    /**
     * Set when the footer row is created; changeMoreStatus does nothing until it exists.
     */
    private FooterViewHolder footerViewHolder;

    /**
     * When true, binding the footer switches it to NO_MORE_DATA, and scene cards get menu flag 3
     * enabled.
     */
    private boolean noMoreData = false;

    private RecyclerExposureTracker tracer;

    /**
     * Holds service links per menu action; a link found for an action disables that menu entry on
     * the card.
     */
    private AppFilterList exposureManager;

    /**
     * Fixed card height in pixels, used in the fix list style; the constructor replaces 412 with
     * the card_height dimension when a context is given.
     */
    private int itemHeight = 412;

    private ListStyle listStyle = ListStyle.fix;

    private LinearLayout footerContainer;

    /**
     * Static and shared by all adapter instances: true means no batched removal is scheduled, and
     * false means a removal batch is already waiting.
     */
    static boolean firstAnimation = true;

    /**
     * Items waiting for the batched removal, shared across instances; code that adds to or drains
     * the list synchronizes on it.
     */
    private static List<SceneInfo> pendingRemovalList = new ArrayList<>();

    public SceneRecyclerAdapter(Context context) {
        super(context);
        loadMoreStatus = LoadMoreStatus.NO_LOAD_MORE;
        if (context != null) {
            itemHeight = (int) context.getResources().getDimension(R.dimen.card_height);
        }
        exposureManager = new AppFilterList();
    }

    /**
     * Shows the failure prompt and hides the progress bar. Does nothing if the footer or its views
     * have not been created.
     */
    private void showLoadFailedFooter() {
        if (footerViewHolder != null && footerViewHolder.footerText != null
                && footerViewHolder.progressBar != null) {
            footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
            footerViewHolder.footerText.setText(R.string.footer_load_prompt_failed);
            footerViewHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click triggers reload action 2 with position -1 only while the failure
                    // prompt is still shown, so clicks after the footer has moved to loading do
                    // nothing.
                    if (footerViewHolder.footerText.getText().
                            equals(context.getResources().getString(R.string.footer_load_prompt_failed))) {
                        FastAppLog.debug(TAG, "onclick ACTION_FOOT_VIEW_LOAD");
                        dispatchAction(2, -1);
                    }
                }
            });

            // 隐藏进度
            footerViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    public void clearLoadMoreStatus() {
        // With the status null, the equality check in changeMoreStatus no longer matches, so the
        // next status passed in is applied even if it equals the previous one.
        loadMoreStatus = null;
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer: 3 items give 4 rows with the footer at position 3. A
        // null list gives no rows at all, footer included.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        SceneInfo info = getItem(position);
        // The last position is always the footer, whatever the item lookup returned.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER_ITEM;
        }
        // Service type 2 makes a scene card; every other type makes a fast-app card.
        final int serviceType = ServiceInfo.typeOf(info.getServiceLink());
        if (serviceType == 2) {
            return TYPE_SCENE;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return TYPE_FAST_APP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SceneInfo info = getItem(position);
        if (holder instanceof SceneViewHolder) {
            final SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
            bindItemClickListener(sceneViewHolder.getSceneView(), info, holder);
            setDisplayErrorHandler(sceneViewHolder.getSceneView(), holder, info);
            final LinearLayout.LayoutParams params = IntentUtils.cast(sceneViewHolder.getSceneView().contentLayout.getLayoutParams(),
                    LinearLayout.LayoutParams.class, true);
            if (params != null) {
                // In fix style each card gets the same height; in flex style it wraps its content.
                if (listStyle == ListStyle.fix) {
                    params.height = itemHeight;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                sceneViewHolder.getSceneView().contentLayout.setLayoutParams(params);
            }
            // Menu entries 0 to 2 are enabled unless AppFilterList lists this service link for
            // that entry; entry 3 follows noMoreData.
            sceneViewHolder.getSceneView().setMenuFlag(0, !isServiceHidden(0, info.getServiceLink()));
            sceneViewHolder.getSceneView().setMenuFlag(1, !isServiceHidden(1, info.getServiceLink()));
            sceneViewHolder.getSceneView().setMenuFlag(2, !isServiceHidden(2, info.getServiceLink()));
            sceneViewHolder.getSceneView().setMenuFlag(3, noMoreData);
            sceneViewHolder.getSceneView().setSceneInfo(info);
            // The divider is hidden when this is the last row or the next item is a divider entry.
            if (position == getItemCount() - 1) {
                sceneViewHolder.getSceneView().setDividerVisibility(View.GONE);
            } else {
                SceneInfo sceneInfo = getItem(position + 1);
                if (sceneInfo != null && sceneInfo.isDivider()) {
                    sceneViewHolder.getSceneView().setDividerVisibility(View.GONE);
                } else {
                    sceneViewHolder.getSceneView().setDividerVisibility(View.VISIBLE);
                }
            }

            // The tag carries the exposure id so that traceViewEvent can report this card as no
            // longer exposed on detach or recycle.
            ExposureRecord exposureBean = new ExposureRecord();
            exposureBean.setId(ViewUtils.getExposureId(info));
            sceneViewHolder.itemView.setTag(exposureBean);
        } else if (holder instanceof FastAppViewHolder) {
            bindAppItem((FastAppViewHolder) holder, info, position);
        } else if (holder instanceof FooterViewHolder) {
            // When no more data exists, the footer is switched to the hidden NO_MORE_DATA state.
            if (noMoreData) {
                changeMoreStatus(LoadMoreStatus.NO_MORE_DATA, "onBindViewHolder");
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_load_more_footer, parent, false);
            // The only footer holder is kept so that changeMoreStatus and showLoadFailedFooter can
            // change it later.
            footerViewHolder = new FooterViewHolder(view);
            footerContainer = footerViewHolder.loadingLayout;
            return footerViewHolder;
        } else if (viewType == TYPE_FAST_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_scene_fast_app, parent, false);
            return new FastAppViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
            return new SceneViewHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (tracer != null) {
            // Each attach schedules an exposure check 300 ms later, so cards scrolling into view
            // get checked after layout settles.
            tracer.postExposureDelayed("adapter.onViewAttachedToWindow",300);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        traceViewEvent(holder, "onViewDetachedFromWindow");
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        traceViewEvent(holder, "onViewRecycled");
        if (holder instanceof SceneViewHolder) {
            // The card instance of a recycled scene row is released from CardInstanceManager so
            // the reused view starts fresh.
            CardInstanceManager.getInstance().removeInstance(((SceneViewHolder) holder).mSceneView.getCardInstance());
        }

    }

    public LoadMoreStatus ensureItems() {
        // Returns the current footer state, which is null after clearLoadMoreStatus.
        return loadMoreStatus;
    }

    @Override
    public void setItems(List<SceneInfo> list) {
        super.setItems(list);
        if (tracer != null) {
            // Replacing the data also schedules an exposure check 300 ms later for the newly shown
            // cards.
            tracer.postExposureDelayed("adapter.setData",300);
        }
    }

    public void setTracer(RecyclerExposureTracker tracer) {
        this.tracer = tracer;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public enum ListStyle {
        fix, flex
    }

    /**
     * Applies a footer state only when it differs from the current one and the footer views exist;
     * if the footer is missing, the state is not stored, so the same call can apply it later. The
     * caller argument is used only in the log.
     */
    public void changeMoreStatus(LoadMoreStatus loadMoreStatus, String from) {
        FastAppLog.debug(TAG, "changeMoreStatus   status:" + loadMoreStatus + "   caller:" + from);
        if (this.loadMoreStatus == loadMoreStatus) {
            return;
        }
        if (footerViewHolder == null || footerViewHolder.footerLayout == null
            || footerContainer == null) {
            return;
        }

        this.loadMoreStatus = loadMoreStatus;
        if (loadMoreStatus == LoadMoreStatus.NO_LOAD_MORE) {
            // The text row hides at once, and the surrounding container follows 200 ms later.
            footerViewHolder.footerLayout.setVisibility(View.GONE);

            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerContainer.setVisibility(View.GONE);
                }
            }, 200);
        } else if (loadMoreStatus == LoadMoreStatus.LOAD_FAIL) {
            showLoadFailedFooter();
        } else if (loadMoreStatus == LoadMoreStatus.PULLUP_LOAD_MORE
                || loadMoreStatus == LoadMoreStatus.LOADING_MORE) {
            footerContainer.setVisibility(View.VISIBLE);
            footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
            footerViewHolder.footerText.setText(R.string.loading);
            footerViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else if (loadMoreStatus == LoadMoreStatus.NO_SIZE) {
            footerContainer.setVisibility(View.GONE);
            footerViewHolder.footerLayout.setVisibility(View.GONE);
            footerContainer.setVisibility(View.VISIBLE);
        } else if (loadMoreStatus == LoadMoreStatus.NO_MORE_DATA) {
            footerViewHolder.footerLayout.setVisibility(View.GONE);
            footerContainer.setVisibility(View.GONE);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    public void reportExposure(int exposureSource, List<String> serviceLinkList) {
        if (exposureManager != null) {
            // Replaces the AppFilterList entries for this exposure source, which changes which
            // menu entries the next bind enables.
            exposureManager.setList(exposureSource, serviceLinkList);
        }
    }

    public static enum LoadMoreStatus {
        PULLUP_LOAD_MORE, LOADING_MORE, NO_LOAD_MORE, LOAD_FAIL, NO_SIZE, NO_MORE_DATA
    }

    // 为sceneView的菜单绑定点击监听
    private void bindItemClickListener(@NonNull final BaseSceneView view, @NonNull final SceneInfo item,
                                       @NonNull final RecyclerView.ViewHolder viewHolder) {
        // Most action codes are passed up through dispatchAction with the row's current position
        // and extra arguments. Code 1016 opens the card's own more-menu. Unknown codes are
        // ignored.
        view.setOnItemClickListener(new BaseSceneView.ItemClickListener() {
            @Override
            public void onItemClick(int itemAction, Object... objects) {
                switch (itemAction) {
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
                        // 回传事件，交由下层实现
                        dispatchAction(itemAction, viewHolder.getAdapterPosition(), objects);
                        break;
                    case 1016:
                        // 显示菜单
                        view.showMoreLayout(item);
                        break;
                    case 1025:
                        dispatchAction(itemAction, viewHolder.getAdapterPosition(), objects);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isServiceHidden(int itemAction, String serviceLink) {
        return exposureManager != null && exposureManager.contains(itemAction, serviceLink);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;

        LinearLayout loadingLayout;

        TextView footerText;

        ProgressBar progressBar;

        /**
         * The text row starts hidden and only appears once changeMoreStatus sets a visible state.
         */
        public FooterViewHolder(View footerView) {
            super(footerView);
            footerLayout = (LinearLayout) footerView.findViewById(R.id.lineraLay);
            loadingLayout = (LinearLayout) footerView.findViewById(R.id.vLoadLayout);
            footerText = (TextView) footerView.findViewById(R.id.tvFooterText);
            progressBar = (ProgressBar) footerView.findViewById(R.id.vLoading);
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the stored data for the item's service link on a TaskExecutor task, so the calling
     * thread does not wait. A null item does nothing.
     */
    private void launchScene(final SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        Runnable clearSceneTask = new Runnable() {
            @Override
            public void run() {
                new ServiceDataCleaner(context).clean(sceneInfo.getServiceLink());
            }
        };
        TaskExecutor.getInstance().execute(clearSceneTask);

    }

    private void setDisplayErrorHandler(
            @NonNull BaseSceneView sceneView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull SceneInfo info) {
        sceneView.setOnContentDisplayError(new DisplayErrorHandler(this, sceneView, info));
    }

    /**
     * Listens for display errors on one card. The adapter and view are held through weak
     * references, so a waiting idle handler does not keep them alive.
     */
    static class DisplayErrorHandler
            implements BaseSceneView.ContentDisplayErrorListener {

        private WeakReference<SceneRecyclerAdapter> adapterRef;

        private WeakReference<BaseSceneView> viewRef;

        private SceneInfo sceneInfo;

        public DisplayErrorHandler(SceneRecyclerAdapter adapter, BaseSceneView view,
                                   SceneInfo info) {
            this.adapterRef = new WeakReference<>(adapter);
            this.sceneInfo = info;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onDisplayError(int errorCode) {
            FastAppLog.error(TAG, "on display error : " + errorCode + "  bean :  + bean ");
            try {
                if (sceneInfo != null) {
                    // Exceptions while scheduling are caught and logged, so a display error never
                    // crashes the caller.
                    removeItemWhenIdle(sceneInfo);
                }
            } catch (Exception ex) {
                FastAppLog.error(TAG, "onDisplayError throw");
            }
        }

        private void removeItemWhenIdle(@NonNull final SceneInfo bean) {
            // Runs on the current thread's looper when its queue goes idle. Returning false in
            // every branch makes it run only once.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    SceneRecyclerAdapter adapter = CollectionUtils.getReferent(adapterRef);
                    BaseSceneView view = CollectionUtils.getReferent(viewRef);
                    // Does nothing if the adapter has been collected or its activity is destroyed.
                    if (adapter == null || ActivityUtils.isActivityDestroyed(adapter.context)) {
                        return false;
                    }

                    FastAppLog.debug(TAG, "remove idel ---->" + adapter.indexOf(bean));
                    // Footprint types 1 and 3, and type 2 while the view still exists, keep the
                    // card and ask the view to show its content state. Every other case goes down
                    // the removal path.
                    if (bean.getFootPrintType() != 1 && bean.getFootPrintType() != 3
                            && (bean.getFootPrintType() != 2 || view == null)) {
                        synchronized (pendingRemovalList) {
                            // 无网络时不删除该项
                            if (view == null || view.getContext() == null) {
                                return false;
                            }
                            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                                return false;
                            }
                            // Block-lists the service link, queues the item for batched removal
                            // and cleans its service data in the background.
                            SceneBlockList.getInstance().add(bean.getServiceLink());
                            pendingRemovalList.add(bean);
                            adapter.launchScene(bean);
                        }

                        // Only the first error of a batch starts the 2-second timer; later errors
                        // just join the queue until notifyRemovedItems resets firstAnimation.
                        if (firstAnimation) {
                            UiThreadHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (pendingRemovalList) {
                                        notifyRemovedItems(adapter);
                                    }
                                }
                            }, 2000);
                        }
                        firstAnimation = false;
                    } else {
                        view.showContentState(true, true);
                    }
                    return false;
                }
            });
        }

        public void notifyRemovedItems(final SceneRecyclerAdapter adapter) {

            // Each queued item is removed 150 ms after the previous one: three items go at 0, 150
            // and 300 ms. The position is looked up when each removal runs, because earlier
            // removals shift later items.
            for (int i = 0; i < pendingRemovalList.size(); i++) {
                final SceneInfo item = pendingRemovalList.get(i);
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int positionToDelete = adapter.indexOf(item);
                        SceneInfo removedItem = adapter.removeItemAt(positionToDelete);
                        // If the item is no longer found, no removal is notified.
                        if (removedItem != null) {
                            adapter.notifyItemRemoved(positionToDelete);
                        }
                    }
                }, 150L * i);
            }
            // The queue is emptied at once, since each posted task already holds its own item, and
            // firstAnimation is reset so the next error starts a new batch.
            pendingRemovalList.clear();
            firstAnimation = true;
        }
    }

    /**
     * Binds a fast-app card much like a scene card, but without fixed height, menu flag 3 or an
     * exposure tag.
     */
    private void bindAppItem(
            @NonNull FastAppViewHolder fastAppViewHolder,
            @NonNull SceneInfo info, int position) {
        bindItemClickListener(fastAppViewHolder.getSceneView(), info, fastAppViewHolder);
        setDisplayErrorHandler(fastAppViewHolder.getSceneView(), fastAppViewHolder, info);
        fastAppViewHolder.getSceneView().setMenuFlag(0, !isServiceHidden(0, info.getServiceLink()));
        fastAppViewHolder.getSceneView().setMenuFlag(1, !isServiceHidden(1, info.getServiceLink()));
        fastAppViewHolder.getSceneView().setMenuFlag(2, !isServiceHidden(2, info.getServiceLink()));
        fastAppViewHolder.getSceneView().setSceneInfo(info);
        if (position == getItemCount() - 1) {
            fastAppViewHolder.getSceneView().setDividerVisibility(View.GONE);
        } else {
            SceneInfo sceneInfo = getItem(position + 1);
            if (sceneInfo != null && sceneInfo.isDivider()) {
                fastAppViewHolder.getSceneView().setDividerVisibility(View.GONE);
            } else {
                fastAppViewHolder.getSceneView().setDividerVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only scene rows carry an ExposureRecord tag, so only they report being no longer exposed.
     */
    private void traceViewEvent(@NonNull RecyclerView.ViewHolder holder, String caller) {
        if (tracer != null && (holder instanceof SceneViewHolder)) {
            Object tag = holder.itemView.getTag();
            if (tag instanceof ExposureRecord) {
                ExposureRecord exposureBean = (ExposureRecord) tag;
                tracer.reportUnexposure(exposureBean.getId(), caller);
            }
        }
    }

    public void setListStyle(ListStyle listStyle) {
        this.listStyle = listStyle;
    }

    public void reportItemEvent(int itemAction, boolean visible, String serviceLink) {
        if (exposureManager != null) {
            // Records whether a service link is shown for a menu action in AppFilterList, which
            // affects menu flags at the next bind.
            exposureManager.updateEntry(itemAction, visible, serviceLink);
        }
    }

    public static class FastAppViewHolder extends RecyclerView.ViewHolder {
        private BaseSceneView mSceneView;

        public FastAppViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated layout must itself be a BaseSceneView, or this cast throws.
            this.mSceneView = (BaseSceneView) itemView;
        }

        public BaseSceneView getSceneView() {
            return mSceneView;
        }

    }

    public static class SceneViewHolder extends RecyclerView.ViewHolder {

        private SceneView mSceneView;

        public SceneViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated item_scene layout must be a SceneView for this cast to
            // work.
            this.mSceneView = (SceneView) itemView;
        }

        public SceneView getSceneView() {
            return mSceneView;
        }

    }
}
