/*
 * Declares a single no-argument callback, onDataChanged, with no result.
 */
package com.taobao.weex.ui.component;

public interface Recycler {
  void onDataChanged();
}
