/*
 * Holds integer codes that tell download kinds apart; the thirteen constants take each value from
 * 0 to 12 exactly once, listed alphabetically by name rather than by value.
 */
package com.huawei.appgallery.foundation.download;

public class DownloadType
{
  public static final int AGD_SDK_DOWNLOAD = 8;
  public static final int AGD_SDK_DOWNLOAD_HIAPP = 11;
  public static final int APP_SYN_DOWNLOAD = 6;
  /**
   * Zero is the lowest code, so an int field that is never assigned reads as this kind.
   */
  public static final int CUSTOMER_DOWNLOAD = 0;
  public static final int DYNAMIC_SDK_DOWNLOAD = 9;
  public static final int GUARD_DOWNLOAD = 12;
  public static final int HEALTH_CENTER_SOURCE_DOWNLOAD = 7;
  public static final int LCOALE_CHANGE_SPLIT_APK_DOWNLOAD = 10;
  public static final int OOBE_DOWNLOAD = 4;
  public static final int WISH_DOWNLOAD = 5;
  public static final int WLAN_BOOKDOWNLOAD = 2;
  public static final int WLAN_GAME_RESERVE = 3;
  public static final int WLAN_PREDOWNLOAD = 1;
}
