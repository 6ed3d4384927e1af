package com.huawei.fastapp.inspector.core.common;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Static utility methods pertaining to String objects.
 *
 */
public final class StringUtil {
  private StringUtil() {}

  /**
   * Each byte becomes two uppercase hex digits: 0x0A gives "0A" and -1 gives "FF". Null or empty
   * input gives "".
   */
  public static String bytesToHexString(byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return "";
    }
    final StringBuffer sb = new StringBuffer(bytes.length);
    String sTemp;
    for (byte aByte : bytes) {
      // Masking with 0xFF stops a negative byte from sign-extending to eight digits.
      sTemp = Integer.toHexString(0xFF & aByte);
      if (sTemp.length() < 2) {
        sb.append(0);
      }
      sb.append(sTemp.toUpperCase(Locale.US));
    }
    return sb.toString();
  }

  /**
   * Removes the prefix from the input.
   *
   * @param string The input string.
   * @param prefix Prefix to remove if present.
   * @return Input string with the prefix removed.
   */
  public static String removePrefix(String string, String prefix) {
    // A null string throws NullPointerException. An empty prefix returns the input unchanged.
    if (string.startsWith(prefix)) {
      return string.substring(prefix.length());
    }
    return string;
  }

  public static String removePrefix(String string, String prefix, String invalidValue) {
    if (!TextUtils.isEmpty(string)) {
      return removePrefix(string, prefix);
    }

    return invalidValue;
  }
}
