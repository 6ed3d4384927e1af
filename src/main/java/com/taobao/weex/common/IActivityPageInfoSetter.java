/*
 * The contract through which a page's host reports its path, name, query, router data, component
 * and orientation, and accepts changes to the navigation bar, title and status bar or a request to
 * finish the page.
 */
package com.taobao.weex.common;

import com.alibaba.fastjson.JSONObject;

public interface IActivityPageInfoSetter {
  String getPagePath();
  String getPageName();
  JSONObject getPageQuery();
  String getPageRouterUri();
  String getPageRouterAction();
  String getComponent();
  String getScreenOrientation();
  boolean setNavigationBar(String data);
  boolean setNavBarTitle(String title);
  boolean setStatusBar(String color);
  boolean finishPage();
}
