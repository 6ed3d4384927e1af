package com.taobao.weex.ui.component;

/**
 * Callback for dom tree change
 * */
public interface OnDomTreeChangeListener {

  /**
   * added is true when the node joined the tree and false when it was removed.
   */
  void onDomTreeChange(WXComponent node, boolean added);
}
