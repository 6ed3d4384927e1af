/*
 * Screen that shows the exception text passed in the EXCEPTION_DETAIL extra as red, selectable
 * text. A copy button puts that text on the clipboard, and a close button finishes the screen.
 */
package com.huawei.fastapp.app.exception;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * exception activity
 *
 */
public class ExceptionActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_EXCEPTION_DETAIL = "EXCEPTION_DETAIL";
    private static final String TAG = "ExceptionActivity";
    private TextView detailText;
    private Button copyButton;
    private Button closeButton;
    /**
     * Stays null when the system service is not a ClipboardManager, and copying then does nothing.
     */
    private ClipboardManager clipboardManager = null;
    /**
     * Replaced by the extra in onCreate; Bundle.getString returns null when the key is missing, so
     * this can become null.
     */
    private String detailMessage = "";

    private void copyDetailToClipboard() {
        if (clipboardManager != null) {
            // The clip label is "mDetailText"; the copied text is the same detail shown on screen.
            ClipData clipData = ClipData.newPlainText("mDetailText", detailMessage);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from any other view are ignored.
        int id = view.getId();
        if (id == R.id.copy) {
            copyDetailToClipboard();
        } else if (id == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exception_content);
        setTitle(R.string.exception_activity_title);
        Object object = getSystemService(CLIPBOARD_SERVICE);
        // The instanceof test also rejects a null service.
        if (object instanceof ClipboardManager) {
            this.clipboardManager = (ClipboardManager) object;
        } else {
            FastLogUtils.e(TAG, "obj cannot cast ClipboardManager");
        }
        detailText = (TextView) findViewById(R.id.exception_detail);
        detailText.setHighlightColor(getResources().getColor(R.color.exception_text_select));
        detailText.setTextIsSelectable(true);
        detailText.setTextColor(Color.RED);
        Bundle bundle = getIntent().getExtras();
        // With no extras, the text view stays empty and detailMessage keeps "".
        if (null != bundle) {
            String detail = bundle.getString(EXTRA_EXCEPTION_DETAIL);
            detailMessage = detail;
            detailText.setText(detail);
        }
        copyButton = (Button) findViewById(R.id.copy);
        closeButton = (Button) findViewById(R.id.close);
        copyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
