/*
 * Converts a boolean to and from a list holding one single-byte array: 1 for true, 0 for false.
 * Decoding treats any non-zero first byte as true.
 */
package com.huawei.fastapp;

import java.util.Collections;
import java.util.List;

public final class BoolPayload {

  public final boolean value;

  private BoolPayload(List<byte[]> message) {
    value = message.get(0)[0] != 0;
  }

  public static List<byte[]> encode(boolean value) {
    return Collections.singletonList(new byte[] {(byte) (value ? 1 : 0)});
  }

  public static BoolPayload decode(List<byte[]> message) {
    return new BoolPayload(message);
  }
}
