/*
 * Carries the fields of one push notification and reports show and click events for it to
 * HiAnalysisApi. Each event sends the same pipe-separated string, built from the fields and from a
 * time stamp taken when the object was built.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * hianalytics 上报PUSH管理数据类
 *
 */
public class PushNotifyAnalytics implements Serializable {
    /**
     * hianlytic 的key 唯一
     */
    public static final String ARGS_KEY = "anytic_args_key";
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 6895534602526472513L;
    /**
     * 分割
     */
    private static final String SEPARATOR = "|";
    /**
     * 日志标签
     */
    private static final String TAG = PushNotifyAnalytics.class.getSimpleName();

    /**
     * The format version; it is always the first segment of the reported string.
     */
    private String version = "01";
    private String notifyId;
    /**
     * Stays empty when the no-argument constructor is used, so the time segment between its two
     * separators is blank.
     */
    private String time = "";
    private String notifyType;
    private String notifyTitle;
    private String notifyExtra;

    /**
     * 构造函数
     */
    public PushNotifyAnalytics() {
    }

    /**
     * 构造函数
     *
     * @param notifyId notifyId
     * @param notifyType notifyType
     * @param notifyTitle notifyTitle
     * @param notifyExtra notifyExtra
     */
    public PushNotifyAnalytics(String notifyId, String notifyType, String notifyTitle, String notifyExtra) {
        this.notifyId = notifyId;
        try {
            // The time is fixed here at construction in the default locale, so a later reportShow
            // or reportClick carries the creation time, not the report time.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());
        } catch (NumberFormatException error) {
            AppLogger.warnLog(TAG, " NotifyHianyticArgs(String notifyId_," +
                    "String notifyType_,String notifyTitle_) " + error.toString());
        }
        this.notifyType = notifyType;
        this.notifyTitle = notifyTitle;
        this.notifyExtra = notifyExtra;
    }

    /**
     * Joins the version, id, time, type, title and extra with "|" in that order. With id n1, type
     * t, title a and extra x, the result is 01|n1|time|t|a|x. Through the no-argument constructor,
     * each unset field is written as the text null by string concatenation.
     */
    private String toLogString() {
        return version + SEPARATOR + notifyId + SEPARATOR + time + SEPARATOR
                + notifyType + SEPARATOR + notifyTitle
                + SEPARATOR + notifyExtra;
    }

    /**
     * 上报点击事件
     *
     * @param context context
     */
    public void reportClick(Context context) {
        // The event key is read from a string resource, so click and show differ only in that key,
        // while the payload is the same.
        HiAnalysisApi.onEvent(context, context.getString(
                com.huawei.appmarket.hiappbase.R.string.bikey_push_notify_click), toLogString());
    }

    /**
     * 上报展示事件
     *
     * @param context context
     */
    public void reportShow(Context context) {
        HiAnalysisApi.onEvent(context,
                context.getString(com.huawei.appmarket.hiappbase.R.string.bikey_push_notify_show), toLogString());
    }
}
