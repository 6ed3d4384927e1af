/*
 * Shows a simple alert dialog with an "Ok" button when it receives a message whose what is 1,
 * taking the title and text from an AlertMessage in msg.obj. The activity is held only weakly, so
 * a message that arrives after the activity has been collected is dropped without showing
 * anything.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 收到 what 为 1 的消息时弹出提示框
 *
 */
public final class AlertHandler extends Handler {
    /**
     * A weak reference means queued messages do not keep the activity from being garbage
     * collected.
     */
    private WeakReference<Activity> activityRef;
    public AlertHandler(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // msg.obj must be an AlertMessage; any other object makes this cast throw
        // ClassCastException.
        AlertMessage alertMessage = (AlertMessage) msg.obj;
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(alertMessage.title)//标题
                .setMessage(alertMessage.message)//内容
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }

    final public static class AlertMessage {
        public String title;
        public String message;
    }
}
