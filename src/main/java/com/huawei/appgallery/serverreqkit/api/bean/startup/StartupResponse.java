/*
 * Holds the startup settings the server returns and, in saveParams, copies them into singletons
 * used across the process and into the persistent flag store. saveParams reads the fields and
 * passes them on. It switches analytics and big-data reporting on or off, sets the feedback site
 * id, and hands the preconnect, backup-IP and CDN-report values to the download component. It also
 * records roaming time, physical zone, session sign and GMS support in HcridSession. The nested
 * beans carry the backup IP entries, the first-run (OOBE) app recommendations and the tab tree,
 * including each tab's red dot. Call saveParams only after the fields are filled, because it reads
 * them and does not change them.
 */
package com.huawei.appgallery.serverreqkit.api.bean.startup;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.download.IDownloadParam;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.impl.support.StartUpResData;
import com.huawei.appmarket.framework.startevents.bean.CountryInfo;
import com.huawei.appmarket.framework.startevents.bean.UrlInfo;
import com.huawei.appmarket.sdk.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import app.analytics.AnalyticUtils;
import v1.core.framework.common.device.DeviceIdentity;
import app.common.DeviceSession;
import app.common.CommonConstants.FeedbackUrls;
import app.storage.IsFlagStore;

/**
 * The three log-report fields start at -1, a value that getLogReport counts as enabled, so
 * reporting stays on unless a reply sets the field to some other value.
 */
public class StartupResponse extends BaseResponseBean
{
    public static final int SUPPORT = 1;

    public static final int SUCCESS = 0;

    /**
     * MUST_LOGIN is also the starting value of mLogin_, so an instance whose login field is never
     * set reports 1.
     */
    public static final int MUST_LOGIN = 1;

    public static final String CHANNELNO_QUERY_FAILURE = "-1";

    public static final String CHANNELNO_USELESS = "0";
    /**
     * These two match the literals -1 and 1 that getLogReport accepts as enabled.
     */
    private static final int REPORT_DEFAULT = -1;
    private static final int REPORT_YES = 1;
    /**
     * saveParams treats zero or a negative value as no roaming and then clears the stored roaming
     * state instead of saving it.
     */
    private long roamingTime_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String phyZone_;
    private List<TabInfo> tabInfo_;
    private List<KeywordInfo> carouselKeywords_;
    private int gmsSupport_;
    private int supportWish_;
    private int isAddUrl_;
    private UrlInfo addUrlInfo_;
    private List<OOBEInfos> oobe_;
    private int siteID_;
    private int isGetSurprise_ = 0; // 是否领取惊喜 0:否 1：是 默认：否
    /**
     * The default -1 is neither 0 nor 1, yet getLogReport maps it to true, which is how the
     * documented default of yes comes about.
     */
    private int cdnLogReport_ = -1; // 是否CDN上报日志 0:否 1:是 默认：是
    private int biLogReport_ = -1; // 是否上报数据 0:否 1:是 默认：是
    private int bigDataLogReport_ = -1; // 是否大数据上报日志 0:否 1:是 默认：是
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private List<IPInfo> backips_; // backupip manger
    /**
     * saveDeviceType passes this value unchanged to DeviceSession, and it stays 0 when the field
     * is never set.
     */
    private int isPad_; // PAD 1， Phone 0
    private int mLogin_ = StartupResponse.MUST_LOGIN;

    private String serviceZone_;
    /**
     * Starts at 1 instead of the int default of 0.
     */
    private int isServiceZone_ = 1;
    
    /**
     * saveParams forwards this to the download component even when it is still the default 0.
     */
    private int isPreConn_ = 0;
    /**
     * saveParams stores this in HcridSession and analytics only when it is non-empty, so a missing
     * sign keeps the earlier one.
     */
    private String sign_;
    // 国家/地区信息
    private CountryInfo supportCountry_;

    public StartupResponse()
    {
        // rtnCode_ starts at 1 instead of the value of SUCCESS (0), so a new instance does not
        // look successful until its return code is set.
        setRtnCode_(1);
    }

    public UrlInfo getAddUrlInfo_()
    {
        return addUrlInfo_;
    }

    public List<IPInfo> getBackips_()
    {
        return backips_;
    }

