/*
 * Holds one page of a server detail response: page metadata (title, search and sort flags, paging
 * counts, tabs, share data, a filter switch) plus parallel lists of layouts and layout data that
 * drive card rendering. The nested LayoutData builds its card list during fromJson: it resolves a
 * CardBean class from its lowercased layout name through CardFactory, creates one bean per element
 * of the "dataList" array, and gives every bean the same display config and component data
 * objects, parsed once from keys next to that array. Layout maps a layout name to a card type and
 * a CSS selector. getCss returns no stylesheet while a dark theme is active. DataFilterSwitch
 * carries the on and off values of a list filter and compares by its four identifying fields.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IDisplayConfig;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of every LayoutData dataList in this response. The cast at card creation
 * is unchecked, so T must be a type the created CardBean instances can stand in for.
 */
public class BaseDetailResponse<T> extends BaseResponseBean implements Serializable {
    private static final String TAG = "BaseDetailResponse";

    /**
     * JSON keys that LayoutData.fromJson and its helpers read from each layout-data object;
     * DATALIST_KEY also decides whether cards are built at all.
     */
    private static final String DISPLAY_CONFIG_KEY = "displayConfig";
    private static final String COMPONENT_DATA_KEY = "componentData";
    private static final String DATALIST_KEY = "dataList";

    public static final int LAST_PAGE = 0;
    public static final int SUPPORT_SEARCH = 1;
    public static final int UNSUPPORT_SEARCH = 0;
    /**
     * Declare serial version id
     */
    private static final long serialVersionUID = -3214905677532312281L;

    /**
     * Page title
     */
    protected String name_;

    protected String titleType_;

    protected String statKey_;

    private String categoryName_;

    /**
     * Top margin
     */
    private int marginTop_ = 46;

    /**
     * Flag indicating whether to support search
     */
    protected int isSupSearch_;

    @NetworkTransmission
    protected int preSearch;

    /**
     * Starts at SupportResort.NOT_SUPPORT (0) and keeps that value unless it is set.
     */
    protected int supportResort_ = SupportResort.NOT_SUPPORT;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has a null
     * stylesheet. The same holds for spinnerInfo_, layout_, layoutData_, headLayout and
     * headLayoutData below.
     */
    protected transient JSONObject css_;

    /**
     * Share information
     */
    protected ShareInfo shareInfo_;

    protected transient SpinnerInfo spinnerInfo_;

    /**
     * sort spinner information.
     */
    protected SpinnerInfo sortSpinnerInfo_;

    private int count_;

    protected int hasNextPage_;

    private int totalPages_;

    /**
     * The layout list and the layout-data list start as null, not empty, so readers must check for
     * null before iterating.
     */
    protected transient List<Layout> layout_ = null;

    protected transient List<LayoutData<T>> layoutData_ = null;

    @NetworkTransmission
    private transient List<Layout> headLayout = null;

    @NetworkTransmission
    private transient List<LayoutData<T>> headLayoutData = null;

    private String returnTabId_;

    // Secondary TabInfo.
    private ArrayList<StartupResponse.TabInfo> tabInfo_;

    private DataFilterSwitch dataFilterSwitch_;

    // Secondary TabInfo backup.
    private ArrayList<StartupResponse.TabInfo> defaultTabInfo_;

    private int pageNum;

    @NetworkTransmission
    private String searchSchema;

    @NetworkTransmission
    private String searchRecommendUri;

    @NetworkTransmission
    protected int titleIconType;

    public String getCategoryName_() {
        return categoryName_;
    }

    public int getCount_() {
        return count_;
    }

    /**
     * The dark-theme check runs on every call, so the result follows the current theme rather than
     * the theme at parse time. In dark theme it returns null even when css_ is set. Use getCss_ to
     * read the stored object whatever the theme.
     */
    public JSONObject getCss() {
        boolean isDarkTheme = GeneralUtils.isDarkTheme();
        if (isDarkTheme) {
            return null;
        } else {
            return css_;
        }
    }

    /**
     * Returns the stored stylesheet with no theme check, unlike getCss.
     */
    public JSONObject getCss_() {
        return css_;
    }

