/*
 * Modal progress dialog with optional tip text, shown either at once or after a delay. showDelayed
 * posts a message, and when it arrives the dialog shows only if it is not already showing and its
 * Activity is not finished. cancelDelayedShow drops a pending message, so showDelayed(500)
 * followed by cancelDelayedShow within 500 ms shows nothing. show and dismiss act only while the
 * Activity behind the context exists and is not finishing.
 */
package com.huawei.appmarket.framework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.StringCheckUtils;

public class LoadingDialog extends AlertDialog {

    private static final String TAG = "LoadingDialog";

    private static final int MSG_SHOW = 1;

    private ProgressBar progressBar;

    private Context context;

    private TextView tipsView;

    private String tips = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_SHOW == msg.what && !LoadingDialog.this.isShowing()
                    && !ActivityStateUtils.isActivityFinished(context)) {
                try {
                    // This goes through the overridden show, so its Activity check also applies to
                    // delayed shows.
                    LoadingDialog.this.show();
                    CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(LoadingDialog.this.getWindow());
                } catch (Exception ex) {
                    AppLogger.warnLog(TAG, "handleMessage, ex = " + ex.toString());
                }
            }
        }

    };

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        setView(contentView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_light);
        tipsView = (TextView) contentView.findViewById(R.id.loading_tips_text);
        tipsView.setText(tips);
    }

    /**
     * Changes only the visible text and skips empty input. Unlike setTips, it leaves the stored
     * tips value as it was.
     */
    public void setLoadingTips(String text) {
        if (!StringCheckUtils.isEmpty(text)) {
            if (tipsView != null) {
                tipsView.setText(text);
            }
        }
    }

    public void cancelDelayedShow() {
        handler.removeMessages(MSG_SHOW);
    }

    public void setTips(String tips) {
        // Text the utility reports as blank is ignored, and the previous tip stays.
        if (StringCheckUtils.isBlank(tips)) {
            return;
        }
        this.tips = tips;
        tipsView.setText(tips);
    }

    @Override
    public void dismiss() {
        Activity activity = ActivityStateUtils.getActivity(context);
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public void showDelayed(long delay) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW), delay);
    }

    @Override
    public void show() {
        Activity activity = ActivityStateUtils.getActivity(context);
        if (activity != null && !activity.isFinishing()) {
            try {
                super.show();
                //弹框显示后再设置刘海屏区域显示
                CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            } catch (Exception e) {
                AppLogger.warnLog("LoadingDialog", "show dlg error, e: " + e.toString());
            }
            // The spinner is made visible even if super.show threw, because that exception is only
            // logged.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            AppLogger.warnLog("LoadingDialog", "show dlg error, context = " +
                    context + ", mContext.isFinishing is " +
                    (activity == null ? "activity == null" : activity.isFinishing()));
        }
    }

}
