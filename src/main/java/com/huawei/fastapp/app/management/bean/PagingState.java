/*
 * Tracks paging through a listing that combines several packages, each reporting its own page
 * count. updateTotalPage clamps each reported count to 0..20 and stores it per package, while the
 * overall totalPage only ever grows. hasMore and filterPackageNames compare the current page
 * number against those totals; nextPage advances it, and putPagingParams writes the number and
 * size into a request JSON. reset saves a one-level snapshot and starts over at page 1, and
 * restoreState puts that snapshot back.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * page status
 *
 */

public class PagingState {
    private static final String TAG = "Paging";

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int MAX_TOTAL_PAGE = 20;

    private static final String KEY_PAGE_NUMBER = "pageNumber";
    private static final String KEY_PAGE_SIZE = "pageSize";

    /**
     * One-based: the first page is 1, so a package whose total is 0 never matches in
     * filterPackageNames.
     */
    private int pageNumber = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Highest clamped count among all packages; 0 means nothing has been reported yet.
     */
    private int totalPage = 0;
    private int pageCount = 0;
    private List<PageBean> pageBeans = new ArrayList<>();

    /**
     * Set only by reset and cleared by restoreState; a second reset replaces it, so only the
     * latest state can be restored.
     */
    private PagingState savedState;

    /**
     * Empty or null names are ignored. An existing entry is overwritten, not maximized, so a
     * package can drop from 5 to 2 pages here while the overall totalPage stays 5.
     */
    private void updatePageBean(String packageName, int totalPage) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (pageBeans == null) {
            pageBeans = new ArrayList<>();
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (packageName.equals(pageBean.packageName)) {
                pageBean.totalPage = totalPage;
                return;
            }
        }
        PageBean pageBean = new PageBean();
        pageBean.packageName = packageName;
        pageBean.totalPage = totalPage;
        pageBeans.add(pageBean);
    }

    public List<String> filterPackageNames() {
        List<String> packageNames = new ArrayList<>();
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            FastAppLog.debug(TAG,
                "filter   pageBean.packageName:" + pageBean.packageName + "  pageBean.totalPage:"
                    + pageBean.totalPage);
            // Keeps packages that still have the current page: with pageNumber 3 and totals of 2
            // and 5, only the second package is returned.
            if (pageNumber <= pageBean.totalPage) {
                packageNames.add(pageBean.packageName);
            }
        }
        return packageNames;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void nextPage() {
        pageNumber += 1;
        FastAppLog.debug(TAG, "incrementPage:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
    }

    public boolean hasMore() {
        FastAppLog.debug(TAG, "isHasMore:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
        // No reported pages means nothing to fetch, even though pageNumber 1 is not above a total
        // of 0 only by this check.
        if (totalPage <= 0) {
            return false;
        }
        return pageNumber <= totalPage;
    }

    public void restoreState() {
        if (savedState != null) {
            pageNumber = savedState.pageNumber;
            pageSize = savedState.pageSize;
            totalPage = savedState.totalPage;
            pageCount = savedState.pageCount;
            // Takes back the same list object the snapshot held, not a copy.
            pageBeans = savedState.pageBeans;
            savedState = null;
        }
    }

    public void reset() {
        FastAppLog.debug(TAG, "paging reset");
        savedState = new PagingState();
        savedState.pageNumber = pageNumber;
        savedState.pageSize = pageSize;
        savedState.totalPage = totalPage;
        savedState.pageCount = pageCount;
        savedState.pageBeans = pageBeans;
        pageNumber = 1;
        pageSize = DEFAULT_PAGE_SIZE;
        totalPage = 0;
        pageCount = 0;
        // a fresh list keeps the saved list intact for restoreState()
        pageBeans = new ArrayList<>();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void updateTotalPage(String packageName, int totalPage) {
        // Clamp example: a reported -4 becomes 0 and 35 becomes 20 before either total is updated.
        if (totalPage < 0) {
            totalPage = 0;
        }
        if (totalPage > MAX_TOTAL_PAGE) {
            totalPage = MAX_TOTAL_PAGE;
        }
        if (this.totalPage < totalPage) {
            this.totalPage = totalPage;
        }
        updatePageBean(packageName, totalPage);
        FastAppLog.debug(TAG,
            "set total page    packageName:" + packageName + "   totalPage:" + totalPage + "   this.totalPage:"
                + this.totalPage);
    }

    public JSONObject putPagingParams(JSONObject jsonObject) {
        // A null argument is returned unchanged; otherwise the same object comes back with both
        // keys set.
        if (jsonObject != null) {
            jsonObject.put(KEY_PAGE_NUMBER, pageNumber);
            jsonObject.put(KEY_PAGE_SIZE, pageSize);
        }
        return jsonObject;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    static class PageBean {
        public String packageName;
        public int totalPage;
    }
}