    public DataFilterSwitch getDataFilterSwitch_() {
        return dataFilterSwitch_;
    }

    public ArrayList<StartupResponse.TabInfo> getDefaultTabInfo_() {
        return defaultTabInfo_;
    }

    public int getHasNextPage_() {
        return hasNextPage_;
    }

    public List<Layout> getHeadLayout() {
        return headLayout;
    }

    public List<LayoutData<T>> getHeadLayoutData() {
        return headLayoutData;
    }

    public int getIsSupSearch_() {
        return isSupSearch_;
    }

    public List<LayoutData<T>> getLayoutData_() {
        return layoutData_;
    }

    public List<Layout> getLayout_() {
        return layout_;
    }

    public int getMarginTop_() {
        return marginTop_;
    }

    public String getName_() {
        return name_;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPreSearch() {
        return preSearch;
    }

    public String getReturnTabId_() {
        return returnTabId_;
    }

    public String getSearchRecommendUri() {
        return searchRecommendUri;
    }

    public String getSearchSchema() {
        return searchSchema;
    }

    public ShareInfo getShareInfo_() {
        return shareInfo_;
    }

    public SpinnerInfo getSortSpinnerInfo_() {
        return sortSpinnerInfo_;
    }

    public SpinnerInfo getSpinnerInfo_() {
        return spinnerInfo_;
    }

    public String getStatKey_() {
        return statKey_;
    }

    public int getSupportResort_() {
        return supportResort_;
    }

    public ArrayList<StartupResponse.TabInfo> getTabInfo_() {
        return tabInfo_;
    }

    public int getTitleIconType() {
        return titleIconType;
    }

    public String getTitleType_() {
        return titleType_;
    }

    public int getTotalPages_() {
        return totalPages_;
    }

    public void setCategoryName_(String categoryName_) {
        this.categoryName_ = categoryName_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    /**
     * Writes the same field as setCss_; the two setters are interchangeable.
     */
    public void setCss(JSONObject css) {
        this.css_ = css;
    }

    public void setCss_(JSONObject css_) {
        this.css_ = css_;
    }

    public void setDataFilterSwitch_(DataFilterSwitch dataFilterSwitch_) {
        this.dataFilterSwitch_ = dataFilterSwitch_;
    }

    public void setDefaultTabInfo_(ArrayList<StartupResponse.TabInfo> defaultTabInfo_) {
        this.defaultTabInfo_ = defaultTabInfo_;
    }

    public void setHasNextPage_(int hasNextPage_) {
        this.hasNextPage_ = hasNextPage_;
    }

    public void setHeadLayout(List<Layout> headLayout) {
        this.headLayout = headLayout;
    }

    public void setHeadLayoutData(List<LayoutData<T>> headLayoutData) {
        this.headLayoutData = headLayoutData;
    }

    public void setIsSupSearch_(int isSupSearch_) {
        this.isSupSearch_ = isSupSearch_;
    }

    public void setLayoutData_(List<LayoutData<T>> layoutData_) {
        this.layoutData_ = layoutData_;
    }

    public void setLayout_(List<Layout> layout_) {
        this.layout_ = layout_;
    }

    public void setMarginTop_(int marginTop_) {
        this.marginTop_ = marginTop_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPreSearch(int preSearch) {
        this.preSearch = preSearch;
    }

    public void setReturnTabId_(String returnTabId_) {
        this.returnTabId_ = returnTabId_;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public void setShareInfo_(ShareInfo shareInfo_) {
        this.shareInfo_ = shareInfo_;
    }

    public void setSortSpinnerInfo_(SpinnerInfo sortSpinnerInfo_) {
        this.sortSpinnerInfo_ = sortSpinnerInfo_;
    }

    public void setSpinnerInfo_(SpinnerInfo spinnerInfo_) {
        this.spinnerInfo_ = spinnerInfo_;
    }

    public void setStatKey_(String statKey_) {
        this.statKey_ = statKey_;
    }

    public void setSupportResort_(int supportResort_) {
        this.supportResort_ = supportResort_;
    }

    public void setTabInfo_(ArrayList<StartupResponse.TabInfo> tabInfo_) {
        this.tabInfo_ = tabInfo_;
    }

    public void setTitleIconType(int titleIconType) {
        this.titleIconType = titleIconType;
    }

    public void setTitleType_(String titleType_) {
        this.titleType_ = titleType_;
    }

    public void setTotalPages_(int totalPages_) {
        this.totalPages_ = totalPages_;
    }

    public static class ShareInfo extends com.huawei.appgallery.jsonkit.api.JsonBean
            implements Serializable {
        /**
         * Declare serial version id
         */
        private static final long serialVersionUID = -4170419962132607688L;
        /** Share title */
        private String shareTitle_;

        /** Shared content description */
        private String shareDesc_;

        /** Shared image URL */
        private String shareIcon_;

        /** Share URL */
        private String shareUrl_;

        public String getShareDesc_() {
            return shareDesc_;
        }

        public String getShareIcon_() {
            return shareIcon_;
        }

        public String getShareTitle_() {
            return shareTitle_;
        }

        public String getShareUrl_() {
            return shareUrl_;
        }

        public void setShareDesc_(String shareDesc_) {
            this.shareDesc_ = shareDesc_;
        }

        public void setShareIcon_(String shareIcon_) {
            this.shareIcon_ = shareIcon_;
        }

        public void setShareTitle_(String shareTitle_) {
            this.shareTitle_ = shareTitle_;
        }

        public void setShareUrl_(String shareUrl_) {
            this.shareUrl_ = shareUrl_;
        }
    }

    /**
     * Values used by supportResort_; the field defaults to NOT_SUPPORT.
     */
    public interface SupportResort {
        // Not support resort.
        int NOT_SUPPORT = 0;
        // Support resort.
        int SUPPORT = 1;
    }

    /**
     * Describes one layout slot on the page. Its name drives both the card type and the default
     * CSS selector, while css_ and quickCard can override how the slot is styled or rendered.
     */
    public static class Layout extends com.huawei.appgallery.jsonkit.api.JsonBean {
        /**
         * Layout ID
         */
        private long layoutId_;

        /**
         * Layout name
         */
        private String layoutName_ = null;

        /**
         * Maximum rows
         */
        private int maxRows_;

        private String css_;

        @NetworkTransmission
        private String quickCard;

        /**
         * Passes layoutName_ to CardFactory exactly as stored, with no lowercasing, unlike
         * LayoutData, which lowercases before its own CardFactory lookup.
         */
        public int getCardType() {
            return CardFactory.toCardType(layoutName_);
        }

        /**
         * An explicit css_ wins. Otherwise a class selector is built from the layout name: with
         * css_ empty and layoutName_ "bannercard", the result is ".bannercard". With both unset,
         * the result is ".null", because string concatenation renders a null name that way.
         */
        public String getCssSelector() {
            if (!TextUtils.isEmpty(css_)) {
                return css_;
            }

            return "." + layoutName_;
        }

        public String getCss_() {
            return css_;
        }

        public long getLayoutId_() {
            return layoutId_;
        }

        public String getLayoutName_() {
            return layoutName_;
        }

        public int getMaxRows_() {
            return maxRows_;
        }

        public String getQuickCard() {
            return quickCard;
        }

        /**
         * Stores into css_, so a non-empty value set here is returned unchanged by getCssSelector
         * and getCss_.
         */
        public void setCssSelector(String cssSelector) {
            this.css_ = cssSelector;
        }

        public void setCss_(String css_) {
            this.css_ = css_;
        }

        public void setLayoutId_(long layoutId_) {
            this.layoutId_ = layoutId_;
        }

        public void setLayoutName_(String layoutName_) {
            this.layoutName_ = layoutName_;
        }

        public void setMaxRows_(int maxRows_) {
            this.maxRows_ = maxRows_;
        }

        public void setQuickCard(String quickCard) {
            this.quickCard = quickCard;
        }

        @Override
        public String toString() {
            // The output covers only id, name and maxRows; css_ and quickCard are left out. The
            // initial capacity of 64 fits the fixed labels plus short values without regrowth.
            StringBuilder builder = new StringBuilder(64);
            builder.append("Layout {");
            builder.append("\n\tlayoutId_: ").append(String.valueOf(layoutId_));
            builder.append("\n\tlayoutName_: ").append(layoutName_);
            builder.append("\n\tmaxRows_: ").append(String.valueOf(maxRows_));
            builder.append("\n}");

            return builder.toString();
        }
    }

    /**
     * One block of card data that matches a layout by name and id. Its fromJson turns the raw
     * "dataList" array into CardBean instances, so dataList holds parsed beans rather than JSON
     * objects after parsing.
     */
    public static class LayoutData<T> extends com.huawei.appgallery.jsonkit.api.JsonBean {

        /**
         * Layout name
         */
        private String layoutName_;
        /**
         * Layout ID
         */
        private long layoutId_;

        /**
         * Stays null until createDataList replaces it with a new list or setDataList is called. If
         * parsing fails before that replacement, it keeps its prior value.
         */
        @FieldPrint(print = PrintLevel.PRINTABLE)
        private List<T> dataList = null;

        @NetworkTransmission
        private String quickCard;

        private int isInstalledFilter_;

        private int isUpdatableFilter_;

        private int swipeDownRefresh_;

        /**
         * Checks the quick-card template before resolving the bean class, but the returned class
         * always comes from layoutName_, whatever the quick-card outcome. When quick cards are
         * disabled, the name is only logged and kept.
         */
        private Class<? extends CardBean> createCardBeanClass() throws InstantiationException {
            if (!TextUtils.isEmpty(quickCard)) {
                if (!QCardManager.isQuickCardEnabled()) {
                    AppLogger.traceLog(TAG, "the quickCard is not enabled");
                } else if (!QCardManager.preloadCardTemplate(quickCard)) {
                    // Blanks the name when the template cannot be preloaded, so later readers of
                    // getQuickCard see an empty value and take the non-quick-card path.
                    setQuickCard("");
                }
            }
            return CardFactory.getCardBeanClass(layoutName_.toLowerCase(Locale.US));
        }

        /**
         * Failures before the loop (the array cast, class resolution) leave dataList untouched and
         * propagate to fromJson. Failures inside the loop skip only that element, except a
         * non-JSONObject element, whose ClassCastException escapes the loop and leaves the list
         * partly filled.
         */
        private void createDataList(JSONObject jsonObject)
                throws JSONException, InstantiationException {
            JSONArray array = (JSONArray) jsonObject.get(DATALIST_KEY);
            Class<? extends CardBean> beanClass = createCardBeanClass();
            // A fresh list replaces whatever dataList held, so a repeat parse does not append to
            // earlier cards.
            dataList = new ArrayList<>();
            IDisplayConfig displayConfig = null;
            IComponentData componentData = null;

            // Each flag is set only after its lookup has run once, so the lookup happens once per
            // array. Every later card reuses that same instance, null included.
            boolean isSetDisplayConfig = false;
            boolean isSetComponentData = false;
            for (int i = 0; i < array.length(); i++) {
                try {
                    CardBean cardBean = beanClass.newInstance();
                    cardBean.fromJson((JSONObject) array.get(i));
                    // set the displayConfig and componentData of CardBean
                    if (!isSetDisplayConfig) {
                        // Runs after the first bean whose newInstance and fromJson both succeed.
                        // If element 0 fails to parse, element 1 triggers the lookup instead, and
                        // the config class comes from that bean.
                        displayConfig = getDisplayConfig(jsonObject, cardBean);
                        isSetDisplayConfig = true;
                    }
                    cardBean.setDisplayConfig(displayConfig);
                    if (!isSetComponentData) {
                        componentData = getComponentData(jsonObject, cardBean);
                        isSetComponentData = true;
                    }
                    cardBean.setComponentData(componentData);
                    // Each bean gets the lowercased name, matching the key used to resolve its
                    // class.
                    cardBean.setLayoutName(layoutName_.toLowerCase(Locale.US));

                    // Generic erasure means no runtime check happens here; a wrong T surfaces only
                    // as a ClassCastException where callers read the list.
                    dataList.add((T) cardBean);
                } catch (IllegalAccessException ex) {
                    AppLogger.verboseLog(TAG, "data create failed IllegalAccessException");
                } catch (InstantiationException ex) {
                    AppLogger.verboseLog(TAG, "data create failed InstantiationException");
                } catch (ClassNotFoundException ex) {
                    AppLogger.verboseLog(TAG, "data create failed ClassNotFoundException");
                } catch (JSONException ex) {
                    AppLogger.verboseLog(TAG, "data create failed JSONException");
                }
            }
        }

        /**
         * Returns null in four cases: the bean declares no component data class, the key is
         * absent, the value is not a JSON object, or reflection or parsing fails. Failures are
         * logged at verbose level and never thrown.
         */
        private IComponentData getComponentData(JSONObject jsonObject, CardBean cardBean) {
            IComponentData componentData = null;
            Class<?> componentDataClass = cardBean.getComponentDataClass();
            if (componentDataClass == null) {
                return null;
            }
            if (jsonObject.has(COMPONENT_DATA_KEY)) {
                try {
                    Object obj = jsonObject.get(COMPONENT_DATA_KEY);
                    if (obj instanceof JSONObject) {
                        // Reflective creation needs an accessible no-argument constructor on the
                        // declared class. Otherwise the IllegalAccessException or
                        // InstantiationException branch below logs and null is returned.
                        componentData = (IComponentData) cardBean.getComponentDataClass().newInstance();
                        componentData.fromJson((JSONObject) obj);
                    }
                } catch (JSONException e) {
                    AppLogger.verboseLog(TAG, "do not COMPONENT_DATA_KEY");
                } catch (IllegalAccessException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getComponentDataClass()
                            + "IllegalAccessException");
                } catch (InstantiationException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getComponentDataClass()
                            + "InstantiationException");
                } catch (ClassNotFoundException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getComponentDataClass()
                            + "ClassNotFoundException");
                }
            }
            return componentData;
        }

        /**
         * Mirrors getComponentData for the "displayConfig" key: it yields null unless the bean
         * declares a config class and the key holds a JSON object that creates and parses without
         * error.
         */
        private IDisplayConfig getDisplayConfig(JSONObject jsonObject, CardBean cardBean) {
            IDisplayConfig displayConfig = null;
            Class<?> displayConfigClass = cardBean.getDisplayConfigClass();
            if (displayConfigClass == null) {
                return null;
            }
            if (jsonObject.has(DISPLAY_CONFIG_KEY)) {
                try {
                    Object obj = jsonObject.get(DISPLAY_CONFIG_KEY);
                    if (obj instanceof JSONObject) {
                        displayConfig = (IDisplayConfig) cardBean.getDisplayConfigClass().newInstance();
                        displayConfig.fromJson((JSONObject) obj);
                    }
                } catch (JSONException e) {
                    AppLogger.verboseLog(TAG, "do not DISPLAY_CONFIG_KEY");
                } catch (IllegalAccessException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getDisplayConfigClass()
                            + "IllegalAccessException");
                } catch (InstantiationException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getDisplayConfigClass()
                            + "InstantiationException");
                } catch (ClassNotFoundException ex) {
                    AppLogger.verboseLog(TAG, cardBean.getDisplayConfigClass()
                            + "ClassNotFoundException");
                }
            }
            return displayConfig;
        }

