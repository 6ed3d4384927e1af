/*
 * Describes one recommended scene or service entry, pairing the sp fields with the dp fields, plus
 * display flags for recommendation, footprint and divider rows. Its one derived value is
 * cardContentLink: whenever serviceLink is set through setServiceLink or the copy constructor, a
 * regex strips a hwreserved parameter and everything after it, and the result is kept separately
 * so the original link stays intact. The FOOT_PRINT_TYPE constants are int values for
 * footPrintType, whose setter stores any int without checking.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SceneInfo {
    /**
     * Values 1 to 3 for footPrintType; a fresh bean holds 0, which matches none of them.
     */
    public static final int FOOT_PRINT_TYPE_GOOD = 1;
    public static final int FOOT_PRINT_TYPE_WATCHED = 2;
    public static final int FOOT_PRINT_TYPE_PASTED = 3;

    /**
     * Protected, so subclasses and classes in this package can use the flags directly; all of them
     * start false, and addTime and footPrintType start at 0.
     */
    protected boolean isRecommend;
    protected boolean isFootPrint;
    protected boolean isDivider;
    protected long addTime;
    protected int footPrintType;
    protected boolean isSceneLastService;

    /**
     * sp的Logo
     */
    private String spLogo;
    /**
     * sp的名称
     */
    private String spName;
    /**
     * sp的包名
     */
    private String spPackageName;
    /**
     * sp快应用卡片的标识
     */
    private String spCardId;
    /**
     * sp快应用卡片的路径
     */
    private String spCardPath;
    /**
     * sp服务内容标识
     */
    private String spContentId;
    /**
     * dp应用的包名
     */
    private String dpPackageName;
    /**
     * dp应用名称
     */
    private String dpName;
    /**
     * dp推荐的Icon
     */
    private String dpRecommend;
    /**
     * dp推荐的场景名
     */
    private String dpSceneName;
    /**
     * dp推荐的场景Logo
     */
    private String dpSceneLogo;
    /**
     * 推荐服务的图标
     */
    private String logoUrl;
    /**
     * 推荐服务的提供方名称
     */
    private String providerName;
    /**
     * 推荐sp的服务地址
     */
    private String serviceLink;
    /**
     * 去掉hwreserved参数后的ServiceLink
     */
    private String cardContentLink;
    /**
     * 场景类型
     */
    private String sceneType;
    /**
     * 服务类型
     */
    private String serviceType;
    /**
     * 推荐理由描述
     */
    private String description;
    /**
     * 权重
     */
    private int weight;

    /**
     * Matches "?" or "&", then hwreserved, then either the end of the link or "&" or "#" followed
     * by anything up to the end. "?a=1&hwreserved=1" does not match, because "=" is neither end,
     * "&" nor "#". The pattern is compiled again for each instance.
     */
    private Pattern pattern = Pattern.compile("(\\?|&)hwreserved($|(&|#).*)");

    public SceneInfo() {
    }

    /**
     * 复制构建
     * @param sceneInfo param
     */
    public SceneInfo(SceneInfo sceneInfo) {
        // A null source leaves every field at its default, cardContentLink included.
        if (sceneInfo == null) {
            return;
        }
        this.spLogo = sceneInfo.getSpLogo();
        this.spName = sceneInfo.getSpName();
        this.spPackageName = sceneInfo.getSpPackageName();
        this.spCardId = sceneInfo.getSpCardId();
        this.spCardPath = sceneInfo.getSpCardPath();
        this.spContentId = sceneInfo.getSpContentId();
        this.dpPackageName = sceneInfo.getDpPackageName();
        this.dpName = sceneInfo.getDpName();
        this.dpRecommend = sceneInfo.getDpRecommend();
        this.dpSceneName = sceneInfo.getDpSceneName();
        this.dpSceneLogo = sceneInfo.getDpSceneLogo();
        this.serviceLink = sceneInfo.getServiceLink();
        this.sceneType = sceneInfo.getSceneType();
        this.serviceType = sceneInfo.getServiceType();
        this.description = sceneInfo.getDescription();
        this.weight = sceneInfo.getWeight();
        // isSceneLastService is not copied and stays false in the new object; cardContentLink is
        // not copied either but recomputed from the copied serviceLink by the call below.
        this.isFootPrint = sceneInfo.isFootPrint();
        this.isDivider = sceneInfo.isDivider();
        this.addTime = sceneInfo.getAddTime();
        this.footPrintType = sceneInfo.getFootPrintType();
        this.isRecommend = sceneInfo.isRecommend();
        this.logoUrl = sceneInfo.getLogoUrl();
        this.providerName = sceneInfo.getProviderName();
        extraCardContentLink();
    }


    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Sets the value directly; a later setServiceLink overwrites it with the value derived from
     * serviceLink.
     */
    public void setCardContentLink(String cardContentLink) {
        this.cardContentLink = cardContentLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDivider(boolean divider) {
        isDivider = divider;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public void setDpPackageName(String dpPackageName) {
        this.dpPackageName = dpPackageName;
    }

    public void setDpRecommend(String dpRecommend) {
        this.dpRecommend = dpRecommend;
    }

    public void setDpSceneLogo(String dpSceneLogo) {
        this.dpSceneLogo = dpSceneLogo;
    }

    public void setDpSceneName(String dpSceneName) {
        this.dpSceneName = dpSceneName;
    }

    public void setFootPrint(boolean footPrint) {
        isFootPrint = footPrint;
    }

    public void setFootPrintType(int footPrintType) {
        this.footPrintType = footPrintType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setSceneLastService(boolean sceneLastService) {
        isSceneLastService = sceneLastService;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * setServiceLink 同时更新cardContentLink
     * @param serviceLink param
     */
    public void setServiceLink(String serviceLink) {
        // Assigning first matters, since the stripping reads the field; an empty or null link
        // leaves any earlier cardContentLink as it was.
        this.serviceLink = serviceLink;
        extraCardContentLink();
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSpCardId(String spCardId) {
        this.spCardId = spCardId;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public SceneInfo setSpCardPath(String spPath) {
        this.spCardPath = spPath;
        return this;
    }

    public void setSpContentId(String spContentId) {
        this.spContentId = spContentId;
    }

    public void setSpLogo(String spLogo) {
        this.spLogo = spLogo;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setSpPackageName(String spPackageName) {
        this.spPackageName = spPackageName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Called only from the copy constructor and setServiceLink.
     */
    private void extraCardContentLink() {
        if (TextUtils.isEmpty(serviceLink)) {
            return;
        }
        // 去掉serviceLink末尾的hwreserved参数
        Matcher matcher = pattern.matcher(serviceLink);
        this.cardContentLink = matcher.find() ? serviceLink.replace(matcher.group(), "") : serviceLink;
    }

    public boolean isFootPrint() {
        return isFootPrint;
    }

    public int getFootPrintType() {
        return footPrintType;
    }

    public String getSpLogo() {
        return spLogo;
    }

    public String getSpName() {
        return spName;
    }

    public String getSpPackageName() {
        return spPackageName;
    }

    public String getSpCardId() {
        return spCardId;
    }

    public String getSpCardPath() {
        return spCardPath;
    }

    public String getSpContentId() {
        return spContentId;
    }

    public String getDpPackageName() {
        return dpPackageName;
    }

    public String getDpName() {
        return dpName;
    }

    public String getDpRecommend() {
        return dpRecommend;
    }

    public String getDpSceneName() {
        return dpSceneName;
    }

    public String getDpSceneLogo() {
        return dpSceneLogo;
    }

    public String getServiceLink() {
        return serviceLink;
    }

    public String getCardContentLink() {
        return cardContentLink;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getDescription() {
        return description;
    }

    public int getWeight() {
        return weight;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public long getAddTime() {
        return addTime;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isSceneLastService() {
        return isSceneLastService;
    }

    @Override
    public String toString() {
        // Lists every field by name, strings in single quotes, with null values printed as null.
        return "SceneInfo{isRecommend=" + isRecommend + ", isFootPrint=" + isFootPrint + ", " +
                "isDivider=" + isDivider + ", addTime=" + addTime + ", footPrintType=" + footPrintType
                + ", isSceneLastService=" + isSceneLastService + ", spLogo='" + spLogo + "', spName='" + spName + "', "
                + "spPackageName='" + spPackageName + "', spCardId='" + spCardId + "', spCardPath='" + spCardPath
                + "', spContentId='" + spContentId + "', dpPackageName='" + dpPackageName + "', dpName='" + dpName
                + "', dpRecommend='" + dpRecommend + "', dpSceneName='" + dpSceneName + "', dpSceneLogo='"
                + dpSceneLogo + "', serviceLink='" + serviceLink + "', cardContentLink='" + cardContentLink
                + "', sceneType='" + sceneType + "', serviceType='" + serviceType + "', description='" + description
                + "', weight=" + weight + ", logoUrl='" + logoUrl + "', providerName='" + providerName + "'}";
    }
}
