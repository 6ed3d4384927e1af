/*
 * Posts, cancels and foreground-starts notifications through the system NotificationManager. Every
 * non-null tag gets a fixed prefix, so posting and cancelling with the same caller tag reach the
 * same entry. On API 26 and later, each builder-based send first makes sure a channel is
 * registered and stamps its id onto the builder before building. That channel is the default one
 * built from a string resource, or a caller-supplied one for the compat overload. The
 * Notification-object overload becomes a builder on API 24 and later and goes through that path.
 * Each method that fetches the notification service returns without action when it is null.
 */
package com.huawei.appgallery.foundation.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.huawei.appmarket.hiappbase.R;

/**
 * 通知栏工具类.
 */
public class NotificationUtil {
    /**
     * The send paths look up this id to decide whether to create the channel, so changing it would
     * register a second channel beside any one already created under this id.
     */
    private static final String DEFAULT_CHANNEL_ID = "notification.channel.default";

    private static final String PRE_FIX = "Appgallery_";

    /**
     * A null tag stays null, so notify and cancel match on the id alone; a tag "update" becomes
     * "Appgallery_update".
     */
    private static String buildTag(String tag) {
        return tag == null ? null : PRE_FIX + tag;
    }

    /**
     * 清除全部通知栏消息.
     *
     * @param context 上下文
     */
    public static void clearAllNotification(Context context) {
        NotificationManager notifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager makes the call a quiet no-op instead of a NullPointerException.
        if (notifyManager == null) {
            return;
        }
        notifyManager.cancelAll();
    }

    /**
     * 移除指定ID和Tag的通知栏消息
     *
     * @param context   上下文
     * @param tag       Tag
     * @param id        ID
     */
    public static void clearNotification(Context context, String tag, int id) {
        NotificationManager notifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            return;
        }
        // The tag is prefixed here just as in the send methods, so callers pass the raw tag they
        // posted with, not the prefixed one.
        notifyManager.cancel(buildTag(tag), id);

    }

    /**
     * 获得默认通知通道。
     *
     * @param context   上下文
     * @return NotificationChannel
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel getNotificationChannelDefault(Context context) {
        String name = context.getString(R.string.notification_default_channel_name);
        // Only builds the channel object with default importance and a localized name;
        // registration with the manager happens in the send methods.
        NotificationChannel defaultChannel = new NotificationChannel(
                DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        return defaultChannel;
    }

    /**
     * 发送通知栏
     *
     * @param context   上下文
     * @param tag       通知栏标签
     * @param id        通知栏id
     * @param builder   通知栏对象
     */
    public static void sendNotification(Context context, String tag, int id,
                                        Notification.Builder builder) {
        NotificationManager notifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            // Channels exist only from API 26; on older versions the builder is posted with no
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel defaultChannel = getNotificationChannelDefault(context);
                // The channel is created only when no channel with this id is registered yet;
                // otherwise the existing registration is reused.
                if (notifyManager.getNotificationChannel(defaultChannel.getId()) == null) {
                    notifyManager.createNotificationChannel(defaultChannel);
                }
                // This must precede build(), since the built Notification takes the builder's
                // channel id at that point.
                builder.setChannelId(defaultChannel.getId());
            }
            notifyManager.notify(buildTag(tag), id, builder.build());
        }
    }

    /**
     * 发送通知栏
     *
     * @param context       上下文
     * @param notification  通知栏对象
     * @param id            通知栏id
     * @param tag           通知栏标签
     */
    public static void sendNotification(Context context, String tag, int id,
                                        Notification notification) {
        // recoverBuilder exists from API 24; the recovered builder is sent through the
        // Notification.Builder overload, which adds the default channel on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = Notification.Builder.
                    recoverBuilder(context, notification);
            sendNotification(context, tag, id, builder);
        } else {
            // Below API 24 the notification is posted unchanged, with the tag still prefixed.
            NotificationManager notifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyManager != null) {
                notifyManager.notify(buildTag(tag), id, notification);
            }
        }
    }

    /**
     * 发送通知栏
     *
     * @param context       上下文
     * @param tag           通知栏标签
     * @param id            通知栏id
     * @param builder       通知栏构造器
     */
    public static void sendNotification(Context context, String tag, int id,
                                        NotificationCompat.Builder builder) {
        // A null channel makes the five-argument overload fall back to the default channel.
        sendNotification(context, tag, id, builder, null);

    }

    /**
     * 发送通知栏。
     *
     * @param context  上下文
     * @param id       通知栏id
     * @param builder  通知栏构造器
     * @param channel  通道
     * @param tag      通知栏标签
     */
    public static void sendNotification(Context context,
                                        String tag,
                                        int id,
                                        NotificationCompat.Builder builder,
                                        NotificationChannel channel) {
        NotificationManager notifyManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // With a caller channel of id "x", "x" is registered if absent and the
                // notification is tagged with "x"; with null, the default channel is used instead.
                if (channel == null) {
                    channel = getNotificationChannelDefault(context);
                }
                if (notifyManager.getNotificationChannel(channel.getId()) == null) {
                    notifyManager.createNotificationChannel(channel);
                }
                builder.setChannelId(channel.getId());
            }
            notifyManager.notify(buildTag(tag), id, builder.build());
        }
    }

    /**
     * 开启对于前台服务的通知
     *
     * @param service  服务
     * @param id       通知栏id
     * @param builder  通知栏构造器
     */
    public static void startForegroundNotification(Service service, int id,
                                                   NotificationCompat.Builder builder) {
        NotificationManager notifyManager = (NotificationManager) service.
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            // Same channel setup as the send methods, applied before the foreground notification
            // is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel defaultChannel = getNotificationChannelDefault(service);
                if (notifyManager.getNotificationChannel(defaultChannel.getId()) == null) {
                    notifyManager.createNotificationChannel(defaultChannel);
                }
                builder.setChannelId(defaultChannel.getId());
            }
            // startForeground takes no tag, so only the id identifies this notification; with a
            // null manager this call is skipped and the service is not moved to the foreground.
            service.startForeground(id, builder.build());
        }
    }

}