        /**
         * The base JsonBean pass runs first, so layoutName_, quickCard and the other plain fields
         * are in place before card construction reads them. Every exception from card construction
         * is swallowed after logging its simple class name and the layout name, so a bad block
         * never fails the whole response.
         */
        @Override
        public void fromJson(JSONObject jsonObject) throws IllegalArgumentException,
                IllegalAccessException, InstantiationException, ClassNotFoundException {
            super.fromJson(jsonObject);
            // With no "dataList" key, no cards are built and the method returns right after the
            // base pass.
            if (!jsonObject.has(DATALIST_KEY)) {
                return;
            }
            try {
                this.createDataList(jsonObject);
            } catch (Exception ex) {
                AppLogger.verboseLog(TAG, "fromJson(JSONObject jsonObject) Exception:"
                        + ex.getClass().getSimpleName()
                        + ",layoutName_: " + layoutName_);
            }
        }

        public List<T> getDataList() {
            return dataList;
        }

        public int getIsInstalledFilter_() {
            return isInstalledFilter_;
        }

        public int getIsUpdatableFilter_() {
            return isUpdatableFilter_;
        }

        public long getLayoutId_() {
            return layoutId_;
        }

        public String getLayoutName_() {
            return layoutName_;
        }

        public String getQuickCard() {
            return quickCard;
        }

