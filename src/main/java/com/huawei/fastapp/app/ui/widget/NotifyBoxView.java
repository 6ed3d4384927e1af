/*
 * A notification bubble with "open" and "later" buttons, inflated from a layout. Button taps reach
 * an OnBoxButtonClickListener as true for open and false for later. The click handlers call the
 * listener without a check, so setOnBoxButtonClickListener must run before a button can be tapped.
 * setMargin shifts the box sideways, hides it and caps the bubble text width;
 * setNotifyBoxVisibility shows it again.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;

public class NotifyBoxView extends FrameLayout {
    private static final String TAG = "NotifyBoxView";

    /***
     * URI of the service detail page
     */
    public static final String SERVICE_DETAIL_URL = "com.example.assistant://service.example/service_detail?abilityId=ABILITY_ID_PLACEHOLDER";
    /**
     * This many pixels are taken off the screen width to get the bubble text's maximum width.
     */
    private static final int SCREEN_MARGIN = 64;
    private RelativeLayout targetLayout;
    private TextView bubbleText;
    private LinearLayout bubbleView;
    private Button openButton;
    private Button laterButton;
    private OnBoxButtonClickListener listener;

    /**
     * OnBoxButtonClickListener interface
     */
    public interface OnBoxButtonClickListener {
        /**
         * Open or later
         * @param status whether open
         */
        void onButtonClick(boolean status);
    }

    public NotifyBoxView(@NonNull Context context) {
        this(context, null);
    }

    public NotifyBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because bindButtons uses the buttons it finds.
        initViews(context);
        bindButtons();
    }

    private void bindButtons() {
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(true);
            }
        });
        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(false);
            }
        });
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_notify_box, this);
        targetLayout = findViewById(R.id.vTarget);
        bubbleText = findViewById(R.id.tvBubbleText);
        bubbleView = findViewById(R.id.tvBubbleView);
        openButton = findViewById(R.id.btn_go_open);
        laterButton = findViewById(R.id.btn_later);

        ApplicationInfo appInfo = context.getApplicationInfo();
        // The bubble background is looked up by name in the app's own package at run time, not
        // through an R constant.
        int bubbleBg = getResources().getIdentifier("add_to_negative_screen_tip_bg", "drawable", appInfo.packageName);
        Drawable drawable = context.getResources().getDrawable(bubbleBg);
        bubbleView.setBackground(drawable);
    }

    /**
     * Returns the default display's width in pixels, or 0 when no WindowManager is available.
     */
    private int getScreenWidth() {
        WindowManager windowManager = null;
        if (getContext() != null) {
            Object windowObj = getContext().getSystemService(Context.WINDOW_SERVICE);
            if(windowObj instanceof WindowManager) {
                windowManager = (WindowManager) windowObj;
            }
        }
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * @param marginLeft the horizontal offset of the notify box
     */
    public void setMargin(int marginLeft) {
        // This uses translation rather than layout margins, and leaves the box hidden until
        // setNotifyBoxVisibility is called.
        targetLayout.setTranslationX(marginLeft);
        targetLayout.setVisibility(View.GONE);
        int screenWidth = getScreenWidth();
        // For example, a 1080 px screen caps the bubble text at 1016 px.
        bubbleText.setMaxWidth(screenWidth - SCREEN_MARGIN);
    }

    /**
     * @param visibility visibility of NotifyBoxView
     */
    public void setNotifyBoxVisibility(int visibility) {
        targetLayout.setVisibility(visibility);
    }

    /**
     * Set OnBoxButtonClickListener callback interface
     * @param listener listener
     */
    public void setOnBoxButtonClickListener(OnBoxButtonClickListener listener) {
        this.listener = listener;
    }
}
