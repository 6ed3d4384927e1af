package com.taobao.weex.common;

/**
 * Image Quality
 */
public enum  WXImageQuality {
  /**
   * Declaration order fixes the ordinals, so reordering changes ordinal() results.
   */
  ORIGINAL,   // Original Image.
  LOW,        // Low Quality Image.
  NORMAL,     // Normal Image.
  HIGH        // High Quality Image.
}
