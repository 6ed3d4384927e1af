package com.baidu.mapcom;

public final class R {

  private R() {
  }

  public static final class string {
      public static final int app_name = 1897005139;

      private string() {
      }
  }

}
