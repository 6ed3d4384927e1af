/*
 * Serializable bean holding one secondary page's layout, titles and navigation data. Values are
 * only stored and returned, except the selected flag, which setPageSelected derives from a type
 * code instead of taking a boolean. pageSourceName starts as "secondarypage" and the int fields
 * start at zero, with no range enforced on any of them.
 */
package app.detail;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

import java.io.Serializable;

public class SecondaryPageInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable while field changes stay
     * compatible; non-null filter switch and spinner values must themselves be serializable or
     * writing this object fails.
     */
    private static final long serialVersionUID = -1799257821218261664L;

    /**
     * The two type codes that setPageSelected counts as selected.
     */
    public static final int TYPE_LIST = 2;
    public static final int TYPE_GRID = 3;

    // 页面类型
    private int pageType;

    // 页面顺序
    private int pageOrder;

    // 页面列数
    private int pageColumn;

    // 页面每列跨度
    private int pageSpan;

    // 页面ID
    private String pageKey;

    // 页面标题
    private String pageTitle;

    // 页面子标题
    private String pageSubTitle;

    // 页面图标地址
    private String pageIconUrl;

    // 页面tag
    private String pageTag;

    // 页面是否默认选中
    private boolean pageSelected;

    // 页面地址
    private String pageUri;

    // 页面来源名
    private String pageSourceName = "secondarypage";

    // 分类类别
    private String pageCategory;

    // 数据过滤开关
    private BaseDetailResponse.DataFilterSwitch pageFilterSwitch;

    // 页面标题下拉项
    private SpinnerItem pageSpinner;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getPageIconUrl() {
        return pageIconUrl;
    }

    /**
     * False until setPageSelected runs, the boolean default.
     */
    public boolean isPageSelected() {
        return pageSelected;
    }

    public void setPageSubTitle(String pageSubTitle) {
        this.pageSubTitle = pageSubTitle;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = pageColumn;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setPageIconUrl(String pageIconUrl) {
        this.pageIconUrl = pageIconUrl;
    }

    public String getPageSubTitle() {
        return pageSubTitle;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up in this object.
     */
    public BaseDetailResponse.DataFilterSwitch getPageFilterSwitch() {
        return pageFilterSwitch;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public String getPageUri() {
        return pageUri;
    }

    /**
     * "secondarypage" unless setPageSourceName has replaced it, possibly with null.
     */
    public String getPageSourceName() {
        return pageSourceName;
    }

    public String getPageCategory() {
        return pageCategory;
    }

    public SpinnerItem getPageSpinner() {
        return pageSpinner;
    }

    public String getPageKey() {
        return pageKey;
    }

    public int getPageColumn() {
        return pageColumn;
    }

    public int getPageSpan() {
        return pageSpan;
    }

    public void setPageSpinner(SpinnerItem pageSpinner) {
        this.pageSpinner = pageSpinner;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public void setPageSourceName(String pageSourceName) {
        this.pageSourceName = pageSourceName;
    }

    public void setPageCategory(String pageCategory) {
        this.pageCategory = pageCategory;
    }

    public void setPageSpan(int pageSpan) {
        this.pageSpan = pageSpan;
    }

    public void setPageFilterSwitch(BaseDetailResponse.DataFilterSwitch pageFilterSwitch) {
        this.pageFilterSwitch = pageFilterSwitch;
    }

    /**
     * The argument decides the flag, not the stored pageType: setPageSelected(2) or
     * setPageSelected(3) gives true, and any other value, such as 1, gives false. setPageType does
     * not update this flag.
     */
    public void setPageSelected(int pageType) {
        this.pageSelected = (pageType == TYPE_LIST || pageType == TYPE_GRID);
    }
}