    public int getBiLogReport_()
    {
        return biLogReport_;
    }

    public int getBigDataLogReport_()
    {
        return bigDataLogReport_;
    }

    public List<KeywordInfo> getCarouselKeywords_()
    {
        return carouselKeywords_;
    }

    /**
     * @return the cdnLogReport_
     */
    public int getCdnLogReport_()
    {
        return cdnLogReport_;
    }

    public int getGmsSupport_()
    {
        return gmsSupport_;
    }

    public int getIsAddUrl_()
    {
        return isAddUrl_;
    }

    public int getIsGetSurprise_()
    {
        return isGetSurprise_;
    }

    public int getIsPad_()
    {
        return isPad_;
    }

    public int getIsPreConn_() {
        return isPreConn_;
    }

    public int getIsServiceZone_()
    {
        return isServiceZone_;
    }

    public List<OOBEInfos> getOobe_()
    {
        return oobe_;
    }

    public String getPhyZone_()
    {
        return phyZone_;
    }

    public long getRoamingTime_()
    {
        return roamingTime_;
    }

    public String getServiceZone_()
    {
        return serviceZone_;
    }

    public String getSign_()
    {
        return sign_;
    }

    public int getSiteID_()
    {
        return siteID_;
    }

    public CountryInfo getSupportCountry_() {
        return supportCountry_;
    }

    public int getSupportWish_()
    {
        return supportWish_;
    }

    public List<TabInfo> getTabInfo_()
    {
        return tabInfo_;
    }

    public int getmLogin_()
    {
        return mLogin_;
    }

    /**
     * Passing null makes the instanceof test in the overload fail, so the default service type
     * from AppStoreType is used.
     */
    public void saveParams()
    {
        saveParams(null);
    }

    public void setAddUrlInfo_(UrlInfo addUrlInfo_)
    {
        this.addUrlInfo_ = addUrlInfo_;
    }

    public void setBackips_(List<IPInfo> backips_)
    {
        this.backips_ = backips_;
    }

    public void setBiLogReport_(int biLogReport_)
    {
        this.biLogReport_ = biLogReport_;
    }

    public void setBigDataLogReport_(int bigDataLogReport_)
    {
        this.bigDataLogReport_ = bigDataLogReport_;
    }

    public void setCarouselKeywords_(List<KeywordInfo> carouselKeywords_)
    {
        this.carouselKeywords_ = carouselKeywords_;
    }

    /**
     * @param cdnLogReport_
     *            the cdnLogReport_ to set
     */
    public void setCdnLogReport_(int cdnLogReport_)
    {
        this.cdnLogReport_ = cdnLogReport_;
    }

    public void setGmsSupport_(int gmsSupport_)
    {
        this.gmsSupport_ = gmsSupport_;
    }

    public void setIsAddUrl_(int isAddUrl_)
    {
        this.isAddUrl_ = isAddUrl_;
    }

    public void setIsGetSurprise_(int isGetSurprise_)
    {
        this.isGetSurprise_ = isGetSurprise_;
    }

    public void setIsPad_(int isPad_)
    {
        this.isPad_ = isPad_;
    }

    public void setIsPreConn_(int isPreConn_)
    {
        this.isPreConn_ = isPreConn_;
    }

    public void setIsServiceZone_(int isServiceZone_)
    {
        this.isServiceZone_ = isServiceZone_;
    }

    public void setOobe_(List<OOBEInfos> oobe_)
    {
        this.oobe_ = oobe_;
    }

    public void setPhyZone_(String phyZone_)
    {
        this.phyZone_ = phyZone_;
    }

    public void setRoamingTime_(long roamingTime_)
    {
        this.roamingTime_ = roamingTime_;
    }

    public void setServiceZone_(String serviceZone_)
    {
        this.serviceZone_ = serviceZone_;
    }

    public void setSign_(String sign_)
    {
        this.sign_ = sign_;
    }

    public void setSiteID_(int siteID_)
    {
        this.siteID_ = siteID_;
    }

    public void setSupportCountry_(CountryInfo supportCountry_) {
        this.supportCountry_ = supportCountry_;
    }

    public void setSupportWish_(int supportWish_)
    {
        this.supportWish_ = supportWish_;
    }