        public int getSwipeDownRefresh_() {
            return swipeDownRefresh_;
        }

        public void setDataList(List<T> dataList) {
            this.dataList = dataList;
        }

        public void setIsInstalledFilter_(int isInstalledFilter_) {
            this.isInstalledFilter_ = isInstalledFilter_;
        }

        public void setIsUpdatableFilter_(int isUpdatableFilter_) {
            this.isUpdatableFilter_ = isUpdatableFilter_;
        }

        public void setLayoutId_(long layoutId_) {
            this.layoutId_ = layoutId_;
        }

        public void setLayoutName_(String layoutName_) {
            this.layoutName_ = layoutName_;
        }

        public void setQuickCard(String quickCard) {
            this.quickCard = quickCard;
        }

        public void setSwipeDownRefresh_(int swipeDownRefresh_) {
            this.swipeDownRefresh_ = swipeDownRefresh_;
        }
    }

    /**
     * A list filter toggle that holds the request parameter name, the switch name, its current
     * value and its on and off values. It can be copied by Java serialization.
     */
    public static class DataFilterSwitch extends com.huawei.appgallery.jsonkit.api.JsonBean
            implements Serializable {
        /**
         * Declare serial version id
         */
        private static final long serialVersionUID = -7037298388777938043L;

        /**
         * Bundle key
         */
        private String para_;

        /**
         * Switch name
         */
        private String name_;

        /**
         * Switch status
         */
        private String value_;

        /**
         * Off value
         */
        private String offvalue_;

        /**
         * On value
         */
        private String onvalue_;

        public String getName_() {
            return name_;
        }

        public String getOffvalue_() {
            return offvalue_;
        }

        public String getOnvalue_() {
            return onvalue_;
        }

        public String getPara_() {
            return para_;
        }

        public String getValue_() {
            return value_;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public void setOffvalue_(String offvalue_) {
            this.offvalue_ = offvalue_;
        }

        public void setOnvalue_(String onvalue_) {
            this.onvalue_ = onvalue_;
        }

        public void setPara_(String para_) {
            this.para_ = para_;
        }

        public void setValue_(String value_) {
            this.value_ = value_;
        }

        /**
         * value_ is not checked; a switch with empty current value but all four other fields set
         * is still valid.
         */
        public boolean isValid() {
            return !(TextUtils.isEmpty(para_) || TextUtils.isEmpty(name_)
                    || TextUtils.isEmpty(offvalue_) || TextUtils.isEmpty(onvalue_));
        }

        /**
         * A switch that fails isValid equals only itself through the identity check. value_ is
         * never compared, so two switches alike in para, name, off and on values but holding
         * current values "1" and "0" are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DataFilterSwitch)) {
                return false;
            }
            DataFilterSwitch others = (DataFilterSwitch) obj;
            // isValid runs first, which guarantees this side's four fields are non-null before
            // their equals calls; the other side's getters may return null, which String.equals
            // treats as unequal.
            return isValid() && para_.equals(others.getPara_()) && name_.equals(others.getName_())
                    && offvalue_.equals(others.getOffvalue_())
                    && onvalue_.equals(others.getOnvalue_());
        }

        /**
         * A constant hash keeps hashCode consistent with equals for every pair of switches, since
         * equal objects always share it; every instance therefore falls in the same hash bucket.
         */
        @Override
        public int hashCode() {
            return 0;
        }
    }
}
