/*
 * Builds and binds a sectioned grid list: an optional recently used block (a header row plus
 * recent apps), then a my-apps header followed by either my apps or one empty-state row.
 * refreshMyApps flattens recentApps and myApps into AppListItem rows, and each row's type doubles
 * as its RecyclerView view type. onBindViewHolder then dispatches every row to a bind method by
 * that type. While binding, the first two rows are measured so the empty-state row can be sized to
 * the remaining height. One-shot layout listeners report name-label positions for onboarding tips,
 * and attach and detach callbacks on app rows record attach times and count exposures once a row
 * stayed long enough.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.util.BitmapLoader;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.AppListItem;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsedActivity;
import com.huawei.fastapp.app.management.view.AppIconDrawable;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.app.util.RtlUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App holders store their view type and package name and are set as their view's tag, so the
 * attach listeners, which only receive the View, can read them back.
 */
public class ContextMenuAdapter extends BaseRecyclerViewAdapter<AppListItem, RecyclerView.ViewHolder> {
    /**
     * Row type constants serve both as AppListItem types and as view types: 0 and 1 for the recent
     * section, 2 and 3 for the my-apps section, 4 for the empty row and 5 for the invisible
     * placeholder.
     */
    public static final int VIEW_TYPE_RECENT_HEADER = 0;
    public static final int VIEW_TYPE_RECENT_APP = 1;
    public static final int VIEW_TYPE_MY_HEADER = 2;
    public static final int VIEW_TYPE_MY_APP = 3;
    public static final int VIEW_TYPE_EMPTY_VIEW = 4;
    /**
     * My app item that is bound but kept invisible
     */
    public static final int VIEW_TYPE_HIDDEN_APP = 5;
    private static final String TAG32 = "ContextMenuRecyclerAdapter";
    /**
     * Smallest computed empty-state height, in the same pixel units as the measured heights, below
     * which the empty row is left at its layout size.
     */
    private static final int MIN_EMPTY_HEIGHT = 300;
    /**
     * Exposure counts per package name for recent and my-app rows; recordExposureCount increments
     * an entry each time a row stayed attached for at least one exposure period.
     */
    public Map<String, Integer> historyExposureCounts = new HashMap<>();
    public Map<String, Integer> myExposureCounts = new HashMap<>();
    /**
     * Packages seen in the current visual grid row. Both attach listeners append while consecutive
     * attached views share a top edge and clear it when a new row starts, so recent and my-app
     * packages share this one list.
     */
    public ArrayList<String> historyExposedPackages = new ArrayList<>();
    /**
     * Last attach time per package as a decimal string of System.currentTimeMillis();
     * recordExposureCount parses it back and counts nothing for a package without an entry.
     */
    public Map<String, String> historyExposureTimes = new HashMap<>();
    public Map<String, String> myExposureTimes = new HashMap<>();
    /**
     * The most recently attached app row of either section, compared against the next attached row
     * to tell whether both lie in the same grid row.
     */
    public View lastAttachedView;
    private ItemClickListener itemClickListener;
    private SecondaryClickListener secondaryClickListener;
    private TipsPositionListener tipsListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * The empty-state holder that globalLayoutListener and scrollChangedListener were built for;
     * the listeners capture that holder, so a different holder needs new ones.
     */
    private RecyclerView.ViewHolder emptyListenerHolder;
    private BindListener bindListener;
    private AppBoundListener appBoundListener;
    private ItemBoundListener itemBoundListener;
    private SizeListener sizeListener;
    /**
     * Filled in by watchHeightLayout: the RecyclerView height, the height of the row at position
     * 0, and the height of the row at position 1 times the number of recent grid rows (one or
     * two). All stay 0 until measured.
     */
    private int viewHeight = 0;
    private int headerHeight = 0;
    private int iconHeight = 0;
    /**
     * Last computed empty-state height: viewHeight minus two header heights minus iconHeight.
     */
    private int emptyViewHeight = 0;
    /**
     * Screen x of the first recent app's name label. 0 means not yet measured, and
     * reportTipsPosition sets it to -1 once the my-apps tip has been reported.
     */
    private int historyNameX = 0;
    /**
     * Enables the extra my-apps tip check on the first my-app row when recent apps exist.
     */
    private boolean tipsEnabled = false;
    private View.OnAttachStateChangeListener historyAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Only app-row views carry their holder as tag, set in onCreateViewHolder; header and
            // empty rows fail this check.
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                // Guard on the view type stored when the holder was created.
                if (holder.viewType != VIEW_TYPE_RECENT_APP) {
                    return;
                }
                FastAppLog.debug(TAG32,
                        "onViewAttachedToWindow：history + " + holder.nameView.getText() + "top :" + holder.iconView.getTop()
                                + "bottom:" + holder.iconView.getBottom());
                if (holder.packageName != null) {
                    // The same grid row is assumed when the previous attached view shares the
                    // icon's top or bottom, and then the package joins historyExposedPackages.
                    // Otherwise a new row begins and the list is emptied without adding this
                    // package.
                    if (lastAttachedView != null
                            && (lastAttachedView.getTop() == holder.iconView.getTop()
                            || lastAttachedView.getBottom() == holder.iconView.getBottom())) {
                        historyExposedPackages.add(holder.packageName);
                    } else {
                        historyExposedPackages.clear();
                    }
                    // The attach time opens the exposure window that onViewDetachedFromWindow
                    // checks.
                    historyExposureTimes.put(holder.packageName, "" + System.currentTimeMillis());
                }
                lastAttachedView = v;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != VIEW_TYPE_RECENT_APP) {
                    return;
                }
                // A detached view that ViewUtils still reports as visible, or one never bound to a
                // package, is not counted.
                if (holder.packageName == null || ViewUtils.isViewVisible(v)) {
                    return;
                }
                FastAppLog.debug(TAG32,
                        "onViewDetachedFromWindow：" + " history +" + holder.nameView.getText());
                recordExposureCount(historyExposureCounts, historyExposureTimes, holder.packageName,
                        holder.nameView.getText().toString());
            }
        }
    };
    private View.OnAttachStateChangeListener myAppAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(final View v) {
            if (v.getTag() instanceof AppViewHolder) {
                final AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != VIEW_TYPE_MY_APP) {
                    return;
                }
                // Runs 100 ms later so getTop() compares laid-out positions. holder and v are read
                // at that moment, so a rebind in between changes which package is recorded.
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FastAppLog.debug(TAG32,
                                "onViewAttachedToWindow：" + " myapp + " + holder.nameView.getText() + v.getTop());
                        if (holder.packageName != null) {
                            // The same top as the last attached view means the same grid row, so
                            // the package is added once. Otherwise the list restarts with this
                            // package, unlike the recent listener, which leaves the list empty.
                            if (lastAttachedView != null && lastAttachedView.getTop() == v.getTop()) {
                                if (!historyExposedPackages.contains(holder.packageName)) {
                                    historyExposedPackages.add(holder.packageName);
                                }
                            } else {
                                historyExposedPackages.clear();
                                historyExposedPackages.add(holder.packageName);
                            }
                            myExposureTimes.put(holder.packageName, "" + System.currentTimeMillis());
                        }
                        lastAttachedView = v;
                    }
                }, 100);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != VIEW_TYPE_MY_APP) {
                    return;
                }
                if (holder.packageName == null || ViewUtils.isViewVisible(v)) {
                    return;
                }
                FastAppLog.debug(TAG32,
                        "onViewDetachedFromWindow：" + "myapp + " + holder.nameView.getText());
                recordExposureCount(myExposureCounts, myExposureTimes, holder.packageName,
                        holder.nameView.getText().toString());
            }
        }
    };
    /**
     * Source lists copied in by setRecentApps and setMyApps; menuItems is the flattened row list
     * that refreshMyApps rebuilds and passes to setItems.
     */
    private List<AppInfo> recentApps = new ArrayList<>();
    private List<MyAppInfo> myApps = new ArrayList<MyAppInfo>();
    private List<AppListItem> menuItems = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context context
     */
    public ContextMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The count comes from the base adapter's item list, which refreshMyApps publishes through
        // setItems.
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Known row types map to themselves. Any other value is created as a my-app row, although
        // the switch in onBindViewHolder binds nothing for it.
        int type = getItem(position).getType();
        if (type == VIEW_TYPE_RECENT_HEADER) {
            return VIEW_TYPE_RECENT_HEADER;
        } else if (type == VIEW_TYPE_RECENT_APP) {
            return VIEW_TYPE_RECENT_APP;
        } else if (type == VIEW_TYPE_MY_HEADER) {
            return VIEW_TYPE_MY_HEADER;
        } else if (type == VIEW_TYPE_MY_APP) {
            return VIEW_TYPE_MY_APP;
        } else if (type == VIEW_TYPE_HIDDEN_APP) {
            return VIEW_TYPE_HIDDEN_APP;
        } else if (type == VIEW_TYPE_EMPTY_VIEW) {
            return VIEW_TYPE_EMPTY_VIEW;
        } else {
            return VIEW_TYPE_MY_APP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppListItem item = getItem(position);
        // Positions 0 and 1 are the first header and the first app row of whichever section comes
        // first. Their heights feed the empty-row sizing and the size listener.
        if (position == 0 || position == 1) {
            watchHeightLayout(holder, position);
        }
        FastAppLog.debug(TAG32, "item.getType = " + item.getType() + "position = " + position);
        // Dispatches on the raw item type, which matches the holder class chosen in
        // onCreateViewHolder for every known type.
        switch (item.getType()) {
            case VIEW_TYPE_RECENT_HEADER:
                bindRecentHeader(holder);
                break;
            case VIEW_TYPE_RECENT_APP:
                bindRecentAppItem(holder, item, position);
                break;
            case VIEW_TYPE_MY_HEADER:
                bindMyHeader(holder);
                break;
            case VIEW_TYPE_MY_APP:
                bindMyAppItem(holder, item, position);
                break;
            case VIEW_TYPE_EMPTY_VIEW:
                bindEmptyView(holder);
                break;
            case VIEW_TYPE_HIDDEN_APP:
                bindHiddenAppItem(holder, item, position);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both headers share one layout. Every type that is neither a header nor the empty row,
        // including hidden and unknown types, gets an app-row holder.
        if (viewType == VIEW_TYPE_RECENT_HEADER || viewType == VIEW_TYPE_MY_HEADER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_sub_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType != VIEW_TYPE_EMPTY_VIEW) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_my_apps, parent, false);
            holder = new AppViewHolder(view);
            // Tagging the view with its holder lets the attach listeners recover the holder from
            // the View alone.
            view.setTag(holder);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_myapp_empty, parent, false);
            holder = new EmptyViewHolder(view);
        }
        if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).viewType = viewType;
            // The listener is removed before it is added so it is never registered twice on one
            // view. Hidden rows get no exposure listener.
            if (viewType == VIEW_TYPE_RECENT_APP) {
                ((AppViewHolder) holder).rootView.removeOnAttachStateChangeListener(historyAttachListener);
                ((AppViewHolder) holder).rootView.addOnAttachStateChangeListener(historyAttachListener);
            }
            if (viewType == VIEW_TYPE_MY_APP) {
                ((AppViewHolder) holder).rootView.removeOnAttachStateChangeListener(myAppAttachListener);
                ((AppViewHolder) holder).rootView.addOnAttachStateChangeListener(myAppAttachListener);
            }
        }
        return holder;
    }

    /**
     * True when value is less than or equal to threshold.
     */
    private boolean isNotExceeding(float value, float threshold) {
        return (value - threshold) <= 0;
    }

    /**
     * Estimates how many icon columns fit across the screen. Each column is an icon plus half an
     * icon of spacing, and one spacing is added back because n columns need only n - 1 gaps.
     * Example: width 1080, margin 24, icon 48 gives (1080 - 48 + 24) / (48 + 24) = 14.67, rounded
     * to 15.
     */
    private int getSpanCount() {
        float width = ScreenUtils.getScreenWidth(getContext());
        float margin = getContext().getResources().getDimension(R.dimen.margin_l);
        float itemWidth = getContext().getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float spaceWidth = itemWidth / 2;
        float temSpanCount = (width - margin * 2 + spaceWidth) / (itemWidth + spaceWidth);
        int roundSpanCount = Math.round(temSpanCount);

        FastAppLog.debug(TAG32, "getSpanCount------------->" + String.valueOf(temSpanCount) + "  round:"
                + roundSpanCount + "  width:" + width + "  margin:" + margin + "  iconSize:" + itemWidth + "  " +
                "iconMargin:" + spaceWidth);
        return roundSpanCount;
    }

    /**
     * Preference flags read with a default of false; this adapter only reads them.
     */
    private boolean isHistoryTipShown() {
        return FastAppPreferences.getInstance(getContext()).getBoolean("key_flag_history_tip", false);
    }

    private boolean isMyTipShown() {
        return FastAppPreferences.getInstance(getContext()).getBoolean("key_flag_my_tip", false);
    }

    /**
     * Returns the live list, not a copy; removeMyApp removes entries from it directly.
     */
    public List<MyAppInfo> getMyApps() {
        return myApps;
    }

    /**
     * Rebuilds the rows from recentApps and myApps. setRecentApps and setMyApps only copy data and
     * notify, so this must run afterwards for the rows to change. Example: two recent and three my
     * apps give position 0 recent header, 1-2 recent apps, 3 my header, 4-6 my apps.
     */
    public void refreshMyApps() {
        if (menuItems == null) {
            return;
        }
        menuItems.clear();
        // With both sources empty, the cleared list is published here. It is then rebuilt below
        // with a my-apps header and the empty row, and published again.
        if (CollectionUtils.isEmpty(ensureItems()) && CollectionUtils.isEmpty(getMyApps())) {
            setItems(menuItems);
        }
        if (!CollectionUtils.isEmpty(ensureItems())) {
            // This row gets no explicit type and keeps AppListItem's default; it precedes the
            // recent apps at position 0.
            menuItems.add(new AppListItem());
            for (int i = 0; i < ensureItems().size(); i++) {
                // Copying stops at the first app with a null name, so all later apps are dropped
                // rather than skipped.
                if (ensureItems().get(i).getName() != null) {
                    AppListItem item = new AppListItem();
                    item.setType(VIEW_TYPE_RECENT_APP);
                    item.setAppInfo(ensureItems().get(i));
                    item.setTitle(ensureItems().get(i).getName());
                    menuItems.add(item);
                } else {
                    break;
                }
            }
        }
        // The my-apps header is always added, even when both lists are empty.
        AppListItem item = new AppListItem();
        item.setType(VIEW_TYPE_MY_HEADER);
        item.setTitle("myAppTitle");
        menuItems.add(item);
        // An empty myApps yields exactly one empty-state row, which setupEmptyView later sizes.
        if (CollectionUtils.isEmpty(getMyApps())) {
            AppListItem emptyListItems = new AppListItem();
            emptyListItems.setType(VIEW_TYPE_EMPTY_VIEW);
            emptyListItems.setTitle("emptyView");
            menuItems.add(emptyListItems);
        } else {
            for (int i = 0; i < getMyApps().size(); i++) {
                if (getMyApps().get(i).getName() != null) {
                    AppListItem item2 = new AppListItem();
                    item2.setMyAppInfo(getMyApps().get(i));
                    item2.setType(VIEW_TYPE_MY_APP);
                    item2.setTitle(getMyApps().get(i).getName());
                    menuItems.add(item2);
                } else {
                    break;
                }
            }
        }
        FastAppLog.debug(TAG32, "myApp mines = " + menuItems.size());
        setItems(menuItems);
    }

    /**
     * Steps distance from -margin up to +margin in 1 px increments. It stops at the first inset
     * where half the spare space per column, added to that inset, rounds to at least margin, and
     * uses that half-space as start and end padding. Example: screen 1080, icon 48, margin 24, 15
     * columns gives space = 12 - d/15; d = 13 is the first step, with round(13 + 11.13) = 24, so
     * padding is 11. If no step qualifies, the padding stays as it was.
     */
    private void adjustHeaderPadding(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            float screenWidth = ScreenUtils.getScreenWidth(getContext());
            float iconWidth = getContext().getResources().getDimension(R.dimen.list_item_one_line_icon_size);
            float margin = getContext().getResources().getDimension(R.dimen.padding_l) +
                    ScreenUiHelper.getLayoutPaddingOffsetStart(context);
            float distance = -margin;
            int spanCount = getSpanCount();
            while (isNotExceeding(distance, margin)) {
                float spaceWidth = (screenWidth - distance * 2) / spanCount;
                spaceWidth = (spaceWidth - iconWidth) / 2;
                if (Math.round(distance + spaceWidth) >= margin) {
                    int newPadding = Math.round(spaceWidth);
                    ((HeaderViewHolder) holder).headerView.setPaddingRelative(newPadding, 0, newPadding, 0);
                    break;
                }
                distance++;
            }
        }
    }

    /**
     * The 'more' entry gets zero size as well as INVISIBLE, so it takes no space in the my-apps
     * header.
     */
    private void bindMyHeader(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView
                    .setText(context.getResources().getString(R.string.my_fast_apps));
            ((HeaderViewHolder) holder).moreView
                    .setLayoutParams(new LinearLayout.LayoutParams(0, 0, 0));
            ((HeaderViewHolder) holder).moreView.setVisibility(View.INVISIBLE);
        }
        adjustHeaderPadding(holder);
        // The bind listener is notified each time either header is bound.
        if (bindListener != null) {
            bindListener.onBound();
        }
    }

    /**
     * setRecentApps
     *
     * @param list list
     */
    public void setRecentApps(List<AppInfo> list) {
        if (list != null) {
            recentApps.clear();
            recentApps.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * setMyApps
     *
     * @param list list
     */
    public void setMyApps(List<MyAppInfo> list) {
        if (list != null) {
            myApps.clear();
            myApps.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * ensureItems
     *
     * @return list
     */
    public List<AppInfo> ensureItems() {
        return recentApps;
    }

    /**
     * Wires the secondary click listener, used by my-app and hidden rows through bindMyAppInfo.
     * Nothing is attached unless a listener was set before binding. The listener is checked again
     * at click time and receives the adapter position of that moment, which RecyclerView reports
     * as NO_POSITION once the row is gone.
     */
    private void bindRecentClick(final RecyclerView.ViewHolder holder) {
        if (secondaryClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secondaryClickListener != null) {
                        secondaryClickListener.onSecondaryClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * setItemClickListener
     *
     * @param listener listener
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The row is bound with full my-app data, including icon loading and click handling, but its
     * root stays invisible, so it fills a grid cell without showing.
     */
    private void bindHiddenAppItem(RecyclerView.ViewHolder holder, AppListItem item, int position) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.rootView.setVisibility(View.INVISIBLE);
            bindMyAppInfo(appViewHolder, item, position);
        }
    }

    private void bindRecentHeader(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView
                    .setText(context.getResources().getString(R.string.recently_usage));
            ((HeaderViewHolder) holder).moreView.setVisibility(View.VISIBLE);
            ((HeaderViewHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), RecentlyUsedActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
        adjustHeaderPadding(holder);
        if (bindListener != null) {
            bindListener.onBound();
        }
    }

    /**
     * setSecondaryClickListener
     *
     * @param listener listener
     */
    public void setSecondaryClickListener(SecondaryClickListener listener) {
        secondaryClickListener = listener;
    }

    /**
     * setTipsListener
     *
     * @param listener listener
     */
    public void setTipsListener(TipsPositionListener listener) {
        tipsListener = listener;
    }

    /**
     * set setAppBoundListener
     *
     * @param listener listener
     */
    public void setAppBoundListener(AppBoundListener listener) {
        appBoundListener = listener;
    }

    /**
     * Schedules a one-shot layout pass that measures a name label for the onboarding tips. At
     * position 1, while the history tip flag is unset, the first recent app's label x is stored in
     * historyNameX and reported. Otherwise, while the my tip flag is unset, a my-app label is
     * compared with historyNameX and reported through reportTipsPosition only when it sits in the
     * expected column.
     */
    private void showTipsLayout(final RecyclerView.ViewHolder holder, final int position) {
        if (!isHistoryTipShown() && (position == 1)) {
            holder.itemView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so each scheduled listener runs only once.
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Get the location and size of the tab.
                            int height = ((AppViewHolder) holder).nameView.getHeight();
                            int width = ((AppViewHolder) holder).nameView.getWidth();
                            int[] locations = new int[2];
                            (((AppViewHolder) holder).nameView)
                                    .getLocationOnScreen(locations);
                            int historyNameTranslationX = locations[0];
                            int historyNameTranslationY = locations[1];

                            // Kept for the later my-apps check, which compares label positions
                            // against this x.
                            historyNameX = historyNameTranslationX;

                            // A zero height means the label is not laid out yet, and nothing is
                            // reported then.
                            if (tipsListener != null && height != 0) {
                                tipsListener
                                        .onTipsPosition(position, height, width,
                                                historyNameTranslationX,
                                                historyNameTranslationY);
                            }
                        }
                    });
        } else if (!isMyTipShown()) {
            holder.itemView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int[] locations = new int[2];
                            (((AppViewHolder) holder).nameView)
                                    .getLocationOnScreen(locations);
                            int myNameTranslationX = locations[0];
                            int itemWidth = ((AppViewHolder) holder).rootView
                                    .getWidth(); // item's width;
                            FastAppLog.debug(TAG32,
                                    "showMyTips : myNameTranslationX = " + myNameTranslationX + " itemWidth = "
                                            + itemWidth + " historyNameX = " + historyNameX);

                            boolean isRtl = RtlUtils.isRtl(getContext());

                            // Second my-app row: position recent.size() + 3 when recent apps exist
                            // (after the recent header, the recent apps and the my header), or 2
                            // when they do not.
                            if ((position == ensureItems().size() + 3
                                    && ensureItems().size() != 0)
                                    || (position == 2 && ensureItems().size() == 0)) {
                                // RTL: the label must lie one item width left of historyNameX,
                                // within 2 px. Example: historyNameX 900, item width 200 passes a
                                // label x from 698 to 702. historyNameX 0 means no recent label
                                // was measured, and that passes without the range check.
                                if (isRtl) { // historyNameX is the same as the location of my app (RTL)
                                    if (historyNameX == 0
                                            || (historyNameX - itemWidth >= myNameTranslationX - 2)
                                            && (historyNameX - itemWidth <= myNameTranslationX + 2)) {

                                        reportTipsPosition(holder, 2, this);
                                    }
                                } else { // historyNameX is the same position as the My app location (LTR)
                                    // LTR: the label must lie one item width right of
                                    // historyNameX, within 2 px. Example: historyNameX 100, item
                                    // width 200 passes a label x from 298 to 302. The value -1
                                    // left after a report fails the range branch.
                                    if (historyNameX == 0 || (historyNameX + itemWidth <= myNameTranslationX + 2)
                                            && ((historyNameX + itemWidth >= myNameTranslationX - 2))
                                            && historyNameX != -1) {

                                        reportTipsPosition(holder, 2, this);
                                    }
                                }
                            } else if (tipsEnabled &&
                                    position == (ensureItems().size() + 2)
                                    && ensureItems().size() != 0
                            ) {
                                // historyNameX is the same as the location of my app
                                if ((historyNameX <= myNameTranslationX + 2) &&
                                        (historyNameX >= myNameTranslationX - 2)
                                ) {

                                    reportTipsPosition(holder, 2, this);
                                }
                            } else {
                                FastAppLog.debug(TAG32, "showMyTips other cases");
                            }
                        }
                    });
        } else {
            FastAppLog.debug(TAG32, "getTipsHeight other cases");
        }
    }

    /**
     * setItemBoundListener
     *
     * @param listener listener
     */
    public void setItemBoundListener(ItemBoundListener listener) {
        itemBoundListener = listener;
    }

    /**
     * setSizeListener
     *
     * @param listener listener
     */
    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    /**
     * setBindListener
     *
     * @param listener listener
     */
    public void setBindListener(BindListener listener) {
        bindListener = listener;
    }

    /**
     * removeMyApp
     *
     * @param appInfo appInfo
     */
    public void removeMyApp(MyAppInfo appInfo) {
        // Without a package name there is nothing to match, so null or empty names return at once.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }

        List<AppListItem> list = getItems();
        if (list == null) {
            return;
        }

        int size = list.size();
        int i = 0;
        for (; i < size; i++) {
            AppListItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getMyAppInfo() != null) {
                if (appInfo.getPackageName().equals(item.getMyAppInfo().getPackageName())) {
                    // Only the first match is removed; a second row with the same package stays.
                    removeItemAt(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        if (getMyApps() != null) {
            for (i = 0; i < getMyApps().size(); i++) {
                MyAppInfo myAppInfo = getMyApps().get(i);
                if (myAppInfo != null && appInfo.getPackageName().equals(myAppInfo.getPackageName())) {
                    getMyApps().remove(myAppInfo);
                    break;
                }
            }

            // When no data is available in My Apps, the data sets need to be refreshed.
            if (getMyApps().size() == 0) {
                refreshMyApps();
            }
        }
    }

    /**
     * Binds the data, then decides whether this row may carry the my-apps tip. A candidate needs
     * at least two my-app rows, a last row that is not the empty view, and last two rows with
     * different titles. Its position must be 2 (second my-app row) without recent apps, or
     * recent.size() + 2 or + 3 with them.
     */
    private void bindMyAppItem(RecyclerView.ViewHolder holder, AppListItem item, int position) {
        if (holder instanceof AppViewHolder) {
            bindMyAppInfo((AppViewHolder) holder, item, position);
        }
        // Position 1 is a my-app row only when there are no recent apps.
        if (position == 1) {
            if (bindListener != null) {
                bindListener.onBound();
            }
        }

        // recentNum ends up holding the my-app row count: all rows minus the my header, and also
        // minus the recent header and recent apps when those exist. Example: 2 recent and 3 my
        // apps make 7 rows, and 7 - 2 - 2 = 3.
        int recentNum = 1;
        int myAppStart = recentNum + 1;

        // count of my app items
        if (ensureItems().size() == 0) {
            recentNum = getItems().size() - 1;
        } else {
            recentNum = getItems().size() - ensureItems().size() - myAppStart;
        }

        int lastPosition = (getItems().size() - 1);
        if (recentNum >= 2 && getItemViewType(lastPosition) != VIEW_TYPE_EMPTY_VIEW
                && !getItem(lastPosition).getTitle().equals(getItem(lastPosition - 1).getTitle())
                && ((ensureItems().size() == 0 && position == myAppStart)
                || (position == (ensureItems().size() + 3) && ensureItems().size() != 0
                || (position == (ensureItems().size() + myAppStart) && ensureItems().size() != 0)))) {
            showTipsLayout(holder, position);
        }

    }

    /**
     * Wires the primary click listener for recent-app rows. Like bindRecentClick, it needs the
     * listener set before binding and passes the adapter position at click time.
     */
    private void bindItemClick(final RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Measures once after layout, where type is the adapter position 0 or 1. It records the parent
     * RecyclerView's height and the row's height, as headerHeight for position 0 or iconHeight for
     * position 1. Once both are non-zero, the size listener receives header plus icon height, so
     * it must be set by then.
     */
    private void watchHeightLayout(final RecyclerView.ViewHolder holder, final int type) {
        holder.itemView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewParent parent = holder.itemView.getParent();
                        if (parent instanceof RecyclerView) {
                            viewHeight = ((RecyclerView) parent).getHeight();
                        }
                        if (type == 0) {
                            headerHeight = holder.itemView.getHeight();
                        } else {
                            int multiplier = 1;
                            // More recent apps than columns means two grid rows. Example: 15
                            // columns and 20 recent apps with a 150 px row give iconHeight 300.
                            if (recentApps != null && recentApps.size() > getSpanCount()) {
                                multiplier = 2;
                            }
                            iconHeight = holder.itemView.getHeight() * multiplier;
                        }
                        if (headerHeight != 0 && iconHeight != 0) {
                            sizeListener
                                    .onSizeChanged(headerHeight + iconHeight, iconHeight, holder.itemView.getWidth());
                        }
                    }
                });
    }

    /**
     * setTipsEnabled
     *
     * @param isEnable is Enabled
     */
    public void setTipsEnabled(boolean isEnable) {
        tipsEnabled = isEnable;
    }

    /**
     * A recent-section row that also carries my-app data is hidden but still bound, so it keeps
     * its grid cell.
     */
    private void bindRecentAppItem(RecyclerView.ViewHolder holder, AppListItem item, int position) {
        if (item.getMyAppInfo() != null) {
            ((AppViewHolder) holder).rootView.setVisibility(View.INVISIBLE);
        } else {
            ((AppViewHolder) holder).rootView.setVisibility(View.VISIBLE);
        }
        if (holder instanceof AppViewHolder) {
            bindAppInfo((AppViewHolder) holder, item);
        }
        // Only the first recent app, at position 1, starts the history tip measurement.
        if (ensureItems().size() != 0 && position == 1) {
            showTipsLayout(holder, position);
        }
    }

    /**
     * In portrait, sizes the empty-state row to the space left under two headers and the recent
     * block; in other cases it only reveals the row. The listeners are built once for the current
     * empty holder and re-registered on each bind, removed before being added so none is
     * registered twice.
     */
    private void setupEmptyView(final RecyclerView.ViewHolder holder) {
        FastAppLog.debug("onCreateViewHolder : VIEW_TYPE_EMPTY_VIEW");
        // The orientation is captured here, so the layout listener uses the configuration of bind
        // time.
        final Configuration configuration = getContext().getResources().getConfiguration();
        // Both listeners are created once per empty-view holder and reused when that holder is bound again.
        if (emptyListenerHolder != holder) {
            // For a new empty holder, the old listeners are taken off both the previous and the
            // new holder's views before being replaced.
            if (emptyListenerHolder != null && globalLayoutListener != null && scrollChangedListener != null) {
                detachEmptyListeners(emptyListenerHolder.itemView);
                detachEmptyListeners(holder.itemView);
            }
            globalLayoutListener = null;
            scrollChangedListener = null;
            emptyListenerHolder = holder;
        }
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FastAppLog.debug(TAG32,
                            "headerHeight" + headerHeight + " iconHeight =" + iconHeight + " viewHeight = "
                                    + viewHeight);
                    // A size is computed only in portrait with all three heights measured, and the
                    // listener then removes itself. Example: view 1600, header 100, icon 400 gives
                    // 1600 - 200 - 400 = 1000, which is at least 300, so the container becomes
                    // 1000 px and visible. A view of 800 gives 200, below 300, and the method
                    // returns without changing visibility.
                    if (headerHeight > 0 && iconHeight > 0 && viewHeight > 0
                            && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                            && holder instanceof EmptyViewHolder) {
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        emptyViewHeight = viewHeight - headerHeight * 2 - iconHeight;
                        if (emptyViewHeight < MIN_EMPTY_HEIGHT) {
                            return;
                        }
                        ViewGroup.LayoutParams params = ((EmptyViewHolder) holder).containerView.getLayoutParams();
                        params.height = emptyViewHeight;
                        ((EmptyViewHolder) holder).containerView.setLayoutParams(params);
                        ((EmptyViewHolder) holder).containerView.setVisibility(View.VISIBLE);
                        ((EmptyViewHolder) holder).innerContainer.setVisibility(View.VISIBLE);
                    } else {
                        // If heights are unknown or the screen is in landscape, the container is
                        // shown at its layout size and the listener stays registered for later
                        // passes.
                        if (holder instanceof EmptyViewHolder) {
                            ((EmptyViewHolder) holder).containerView.setVisibility(View.VISIBLE);
                            ((EmptyViewHolder) holder).innerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        if (scrollChangedListener == null) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Once the heights are known, the first scroll reveals the container and the
                    // scroll listener removes itself.
                    if (headerHeight > 0 && iconHeight > 0 && viewHeight > 0 & holder instanceof EmptyViewHolder) {
                        holder.itemView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        ((EmptyViewHolder) holder).containerView.setVisibility(View.VISIBLE);
                        ((EmptyViewHolder) holder).innerContainer.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        holder.itemView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        holder.itemView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * Removes the current listener pair from a view's observer before the pair is replaced.
     */
    private void detachEmptyListeners(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        view.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    private void bindEmptyView(RecyclerView.ViewHolder holder) {
        if (holder instanceof EmptyViewHolder) {
            setupEmptyView(holder);
        }
    }

    /**
     * Reports the name label's screen bounds to the tips listener as position 2, whatever the
     * row's adapter position. The listener argument only gates the report: it must be non-null,
     * and it is not removed here because the caller already removed itself.
     */
    private void reportTipsPosition(RecyclerView.ViewHolder holder, int position,
                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (!(holder instanceof AppViewHolder)) {
            return;
        }

        AppViewHolder appHolder = (AppViewHolder) holder;
        int height = appHolder.nameView.getHeight();
        int width = appHolder.nameView.getWidth();
        int[] locations = new int[2];
        appHolder.nameView.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];

        if (tipsListener != null && height != 0 && listener != null) {
            tipsListener.onTipsPosition(position, height, width, x, y);
            // After the message is sent, set -1 historyNameX to prevent repeated processing.
            historyNameX = -1;
        }
    }

    /**
     * Binds a recent app. Icons are set only when the context is an Activity: through
     * AppLoaderManager when the bean has no stored icon, otherwise by decoding the stored icon. A
     * row without AppInfo keeps whatever it showed before.
     */
    private void bindAppInfo(final AppViewHolder holder, final AppListItem item) {
        final AppInfo bean;
        bean = item.getAppInfo();
        if (bean == null) {
            return;
        }

        // packageName is what the exposure listeners record for this row.
        holder.packageName = bean.getPackageName();
        holder.nameView.setText(bean.getName());
        if (context instanceof Activity) {
            if (bean.getIcon() == null) {
                AppLoaderManager.getInstance().loadAppIcon((Activity) context, bean, holder.iconView);
            } else {
                holder.iconView.setImageDrawable(new AppIconDrawable(context, BitmapUtils.decodeBitmap(bean.getIcon())));
            }
        }
        bindItemClick(holder);
        if (appBoundListener != null) {
            appBoundListener.onAppBound(holder);
        }
    }

    /**
     * Icon source order for my apps: type 0 uses the in-memory icon or MyAppManager. Other types
     * do the same when iconData is present, clear the icon when both iconData and iconUrl are
     * empty, and otherwise fetch iconUrl. Type 3 fetches with retry set, so one failed load is
     * retried without it. index is the adapter position that IconRefreshTask later refreshes.
     */
    private void bindMyAppInfo(final AppViewHolder holder, final AppListItem item, final int index) {
        final MyAppInfo bean;
        bean = item.getMyAppInfo();
        // Without MyAppInfo the holder keeps its earlier package name and icon.
        if (bean == null) {
            return;
        }

        holder.packageName = bean.getPackageName();
        holder.nameView.setText(bean.getName());
        bindRecentClick(holder);
        if (itemBoundListener != null) {
            itemBoundListener.onItemBound(holder);
        }

        if (bean.getType() == 0) {
            if (bean.getIcon() == null) {
                MyAppManager.getInstance().loadAppIcon(context, bean, holder.iconView);
            } else {
                holder.iconView.setImageDrawable(new AppIconDrawable(context, bean.getIcon()));
            }
        } else {
            if (!TextUtils.isEmpty(bean.getIconData())) {
                if (bean.getIcon() == null) {
                    MyAppManager.getInstance().loadAppIcon(context, bean, holder.iconView);
                } else {
                    holder.iconView.setImageDrawable(new AppIconDrawable(context, bean.getIcon()));
                }
            } else {
                if (TextUtils.isEmpty(bean.getIconUrl())) {
                    holder.iconView.setImageDrawable(null);
                } else {
                    boolean isDefault = false;
                    if (bean.getType() == 3) {
                        isDefault = true;
                    }
                    loadIcon(bean, index, isDefault);
                }
            }
        }
    }

    /**
     * Package-private so IconLoadCallback can start the retry load.
     */
    void loadIcon(@NonNull MyAppInfo bean, int index, boolean isDefault) {
        BitmapLoader.load(context, bean.getIconUrl(), new IconLoadCallback(this, bean, index, isDefault));
    }

    /**
     * recordExposure
     *
     * @param packageName packageName
     * @param appName     appName
     * @param type        type
     */
    public void recordExposure(String packageName, String appName, int type) {
        if (type == VIEW_TYPE_RECENT_APP) {
            recordExposureCount(historyExposureCounts, historyExposureTimes, packageName, appName);
        }
        if (type == VIEW_TYPE_MY_APP) {
            recordExposureCount(myExposureCounts, myExposureTimes, packageName, appName);
        }
    }

    /**
     * Counts one exposure when at least the configured exposure period has passed since the stored
     * time, then restarts the window at now, so each further count needs another full period.
     * Example: period 1000 ms, stored 5000, now 6200 gives 1200 elapsed, so the count goes from 0
     * to 1 and the time becomes 6200; at 5500 nothing changes. A package with no stored time is
     * not counted.
     */
    public void recordExposureCount(Map<String, Integer> counts, Map<String, String> times, String packageName,
                                    String appName) {
        if (times == null || packageName == null) {
            return;
        }
        if (times.get(packageName) == null) {
            return;
        }
        ExposureConfig exposureConfig = new ExposureConfig(getContext());
        // The stored value is the decimal millisecond string written by the attach listeners or by
        // this method.
        long period = Long.parseLong(times.get(packageName));
        if (Math.abs(System.currentTimeMillis() - period) >= exposureConfig.getExposurePeriod()) {
            if (counts.containsKey(packageName)) {
                int temCount = counts.get(packageName);
                temCount++;
                counts.put(packageName, temCount);
                FastAppLog.debug(TAG32,
                        "exposure ---》appName: " + appName + "  packageName:" + packageName + "period:"
                                + Math.abs(System.currentTimeMillis() - period) + "times:"
                                + temCount);
            } else {
                int temCount = 1;
                counts.put(packageName, temCount);
                FastAppLog.debug(TAG32,
                        "exposure ---》appName: " + appName + "  packageName:" + packageName + "period:"
                                + Math.abs(System.currentTimeMillis() - period) + "times: " + temCount);
            }
            times.put(packageName, "" + System.currentTimeMillis());
        }
    }

    /**
     * AppViewHolder
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        /**
         * rootView
         */
        public LinearLayout rootView;
        /**
         * nameView
         */
        public TextView nameView;
        /**
         * iconView
         */
        public ImageView iconView;
        /**
         * View type fixed at creation; the attach listeners check it before recording anything.
         */
        public int viewType;
        /**
         * Set on bind and null until a row with data is bound; the attach listeners skip rows
         * where it is null.
         */
        public String packageName;

        private AppViewHolder(View view) {
            super(view);
            rootView = (LinearLayout) view.findViewById(R.id.llRoot);
            nameView = (TextView) view.findViewById(R.id.tvName);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }

    /**
     * Holder for both section headers; headerView receives the padding computed in
     * adjustHeaderPadding.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private LinearLayout moreView;

        private LinearLayout headerView;

        private HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            moreView = (LinearLayout) view.findViewById(R.id.llMore);
            headerView = (LinearLayout) view.findViewById(R.id.llHeader);
        }
    }

    /**
     * Holder for the empty-state row; setupEmptyView sizes containerView and shows both
     * containers.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout containerView;
        private LinearLayout innerContainer;

        private EmptyViewHolder(View view) {
            super(view);
            containerView = (LinearLayout) view.findViewById(R.id.llContainer);
            innerContainer = (LinearLayout) view.findViewById(R.id.llInnerContainer);
        }
    }

    /**
     * BindListener
     */
    public interface BindListener {
        /**
         * onBound
         */
        void onBound();
    }

    /**
     * AppBoundListener
     */
    public interface AppBoundListener {
        /**
         * onAppBound
         *
         * @param holder holder
         */
        void onAppBound(RecyclerView.ViewHolder holder);
    }

    /**
     * ItemBoundListener
     */
    public interface ItemBoundListener {
        /**
         * onItemBound
         *
         * @param holder holder
         */
        void onItemBound(RecyclerView.ViewHolder holder);
    }

    /**
     * ItemClickListener
     */
    public interface ItemClickListener {
        /**
         * onItemClick
         *
         * @param view     view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * SecondaryClickListener
     */
    public interface SecondaryClickListener {
        /**
         * onSecondaryClick
         *
         * @param view     view
         * @param position position
         */
        void onSecondaryClick(View view, int position);
    }

    /**
     * TipsPositionListener
     */
    public interface TipsPositionListener {
        /**
         * onTipsPosition
         *
         * @param position position
         * @param height   height
         * @param width    width
         * @param posX     posX
         * @param posY     posY
         */
        void onTipsPosition(int position, int height, int width, int posX, int posY);
    }

    /**
     * SizeListener
     */
    public interface SizeListener {
        /**
         * onSizeChanged
         *
         * @param totalHeight total Height
         * @param iconHeight  Icon Height
         * @param width       width
         */
        void onSizeChanged(int totalHeight, int iconHeight, int width);
    }
}
