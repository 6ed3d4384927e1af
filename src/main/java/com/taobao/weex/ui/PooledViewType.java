/*
 * Constant view-type keys that ViewPool prefills and uses to look up registered creators.
 */
package com.taobao.weex.ui;

/**
 * Pooled View Type Interface
 */
public interface PooledViewType {
    String div = "div";
    String image = "image";
    String stack = "stack";
    String list = "list";
    String tab_content = "tab-content";
    String tab_bar = "tab-bar";
}
