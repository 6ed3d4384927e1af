/*
 * A placeholder view for an empty-data state. The constructors inflate view_empty into this
 * FrameLayout, look up its image, text and button, and then pad the container through
 * ScreenUiHelper. Callers fill the picture and message with setContent, label and show the button
 * with showButton, and receive button taps through the EmptyClickListener passed to
 * setEmptySetListener.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

/**
 * 空数据页面
 */
public class EmptyView extends FrameLayout {
    private ImageView imageView;

    private TextView textView;

    private Button button;

    private EmptyClickListener emptyClickListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initViews must run before applyPadding, because llContainer only exists after the layout
        // has been inflated and added to this frame.
        initViews(context, attrs, defStyleAttr);
        applyPadding();
    }

    private void applyPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llContainer));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated without a parent and then attached with addView, so the
        // findViewById calls below find its views as children of this frame.
        View contentView = inflate(context, R.layout.view_empty, null);
        addView(contentView);

        imageView = findViewById(R.id.ivImage);
        textView = findViewById(R.id.tvText);
        button = findViewById(R.id.setEmptyBtn);
        // The listener field is read at tap time, so a listener set after construction still takes
        // effect, and a tap with no listener set does nothing.
        button.setOnClickListener(v -> {
            if(emptyClickListener != null) {
                emptyClickListener.onEmptyClick();
            }
        });
    }

    public void setContent(int imgId, String text) {
        imageView.setImageResource(imgId);
        textView.setText(text);
    }

    public void showButton(int visibility, String text) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }

    public void setEmptySetListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public interface EmptyClickListener {
        void onEmptyClick();
    }
}
