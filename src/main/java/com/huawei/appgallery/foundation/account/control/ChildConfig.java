/*
 * Six string key constants, each naming one content area, with the existing comment on each giving
 * that area; no logic is attached to them.
 */
package com.huawei.appgallery.foundation.account.control;

public class ChildConfig {

	/**
	 * 精选推荐
	 */
	public static final String RECOMMENDATION = "recommendation";

	/**
	 * 推广信息
	 */
	public static final String MARKETINGMSG = "marketingMsg";

	/**
	 * 华为币信息
	 */
	public static final String HUAWEICOIN = "huaweiCoin";

	/**
	 * app评论
	 */
	public static final String COMMENT = "comment";

	/**
	 *  未读信息气泡
	 */
	public static final String UNREADBADGE = "unreadBadge";

	/**
	 *  地址
	 */
	public static final String ADDRESS = "address";
}
