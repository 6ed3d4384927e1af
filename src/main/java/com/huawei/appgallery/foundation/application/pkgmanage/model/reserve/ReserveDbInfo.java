/*
 * Holds one reserved-app record as plain fields, with a getter and setter for each, and persists
 * it through RecordBean under the table name returned by getDefaultTableName. Most string fields
 * start as empty strings rather than null. The int versions, original_ and maple_, start at fixed
 * defaults. The fields declared from orderVersionCode_ onward have no initializer, so they read as
 * null or 0 until a setter runs.
 */
package com.huawei.appgallery.foundation.application.pkgmanage.model.reserve;

import com.huawei.appgallery.foundation.storage.db.RecordBean;

public class ReserveDbInfo extends RecordBean
{
	public static final int RESERVE_FROM_APPMARKET = 1;
	public static final int RESERVE_FROM_GAMEBOX = 0;
	public static final String TABLE_NAME = "ReserveDbInfo";

    /**
     * These descriptive strings start as "" so a fresh record returns empty text instead of null;
     * a setter called with null still replaces that default with null.
     */
    private String appId_ = "";
    private String packageName_ = "";
    private String appName_ = "";
    private String appImgUrl_ = "";
    private String bkgImgUrl_ = "";
    private String landBkgImgUrl_ = "";
    private String description_ = "";
    private String noticeTitle_ = "";
    private String noticeContent_ = "";
    /**
     * A new record starts with original_ at 1, maple_ at 0 and fileSize_ at 0, not with the plain
     * Java zero for every field.
     */
    private int original_ = 1;
    private int maple_ = 0;
    private long reserveTime_;
    private long fileSize_ = 0L;
    private String orderName_ = "";
    /**
     * The version here is a String defaulting to "0", while orderVersionCode_ is an int; nothing
     * in this class converts between the two.
     */
    private String versionCode_ = "0";
	private int orderVersionCode_;
	private String localPrice;
	private String sha256_;
	private String detailId_;
	private String productId;
	private int packingType_;
	private int displayType_;
	private String downurl_;
	private int actionType;

	public int getActionType()
	{
		return this.actionType;
	}

	public String getAppId_()
	{
		return this.appId_;
	}

	public String getAppImgUrl_()
	{
		return this.appImgUrl_;
	}

	public String getAppName_()
	{
		return this.appName_;
	}

	public String getBkgImgUrl_()
	{
		return this.bkgImgUrl_;
	}

	/**
	 * Returns its own literal instead of referencing TABLE_NAME, so the constant and this method
	 * must be changed together to keep naming the same table.
	 */
	@Override
	public String getDefaultTableName()
	{
		return "ReserveDbInfo";
	}

	public String getDescription_()
	{
		return this.description_;
	}

	public String getDetailId_()
	{
		return this.detailId_;
	}

	public int getDisplayType_()
	{
		return this.displayType_;
	}

	public String getDownurl_()
	{
		return this.downurl_;
	}

	public long getFileSize_()
	{
		return this.fileSize_;
	}

	public String getLandBkgImgUrl_()
	{
		return this.landBkgImgUrl_;
	}

	public String getLocalPrice()
	{
		return this.localPrice;
	}

	public int getMaple_()
	{
		return this.maple_;
	}

	public String getNoticeContent_()
	{
		return this.noticeContent_;
	}

	public String getNoticeTitle_()
	{
		return this.noticeTitle_;
	}

	public String getOrderName_()
	{
		return this.orderName_;
	}

	public int getOrderVersionCode_()
	{
		return this.orderVersionCode_;
	}

	public int getOriginal_()
	{
		return this.original_;
	}

	public String getPackageName_()
	{
		return this.packageName_;
	}

	/**
	 * The accessor names drop the trailing underscore that the backing field packingType_ carries,
	 * so callers must use getPackingType and setPackingType as written.
	 */
	public int getPackingType()
	{
		return this.packingType_;
	}

	public String getProductId()
	{
		return this.productId;
	}

	public long getReserveTime_()
	{
		return this.reserveTime_;
	}

	public String getSha256_()
	{
		return this.sha256_;
	}

	public String getVersionCode_()
	{
		return this.versionCode_;
	}

	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}

	public void setAppId_(String appId)
	{
		this.appId_ = appId;
	}

	public void setAppImgUrl_(String appImgUrl)
	{
		this.appImgUrl_ = appImgUrl;
	}

	public void setAppName_(String appName)
	{
		this.appName_ = appName;
	}

	public void setBkgImgUrl_(String bkgImgUrl)
	{
		this.bkgImgUrl_ = bkgImgUrl;
	}

	public void setDescription_(String description)
	{
		this.description_ = description;
	}

	public void setDetailId_(String detailId)
	{
		this.detailId_ = detailId;
	}

	public void setDisplayType_(int displayType)
	{
		this.displayType_ = displayType;
	}

	public void setDownurl_(String downurl)
	{
		this.downurl_ = downurl;
	}

	public void setFileSize_(long fileSize)
	{
		this.fileSize_ = fileSize;
	}

	public void setLandBkgImgUrl_(String landBkgImgUrl)
	{
		this.landBkgImgUrl_ = landBkgImgUrl;
	}

	public void setLocalPrice(String localPrice)
	{
		this.localPrice = localPrice;
	}

	public void setMaple_(int maple)
	{
		this.maple_ = maple;
	}

	public void setNoticeContent_(String noticeContent)
	{
		this.noticeContent_ = noticeContent;
	}

	public void setNoticeTitle_(String noticeTitle)
	{
		this.noticeTitle_ = noticeTitle;
	}

	public void setOrderName_(String orderName)
	{
		this.orderName_ = orderName;
	}

	public void setOrderVersionCode_(int orderVersionCode)
	{
		this.orderVersionCode_ = orderVersionCode;
	}

	public void setOriginal_(int original)
	{
		this.original_ = original;
	}

	public void setPackageName_(String packageName)
	{
		this.packageName_ = packageName;
	}

	public void setPackingType(int packingType)
	{
		this.packingType_ = packingType;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setReserveTime_(long reserveTime)
	{
		this.reserveTime_ = reserveTime;
	}

	public void setSha256_(String sha256)
	{
		this.sha256_ = sha256;
	}

	public void setVersionCode_(String versionCode)
	{
		this.versionCode_ = versionCode;
	}
}
