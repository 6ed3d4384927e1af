/*
 * Holds the display, statistics and adaptation fields of one card in a list, on top of CardBean.
 * Most members are plain accessors. The few with logic pick fallbacks: the analytics value falls
 * back from statValue_ to localValue, and the icon prefers the GIF icon over the static one.
 * isH5FastApp combines detailType_ with showDetailUrl_. The nested interfaces and int constants
 * name the values stored in nonAdaptType_, isGradeAdapt_, detailType_, showDisclaimer_ and the
 * item view type, and toString dumps the main identifying fields.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;

import java.util.List;

public class BaseCardBean extends CardBean {
    private String deepLink_;
    private String appid_;
    private List<String> labelUrl_;
    public String showDetailUrl_;
    private String statValue_; // 埋点用的value
    private String localValue;
    private String statKey_; // 埋点上报打点key
    private int pinned_;
    private int downUrlType_;
    private int displayTitle_;
    private int detailStyle_;
    /**
     * Defaults to 1, which is IsAdaptGrade.YES.
     */
    private int isGradeAdapt_ = 1;
    /**
     * Starts as an empty string rather than null, so callers reading it before any setter run get
     * "".
     */
    private String appDetailId_ = "";
    private String stayTimeKey;
    // app多包
    private String multiUri_;

    private int targetSDK_ = 0;
    private String fastAppIcon_;
    private String landscapeIcon_;
    private String adTagInfo_;//广告标识
    private String trace;

    private String memo_;

    public String getMemo_() {
        return memo_;
    }

    public void setMemo_(String memo_) {
        this.memo_ = memo_;
    }

    public String getTrace_() {
        return trace;
    }

    public void setTrace_(String trace) {
        this.trace = trace;
    }

    public String getAppDetailId_() {
        return appDetailId_;
    }

    public void setAppDetailId_(String appDetailId_) {
        this.appDetailId_ = appDetailId_;
    }

    public int getIsGradeAdapt_() {
        return isGradeAdapt_;
    }

    public void setIsGradeAdapt_(int gradeAdapt_) {
        isGradeAdapt_ = gradeAdapt_;
    }

    public String getLandscapeIcon_() {
        return landscapeIcon_;
    }

    public void setLandscapeIcon_(String landscapeIcon_) {
        this.landscapeIcon_ = landscapeIcon_;
    }

    // 不适配类型
    private int nonAdaptType_ = 0;

    /**
     * Allowed values for nonAdaptType_, from 0 to 5; nothing in this class checks that a stored
     * value lies in this range.
     */
    public interface AdaptType {
        int NORMAL = 0;
        int NOT_PUBLISH = 1;
        int CONTENT_RESTRICTION = 2;
        int GRADE_RESTRICTION = 3;
        int NOT_ADAPT_PHONE = 4;
        // 在线下架不可安装
        int NOT_ON_SALE = 5;

    }

    public interface IsAdaptGrade {
        int NO = 0;
        int YES = 1;
    }

    private String nonAdaptIcon_;

    /**
     * 不适配描述
     */
    private String nonAdaptDesc_;
    public void setNonAdaptType_(int type) {
        this.nonAdaptType_ = type;
    }

    public int getNonAdaptType_() {
        return nonAdaptType_;
    }

    public String getNonAdaptIcon_() {
        return nonAdaptIcon_;
    }

    public void setNonAdaptIcon_(String icon_) {
        this.nonAdaptIcon_ = icon_;
    }

    public String getNonAdaptDesc_() {
        return nonAdaptDesc_;
    }

    public void setNonAdaptDesc_(String desc_) {
        this.nonAdaptDesc_ = desc_;
    }

    /**
     * Values for detailType_; isH5FastApp treats DETAIL_TYPE_DIALOG specially.
     */
    public static final int DETAIL_TYPE_DEFAULT = 0;
    public static final int DETAIL_TYPE_DIALOG = 1;
    public static final int DETAIL_TYPE_FAST_APP = 3;
    public static final int DETAIL_TYPE_WEB_VIEW = 103;
    //不再显示免责声明
    public static final int NOT_SHOW_DISCLAIMER = 0;
    //显示免责声明
    public static final int SHOW_DISCLAIMER = 1;


    //枚举值:0:默认；1:弹窗详情
    public int detailType_= DETAIL_TYPE_DEFAULT;
    //0:不显示，1：显示
    public int showDisclaimer_ = NOT_SHOW_DISCLAIMER;
    //提示条语
    public String webAppRemarks_;


    public int getDisplayTitle_() {
        return displayTitle_;
    }

    public void setDisplayTitle_(int displayTitle_) {
        this.displayTitle_ = displayTitle_;
    }

    public String getStatKey_() {
        return statKey_;
    }

    public void setStatKey_(String statKey_) {
        this.statKey_ = statKey_;
    }

    private String directory_;

    public String getDirectory_() {
        return directory_;
    }

    public void setDirectory_(String directory_) {
        this.directory_ = directory_;
    }

    public int getPinned_() {
        return pinned_;
    }

    public void setPinned_(int pinned_) {
        this.pinned_ = pinned_;
    }



    public String getAppid_() {
        return appid_;
    }

    public void setAppid_(String appid_) {
        this.appid_ = appid_;
    }

    public List<String> getLabelUrl_() {
        return labelUrl_;
    }

    public void setLabelUrl_(List<String> labelUrl_) {
        this.labelUrl_ = labelUrl_;
    }

    public String getStatValue_() {
        return statValue_;
    }

    public void setStatValue_(String statValue_) {
        this.statValue_ = statValue_;
    }

    /**
     * 获取埋点用的value，statValue_为空时使用localValue
     */
    public String getAnalyticValue() {
        // Example: statValue_ "" and localValue "home" gives "home"; statValue_ "x" gives "x"
        // whatever localValue holds. Both empty gives the localValue, which may be null.
        String value = getStatValue_();
        if(TextUtils.isEmpty(value)) {
            value = getLocalValue();
        }
        return value;
    }

    public String getLocalValue() {
        return localValue;
    }

    public void setLocalValue(String localValue) {
        this.localValue = localValue;
    }

    public int getDownUrlType() {
        return downUrlType_;
    }

    public void setDownUrlType(int downUrlType_) {
        this.downUrlType_ = downUrlType_;
    }

    public int getDetailStyle_() {
        return detailStyle_;
    }

    public void setDetailStyle_(int detailStyle_) {
        this.detailStyle_ = detailStyle_;
    }

    public String getStayTimeKey() {
        return stayTimeKey;
    }

    public void setStayTimeKey(String stayTimeKey) {
        this.stayTimeKey = stayTimeKey;
    }

    public String getMultiUri_() {
        return multiUri_;
    }

    public void setMultiUri_(String multiUri_) {
        this.multiUri_ = multiUri_;
    }
    public int getTargetSDK_() {
        return targetSDK_;
    }

    public void setTargetSDK_(int targetSDK_) {
        this.targetSDK_ = targetSDK_;
    }

    public String getFastAppIcon_() {
        return fastAppIcon_;
    }

    public void setFastAppIcon_(String fastAppIcon_) {
        this.fastAppIcon_ = fastAppIcon_;
    }

    @Override
    public String getIcon_() {
        // Example: with a GIF icon set, that URL wins over the static icon; with the GIF icon null
        // or empty, CardBean's icon is returned.
        if (TextUtils.isEmpty(getGifIcon_())) {
            return super.getIcon_();
        }
        return getGifIcon_();
    }

    public boolean isH5FastApp() {
        // True only for detail type 1 with a non-empty showDetailUrl_; any other type, or a null
        // or empty URL, gives false.
        return detailType_ == DETAIL_TYPE_DIALOG && !TextUtils.isEmpty(showDetailUrl_);
    }

    public String getDeepLink_() {
        return deepLink_;
    }

    public void setDeepLink_(String deepLink_) {
        this.deepLink_ = deepLink_;
    }

    public String getCardId() {
        // Returns null here; subclasses that carry a card id are expected to override it.
        return null;
    }

    public void setAdTagInfo_(String adTagInfo_) {
        this.adTagInfo_ = adTagInfo_;
    }

    public String getAdTagInfo_() {
        return adTagInfo_;
    }

    /**
     * cardtype扩展字段 用于列表中判断是何种模板
     */
    private int itemCardType = 0;

    public int getItemViewType() {
        return itemCardType;
    }

    public void setItemViewType(int type) {
        itemCardType = type;
    }

    /**
     * 视图类型：普通卡片
     */
    public static final int VIEW_TYPE_CARD = 0;

    /**
     * 视图类型：加载状态
     */
    public static final int VIEW_TYPE_LOADING = 1;


    /**
     * The base card never asks to be filtered out, whatever the argument.
     */
    public boolean filter(int paramInt) {
        return false;
    }

    private String anchor = "";

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAnchor() {
        return anchor;
    }

    @Override
    public String toString() {
        // The icon line goes through getIcon_, so it prints the GIF URL whenever one is set, the
        // same value as the line after it.
        StringBuilder strBuff = new StringBuilder(128);
        strBuff.append(getClass().getName())
                .append(" {\n\tappid_: ").append(appid_)
                .append("\n\ticon_: ").append(getIcon_())
                .append("\n\tgifIcon_: ").append(getGifIcon_())
                .append("\n\tname_: ").append(getName_())
                .append("\n\tintro_: ").append(getIntro_())
                .append("\n\tdetailId_: ").append(getDetailId_())
                .append("\n\tpackage_: ").append(getPackage_())
                .append("\nshowDisclaimer_:").append(showDisclaimer_)
                .append("\ndetailType_:").append(detailType_)
                .append("\nshowDetailUrl_:").append(showDetailUrl_).append("\n}");
        return strBuff.toString();
    }
    private String hostUri;
    public String getHostUri() {
        return hostUri;
    }
    public void setHostUri(String hostUri) {
        this.hostUri = hostUri;
    }
}
