package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * Navigation interface
 *
 */
public interface NavigationHandler {
    /**
     * Show page
     *
     * @param activity context
     * @param uri      target uri
     */
    void showPage(Activity activity,String uri);

    /**
     * Open uri
     *
     * @param activity context
     * @param uri      target uri
     */
    void  openUrl(Activity activity,String uri);

    /**
     * To release resource
     *
     * @param context context
     */
    void release(Context context);

    /**
     * Send message
     *
     * @param context context
     * @param eventId message id
     * @param message message content
     */
    void sendMessage(Context context,String eventId,String message);
}
