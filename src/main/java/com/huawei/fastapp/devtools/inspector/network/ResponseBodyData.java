package com.huawei.fastapp.devtools.inspector.network;

/**
 * When base64Encoded is true, data holds base64 text rather than the raw body.
 */
public class ResponseBodyData{

  /**
   * Response body.
   */
  public String data;

  /**
   * True, if content was sent as base64.
   */
  public boolean base64Encoded;
}