    public void setTabInfo_(List<TabInfo> tabInfo_)
    {
        this.tabInfo_ = tabInfo_;
    }

    public void setmLogin_(int mLogin_)
    {
        this.mLogin_ = mLogin_;
    }

    public void saveParams(RequestBean reqBean)
    {
        // The default applies when reqBean is null or is a RequestBean that does not extend
        // BaseRequestBean.
        int serviceType = AppStoreType.getDefaultServiceType();
        if (reqBean instanceof BaseRequestBean)
        {
            serviceType = ((BaseRequestBean)reqBean).getServiceType_();
        }
        saveDeviceType();
        // Each report flag goes through getLogReport. For example, 1 and -1 turn reporting on,
        // while 0 or any other value turns it off.
        AnalyticUtils.setEnabled(getLogReport(getBiLogReport_()));
        DeviceIdentity.setLogReportEnabled(getLogReport(getBigDataLogReport_()));
        FeedbackUrls.setSiteId(getSiteID_());
        // InterfaceBusManager.callMethod is looked up separately for each of the three
        // download-component calls.
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinPreConn(getIsPreConn_());
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinBackupIps(getBackips_());
        // The CDN flag is reduced to a boolean with the same 1-or-minus-1 rule before it is handed
        // on.
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinCdnLogReport(getLogReport(getCdnLogReport_()));
        // The backup IPs are also stored in StartUpResData, in addition to being sent to the
        // download component.
        StartUpResData.getInstance().setBackUpIps(getBackips_());
        // The stored zone and time are read before they are removed, because together they name
        // the extra key to drop. For example, zone "ZA" and time 1500 remove the key "ZA1500".
        if (roamingTime_ <= 0){
            String phyZone = IsFlagStore.getInstance().getString("physical_address", "");
            long oldTime = IsFlagStore.getInstance().getLong("roam_time", 0L);
            // The derived key is removed only when a time was stored and the zone is not blank, so
            // nothing is removed for a key such as "0" or a bare zone.
            if (oldTime != 0 && !StringUtils.isBlank(phyZone)) {
                IsFlagStore.getInstance().remove(phyZone + oldTime);
            }
            IsFlagStore.getInstance().remove("physical_address");
            IsFlagStore.getInstance().remove("roam_time");
            // The session is reset together with the store, so later readers of HcridSession do
            // not see the old roaming time or zone.
            HcridSession.getInstance().setRoamingTime(0L);
            HcridSession.getInstance().setLastPhyZone("");
        } else {
            // Only the time is saved here. The physical zone is handled by the next block whatever
            // branch was taken.
            IsFlagStore.getInstance().putLong("roam_time", roamingTime_);
            HcridSession.getInstance().setRoamingTime(roamingTime_);
        }
        // This runs after the roaming block. If roaming time is zero or negative but phyZone_ is
        // not blank, the address removed above is written again, and HcridSession's zone changes
        // from "" to phyZone_.
        if (!StringUtils.isBlank(phyZone_))
        {
            IsFlagStore.getInstance().putString("physical_address", phyZone_);
            HcridSession.getInstance().setLastPhyZone(phyZone_);
        }
        if (!TextUtils.isEmpty(getSign_()))
        {
            // The sign is stored for the service type taken from the request, so different service
            // types can hold different signs.
            HcridSession.getInstance().setSign(getSign_(), serviceType);
            AnalyticUtils.setSessionSign(getSign_());
        }
        // GMS support is written every time, including the default 0 when the field was never set.
        HcridSession.getInstance().setGmsSupport(gmsSupport_);
    }

    private boolean getLogReport(int logReport)
    {
        // Examples: 1 gives true, -1 (the field default) gives true, and 0 or 2 gives false.
        return (1 == logReport) || (-1 == logReport);
    }

    /**
     * 保存DeviceType
     */
    private void saveDeviceType()
    {
        // The value reaches DeviceSession exactly as received and is not checked against the
        // documented 0 or 1.
        int deviceType = getIsPad_();
        //存到单例对象里
        DeviceSession.getInstance().setPadFlag(deviceType);
    }

    /**
     * One entry of backups_; both the address and its use flag carry the privacy security level.
     */
    public static class IPInfo extends JsonBean
    {
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        public String uri_;

