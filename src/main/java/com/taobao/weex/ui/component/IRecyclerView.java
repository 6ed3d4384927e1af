/*
 * Declares a single query: whether the item at a position is shown.
 */
package com.taobao.weex.ui.component;

/**
 * recycler list
 */
public interface IRecyclerView {
  boolean isItemBeShown(int position);
}
