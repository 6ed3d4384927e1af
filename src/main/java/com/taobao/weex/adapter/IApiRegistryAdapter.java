package com.taobao.weex.adapter;

import com.taobao.weex.common.WXException;

/**
 * This Interface was used for API registry.
 *
 */
public interface IApiRegistryAdapter {

  /**
   * Register APIs here
   *
   * @throws WXException wxException
   */
  void register() throws WXException;
}
