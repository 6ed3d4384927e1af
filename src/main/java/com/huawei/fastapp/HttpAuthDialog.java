/*
 * Builds the dialog but does not show it: two stacked text fields under a title taken from the
 * URL's host. The handler is captured by the OK and cancel listeners, so each dialog answers the
 * one request it was made for; with a null handler both answers do nothing.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the user name and password a page's HTTP authentication needs: OK hands them to the
 * handler (proceed), Cancel or dismissing the dialog cancels the request.
 */
public class HttpAuthDialog {
    private final Context context;

    public HttpAuthDialog(Context context) {
        this.context = context;
    }

    public AlertDialog createDialog(String url, final HttpAuthHandler handler) {
        final EditText userNameView = new EditText(context);
        userNameView.setHint("Username");
        userNameView.setSingleLine(true);
        userNameView.setInputType(InputType.TYPE_CLASS_TEXT);
        final EditText passwordView = new EditText(context);
        passwordView.setHint("Password");
        passwordView.setSingleLine(true);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding of 16 dp in pixels; at density 2.0 this is 32 px on the sides, 16 px on top and
        // 0 at the bottom.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        content.addView(userNameView);
        content.addView(passwordView);

        // A URL with no host part falls back to the URL itself as the title; a null URL gives a
        // null title.
        String host = url == null ? null : Uri.parse(url).getHost();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(host == null ? url : host)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                    if (handler != null) {
                        handler.proceed(userNameView.getText().toString(), passwordView.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dialogInterface.cancel())
                .setOnCancelListener(dialogInterface -> {
                    if (handler != null) {
                        handler.cancel();
                    }
                })
                .create();
        // A touch outside does not cancel the request; the back key still does, through the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
