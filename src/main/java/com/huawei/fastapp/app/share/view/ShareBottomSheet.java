/*
 * Shows shared content as a sheet that slides up over a mask view, and tapping the mask finishes
 * the context when it is an Activity. Callers put their views into the inner frame through
 * addContent. Each measure pass stores the frame's unbounded content height in sheetHeight and its
 * running maximum in fixedHeight. The first layout then slides the frame from sheetHeight to zero,
 * every layout pins the frame to fixedHeight, and slideOut slides it back down over the same
 * distance.
 */
package com.huawei.fastapp.app.share.view;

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

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.R;

public class ShareBottomSheet extends LinearLayout {
    private Context context;
    
    /**
     * Slide distance for both animations, replaced on every measure pass; before the first measure
     * it is zero, so slideOut would then move nothing.
     */
    private int sheetHeight = 0;
    
    private FrameLayout container;

    private View maskView;
    
    private boolean shouldAnimate = true;
    
    /**
     * Set by the first layout so the slide-in plays once, although layout runs many times.
     */
    private boolean hasAnimated = false;

    /**
     * Largest frame height measured so far; zero means the height is not pinned yet.
     */
    private int fixedHeight = 0;
    
    public ShareBottomSheet(Context context) {
        this(context, null);
    }
    
    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    // constructor with style
    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.shouldAnimate = true;
        // inflate layout
        LayoutInflater.from(context).inflate(R.layout.share_bottom_sheet, this, true);
        
        maskView = findViewById(R.id.share_mask_view);
        maskView.setVisibility(VISIBLE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareBottomSheet.this.context instanceof Activity) {
                    ((Activity) ShareBottomSheet.this.context).finish();
                }
            }    
        });
        container = (FrameLayout) findViewById(R.id.share_container);

        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            container.setBackgroundColor(context.getResources().getColor(R.color.emui_dialog_bg));
        }
    }

    public void addContent(View content) {
        this.container.addView(content);
    }
    
    public void slideOut() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(container, "TranslationY", 0f, sheetHeight);
        anim.setDuration(200);
        anim.start();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasAnimated && shouldAnimate) {
            hasAnimated = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(container, "TranslationY", sheetHeight, 0f);
            anim.setDuration(200);
            anim.start();
        }

        // lock container's height
        if (fixedHeight != 0) {
            // Setting the params requests another layout pass; hasAnimated keeps that pass from
            // replaying the slide-in.
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = fixedHeight;
            container.setLayoutParams(params);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED height lets the frame report its full content height whatever space the
        // parent offers.
        container.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // keep the largest measured height as the fixed height
        int measuredHeight = container.getMeasuredHeight();
        sheetHeight = measuredHeight;
        // For passes measuring 500 then 420 px, sheetHeight ends at 420 while fixedHeight stays
        // 500, so the frame never shrinks.
        if (measuredHeight > fixedHeight) {
            fixedHeight = measuredHeight;
        }
    }
}
