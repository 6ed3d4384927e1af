/*
 * Lets the host post a notification with a title, text, target URL and id.
 */
package com.taobao.weex.adapter;

import android.content.Context;

public interface INotificationAdapter {
  void sendNotification(Context context, String contentTitle, String contentText, String targetUrl, String notificationId);
}
