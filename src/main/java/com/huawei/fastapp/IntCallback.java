/*
 * Single-method callback that receives one int value.
 */
package com.huawei.fastapp;

public interface IntCallback {
  void onValue(int paramInt);
}
