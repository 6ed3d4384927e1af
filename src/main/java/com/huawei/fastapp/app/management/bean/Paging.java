/*
 * Tracks paging for a list request spread over several package names: current page number and
 * size, an overall page count, an offset and, per package, how many pages it has. Callers record
 * per-package totals with setPackageTotalPage, write page fields into a request body with
 * fillPagingParams, advance with nextPage, and ask hasMore and getAvailablePackages what remains
 * at the current page. reset saves the state in a snapshot and restarts at page 1; restoreSnapshot
 * brings that state back once and drops the snapshot.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class Paging {
    private static final String TAG = "Paging";

    private static final String PAGE_NUMBER_KEY = "pageNumber";

    private static final String PAGE_SIZE_KEY = "pageSize";

    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Cap applied to every total passed to setPackageTotalPage, for the overall count and for each
     * package.
     */
    private static final int MAX_TOTAL_PAGE = 20;

    private int pageNumber = 1;                 // 第几页

    private int pageSize = DEFAULT_PAGE_SIZE;   // 每页多少条

    // 总页数，取各包名总页数的最大值
    private int totalPage = 0;

    private int offset = 0;                     // 偏移量

    private List<PageBean> pageBeans = new ArrayList<>();

    private Paging snapshot;


    /**
     * save page info for package list
     *
     * @param packageName package name
     * @param pageNum     page number
     */
    private void updatePageBean(String packageName, int pageNum) {
        // Null or empty names are not recorded, though setPackageTotalPage has by then already
        // raised the overall total.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (pageBeans == null) {
            pageBeans = new ArrayList<>();
        }

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            // A repeated package overwrites its earlier total, so the last value wins even if
            // lower, while the overall totalPage keeps the larger one.
            if (packageName.equals(pageBean.packageName)) {
                pageBean.totalPage = pageNum;
                return;
            }
        }

        PageBean pageBean = new PageBean();
        pageBean.packageName = packageName;
        pageBean.totalPage = pageNum;
        pageBeans.add(pageBean);
    }

    /**
     * add paging to jsonobject
     *
     * @param body the JSON object to fill
     * @return the same JSON object
     */
    public JSONObject fillPagingParams(JSONObject body) {
        if (body != null) {
            body.put(PAGE_NUMBER_KEY, pageNumber);
            body.put(PAGE_SIZE_KEY, pageSize);
        }

        return body;
    }

    public List<String> getAvailablePackages() {
        List<String> packageNames = new ArrayList<>();

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            FastLogUtils.d(TAG, "filter   pageBean.packageName:" + pageBean.packageName + "  pageBean.totalPage:"
                    + pageBean.totalPage);
            // A package is kept while it has at least as many pages as the current page number:
            // with totals a=3 and b=1, at page 2 only a is returned.
            if (pageNumber <= pageBean.totalPage) {
                packageNames.add(pageBean.packageName);
            }
        }

        return packageNames;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * increase page number.
     */
    public void nextPage() {
        ++pageNumber;
        FastLogUtils.d(TAG, "incrementPage:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
    }

    /**
     * check more page or not.
     *
     * @return boolean
     */
    public boolean hasMore() {
        FastLogUtils.d(TAG, "isHasMore:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
        // With totalPage 3, pages 1 to 3 report more, and after the third nextPage call page 4
        // reports none; a total of 0, as right after reset, always reports none.
        if (totalPage <= 0) {
            return false;
        } else {
            if (pageNumber <= totalPage) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * restore snapshot.
     */
    public void restoreSnapshot() {
        if (snapshot != null) {
            pageNumber = snapshot.pageNumber;
            pageSize = snapshot.pageSize;
            totalPage = snapshot.totalPage;
            offset = snapshot.offset;
            // The snapshot's list is taken over directly, not copied, and clearing the snapshot
            // afterwards makes a second call do nothing until reset runs again.
            pageBeans = snapshot.pageBeans;

            snapshot = null;
        }
    }

    public void reset() {
        FastLogUtils.d("Paging", "paging reset");
        snapshot = new Paging();
        snapshot.pageNumber = pageNumber;
        snapshot.pageSize = pageSize;
        snapshot.totalPage = totalPage;
        snapshot.offset = offset;
        // copy so that clearing below does not empty the snapshot
        snapshot.pageBeans = new ArrayList<>(pageBeans);

        this.pageNumber = 1;

        this.pageSize = DEFAULT_PAGE_SIZE;
        this.totalPage = 0;
        this.offset = 0;

        pageBeans.clear();
    }


    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPackageTotalPage(String packageName, int totalPage) {
        // The value is clamped to 0..20 before use, so 25 is recorded as 20 and -1 as 0; the
        // overall totalPage only rises here, e.g. totals 3 then 2 leave it at 3.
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

        FastLogUtils.d(TAG, "set total page    packageName:" + packageName + "   totalPage:" + totalPage
                + "   this.totalPage:" + this.totalPage);
    }

    /**
     * 单个包名的分页信息
     */
    static class PageBean {
        public String packageName;  // 包名

        public int totalPage;  // 当前包名下的总页数
    }
}
