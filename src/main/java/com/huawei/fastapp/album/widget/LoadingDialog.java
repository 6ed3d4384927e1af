/*
 * Shows a modal progress dialog that back press and outside touches cannot dismiss. Callers set
 * its message from a string resource or from raw text, and tint its progress bar from a Widget's
 * UI style.
 */
package com.huawei.fastapp.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.api.widget.Widget;

/**
 * Non-cancelable dialog showing a progress bar and a message
 */
public class LoadingDialog extends Dialog {
    private ColorProgressBar progressBar;
    private TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Album_Dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout must be inflated before the two lookups below; otherwise both fields would be
        // null and every setter would fail.
        setContentView(R.layout.album_dialog_loading);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.tv_message);
    }

    public void setMessageRes(@StringRes int messageRes) {
        messageView.setText(messageRes);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setProgressColor(Widget widget) {
        // UI style 1 gets the fixed albumLoadingDark color; every other style value uses the
        // widget's theme color.
        if (widget.getUiStyle() == 1) {
            progressBar.setColorFilter(ContextCompat.getColor(getContext(), R.color.albumLoadingDark));
        } else {
            progressBar.setColorFilter(widget.getThemeColor());
        }
    }
}
