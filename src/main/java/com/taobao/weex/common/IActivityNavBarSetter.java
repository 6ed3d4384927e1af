/*
 * The contract a host implements so callers can push and pop pages, leave full screen, list the
 * navigation stack as JSON objects, and set or clear the nav bar's left, right and more items. The
 * set methods take a data string, and the clear methods take a page identifier.
 */
package com.taobao.weex.common;

import com.alibaba.fastjson.JSONObject;

public interface IActivityNavBarSetter {

  /**
   * 界面跳转页面
   * @param url
   * @param fullScreen
   */
  boolean push(String url, boolean fullScreen);
  /**
   * 退出全屏模式
   */
  boolean exitFullScreen();
  boolean pop(String data);
  /**
   * 获取导航栈所有页面信息
   */
  JSONObject[] getAllPages();
  /**
   * 设置NavBar左侧图标
   * @param data
   */
  boolean setNavBarLeftItem(String data);
  boolean clearNavBarLeftItem(String pageIdentify);
  boolean setNavBarRightItem(String data);
  boolean clearNavBarRightItem(String pageIdentify);
  boolean setNavBarMoreItem(String data);
  boolean clearNavBarMoreItem(String pageIdentify);
}
