/*
 * Shows a row of round icon dots, one per scene, plus two dividers whose visibility callers can
 * switch. setScenes rebuilds the dots and the pages list, tags each dot with its index, wires
 * clicks to the item listener and enlarges the first dot. highlightPage resizes dots using the
 * pages list, so it does nothing until setScenes has run. The item listener is read when a dot is
 * clicked, so it can be set before or after the scenes.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneRecommendPageIndicator extends LinearLayout {
    private View dividerLarge;
    private View dividerThin;
    private OnItemClickListener itemClickListener;
    private LinearLayout pageContainer;
    /**
     * Dots in the same order as pageContainer's children, so a dot's index here equals its tag and
     * the position passed to the listener; null until setScenes first runs.
     */
    private List<View> pages;

    /**
     * Clickable interface used to receive clicks
     */
    public interface OnItemClickListener {
        /**
         * Click response function, which receives the clicked item parameters
         */
        public void onItemClick(int position);
    }

    public SceneRecommendPageIndicator(Context context) {
        this(context, null);
    }

    public SceneRecommendPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneRecommendPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come first, because applyLayoutPadding looks up llContainer, which exists
        // only after the layout is inflated into this view.
        initViews(context, attrs, defStyleAttr);
        applyLayoutPadding();
    }

    private void applyLayoutPadding() {
        View llContainer = findViewById(R.id.llContainer);
        ScreenUiHelper.setViewLayoutPadding(llContainer);
    }

    @NonNull
    private View createPageDot(String iconUrl, boolean isFirst) {
        LinearLayout dot = new LinearLayout(getContext());
        // Base dot side of 14 dp; highlightPage computes the same value, so a change here must be
        // made there too.
        int size = DisplayUtils.dipToPx(getContext(), 14);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.setMarginEnd(DisplayUtils.dipToPx(getContext(), 8));
        dot.setLayoutParams(layoutParams);
        GradientDrawable dotShape = new GradientDrawable();
        // A radius far larger than half of the dot side rounds the square background into a
        // circle.
        dotShape.setCornerRadius(1000);
        dotShape.setStroke(1, getResources().getColor(com.huawei.fastapp.R.color.emui_color_gray_4));
        dot.setBackground(dotShape);

        ImageView iconView = new ImageView(getContext());
        iconView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A null or empty URL leaves the ImageView blank, so only the gray outline shows.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(getContext()).load(iconUrl).apply(RequestOptions.circleCropTransform()).into(iconView);
        }
        dot.addView(iconView);
        return dot;
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        LinearLayout.inflate(context, R.layout.view_scene_recommend_page_indicator, this);
        dividerLarge = findViewById(R.id.vDividerLarge);
        dividerThin = findViewById(R.id.vDividerThin);
        pageContainer = (LinearLayout) findViewById(R.id.llPageIndicatorContainer);
        // Clears any children the inflated layout placed in the container, so only dots added by
        // setScenes appear.
        pageContainer.removeAllViews();
    }

    /**
     * Update the divider visibility
     *
     * @param visibilityLargeDivider Visibility of the large divider
     * @param visibilityThinDivider Visibility of the thin divider
     */
    public void setDividerVisibility(int visibilityLargeDivider, int visibilityThinDivider) {
        // While this view is not VISIBLE the request is dropped, not deferred, so callers must
        // repeat it once the view is shown.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (dividerLarge.getVisibility() != visibilityLargeDivider) {
            dividerLarge.setVisibility(visibilityLargeDivider);
        }
        if (dividerThin.getVisibility() != visibilityThinDivider) {
            dividerThin.setVisibility(visibilityThinDivider);
        }
    }

    /**
     * Set the scenes shown as page dots
     *
     * @param infoList Scene list
     */
    public void setScenes(List<SceneInfo> infoList) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        // Both the list and the container are cleared so a repeated call replaces the dots; a null
        // or empty list leaves no dots and no highlight.
        pages.clear();
        pageContainer.removeAllViews();

        if (infoList != null && infoList.size() > 0) {
            for (int index = 0; index < infoList.size(); index++) {
                View page = createPageDot(infoList.get(index).getDpSceneLogo(), index == 0);
                // The boxed index is read back in onClick, which checks instanceof before
                // unboxing.
                page.setTag(index);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof Integer) {
                            int position = (Integer) v.getTag();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    }
                });
                pageContainer.addView(page);
                pages.add(page);
            }
            // The first dot starts enlarged, whatever dot was highlighted before the rebuild.
            highlightPage(0, infoList.get(0));
        }
    }

    /**
     * Highlight the specific page dot
     *
     * @param position Index of the page
     * @param sceneInfo Scene object
     */
    public void highlightPage(int position, SceneInfo sceneInfo) {
        // Returns unchanged when no dots exist, when position is past the last dot or when
        // sceneInfo is null; sceneInfo is not otherwise read.
        if (pages == null || position >= pages.size() || sceneInfo == null) {
            return;
        }
        int size = DisplayUtils.dipToPx(getContext(), 14);
        // Highlighted side is 1.6 times the base, truncated: if 14 dp is 42 px, 42 * 1.6 = 67.2
        // gives 67 px.
        int current = (int) (size * 1.6);
        for (int index = 0; index < pages.size(); index++) {
            View view = pages.get(index);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Every dot is resized on each call, so the previously enlarged dot shrinks back to
            // the base size.
            if (position == index) {
                if (layoutParams == null) {
                    continue;
                }
                layoutParams.width = current;
                layoutParams.height = current;
            } else {
                if (layoutParams == null) {
                    continue;
                }
                layoutParams.width = size;
                layoutParams.height = size;
            }
            // Reassigning the params is what makes the view lay out again at its new size.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set the listener for page dot clicks
     *
     * @param itemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
