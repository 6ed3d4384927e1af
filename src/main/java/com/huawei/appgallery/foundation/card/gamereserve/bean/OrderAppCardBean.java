/*
 * Extends the decorate card bean with the data for an app-reservation card. It adds description,
 * reservation state, title, background image, portal URL, alpha-test timestamp, search word,
 * location, share source and type, follow state, action type, reserved version code and a related
 * detail ID. Every member is a plain accessor with no validation, so any int or string a setter
 * receives is stored as given. Defaults matter to readers of a fresh bean: description is empty
 * rather than null, orderState is NOT_RESERVE, shareType is 1 and followState is -1. hashCode and
 * equals defer to the superclass.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * 预约应用卡片的Bean
 *
 **/
public class OrderAppCardBean extends BaseDecorateAppCardBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 6522344796339893835L;

    /**
     * 应用预约状态
     */
    public interface ReserveStatus {

        /**
         * 未预约
         */
        int NOT_RESERVE = 0;
        /**
         * 已预约
         */
        int ALREADY_RESERVED = 1;
    }

    /**
     * 应用描述
     */
    private String description_ = "";

    /**
     * 预约状态
     */
    private int orderState = ReserveStatus.NOT_RESERVE;

    /**
     * Stored and returned unchanged; this class gives it no fixed range.
     */
    private int state_;

    private String title_;

    private String backgroundImg_;

    private String portalUrl_;

    private long alphaTestTimestamp_;

    /**
     * searchWord, aglocation, shareType and actionType carry the NetworkTransmission annotation,
     * unlike most other fields here.
     */
    @NetworkTransmission
    private String searchWord;
    @NetworkTransmission
    private String aglocation;

    /**
     * 分享应用的来源
     */
    private String sourceUri;

    /**
     * 标识分享的类型
     */
    @NetworkTransmission
    private int shareType = 1;

    /**
     * Starts at -1 until set.
     */
    private int followState = -1;

    @NetworkTransmission
    private int actionType;

    /**
     * 预约到的应用的版本号
     */
    private int orderVersionCode_;

    private String relatedDetailId_;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    /**
     * Returns whatever was last set. The setter does not restrict it to ReserveStatus values.
     */
    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getTitle_() {
        return title_;
    }

    public String getPortalUrl_() {
        return portalUrl_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public void setPortalUrl_(String portalUrl_) {
        this.portalUrl_ = portalUrl_;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setAglocation(String aglocation) {
        this.aglocation = aglocation;
    }

    public String getAglocation() {
        return aglocation;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public String getBackgroundImg_() {
        return backgroundImg_;
    }

    public void setBackgroundImg_(String backgroundImg_) {
        this.backgroundImg_ = backgroundImg_;
    }

    /**
     * Reads and writes this class's own alphaTestTimestamp_ field instead of the inherited
     * implementation. Both accessors must stay overridden together, or the value written and the
     * value read would come from different places.
     */
    @Override
    public long getAlphaTestTimestamp_() {
        return alphaTestTimestamp_;
    }

    @Override
    public void setAlphaTestTimestamp_(long alphaTestTimestamp_) {
        this.alphaTestTimestamp_ = alphaTestTimestamp_;
    }

    public int getState_() {
        return state_;
    }

    public void setState_(int state_) {
        this.state_ = state_;
    }

    public int getOrderVersionCode_() {
        return orderVersionCode_;
    }

    public void setOrderVersionCode_(int orderVersionCode_) {
        this.orderVersionCode_ = orderVersionCode_;
    }

    public String getRelatedDetailId_() {
        return relatedDetailId_;
    }

    public void setRelatedDetailId_(String relatedDetailId_) {
        this.relatedDetailId_ = relatedDetailId_;
    }

    /**
     * Delegates to the superclass, so the reservation fields play no part in equality or hashing.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
