/*
 * Drives a tab content component whose host is a pager-style TabContentView, with each child
 * component shown as one page wrapped in a TabPageScrollView. addView hands a child to the inner
 * TabPagerAdapter, which wraps it at once but queues the insertion and applies all queued pages in
 * one main-thread message, then restores the index stored by setCurrentItem. removeChild takes the
 * wrapper out of both the queue and the live page list before the base removal. Scrolling any page
 * re-runs the root component's appear check, selecting a page hides the soft keyboard, and the
 * adapter's primary page is what getHostViewSnapshot draws.
 */
package com.huawei.fastapp.api.component.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.api.view.TabContentView;
import com.huawei.fastapp.sdk.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * tab content
 *
 */
public class TabContent extends WXVContainer<TabContentView> {

    /**
     * Created in createViewImpl, so the host view must exist before addView is called.
     */
    private TabPagerAdapter mAdapter;
    /**
     * Last index given to setCurrentItem, 0 until then; addView passes it to addPage so the flush
     * after new pages reselects it.
     */
    private int mCurrentItem;

    public TabContent(WXSDKInstance instance, String viewType, WXVContainer parent) {
        super(instance, viewType, parent);
    }

    /**
     * One listener instance is shared by every page wrapper, so removeChild can unregister it by
     * identity.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
        new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // re-check appear events when a page scrolls
                getRootComponent().handleAppearEvent();
            }
        };

    /**
     * The flush message code; addPage removes any queued copy before sending, so at most one flush
     * is pending.
     */
    private static final int HANDLER_MSG_UPDATE_CHILDREN = 10;

    /**
     * 关闭软键盘
     */
    private void handleKeyboard() {
        // Only an Activity context has a current focus to query; any other context does nothing.
        if (mContext instanceof Activity) {
            final View axDelegateView = ((Activity)mContext).getCurrentFocus();
            if (axDelegateView != null) {
                final Object inputService = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                InputMethodManager inputManager = null;
                if (inputService instanceof InputMethodManager) {
                    inputManager = (InputMethodManager)inputService;
                }
                // The keyboard is hidden only while the focused view is the active input target.
                if (inputManager != null && inputManager.isActive(axDelegateView)) {
                    inputManager.hideSoftInputFromWindow(axDelegateView.getApplicationWindowToken(), 0);
                }
            }
        }
    }

