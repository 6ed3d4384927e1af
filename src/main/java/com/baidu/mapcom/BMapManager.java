/*
 * Static facade: init, destroy and getContext each forward to the object returned by
 * EngineContext.getInstance(), holding no state of their own.
 */
package com.baidu.mapcom;

import android.content.Context;

import com.baidu.mapcomplatform.comapi.EngineContext;

public class BMapManager {
	
	/**
	 * 注册百度地图SDK通用环境上下文
	 */
	public static void init() {
		EngineContext.getInstance().init();
	}
	
	/**
	 * 退出百度地图SDK释放资源
	 */
	public static void destroy() {
		EngineContext.getInstance().destroy();
	}
	
	/**
	 * 获取百度地图SDK通用Context
	 * @return android.content.Context
	 */
	public static Context getContext() {
		return EngineContext.getInstance().getContext();
    }
}