        @FieldSecurity(security = SecurityLevel.PRIVACY)
        public int use_;
    }

    /**
     * One recommended app in the first-run list. The flags default to not selected, selection rule
     * 1 and maple_ 0. dependApp_ holds further OOBEAppInfo items, so an app can carry a tree of
     * dependent apps.
     */
    public static class OOBEAppInfo extends JsonBean implements Serializable
    {
        private static final long serialVersionUID = -7359843954110334175L;

        private boolean selected_ = false;

        private String icon_;

        private int selectRule_ = 1;

        private int gmsSupportFlag_;

        private String id_;

        private String name_;

        private String downurl_;

        private String package_;

        private String sha256_;

        /**
         * The version code and size are kept as strings exactly as they arrive and are not parsed
         * here.
         */
        private String versionCode_;

        private String size_;

        private String detailId_;

        private int packingType_;

        private int maple_ = 0;

        /**
         * This stays null, not empty, when the app has no dependent apps, so readers must check
         * for null.
         */
        private List<OOBEAppInfo> dependApp_ = null;

        private String targetSdk_;

        public OOBEAppInfo()
        {
            super();
        }

        public List<OOBEAppInfo> getDependApp_()
        {
            return dependApp_;
        }

        public String getDetailId_()
        {
            return detailId_;
        }

        public String getDownurl_()
        {
            return downurl_;
        }

        public int getGmsSupportFlag_()
        {
            return gmsSupportFlag_;
        }

        public String getIcon_()
        {
            return icon_;
        }

        public String getId_()
        {
            return id_;
        }

        public int getMaple_()
        {
            return maple_;
        }

        public String getName_()
        {
            return name_;
        }

        public String getPackage_()
        {
            return package_;
        }

        public int getPackingType_()
        {
            return packingType_;
        }

        public int getSelectRule_()
        {
            return selectRule_;
        }

        public String getSha256_() {
            return sha256_;
        }

        public String getSize_()
        {
            return size_;
        }

        public String getTargetSdk_()
        {
            return targetSdk_;
        }

        public String getVersionCode_()
        {
            return versionCode_;
        }

        public boolean isSelected_()
        {
            return selected_;
        }

        public void setDependApp_(List<OOBEAppInfo> dependApp_)
        {
            this.dependApp_ = dependApp_;
        }

        public void setDetailId_(String detailId_)
        {
            this.detailId_ = detailId_;
        }

        public void setDownurl_(String downurl_)
        {
            this.downurl_ = downurl_;
        }

        public void setGmsSupportFlag_(int gmsSupportFlag_)
        {
            this.gmsSupportFlag_ = gmsSupportFlag_;
        }

        public void setIcon_(String icon_)
        {
            this.icon_ = icon_;
        }

        public void setId_(String id_)
        {
            this.id_ = id_;
        }

        public void setMaple_(int maple_)
        {
            this.maple_ = maple_;
        }

        public void setName_(String name_)
        {
            this.name_ = name_;
        }

        public void setPackage_(String package_)
        {
            this.package_ = package_;
        }

        public void setPackingType_(int packingType_)
        {
            this.packingType_ = packingType_;
        }

        public void setSelectRule_(int selectRule_)
        {
            this.selectRule_ = selectRule_;
        }

        public void setSelected_(boolean selected_)
        {
            this.selected_ = selected_;
        }

        public void setSha256_(String sha256_) {
            this.sha256_ = sha256_;
        }

        public void setSize_(String size_)
        {
            this.size_ = size_;
        }

        public void setTargetSdk_(String targetSdk_)
        {
            this.targetSdk_ = targetSdk_;
        }

        public void setVersionCode_(String versionCode_)
        {
            this.versionCode_ = versionCode_;
        }
    }

    /**
     * One group of first-run apps. apps_ and hiddenApps_ are separate lists of OOBEAppInfo, and
     * changeID_ starts at 0.
     */
    public static class OOBEInfos extends JsonBean implements Serializable
    {
        private static final long serialVersionUID = 7371874509115451850L;

        private int changeID_ = 0;

        private List<OOBEAppInfo> hiddenApps_;

        private List<OOBEAppInfo> apps_;

