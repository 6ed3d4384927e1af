/*
 * The contract for posting a notification built from arbitrary data and cancelling one by its
 * integer id, each given an Android Context.
 */
package com.taobao.weex.common;

import android.content.Context;

public interface INotificationBarSetter {

  boolean sendNotificationBar(Object data, Context context);

  void cancelNotification(int notificationId, Context context);
}
