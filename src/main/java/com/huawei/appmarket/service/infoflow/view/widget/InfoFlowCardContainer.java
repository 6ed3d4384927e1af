/*
 * Wraps info-flow card views. On construction it inflates the infoflow_card_container layout,
 * keeps its card wrapper and divider, and adds the inflated root as its single child. Cards then
 * go into the wrapper through addCardView, while setDividerVisibility toggles the divider.
 */
package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appmarket.hiappbase.R;

public class InfoFlowCardContainer extends LinearLayout
{
    private static final String TAG = "InfoFlowCardContainer";
    private View divider;
    private LinearLayout cardWrapper;
    private LinearLayout rootLayout;

    public InfoFlowCardContainer(Context context)
    {
        super(context);
        initViews(context);
    }

    public InfoFlowCardContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated root fills the width and
        // wraps its content height.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Inflating with a null parent drops the root's own layout params, so the explicit params
        // above apply when it is added.
        this.rootLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.infoflow_card_container, null);
        LinearLayout localLinearLayout = this.rootLayout;
        int i = R.id.card_wrapper_id;
        this.cardWrapper = ((LinearLayout)localLinearLayout.findViewById(i));
        this.divider = this.rootLayout.findViewById(R.id.divider_id);
        addView(this.rootLayout, localLayoutParams);
    }

    public void addCardView(View view, LinearLayout.LayoutParams params)
    {
        if (view == null)
            return;

        if (this.cardWrapper == null)
        {
            return;
        }

        // With null params the wrapper applies its default layout params; a null view was already
        // ignored above.
        if (params != null)
        {
            this.cardWrapper.addView(view, params);
            return;
        }

        this.cardWrapper.addView(view);
    }

    public LinearLayout getCardWrapper()
    {
        return this.cardWrapper;
    }

    public void setDividerVisibility(int visibility)
    {
        // setVisibility is called only when the value changes; callers pass View constants such as
        // VISIBLE or GONE.
        if (this.divider != null && this.divider.getVisibility() != visibility)
        {
            this.divider.setVisibility(visibility);
        }
    }
}
