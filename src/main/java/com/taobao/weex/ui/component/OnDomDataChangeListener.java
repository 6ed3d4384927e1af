package com.taobao.weex.ui.component;

import java.util.Map;
import java.util.Set;

/**
 * Callback for dom nodes attributes and styles change
 */
public interface OnDomDataChangeListener {
  /**
   * Callback for dom node style change
   * @param node which styles changed
   * @param styles changed styles
   */
  void onStylesChange(WXComponent node, Map<String, Map<String, Object>> styles);

  /**
   * Callback for dom node attributes change
   * @param node which attributes changed
   * @param attrs changed attributes
   */
  void onAttrsChange(WXComponent node, Map<String, Object> attrs);

  /**
   * Callback for dom node events change
   * @param component which used to match the node
   * @param events changed events
   * @param unbind whether the events are unbound
   */
  void onEventsChange(WXComponent component, Set<String> events, boolean unbind);
}
