/*
 * Supplies a collector URL string, read with the given Android context.
 */
package com.taobao.weex.adapter;

import android.content.Context;

public interface IServerConfigAdapter {
  String readCollectorUrl(Context context);
}
