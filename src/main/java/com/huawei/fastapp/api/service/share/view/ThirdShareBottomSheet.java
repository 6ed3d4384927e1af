/*
 * Builds a bottom sheet by inflating a mask view and a content container into itself, colouring
 * the container for a dark or light system theme and sliding the container up on first layout.
 * onMeasure stores the container's natural height in sheetHeight and the largest height seen so
 * far in maxSheetHeight. onLayout uses sheetHeight as the slide-in distance and then pins the
 * container to maxSheetHeight. Callers add share views with addContent and call slideOut to move
 * the container down again; tapping the mask finishes the host Activity when the context is one.
 */
package com.huawei.fastapp.api.service.share.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * third share bottomsheet
 *
 */
public class ThirdShareBottomSheet extends LinearLayout {
    private Context mContext;
    private View maskView; // 蒙层
    private FrameLayout container; // 容器

    private int sheetHeight = 0; // 容器高度

    /**
     * Together with hasAnimatedIn this gates the slide-in; it is set true here and in the
     * constructor and is not changed anywhere else in this class.
     */
    private boolean shouldAnimateIn = true; // 是否执行滑入动画
    private boolean hasAnimatedIn = false; // 避免多次触发动画

    /**
     * This value only grows, so once taller content has been measured the container keeps that
     * height when later content is shorter.
     */
    private int maxSheetHeight = 0; // 最大容器高度

    public ThirdShareBottomSheet(Context context) {
        this(context, null);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        shouldAnimateIn = true;
        LayoutInflater.from(context).inflate(R.layout.third_share_bottom_sheet, this, true);
        maskView = findViewById(R.id.share_mask_view);
        maskView.setVisibility(VISIBLE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

        container = findViewById(R.id.share_container);
        boolean isDarkTheme = isDarkTheme();
        container.setBackgroundColor(
                context.getResources().getColor(isDarkTheme ? R.color.third_share_bg_black : R.color.third_share_bg));
    }

    /**
     * 查询当前是否处于暗色主题
     *
     * @return 是否是暗色主题
     */
    public static boolean isDarkTheme() {
        boolean isDarkTheme = false;
        try {
            // Only the exact value "dark" selects the dark background; an unset or different
            // value, or any exception from the property read, yields false.
            String theme = CommonUtils.getSystemProperty("persist.deep.theme_0");
            isDarkTheme = "dark".equals(theme);
            return isDarkTheme;
        } catch (Exception e) {
            FastLogUtils.w("dark", "read deep theme flag failed.");
        }
        return isDarkTheme;
    }


    /**
     * 添加分享内容
     *
     * @param view 分享内容
     */
    public void addContent(View view) {
        container.addView(view);
    }

    /**
     * 滑出动画
     */
    public void slideOut() {
        // slide out
        ObjectAnimator anim = ObjectAnimator.ofFloat(container, "TranslationY", 0, sheetHeight);
        // Moves the container down by its last measured height, from its resting place to just
        // below it; the view stays attached and no listener runs when the animation ends.
        anim.setDuration(200);
        anim.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 首次布局时执行滑入动画
        if (!hasAnimatedIn && shouldAnimateIn) {
            // The flag is set before the animation starts, so later onLayout passes, including the
            // one caused by setLayoutParams below, do not restart it.
            hasAnimatedIn = true;

            // slide in
            ObjectAnimator anim = ObjectAnimator.ofFloat(container, "TranslationY", sheetHeight, 0);
            anim.setDuration(200);
            anim.start();
        }
        // 设置容器高度为记录的最大高度
        if (maxSheetHeight != 0) {
            // For example, content first measures 300 px and later 200 px; maxSheetHeight stays
            // 300, so the container is fixed at 300 px and does not shrink.
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = maxSheetHeight;
            container.setLayoutParams(params);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure the bottom-sheet container height.
        container.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The container is measured with the sheet's width spec but an UNSPECIFIED height, so
        // sheetHeight is its full content height whatever space the parent offers.
        sheetHeight = container.getMeasuredHeight();

        // 记录最大容器高度
        if (sheetHeight > maxSheetHeight) {
            maxSheetHeight = sheetHeight;
        }
    }
}
