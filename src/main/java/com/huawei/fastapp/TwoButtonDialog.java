/*
 * Alert dialog with a custom layout of an optional title, a message and two HwButtons. Chained
 * setters only store text. onCreate inflates the layout, binds the views, applies the text and
 * wires the clicks, and show applies the stored text again, so setters called after creation take
 * effect on the next show. Clicks go to the ButtonListener with this dialog. Neither button
 * dismisses the dialog by itself, so the listener has to call dismiss or dismissDialog. Touches
 * outside the dialog don't cancel it.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;

public class TwoButtonDialog extends AlertDialog {
    /**
     * Top margin in dp given to the message when there is no title, so the text doesn't sit
     * against the top edge.
     */
    public static final int TOP_MARGIN_DP = 24;
    private TextView titleView;
    private TextView messageView;
    private HwButton positiveButton;
    private HwButton negativeButton;
    /**
     * Public, so it can be replaced directly as well as through setListener; a null listener makes
     * both buttons ignore clicks.
     */
    public ButtonListener listener;
    private String titleText;
    private String messageText;
    private String positiveText;
    private String negativeText;
    private Context context;
    public TwoButtonDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(TwoButtonDialog.this);
                }
            }
        });
        negativeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(TwoButtonDialog.this);
                }
            }
        });
    }

    private void bindViews() {
        titleView = (TextView) findViewById(com.alibaba.weex.R.id.titleTV);
        messageView = (TextView) findViewById(com.alibaba.weex.R.id.messageTV);
        negativeButton = (HwButton) findViewById(com.alibaba.weex.R.id.negativeBn);
        positiveButton = (HwButton) findViewById(com.alibaba.weex.R.id.positiveBn);
    }

    /**
     * This must run after bindViews, because it uses the view fields directly. An empty title
     * hides the title view. The extra message margin is applied only while the title is empty.
     * Empty button text keeps the layout's default label.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
            if (TextUtils.isEmpty(titleText)) {
                ViewGroup.LayoutParams lp = messageView.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).topMargin =
                            UiHelper.dpToPx(context, TOP_MARGIN_DP);
                    messageView.setLayoutParams(lp);
                }
            }
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

    }

    /**
     * Dismisses the dialog and then drops its own reference to the context.
     */
    public void dismissDialog () {
        dismiss();
        context = null;
    }

    public TwoButtonDialog setMessage(String message) {
        messageText = message;
        return this;
    }

    public TwoButtonDialog setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public TwoButtonDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public TwoButtonDialog setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public TwoButtonDialog setTitle(String title) {
        titleText = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alibaba.weex.R.layout.dialog_custom_two_button);
        setCanceledOnTouchOutside(false);

        // bindViews has to come first, because updateViews and bindClickListeners both use the
        // fields it fills.
        bindViews();
        updateViews();
        bindClickListeners();
    }

    @Override
    public void show(){
        // On the first show, super.show() runs onCreate, so the views exist before updateViews
        // reapplies the stored text.
        super.show();
        updateViews();
    }

    /**
     * Each callback receives the dialog that was clicked, so one listener can close or reuse it.
     */
    public interface ButtonListener {
        void onPositiveClick(AlertDialog dialog);
        void onNegativeClick(AlertDialog dialog);
    }
}