        /**
         * This is stored as received and is not derived from the selected_ flags of the apps in
         * the lists.
         */
        private int selectedCount_;

        public List<OOBEAppInfo> getApps_()
        {
            return apps_;
        }

        public int getChangeID_()
        {
            return changeID_;
        }

        public List<OOBEAppInfo> getHiddenApps_()
        {
            return hiddenApps_;
        }

        public int getSelectedCount_()
        {
            return selectedCount_;
        }

        public void setApps_(List<OOBEAppInfo> apps_)
        {
            this.apps_ = apps_;
        }

        public void setChangeID(int changeID)
        {
            this.changeID_ = changeID;
        }

        public void setHiddenApps_(List<OOBEAppInfo> hiddenApps_)
        {
            this.hiddenApps_ = hiddenApps_;
        }

        public void setSelectedCount_(int selectedCount_)
        {
            this.selectedCount_ = selectedCount_;
        }
    }

    /**
     * Enhanced (animated or highlighted) icon of a tab as the server sends it; a tab column keeps it.
     */
    public static class EnhanceIcon extends JsonBean implements Serializable
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * One tab as the server describes it. tabInfo_ holds child TabInfo objects, so tabs form a
     * tree of any depth, and red_ carries the optional red dot.
     */
    public static class TabInfo extends JsonBean implements Serializable
    {
        // 页签选中标志
        public static final String SELECTED_TAG = "1";

        public interface FixSortType
        {
            int NOT_FIXED = 0; // 一般类型
            int FIXED = 1; // 固定类型

        }

        /**
         * style_ starts at 0, which equals STYLE_DEF, so a tab without a style value uses the
         * default style.
         */
        public static final int STYLE_DEF = 0;

        public static final int STYLE_IMM = 1;

        private static final long serialVersionUID = -7359843954110334175L;

        private int index;

        private String currentTag_;

        private String funFlag_;

        /**
         * marginTop_ starts at 41 instead of 0, so a tab that never receives a margin still has
         * this top margin.
         */
        private int marginTop_ = 41;

        /**
         * This is an int kept apart from tabInfo_ and is not derived from whether the child list
         * is empty.
         */
        private int hasChild_;

        private int style_;

        private String tabIconClicked_;

        private String tabIcon_;

        private String tabId_;

        private String tabName_;

        private String statKey_;

        /**
         * This is null when the tab has no children, and each child may hold its own child list.
         */
        private List<TabInfo> tabInfo_;

        private String trace_;

        private int swipeDownRefresh_;

        // 取值见 FixSortType
        private int fixedSort_ = 0;

        /**
         * Red dot shown on the tab; null when the server sends none.
         */
        private Red red_;

        /**
         * This is separate from tabId_, and nothing here derives one from the other.
         */
        private String realTabId_;

        private String searchSchema_;

        private String searchRecommendUri_;

        public TabInfo()
        {
        }

        /**
         * The accessors for red_, searchSchema_ and searchRecommendUri_ leave out the trailing
         * underscore that the field names carry.
         */
        public Red getRed()
        {
            return red_;
        }

        public String getRealTabId_()
        {
            return realTabId_;
        }

        public void setRealTabId_(String realTabId)
        {
            this.realTabId_ = realTabId;
        }

        public String getSearchSchema()
        {
            return searchSchema_;
        }

        public void setSearchSchema(String searchSchema)
        {
            this.searchSchema_ = searchSchema;
        }

        public String getSearchRecommendUri()
        {
            return searchRecommendUri_;
        }

        public void setSearchRecommendUri(String searchRecommendUri)
        {
            this.searchRecommendUri_ = searchRecommendUri;
        }

        public void setRed(Red red)
        {
            this.red_ = red;
        }

        /**
         * Red dot of a tab: type 1 marks new ids (shown until each id was seen), type 2 a major
         * revision shown between showTimeBegin_ and showTimeEnd_.
         */
        public static class Red extends JsonBean implements Serializable
        {
            private static final long serialVersionUID = 1L;

            /**
             * The Red class comment above lists the meanings of types 1 and 2. Other values are
             * kept as they arrive.
             */
            private int type_;

            /**
             * The ids for the new-ids type. This stays null when the server sends none.
             */
            private List<String> ids_;

