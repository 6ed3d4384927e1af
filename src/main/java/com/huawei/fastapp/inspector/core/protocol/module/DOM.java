package com.huawei.fastapp.inspector.core.protocol.module;

import com.facebook.stetho.inspector.elements.Document;

/**
 * The inspector's DOM domain: the served DOM domain plus the scene switch that the weex document
 * classes read. In native mode (web app scene) the plain Android view tree is inspected instead
 * of the weex component tree.
 */
public class DOM extends com.facebook.stetho.inspector.protocol.module.DOM {
  private static volatile boolean sNativeMode;

  public DOM(Document document) {
    super(document);
  }

  public static boolean isNativeMode() {
    return sNativeMode;
  }

  public static void setNativeMode(boolean nativeMode) {
    sNativeMode = nativeMode;
  }
}
