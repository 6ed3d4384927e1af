package com.taobao.weex;

/**
 * The listener interface which used to set/update package name
 *
 */
public interface IWXPackageNameUpdateListener {
  /**
   * Set package name
   * @param packageName package name of your app
   */
  void setPackageName(String packageName);
}
