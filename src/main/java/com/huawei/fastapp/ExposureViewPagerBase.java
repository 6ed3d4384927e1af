/*
 * Tracks exposure of the page shown in a ViewPager, on top of ExposureTrackerFragment. After
 * attachViewPager registers listeners, several events call exposeCurrentPage: page selection,
 * adapter data changes, resume, configuration changes and becoming visible. exposeCurrentPage
 * looks up the current item's id through NameLookup and starts exposure for it. It first ends the
 * previous id when that id differs. Both optional visibility checkers, the inherited one and the
 * one set here, must pass before exposure starts. detachViewPager removes the listeners.
 */
package com.huawei.fastapp;

import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.utils.FastLogUtils;

public abstract class ExposureViewPagerBase extends ExposureTrackerFragment {

    private static final String TAG = "FastAppViewPagerExposur";

    private androidx.viewpager.widget.ViewPager viewPager;

    /**
     * Maps a pager position to its exposure id; set only by attachViewPager.
     */
    private com.huawei.fastapp.NameLookup exposureIdLoader;

    /**
     * Optional second visibility gate; when null it counts as visible.
     */
    private com.huawei.fastapp.ExposureViewPagerBase.VisibilityChecker visibilityChecker2;

    /**
     * Id last passed to startExposure, compared with the current page's id to decide whether the
     * previous exposure ends.
     */
    private String exposureId;

    private ViewPager.OnPageChangeListener pageChangeListener
        = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //do nothing
        }

        @Override
        public void onPageSelected(int position) {
            exposeCurrentPage(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //do nothing
        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            exposeCurrentPage(true);
        }
    };

    @Override
    public void startExposure(String contentId, int position, String source) {
        super.startExposure(contentId, position, source);
        exposureId = contentId;
    }


    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        exposeCurrentPage(true);
    }


    public void attachViewPager(ViewPager viewPager, PagerAdapter adapter,
        @NonNull NameLookup exposureIdLoader) {
        if (viewPager == null || adapter == null) {
            return;
        }
        this.exposureIdLoader = exposureIdLoader;
        this.viewPager = viewPager;
        // Registration failures are only logged, so the page listener is still added and page
        // selection still drives exposure.
        try {
            adapter.registerDataSetObserver(dataSetObserver);
        } catch (IllegalArgumentException | IllegalStateException e) {
            FastLogUtils.e(getLogTag(), "attach throw");
        }
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        exposeCurrentPage(true);
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            exposeCurrentPage(true);
        }
    }

    public void detachViewPager(ViewPager viewPager, PagerAdapter adapter) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalArgumentException | IllegalStateException e) {
                FastLogUtils.e(getLogTag(), "detach throw");
            }
        }
    }


    /**
     * exposureRealNeed only controls whether a changed id ends the previous exposure;
     * startExposure runs either way. Example: going from page 0 with id "a" to page 1 with id "b"
     * ends "a", then starts "b". Exposing page 1 again, with id still "b", skips the end and
     * starts "b" again.
     */
    public void exposeCurrentPage(boolean exposureRealNeed) {
        String logTag;
        String str;
        if (exposureIdLoader == null || viewPager == null) {
            logTag = getLogTag();
            str = "exposureViewPager mIExposureIdLoader == null || mViewPager == null...";
        } else {
            ExposureTrackerFragment.VisibilityChecker visibilityChecker = this.visibilityChecker;
            if (visibilityChecker == null || visibilityChecker.isVisible()) {
                PagerAdapter adapter = viewPager.getAdapter();
                // The current item must be below the adapter's count.
                if (adapter == null
                    || viewPager.getCurrentItem() >= adapter.getCount()) {
                    // No adapter, or a current item out of range (an empty adapter has count 0),
                    // returns without logging.
                    return;
                }
                ExposureViewPagerBase.VisibilityChecker visibilityChecker2 = this.visibilityChecker2;
                if (visibilityChecker2 == null || visibilityChecker2.isVisible()) {
                    String nameAt = exposureIdLoader.nameAt(viewPager.getCurrentItem());
                    // A null id never ends the previous exposure, though startExposure below is
                    // still called with it.
                    if (exposureRealNeed && nameAt != null && !nameAt.equals(getExposureId())) {
                        endExposure(getExposureId(), "exposureViewPager");
                    }
                    // Calls the override above, which records nameAt as the new exposureId.
                    startExposure(nameAt, viewPager.getCurrentItem(), "exposureViewPager");
                    return;
                }
                logTag = getLogTag();
                str = "exposureViewPager not total visible to user...";
            } else {
                logTag = getLogTag();
                str = "exposureViewPager not visible to user...";
            }
        }
        // Reached only when a precondition or a visibility check failed; one log call serves all
        // three cases.
        FastLogUtils.e(logTag, str);
    }

    public String getExposureId() {
        return exposureId;
    }

    public void setVisibilityChecker(VisibilityChecker visibilityChecker) {
        this.visibilityChecker2 = visibilityChecker;
    }

    public void unexposeViewPager() {
        if (exposureIdLoader != null && viewPager != null) {
            // Ends the id the loader now gives for the current item, which can differ from the
            // stored exposureId if the adapter's names changed.
            endExposure(exposureIdLoader.nameAt(viewPager.getCurrentItem()), "unExposureViewPager");
        }
    }

    public interface VisibilityChecker {
        boolean isVisible();
    }
}
