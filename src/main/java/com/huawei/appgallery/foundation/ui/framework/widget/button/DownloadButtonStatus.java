package com.huawei.appgallery.foundation.ui.framework.widget.button;

/**
 * 
 * 下载按钮状态
 *
 */
public enum DownloadButtonStatus {

	/**
	 * Returned by refreshStatus when there is no card, or the card lacks a required package.
	 */
	APP_INVALIED,

	/**
	 * 下载应用
	 */
	DOWNLOAD_APP,

	/**
	 * 禁止使用
	 */
	STOPED_APP,

	/**
	 * 打开应用
	 */
	OPEN_APP,

	/**
	 * 安装应用
	 */
	INSTALL_APP,

	/**
	 * 预下载应用
	 */
	PRE_DOWNLAD_APP,

	/**
	 * 安装中
	 */
	INSTALLING_APP,

	/**
	 * 应用升级
	 */
	UPGRADE_APP,

	/**
	 * 应用智能升级
	 */
	SMART_UPGRADE_APP,

	/**
	 * Also set by setDownloadProgress while progress is updating. Attached buttons in this state
	 * are tracked in the downloading list.
	 */
	PAUSE_DOWNLOAD_APP,

	/**
	 * Uses the processing style and is checked against the download-disable bit.
	 */
	RESUME_DONWLOAD_APP,

	/**
	 * 预约下载
	 */
	WAIT_DOWNLOAD_APP,

	/**
	 * 模拟合并补丁
	 */
	MEGER_DIFF_APP,

	/**
	 * 等待安装
	 */
	WAIT_INSTALL_APP,

	/**
	 * 预约未完成
	 */
	RESERVE_DOWNLOAD_APP,

	/**
	 * 等待卸载
	 */
	WAIT_UNINSTALL_APP,

	/***
	 * 卸载中
	 */
	UNINSTALLING_APP,

	/**
	 * 游戏已预约
	 */
	RESERVED_GAME,

	/**
	 * 游戏取消预约
	 */
	UNRESERVED_GAME,
	
	RESERVE_GAME_END,

	/**
	 * 打开H5应用
	 */
	H5_APP,

	/**
	 * 谷歌专区中的应用
	 */
	GOOGLE_PLAY,

	/**
	 * 免安装应用试玩
	 */

	FAST_APP,

	/**
	 * Checked against the download-disable bit like DOWNLOAD_APP.
	 */
	DEEPLINK_ORDER,

	/**
	 * 依赖GMS服务
	 */
	DEPEND_GMS_APP,

	/**
	 * 依赖GMS服务，但非华为版本
	 */
	NOT_HUAWEI_VERSION,

	/**
	 * Checked against the download-disable bit like DOWNLOAD_APP.
	 */
	NO_APK_APP,

	/**
	 * 心愿单 添加
	 */
	WISH_APP_ADD,

	/**
	 * 心愿单 取消添加
	 */
	WISH_APP_CHECK,

	PC_CLOUD_GAME,

	/**
	 * vana预约按钮
	 */
	VAN_ATTEND_APP,

	/**
	 * vana关闭,预约结束
	 */
	VAN_ATTEND_OFF,

	/**
	 * 试玩前置条件未满足
	 */
	TRY_PLAY_NO_PERMISSION,
	/**
	 * 垂直行业应用按钮
	 */
	VERTICAL_SEARCH_APP,

	PERMIT_SEARCH_APP,

	/**
	 * 被动预约按钮
	 */
	PASSIVE_RESERVED_GAME,

	/**
	 * 被动预约成功,按钮置灰
	 */
	PASSIVE_RESERVED_DISABLE,

	/**
	 * 免费试用
	 */

	FREE_TRIAL_APP


}
