/*
 * Drives a RecyclerView that shows favorite apps, recently used apps and recommended apps as one
 * flat list of MineBean rows. rebuildItems turns the three source lists into rows tagged with a
 * tab index, and that same number is the view type, so onCreateViewHolder picks a layout and
 * onBindViewHolder picks a bind method from it. Icons come from cached bitmaps, AppManager or
 * UsageHistoryManager, network fetches through IconBitmapSubscriber, or Glide for recommendations.
 * Global-layout and attach listeners measure rows, place first-use tips and track which packages
 * are on screen, and they report through the nested listener interfaces. Setting a source list
 * does not change the rows; rebuildItems must run afterwards.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsageRecordActivity;
import com.huawei.fastapp.app.management.view.IconDrawable;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.fastapp.utils.ThreadUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAppsAdapter extends BaseRecyclerAdapter<MineBean, RecyclerView.ViewHolder> {

    /**
     * These constants equal both the tab indices stored in MineBean and the view types from
     * getItemViewType, but the methods below compare the literal numbers, so changing a value here
     * does not change those comparisons.
     */
    public static final int TYPE_RECENT_HEADER = 0;
    public static final int TYPE_HISTORY_ITEM = 1;
    public static final int TYPE_FAVORITES_HEADER = 2;
    public static final int TYPE_MY_APP_ITEM = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_MY_APP_HEADER = 5;
    public static final int TYPE_DRAG_BOX = 6;
    public static final int TYPE_RECOMMEND_HEADER = 7;
    public static final int TYPE_RECOMMEND_ITEM = 8;
    private static final String TAG = "ContextMenuRecyclerAdapter";
    /**
     * Minimum space in pixels left for the empty view after two header heights and one icon row;
     * below it the layout listener does not reveal the empty containers.
     */
    private static final int MIN_LAYOUT_HEIGHT = 300;
    /**
     * Package names of the rows counted as sharing one on-screen line; the attach listeners reset
     * it when a row appears at a different top.
     */
    public ArrayList<String> exposedPackages = new ArrayList<>();
    /**
     * Last row view seen by either attach listener. Both listeners share it, so each line check
     * compares against whichever row attached most recently.
     */
    public View lastAttachedView;
    /**
     * Maps a package name to the time in milliseconds, stored as a string, when its type-3 row was
     * last seen attached. Written by the delayed my-app attach check.
     */
    public Map<String, String> exposureTimes = new HashMap<>();
    /**
     * Click listeners are checked when a row binds: one set after a row is bound reaches that row
     * only after it is rebound. Clearing a listener does stop clicks, because each handler reads
     * the field again.
     */
    private OnFavoriteClickListener favoriteClickListener;
    private OnMyAppClickListener myAppClickListener;
    private OnItemClickListener itemClickListener2;
    private OnAddClickListener addClickListener;
    private OnTipPositionListener tipPositionListener;
    /**
     * Created once by setupEmptyViewListeners and then reused for every empty holder.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private OnItemsUpdatedListener itemsUpdatedListener;
    private OnAppRemovedListener removeListener;
    private OnAppBoundListener appBoundListener;
    private OnHistoryBoundListener historyBoundListener;
    private OnHeightMeasuredListener heightListener;
    /**
     * Height of the parent RecyclerView, taken when row 0 or row 1 lays out; 0 until then.
     */
    private int viewHeight = 0;
    /**
     * Height of row 0, used as one header height in the empty-view space calculation.
     */
    private int headerHeight = 0;
    /**
     * Height of row 1, used as the height of one icon row.
     */
    private int iconHeight = 0;
    /**
     * Space left for the empty view: viewHeight minus two header heights minus one icon row.
     */
    private int listHeight = 0;
    /**
     * Screen X of the name in the row where the history tip was measured. 0 means not measured
     * yet; notifyTipPosition sets it to -1 after reporting the my-app tip.
     */
    private int historyNameX = 0;
    /**
     * Allows the my-app tip on the first recent row when favorites exist; set through
     * setTipsEnabled.
     */
    private boolean tipsEnabled = false;
    /**
     * Shared by all type-1 AppViewHolder roots. It finds the holder through the view tag set in
     * onCreateViewHolder and ignores views with any other tag.
     */
    private View.OnAttachStateChangeListener historyAttachListener =
            new View.OnAttachStateChangeListener() {
                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewAttachedToWindow(View view) {
                    if (view.getTag() instanceof AppViewHolder) {
                        AppViewHolder holder = (AppViewHolder) view.getTag();
                        if (holder.type != 1) {
                            return;
                        } else {
                            FastLogUtils.d(MyAppsAdapter.TAG,
                                    "onViewAttachedToWindow：history + " + holder.nameView.getText()
                                    + "top :" + holder.iconView.getTop() + "bottom:"
                                    + holder.iconView.getBottom());
                            View lastView = MyAppsAdapter.this.lastAttachedView;
                            if (holder.packageName != null) {
                                // This compares the last view's top and bottom with this row's
                                // icon view. If both differ, a new line starts: the list is
                                // cleared and this row is not added. Otherwise the package is
                                // appended, and unlike the type-3 listener there is no check for
                                // an existing entry.
                                if (lastView == null || (
                                        lastView.getTop() != holder.iconView.getTop() && lastView
                                                .getBottom() != holder.iconView.getBottom())) {
                                    MyAppsAdapter.this.exposedPackages.clear();
                                } else {
                                    MyAppsAdapter.this.exposedPackages
                                            .add(holder.packageName);
                                }
                            }
                            // This is updated even when packageName is null, so the next
                            // comparison uses this row.
                            MyAppsAdapter.this.lastAttachedView = view;
                        }
                    }
                }

                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewDetachedFromWindow(View view) {
                    if (view.getTag() instanceof AppViewHolder) {
                        AppViewHolder holder = (AppViewHolder) view.getTag();
                        if (holder.type != 1) {
                            return;
                        }
                        // Detaching only logs; the exposed list and lastAttachedView are left
                        // unchanged.
                        if (holder.packageName != null && !ExposureKeyUtils.isExposed(view)) {
                            FastLogUtils.d(MyAppsAdapter.TAG,
                                    "onViewDetachedFromWindow： history +" + holder.nameView
                                            .getText());
                        }
                    }
                }
            };
    /**
     * Shared by all type-3 AppViewHolder roots, which are the recent-app rows; other holder types
     * are ignored.
     */
    private View.OnAttachStateChangeListener myAppAttachListener =
            new View.OnAttachStateChangeListener() {
                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewAttachedToWindow(final View view) {
                    if (view.getTag() instanceof AppViewHolder) {
                        final AppViewHolder holder = (AppViewHolder) view.getTag();
                        if (holder.type != 3) {
                            return;
                        }
                        // The check runs 100 ms after attach, so view.getTop() and
                        // lastAttachedView are read at that time rather than at attach. A row that
                        // detaches within the delay is still processed.
                        ThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastLogUtils.d(MyAppsAdapter.TAG,
                                        "onViewAttachedToWindow：myapp + "
                                                + holder.nameView.getText() + view.getTop());
                                View lastView = MyAppsAdapter.this.lastAttachedView;
                                if (holder.packageName != null) {
                                    // A top that differs from the last attached view means a new
                                    // line, and the list restarts with just this package. Example:
                                    // A and B attach at top 0, giving [A, B]; C then attaches at
                                    // top 240, giving [C]. The contains check keeps entries unique
                                    // on the same line.
                                    if (lastView == null || lastView.getTop() != view.getTop()) {
                                        MyAppsAdapter.this.exposedPackages.clear();
                                        MyAppsAdapter.this.exposedPackages
                                                .add(holder.packageName);
                                    } else if (!MyAppsAdapter.this.exposedPackages
                                            .contains(holder.packageName)) {
                                        MyAppsAdapter.this.exposedPackages
                                                .add(holder.packageName);
                                    }
                                    // The time is recorded on every delayed check, replacing any
                                    // earlier value for the package.
                                    MyAppsAdapter.this.exposureTimes
                                            .put(holder.packageName,
                                                    System.currentTimeMillis() + "");
                                }
                                MyAppsAdapter.this.lastAttachedView = view;
                            }
                        }, 100L);
                    }
                }

                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewDetachedFromWindow(View view) {
                    if (view.getTag() instanceof AppViewHolder) {
                        AppViewHolder holder = (AppViewHolder) view.getTag();
                        if (holder.type != 3) {
                            return;
                        }
                        // Detaching only logs; the exposure time and list stay as they were.
                        if (holder.packageName != null && !ExposureKeyUtils.isExposed(view)) {
                            FastLogUtils.d(MyAppsAdapter.TAG,
                                    "onViewDetachedFromWindow：myapp + " + holder.nameView.getText());
                        }
                    }
                }
            };
    /**
     * Source lists owned by the adapter. The setters copy into them and rebuildItems reads them.
     */
    private List<AppUsageInfo> favoriteItems = new ArrayList();
    private List<RpkInfo> recentItems = new ArrayList();
    private List<RecommendAppBean> recommendItems = new ArrayList();
    /**
     * Scratch list that rebuildItems clears and refills for each new set of rows.
     */
    private List<MineBean> items2 = new ArrayList();

    public MyAppsAdapter(Context context) {
        super(context);
    }

    /**
     * Used for recommendation rows. The click reports the holder's adapter position at click time,
     * which is RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
     */
    private void bindItemClick(RecyclerView.ViewHolder viewHolder) {
        if (this.itemClickListener2 != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyAppsAdapter.this.itemClickListener2 != null) {
                        MyAppsAdapter.this.itemClickListener2
                                .onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Reads the stored history-tip flag, which is false when absent. showMyTips treats false as
     * the tip still being pending; the adapter only reads this flag.
     */
    private boolean isHistoryTipShown() {
        return FastAppPreferences.getInstance(getContext()).getBoolean("key_flag_history_tip", false);
    }

    /**
     * Reads the my-app tip flag, false when absent; while it is false showMyTips may place the
     * my-app tip.
     */
    private boolean isMyTipShown() {
        return FastAppPreferences.getInstance(getContext()).getBoolean("key_flag_my_tip", false);
    }

    /**
     * Starts an asynchronous fetch of the row's icon URL; the subscriber stores the processed
     * result and rebinds the row at position. The subscriber also calls this with retry false
     * after a failed fetch, so at most one extra fetch follows a failure.
     */
    final void loadIcon(@NonNull final RpkInfo bean, final int position, final boolean retry) {
        ImageFetcher
                .fetchBitmap(this.context, bean.getIconUrl(),
                        new IconBitmapSubscriber(this, bean, position, retry));
    }

    /**
     * Installs two listeners that reveal an empty holder's containers. Each is built once and
     * cached in a field, so it keeps the holder and Configuration captured on the first call;
     * later calls only register it again on the new holder's view tree.
     */
    private void setupEmptyViewListeners(final RecyclerView.ViewHolder viewHolder) {
        FastLogUtils.d("onCreateViewHolder : VIEW_TYPE_EMPTY_VIEW");
        final Configuration configuration = getContext().getResources().getConfiguration();
        if (this.globalLayoutListener == null) {
            this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    FastLogUtils.d(MyAppsAdapter.TAG,
                            "headerHeight" + MyAppsAdapter.this.headerHeight + " iconHeight ="
                                    + MyAppsAdapter.this.iconHeight + " viewHeight = "
                                    + MyAppsAdapter.this.viewHeight);
                    // This branch covers a height that is still 0, a non-portrait orientation
                    // (portrait is 1) or a holder that is not an empty holder. An empty holder's
                    // containers are shown at once and the listener stays registered; any other
                    // holder is left alone.
                    if (MyAppsAdapter.this.headerHeight <= 0 || MyAppsAdapter.this.iconHeight <= 0 || MyAppsAdapter.this.viewHeight <= 0 || configuration.orientation != 1 || !(
                            viewHolder instanceof MyAppEmptyHolder)) {
                        if (viewHolder instanceof MyAppEmptyHolder) {
                            MyAppEmptyHolder myAppEmptyHolder = (MyAppEmptyHolder) viewHolder;
                            myAppEmptyHolder.container.setVisibility(0);
                            myAppEmptyHolder.innerContainer.setVisibility(0);
                        } else {
                            return;
                        }
                    } else {
                        // All three heights are known in portrait, so the listener removes itself
                        // and the space check runs only once.
                        viewHolder.itemView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // Example: viewHeight 1800, headerHeight 120 and iconHeight 300 give 1800
                        // - 240 - 300 = 1260. That is at least 300, so both containers are shown;
                        // a result under 300 leaves them as they were.
                        MyAppsAdapter.this.listHeight =
                                MyAppsAdapter.this.viewHeight - (
                                        MyAppsAdapter.this.headerHeight * 2)
                                        - MyAppsAdapter.this.iconHeight;
                        if (MyAppsAdapter.this.listHeight >= MIN_LAYOUT_HEIGHT) {
                            ((MyAppEmptyHolder) viewHolder).container
                                    .setLayoutParams(((MyAppEmptyHolder) viewHolder).container
                                            .getLayoutParams());
                            MyAppEmptyHolder emptyHolder = (MyAppEmptyHolder) viewHolder;
                            emptyHolder.container.setVisibility(0);
                            emptyHolder.innerContainer.setVisibility(0);
                        }
                    }
                }
            };
        }
        if (this.scrollChangedListener == null) {
            this.scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    // Once all three heights are measured, the first scroll removes this listener
                    // and shows both containers.
                    if (MyAppsAdapter.this.headerHeight > 0 && MyAppsAdapter.this.iconHeight > 0 && (
                            MyAppsAdapter.this.viewHeight > 0 & (viewHolder
                                    instanceof MyAppEmptyHolder))) {
                        viewHolder.itemView.getViewTreeObserver()
                                .removeOnScrollChangedListener(this);
                        MyAppEmptyHolder myAppEmptyHolder = (MyAppEmptyHolder) viewHolder;
                        myAppEmptyHolder.container.setVisibility(0);
                        myAppEmptyHolder.innerContainer.setVisibility(0);
                    }
                }
            };
        }
        // Removing before adding keeps each listener registered at most once on this observer
        // across rebinds.
        viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        viewHolder.itemView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        viewHolder.itemView.getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener);
    }

    /**
     * Reports the name view's size and screen position for a tip. A zero height means the row has
     * not laid out, so nothing is sent. listener only has to be non-null; showMyTips passes its
     * own layout callback.
     */
    private void notifyTipPosition(final RecyclerView.ViewHolder viewHolder, final int type,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (viewHolder instanceof AppViewHolder) {
            final AppViewHolder holder = (AppViewHolder) viewHolder;
            int height = holder.nameView.getHeight();
            int width = holder.nameView.getWidth();
            int[] location = new int[2];
            holder.nameView.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            if (this.tipPositionListener != null && height != 0 && listener != null) {
                this.tipPositionListener.onTipPositioned(type, height, width, locationX, locationY);
                // After a report, the left-to-right check in showMyTips for the second recent row
                // stops when it sees -1, until the history path measures again.
                this.historyNameX = -1;
            }
        }
    }

    /**
     * Builds a minimal RpkInfo from the recommendation and passes it to AppManager.setTop with
     * order -1. Does nothing when the context or the bean is null.
     */
    private void addToFavorites(RecommendAppBean bean) {
        if (this.context != null && bean != null) {
            RpkInfo appInfo = new RpkInfo();
            appInfo.setAppId(bean.getAppId());
            appInfo.setAppName(bean.getAppName());
            appInfo.setPackageName(bean.getPackageName());
            appInfo.setIconUrl(bean.getIconUrl());
            appInfo.setOrder(-1);
            AppManager.getInstance().setTop(this.context, appInfo);
        }
    }

    /**
     * Binds rows whose bean carries an RpkInfo (tab indices 3 and 5). Icon source order: an
     * in-memory bitmap or an AppManager load for rpk type 0 or when a processed icon string
     * exists, then a remote URL, else no icon.
     */
    private void bindHistoryItem(final AppViewHolder holder, final MineBean bean, final int position) {
        RpkInfo appInfo = bean.getListProvider();
        if (appInfo != null) {
            holder.packageName = appInfo.getPackageName();
            holder.nameView.setText(appInfo.getAppName());
            // Clicks on these rows go to the my-app click listener with the current adapter
            // position.
            bindMyAppClick(holder);
            // Notified on every bind, before the icon is chosen.
            if (this.historyBoundListener != null) {
                this.historyBoundListener.onHistoryBound(holder);
            }
            if (bean.getListProvider().getRpkType() == 0) {
                if (appInfo.getIcon() == null) {
                    AppManager.getInstance().loadIcon(this.context, bean.getListProvider(), holder.iconView);
                } else {
                    holder.iconView
                            .setImageDrawable(new IconDrawable(this.context, appInfo.getIcon()));
                }
            } else if (!TextUtils.isEmpty(bean.getListProvider().getAppIconProcess())) {
                if (appInfo.getIcon() == null) {
                    AppManager.getInstance().loadIcon(this.context, bean.getListProvider(), holder.iconView);
                } else {
                    holder.iconView
                            .setImageDrawable(new IconDrawable(this.context, appInfo.getIcon()));
                }
            } else if (!TextUtils.isEmpty(bean.getListProvider().getIconUrl())) {
                // Only rpk type 3 rows ask for a retry. The placeholder stays until
                // IconBitmapSubscriber stores a processed icon and rebinds the row, and that bind
                // then takes the processed-icon branch above.
                boolean isDraggable = false;
                if (bean.getListProvider().getRpkType() == 3) {
                    isDraggable = true;
                }
                holder.iconView.setImageResource(R.drawable.icon_placeholder_bg);
                loadIcon(bean.getListProvider(), position, isDraggable);
            } else {
                // Clearing the drawable stops a recycled holder from keeping the previous row's
                // icon.
                holder.iconView.setImageDrawable(null);
            }
        }
    }

    /**
     * Binds a row backed by an AppUsageInfo (tab 1). The icon is set only when the context is an
     * Activity; otherwise the icon view keeps whatever it showed before. Clicks go to the favorite
     * click listener, and appBoundListener sees each bound holder.
     */
    private void bindMyAppItem(final AppViewHolder holder, final MineBean bean) {
        AppUsageInfo appInfo = bean.getTitleProvider();
        if (appInfo != null) {
            holder.packageName = appInfo.getPackageName();
            holder.nameView.setText(appInfo.getAppName());
            if (this.context instanceof Activity) {
                if (appInfo.getIconBitmap() == null) {
                    UsageHistoryManager.getInstance().loadAppIcon((Activity) this.context, appInfo, (ImageView) holder.iconView);
                } else {
                    holder.iconView.setImageDrawable(new IconDrawable(this.context, appInfo.getIconBitmap()));
                }
            }
            bindFavoriteClick(holder);
            if (this.appBoundListener != null) {
                this.appBoundListener.onAppBound(holder);
            }
        }
    }

    /**
     * Measures row 0 as headerHeight and row 1 as iconHeight once each lays out, and records the
     * RecyclerView's height. In the layout that rebuildItems builds, row 0 is a section header and
     * row 1 is the first app row.
     */
    private void measureHeaders(final RecyclerView.ViewHolder viewHolder, final int position) {
        viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // One-shot: it is removed on its first layout pass, and each later bind of the
                // same position adds a fresh one.
                viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewParent parent = viewHolder.itemView.getParent();
                if (parent instanceof RecyclerView) {
                    MyAppsAdapter.this.viewHeight = ((RecyclerView) parent).getHeight();
                }
                if (position == 0) {
                    MyAppsAdapter.this.headerHeight = viewHolder.itemView.getHeight();
                } else {
                    MyAppsAdapter.this.iconHeight = viewHolder.itemView.getHeight();
                }
                // This reports only after both rows are measured. Example: a 120 header and a 300
                // icon row give onHeightMeasured(420, 300, width of this row). heightListener must
                // be set before rows 0 and 1 lay out, because it is called here without a null
                // check.
                if (MyAppsAdapter.this.headerHeight != 0
                        && MyAppsAdapter.this.iconHeight != 0) {
                    MyAppsAdapter.this.heightListener
                            .onHeightMeasured(MyAppsAdapter.this.iconHeight
                                            + MyAppsAdapter.this.headerHeight,
                                    MyAppsAdapter.this.iconHeight, viewHolder.itemView.getWidth());
                }
            }
        });
    }

    /**
     * Places one of two first-use tips. Row 1, while the history tip flag is unset, records its
     * name X and reports tip type 1. Any other case, while the my-app flag is unset, checks the
     * row's horizontal position against historyNameX before reporting tip type 2. With f favorites
     * the rows follow rebuildItems: f+2 is the first recent row and f+3 the second. With no
     * favorites, row 2 is the second recent row.
     */
    private void showMyTips(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (isHistoryTipShown() || position != 1) {
            if (!isMyTipShown()) {
                viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        ((AppViewHolder) viewHolder).nameView.getLocationOnScreen(location);
                        int myNameTranslationX = location[0];
                        int itemWidth = ((AppViewHolder) viewHolder).root.getWidth();
                        FastLogUtils.d(MyAppsAdapter.TAG, "showMyTips : myNameTranslationX = " + myNameTranslationX + " itemWidth = " + itemWidth + " historyNameX = " + MyAppsAdapter.this.historyNameX);
                        boolean isRTL = LayoutDirectionUtils.isRtl(MyAppsAdapter.this.getContext());
                        // The second recent row must sit one item width beside the history tip's
                        // name, within 2 pixels. Left to right, historyNameX 40 with itemWidth 200
                        // accepts a name X from 238 to 242. Right to left the width is subtracted
                        // instead. A historyNameX of 0 skips the check.
                        if ((position == MyAppsAdapter.this.getFavoriteItems().size() + 3 && MyAppsAdapter.this.getFavoriteItems().size() != 0) || (position == 2 && MyAppsAdapter.this.getFavoriteItems().size() == 0)) {
                            if (isRTL) {
                                if (MyAppsAdapter.this.historyNameX != 0 && (MyAppsAdapter.this.historyNameX - itemWidth < myNameTranslationX - 2 || MyAppsAdapter.this.historyNameX - itemWidth > myNameTranslationX + 2)) {
                                    return;
                                }
                            } else if (MyAppsAdapter.this.historyNameX != 0 && (MyAppsAdapter.this.historyNameX + itemWidth > myNameTranslationX + 2 || MyAppsAdapter.this.historyNameX + itemWidth < myNameTranslationX - 2 || MyAppsAdapter.this.historyNameX == -1)) {
                                return;
                            }
                        } else if (MyAppsAdapter.this.tipsEnabled && position == MyAppsAdapter.this.getFavoriteItems().size() + 2 && MyAppsAdapter.this.getFavoriteItems().size() != 0) {
                            // For the first recent row (tips enabled, favorites present), the name
                            // must be within 2 pixels of historyNameX, which is the same column as
                            // the history tip.
                            if (MyAppsAdapter.this.historyNameX > myNameTranslationX + 2 || MyAppsAdapter.this.historyNameX < myNameTranslationX - 2) {
                                return;
                            }
                        } else {
                            // Any other position leaves the tip unplaced for this layout pass.
                            FastLogUtils.d(MyAppsAdapter.TAG, "showMyTips other cases");
                            return;
                        }
                        // Passing this callback satisfies the non-null guard in notifyTipPosition;
                        // a successful report then sets historyNameX to -1.
                        MyAppsAdapter.this.notifyTipPosition(viewHolder, 2, this);
                    }
                });
            } else {
                FastLogUtils.d(MyAppsAdapter.TAG, "getTipsHeight other cases");
            }
        } else {
            // Row 1 before the history tip flag is stored: its name X is recorded for the later
            // my-app checks and tip type 1 is reported.
            viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AppViewHolder holder = (AppViewHolder) viewHolder;
                    int height = holder.nameView.getHeight();
                    int width = holder.nameView.getWidth();
                    int[] location = new int[2];
                    holder.nameView.getLocationOnScreen(location);
                    int locationX = location[0];
                    int locationY = location[1];
                    // This is stored even when no listener is set or the height is 0, so the later
                    // my-app checks still have a column to compare.
                    MyAppsAdapter.this.historyNameX = locationX;
                    if (MyAppsAdapter.this.tipPositionListener != null && height != 0) {
                        MyAppsAdapter.this.tipPositionListener.onTipPositioned(1, height, width, locationX, locationY);
                    }
                }
            });
        }
    }

    /**
     * Binds the add box that rebuildItems shows when there are no recent apps. The icon and label
     * are set only for an AppViewHolder; a DragBoxHolder set its text when it was created.
     */
    private void bindDragBox(final RecyclerView.ViewHolder viewHolder) {
        if ((viewHolder instanceof AppViewHolder) && getContext() != null) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_add));
            holder.nameView.setText(R.string.button_add);
        }
        if (this.addClickListener != null) {
            viewHolder.itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyAppsAdapter.this.addClickListener != null) {
                        MyAppsAdapter.this.addClickListener
                                .onAddClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
            // Clears focus and returns false, so the long click is not consumed.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    viewHolder.itemView.clearFocus();
                    FastLogUtils.d(MyAppsAdapter.TAG);
                    return false;
                }
            });
        }
    }

    /**
     * Only MyAppEmptyHolder rows get the reveal listeners; any other holder is ignored.
     */
    private void bindEmpty(final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MyAppEmptyHolder) {
            setupEmptyViewListeners(viewHolder);
        }
    }

    /**
     * Binds a favorite row (tab 1). The root is INVISIBLE, keeping its space, when the bean also
     * carries an RpkInfo, and visible otherwise. The history tip is measured only at position 1
     * with at least one favorite.
     */
    private void bindHistory(final RecyclerView.ViewHolder viewHolder, final MineBean bean, final int position) {
        ((AppViewHolder) viewHolder).root.setVisibility(bean.getListProvider() != null ? 4 : 0);
        if (viewHolder instanceof AppViewHolder) {
            bindMyAppItem((AppViewHolder) viewHolder, bean);
        }
        // With favorites present, row 1 is the first favorite because row 0 is their header, and
        // that is where showMyTips can record the history tip's column.
        if (getFavoriteItems().size() != 0 && position == 1) {
            showMyTips(viewHolder, position);
        }
    }

    /**
     * Same pattern as bindItemClick, reporting to the favorite click listener.
     */
    private void bindFavoriteClick(final RecyclerView.ViewHolder holder) {
        if (this.favoriteClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyAppsAdapter.this.favoriteClickListener != null) {
                        MyAppsAdapter.this.favoriteClickListener
                                .onFavoriteClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Sets the recently-used title with a More action. Tapping More reports a card click for
     * analytics and then opens RecentlyUsageRecordActivity; without a context it does nothing.
     * itemsUpdatedListener is notified every time this header binds.
     */
    private void bindRecentHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderViewHolder holder = (SubHeaderViewHolder) viewHolder;
            holder.subHeader.setTitle(this.context.getResources().getString(R.string.recently_usage));
            holder.subHeader.setStyle(SubHeaderView.HeaderStyle.MORE);
            holder.subHeader.setMoreClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyAppsAdapter.this.getContext() != null) {
                        BaseCardBean base = new BaseCardBean();
                        base.setDetailId_("thirdcatdetail|quickapprecent");
                        CardReportData data = new CardReportData.Builder(base).build();
                        Analytics.getInstance().reportCardClick(MyAppsAdapter.this.getContext(), data, "quickapp.recentlyusedcard");
                        Intent intent = new Intent(MyAppsAdapter.this.getContext(), RecentlyUsageRecordActivity.class);
                        MyAppsAdapter.this.getContext().startActivity(intent);
                    }
                }
            });
        }
        if (this.itemsUpdatedListener != null) {
            this.itemsUpdatedListener.onItemsUpdated();
        }
    }

    /**
     * Binds a recent-app row (tab 3) and decides whether that row may carry the my-app tip.
     */
    private void bindMyAppsItem(final RecyclerView.ViewHolder viewHolder, MineBean item, int pos) {
        int itemLastBeforeFirstPosition = 0;
        if (viewHolder instanceof AppViewHolder) {
            bindHistoryItem((AppViewHolder) viewHolder, item, pos);
        }
        // Position 1 is a recent row only when there are no favorites, because row 0 is then the
        // tab-2 header.
        if (pos == 1 && this.itemsUpdatedListener != null) {
            this.itemsUpdatedListener.onItemsUpdated();
        }
        // itemLastBeforeFirstPosition counts the rows after the tab-2 header, which are the recent
        // rows plus any recommendation rows. Example: 2 favorites, 3 recents and no
        // recommendations give 7 rows, and 7 - 2 - 2 = 3.
        if (getFavoriteItems().size() == 0) {
            itemLastBeforeFirstPosition = getItems().size() - 1;
        } else {
            itemLastBeforeFirstPosition = (getItems().size() - getFavoriteItems().size()) - 2;
        }
        int itemsLength = getItems().size();
        int itemsDownOnePosition = itemsLength - 1;
        // The tip is tried only when there are at least two such rows, the last row is not the
        // empty type, and the last two rows have different tab titles. pos must also be the first
        // recent row (f+2) or the second (f+3, or 2 with no favorites).
        if (itemLastBeforeFirstPosition >= 2 && getItemViewType(itemsDownOnePosition) != 4 && !getItem(itemsDownOnePosition).getTabTitle()
                .equals(getItem(itemsDownOnePosition - 1).getTabTitle()) && (
                (getFavoriteItems().size() == 0 && pos == 2) || (
                        pos == getFavoriteItems().size() + 3
                                && getFavoriteItems().size() != 0) || (
                        pos == getFavoriteItems().size() + 2
                                && getFavoriteItems().size() != 0))) {
            showMyTips(viewHolder, pos);
        }
    }

    /**
     * Same pattern as bindItemClick, reporting to the my-app click listener for RpkInfo rows.
     */
    private void bindMyAppClick(final RecyclerView.ViewHolder holder) {
        if (this.myAppClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyAppsAdapter.this.myAppClickListener != null) {
                        MyAppsAdapter.this.myAppClickListener
                                .onMyAppClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Tab 5 binds like a recent row but with the root INVISIBLE, so it keeps its space without
     * showing.
     */
    private void bindHistoryHidden(RecyclerView.ViewHolder holder, MineBean item, int pos) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            appHolder.root.setVisibility(4);
            bindHistoryItem(appHolder, item, pos);
        }
    }

    /**
     * Binds tab 2, the header that rebuildItems adds before the recent rows, with the favorites
     * title and no header action.
     */
    private void bindFavoritesHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderViewHolder holder = (SubHeaderViewHolder) viewHolder;
            holder.subHeader.setTitle(this.context.getResources().getString(R.string.favorites));
            holder.subHeader.setStyle(SubHeaderView.HeaderStyle.NONE);
        }
    }

    /**
     * Binds tab 7, the single header placed before the recommendation rows; pos is not used.
     */
    private void bindRecommendHeader(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderViewHolder holder = (SubHeaderViewHolder) viewHolder;
            holder.subHeader.setTitle(this.context.getResources().getString(R.string.recommended_quickapp));
            holder.subHeader.setStyle(SubHeaderView.HeaderStyle.NONE);
        }
    }

    /**
     * Binds one recommendation: its text, the add button, an icon loaded through Glide, and a
     * divider on every row except the last. A missing recommendation bean is logged and the holder
     * keeps its old content.
     */
    private void bindRecommendItem(final RecyclerView.ViewHolder viewHolder, int pos) {
        if ((viewHolder instanceof RecommendViewHolder) && this.context != null) {
            final RecommendAppBean recommendItem = getItem(pos).getEmptyProvider();
            if (recommendItem == null) {
                FastLogUtils.e("RecommendItem is null");
                return;
            }
            bindItemClick(viewHolder);
            final RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
            holder.oneSentenceView.setText(recommendItem.getOneSentence());
            holder.typeView.setText(recommendItem.getTypeName());
            holder.addButton.setText(R.string.btn_favorites);
            // Adding pins the app, hides this row's container (GONE) and drops the last
            // recommendation with the same package. The rows are then rebuilt, so the row leaves
            // the adapter's list.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MyAppsAdapter.this.addToFavorites(recommendItem);
                    // The container is hidden at once; binding shows it again when the holder is
                    // reused.
                    holder.container.setVisibility(8);
                    // j ends at the last matching index, so only one entry is removed even if the
                    // package appears twice, and a null package never matches.
                    int j = -1;
                    for (int i = 0; i < MyAppsAdapter.this.recommendItems.size(); i++) {
                        if (recommendItem.getPackageName() != null
                                && recommendItem.getPackageName().equals(
                                ((RecommendAppBean) MyAppsAdapter.this.recommendItems.get(i))
                                        .getPackageName())) {
                            j = i;
                        }
                    }
                    if (j >= 0) {
                        MyAppsAdapter.this.recommendItems.remove(j);
                        FastLogUtils.i(MyAppsAdapter.TAG,
                                "recommendItemList delete quickapp.recommendcard appPackageName: "
                                        + recommendItem.getPackageName());
                        if (!TextUtils.isEmpty(recommendItem.getPackageName())
                                && MyAppsAdapter.this.removeListener != null) {
                            MyAppsAdapter.this.removeListener
                                    .onAppRemoved(recommendItem.getPackageName());
                        }
                    }
                    // rebuildItems reads favoriteItems, which this click does not change, so only
                    // the recommendation rows shrink here.
                    MyAppsAdapter.this.rebuildItems();
                    MyAppsAdapter.this.notifyDataSetChanged();
                    ((AppActionBIManager) BiFactory.createBiReporter(AppActionBIManager.class))
                            .reportEvent(MyAppsAdapter.this.context, 12, 11,
                                    recommendItem.getPackageName());
                }
            });
            RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_placeholder_bg);
            Glide.with(this.context).asBitmap().load(recommendItem.getIconUrl())
                    .listener(new RequestListener<Bitmap>() {
                        // On load, the bitmap is stored on the bean as Base64 and the bean is
                        // saved through RecommendAppDbLogic on ThreadUtils' executor. Returning
                        // false lets Glide still deliver the bitmap to the target.
                        public boolean onResourceReady(Bitmap bitmap, Object model,
                                Target<Bitmap> target, DataSource dataSource,
                                boolean isFirstResource) {
                            recommendItem.setIcon(IconBitmapUtils
                                    .bitmapToBase64(MyAppsAdapter.this.context, bitmap));
                            ThreadUtils.INSTANCE.execute(new Runnable() {
                                public void run() {
                                    new RecommendAppDbLogic(MyAppsAdapter.this.getContext())
                                            .updateRecommendApp(recommendItem);
                                }
                            });
                            return false;
                        }

                        public boolean onLoadFailed(
                                @Nullable GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }
                    }).apply(options)
                    .into(new IconBitmapTarget(holder.icon));
            holder.warnIcon.setVisibility(8);
            holder.nameView.setText(recommendItem.getAppName());
            holder.icon.setVisibility(0);
            // items.size() - pos > 1 means another row follows. Example: with 10 rows, pos 8 shows
            // the divider and pos 9 hides it.
            if (this.items.size() - pos > 1) {
                holder.divider.setVisibility(0);
            } else {
                holder.divider.setVisibility(8);
            }
            // The container is made visible again because an earlier add click may have hidden
            // this recycled holder.
            holder.container.setVisibility(0);
        }
    }

    /**
     * Removes the first row whose RpkInfo has the given package and animates that single removal,
     * then removes the first matching entry from recentItems. Rows are rebuilt only when no recent
     * items remain; the rebuild then shows the add box, or drops both sections when there are no
     * favorites either. A null item or an empty package name is ignored.
     */
    public void removeRecentItem(RpkInfo item) {
        if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
            List<MineBean> itemList = getItems();
            if (itemList != null) {
                int itemIndex = 0;
                while (true) {
                    if (itemIndex >= itemList.size()) {
                        break;
                    }
                    MineBean curItem = itemList.get(itemIndex);
                    if (curItem != null
                            && curItem.getListProvider() != null
                            && item.getPackageName()
                            .equals(curItem.getListProvider().getPackageName())) {
                        // The removal and the notification use the same index, so RecyclerView
                        // animates just that row.
                        removeItemAt(itemIndex);
                        notifyItemRemoved(itemIndex);
                        break;
                    }
                    itemIndex++;
                }
                if (getRecentItems() != null) {
                    int recentIndex = 0;
                    while (true) {
                        if (recentIndex >= getRecentItems().size()) {
                            break;
                        }
                        RpkInfo curRecentItem = getRecentItems().get(recentIndex);
                        if (curRecentItem != null
                                && item.getPackageName().equals(curRecentItem.getPackageName())) {
                            getRecentItems().remove(curRecentItem);
                            break;
                        }
                        recentIndex++;
                    }
                    if (getRecentItems().size() == 0) {
                        rebuildItems();
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Copies the list into the adapter's own list; null keeps the current favorites. The notify
     * only redraws the existing rows, and rebuildItems is needed before the new favorites become
     * rows.
     */
    public void setFavoriteItems(List<AppUsageInfo> favoriteItems) {
        if (favoriteItems != null) {
            this.favoriteItems.clear();
            this.favoriteItems.addAll(favoriteItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Flattens the sources into rows. When favorites exist, it adds a header bean with MineBean's
     * default tab index and then one tab-1 row per favorite. Next come a tab-2 header and one
     * tab-3 row per recent app, or a single tab-6 add box when there are none. Finally, if any
     * recommendation is not already a recent app, it adds a tab-7 header and a tab-8 row for each
     * such recommendation.
     */
    public void rebuildItems() {
        if (this.items2 != null) {
            this.items2.clear();
            if (!CollectionUtils.isListEmpty(getFavoriteItems())) {
                this.items2.add(new MineBean());
                // Stops at the first favorite with a null name, so the favorites after it are
                // dropped, not skipped over.
                for (int i = 0; i < getFavoriteItems().size(); i++) {
                    if (getFavoriteItems().get(i).getAppName() != null) {
                        MineBean mine = new MineBean();
                        mine.setTabIndex(1);
                        mine.setTitleProvider(getFavoriteItems().get(i));
                        mine.setTabTitle(getFavoriteItems().get(i).getAppName());
                        this.items2.add(mine);
                    } else {
                        break;
                    }
                }
            }
            MineBean myAppTitle = new MineBean();
            myAppTitle.setTabIndex(2);
            myAppTitle.setTabTitle("myAppTitle");
            this.items2.add(myAppTitle);
            if (!CollectionUtils.isListEmpty(getRecentItems())) {
                for (int i = 0; i < getRecentItems().size(); i++) {
                    // Recent apps stop in the same way at the first null name.
                    if (getRecentItems().get(i).getAppName() != null) {
                        MineBean recentBean = new MineBean();
                        recentBean.setListProvider(getRecentItems().get(i));
                        recentBean.setTabIndex(3);
                        recentBean.setTabTitle(getRecentItems().get(i).getAppName());
                        this.items2.add(recentBean);
                    } else {
                        break;
                    }
                }
            } else {
                MineBean dragBoxBean = new MineBean();
                dragBoxBean.setTabIndex(6);
                this.items2.add(dragBoxBean);
            }
            // With no favorites and no recents, both sections are dropped, leaving only the
            // recommendation rows, if any.
            if (CollectionUtils.isListEmpty(getFavoriteItems()) && CollectionUtils
                    .isListEmpty(getRecentItems())) {
                this.items2.clear();
            }
            // Example: favorites [A, B], recents [X] and recommendations [X, R] give header, A, B,
            // tab-2 header, X, recommendation header, R. The recommendation X is left out because
            // X is already a recent app.
            if (!CollectionUtils.isListEmpty(getRecommendItems())) {
                // isShow makes the recommendation header appear once, just before the first
                // recommendation that is kept.
                boolean isShow = true;
                for (RecommendAppBean recommend : getRecommendItems()) {
                    boolean isExist = false;
                    for (RpkInfo recentItem : getRecentItems()) {
                        if (recentItem.getPackageName() != null
                                && recentItem.getPackageName()
                                .equals(recommend.getPackageName())) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        if (isShow) {
                            MineBean recommendTitle = new MineBean();
                            recommendTitle.setTabIndex(7);
                            this.items2.add(recommendTitle);
                            isShow = false;
                        }
                        MineBean recommendBean = new MineBean();
                        recommendBean.setEmptyProvider(recommend);
                        recommendBean.setTabIndex(8);
                        recommendBean.setTabTitle(recommend.getAppName());
                        this.items2.add(recommendBean);
                    }
                }
            }
            FastLogUtils.d(TAG, "myApp mines = " + this.items2.size());
            setItems(this.items2);
        }
    }

    /**
     * Must be set before rows 0 and 1 finish layout, because measureHeaders calls it directly.
     */
    public void setHeightListener(OnHeightMeasuredListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Same copy-and-notify rule as setFavoriteItems; rebuildItems is needed before the new recents
     * become rows.
     */
    public void setRecentItems(List<RpkInfo> recentItems) {
        if (recentItems != null) {
            this.recentItems.clear();
            this.recentItems.addAll(recentItems);
        }
        notifyDataSetChanged();
    }

    public void setHistoryBoundListener(OnHistoryBoundListener historyBounListener) {
        this.historyBoundListener = historyBounListener;
    }

    public void setAddClickListener(OnAddClickListener clickListener) {
        this.addClickListener = clickListener;
    }

    public void setFavoriteClickListener(OnFavoriteClickListener clickListener) {
        this.favoriteClickListener = clickListener;
    }

    public void setMyAppClickListener(OnMyAppClickListener clickListener) {
        this.myAppClickListener = clickListener;
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener2 = clickListener;
    }

    public void setRemoveListener(OnAppRemovedListener listener) {
        this.removeListener = listener;
    }

    public void setItemsUpdatedListener(OnItemsUpdatedListener itemsUpdatedListener) {
        this.itemsUpdatedListener = itemsUpdatedListener;
    }

    public void setTipPositionListener(OnTipPositionListener positionListener) {
        this.tipPositionListener = positionListener;
    }

    /**
     * Copies without notifying; the rows change on the next rebuildItems.
     */
    public void setRecommendItems(List<RecommendAppBean> recommendItems) {
        if (recommendItems != null) {
            this.recommendItems.clear();
            this.recommendItems.addAll(recommendItems);
        }
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    public void setAppBoundListener(OnAppBoundListener appBoundListener) {
        this.appBoundListener = appBoundListener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Maps the row's tab index to the view type with the same number. A null row, or any tab index
     * outside 0 to 8, becomes type 3, which onCreateViewHolder serves with an AppViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MineBean item = getItem(position);
        if (item == null) {
            return 3;
        }
        int itemIndex = item.getTabIndex();
        if (itemIndex == 0) {
            return 0;
        }
        if (itemIndex == 1) {
            return 1;
        }
        if (itemIndex == 2) {
            return 2;
        }
        if (itemIndex == 3) {
            return 3;
        }
        if (itemIndex == 5) {
            return 5;
        }
        if (itemIndex == 4) {
            return 4;
        }
        if (itemIndex == 6) {
            return 6;
        }
        if (itemIndex == 7) {
            return 7;
        }
        if (itemIndex != 8) {
            return 3;
        }
        return 8;
    }

    /**
     * Returns the adapter's own list, so changes made through it are seen by rebuildItems and
     * removeRecentItem.
     */
    public List<AppUsageInfo> getFavoriteItems() {
        return this.favoriteItems;
    }

    public List<RpkInfo> getRecentItems() {
        return this.recentItems;
    }

    public List<RecommendAppBean> getRecommendItems() {
        return this.recommendItems;
    }

    /**
     * Dispatches on the tab index, the same number used for the view type, so each bind method
     * gets the holder type it expects. An unknown tab index binds nothing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        MineBean item = getItem(position);
        // Rows 0 and 1 are measured again on each bind for the height report and the empty-view
        // space check.
        if (position == 0 || position == 1) {
            measureHeaders(viewHolder, position);
        }
        FastLogUtils.d(TAG, "item.getType = " + item.getTabIndex() + "position = " + position);
        switch (item.getTabIndex()) {
            case 0:
                bindRecentHeader(viewHolder);
                return;
            case 1:
                bindHistory(viewHolder, item, position);
                return;
            case 2:
                bindFavoritesHeader(viewHolder);
                return;
            case 3:
                bindMyAppsItem(viewHolder, item, position);
                return;
            case 4:
                bindEmpty(viewHolder);
                return;
            case 5:
                bindHistoryHidden(viewHolder, item, position);
                return;
            case 6:
                bindDragBox(viewHolder);
                return;
            case 7:
                bindRecommendHeader(viewHolder, position);
                return;
            case 8:
                bindRecommendItem(viewHolder, position);
                return;
            default:
                return;
        }
    }

    /**
     * Types 0, 2 and 7 share the subheader layout, and 4, 6 and 8 get their own holders. Every
     * other type, including 1, 3 and 5, gets an AppViewHolder stored as its view's tag so the
     * attach listeners can find it.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == 0 || viewType == 2) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_subhead, parent, false);
            viewHolder = new SubHeaderViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(this.context).inflate(R.layout.view_myapp_empty, parent, false);
            viewHolder = new MyAppEmptyHolder(view);
        } else if (viewType == 6) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_drag_dash_box, parent, false);
            viewHolder = new DragBoxHolder(view);
        } else if (viewType == 7) {
            viewHolder = new SubHeaderViewHolder(
                    LayoutInflater.from(this.context).inflate(R.layout.layout_subhead, parent,
                            false));
        } else if (viewType != 8) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_my_apps, parent, false);
            viewHolder = new AppViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Large font scales use a separate recommendation layout.
            if (TextSizeUtils.isLargeFontScale(this.context)) {
                view = LayoutInflater.from(this.context).inflate(R.layout.list_my_recommend_item_large_fonts, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.list_my_recommend_item, parent, false);
            }
            viewHolder = new RecommendViewHolder(view);
        }
        if (viewHolder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            // type records the view type so the shared attach listeners can ignore rows of other
            // types.
            appViewHolder.type = viewType;
            if (viewType == 1) {
                // Removing first keeps at most one registration of each listener on this root.
                appViewHolder.root.removeOnAttachStateChangeListener(this.historyAttachListener);
                appViewHolder.root.addOnAttachStateChangeListener(this.historyAttachListener);
            }
            if (viewType == 3) {
                appViewHolder.root.removeOnAttachStateChangeListener(this.myAppAttachListener);
                appViewHolder.root.addOnAttachStateChangeListener(this.myAppAttachListener);
            }
        }
        return viewHolder;
    }

    /**
     * tipType is 1 for the history tip and 2 for the my-app tip. locationX and locationY are the
     * name view's on-screen position in pixels.
     */
    public interface OnTipPositionListener {
        void onTipPositioned(int tipType, int height, int width, int locationX, int locationY);
    }

    /**
     * Receives clicks on the add box (tab 6) with the current adapter position.
     */
    public interface OnAddClickListener {
        void onAddClick(View view, int position);
    }

    /**
     * Receives clicks on recommendation rows (tab 8) with the current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Called with the package of a recommendation removed after its add button is pressed; empty
     * package names are not reported.
     */
    public interface OnAppRemovedListener {
        void onAppRemoved(String packageName);
    }

    /**
     * Called on each bind of an RpkInfo row (tab 3 or 5), before its icon is chosen.
     */
    public interface OnHistoryBoundListener {
        void onHistoryBound(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Receives clicks on favorite rows (tab 1).
     */
    public interface OnFavoriteClickListener {
        void onFavoriteClick(View view, int position);
    }

    /**
     * Receives clicks on RpkInfo rows (tab 3 or 5).
     */
    public interface OnMyAppClickListener {
        void onMyAppClick(View view, int position);
    }

    /**
     * Called on each bind of a favorite row (tab 1) that carries an AppUsageInfo.
     */
    public interface OnAppBoundListener {
        void onAppBound(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * totalHeight is row 0 plus row 1; width is the width of whichever of those rows completed the
     * measurement.
     */
    public interface OnHeightMeasuredListener {
        void onHeightMeasured(int totalHeight, int iconHeight, int width);
    }

    /**
     * Called when the recent header binds and when position 1 binds as a recent row.
     */
    public interface OnItemsUpdatedListener {
        void onItemsUpdated();
    }

    /**
     * Holds the two containers that the listeners from setupEmptyViewListeners make visible.
     */
    private static class MyAppEmptyHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private LinearLayout innerContainer;

        private MyAppEmptyHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            this.innerContainer = (LinearLayout) itemView.findViewById(R.id.llInnerContainer);
        }
    }

    /**
     * Shared by favorite, recent and hidden rows. packageName is set on each bind and read by the
     * attach listeners; type is fixed when the holder is created.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public TextView nameView;
        public ImageView iconView;
        public String packageName;
        public int type;

        private AppViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.llRoot);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }

    private static class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        private SubHeaderView subHeader;

        private SubHeaderViewHolder(View itemView) {
            super(itemView);
            this.subHeader = (SubHeaderView) itemView.findViewById(R.id.subHeader);
        }
    }

    /**
     * container is hidden by the add click and shown again on bind. expanded starts false for each
     * new holder.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private HwButton addButton;
        private ImageView icon;
        private ImageView divider;
        private TextView nameView;
        private TextView oneSentenceView;
        private TextView typeView;
        private ImageView warnIcon;
        private boolean expanded;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView.findViewById(R.id.llContainer);
            this.icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            this.addButton = (HwButton) itemView.findViewById(R.id.btAdd);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.warnIcon = (ImageView) itemView.findViewById(R.id.ivWarn);
            this.oneSentenceView = (TextView) itemView.findViewById(R.id.tvOneSentence);
            this.typeView = (TextView) itemView.findViewById(R.id.tvType);
            this.divider = (ImageView) itemView.findViewById(R.id.divider);
            this.expanded = false;
        }

        public boolean isExpanded() {
            return this.expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * The label and padding are set once, when the holder is created; bindDragBox only adds click
     * handling.
     */
    static class DragBoxHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView dragText;

        public DragBoxHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            this.dragText = (TextView) itemView.findViewById(R.id.id_drag_box_text);
            this.dragText.setText(R.string.drag_history_to_favorites);
            ScreenUiHelper.setViewLayoutPadding(this.container);
        }
    }
}
