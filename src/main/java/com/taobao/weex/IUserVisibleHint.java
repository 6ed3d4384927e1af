package com.taobao.weex;

/**
 * Receives changes to whether the hosting fragment is visible to the user.
 */
public interface IUserVisibleHint {
  /** Set the fragment's UI user visible hint
   * @param isVisibleToUser whether the fragment is visible to the user
   * */
  void onUserVisibleHint(boolean isVisibleToUser);
}
