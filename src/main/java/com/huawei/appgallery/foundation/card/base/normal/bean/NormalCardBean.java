/*
 * Holds the data behind a normal app card: download count text, score, rate count, intro prefix
 * and suffix, and codes that choose the extra line to display. It also carries list state, such as
 * position, view type and first-enter/first-show flags, plus the detail request and response tied
 * to the card. Two beans are equal when their app ids match, getIntro_ normalizes the inherited
 * intro on every read, and the card kit builds NormalCardComponentData for it.
 */
package com.huawei.appgallery.foundation.card.base.normal.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.component.NormalCardComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.StringCheckUtils;

public class NormalCardBean extends BaseDistCardBean{


	/**
	 * Codes for the display field; the commented ones name what each code shows.
	 */
	public static final int CUSTOM_DISPLAY_FIELD_THIRD_LEVEL= 0;
	//描述和下载量
	public static final int CUSTOM_DISPLAY_FIELD_DOWNLOAD_DESC= 3;
	//评分和下载量
	public static final int CUSTOM_DISPLAY_FIELD_SCORE_DOWNLOAD_DESC= 4;
	//评分
	public static final int CUSTOM_DISPLAY_FIELD_SCORE= 5;
	//标签列表
	public static final int CUSTOM_DISPLAY_FIELD_TAG_LIST= 7;

	/**
	 * -1 is the starting value of customDisplayField_, meaning no custom field was set.
	 */
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT = -1;
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_THIRD_LEVEL = 0;
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_MEMO = 1;
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE_NUM = 2;
	/**
	 * These aliases reuse the codes above, so 3, 4 and 5 mean the same thing in both sets.
	 */
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DOWNLOAD_DESC = CUSTOM_DISPLAY_FIELD_DOWNLOAD_DESC;
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE_DOWNLOAD_DESC = CUSTOM_DISPLAY_FIELD_SCORE_DOWNLOAD_DESC;
	public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE = CUSTOM_DISPLAY_FIELD_SCORE;

	private static final long serialVersionUID = -7512213897370741820L;

	public static final int VIEW_TYPE_CARD = 0;

	public static final int VIEW_TYPE_LOADING = 1;
	@Nullable
	private String downCountDesc_;
	private int displayField_;
	@Nullable
	private String score_;

	private long alphaTestTimestamp_;// 灰度内测时间戳

	private boolean isHideLine = false;

	@NetworkTransmission
	private String rateCount;

	private String introPre_;//简介前缀
	private String introSuf_; //简介后缀

	// 下载时的引用页地址
	private String downloadRecommendUri_;

	private boolean isExpand;

	/**
	 * 动态展示类型
	 */
	private int customDisplayField_ = COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT;

	/**
	 * 卡片所在列表的位置
	 */
	private int position;
	
	/**
	 * 卡片需要显示在recycleview中的哪个包布局中
	 */
	private int itemCardType = 0;
	/*
	 * 标识是否是第一次进入包含此标签的list
	 */
	private boolean isFirstEnter = true;

	/**
	 * Transient, so it is left out when the bean is serialized, while response is kept.
	 */
	private transient BaseDetailRequest request;

	private BaseDetailResponse response;
	
	// 标记第一次显示
	private boolean firstShow = false;

	public boolean isFirstShow() {
		return firstShow;
	}

	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}

	public NormalCardBean() {}

	/**
	 * Equality looks only at the app id: both must be NormalCardBean and this bean's id must be
	 * non-empty and equal to the other's. Two beans with id "C1" are equal even if their scores
	 * differ. A bean with an empty id is never equal to anything, itself included.
	 */
	@Override
	public boolean equals(Object object) {
		if(object != null && object instanceof NormalCardBean){
			NormalCardBean bean = (NormalCardBean) object;
			if(TextUtils.isEmpty(getAppid_())){
				return false;
			}
			
			if(getAppid_().equals(bean.getAppid_())){
				return true;	
			}		
		}		
		return false;
	}
	
	public BaseDetailRequest getRequest() {
		return request;
	}

	public void setRequest(BaseDetailRequest request) {
		this.request = request;
	}

	public BaseDetailResponse getResponse() {
		return response;
	}

	public void setResponse(BaseDetailResponse response) {
		this.response = response;
	}

	@Nullable
	public String getDownCountDesc_() {
		return downCountDesc_;
	}

	@Nullable
	public String getScore_() {
		return score_;
	}

	public void setScore_(@Nullable String score_) {
		this.score_ = score_;
	}

	public int getDisplayField_() {
		return displayField_;
	}

	public void setDisplayField_(int displayField_) {
		this.displayField_ = displayField_;
	}

	public String getDownloadRecommendUri() {
		return downloadRecommendUri_;
	}

	public void setDownloadRecommendUri(String downloadRecommendUri) {
		this.downloadRecommendUri_ = downloadRecommendUri;
	}

	public String getRateCount() {
		return rateCount;
	}

	public void setRateCount(String rateCount) {
		this.rateCount = rateCount;
	}

	public long getAlphaTestTimestamp_() {
		return alphaTestTimestamp_;
	}

	public boolean isHideLine() {
		return isHideLine;
	}

	public void setHideLine(boolean isHideLine) {
		this.isHideLine = isHideLine;
	}

	public void setAlphaTestTimestamp_(long alphaTestTimestamp_) {
		this.alphaTestTimestamp_ = alphaTestTimestamp_;
	}

	public String getIntroPre_() {
		return introPre_;
	}

	public void setIntroPre_(String introPre_) {
		this.introPre_ = introPre_;
	}

	public String getIntroSuf_() {
		return introSuf_;
	}

	public void setIntroSuf_(String introSuf_) {
		this.introSuf_ = introSuf_;
	}

	public void setDownCountDesc_(@Nullable String downCountDesc_) {
		this.downCountDesc_ = downCountDesc_;
	}


	/**
	 * Tells the card kit to build NormalCardComponentData for this bean.
	 */
	@Override
	public Class<? extends IComponentData> getComponentDataClass() {
		return NormalCardComponentData.class;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * The normalization runs on each call; the stored intro is left as it came in.
	 */
	@Override
	public String getIntro_() {
		return StringCheckUtils.normalizeText(super.getIntro_());
	}

	/**
	 * itemCardType starts at 0, the same value as VIEW_TYPE_CARD, until this is called.
	 */
	@Override
	public void setItemViewType(int itemCardType) {
		this.itemCardType = itemCardType;
	}

	@Override
	public int getItemViewType() {
		return itemCardType;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	} 

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public boolean isFirstEnter() {
		return isFirstEnter;
	}
	
	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}

	/**
	 * Returns -1 until a code is set; the COMPONENT_DATA constants list the codes used.
	 */
	public int getCustomDisplayField_()
	{
		return customDisplayField_;
	}

	public void setCustomDisplayField_(int customDisplayField_)
	{
		this.customDisplayField_ = customDisplayField_;
	}
}
