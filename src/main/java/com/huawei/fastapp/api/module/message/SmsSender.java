/*
 * Sends a text SMS through the platform SmsManager and reports the sent status to a
 * StatusCallback. sendSms first builds a broadcast PendingIntent for the sent action and registers
 * a new SmsStatusReceiver for that action. It then splits the content into parts and sends each
 * part with that same intent. The receiver turns the broadcast's result code into success or fail,
 * passing itself so the callback can unregister it. The listener must be set before the broadcast
 * arrives, or the status is only logged.
 */
package com.huawei.fastapp.api.module.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * SmsSender
 *
 */
public class SmsSender {

    private static final String TAG = "MessageHandler";

    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    private static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private BroadcastReceiver receiver;

    private StatusCallback listener;

    /**
     * constructor
     */
    public SmsSender() {}

    /**
     * createSentIntent
     *
     * @param context context
     * @return PendingIntent
     */
    private PendingIntent createSentIntent(Context context) {
        // Each call creates a new receiver and overwrites this field; a receiver stays registered
        // until the callback unregisters the instance passed to it.
        receiver = new SmsStatusReceiver();
        Intent intent = new Intent(SENT_SMS_ACTION);

        try {
            // Limits the broadcast to this app's package; if setting the package fails, this is
            // logged and the intent is still used.
            intent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "setPackage throw");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across sends, and
        // FLAG_IMMUTABLE stops the sender of the result from changing the intent.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The receiver only accepts broadcasts from senders holding the permission named from the
        // package name plus ".MESSAGE_SENDSTATUS_BROADCAST".
        context.registerReceiver(receiver, new IntentFilter(SENT_SMS_ACTION), context.getPackageName() + ".MESSAGE_SENDSTATUS_BROADCAST", null);
        return sentPI;
    }

    /**
     * sendSms
     *
     * @param context context
     * @param content string
     * @param address string
     */
    public void sendSms(Context context, String content, String address) {
        if (context == null) {
            return;
        }
        PendingIntent sentPI = createSentIntent(context);
        SmsManager smsManager = SmsManager.getDefault();
        // Content longer than one SMS is split into parts, and every part reuses sentPI, so one
        // sent broadcast can arrive per part.
        ArrayList<String> divideContent = smsManager.divideMessage(content);
        for (String text : divideContent) {
            // No delivery intent is passed, so only the sent status comes back through the
            // receiver.
            smsManager.sendTextMessage(address, null, text, sentPI, null);
        }
    }

    /**
     *
     * @param listener StatusCallback
     */
    void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    /**
     * StatusCallback
     *
     */
    interface StatusCallback {

        /**
         * success
         *
         * @param receivers BroadcastReceiver
         */
        void success(BroadcastReceiver... receivers);

        /**
         * fail
         *
         * @param receivers BroadcastReceiver
         */
        void fail(BroadcastReceiver... receivers);
    }

    /**
     * SmsStatusReceiver
     *
     */
    class SmsStatusReceiver extends BroadcastReceiver {
        /**
         * RESULT_OK counts as success. Any other result code is a failure, which is logged with
         * its code both to the app log and through print2Ide before returning.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String text;
            if (SENT_SMS_ACTION.equals(intent.getAction())) {
                // 收到短信发送状态回调
                if (getResultCode() == Activity.RESULT_OK) {
                    // 短信发送成功
                    text = "send success.";
                    if (listener != null) {
                        listener.success(this);
                    }
                } else {
                    // 短信发送失败
                    if (listener != null) {
                        listener.fail(this);
                    }
                    FastLogUtils.e(TAG, "send error. errorCode:" + getResultCode());
                    FastLogUtils.print2Ide(Log.ERROR, "send error. errorCode:" + getResultCode());
                    return;
                }
            } else if (DELIVERED_SMS_ACTION.equals(intent.getAction())) {
                // 收到短信送达状态回调
                text = "onReceive.";
            } else {
                // 其他状态
                text = "Other cases.";
            }
            // Reached for success, delivered and unknown actions; the failure branch has already
            // returned.
            FastLogUtils.d(TAG, text);
        }
    }
}
