/*
 * Holds the SDK version strings as constants and exposes some of them through static getters; the
 * engine names and the description are assembled from the base constants.
 */
package com.baidu.mapcom;

public class VersionInfo {

	public static final String VERSION_MANUFACTURER = "huawei";
    public static final String VERSION_INFO = "3.3.2";
    public static final String VERSION_APP = "10.21.0";
    public static final String VERSION_ENGINE = "3_2_0";
	public static final String VERSION_MECP = "1.3.1";



	/**
	 * 获得接口版本号
	 * @return 接口版本号
	 */
	public static String getApiVersion() {
		return VERSION_INFO;
	}
	/**
	 * 获得基础引擎名称
	 * @return 基础引擎名称
	 */
	public static String getBaseEngineName() {
		return BASE_ENGINE_NAME;
	}
	/**
	 * 获得地图引擎名称
	 * @return 地图引擎名称
	 */
	public static String getMapEngineName() {
		return MAP_ENGINE_NAME;
	}
	/**
	 * 获得应用版本号
	 * @return 应用版本号
	 */
	public static String getAppVersion() {
		return VERSION_APP;
	}
	/**
	 * 获取版本描述
	 * @return 版本描述
	 */
	public static String getVersionDesc() {
		return VERSION_DESC;
	}	

	/**
	 * Each name appends VERSION_ENGINE to its prefix, so changing that one constant renames all
	 * three engine names.
	 */
	public static final String BASE_ENGINE_NAME = "BaiduMapCom_base_v" + VERSION_ENGINE;
	public static final String MAP_ENGINE_NAME = "BaiduMapCom_map_v" + VERSION_ENGINE;
	public static final String MECP_ENGINE_NAME = "BaiduMapCom_mecp_v" + VERSION_ENGINE;

	/**
	 * Semicolon-separated description: the manufacturer string followed by
	 * sdk:3.3.2;engine:3_2_0;mecp:1.3.1; with a trailing semicolon.
	 */
	public static final String VERSION_DESC = VERSION_MANUFACTURER + ";sdk:" + VERSION_INFO + ";engine:" + VERSION_ENGINE + ";mecp:" + VERSION_MECP + ";";
}
