/*
 * Acts as the root container of a component tree: it hosts child views in a RootLayout, tracks
 * which component views are on screen so appear and disappear events can be fired, switches
 * between app-level and card-level full screen while notifying registered listeners, and keeps one
 * checked SingleChoice per group. Appearance checks are posted with a short delay, then either
 * walk every registered AppearanceHelper or diff a sorted snapshot of visible component refs
 * against the previous snapshot. Fixed components are held weakly and scanned before a
 * breadth-first walk of containers. The card full-screen flag set on entry decides which helper a
 * later exit goes through.
 */
package com.taobao.weex.ui.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.utils.CardFullScreenHelper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DelayedTaskRunner;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FullScreenHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.RootLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RootComponent extends WXVContainer {
    private static final int MAX_LOOP_NUM = 0;
    private static final String TAG = "RootComponent";
    /**
     * Appearance watchers keyed by component ref; Scroller adds entries, and fireAppearEvent drops
     * entries whose helper or aware child is gone.
     */
    private Map<String, AppearanceHelper> appearanceHelperMap = new HashMap();
    private Set<WXComponent> mFixedComponentWeakSets;
    private RootLayout mRootLayout;
    private HashMap<Integer, IFullScreenListener> mFullScreenListenerHashMap;
    private FullScreenHelper fullScreenHelper;
    /**
     * Sorted refs of the components found visible by the last scan; an empty list makes the next
     * appear check rebuild it by walking the whole helper map.
     */
    private ArrayList<String> lastShownViesHashcode;
    /**
     * Currently checked choice per group name, created on first use.
     */
    private Map<String, SingleChoice> singleChoiceMap;

    /**
     * Set by enterCardFullScreen and cleared by enterFullscreen or exitCardFullScreen, so an exit
     * undoes whichever mode was entered last.
     */
    private boolean mNeedCardFullScreen = false;
    private CardFullScreenHelper mCardFullScreenHelper;

    private FloatingHelper floatingHelper;

    public RootComponent(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        // Backed by a WeakHashMap, so a registered fixed component does not keep itself alive
        // through this set and disappears from it once collected.
        mFixedComponentWeakSets = Collections.newSetFromMap(new WeakHashMap<WXComponent, Boolean>());
        lastShownViesHashcode = new ArrayList<>();
    }

    /**
     * common compare function for 2 sorted collection
     * @param comparator compare between elements
     * @param updateList   whether update list by sort
     * @param origin      the new collection
     * @param now       the old collection
     * @param added     the newly added elements
     * @param removed     the removed elements
     * @param unchange     the common elements of 2 collections
     */
    public static <T> void doubleListCompare(Comparator<? super T> comparator, boolean updateList, List<? extends T> origin, List<? extends T> now, List<T> added, List<T> removed, List<T> unchange) {
        // Both lists must already be sorted by the comparator unless updateList is true; origin
        // holds the new items and now the old ones, so added means only in origin and removed
        // means only in now.
        if (origin == null && now == null) {
            return;
        } else if (origin == null && now != null) {
            removed.addAll(now);
            return;
        } else if (now == null && origin != null) {
            added.addAll(origin);
        }

        if (updateList) {
            Collections.sort(origin, comparator);
            Collections.sort(now, comparator);
        }
        findDifference(comparator, origin, now, added, removed, unchange);
    }

    private boolean exitCardFullScreen() {
        if (this.mCardFullScreenHelper != null) {
            this.mNeedCardFullScreen = false;
            return this.mCardFullScreenHelper.exitFullScreen(mContext);
        }
        return false;
    }

    /**
     * Walks both sorted lists once like a merge step: a smaller origin item is added, a smaller
     * now item is removed, equal items are unchanged and advance both indexes. Example: origin [a,
     * c], now [b, c] gives a added, b removed, c unchanged. Any output list may be null to skip
     * collecting that kind.
     */
    private static <T> void findDifference(Comparator<? super T> comparator, List<? extends T> origin, List<? extends T> now, List<T> added, List<T> removed, List<T> unchange) {
        int i = 0;
        int j = 0;
        final int originSize = origin.size();
        final int nowSize = now == null ? 0 : now.size();
        while (i < originSize || j < nowSize) {
            if (i < originSize) {
                final T originItem = origin.get(i);
                if (j >= nowSize) {
                    if (added != null)
                        added.add(originItem);
                    i++;
                    continue;
                }
                final T nowItem = now.get(j);
                final int compare = comparator.compare(originItem, nowItem);
                if (compare == 0) {
                    if (unchange != null)
                        unchange.add(originItem);
                    // No continue here, so the shared j++ below also advances the now index for
                    // the matched pair.
                    i++;
                } else if (compare < 0) {
                    if (added != null) {
                        added.add(originItem);
                    }
                    i++;
                    continue;
                } else {
                    if (removed != null) {
                        removed.add(nowItem);
                    }
                }
            } else {
                // now has more items
                final T nowItem = now.get(j);
                if (removed != null)
                    removed.add(nowItem);
            }
            j++;
        }
    }

    /**
     * Fires events only for the refs in cells; a ref whose helper or aware child is missing is
     * removed from helperMap so later scans skip it.
     */
    private void fireAppearEvent(ArrayList<String> cells, boolean appear, Map<String, AppearanceHelper> helperMap) {
        for (String s : cells) {
            final AppearanceHelper appearanceHelper = helperMap.get(s);
            if (appearanceHelper != null && appearanceHelper.getAwareChild() != null) {
                final WXComponent comp = appearanceHelper.getAwareChild();
                if (appearanceHelper.isWatch() && comp.getHostView() != null) {
                    // The result of changing the stored status decides, through
                    // isWatch(changeResult), whether a listener wants this transition; result 1 is
                    // reported as appear, any other as disappear.
                    final int changeResult = appearanceHelper.setAppearStatus(appear);
                    if (appearanceHelper.isWatch(changeResult)) {
                        comp.notifyAppearStateChange(changeResult == 1 ? "appear" : "disappear");
                    }
                }
            } else {
                helperMap.remove(s);
            }
        }
    }

    private void handleAppearEventInner() {
        final Map<String, AppearanceHelper> map = getRootComponent().getAppearanceComponents();
        if (map != null && !map.isEmpty()) {
            if (map.size() < MAX_LOOP_NUM) {
                handleAppearEventWithLoopMap(map);
                lastShownViesHashcode.clear();
            } else {
                // With no snapshot yet, one full pass over the map establishes each helper's
                // status and the snapshot is recorded for later diffs.
                if (lastShownViesHashcode.isEmpty()) {
                    lastShownViesHashcode = searchViewsShown();
                    handleAppearEventWithLoopMap(map);
                } else {
                    // Once a snapshot exists, only refs that entered or left the visible set are
                    // notified.
                    handleAppearEventWithLoopViewtree(map);
                }
            }
        }
    }

    private void handleAppearEventWithLoopMap(Map<String, AppearanceHelper> map) {
        for (Map.Entry<String, AppearanceHelper> entry : map.entrySet()) {
            AppearanceHelper appearanceHelper = entry.getValue();
            if (appearanceHelper != null && appearanceHelper.getAwareChild() != null) {
                final WXComponent comp = appearanceHelper.getAwareChild();
                if (appearanceHelper.isWatch() && comp.getHostView() != null) {
                    boolean isShown = appearanceHelper.isViewVisible();
                    // For a cell inside a recycler view the view check alone is not enough, so the
                    // recycler must also report the cell position as shown.
                    if (comp.isContainerListView()) {
                        final View hostView = comp.getHostView();
                        final ViewParent parent = null != hostView ? hostView.getParent() : null;
                        if (parent instanceof IRecyclerView) {
                            final IRecyclerView recyclerView = (IRecyclerView) parent;
                            isShown = appearanceHelper.isViewVisible() && recyclerView.isItemBeShown(appearanceHelper.getCellPositionINScollable());
                        }
                    }
                    final int changeResult = appearanceHelper.setAppearStatus(isShown);
                    if (appearanceHelper.isWatch(changeResult)) {
                        comp.notifyAppearStateChange(changeResult == 1 ? "appear" : "disappear");
                    }
                }
            }
        }
    }

    private void handleAppearEventWithLoopViewtree(Map<String, AppearanceHelper> map) {
        ArrayList<String> added = new ArrayList<>();
        ArrayList<String> removed = new ArrayList<>();
        getChangedViews(added, removed);

        fireAppearEvent(added, true, map);
        fireAppearEvent(removed, false, map);
    }

    /**
     * Visible means the host view is attached to a window and some part of it lies inside its
     * local visible rectangle.
     */
    private static boolean isViewVisible(WXComponent component) {
        if (component == null) {
            return false;
        }
        final View view = component.getHostView();
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        return view != null && ViewCompat.isAttachedToWindow(view) && view.getLocalVisibleRect(rect);
    }

    /**
     * isFastAppFullScreen picks the listener callback: true calls onEnterFullScreen, false calls
     * onEnterCardFullScreen with the card id.
     */
    private void notificationEnterFullScreen(String cardId, boolean isFastAppFullScreen) {
        if (mFullScreenListenerHashMap != null && !mFullScreenListenerHashMap.isEmpty()) {
            if (isFastAppFullScreen) {
                for (IFullScreenListener iFullScreenListener : mFullScreenListenerHashMap.values()) {
                    if (iFullScreenListener != null) {
                        iFullScreenListener.onEnterFullScreen();
                    }
                }
            } else {
                for (IFullScreenListener iFullScreenListener : mFullScreenListenerHashMap.values()) {
                    if (iFullScreenListener != null) {
                        iFullScreenListener.onEnterCardFullScreen(cardId);
                    }
                }
            }
        }
    }

    private void notificationExitFullScreen() {
        if (mFullScreenListenerHashMap != null && !mFullScreenListenerHashMap.isEmpty()) {
            for (IFullScreenListener iFullScreenListener : mFullScreenListenerHashMap.values()) {
                if (iFullScreenListener != null) {
                    iFullScreenListener.onExitFullScreen();
                }
            }
        }
    }

    public void addFixedComponent(WXComponent component) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.add(component);
        }
    }

    @Override
    public void addView(View child, int index) {
        // Children are added only when the host is a RootLayout; a child without layout params
        // gets wrap-content RelativeLayout params.
        if (mHost instanceof RootLayout && child != null) {
            final RelativeLayout root = (RelativeLayout) mHost;
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            final RelativeLayout.LayoutParams rp = CommonUtils.castTo(layoutParams, RelativeLayout.LayoutParams.class, true);
            root.addView(child, rp);
        }
    }

    @Override
    protected View createViewImpl() {
        // The layout fills its parent and is also kept in mRootLayout.
        mRootLayout = new RootLayout(mContext);
        mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootLayout;
    }

    public boolean enterCardFullScreen(WXComponent component, String rootLayoutName) {
        // The flag is set before the attempt, so it stays set even when entering fails.
        mNeedCardFullScreen = true;
        if (this.mCardFullScreenHelper == null) {
            this.mCardFullScreenHelper = new CardFullScreenHelper();
        }
        // The helper is created once and reused, so a later exit runs on the same instance that
        // entered.
        boolean success = this.mCardFullScreenHelper.enterFullScreen(mContext, component, rootLayoutName);
        if (success) {
            notificationEnterFullScreen(rootLayoutName, false);
        }
        return success;
    }

    public boolean enterFullscreen(WXComponent component, int orientation) {
        // Clearing the card flag routes the matching exit through FullScreenHelper.
        mNeedCardFullScreen = false;
        if (this.fullScreenHelper == null) {
            this.fullScreenHelper = new FullScreenHelper();
        }
        boolean success = this.fullScreenHelper.enterFullScreen(mContext, component, orientation);
        if (success) {
            notificationEnterFullScreen(null, true);
        }
        return success;
    }

    public boolean exitFullscreen() {
        final boolean needRequestOrientation;
        // Card full screen is undone only when the restriction level is not NORMAL and the card
        // flag is set; otherwise app full screen is exited with an orientation request.
        if (FastAppRegistry.RestrictionLevel.NORMAL != FastAppRegistry.getRestrictionLevel() && mNeedCardFullScreen) {
            needRequestOrientation = exitCardFullScreen();
            if (needRequestOrientation) {
                notificationExitFullScreen();
            }
            return needRequestOrientation;
        }
        return exitFullscreen(true);
    }

    /**
     * The argument is only passed through to FullScreenHelper; the returned value is the helper's
     * result, false when no full screen was ever entered, and listeners are told of the exit only
     * when it is true.
     */
    public boolean exitFullscreen(boolean needRequestOrientation) {
        if (FastAppRegistry.RestrictionLevel.NORMAL != FastAppRegistry.getRestrictionLevel() && mNeedCardFullScreen) {
            needRequestOrientation = exitCardFullScreen();
        } else {
            if (this.fullScreenHelper != null) {
                needRequestOrientation = this.fullScreenHelper.exitFullScreen(mContext, needRequestOrientation);
            } else {
                needRequestOrientation = false;
            }
        }
        if (needRequestOrientation) {
            notificationExitFullScreen();
        }
        return needRequestOrientation;
    }

    public Map<String, AppearanceHelper> getAppearanceComponents() {
        return appearanceHelperMap;
    }

    /**
     * Scans the visible refs, diffs them against the previous snapshot and makes the scan the new
     * snapshot. Example: previous [r1, r2] and scan [r2, r3] give added [r3] and removed [r1].
     */
    public void getChangedViews(List<String> added, List<String> removed) {
        final ArrayList<String> newViews = searchViewsShown();

        // Orders null refs before any non-null ref so sorting and the merge in findDifference
        // agree on one total order.
        final Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                if (left != null && right != null) {
                    return left.compareTo(right);
                } else if (left != null) {
                    return 1;
                } else if (right != null) {
                    return -1;
                }
                return 0;
            }
        };

        doubleListCompare(comparator, true, newViews, lastShownViesHashcode, added, removed, null);

        lastShownViesHashcode = newViews;
    }

    public FloatingHelper getFloatingHelper() {
        if (floatingHelper == null) {
            floatingHelper = new FloatingHelper();
        }
        return floatingHelper;
    }

    /**
     * Returns the first child of the first Scroller among the root's children, or null when no
     * Scroller has a child.
     */
    public WXComponent getYogaRoot() {
        for (int i = 0; i < mChildren.size(); i++) {
            final WXComponent view = CommonUtils.castTo(mChildren.get(i), WXComponent.class, true);
            if (view instanceof Scroller) {
                final Scroller scroller = (Scroller) view;
                if (scroller.mChildren.size() > 0) {
                    return scroller.getChildAt(0);
                }
            }
        }
        return null;
    }

    public void handleAppearEvent() {
        // Queue the check to run after 10 milliseconds
        DelayedTaskRunner.postDelayed(this, 10L, new DelayedTaskRunner.DelayedTask() {
            @Override
            public void onDo() {
                handleAppearEventInner();
            }
        });
    }

    /**
     * Unchecks the member currently recorded for the group and records the new one; the new choice
     * itself is not checked here. Passing the already recorded choice again changes nothing.
     */
    public void handleSingleChoice(String group, SingleChoice choice) {
        if (singleChoiceMap == null) {
            singleChoiceMap = new HashMap<>(20);
        }
        SingleChoice cur = singleChoiceMap.get(group);
        if (cur != null) {
            if (choice == cur) {
                FastLogUtils.d(TAG, "Other cases.");
                return;
            }
            cur.setChecked(false);
        }
        singleChoiceMap.put(group, choice);
    }

    public void removeFixedComponent(WXComponent component) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.remove(component);
        }
    }

    public void removeFullScreenListener(int mShowFocusListenerId) {
        if (mFullScreenListenerHashMap != null && !mFullScreenListenerHashMap.isEmpty()) {
            mFullScreenListenerHashMap.remove(mShowFocusListenerId);
        }
    }

    /**
     * The listener's hashCode is the key and returned id, so saving the same listener twice keeps
     * one entry and two listeners with equal hash codes replace each other.
     */
    public int saveFullScreenListener(@NonNull IFullScreenListener iFullScreenListener) {
        if (mFullScreenListenerHashMap == null) {
            mFullScreenListenerHashMap = new HashMap<>();
        }
        int listenerId = iFullScreenListener.hashCode();
        mFullScreenListenerHashMap.put(listenerId, iFullScreenListener);
        return listenerId;
    }

    /**
     * Returns an empty list when the root view is not visible on screen at all; otherwise the root
     * ref comes first, then visible fixed components, then a breadth-first walk of containers, and
     * the refs are sorted before returning.
     */
    public ArrayList<String> searchViewsShown() {
        final ArrayList<String> newViews = new ArrayList<>();
        final List<WXVContainer> parents = new ArrayList<>();
        parents.add(this);
        final Rect rect = new Rect();
        if (mHost == null || !mHost.getGlobalVisibleRect(rect)) {
            return newViews;
        }
        newViews.add(getRef());
        for (WXComponent component : mFixedComponentWeakSets) {
            if (component != null) {
                boolean isShown = isViewVisible(component);
                if (isShown) {
                    newViews.add(component.getRef());
                    if (component instanceof WXVContainer) {
                        parents.add((WXVContainer) component);
                    }
                }
            }
        }
        // The list grows while it is read by index, so containers added during the walk are
        // visited in turn.
        for (int ii = 0; ii < parents.size(); ii++) {
            final WXVContainer header = parents.get(ii);
            if (header == null) {
                continue;
            }
            View host = header.getHostView();
            if (host == null) {
                continue;
            }
            IRecyclerView recyclerView = host instanceof IRecyclerView ? (IRecyclerView) host : null;
            final int cc = header.getChildCount();
            for (int i = 0; i < cc; i++) {
                WXComponent childAt = header.getChildAt(i);
                // Fixed components were handled before the walk, so they are skipped here to avoid
                // listing them twice.
                if (childAt == null || mFixedComponentWeakSets.contains(childAt)) {
                    continue;
                }
                // For a recycler host the child index is taken as the item position, and items the
                // recycler does not report as shown are skipped.
                if (recyclerView != null && !recyclerView.isItemBeShown(i)) {
                    continue;
                }
                if (!isViewVisible(childAt)) {
                    continue;
                }

                boolean isShown = true;
                // A visible container is both listed and queued so its own children are scanned
                // later.
                if (childAt instanceof WXVContainer) {
                    parents.add((WXVContainer) childAt);
                } else if (childAt == null || !isViewVisible(childAt)) {
                    FastLogUtils.d(TAG, "Other cases.");
                    isShown = false;
                }

                if (isShown) {
                    newViews.add(childAt.getRef());
                }
            }
        }
        Collections.sort(newViews);
        return newViews;
    }

    /**
     * Receives full-screen changes; register with saveFullScreenListener and remove with the
     * returned id.
     */
    public interface IFullScreenListener {

        /**
         * enter into card full screen
         */
        void onEnterCardFullScreen(String rootRef);

        /**
         * enter into the full screen
         */
        void onEnterFullScreen();

        /**
         * Exit full screen
         */
        void onExitFullScreen();
    }
}