    /**
     * tab pager adapter
     */
    class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Runs on the main looper. Each message inserts every queued wrapper into pageViews in
         * queue order, notifies the pager once, then selects pendingSelection without animation.
         * Example: children added at positions 0, 1, 2 while mCurrentItem is 1 give one message
         * that grows pageViews to three and then selects index 1.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == HANDLER_MSG_UPDATE_CHILDREN) {
                    // Each position indexes pageViews as it stands after the earlier inserts of
                    // this loop, so it must lie within 0 and the current size.
                    for (int i = 0; i < pendingViews.size(); i++) {
                        pageViews.add(pendingPositions.get(i), pendingViews.get(i));
                    }
                    TabPagerAdapter.this.notifyDataSetChanged();
                    if (pendingSelection >= 0) {
                        mHost.setCurrentItem(pendingSelection, false);
                    }
                    // The queues are cleared after they are applied, so each wrapper is inserted
                    // once.
                    pendingSelection = -1;
                    pendingPositions.clear();
                    pendingViews.clear();
                }
            }
        };

        /**
         * view list
         */
        private List<TabPageScrollView> pageViews = new ArrayList<>();

        /**
         * Selection from the latest addPage call, -1 when nothing is queued; each call overwrites
         * the previous one.
         */
        private int pendingSelection = -1;

        /**
         * Parallel to pendingViews: entry i is the target index for wrapper i, so both lists must
         * change together.
         */
        private List<Integer> pendingPositions = new ArrayList<>();

        private List<TabPageScrollView> pendingViews = new ArrayList<>();

        /**
         * Page last given to setPrimaryItem; it is null before that, or when the object is not a
         * View.
         */
        private View primaryView;

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the wrapper itself; an already detached wrapper is left alone.
            View v = (View) object;
            if (v.getParent()!=null) {
                container.removeView(v);
            }
        }

        /**
         * The child is wrapped right away, so on return its parent is the new TabPageScrollView,
         * while its entry in pageViews waits for the handler message.
         */
        void addPage(View view, int position, int selectedItem) {

            TabPageScrollView scrollView = new TabPageScrollView(mContext);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // A child without layout params gets the container's defaults before it is
                // wrapped.
                lp = TabContent.this.generateDefaultLayoutParams();
            }

            // only the scrollable content width is WRAP_CONTENT, is invalid,
            // we must change it to MATCH_PARENT to keep same cross axis size with weex.

            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            scrollView.addView(view, lp);
            pendingSelection = selectedItem;
            pendingPositions.add(position);

            pendingViews.add(scrollView);
            // Removing the queued message and sending a new one collapses a burst of addPage calls
            // in one main-thread pass into a single flush.
            if(handler.hasMessages(HANDLER_MSG_UPDATE_CHILDREN)){
                handler.removeMessages(HANDLER_MSG_UPDATE_CHILDREN);
            }
            handler.sendEmptyMessage(HANDLER_MSG_UPDATE_CHILDREN);
        }

        public View getPrimaryView() {
            return this.primaryView;
        }

        /**
         * Takes the wrapper, not the child. A wrapper still queued is dropped from both pending
         * lists at the same index so they stay aligned; a live page triggers a pager refresh.
         */
        void removePage(View page) {
            int pending = pendingViews.indexOf(page);
            if (pending >= 0) {
                pendingViews.remove(pending);
                pendingPositions.remove(pending);
            }
            if (pageViews.remove(page)) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page removed from pageViews reports POSITION_NONE, so the pager destroys it on the
            // next notifyDataSetChanged; kept pages report their current index.
            int index = pageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A View can have only one parent, so a wrapper still attached elsewhere is detached
            // before being added to the container.
            View view = pageViews.get(position);
            if(view.getParent()!=null){
                ViewParent parent=view.getParent();
                if(parent instanceof ViewGroup){
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            container.addView(view);
            // The wrapper itself is the page key, which matches the identity test in
            // isViewFromObject and the cast in destroyItem.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            this.primaryView = object instanceof View ? ((View) object) : null;
        }

    }

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mHost != null) {
            mHost.addOnPageChangeListener(listener);
        }
    }

    @Override
    public void addView(View child, int position) {
        // addPage must run first: it places the child inside a TabPageScrollView synchronously,
        // and the parent check below depends on that.
        mAdapter.addPage(child, position, mCurrentItem);

        ViewParent parent = child.getParent();
        if (parent instanceof TabPageScrollView) {
            ((TabPageScrollView) parent).getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override
    protected TabContentView createViewImpl() {
        final TabContentView tabContentView;
        // Fetched from the instance's view pool under the type string that TabContentViewCreator
        // registers, then cast to TabContentView.
        tabContentView = (TabContentView)getInstance().getViewPool().getView(mContext, "tab-content");
        tabContentView.setComponent(TabContent.this);
        tabContentView.setId(R.id.viewpager_tab_content);
        // Each host view gets a new adapter, kept in mAdapter for addView, removeChild and
        // snapshots.
        tabContentView.setAdapter((mAdapter = new TabPagerAdapter()));

        // Weight 1 lets the pager take the remaining height inside a LinearLayout parent; setFlex
        // later changes this same weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // flex configuration
        lp.weight = 1;

        tabContentView.setLayoutParams(lp);
        tabContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int index) {
                // Hides the soft keyboard on each page change, so an input on the previous page
                // does not keep it shown.
                handleKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return tabContentView;
    }

    @Override
    protected Bitmap getHostViewSnapshot() {
        if (mAdapter == null) {
            return null;
        }
        View primaryView = mAdapter.getPrimaryView();
        if (primaryView == null) {
            return null;
        }

        // only draw snapshot of embedded primary page view.
        int width = primaryView.getWidth();
        int height = 0;
        // For a ScrollView the child's height is used, so the bitmap covers the whole page content
        // and not only the visible viewport; with several children the last one wins.
        if (primaryView instanceof ScrollView) {
            ScrollView parent = ((ScrollView)primaryView);
            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);
                height = child.getHeight();
            }
        } else {
            height = primaryView.getHeight();
        }

        // A page not yet laid out has zero size, and createBitmap rejects non-positive sizes, so
        // null is returned first.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        // The default background is painted first, so transparent parts of the page are not left
        // transparent in the snapshot.
        bitmap.eraseColor(getDefaultBackgroundColor());
        Canvas c = new Canvas(bitmap);
        primaryView.draw(c);

        return bitmap;
    }

    @Override
    public void removeChild(WXComponent child) {
        View childView = child.getHostView();
        if (childView != null) {
            ViewParent parent = childView.getParent();
            // Only a child added through addView has a TabPageScrollView parent. Its scroll
            // listener is removed, and the wrapper, not the child, is passed to removePage.
            if (parent instanceof TabPageScrollView) {
                ((TabPageScrollView) parent).getViewTreeObserver()
                    .removeOnScrollChangedListener(scrollChangedListener);
                mAdapter.removePage((View) parent);
            }
        }
        super.removeChild(child);
    }
    /**
     * Moves the pager without animation and, unlike setCurrentItem, leaves mCurrentItem unchanged.
     */
    void selectItem(int index) {
        if(mHost != null){
            mHost.setCurrentItem(index,false);
        }
    }

    /**
     * set attribute
     * @param key attribute name
     * @param param attribute value
     * @return true for set attribute successfully,or false
     */
    @Override
    protected boolean setAttribute(String key, Object param) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // "scrollable" is handled here only while the host exists, with Boolean.TRUE as the
        // default; otherwise, as for any other key, the base class decides.
        if (TextUtils.equals("scrollable", key)) {
            if (mHost != null){
                mHost.setScrollable(Attributes.getBoolean(param, Boolean.TRUE));
                return true;
            }
        }

        return super.setAttribute(key, param);
    }

    /**
     * The stored index is reused by later addPage flushes, so the selection survives pages added
     * afterwards.
     */
    void setCurrentItem(int index) {
        mCurrentItem = index;
        selectItem(index);
    }

    @Override
    public void setFlex(float flex) {
        // Only a LinearLayout weight is updated; with no host or other layout params the call has
        // no effect.
        if (mHost != null) {
            ViewGroup.LayoutParams layoutParams = mHost.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {

                ((LinearLayout.LayoutParams)layoutParams).weight = flex;
            }
        }
    }

}
