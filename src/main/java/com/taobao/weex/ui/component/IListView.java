package com.taobao.weex.ui.component;

/**
 * list view
 */
public interface IListView {
  /**
   * position is the index of the item whose data changed.
   */
  void notifyDataSetChanged(int position);

  /**
   * position is the adapter position of the row to bind again.
   */
  void notifyItemChanged(int position);
}
