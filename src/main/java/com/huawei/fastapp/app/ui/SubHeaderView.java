/*
 * A section header row with a title and at most one trailing control: a plain action text, a
 * lighter action text or a more area. The current HeaderStyle picks which one shows; setStyle
 * stores it and updateStyleVisibility hides all three before showing the one it names, so controls
 * never stack. Setters that take a click listener also switch the style to their control, while
 * setAction and setActionClickListener change only text or listener and leave visibility alone.
 * The header starts in NONE with every control hidden.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class SubHeaderView extends FrameLayout {
    private TextView titleText;
    private TextView actionText;
    private TextView actionLightText;
    private LinearLayout moreLayout;

    /**
     * Current style; NONE and null both leave every control hidden.
     */
    private HeaderStyle style = HeaderStyle.NONE;

    public enum HeaderStyle {
        NONE,
        MORE,
        ACTION_TEXT,
        ACTION_LIGHT_TEXT,
    }

    public SubHeaderView(Context context) {
        this(context, null);
    }

    public SubHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        applyLayoutPadding();
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Attached directly to this frame, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.view_sub_header, this);

        titleText = (TextView) findViewById(R.id.tvTitle);
        actionText = (TextView) findViewById(R.id.tvAction);
        actionLightText = (TextView) findViewById(R.id.tvActionLight);
        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        // Hides all three controls until a setter picks one.
        setStyle(HeaderStyle.NONE);
    }

    private void applyLayoutPadding() {
        View container = findViewById(R.id.llSubHeaderContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    /**
     * Changes only the text; setIsShowAction(true) or setStyle is needed to make it visible.
     */
    public void setAction(int textResId) {
        actionText.setText(textResId);
    }

    public void setActionClickListener(OnClickListener clickListener) {
        actionText.setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the action text, switching the style between ACTION_TEXT and NONE.
     */
    public void setIsShowAction(boolean isShowAction) {
        setStyle(isShowAction ? HeaderStyle.ACTION_TEXT : HeaderStyle.NONE);
    }

    private void updateStyleVisibility() {
        // Clearing first means that switching from MORE to ACTION_TEXT, for example, leaves only
        // the action text visible.
        hideAllActions();

        if (style == null) {
            return;
        }

        switch (style) {
            case MORE:
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case ACTION_TEXT:
                actionText.setVisibility(View.VISIBLE);
                break;
            case ACTION_LIGHT_TEXT:
                actionLightText.setVisibility(View.VISIBLE);
                break;
            case NONE:
            default:
                break;
        }
    }

    public void setMoreClickListener(OnClickListener clickListener) {
        moreLayout.setOnClickListener(clickListener);
        // Example: calling this after setActionText hides the action text and shows the more area.
        setStyle(HeaderStyle.MORE);
    }

    public void setActionText(String text, OnClickListener clickListener) {
        actionText.setText(text);
        actionText.setOnClickListener(clickListener);
        setStyle(HeaderStyle.ACTION_TEXT);
    }

    public void setActionLightText(String text, OnClickListener clickListener) {
        actionLightText.setText(text);
        actionLightText.setOnClickListener(clickListener);
        setStyle(HeaderStyle.ACTION_LIGHT_TEXT);
    }

    public void setStyle(HeaderStyle headerStyle) {
        this.style = headerStyle;
        updateStyleVisibility();
    }

    /**
     * Public, so callers can hide the controls without changing the style; the next setStyle shows
     * the styled control again.
     */
    public void hideAllActions() {
        actionText.setVisibility(View.GONE);
        actionLightText.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
    }
}