            /**
             * showTimeBegin_ and showTimeEnd_ are stored as received. Nothing here checks that the
             * begin time comes before the end time.
             */
            private long showTimeBegin_;

            private long showTimeEnd_;

            public int getType()
            {
                return type_;
            }

            public void setType(int type)
            {
                this.type_ = type;
            }

            public List<String> getIds()
            {
                return ids_;
            }

            public void setIds(List<String> ids)
            {
                this.ids_ = ids;
            }

            public long getShowTimeBegin()
            {
                return showTimeBegin_;
            }

            public void setShowTimeBegin(long showTimeBegin)
            {
                this.showTimeBegin_ = showTimeBegin;
            }

            public long getShowTimeEnd()
            {
                return showTimeEnd_;
            }

            public void setShowTimeEnd(long showTimeEnd)
            {
                this.showTimeEnd_ = showTimeEnd;
            }
        }

        public String getCurrentTag_()
        {
            return currentTag_;
        }

        public int getFixedSort_()
        {
            return fixedSort_;
        }

        public String getFunFlag_()
        {
            return funFlag_;
        }

        public int getHasChild_()
        {
            return hasChild_;
        }

        public int getIndex()
        {
            return index;
        }

        public int getMarginTop_()
        {
            return marginTop_;
        }

        public String getStatKey_()
        {
            return statKey_;
        }

        public int getStyle_()
        {
            return style_;
        }

        public int getSwipeDownRefresh_()
        {
            return swipeDownRefresh_;
        }

        public String getTabIconClicked_()
        {
            return tabIconClicked_;
        }

        public String getTabIcon_()
        {
            return tabIcon_;
        }

        public String getTabId_()
        {
            return tabId_;
        }

        public List<TabInfo> getTabInfo_()
        {
            return tabInfo_;
        }

        public String getTabName_()
        {
            return tabName_;
        }

        public String getTrace_()
        {
            return trace_;
        }

        public void setCurrentTag_(String currentTag)
        {
            this.currentTag_ = currentTag;
        }

        public void setFixedSort_(int fixedSort)
        {
            this.fixedSort_ = fixedSort;
        }

        public void setFunFlag_(String funFlag)
        {
            this.funFlag_ = funFlag;
        }

        public void setHasChild_(int hasChild)
        {
            this.hasChild_ = hasChild;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public void setMarginTop_(int marginTop)
        {
            this.marginTop_ = marginTop;
        }

        public void setStatKey_(String statKey)
        {
            this.statKey_ = statKey;
        }

        public void setStyle_(int style_)
        {
            this.style_ = style_;
        }

        public void setSwipeDownRefresh_(int swipeDownRefresh)
        {
            this.swipeDownRefresh_ = swipeDownRefresh;
        }

        public void setTabIconClicked_(String tabIconClicked)
        {
            this.tabIconClicked_ = tabIconClicked;
        }

        public void setTabIcon_(String tabIcon)
        {
            this.tabIcon_ = tabIcon;
        }

        public void setTabId_(String tabId)
        {
            this.tabId_ = tabId;
        }

        public void setTabInfo_(List<TabInfo> tabInfo)
        {
            this.tabInfo_ = tabInfo;
        }

        public void setTabName_(String tabName)
        {
            this.tabName_ = tabName;
        }

        public void setTrace_(String trace)
        {
            this.trace_ = trace;
        }

        @Override
        public String toString()
        {
            // 256 is only the starting capacity. The builder grows when the tab names and ids are
            // longer.
            StringBuilder builder = new StringBuilder(256);

            // Only the listed scalar fields are printed, so child tabs, icons, funFlag_,
            // fixedSort_ and red_ never appear in the text. Null strings print as "null".
            builder.append("TabInfo [index=").append(getIndex()).append(", tabId_=").append(getTabId_())
                .append(", tabName_=").append(getTabName_()).append(", currentTag_=").append(getCurrentTag_())
                .append(", trace_=").append(getTrace_()).append(", marginTop_=").append(getMarginTop_())
                .append(", statKey_=").append(getStatKey_()).append(", style_=").append(getStyle_())
                .append(", swipeDownRefresh_=").append(getSwipeDownRefresh_()).append("]");

            return builder.toString();
        }
    }
}
