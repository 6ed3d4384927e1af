/*
 * A hint row with an arrow image, a direction text and the name of the neighbouring tab. Its owner
 * uses it as a list header or footer for pull-to-switch. The layout is inflated once into a
 * container that fills the width. The setters change that container's child views, and show and
 * hide toggle its visibility. In age-adapt mode both texts are set to the caption size.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class SwitchTabHintView extends LinearLayout {

    private View container;
    private ImageView headerImg;
    private HwTextView headerContent;
    private HwTextView headerNextTab;

    public SwitchTabHintView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchTabHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent and then added with explicit params, so width is MATCH_PARENT
        // and height is WRAP_CONTENT whatever the layout root declares.
        container = LayoutInflater.from(context).inflate(R.layout.switch_tab_hint, null);
        headerImg = container.findViewById(R.id.header_img);
        headerContent = container.findViewById(R.id.header_content);
        headerNextTab = container.findViewById(R.id.header_next_tab);
        // Both texts get the caption pixel size and then the huge-level-2 adjustment, so they stay
        // the same size as each other.
        if (HwConfigurationUtils.isAgeAdaptMode(context)){
            int caption = getContext().getResources().
                    getDimensionPixelSize(R.dimen.appgallery_text_size_caption);
            headerContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, caption);
            headerNextTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, caption);
            HwConfigurationUtils.setFontSizeHugeLevel2(getContext(), headerContent, caption);
            HwConfigurationUtils.setFontSizeHugeLevel2(getContext(), headerNextTab, caption);
        }
        addView(container, params);
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(GONE);
        }
    }

    public void setDirection(int strId) {
        if (headerContent != null) {
            headerContent.setText(strId);
        }
    }

    /**
     * The owner passes 0 for the footer and 180 for the header, flipping the same arrow image.
     */
    public void setImgRotation(int imgRotation) {
        if (headerImg != null) {
            headerImg.setRotation(imgRotation);
        }
    }

    public void setNextTab(String tabName) {
        if (headerNextTab != null) {
            headerNextTab.setText(tabName);
        }
    }

    public void show() {
        // Only a GONE container is made visible again.
        if (container != null && container.getVisibility() == GONE) {
            container.setVisibility(VISIBLE);
        }
    }
}
