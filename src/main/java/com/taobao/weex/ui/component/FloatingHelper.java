/*
 * Keeps a registry of Floating handlers keyed by type string, and resolves the Floating for a
 * component: the component itself, else its nearest Floating ancestor, else null.
 */
package com.taobao.weex.ui.component;

import java.util.HashMap;
import java.util.Map;

public class FloatingHelper {

  private Map<String,Floating> floatingMap = new HashMap<>();

  public Floating get(String type) {
    return floatingMap.get(type);
  }

  public Floating getFloating(WXComponent component) {
    if (component instanceof Floating) {
      return (Floating) component;
    }
    WXComponent parent = component;
    do {
      parent = parent.getParent();
      if (parent == null) {
        return null;
      }
    } while (!(parent instanceof Floating));
    return (Floating) parent;
  }

  public void put(String type, Floating floating) {
    this.floatingMap.put(type,floating);
  }

}
