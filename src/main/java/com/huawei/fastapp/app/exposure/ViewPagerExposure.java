/*
 * Tracks exposure of the page currently shown in a ViewPager. attach registers a page listener and
 * a data-set observer. Page selection, adapter changes, resume, becoming visible and configuration
 * changes all lead to exposeCurrent. exposeCurrent checks the pager, adapter and visibility, looks
 * up the page's id through the ExposureIdLoader and reports it, after reporting the previous id as
 * unexposed when the id has changed. The last reported id is kept, so re-exposing the same page
 * sends no unexposure. detach removes both listeners.
 */
package com.huawei.fastapp.app.exposure;

import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * 轮播图曝光
 */
public abstract class ViewPagerExposure extends BaseExposureTracker {
    private static final String TAG = "FastAppViewPagerExposur";

    private ExposureIdLoader idLoader;

    private ViewPager viewPager;

    private String exposureId;

    /**
     * Optional second visibility test, set through setVisibilityChecker. It is separate from the
     * inherited visibilityChecker, and both must pass before an exposure is reported.
     */
    private VisibilityChecker visibilityChecker2;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            exposeCurrent(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            exposeCurrent(true);
        }
    };

    @Override
    public void reportExposure(String id,int position, String reportSource) {
        super.reportExposure(id,position, reportSource);
        // The id is stored after the parent has reported it; exposeCurrent compares the next
        // page's id with this value.
        this.exposureId = id;
    }

    /**
     * expose current item
     */
    public void exposeCurrent(boolean isUnExposureLast) {
        if (idLoader == null || viewPager == null) {
            FastAppLog.error(getTag(), "exposureViewPager mIExposureIdLoader == null || mViewPager == null...");
            return;
        }
        if (visibilityChecker != null && !visibilityChecker.isVisible()) {
            FastAppLog.error(getTag(), "exposureViewPager not visible to user...");
            return;
        }
        // This skips when the pager has no child views loaded, or when the current index is not
        // below the adapter's item count.
        if (viewPager.getChildCount() == 0) {
            return;
        }
        // Also guards against an adapter that has shrunk: a current item of 3 with a count of 3
        // returns without reporting.
        if (viewPager.getAdapter() == null || viewPager.getCurrentItem() >= viewPager.getAdapter().getCount()) {
            return;
        }
        if (visibilityChecker2 != null && !visibilityChecker2.isVisible()) {
            FastAppLog.error(getTag(), "exposureViewPager not total visible to user...");
            return;
        }
        String id = idLoader.getIdAt(viewPager.getCurrentItem());
        // A switch from id "a" to "b" reports "a" unexposed and then "b" exposed. A repeat of "b",
        // a null id, or a call with isUnExposureLast false reports only the exposure.
        if (isUnExposureLast && id != null && !id.equals(getExposureId())) {
            reportUnexposure(getExposureId(), "exposureViewPager");
        }
        reportExposure(id,viewPager.getCurrentItem(), "exposureViewPager");
    }

    /**
     * 返回当前曝光的id
     * @return
     *      曝光id
     */
    public String getExposureId() {
        return exposureId;
    }


    /**
     * 取消曝光
     */
    public void unexposeCurrent() {
        if (idLoader == null || viewPager == null) {
            return;
        }
        // Unlike exposeCurrent, this path makes no visibility or adapter-count checks; the id
        // comes straight from the loader for the current index.
        String id = idLoader.getIdAt(viewPager.getCurrentItem());
        reportUnexposure(id, "unExposureViewPager");
    }

    @Override
    public void onResume() {
        super.onResume();
        exposeCurrent(true);
    }


    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            exposeCurrent(true);
        }
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        exposeCurrent(true);
    }

    /**
     * attach
     *
     * @param viewPager viewpager
     * @param adapter   adapter
     * @param loader    loader
     */
    public void attach(ViewPager viewPager, PagerAdapter adapter, @NonNull ExposureIdLoader loader) {
        // A null pager or adapter leaves the tracker unattached, so later exposeCurrent calls log
        // and return. An observer registered a second time makes the adapter throw
        // IllegalStateException; it is caught and logged, and the page listener is still added.
        if (viewPager == null || adapter == null) {
            return;
        }
        this.idLoader = loader;
        this.viewPager = viewPager;
        try {
            adapter.registerDataSetObserver(dataSetObserver);
        } catch (IllegalArgumentException | IllegalStateException e) {
            FastAppLog.error(getTag(), "attach throw");
        }
        this.viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * detach
     *
     * @param viewPager viewpager
     * @param adapter   adapter
     */
    public void detach(ViewPager viewPager, PagerAdapter adapter) {
        // This only removes the listeners: the stored pager and loader stay set, so a direct call
        // to exposeCurrent after detach can still report.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalArgumentException | IllegalStateException e) {
                FastAppLog.error(getTag(), "detach throw");
            }
        }
    }

    /**
     * 是否可见，当返回true时完全可见
     *
     */
    public interface VisibilityChecker {
        /**
         * exposeCurrent skips reporting when this returns false.
         */
        boolean isVisible();
    }

    /**
     * @param visibilityChecker
     *      if the return value is true ,it is completely visible
     */
    public void setVisibilityChecker(VisibilityChecker visibilityChecker) {
        this.visibilityChecker2 = visibilityChecker;
    }
}
