package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.listener.IFootViewListener;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;

/**
 * Footer row of a PullUpListView: a loading row (spinner and text) while more data loads, a
 * tappable prompt when loading failed, a plain tip when there is no more data, and a blank view
 * under it whose height the list sets.
 */
public class FooterView extends LinearLayout {

    private static final String TAG = "FooterView";

    /**
     * Footer shown idle, nothing loading.
     */
    public static final int STATE_NORMAL = 0;

    /**
     * The last load failed; the prompt waits for a tap.
     */
    public static final int STATE_FAILED = 1;

    /**
     * More data is being loaded.
     */
    public static final int STATE_LOADING = 2;

    private static final int PADDING_DP = 12;

    private static final int SPACE_DP = 8;

    protected boolean isLoadingFailed = false;

    private int currentState = STATE_NORMAL;

    private LinearLayout contentLayout;

    private ProgressBar progressBar;

    private TextView promptText;

    private View blankView;

    private IFootViewListener footViewListener;

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (PADDING_DP * density);
        int space = (int) (SPACE_DP * density);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setPadding(padding, padding, padding, padding);

        progressBar = new ProgressBar(context);
        int barSize = (int) (PADDING_DP * 2 * density);
        LayoutParams barParams = new LayoutParams(barSize, barSize);
        barParams.setMarginEnd(space);
        contentLayout.addView(progressBar, barParams);

        promptText = new TextView(context);
        promptText.setGravity(Gravity.CENTER);
        promptText.setText(R.string.loading);
        contentLayout.addView(promptText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        blankView = new View(context);
        blankView.setVisibility(GONE);
        addView(blankView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Moves the footer to the given state: STATE_LOADING shows the spinner and the loading text,
     * STATE_NORMAL clears a failed prompt and its click listener.
     *
     * @param state STATE_NORMAL, STATE_FAILED or STATE_LOADING
     */
    public void changeFooterState(int state) {
        currentState = state;
        if (state == STATE_LOADING) {
            isLoadingFailed = false;
            contentLayout.setOnClickListener(null);
            contentLayout.setClickable(false);
            progressBar.setVisibility(VISIBLE);
            promptText.setText(R.string.loading);
        } else if (state == STATE_NORMAL) {
            isLoadingFailed = false;
            contentLayout.setOnClickListener(null);
            contentLayout.setClickable(false);
        }
    }

    /**
     * Back to the loading row, as at the start of a new load.
     */
    public void reset() {
        changeFooterState(STATE_LOADING);
        contentLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the failure prompt; a tap on it calls the given listener (the list's retry).
     *
     * @param prompt text shown
     * @param listener called on tap
     */
    public void loadingFailed(String prompt, OnClickListener listener) {
        AppLogger.verboseLog(TAG, "loadingFailed");
        currentState = STATE_FAILED;
        isLoadingFailed = true;
        progressBar.setVisibility(GONE);
        promptText.setText(prompt);
        contentLayout.setOnClickListener(listener);
        contentLayout.setVisibility(VISIBLE);
        show();
    }

    /**
     * Shows a plain tip (no spinner, no tap) telling there is no more data.
     *
     * @param resId string resource of the tip
     */
    public void showNoMoreTip(int resId) {
        currentState = STATE_NORMAL;
        isLoadingFailed = false;
        progressBar.setVisibility(GONE);
        promptText.setText(resId);
        contentLayout.setOnClickListener(null);
        contentLayout.setClickable(false);
        contentLayout.setVisibility(VISIBLE);
        show();
    }

    public void show() {
        boolean wasHidden = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);
        if (wasHidden && footViewListener != null) {
            footViewListener.onShow();
        }
    }

    public void hide() {
        boolean wasShown = getVisibility() == VISIBLE;
        setVisibility(GONE);
        if (wasShown && footViewListener != null) {
            footViewListener.onHide();
        }
    }

    public void setBlankHeight(int height) {
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = height;
        blankView.setLayoutParams(params);
    }

    public void showBlankView() {
        blankView.setVisibility(VISIBLE);
    }

    public void hideBlanView() {
        blankView.setVisibility(GONE);
    }

    public void setFootViewListener(IFootViewListener listener) {
        this.footViewListener = listener;
    }
}
