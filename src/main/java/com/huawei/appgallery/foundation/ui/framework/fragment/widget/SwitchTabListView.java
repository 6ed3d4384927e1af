/*
 * A pull-up list that switches to the previous or next tab when the user drags past its top or
 * bottom. A header hint is hidden above the list by a negative top padding equal to its measured
 * height. A downward drag at the top reduces that padding to reveal it. An upward drag at the
 * bottom grows the footer's bottom padding. Drag distance is the raw Y change since ACTION_DOWN
 * divided by RATIO. On ACTION_UP, a large enough pull calls loadingListener.onSwitchPrevious or
 * onSwitchNext, and the drag state is reset. Horizontal swipes are handed to the ViewPager2
 * through IViewPager2UserInput.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.IViewPager2UserInput;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appmarket.hiappbase.R;

import java.util.Locale;

public class SwitchTabListView extends PullUpListView {

    private static final String TAG = "SwitchTabListView";
    /**
     * Divides finger travel, so the hint moves one third as far as the finger.
     */
    private static final int RATIO = 3;

    /**
     * True while the header is being pulled at the top. onTouchEvent then consumes the move so the
     * list itself does not scroll.
     */
    private boolean isScroll = false;
    private boolean isFirstTab;
    private boolean isLastTab;
    private int headerViewHeight;
    private int diffTop;
    private int diffBottom;
    private int paddingTop;
    /**
     * Raw Y at ACTION_DOWN, and 0 means unset. The scroll helpers take the current Y when it is 0,
     * so a drag without a recorded down event starts at zero distance.
     */
    private int startY;
    private float preX;
    private float preY;
    private SwitchTabHintView headerView;
    private SwitchTabHintView footerView;
    private String previousTabName;
    private String nextTabName;
    private IViewPager2UserInput iViewPager2UserInput;

    public SwitchTabListView(Context context) {
        super(context);
    }

    public SwitchTabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTabListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addFooterView(Context context) {
        if (footerView == null) {
            footerView = new SwitchTabHintView(context);
            footerView.setDirection(R.string.hiappbase_pull_up);
            footerView.setImgRotation(0);
            // Shows the next tab's name only under a Chinese locale. An empty name leaves the
            // hint's text unchanged.
            setNextTabName(nextTabName, footerView);
            addFooterView(footerView);
        }
        footerView.hide();
    }

    private void addHeaderView(Context context) {
        if (headerView == null) {
            headerView = new SwitchTabHintView(context);
            headerView.setDirection(R.string.hiappbase_pull_down);
            headerView.setImgRotation(180);
            setNextTabName(previousTabName, headerView);
            addHeaderView(headerView);
        }
        // Hide the header above the list once its height is known
        headerView.post(new Runnable() {
            @Override
            public void run() {
                // A non-negative padding means the header is not hidden yet, so its height is
                // measured. If it is already hidden, the earlier height is kept rather than the
                // padded height.
                if (headerView.getPaddingTop() >= 0) {
                    headerViewHeight = headerView.getHeight();
                }
                // Posted so that getHeight runs after layout. The header then sits fully above the
                // visible area.
                headerView.setPadding(0, -headerViewHeight, 0, 0);
            }
        });
    }

    private boolean isFirstTab() {
        return isFirstTab;
    }

    private boolean isLastTab() {
        return isLastTab;
    }

    private void scrollBottom(MotionEvent ev) {
        // Only the end of data counts as the bottom. While more pages can load, the pull-up is
        // left to the base list.
        if (dataRangeHasMore()) {
            return;
        }
        if (!isLastTab()) {
            footerView.show();
        } else {
            return;
        }
        if (isOnBottom()) {
            int endY = (int) ev.getRawY();
            if (startY == 0) {
                startY = endY;
            }
            // An upward drag gives a negative value. For example, moving from 900 to 600 gives
            // -100, and the footer gets 100 px of bottom padding.
            diffBottom = (endY - startY) / RATIO;
            if (diffBottom < 0) {
                footerView.setPadding(0, 0, 0, -diffBottom);
            }
        }
    }

    private void scrollBottomUp(MotionEvent ev) {
        if (dataRangeHasMore()) {
            return;
        }
        if (getLastVisiblePosition() == getCount() - 1 && !isLastTab()) {
            int endY = (int) ev.getRawY();
            if (startY == 0) {
                startY = endY;
            }
            diffBottom = (endY - startY) / RATIO;
            // The threshold uses the header's height, since the footer is never measured. With a
            // 100 px header, an upward drag of 300 px gives 100, which is more than 80, so the
            // next tab is requested. The footer padding is reset either way.
            if (null != loadingListener && (-diffBottom > headerViewHeight * 0.8)) {
                loadingListener.onSwitchNext();
            }
            footerView.setPadding(0, 0, 0, 0);
        }
    }

    private void scrollTop(MotionEvent ev) {
        if (isFirstTab()) {
            return;
        }
        if (getFirstVisiblePosition() == 0) {
            int endY = (int) ev.getRawY();
            if (startY == 0) {
                startY = endY;
            }
            diffTop = (endY - startY) / RATIO;
            if (diffTop > 0) {
                // Reveals the header step by step. With a 90 px header and a 150 px downward drag,
                // diffTop is 50 and the padding goes from -90 to -40.
                paddingTop = -headerViewHeight + diffTop;
                headerView.setPadding(0, paddingTop, 0, 0);
                if (isOnTop()) {
                    isScroll = true;
                }
            }
        }
    }

    private void scrollTopUp() {
        if (getFirstVisiblePosition() == 0 && !isFirstTab()) {
            // The previous tab is requested only after the header is fully revealed and passed.
            // With a 90 px header, a 300 px drag (100) switches and a 270 px drag (90) does not.
            // Both branches hide the header again.
            if (null != loadingListener && diffTop > headerViewHeight) {
                loadingListener.onSwitchPrevious();
                headerView.setPadding(0, -headerViewHeight, 0, 0);
            } else
                headerView.setPadding(0, -headerViewHeight, 0, 0);
        }
    }

    private void setNextTabName(String nextTabName, SwitchTabHintView view) {
        if (!TextUtils.isEmpty(nextTabName) && isZh(getContext()) && view != null) {
            view.setNextTab(nextTabName);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = ev.getX();
                preY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (iViewPager2UserInput != null) {
                    // Lets ViewPager2 take the gesture only when horizontal travel since
                    // ACTION_DOWN is greater than vertical. For example, dx 30 and dy 10 enables
                    // paging, while dx 10 and dy 30 disables it for the list.
                    iViewPager2UserInput.setUserInputEnabled(
                            (Math.abs((int) (ev.getX() - preX))) > (Math.abs(ev.getY() - preY)));
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so the list still receives it after the pager flag is set.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void enableBottomOverScroll() {
    }

    @Override
    protected void initView(@NonNull Context context) {
        super.initView(context);
        // Turns off the platform edge effect and the base class's over-scroll, so the header and
        // footer hints are the only over-pull feedback.
        setOverScrollMode(OVER_SCROLL_NEVER);
        enableOverScroll(false);
    }

    public boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares only the language code from Configuration.locale, so every region of Chinese
        // qualifies.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onListDataChanged() {
        if (footerView != null) {
            footerView.hide();
        }
    }

    @Override
    protected void onNoMoreData() {
        // Shown only when there is a next tab to switch to.
        if (!isLastTab()) {
            footerView.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTop(ev);
                scrollBottom(ev);
                break;
            case MotionEvent.ACTION_UP:
                // The top check runs first, then the bottom check, and only then is the drag state
                // cleared, so both still see this gesture's startY.
                scrollTopUp();
                scrollBottomUp(ev);
                startY = 0;
                diffTop = 0;
                isScroll = false;
                break;
            default:
                // Any other action, such as a cancel, drops the drag without switching.
                startY = 0;
                diffTop = 0;
                isScroll = false;
                break;
        }
        if (isScroll) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Hints are created once per view; each later call only re-hides them and re-measures the
        // header when it is not already hidden.
        super.setAdapter(adapter);
        addHeaderView(getContext());
        addFooterView(getContext());
    }

    public void setTabInfo(boolean isFirstTab, boolean isLastTab,
        String previousTabName, String nextTabName) {
        this.isFirstTab = isFirstTab;
        this.isLastTab = isLastTab;
        this.previousTabName = previousTabName;
        this.nextTabName = nextTabName;
        // May run before setAdapter creates the hints. Then the null views are skipped and the
        // stored names are applied when the hints are created.
        setNextTabName(previousTabName, headerView);
        setNextTabName(nextTabName, footerView);
    }

    public void setViewPager2UserInput(IViewPager2UserInput iViewPager2UserInput) {
        this.iViewPager2UserInput = iViewPager2UserInput;
    }
}
